/*
 * Holds guidance paused. A completed road-type change is ignored. Resuming switches back to
 * GuideRoad and tells the driver. Ending navigation tears guidance down in the same order as
 * GuideRoadState and returns to Normal.
 */
package guidance.state;

import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;

public class GuidePauseState extends GuidanceState {

    public GuidePauseState(LibraContext context) {
        super(LibraStateType.GuidePause, context);
    }

    @Override
    public void onCompletedChangeRoadType(LibraRoadType roadType) {
        // do nothing
    }

    @Override
    public void onEndGuideRoadNavigation(final int reason) {
        super.onEndGuideRoadNavigation(reason);
        // The route is captured before the reset and state switch so the driver callback can still
        // receive it. It throws when no route is set or the route is a cached follow result.
        final RouteSearchResult searchResult = getGuidanceRoute(context);
        stopGuidanceIfActive(context);
        context.getNavigationHandler().resetNavigation();
        changeState(LibraStateType.Normal);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                // destroy runs after onEndedNavigation so the driver sees the route first, and it
                // is skipped when isEnabled reports false.
                driver.onEndedNavigation(searchResult, reason);
                if (searchResult.isEnabled()) {
                    searchResult.destroy();
                }
            }
        });
    }

    @Override
    public void onResumeNavigation(final int languageIndex) {
        super.onResumeNavigation(languageIndex);
        // The state switches before the driver learns of the resume.
        changeState(LibraStateType.GuideRoad);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onResumedNavigation(languageIndex);
            }
        });
    }

    private static RouteSearchResult getGuidanceRoute(LibraContext context) {
        RouteSearchResult result = context.getRouteCondition();
        if (result == null) {
            throw new IllegalStateException("unexpected sequence! guidance route object is null.");
        } else if (result.isFromCache()) {
            throw new IllegalStateException("unexpected sequence! it's follow road route result.");
        }
        return result;
    }

    private static void stopGuidanceIfActive(LibraContext context) {
        // Only when online are the simulation stopped and the context deactivated.
        // NormalState.onStopped later calls activate.
        if (context.isOnline()) {
            context.getRouteSimulationHandler().stop();
            context.deactivate();
        }
    }
}
