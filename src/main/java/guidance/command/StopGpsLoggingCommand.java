/*
 * Stops the GPS log through the context's GPS log handler and reports the outcome to the
 * notification driver. execute records the reason for a failure in failureCode, and notifyFailure
 * sends that code. notifyFailure must therefore follow a failed execute on the same instance.
 */
package guidance.command;

import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * GPSログの記録を停止するコマンドです。
 * 成功時には {@link AbsLibraNotificationDriver#onStoppedGpsLogging()}、
 * 失敗時には {@link AbsLibraNotificationDriver#onFailedStopGpsLogging(int)} が呼び出されます。
 */
public class StopGpsLoggingCommand implements GuidanceCommand {

    /**
     * Stays 1000 when the handler exists and is logging but stopLogging returns false. execute
     * overwrites it only at the two checks before that call.
     */
    private int failureCode = 1000;

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStopGpsLogging(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // GPSログが使えない設定
        if (context.getGpsLogHandler() == null) {
            failureCode = 1016;
            return false;
        }
        // ログが動作していなければ失敗
        if (!context.getGpsLogHandler().isLogging()) {
            failureCode = 1003;
            return false;
        }
        if (!context.getGpsLogHandler().stopLogging()) {
            return false;
        }
        // The stopped notice is sent only after stopLogging returned true.
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStoppedGpsLogging();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in every state; the handler checks inside execute decide whether it succeeds.
        return true;
    }
}
