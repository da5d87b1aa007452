package standin;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.location.NTDeadReckoningResult;
import com.sysazo.components.positioning2.location.NTMapMatchCondition;
import com.sysazo.components.positioning2.location.NTMapMatchResult;
import com.sysazo.components.positioning2.location.NTPositioningRoadType;
import com.sysazo.components.positioning2.location.NTPositioningRoute;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionData;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionResultSet;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTNvSubRoute;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Plain stand-in for positioning 2's native map matching (NTNvMapMatch, README "Native engine stand-in"),
 * registered for every Robolectric run in robolectric.properties. The engine is not rebuilt: its meshes are the
 * second-level meshes (JIS X 0410, e.g. 533946) the position lies in (required), the 2×2 block nearest it
 * (around) and those the route set passes (on route); a mesh's data, read from the cache whose handle it was
 * created with ({@link MeshCache}), is the server's road links of that mesh, one a line:
 * {@code link roadType fromLat fromLon toLat toLon} (ms of arc, the road type as NTRoadLinkPositionData's).
 * A position within {@link #ON_LINK} metres of a link is matched onto its nearest point (on link, the link's
 * mesh and id, its heading the way the vehicle goes); else there is no match result, as with no map data. While
 * the route match handed back is on the route set, the route's road holds: no match result (the route's links are
 * not in the map data). A road change asked (the condition's priority road kind) matches only links of that kind:
 * changed onto the nearest, or no match result (the change cannot be made).
 */
@Implements(className = "com.sysazo.components.positioning2.location.NTNvMapMatch")
public class RoadMatch {

    static final int ON_LINK = 50;
    /** A second-level mesh's height and width, ms of arc (5' and 7.5'). */
    private static final int HEIGHT = 300000;
    private static final int WIDTH = 450000;

    private long cache;
    private NTNvRouteResult route;
    private boolean onRoute;

    /** The second-level mesh code of a point (ms of arc). */
    static long mesh(int latitude, int longitude) {
        final int lat = latitude / HEIGHT;
        final int lon = longitude / WIDTH;
        return (lat / 8) * 10000L + (lon / 8 - 100) * 100L + (lat % 8) * 10L + lon % 8;
    }

    @Implementation
    protected void ndkCreate(String filePath, long ramusize) {
        cache = ramusize;
    }

    @Implementation
    protected String ndkGetMFormatVersion() {
        final byte[] version = MeshCache.read(cache, "version");
        return version == null ? null : new String(version, StandardCharsets.UTF_8);
    }

    @Implementation
    protected boolean ndkGetRequiredMeshIds(int latitude, int longitude, long[] ids) {
        ids[0] = mesh(latitude, longitude);
        return true;
    }

    @Implementation
    protected boolean ndkGetAroundMeshIds(int latitude, int longitude, long[] ids) {
        for (int i = 0; i < 4; i++) {
            ids[i] = mesh(latitude + (i < 2 ? -HEIGHT : HEIGHT) / 2, longitude + (i % 2 == 0 ? -WIDTH : WIDTH) / 2);
        }
        return true;
    }

    @Implementation
    protected void ndkSetRoute(NTPositioningRoute positioningRoute) {
        route = RouteRecorder.route(ReflectionHelpers.<Long>callInstanceMethod(positioningRoute, "getRoutePointer"));
    }

    @Implementation
    protected void ndkDeleteRoute() {
        route = null;
    }

    @Implementation
    protected void ndkSetRouteMatchResult(NTRouteMatchResult result) {
        onRoute = result.getOnRouteState() == NTRouteMatchResult.ONROUTE_STATE.ONROUTE;
    }

    @Implementation
    protected boolean ndkGetOnRouteMeshIds(long[] ids) {
        int count = 0;
        for (int s = 0; route != null && s < route.getSubRouteCount(); s++) {
            final NTNvSubRoute subRoute = route.getSubRoute(s);
            for (int l = 0; l < subRoute.getLinkCount(); l++) {
                for (NTGeoLocation point : subRoute.getLink(l).getCoordinates()) {
                    final long mesh = mesh(point.getLatitudeMillSec(), point.getLongitudeMillSec());
                    if (count < ids.length && Arrays.stream(ids, 0, count).noneMatch(id -> id == mesh)) {
                        ids[count++] = mesh;
                    }
                }
            }
        }
        return count > 0;
    }

    @Implementation
    protected NTMapMatchResult ndkCreateMapMatchResult(NTDeadReckoningResult deadReckoning, NTMapMatchCondition condition) {
        final NTGeoLocation at = deadReckoning == null ? null : deadReckoning.getLocation();
        final long mesh = at == null ? 0 : mesh(at.getLatitudeMillSec(), at.getLongitudeMillSec());
        final byte[] data = MeshCache.read(cache, Long.toString(mesh));
        if (data == null || route != null && onRoute) {
            return null;
        }
        String[] best = null;
        double bestOff = ON_LINK;
        double bestT = 0;
        double bestX = 0;
        double bestY = 0;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            final String[] link = line.trim().split(" ");
            if (link.length < 6 || condition != null
                    && NTPositioningRoadType.convert(Integer.parseInt(link[1])) != condition.getPriorityRoadType()) {
                continue;
            }
            final double[] near = RouteMatching.nearest(
                    new NTGeoLocation(Integer.parseInt(link[2]), Integer.parseInt(link[3])),
                    new NTGeoLocation(Integer.parseInt(link[4]), Integer.parseInt(link[5])), at);
            if (near[1] <= bestOff) {
                best = link;
                bestOff = near[1];
                bestT = near[0];
                bestX = near[2];
                bestY = near[3];
            }
        }
        if (best == null) {
            return null;
        }
        final int fromLat = Integer.parseInt(best[2]);
        final int fromLon = Integer.parseInt(best[3]);
        final int latitude = (int) Math.round(fromLat + bestT * (Integer.parseInt(best[4]) - fromLat));
        final int longitude = (int) Math.round(fromLon + bestT * (Integer.parseInt(best[5]) - fromLon));
        // the link's heading, turned round when the vehicle heads against it (0.1 degree)
        double heading = (Math.toDegrees(Math.atan2(bestX, bestY)) + 360) % 360;
        final float going = deadReckoning.getDirection();
        if (going != NTDeadReckoningResult.INVAlID_DATA && Math.abs(((going - heading) % 360 + 540) % 360 - 180) > 90) {
            heading = (heading + 180) % 360;
        }
        final int direction = (int) Math.round(heading * 10) % 3600;
        final int length = (int) Math.round(Math.hypot(bestX, bestY));
        final int roadType = Integer.parseInt(best[1]);
        final NTRoadLinkPositionData.Builder position = new NTRoadLinkPositionData.Builder();
        ReflectionHelpers.setField(position, "latitude", latitude);
        ReflectionHelpers.setField(position, "longitude", longitude);
        ReflectionHelpers.setField(position, "direction", direction);
        ReflectionHelpers.setField(position, "altitude", deadReckoning.getAltitude());
        ReflectionHelpers.setField(position, "matchingMeshId", mesh);
        ReflectionHelpers.setField(position, "matchingLinkId", Long.parseLong(best[0]));
        ReflectionHelpers.setField(position, "roadType", roadType);
        ReflectionHelpers.setField(position, "rawRoadType", roadType);
        ReflectionHelpers.setField(position, "linkTollType", roadType <= 2 ? 1 : 0);
        ReflectionHelpers.setField(position, "linkCarOnly", roadType <= 2);
        ReflectionHelpers.setField(position, "distFromRoadLinkStartNode", (int) Math.round(bestT * length));
        ReflectionHelpers.setField(position, "distToRoadLinkEndNode", (int) Math.round((1 - bestT) * length));
        final LinkedList<NTRoadLinkPositionData> positions = new LinkedList<>();
        positions.add(ReflectionHelpers.callConstructor(NTRoadLinkPositionData.class,
                ClassParameter.from(NTRoadLinkPositionData.Builder.class, position)));
        final NTMapMatchResult.Builder result = new NTMapMatchResult.Builder();
        ReflectionHelpers.setField(result, "onLinkState", NTMapMatchResult.ONLINK_STATE.ON_LINK.VALUE);
        ReflectionHelpers.setField(result, "latitude", latitude);
        ReflectionHelpers.setField(result, "longitude", longitude);
        ReflectionHelpers.setField(result, "direction", direction);
        ReflectionHelpers.setField(result, "changeRoadResult",
                (condition == null ? NTMapMatchResult.CHANGE_ROAD_RESULT.NONE : NTMapMatchResult.CHANGE_ROAD_RESULT.SUCCESS).VALUE);
        ReflectionHelpers.setField(result, "condition", condition);
        final LinkedList<NTRoadLinkPositionResultSet> sets = ReflectionHelpers.getField(result, "linkPositionSetList");
        sets.add(new NTRoadLinkPositionResultSet(positions, 0));
        return ReflectionHelpers.callConstructor(NTMapMatchResult.class,
                ClassParameter.from(NTMapMatchResult.Builder.class, result));
    }
}
