package standin;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTNvRs6RouteMatchFacade;
import com.sysazo.components.routesearch.route.NTNvRouteLink;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Plain stand-in for the native route matching that the positioning and guidance engines share (README
 * "Native engine stand-in"), registered for every Robolectric run in robolectric.properties. The engine is
 * not rebuilt: it holds the route navigation hands it (NTNvRs6RouteMatchFacade) and matches a fix onto the
 * nearest point of the route's lines: on route within {@link #ON_ROUTE} metres, near route within
 * {@link #NEAR_ROUTE}, off route beyond; the sub route, link and coordinate reached, the distance along the
 * route (from the links' own distances) and what remains of it to the goal.
 */
@Implements(NTNvRs6RouteMatchFacade.class)
public class RouteMatching {

    static final int ON_ROUTE = 30;
    static final int NEAR_ROUTE = 60;

    /** The route held for matching (the facade's engine is one for the process), or null. */
    static volatile NTNvRouteResult route;

    @Implementation
    protected static void ndkSetRoute(long routePointer, boolean followRoad) {
        route = RouteRecorder.route(routePointer);
    }

    @Implementation
    protected static void ndkResetRoute() {
        route = null;
    }

    /** A fix matched onto a route. */
    static final class Match {
        int subRoute;
        int link;
        /** The index of the link's coordinate ahead of the matched point. */
        int coord;
        NTGeoLocation location;
        /** The direction of the route there, degrees clockwise from north. */
        int direction;
        /** Metres from the fix to the route. */
        double off;
        /** Metres along the route from its start (the links' distances). */
        int along;
        int total;
    }

    /** The fix matched onto the nearest point of the route's lines. */
    static Match match(NTNvRouteResult route, NTGeoLocation fix) {
        return match(route, fix, 0, route.getSubRouteCount() - 1);
    }

    /** The fix matched onto the nearest point of the lines of the sub routes from first to last. */
    static Match match(NTNvRouteResult route, NTGeoLocation fix, int first, int last) {
        Match best = null;
        int before = 0;
        for (int s = 0; s < route.getSubRouteCount(); s++) {
            final NTNvSubRoute subRoute = route.getSubRoute(s);
            for (int l = 0; l < subRoute.getLinkCount(); l++) {
                final NTNvRouteLink link = subRoute.getLink(l);
                if (s < first || s > last) {
                    before += link.getDistance();
                    continue;
                }
                final List<NTGeoLocation> coords = link.getCoordinates();
                double length = 0;
                for (int c = 1; c < coords.size(); c++) {
                    length += metres(coords.get(c - 1), coords.get(c));
                }
                double walked = 0;
                for (int c = 1; c < coords.size(); c++) {
                    final NTGeoLocation a = coords.get(c - 1);
                    final NTGeoLocation b = coords.get(c);
                    final double[] near = nearest(a, b, fix);
                    final double t = near[0];
                    final double off = near[1];
                    final double bx = near[2];
                    final double by = near[3];
                    final double segment = Math.sqrt(bx * bx + by * by);
                    if (best == null || off < best.off) {
                        best = new Match();
                        best.subRoute = s;
                        best.link = l;
                        best.coord = c;
                        best.off = off;
                        best.location = new NTGeoLocation(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                                a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
                        best.direction = (int) Math.round((Math.toDegrees(Math.atan2(bx, by)) + 360) % 360);
                        best.along = before + (int) Math.round(length == 0 ? 0 : link.getDistance() * (walked + t * segment) / length);
                    }
                    walked += segment;
                }
                before += link.getDistance();
            }
        }
        if (best != null) {
            best.total = before;
        }
        return best;
    }

    /**
     * The fix's nearest point on the line from a to b, on a plane about a (x east, y north, metres):
     * {share of the line before it, its distance from the fix, the line's x, the line's y}.
     */
    static double[] nearest(NTGeoLocation a, NTGeoLocation b, NTGeoLocation fix) {
        final double cos = Math.cos(Math.toRadians(a.getLatitude()));
        final double bx = Math.toRadians(b.getLongitude() - a.getLongitude()) * 6371000 * cos;
        final double by = Math.toRadians(b.getLatitude() - a.getLatitude()) * 6371000;
        final double px = Math.toRadians(fix.getLongitude() - a.getLongitude()) * 6371000 * cos;
        final double py = Math.toRadians(fix.getLatitude() - a.getLatitude()) * 6371000;
        final double squared = bx * bx + by * by;
        final double t = squared == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / squared));
        return new double[] {t, Math.hypot(px - t * bx, py - t * by), bx, by};
    }

    /** Metres between two points on the sphere. */
    static double metres(NTGeoLocation a, NTGeoLocation b) {
        final double lat1 = Math.toRadians(a.getLatitude());
        final double lat2 = Math.toRadians(b.getLatitude());
        final double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        final double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
