package standin;

import com.sysazo.components.positioning.location.NTNvPositioning;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.sensor.gps.NTGPSData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain stand-in for the native positioning engine (README "Native engine stand-in"), registered for
 * every Robolectric run in robolectric.properties. The engine is not rebuilt: a GPS fix is taken as
 * the position where it was measured (no map matching to roads, no dead reckoning), heading and altitude as
 * the fix gives them. While navigation has handed a route to the route matching ({@link RouteMatching}), the
 * fix is matched onto it: the result carries the route match (route, on/near/off route, the sub route, link
 * and coordinate reached, the distance left to the goal), and a fix on the route is placed on it, heading
 * along it. Its other natives keep the instrumented defaults.
 */
@Implements(NTNvPositioning.class)
public class PositioningEngine {

    @Implementation
    protected boolean ndkPositioningSetGPSData(String versionInfo, NTPositioningData result, byte[] mfVersionInfo,
            String[] magneticEventKeys, int magneticEventSize, String[] freeGraphKeys, int freeGraphSize,
            String[] graphTypeKeys, int graphTypeSize) {
        NTGPSData fix = result.getOrgGpsData();
        if (fix == null || fix.getLocation() == null) {
            return false;
        }
        result.setLatitude(fix.getLocation().getLatitudeMillSec());
        result.setLongitude(fix.getLocation().getLongitudeMillSec());
        result.setDirection(Math.round(fix.getBearing()));
        result.setAltitude((int) Math.round(fix.getAltitude()));
        final NTNvRouteResult route = RouteMatching.route;
        final RouteMatching.Match match = route == null ? null : RouteMatching.match(route, fix.getLocation());
        if (match != null) {
            final NTRouteMatchResult matched = new NTRouteMatchResult();
            matched.setIsValidRouteMatchResult(true);
            matched.setRouteId(route.getRouteID().matches("\\d{1,18}") ? Long.parseLong(route.getRouteID()) : 0);
            matched.setOnRouteState(match.off <= RouteMatching.ON_ROUTE ? 0 : match.off <= RouteMatching.NEAR_ROUTE ? 2 : 3);
            matched.setRoutePosition(match.subRoute, match.link, match.coord);
            matched.setLocation(match.location.getLatitudeMillSec(), match.location.getLongitudeMillSec());
            matched.setDirection(match.direction);
            matched.setRemainDistance(match.total - match.along, 0);
            matched.setDiffDistance((int) Math.round(match.off));
            matched.setSystemTime(System.currentTimeMillis());
            result.setRouteMatchResult(matched);
            if (match.off <= RouteMatching.ON_ROUTE) {
                result.setLatitude(match.location.getLatitudeMillSec());
                result.setLongitude(match.location.getLongitudeMillSec());
                result.setDirection(match.direction);
            }
        }
        return true;
    }
}
