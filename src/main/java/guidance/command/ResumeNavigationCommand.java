/*
 * Resumes paused guidance, either from the stored route position or from a given point index.
 * execute first moves the navigation handler, clearing its route when there is no index or jumping
 * to the index, and when online it calls resumeSimulation to bring the route simulation along.
 * resumeSimulation requires the simulation to be running and paused, and a non-cached guidance
 * route with Nv and guidance data to exist; otherwise it throws IllegalStateException.
 */
package guidance.command;

import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;

/**
 * 経路案内の再開を実現するコマンドです。
 */
public class ResumeNavigationCommand implements GuidanceCommand {

    /**
     * -1 means no point was given; the no-argument constructor sets this value.
     */
    private final int pointIndex;

    public ResumeNavigationCommand() {
        this(-1);
    }

    public ResumeNavigationCommand(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    /**
     * Example: with index -1 and a route condition that is the same object as getRouteSettings(),
     * it just resumes. With index 5 it plays from point 5. With index -1 and a different object it
     * plays from point 0.
     */
    private static void resumeSimulation(LibraContext context, int resumePointIndex) {
        if (!context.getRouteSimulationHandler().isRunning()) {
            throw new IllegalStateException("Route simulation has not started.");
        }
        if (!context.getRouteSimulationHandler().isPaused()) {
            throw new IllegalStateException("Route simulation has already resumed.");
        }

        // 現在のガイダンス経路結果を取得して、きちんと取得できているかチェックします
        RouteSearchResult searchResult = context.getRouteCondition();
        if (searchResult == null || searchResult.isFromCache()) {
            throw new IllegalStateException("Not set guidance route result");
        }
        com.sysazo.components.routesearch.route.RouteResult route = searchResult.findRouteForIdentifier(context.getRouteSearchIdentifier());
        if (route == null || route.getNvRouteResult() == null || route.getGuidanceResult() == null) {
            throw new IllegalStateException("No identifier route search result during navigation.");
        }

        // 位置が指定されていない場合で、かつ経路の変更が行われない場合は、単純にシミュレーションの再開
        if (resumePointIndex == -1 && searchResult == context.getRouteSettings()) {
            context.getRouteSimulationHandler().resume();
        } else {
            // 位置が指定されている場合、指定位置から
            int resumePoint = resumePointIndex == -1 ? 0 : resumePointIndex;
            // シミュレーションを開始する
            boolean success = context.getRouteSimulationHandler().playFrom(route, resumePoint, null);
            if (success) {
                context.setRouteOption(searchResult, true);
            } else {
                // When the simulation fails to restart, the context is deactivated, yet execute
                // still returns true.
                context.deactivate();
            }
        }
    }

    @Override
    public void notifyFailure(LibraContext context) {
        final int failureCode;
        // The code comes from state at notification time. isNavigating() is checked before isPaused().
        if (!context.getNavigationHandler().isNavigating()) {
            failureCode = 1003;
        } else if (context.getNavigationHandler().isPaused()) {
            failureCode = 1002;
        } else {
            failureCode = 1000;
        }
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedResumeNavigation(failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // With no point, clearRoute() runs and cannot fail. With a point, setRouteIndex() returning false fails before
        // any simulation change.
        if (pointIndex == -1) {
            context.getNavigationHandler().clearRoute();
        } else {
            if (!context.getNavigationHandler().setRouteIndex(pointIndex)) {
                return false;
            }
        }

        if (context.isOnline()) {
            // resumeSimulation can throw IllegalStateException after the handler's route has
            // already been cleared or reindexed.
            resumeSimulation(context, pointIndex);
        }
        return true;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted only in the GuidePause state.
        return state == LibraStateType.GuidePause;
    }
}
