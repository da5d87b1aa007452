package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's area for route search and the paths along a route (issue 18).
 * <p>
 * mocha/mapdealer answers one route per priority the query's "rsp1" asks ("priority:0_1_2_3"), each
 * joining its start, vias and goal ("start:LAT_LON", "via1:...", "goal:...", milliseconds of arc) in the
 * form NTOnlineRouteSearcher reads: one sub route a leg, each leg two links bent aside by a priority's own
 * amount, so that the routes differ; the priority's road kind sets the speed and the toll.
 */
final class RouteArea implements AppServer.Area {

    /** Speeds (km/h) and toll (yen/km) by priority code: default, express, free, free main road, variation. */
    private static final int[] SPEED = {60, 80, 35, 45, 55};
    private static final int[] TOLL = {20, 30, 0, 0, 10};
    private static final double[] BEND = {0.0, 0.08, -0.12, 0.15, -0.05};

    private final Data data;

    RouteArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        switch (request.path) {
            case "mocha/mapdealer":
                return mapdealer(request);
            default:
                return null;
        }
    }

    /** The "key:value" items of the query's rsp1. */
    static Map<String, String> rsp(AppServer.Request request) {
        final Map<String, String> items = new LinkedHashMap<>();
        final String rsp1 = request.param("rsp1", "");
        for (String item : rsp1.split("\\.")) {
            final int colon = item.indexOf(':');
            if (colon > 0) {
                items.put(item.substring(0, colon), item.substring(colon + 1));
            }
        }
        return items;
    }

    /** A point "LAT_LON" (several joined with ";": the first) in degrees, or null. */
    static double[] point(String value) {
        if (value == null || !value.matches("-?\\d+_-?\\d+(;.*)?")) {
            return null;
        }
        final String[] latLon = value.split(";")[0].split("_");
        return new double[]{Long.parseLong(latLon[0]) / 3600000.0, Long.parseLong(latLon[1]) / 3600000.0};
    }

    /** Metres between two points (haversine). */
    static double metres(double[] a, double[] b) {
        final double lat1 = Math.toRadians(a[0]);
        final double lat2 = Math.toRadians(b[0]);
        final double dLat = lat2 - lat1;
        final double dLon = Math.toRadians(b[1] - a[1]);
        final double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private AppServer.Answer mapdealer(AppServer.Request request) {
        final Map<String, String> items = rsp(request);
        final List<double[]> points = new ArrayList<>();
        final double[] start = point(items.get("start"));
        final double[] goal = point(items.get("goal"));
        if (start == null || goal == null) {
            return AppServer.Answer.status(400, "{\"message\":\"start and goal are needed\"}");
        }
        points.add(start);
        for (int via = 1; point(items.get("via" + via)) != null; via++) {
            points.add(point(items.get("via" + via)));
        }
        points.add(goal);
        final JsonArray routes = new JsonArray();
        int roadId = 1;
        for (String code : items.getOrDefault("priority", "0").split("_")) {
            final int priority = code.matches("[0-4]") ? Integer.parseInt(code) : 0;
            final JsonArray subRoutes = new JsonArray();
            double distance = 0;
            double time = 0;
            for (int leg = 0; leg + 1 < points.size(); leg++) {
                final double[] from = points.get(leg);
                final double[] to = points.get(leg + 1);
                // the bend: the leg's middle moved sideways by a share of the leg's length
                final double[] bend = {(from[0] + to[0]) / 2 - (to[1] - from[1]) * BEND[priority],
                        (from[1] + to[1]) / 2 + (to[0] - from[0]) * BEND[priority]};
                final JsonArray links = new JsonArray();
                for (double[][] part : new double[][][]{{from, bend}, {bend, to}}) {
                    final double metres = metres(part[0], part[1]);
                    final double seconds = metres / (SPEED[priority] / 3.6);
                    final JsonObject link = new JsonObject();
                    link.addProperty("road_id", roadId++);
                    link.addProperty("road_category", priority == 1 || priority == 0 && metres > 20000 ? 2 : 6);
                    link.addProperty("distance", Math.round(metres));
                    link.addProperty("time", Math.round(seconds));
                    final JsonArray coords = new JsonArray();
                    for (double[] at : part) {
                        final JsonArray pair = new JsonArray();
                        pair.add(at[0]);
                        pair.add(at[1]);
                        coords.add(pair);
                    }
                    link.add("coords", coords);
                    links.add(link);
                    distance += metres;
                    time += seconds;
                }
                final JsonObject subRoute = new JsonObject();
                subRoute.add("links", links);
                subRoutes.add(subRoute);
            }
            final JsonObject route = new JsonObject();
            route.addProperty("route_id", "p" + priority + "-" + Math.round(distance));
            route.addProperty("priority", priority);
            route.addProperty("distance", Math.round(distance));
            route.addProperty("time", Math.round(time));
            route.addProperty("charge", Math.round(distance / 1000 * TOLL[priority]));
            route.add("sub_routes", subRoutes);
            routes.add(route);
        }
        final JsonObject answer = new JsonObject();
        answer.add("routes", routes);
        return AppServer.Answer.json(answer.toString());
    }
}
