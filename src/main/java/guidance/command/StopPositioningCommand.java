/*
 * Stops positioning through the positioning handler and, only if that succeeds, sends the stopped
 * notice to the notification driver. notifyFailure keeps no state from execute, so it reports the
 * fixed code 1003 whatever made execute return false.
 */
package guidance.command;

import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 測位を停止するコマンドです。
 * 成功時には {@link AbsLibraNotificationDriver#onStoppedPositioning()}、
 * 失敗時には {@link AbsLibraNotificationDriver#onFailedStopPositioning(int)} が呼び出されます。
 */
public class StopPositioningCommand implements GuidanceCommand {

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                // 測位が開始されていない
                driver.onFailedStopPositioning(1003);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // The handler's false result is returned as it is and nothing is notified. The failure
        // notice is left to notifyFailure.
        if (!context.getPositioningHandler().stopPositioning()) {
            return false;
        }
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStoppedPositioning();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in every state; only the handler decides whether there is positioning to stop.
        return true;
    }
}
