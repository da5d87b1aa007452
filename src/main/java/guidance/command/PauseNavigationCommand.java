package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;

/**
 * 経路案内の一時停止を実現するコマンドです。
 */
public class PauseNavigationCommand implements GuidanceCommand {

    @Override
    public void notifyFailure(LibraContext context) {
        final int failureCode;
        // The code comes from Q() at notification time. execute never returns false.
        if (context.getNavigationHandler().isPaused()) {
            failureCode = 1000;
        } else {
            failureCode = 1003;
        }
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedPauseNavigation(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // The simulation side is touched only when isOnline() is true. pauseNavigation() runs in every case.
        if (context.isOnline()) {
            if (context.getRouteSimulationHandler().isRunning()) {
                context.getRouteSimulationHandler().pause();
            } else {
                context.deactivate();
            }
        }
        context.getNavigationHandler().pauseNavigation();
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // The command is accepted only in GuideRoad.
        return state == LibraStateType.GuideRoad;
    }
}
