/*
 * Starts road following with the car route settings given at construction. execute refuses walking
 * or bicycle transport and an already running road following, recording a code for each. Otherwise
 * it starts guidance with the stored settings and queues onStartedFollowRoadNavigation.
 * notifyFailure sends the recorded code, which stays 0 if execute never failed.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraTransportation;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.CarRouteSettings;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 経路追従を開始します。
 * 成功時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onStartedFollowRoadNavigation()}</li>
 * </ul>
 * 失敗時には、以下のコールバックが呼び出されます。
 * <ul>
 *    <li>{@link AbsLibraNotificationDriver#onFailedStartFollowRoadNavigation(int)}</li>
 * </ul>
 */
public class StartFollowRoadCommand implements GuidanceCommand {
    /**
     * Handed unchanged to startGuidance on every successful execute.
     */
    private CarRouteSettings followParams;

    public StartFollowRoadCommand(CarRouteSettings setting) {
        this.followParams = setting;
    }

    /** 失敗時に通知するコード */
    private int failureCode;

    @Override
    public void notifyFailure(LibraContext context) {
        // 経路追従の開始に失敗
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStartFollowRoadNavigation(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {

        // 徒歩、自転車モードであれば失敗
        LibraTransportation transportation = context.getTransportation();
        // Transportation is checked before isFollowingRoad(), so walking or cycling reports 1016 even when isFollowingRoad()
        // is also true.
        if (transportation == LibraTransportation.WALK ||
                transportation == LibraTransportation.BICYCLE) {
            failureCode = 1016;
            return false;
        }

        // ハンドラの経路追従を「開始」
        if (context.getNavigationHandler().isFollowingRoad()) {
            this.failureCode = 1004;
            return false;
        }

        // The outcome of startGuidance is not checked, so reaching this line always leads to the
        // started callback and a true result.
        context.getNavigationHandler().startGuidance(this.followParams);

        // 経路追従の開始をドライバに通知
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStartedFollowRoadNavigation();
            }
        });
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in any state, because execute itself rejects a second start.
        return true;
    }
}
