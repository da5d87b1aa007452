package standin;

import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTNvRouteLink;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plain stand-in for the native guidance manager that navigation runs a route through (README "Native engine
 * stand-in"), registered for every Robolectric run in robolectric.properties. The engine is not rebuilt: it
 * holds the route and guidance result it is handed and, for each route-matched position (the route match's
 * string form, NTRouteMatchResult.toString), writes the guidance's route match: the on/near/off-route state,
 * the position on the route, the next guide point (a via or the goal, {@link GuidanceEngine}) with the
 * distance and time to it, the distance to the goal, a via passed and the goal reached when the position
 * comes within the arrival distance of it (the guidance then on the sub route after a passed via, so the route's
 * rest holds no passed via). Its phrases are one on each new next guide point ("およそ1.2キロ先、経由地です。") and
 * the engine's fixed one on coming within 300 m of it ("経由地付近です。", "目的地付近です。").
 * The route check is due once each cycle set, by the device's clock at the positions given; a route searched
 * again is compared with what is left of the current one (the same lines or not, and the differences).
 * Its other natives keep the instrumented defaults.
 */
@Implements(NTNvGuidanceManager.class)
public class GuidanceManager {

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Guide> GUIDES = new ConcurrentHashMap<>();
    /** Metres from a via or the goal within which it is reached (the goal pass distance when set). */
    private static final int ARRIVAL = 30;
    private static final int NEAR = 300;

    /** What the engine holds for one manager: the route, its guide points and how far the guidance is. */
    private static final class Guide {
        NTNvRouteResult route;
        List<GuidanceEngine.GuidePoint> points = Collections.emptyList();
        int goalPassDistance = -1;
        /** Guide points passed (vias reached), the one announced as next, the one announced as near. */
        int passed;
        int announced = -1;
        int near = -1;
        int along;
        final List<NTTtsPhraseData> due = new ArrayList<>();
        /** The route check cycle (s) and the device's time (ms) of the route set or the last check due. */
        int checkCycle;
        long checkedAt;
        long positionAt;
    }

    /** A phrase; one made for this moment (a distance in it) is synthesized afresh (cache invalidation). */
    private static NTTtsPhraseData phrase(String text, boolean fresh) {
        return new NTTtsPhraseData(Integer.MIN_VALUE, text, null, Integer.MIN_VALUE, Integer.MIN_VALUE,
                Integer.MIN_VALUE, Integer.MIN_VALUE, fresh, null, text);
    }

    private static String kind(GuidanceEngine.GuidePoint point) {
        return point.type == 1 ? "目的地" : "経由地";
    }

    private static Guide guide(long handle) {
        return GUIDES.computeIfAbsent(handle, h -> new Guide());
    }

    @Implementation
    protected long ndkCreate() {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected int ndkSetRoute(long handle, long routeResult, long guidanceResult, boolean keepGuide, boolean voice) {
        final Guide guide = guide(handle);
        final NTNvRouteResult route = RouteRecorder.route(routeResult);
        if (route == null) {
            return 1;
        }
        if (!keepGuide || guide.route != route) {
            guide.checkedAt = android.os.SystemClock.elapsedRealtime();
            guide.passed = 0;
            guide.announced = -1;
            guide.near = -1;
        }
        guide.route = route;
        guide.points = GuidanceEngine.POINTS.getOrDefault(guidanceResult, GuidanceEngine.guidePoints(route));
        return 0;
    }

    @Implementation
    protected boolean ndkUpdateRoute(long handle, long routeResult, long guidanceResult) {
        return ndkSetRoute(handle, routeResult, guidanceResult, true, true) == 0;
    }

    @Implementation
    protected void ndkResetRouteAndGuideDataPath(long handle) {
        final Guide guide = guide(handle);
        guide.route = null;
        guide.points = Collections.emptyList();
        guide.passed = 0;
        guide.announced = -1;
        guide.near = -1;
    }

    @Implementation
    protected void ndkSetGoalPassDistance(long handle, int distance) {
        guide(handle).goalPassDistance = distance;
    }

    @Implementation
    protected void ndkSetCurrentPosition(long handle, String positioningData, String routeMatchResult,
            NTGuidanceRouteMatchResult result) {
        final Guide guide = guide(handle);
        guide.positionAt = android.os.SystemClock.elapsedRealtime();
        final Map<String, String> match = new HashMap<>();
        for (String item : String.valueOf(routeMatchResult).split(",")) {
            final int equals = item.indexOf('=');
            if (equals > 0) {
                match.put(item.substring(0, equals), item.substring(equals + 1));
            }
        }
        final int state = Integer.parseInt(match.getOrDefault("onRouteState", "99"));
        // the route by its id (positioning 1's stand-in) or by the pointer of a route with that id (positioning 2)
        final NTNvRouteResult matched = match.getOrDefault("routeId", "").matches("\\d{1,18}")
                ? RouteRecorder.route(Long.parseLong(match.get("routeId"))) : null;
        if (guide.route == null || !(String.valueOf(guide.route.getRouteID()).equals(match.get("routeId"))
                || matched != null && String.valueOf(guide.route.getRouteID()).equals(matched.getRouteID())) || state > 7) {
            set(result, "mOnRouteState", NTGuidanceRouteMatchResult.ONROUTE_STATE.ONROUTE_STATUS_ERROR);
            return;
        }
        set(result, "mOnRouteState", NTGuidanceRouteMatchResult.ONROUTE_STATE.values()[state]);
        result.setFixedRouteId(guide.route.getRouteID());
        set(result, "mLatitude", Integer.parseInt(match.get("latitude")));
        set(result, "mLongitude", Integer.parseInt(match.get("longitude")));
        set(result, "mDirection", Integer.parseInt(match.get("direction")));
        set(result, "mSystemTime", System.currentTimeMillis());
        set(result, "mPassingViaNum", 0);
        set(result, "mGoalPassing", 0);
        set(result, "mGuidePointPassing", 0);
        // on route or near it the guidance goes on; off route it keeps the last guide point
        if (state == 3 || state == 7) {
            setRoutePosition(guide, match, result);
            return;
        }
        int total = 0;
        for (GuidanceEngine.GuidePoint point : guide.points) {
            total += point.distance;
        }
        final int along = total - Integer.parseInt(match.get("remainDistance"));
        guide.along = along;
        final int arrival = guide.goalPassDistance > 0 ? guide.goalPassDistance : ARRIVAL;
        int pointAt = 0;
        for (int i = 0; i < guide.points.size(); i++) {
            final GuidanceEngine.GuidePoint point = guide.points.get(i);
            pointAt += point.distance;
            if (i < guide.passed || !point.arrival()) {
                continue;
            }
            final int left = Math.max(0, pointAt - along);
            if (left <= arrival) {
                // reached: a via is passed (once), the goal reached
                guide.passed = i + 1;
                if (point.type == 1) {
                    set(result, "mGoalPassing", 1);
                } else {
                    set(result, "mPassingViaNum", 1);
                    set(result, "mGuidePointPassing", 1);
                }
                continue;
            }
            set(result, "mNextGpIndex", i);
            set(result, "mTargetGpIndex", i);
            set(result, "mNextGpDistance", left);
            set(result, "mTargetGpDistance", left);
            set(result, "mNextGpTransitTime", point.distance == 0 ? 0 : (int) ((long) point.time * left / point.distance));
            if (guide.announced != i) {
                guide.announced = i;
                guide.due.add(phrase("およそ" + spoken(left) + "先、" + kind(point) + "です。", true));
            }
            if (left <= NEAR && guide.near != i) {
                guide.near = i;
                guide.due.add(phrase(kind(point) + "付近です。", false));
            }
            break;
        }
        set(result, "mGoalDistance", Math.max(0, total - along));
        setRoutePosition(guide, match, result);
    }

    /**
     * The sub route, link and coordinate reached, each written once (navigation reads the route's rest from
     * them on other threads): past a passed via, the start of the sub route after it.
     */
    private static void setRoutePosition(Guide guide, Map<String, String> match, NTGuidanceRouteMatchResult result) {
        final int subRoute = Integer.parseInt(match.get("subRouteIndex"));
        final int next = guide.passed == 0 ? 0 : guide.points.get(guide.passed - 1).subRoute + 1;
        final boolean moved = next > subRoute && next < guide.route.getSubRouteCount();
        set(result, "mSubRouteIndex", moved ? next : subRoute);
        set(result, "mLinkArrayIndex", moved ? 0 : Integer.parseInt(match.get("linkIndex")));
        set(result, "mCoordIndex", moved ? 1 : Integer.parseInt(match.get("coordIndex")));
    }

    @Implementation
    protected void ndkSetRouteCheckCycle(long handle, int seconds) {
        guide(handle).checkCycle = seconds;
    }

    /** Due once each cycle: when the last position came a cycle or more after the route was set or last checked. */
    @Implementation
    protected boolean ndkIsRouteCheckRequestCycle(long handle) {
        final Guide guide = guide(handle);
        if (guide.route == null || guide.checkCycle <= 0 || guide.positionAt - guide.checkedAt < guide.checkCycle * 1000L) {
            return false;
        }
        guide.checkedAt = guide.positionAt;
        return true;
    }

    /**
     * The other route against what is left of the current one (from the last position): unchanged when its lines
     * (each point and segment middle) lie on the current route's lines, else changed, branching at its first link
     * off them; the differences in distance and time are the other route's whole less what is left of the current.
     */
    @Implementation
    protected NTRouteCompareResult ndkCompareRoute(long handle, long currentRoute, long otherRoute) {
        final NTNvRouteResult current = RouteRecorder.route(currentRoute);
        final NTNvRouteResult other = RouteRecorder.route(otherRoute);
        if (current == null || other == null) {
            return null;
        }
        final int along = guide(handle).along;
        int before = 0;
        int leftDistance = 0;
        int leftTime = 0;
        for (int s = 0; s < current.getSubRouteCount(); s++) {
            for (int l = 0; l < current.getSubRoute(s).getLinkCount(); l++) {
                final NTNvRouteLink link = current.getSubRoute(s).getLink(l);
                final int left = Math.max(0, Math.min(link.getDistance(), before + link.getDistance() - along));
                leftDistance += left;
                leftTime += link.getDistance() == 0 ? 0 : (int) ((long) link.getTime() * left / link.getDistance());
                before += link.getDistance();
            }
        }
        int distance = 0;
        int time = 0;
        NTRouteCompareResult.RouteChangeBranch branch = null;
        for (int s = 0; s < other.getSubRouteCount(); s++) {
            for (int l = 0; l < other.getSubRoute(s).getLinkCount(); l++) {
                final NTNvRouteLink link = other.getSubRoute(s).getLink(l);
                distance += link.getDistance();
                time += link.getTime();
                final List<NTGeoLocation> coords = link.getCoordinates();
                for (int c = 0; branch == null && c < coords.size(); c++) {
                    final NTGeoLocation at = coords.get(c);
                    final NTGeoLocation middle = c == 0 ? at : new NTGeoLocation(
                            (at.getLatitude() + coords.get(c - 1).getLatitude()) / 2, (at.getLongitude() + coords.get(c - 1).getLongitude()) / 2);
                    if (RouteMatching.match(current, at).off > RouteMatching.ON_ROUTE
                            || RouteMatching.match(current, middle).off > RouteMatching.ON_ROUTE) {
                        branch = new NTRouteCompareResult.RouteChangeBranch(s, l);
                    }
                }
            }
        }
        return new NTRouteCompareResult(branch == null ? NTRouteCompareResult.RouteValidity.UNCHANGED
                : NTRouteCompareResult.RouteValidity.CHANGED, branch, distance - leftDistance, time - leftTime);
    }

    /** A distance as spoken: metres rounded to 100 under a kilometre, else kilometres to one decimal. */
    private static String spoken(int metres) {
        return metres < 1000 ? Math.max(100, Math.round(metres / 100f) * 100) + "メートル"
                : String.format(java.util.Locale.ROOT, "%.1fキロ", metres / 1000f);
    }

    @Implementation
    protected Object[] ndkCreateGuidancePhrase(long handle, boolean tts) {
        final Guide guide = guide(handle);
        if (!tts || guide.due.isEmpty()) {
            return null;
        }
        final List<NTTtsPhraseData> phrases = new ArrayList<>(guide.due);
        guide.due.clear();
        try {
            final Class<?> type = Class.forName("com.sysazo.components.navi.navigation.NTPlayMediaGuideTts$PhraseData");
            final Object[] data = (Object[]) java.lang.reflect.Array.newInstance(type, 1);
            data[0] = ReflectionHelpers.callConstructor(type, ClassParameter.from(int.class, 2),
                    ClassParameter.from(int.class, -1), ClassParameter.from(int[].class, new int[0]),
                    ClassParameter.from(int[].class, new int[0]),
                    ClassParameter.from(NTTtsPhraseData[].class, phrases.toArray(new NTTtsPhraseData[0])),
                    ClassParameter.from(NTTtsPhraseData[].class, new NTTtsPhraseData[0]));
            return data;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fixed phrases of the guide points within distance ahead, to be synthesized before they are due. */
    @Implementation
    protected List<NTTtsPhraseData> ndkReferenceGuidanceVoice(long handle, int goalDistance, int distance, boolean departure) {
        final Guide guide = guide(handle);
        final List<NTTtsPhraseData> phrases = new ArrayList<>();
        int pointAt = 0;
        for (int i = 0; i < guide.points.size(); i++) {
            pointAt += guide.points.get(i).distance;
            if (i >= guide.passed && guide.points.get(i).arrival() && pointAt - guide.along <= distance) {
                phrases.add(phrase(kind(guide.points.get(i)) + "付近です。", false));
            }
        }
        return phrases;
    }

    private static void set(NTGuidanceRouteMatchResult result, String field, Object value) {
        ReflectionHelpers.setField(result, field, value);
    }
}
