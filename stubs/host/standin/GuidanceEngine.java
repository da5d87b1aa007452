package standin;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceEngine;
import com.sysazo.components.routesearch.route.NTNvRouteLink;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plain stand-in for the native guidance engine (README "Native engine stand-in"), registered for
 * every Robolectric run in robolectric.properties. The engine is not rebuilt: it opens and executes,
 * handing out a new handle for each guidance result. A result executed for a route (the route the
 * searcher read last on this thread, {@link RouteRecorder}) holds one guide point a spot: point 0 the start
 * (type 38, at the route's first coordinate), each via (type 2) at the end of its sub route and the goal
 * (type 1) at the route's end, with the distance and time of the links before it; no turns, lanes or names.
 * Its other natives keep the instrumented defaults.
 */
@Implements(NTNvGuidanceEngine.class)
public class GuidanceEngine {

    private static final AtomicLong HANDLES = new AtomicLong();
    /** The start's guide point type (LibraGuidanceInfoFactory: 出発地点). */
    static final int START = 38;

    /** One guide point: type, sub route, link, place, and distance (m) and time (s) from the point before. */
    static final class GuidePoint {
        final int type;
        final int subRoute;
        final int link;
        final NTGeoLocation location;
        final int distance;
        final int time;

        GuidePoint(int type, int subRoute, int link, NTGeoLocation location, int distance, int time) {
            this.type = type;
            this.subRoute = subRoute;
            this.link = link;
            this.location = location;
            this.distance = distance;
            this.time = time;
        }
    }

    /** The guide points of each guidance result by its handle. */
    static final Map<Long, List<GuidePoint>> POINTS = new ConcurrentHashMap<>();

    @Implementation
    protected long ndkNvGuidanceEngineCreate(String dataPath, long primaryLoaderId, long secondaryLoaderId) {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected long ndkNvGuidanceEngineExecute(long handle, long lastNodeId, boolean isRequestedFirst) {
        if (handle == 0) {
            return 0;
        }
        final long result = HANDLES.incrementAndGet();
        final NTNvRouteResult route = RouteRecorder.LAST.get();
        if (route != null) {
            POINTS.put(result, guidePoints(route));
        }
        return result;
    }

    static List<GuidePoint> guidePoints(NTNvRouteResult route) {
        final List<GuidePoint> points = new ArrayList<>();
        if (route.getSubRouteCount() > 0 && route.getSubRoute(0).getLinkCount() > 0) {
            points.add(new GuidePoint(START, 0, 0, route.getSubRoute(0).getLink(0).getCoordinates().get(0), 0, 0));
        }
        int distance = 0;
        int time = 0;
        for (int s = 0; s < route.getSubRouteCount(); s++) {
            final NTNvSubRoute subRoute = route.getSubRoute(s);
            for (NTNvRouteLink link : subRoute.getLinks()) {
                distance += link.getDistance();
                time += link.getTime();
            }
            final int last = subRoute.getLinkCount() - 1;
            if (last < 0) {
                continue;
            }
            final List<NTGeoLocation> coords = subRoute.getLink(last).getCoordinates();
            points.add(new GuidePoint(s == route.getSubRouteCount() - 1 ? 1 : 2, s, last, coords.get(coords.size() - 1),
                    distance, time));
            distance = 0;
            time = 0;
        }
        return points;
    }

    /** The guide point as the engine hands it: an NTGpInfo whose fields the engine sets. */
    static NTGpInfo gpInfo(GuidePoint point, int index) {
        final NTGpInfo info = new NTGpInfo();
        // the engine hands empty lists where a point has no landmarks, speed limits, alerts, ...
        for (java.lang.reflect.Field field : NTGpInfo.class.getDeclaredFields()) {
            if (field.getType().isAssignableFrom(ArrayList.class)) {
                ReflectionHelpers.setField(info, field.getName(), new ArrayList<>());
            }
        }
        ReflectionHelpers.setField(info, "mGuidePointType", point.type);
        ReflectionHelpers.setField(info, "mGuidePointIndex", index);
        ReflectionHelpers.setField(info, "mSubRouteIndex", point.subRoute);
        ReflectionHelpers.setField(info, "mLinkIndex", point.link);
        ReflectionHelpers.setField(info, "mLocation", point.location);
        ReflectionHelpers.setField(info, "mDistance", point.distance);
        ReflectionHelpers.setField(info, "mIsTarget", point.type != START);
        return info;
    }
}
