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
 * Where a road alert begins on a link (its width or height level set anew, a closed span: NTNvRouteLink's), the
 * point before that link hands it on, as the engine's points carry the alerts of the road after them: the via its
 * sub route begins at, else an ordinary point (type 0, not a guidance target, only passed) at the link's first
 * coordinate; its width and height levels (SAME where unchanged) and, for a closed span, a restriction of the
 * span's metres. The route's first link has no point before it: the app reads that link's own alerts.
 * A via or the goal holds the weather-disaster spans of its sub route's links ({@link #weatherSpans}): weather
 * guidance looks at the points the guidance arrives at.
 * Its other natives keep the instrumented defaults.
 */
@Implements(NTNvGuidanceEngine.class)
public class GuidanceEngine {

    private static final AtomicLong HANDLES = new AtomicLong();
    /** The start's guide point type (LibraGuidanceInfoFactory: 出発地点). */
    static final int START = 38;
    /** An ordinary point's type (LibraGuidanceInfoFactory names none but the start, vias and goal). */
    static final int ORDINARY = 0;
    /** The restriction type of a road closed to the vehicle (the stand-in's own code). */
    static final int RESTRICTED = 1;

    /** One guide point: type, sub route, link, place, and distance (m) and time (s) from the point before. */
    static final class GuidePoint {
        final int type;
        final int subRoute;
        final int link;
        final NTGeoLocation location;
        final int distance;
        final int time;
        /** The road alerts of the road after the point: width and height (SAME: as the point before), a closed span's metres. */
        NTGpInfo.RoadAlert.Level widthLevel = NTGpInfo.RoadAlert.Level.SAME;
        NTGpInfo.RoadAlert.Level heightLevel = NTGpInfo.RoadAlert.Level.SAME;
        int restriction;
        /** The weather-disaster spans of the stretch this point ends (weatherSpans). */
        final List<NTGpInfo.NTWeatherDisasterInfo> weatherDisasters = new ArrayList<>();

        GuidePoint(int type, int subRoute, int link, NTGeoLocation location, int distance, int time) {
            this.type = type;
            this.subRoute = subRoute;
            this.link = link;
            this.location = location;
            this.distance = distance;
            this.time = time;
        }

        /** Whether the guidance arrives at the point: a via or the goal (the start is only left, an ordinary point passed). */
        boolean arrival() {
            return type == 1 || type == 2;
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
        NTNvRouteLink before = null;
        for (int s = 0; s < route.getSubRouteCount(); s++) {
            final NTNvSubRoute subRoute = route.getSubRoute(s);
            for (int l = 0; l < subRoute.getLinkCount(); l++) {
                final NTNvRouteLink link = subRoute.getLink(l);
                if (before != null && alertBegins(before, link)) {
                    // the point before the link: the via its sub route begins at, else an ordinary one at its first coordinate
                    if (l == 0) {
                        alert(points.get(points.size() - 1), before, route, s, l);
                    } else {
                        final GuidePoint point = new GuidePoint(ORDINARY, s, l - 1, link.getCoordinates().get(0), distance, time);
                        alert(point, before, route, s, l);
                        points.add(point);
                        distance = 0;
                        time = 0;
                    }
                }
                before = link;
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
        weatherSpans(route, points);
        return points;
    }

    /** Whether a road alert begins on the link after the one before: a width or height level set anew, or a closed span. */
    private static boolean alertBegins(NTNvRouteLink before, NTNvRouteLink link) {
        return level(before.getNarrowAlertLevel(), link.getNarrowAlertLevel()) != NTGpInfo.RoadAlert.Level.SAME
                || level(before.getHeightAlertLevel(), link.getHeightAlertLevel()) != NTGpInfo.RoadAlert.Level.SAME
                || link.isClosed() && !before.isClosed();
    }

    /** A link's level as a guide point gives it: SAME unless it changes to a caution or warning. */
    private static NTGpInfo.RoadAlert.Level level(NTNvRouteLink.RoadAlertLevel before, NTNvRouteLink.RoadAlertLevel level) {
        if (level == before || level == NTNvRouteLink.RoadAlertLevel.None) {
            return NTGpInfo.RoadAlert.Level.SAME;
        }
        return level == NTNvRouteLink.RoadAlertLevel.Warning ? NTGpInfo.RoadAlert.Level.WARNING : NTGpInfo.RoadAlert.Level.CAUTION;
    }

    /** Hands the road alerts that begin on link l of sub route s on to the point before it; a closed span with its metres. */
    private static void alert(GuidePoint point, NTNvRouteLink before, NTNvRouteResult route, int s, int l) {
        final NTNvRouteLink link = route.getSubRoute(s).getLink(l);
        point.widthLevel = level(before.getNarrowAlertLevel(), link.getNarrowAlertLevel());
        point.heightLevel = level(before.getHeightAlertLevel(), link.getHeightAlertLevel());
        if (link.isClosed() && !before.isClosed()) {
            for (int sub = s, at = l; sub < route.getSubRouteCount(); sub++, at = 0) {
                for (; at < route.getSubRoute(sub).getLinkCount() && route.getSubRoute(sub).getLink(at).isClosed(); at++) {
                    point.restriction += route.getSubRoute(sub).getLink(at).getDistance();
                }
                if (at < route.getSubRoute(sub).getLinkCount()) {
                    break;
                }
            }
        }
    }

    /**
     * The links' weather as the engine hands it on: each run of links of a sub route with the same weather is one
     * span, from the first link's first coordinate to the last link's last, given to the guide point that ends
     * the sub route (its via or the goal), as a point holds what lies on the stretch before it.
     */
    static void weatherSpans(NTNvRouteResult route, List<GuidePoint> points) {
        for (GuidePoint point : points) {
            if (!point.arrival()) {
                continue;
            }
            final List<NTNvRouteLink> links = route.getSubRoute(point.subRoute).getLinks();
            NTGpInfo.NTWeatherDisasterInfo span = null;
            for (int l = 0; l < links.size(); l++) {
                final NTGpInfo.NTWeatherDisasterInfo weather = links.get(l).getWeatherDisaster();
                if (weather == null) {
                    span = null;
                    continue;
                }
                if (span == null || !sameWeather(span, weather)) {
                    final int[] codes = new int[weather.getAlertCount()];
                    for (int i = 0; i < codes.length; i++) {
                        codes[i] = weather.getAlertCode(i);
                    }
                    span = new NTGpInfo.NTWeatherDisasterInfo(weather.getRainfall(), weather.isSnow(), weather.getWindSpeed(),
                            codes, weather.getRainFallUpdateUnixTime());
                    span.getStartRoutePosition().set(point.subRoute, l, 0);
                    point.weatherDisasters.add(span);
                }
                span.getEndRoutePosition().set(point.subRoute, l, links.get(l).getCoordCount() - 1);
            }
        }
    }

    private static boolean sameWeather(NTGpInfo.NTWeatherDisasterInfo a, NTGpInfo.NTWeatherDisasterInfo b) {
        if (a.getRainfall() != b.getRainfall() || a.isSnow() != b.isSnow() || a.getWindSpeed() != b.getWindSpeed()
                || a.getAlertCount() != b.getAlertCount()) {
            return false;
        }
        for (int i = 0; i < a.getAlertCount(); i++) {
            if (a.getAlertCode(i) != b.getAlertCode(i)) {
                return false;
            }
        }
        return true;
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
        ReflectionHelpers.setField(info, "mWeatherDisasterList", new ArrayList<>(point.weatherDisasters));
        ReflectionHelpers.setField(info, "mGuidePointType", point.type);
        ReflectionHelpers.setField(info, "mGuidePointIndex", index);
        ReflectionHelpers.setField(info, "mSubRouteIndex", point.subRoute);
        ReflectionHelpers.setField(info, "mLinkIndex", point.link);
        ReflectionHelpers.setField(info, "mLocation", point.location);
        ReflectionHelpers.setField(info, "mDistance", point.distance);
        ReflectionHelpers.setField(info, "mIsTarget", point.arrival());
        ReflectionHelpers.setField(info, "mWidthAlertLevel", point.widthLevel);
        ReflectionHelpers.setField(info, "mHeightAlertLevel", point.heightLevel);
        if (point.restriction > 0) {
            // the one kind of restriction the links carry: the road closed to the vehicle
            final NTGpInfo.NTRestrictionInfo restriction = new NTGpInfo.NTRestrictionInfo();
            ReflectionHelpers.setField(restriction, "mType", RESTRICTED);
            ReflectionHelpers.setField(restriction, "mDistance", point.restriction);
            ReflectionHelpers.setField(info, "mRestrictionInfo", restriction);
        }
        return info;
    }
}
