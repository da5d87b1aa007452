/*
 * Starts position log recording with the option given at construction. execute refuses when the
 * positioning handler is already logging and when startLogging returns false, storing a separate
 * code for each case. It queues onStartedSelroRix only after logging has started. notifyFailure
 * sends the stored code.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraSelroRixOption;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 位置情報ログの取得を開始します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onStartedSelroRix()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onFailedStartSelroRix(int)}</li>
 * </ul>
 */
public final class StartSelroRixCommand implements GuidanceCommand {
    /**
     * This is passed to startLogging unchanged.
     */
    private final LibraSelroRixOption logOption;
    /**
     * Has no initializer, so it stays 0 until execute fails.
     */
    private int failureCode;

    public StartSelroRixCommand(LibraSelroRixOption option) {
        logOption = option;
    }

    @Override
    public void notifyFailure(LibraContext context) {
        // 失敗時処理
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStartSelroRix(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // 既に取得中の場合
        if (context.getPositioningHandler().isLogging()) {
            // Checked first, so startLogging is never called a second time while logging is
            // running.
            failureCode = 1004;
            return false;
        }
        // ログ出力の有効化に失敗
        if (!context.getPositioningHandler().startLogging(logOption)) {
            failureCode = 1015;
            return false;
        }
        // The started callback is queued only after startLogging has succeeded.
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStartedSelroRix();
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
