package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.core.BasePositioning;

/**
 * 中継地点の通過処理をリセットします。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onCompletedResetCheckPassViaSpot()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onFailedResetCheckPassViaSpot(int)}</li>
 * </ul>
 */
public class ResetCheckPassViaSpotCommand implements GuidanceCommand {

    /**
     * This is the code reported when v() fails, since that path sets none.
     */
    private int failureCode = 1000;

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedResetCheckPassViaSpot(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        BasePositioning positioning = context.getPositioningHandler();
        // Checks run in order, and the first false one decides the code. A failed checkPassViaSpot() falls back
        // to the default 1000.
        if (!positioning.supportsViaSpot()) {
            failureCode = 1016;
            return false;
        }
        if (!positioning.isPositioningActive()) {
            failureCode = 1003;
            return false;
        }
        // 中継地点の状態をリセットできなかった場合
        if (!positioning.checkPassViaSpot()) {
            return false;
        }
        // The completion callback is queued only after checkPassViaSpot() has succeeded.
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onCompletedResetCheckPassViaSpot();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // The command is accepted only in GuideRoad or GuidePause.
        return state == LibraStateType.GuideRoad || state == LibraStateType.GuidePause;
    }
}
