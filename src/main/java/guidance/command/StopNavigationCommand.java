/*
 * Asks the navigation handler to stop guidance and returns its true or false answer unchanged.
 * When execute fails, notifyFailure always reports 1003, whatever the handler's reason was.
 */
package guidance.command;

import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 経路案内を終了するコマンドです。
 * 成功時には案内の終了（理由 1006）が現在のステートに届き、ステートが
 * {@link AbsLibraNotificationDriver#onEndedNavigation} を通知します。
 * 失敗時には {@link AbsLibraNotificationDriver#onFailedStopNavigation(int)} が呼び出されます。
 */
public class StopNavigationCommand implements GuidanceCommand {

    @Override
    public void notifyFailure(LibraContext context) {
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                // 経路案内中ではない
                driver.onFailedStopNavigation(1003);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // No notice is sent here. Success shows only through the handler's result.
        return context.getNavigationHandler().stopNavigation();
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // The command is accepted only while guiding or paused.
        return state == LibraStateType.GuideRoad || state == LibraStateType.GuidePause;
    }
}
