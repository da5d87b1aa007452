/*
 * Stops the positioning handler's log output and notifies the driver. Because stopLogging returns
 * no result, the handler's isLogging check decides whether the stop goes ahead. execute returns
 * false only when no log is being written, which matches notifyFailure's fixed code 1003.
 */
package guidance.command;

import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 測位ログ（SelroRix）の出力を停止するコマンドです。
 * 成功時には {@link AbsLibraNotificationDriver#onStoppedSelroRix()}、
 * 失敗時には {@link AbsLibraNotificationDriver#onFailedStopSelroRix(int)} が呼び出されます。
 */
public class StopPositioningLogCommand implements GuidanceCommand {

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                // ログ出力中ではない
                driver.onFailedStopSelroRix(1003);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // Checked first, so the stopped notice is never sent when no log was running.
        if (!context.getPositioningHandler().isLogging()) {
            return false;
        }
        // stopLogging returns nothing, so once isLogging was true the command counts as
        // successful.
        context.getPositioningHandler().stopLogging();
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStoppedSelroRix();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in every state.
        return true;
    }
}
