/*
 * Idle state that starts navigation. Starting a follow stores the route without an identifier and
 * moves to FollowRoad. Starting guidance stores the route with its selected identifier, builds and
 * sets a route section, moves to GuideRoad and tells the driver. Stopping activates the context.
 */
package guidance.state;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;

public class NormalState extends GuidanceState {

    public NormalState(LibraContext context) {
        super(LibraStateType.Normal, context);
    }

    @Override
    public void onStopped() {
        context.activate();
    }

    @Override
    public void onFailedChangeRoadTypeSearchRoute(LibraRoadType roadType, int errorNo) {
        // A failed route search is handled like a completed change: through the base handler, the
        // driver gets onCompletedChangeRoadType and voice is disabled.
        onCompletedChangeRoadType(roadType);
    }

    @Override
    public void onStartFollowRoadNavigation(RouteSearchResult searchResult) {
        super.onStartFollowRoadNavigation(searchResult);
        // The null identifier matches FollowRoadState, which asks for guidance info with no
        // identifier.
        context.setRouteWithIdentifier(searchResult, null);
        changeState(LibraStateType.FollowRoad);
    }

    @Override
    public void onStartGuideRoadNavigation(RouteSearchResult searchResult) {
        super.onStartGuideRoadNavigation(searchResult);
        // The route, identifier and section are all set before the state switch, and the driver
        // hears onStartedNavigation last.
        context.setRouteWithIdentifier(searchResult, searchResult.getSelectedIdentifier());
        NTRouteSection section = context.getNavigationHandler().createRerouteSection(searchResult, searchResult.getSelectedIdentifier());
        context.getNavigationHandler().setRouteSection(section);
        changeState(LibraStateType.GuideRoad);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onStartedNavigation();
            }
        });
    }
}
