/*
 * Starts positioning through the context's positioning handler and queues onStartedPositioning
 * only when the handler reports success. Otherwise execute returns false, and notifyFailure
 * reports a fixed code.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 位置情報の取得を開始します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onStartedPositioning()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onFailedStartPositioning(int)}</li>
 * </ul>
 */
public class StartPositioningCommand implements GuidanceCommand {

    /**
     * The code is always 1004, because execute records nothing about why starting failed.
     */
    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStartPositioning(1004);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // Success and its callback depend only on startPositioning() returning true.
        if (context.getPositioningHandler().startPositioning()) {
            context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
                @Override
                public void deliver(AbsLibraNotificationDriver driver) {
                    driver.onStartedPositioning();
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in every state.
        return true;
    }
}
