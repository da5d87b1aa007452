package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 経路追従を中止します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onStoppedFollowRoadNavigation()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onFailedStopFollowRoadNavigation(int)}</li>
 * </ul>
 */
public class StopFollowRoadCommand implements GuidanceCommand {

    @Override
    public void notifyFailure(LibraContext context) {
        // 失敗時処理
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStopFollowRoadNavigation(1003);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // When isFollowingRoad() is false nothing changes. notifyFailure then reports 1003 in every case.
        if (!context.getNavigationHandler().isFollowingRoad()) {
            return false;
        }

        // ハンドラの経路追従を「停止」
        context.getNavigationHandler().clearGuidanceParams();

        // resetNavigation runs only when isGuidanceReady() is true, and always after clearGuidanceParams.
        if (context.getNavigationHandler().isGuidanceReady()) {
            context.getNavigationHandler().resetNavigation();
        }

        // ドライバの経路追従中止メソッドを呼び出す
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStoppedFollowRoadNavigation();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return true;
    }
}
