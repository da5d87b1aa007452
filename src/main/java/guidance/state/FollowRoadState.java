/*
 * Handles position updates while following a road with a cached route instead of a guided one. A
 * position reaches the driver's guide view only when its route match belongs to that route's
 * selected route. Finishing the follow destroys the route and returns to Normal, and a completed
 * road-type change restarts route guidance.
 */
package guidance.state;

import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.PositionInfo;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

public class FollowRoadState extends GuidanceState {

    public FollowRoadState(LibraContext context) {
        super(LibraStateType.FollowRoad, context);
    }

    @Override
    public void onChangedPosition(final PositionInfo positionInfo, final NTGuidanceListener.NTGuideStatus status) {
        // A route that is missing, not from cache or not guidance-ready counts as an impossible
        // sequence here and throws, rather than being skipped like a mismatched fix.
        RouteSearchResult followSearchResult = getFollowRouteResult(context);
        if (followSearchResult == null) {
            throw new IllegalStateException("Not set follow road route result.");
        }
        NTRouteMatchResult routeMatchResult = positionInfo.getRouteMatchResult();
        // Fixes matched to any other route are dropped with only a debug log.
        if (routeMatchResult == null || !routeMatchResult.isSameRouteMatchSearchResult(followSearchResult.getSelectedRoute())) {
            AppLogger.debug(TAG, stateType + ":onUpdate: route match result is not current guidance route.");
            return;
        }
        // The identifier is null because NormalState stores a follow route without one.
        final LibraGuidanceInfo guidanceInfo = context.getNavigationHandler().getGuidanceInfo(followSearchResult, null);
        if (guidanceInfo == null) {
            AppLogger.debug(TAG, stateType + ":onUpdate: can't created guidance info instance.");
            return;
        }
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdateGuideView(guidanceInfo, positionInfo, status);
            }
        });
    }

    @Override
    public void onCompletedChangeRoadType(LibraRoadType roadType) {
        super.onCompletedChangeRoadType(roadType);
        // Runs after the base has notified the driver and disabled voice.
        context.getNavigationHandler().startRouteGuidance();
    }

    @Override
    public void onEndFollowRoadNavigation() {
        super.onEndFollowRoadNavigation();
        // Here an unusable route is tolerated (null is skipped), unlike in onChangedPosition, so
        // the switch to Normal always happens.
        RouteSearchResult routeSearchResult = getFollowRouteResult(context);
        if (routeSearchResult != null) {
            // !! ここで完全に削除。
            routeSearchResult.destroy();
        }
        changeState(LibraStateType.Normal);
    }

    @Override
    public void onFailedChangeRoadTypeSearchRoute(LibraRoadType roadType, int errorNo) {
        // This goes to the base completed handler, not this class's override, so the driver gets
        // onCompletedChangeRoadType and voice is disabled, but route guidance is not restarted.
        super.onCompletedChangeRoadType(roadType);
    }

    private static RouteSearchResult getFollowRouteResult(LibraContext context) {
        // Null is returned when any one of the three checks fails.
        RouteSearchResult result = context.getRouteCondition();
        if (result == null || !result.isFromCache() || !result.isGuidanceReady()) {
            return null;
        }
        return result;
    }
}
