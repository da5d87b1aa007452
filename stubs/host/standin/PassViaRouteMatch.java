package standin;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for positioning 2's native route match (NTNvRouteMatch, README "Native engine stand-in"),
 * registered for every Robolectric run in robolectric.properties. The engine is not rebuilt: it holds the route
 * it is set (by its pointer, {@link RouteRecorder}) and matches each positioning result onto the nearest point of
 * the route's lines as {@link RouteMatching} does (on, near or off route, the sub route, link and coordinate
 * reached, the distance left), on the sub route reached while the position is near it (the route goes on from there); a fix off the route leaves the sub route, link and coordinate reached on it (from
 * the route's start, or the position the route is set at). With the pass-via check on, a via (the end of a sub route before the last) that
 * the position came within the nearby distance of and then moved away from by the away distance, without
 * arriving (coming within {@link RouteMatching#ON_ROUTE} metres of it, or on the route past it), is reported
 * passed nearby, once, until the check is reset. A via keeps its check while routes set after it still hold it
 * (a reroute to the same via). The distances come as the controller hands them on, centimetres.
 */
@Implements(className = "com.sysazo.components.positioning2.location.NTNvRouteMatch")
public class PassViaRouteMatch {

    /** The check's state of one via of the route. */
    private static final class Via {
        final NTGeoLocation location;
        int subRoute;
        double closest = Double.MAX_VALUE;
        boolean arrived;
        boolean passedNearby;

        Via(NTGeoLocation location) {
            this.location = location;
        }
    }

    private NTNvRouteResult route;
    private long pointer;
    /** The sub route, link and coordinate reached on the route: a fix off the route leaves them. */
    private int reachedSubRoute;
    private int reachedLink;
    private int reachedCoord = 1;
    private final List<Via> vias = new ArrayList<>();
    private boolean checkPassVia;
    private int nearbyDistance;
    private int awayDistance;

    @Implementation
    protected void ndkSetRoute(long routePointer, String mformatFilePath) {
        ndkSetRouteAndPosition(routePointer, mformatFilePath, 0, 0, 1);
    }

    /** The route, matched from the sub route, link and coordinate given: the vias before that sub route are arrived. */
    @Implementation
    protected void ndkSetRouteAndPosition(long routePointer, String mformatFilePath, int subRoute, int link, int coord) {
        pointer = routePointer;
        route = RouteRecorder.route(routePointer);
        reachedSubRoute = subRoute;
        reachedLink = link;
        reachedCoord = coord;
        final List<Via> kept = new ArrayList<>();
        for (int s = 0; route != null && s < route.getSubRouteCount() - 1; s++) {
            final NTGeoLocation end = end(route.getSubRoute(s));
            Via via = null;
            for (Via old : vias) {
                if (end != null && old.location.getLatitudeMillSec() == end.getLatitudeMillSec()
                        && old.location.getLongitudeMillSec() == end.getLongitudeMillSec()) {
                    via = old;
                }
            }
            if (via == null && end != null) {
                via = new Via(end);
            }
            if (via != null) {
                via.subRoute = s;
                via.arrived |= s < subRoute;
                kept.add(via);
            }
        }
        vias.clear();
        vias.addAll(kept);
    }

    private static NTGeoLocation end(NTNvSubRoute subRoute) {
        for (int l = subRoute.getLinkCount() - 1; l >= 0; l--) {
            final List<NTGeoLocation> coords = subRoute.getLink(l).getCoordinates();
            if (!coords.isEmpty()) {
                return coords.get(coords.size() - 1);
            }
        }
        return null;
    }

    @Implementation
    protected void ndkDeleteRoute() {
        route = null;
        pointer = 0;
        vias.clear();
    }

    @Implementation
    protected void ndkResetCheckPassViaSpot() {
        for (Via via : vias) {
            via.passedNearby = false;
            via.closest = Double.MAX_VALUE;
        }
    }

    @Implementation
    protected void ndkSetEnabledCheckPassViaSpot(boolean isEnable) {
        checkPassVia = isEnable;
    }

    @Implementation
    protected void ndkSetCheckAwayFromViaSpotDistance(int distance) {
        awayDistance = distance;
    }

    @Implementation
    protected void ndkSetMaxDistancePassedNearbyViaSpot(int distance) {
        nearbyDistance = distance;
    }

    @Implementation
    protected NTRouteMatchResult ndkCreateRouteMatchResult(NTPositioningResult mapMatchResult, String mfVersionStr,
            boolean isCachedMFormat) {
        final NTGeoLocation location = mapMatchResult.getLocation();
        if (route == null || location == null || route.getSubRouteCount() == 0) {
            return null;
        }
        // progress along the route: on the sub route reached while the position is near it, else the nearest
        RouteMatching.Match match = RouteMatching.match(route, location, reachedSubRoute, reachedSubRoute);
        if (match == null || match.off > RouteMatching.NEAR_ROUTE) {
            match = RouteMatching.match(route, location);
        }
        if (match == null) {
            return null;
        }
        boolean passedNearby = false;
        for (Via via : vias) {
            final double distance = RouteMatching.metres(location, via.location);
            via.arrived |= distance <= RouteMatching.ON_ROUTE || (match.off <= RouteMatching.ON_ROUTE && match.subRoute > via.subRoute);
            if (checkPassVia && !via.arrived) {
                via.closest = Math.min(via.closest, distance);
                via.passedNearby |= via.closest * 100 <= nearbyDistance && (distance - via.closest) * 100 >= awayDistance;
            }
            passedNearby |= checkPassVia && via.passedNearby && !via.arrived;
        }
        if (match.off <= RouteMatching.NEAR_ROUTE) {
            reachedSubRoute = match.subRoute;
            reachedLink = match.link;
            reachedCoord = match.coord;
        }
        final NTRouteMatchResult result = new NTRouteMatchResult();
        set(result, "mIsValidRouteMatchResult", true);
        set(result, "mRouteId", pointer);
        set(result, "mOnRouteState", match.off <= RouteMatching.ON_ROUTE ? NTRouteMatchResult.ONROUTE_STATE.ONROUTE.VALUE
                : match.off <= RouteMatching.NEAR_ROUTE ? NTRouteMatchResult.ONROUTE_STATE.NEARROUTE.VALUE
                : NTRouteMatchResult.ONROUTE_STATE.OFFROUTE.VALUE);
        set(result, "mSubRouteIndex", reachedSubRoute);
        set(result, "mLinkArrayIndex", reachedLink);
        set(result, "mCoordBIndex", reachedCoord);
        set(result, "mLatitude", match.location.getLatitudeMillSec());
        set(result, "mLongitude", match.location.getLongitudeMillSec());
        set(result, "mDirection", match.direction);
        set(result, "mRemainDistance", match.total - match.along);
        set(result, "mDiffDistance", (int) Math.round(match.off));
        // seconds: the controller times a pass reported nearby against its timeout in seconds
        set(result, "mSystemTime", System.currentTimeMillis() / 1000);
        set(result, "mIsPassedNearbyViaSpot", passedNearby);
        return result;
    }

    private static void set(NTRouteMatchResult result, String field, Object value) {
        ReflectionHelpers.setField(result, field, value);
    }
}
