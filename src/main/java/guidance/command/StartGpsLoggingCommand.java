package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * GPSログ計測を開始します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onStartedGpsLogging()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onFailedStartGpsLogging(int)}</li>
 * </ul>
 */
public class StartGpsLoggingCommand implements GuidanceCommand {
    /**
     * Each failing path sets this. It stays 0 if notifyFailure runs before execute.
     */
    private int failureCode;

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStartGpsLogging(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // A null GPS log handler is reported as 1016 before isBound() and isLogging() are consulted.
        if (context.getGpsLogHandler() == null) {
            failureCode = 1016;
            return false;
        }

        if (!context.getGpsLogHandler().isBound()) {
            failureCode = 1015;
            return false;
        }

        // ログが動作していれば失敗
        if (context.getGpsLogHandler().isLogging()) {
            failureCode = 1004;
            return false;
        }

        // The started callback is queued only after startLogging() has been called.
        context.getGpsLogHandler().startLogging();
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStartedGpsLogging();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return true;
    }
}
