package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's area for route search and the paths along a route.
 * <p>
 * mocha/mapdealer answers one route per priority the query's "rsp1" asks ("priority:0_1_2_3"), each
 * joining its start, vias and goal ("start:LAT_LON", "via1:...", "goal:...", milliseconds of arc) in the
 * form NTOnlineRouteSearcher reads: one sub route a leg, each leg two links bent aside by a priority's own
 * amount, so that the routes differ; the priority's road kind sets the speed and the toll. Of the route
 * conditions in rsp1 it reads the max speeds ("ordinary_max_speed", "express_max_speed": no link is faster),
 * ETC ("etc:0": the cash fare, a quarter above the ETC fare the tolls are) and ferries ("ferry:1": a leg
 * crosses on a line of ferries.json when the roads to its port and from its other port are shorter together
 * than the leg's road; the crossing is a ferry link of the line's minutes, its fare added to the charge). A
 * point beyond Japan's roads (out at sea: latitude 20-46, longitude 122-154 hold them) gets an error answer.
 * Each road link is judged against the regulation points the map shows (mapcontents.json) that it passes within
 * 50 m, for the truck of rsp1's "car_spec" (width_height_length_weight_maxload_..., cm and kg): a height or width
 * limit the truck reaches (its figure at or over the limit) is a warning, one it comes within 20 cm of a caution
 * ("height_alert", "narrow_alert": 1 caution, 2 warning); a weight limit it reaches and a road closed to large
 * vehicles (a definedregulation point; a truck from 11 t or with a 6.5 t load) close the link ("closed": true). A
 * link without any of them has none of these fields.
 * A link the truck passes in rain gets "weather" (the server's weather-disaster judgement): the stand-in's rule is
 * that an observatory of spots.json rains its "rain" (mm) within 10 km of it, index 0 in the hour from now and
 * each next index an hour later; a link within 10 km of an observatory whose rain in the hour the truck passes
 * it (the departure, rsp1's "specify_time" or now, plus the links' times) is 50 mm or more, as disaster/prevention
 * judges an advisory, carries that rain (see rainAlong).
 * mocha/spot/list/line(/bidirectional) answers the spots of spots.json within the asked width (300 m unless
 * given) of the route's lines, nearest the line's start first, filtered by tag and category; the weather
 * paths (disaster/prevention, mocha/weather/info) read the nearest observatory of spots.json; the ETC fare
 * table is faretable.json; tts/synthesize answers an Ogg Opus stream of silence as long as the text.
 */
final class RouteArea implements AppServer.Area {

    /** Speeds (km/h) and toll (yen/km) by priority code: default, express, free, free main road, variation. */
    private static final int[] SPEED = {60, 80, 35, 45, 55};
    private static final int[] TOLL = {20, 30, 0, 0, 10};
    private static final double[] BEND = {0.0, 0.08, -0.12, 0.15, -0.05};

    private final Data data;
    /** The spots found along a line are answered in the spot search's shape (Spot: address, phone, categories ...). */
    private final SpotArea spots;

    RouteArea(Data data) {
        this.data = data;
        this.spots = new SpotArea(data);
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        switch (request.path) {
            case "mocha/mapdealer":
                return mapdealer(request);
            case "mocha/route/faretable":
                return AppServer.Answer.json(data.json("faretable.json").toString());
            case "ad/config/roadlinked":
                // an ad service: no road-linked ads to offer
                return AppServer.Answer.json("{\"items\":[]}");
            case "mocha/spot/list/line":
                return lineSpots(request);
            case "mocha/spot/list/line/bidirectional":
                return bidirectionalSpots(request);
            case "disaster/prevention":
                return disasterPrevention(request);
            case "mocha/weather/info":
                return weatherInfo(request);
            case "navilog/regist":
                return AppServer.Answer.json("{\"stored\":" + request.body.length + "}");
            case "tts/synthesize":
                return synthesize(request);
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
        for (double[] point : points) {
            // the roads the server routes on are Japan's: a point beyond them (out at sea) has no road to join
            if (point[0] < 20 || point[0] > 46 || point[1] < 122 || point[1] > 154) {
                return AppServer.Answer.status(400, "{\"message\":\"no road near " + point[0] + "," + point[1] + "\"}");
            }
        }
        final boolean etc = !"0".equals(items.get("etc"));
        final boolean ferries = "1".equals(items.get("ferry"));
        final int[] truck = truck(items.get("car_spec"));
        final JsonObject contents = data.json("mapcontents.json").getAsJsonObject();
        final JsonArray observatories = data.json("spots.json").getAsJsonObject().getAsJsonArray("weather");
        final JsonArray routes = new JsonArray();
        int roadId = 1;
        for (String code : items.getOrDefault("priority", "0").split("_")) {
            final int priority = code.matches("[0-4]") ? Integer.parseInt(code) : 0;
            final JsonArray subRoutes = new JsonArray();
            double distance = 0;
            double road = 0;
            double time = 0;
            long fares = 0;
            for (int leg = 0; leg + 1 < points.size(); leg++) {
                final double[] from = points.get(leg);
                final double[] to = points.get(leg + 1);
                // the bend: the leg's middle moved sideways by a share of the leg's length
                final double[] bend = {(from[0] + to[0]) / 2 - (to[1] - from[1]) * BEND[priority],
                        (from[1] + to[1]) / 2 + (to[0] - from[0]) * BEND[priority]};
                // a ferry's crossing: its two ports in the leg's direction, then its minutes and fare
                final double[][] ferry = ferries ? ferry(from, to) : null;
                final double[][][] parts = ferry == null ? new double[][][]{{from, bend}, {bend, to}}
                        : new double[][][]{{from, ferry[0]}, {ferry[0], ferry[1]}, {ferry[1], to}};
                final JsonArray links = new JsonArray();
                for (double[][] part : parts) {
                    final double metres = metres(part[0], part[1]);
                    final boolean crossing = ferry != null && part[0] == ferry[0];
                    final int category = crossing ? 5 : priority == 1 || priority == 0 && metres > 20000 ? 2 : 6;
                    final String maxSpeed = items.getOrDefault(category == 2 ? "express_max_speed" : "ordinary_max_speed", "0");
                    final int speed = maxSpeed.matches("[1-9]\\d{0,2}") ? Math.min(SPEED[priority], Integer.parseInt(maxSpeed)) : SPEED[priority];
                    final double seconds = crossing ? ferry[2][0] * 60 : metres / (speed / 3.6);
                    road += crossing ? 0 : metres;
                    final JsonObject link = new JsonObject();
                    link.addProperty("road_id", roadId++);
                    link.addProperty("road_category", category);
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
                    if (!crossing) {
                        regulate(link, part, truck, contents);
                    }
                    links.add(link);
                    // the route's distance and time are its links' own, so the legs add up to them
                    distance += Math.round(metres);
                    time += Math.round(seconds);
                }
                fares += ferry == null ? 0 : (long) ferry[2][1];
                final JsonObject subRoute = new JsonObject();
                subRoute.add("links", links);
                subRoutes.add(subRoute);
            }
            final JsonObject route = new JsonObject();
            // a number, as the route matcher names the route it matched; one a route and priority
            route.addProperty("route_id", String.valueOf((request.param("rsp1", "").hashCode() & 0xFFFFFFFL) * 8 + priority + 1));
            route.addProperty("priority", priority);
            route.addProperty("distance", Math.round(distance));
            route.addProperty("time", Math.round(time));
            route.addProperty("charge", Math.round(road / 1000 * TOLL[priority] * (etc ? 1 : 1.25)) + fares);
            route.add("sub_routes", subRoutes);
            rainAlong(subRoutes, departure(items, time), observatories);
            routes.add(route);
        }
        final JsonObject answer = new JsonObject();
        answer.add("routes", routes);
        return AppServer.Answer.json(answer.toString());
    }

    /** Metres from a regulation point within which a link passes it. */
    private static final double PASSES = 50;
    /** How close (cm) below a height or width limit the truck is cautioned. */
    private static final int MARGIN = 20;
    /** A large vehicle (大型車) from this gross weight (kg) or maximum load (kg). */
    private static final int LARGE_WEIGHT = 11000;
    private static final int LARGE_LOAD = 6500;

    /** rsp1's car_spec (width_height_length_weight_maxload_displacement_dangerous: cm, kg), or null. */
    private static int[] truck(String spec) {
        if (spec == null || !spec.matches("-?\\d+(_-?\\d+){4,}")) {
            return null;
        }
        final String[] parts = spec.split("_");
        final int[] truck = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            truck[i] = Integer.parseInt(parts[i]);
        }
        return truck;
    }

    /**
     * Judges a road link against the regulation points of mapcontents.json it passes (within PASSES metres of its
     * line) for the truck asked: a height or width limit the truck reaches (its figure at or over the limit) is a
     * warning ("height_alert", "narrow_alert" 2), one it comes within MARGIN cm of a caution (1); a weight limit it
     * reaches and a road closed to large vehicles (definedregulation; a truck from 11 t or a 6.5 t load) close the
     * link ("closed").
     */
    private static void regulate(JsonObject link, double[][] part, int[] truck, JsonObject contents) {
        if (truck == null) {
            return;
        }
        int height = 0;
        int narrow = 0;
        boolean closed = false;
        for (JsonElement element : contents.getAsJsonArray("roadregulation")) {
            final JsonObject point = element.getAsJsonObject();
            if (!passes(part, point)) {
                continue;
            }
            final String type = point.get("type").getAsString();
            if ("height".equals(type)) {
                height = Math.max(height, level(truck[1], Math.round(point.get("height").getAsFloat() * 100)));
            } else if ("width".equals(type)) {
                narrow = Math.max(narrow, level(truck[0], Math.round(point.get("width").getAsFloat() * 100)));
            } else if ("weight".equals(type) && truck[3] >= Math.round(point.get("weight").getAsFloat() * 1000)) {
                closed = true;
            }
        }
        for (JsonElement element : contents.getAsJsonArray("definedregulation")) {
            if (passes(part, element.getAsJsonObject()) && (truck[3] >= LARGE_WEIGHT || truck[4] >= LARGE_LOAD)) {
                closed = true;
            }
        }
        if (height > 0) {
            link.addProperty("height_alert", height);
        }
        if (narrow > 0) {
            link.addProperty("narrow_alert", narrow);
        }
        if (closed) {
            link.addProperty("closed", true);
        }
    }

    /** 2 (warning) where the truck's figure reaches the limit, 1 (caution) within MARGIN below it, else 0. */
    private static int level(int truck, int limit) {
        return truck >= limit ? 2 : truck >= limit - MARGIN ? 1 : 0;
    }

    /** Whether the line a-b passes within PASSES metres of the point (lat/lon in ms of arc). */
    private static boolean passes(double[][] part, JsonObject point) {
        final double[] at = {point.get("lat").getAsLong() / 3600000.0, point.get("lon").getAsLong() / 3600000.0};
        return metres(nearestOn(part[0], part[1], at), at) <= PASSES;
    }

    /** Within this many metres of an observatory a link is in its rain. */
    private static final double RAIN_RADIUS = 10000;
    /** The rain (mm) from which a link is a weather-disaster span, as disaster/prevention judges an advisory. */
    private static final int RAIN_ADVISORY = 50;

    /** The departure (epoch seconds) of rsp1's "specify_time": its own, or for an arrival (type 1) the route's time before it; else now. */
    private static long departure(Map<String, String> items, double routeSeconds) {
        final String time = items.get("specify_time");
        if (time == null || !time.matches("-?\\d+")) {
            return System.currentTimeMillis() / 1000;
        }
        return Long.parseLong(time) - ("1".equals(items.get("specify_type")) ? Math.round(routeSeconds) : 0);
    }

    /**
     * Marks each link that passes within RAIN_RADIUS of an observatory of spots.json while the observatory's rain
     * there is RAIN_ADVISORY mm or more: "weather" {rainfall (mm), snow, time (epoch seconds of the forecast)}. An
     * observatory's "rain" is its rain in the hour from now (index 0, which disaster/prevention reads as now) and in
     * each hour after; the truck passes it at the departure plus the links' times up to the point of the link
     * nearest to it. Of several observatories the most rain counts.
     */
    private static void rainAlong(JsonArray subRoutes, long departure, JsonArray observatories) {
        final long now = System.currentTimeMillis() / 1000;
        double elapsed = 0;
        for (JsonElement subRoute : subRoutes) {
            for (JsonElement element : subRoute.getAsJsonObject().getAsJsonArray("links")) {
                final JsonObject link = element.getAsJsonObject();
                final JsonArray coords = link.getAsJsonArray("coords");
                final double[] a = {coords.get(0).getAsJsonArray().get(0).getAsDouble(), coords.get(0).getAsJsonArray().get(1).getAsDouble()};
                final double[] b = {coords.get(1).getAsJsonArray().get(0).getAsDouble(), coords.get(1).getAsJsonArray().get(1).getAsDouble()};
                JsonObject rain = null;
                for (JsonElement observatory : observatories) {
                    final JsonObject station = observatory.getAsJsonObject();
                    final double[] at = {station.get("lat").getAsDouble(), station.get("lon").getAsDouble()};
                    final double[] foot = nearestOn(a, b, at);
                    if (metres(foot, at) > RAIN_RADIUS) {
                        continue;
                    }
                    final double length = metres(a, b);
                    final double passed = departure + elapsed + (length == 0 ? 0 : link.get("time").getAsDouble() * metres(a, foot) / length);
                    // a time already passed (a departure set a little before the search) is the hour from now
                    final int hour = (int) Math.max(0, Math.floor((passed - now) / 3600));
                    final JsonArray hours = station.getAsJsonArray("rain");
                    final int mm = hour < hours.size() ? hours.get(hour).getAsInt() : 0;
                    if (mm >= RAIN_ADVISORY && (rain == null || mm > rain.get("rainfall").getAsInt())) {
                        rain = new JsonObject();
                        rain.addProperty("rainfall", mm);
                        rain.addProperty("snow", station.get("temperature").getAsInt() <= 0);
                        rain.addProperty("time", now);
                    }
                }
                if (rain != null) {
                    link.add("weather", rain);
                }
                elapsed += link.get("time").getAsDouble();
            }
        }
    }

    /**
     * The ferry line a leg crosses on, the one that leaves the least road (to its port, from its other port), if
     * that road is shorter than the leg's: {port, other port, {minutes, fare}}; else null.
     */
    private double[][] ferry(double[] from, double[] to) {
        double[][] best = null;
        double least = metres(from, to);
        for (JsonElement line : data.json("ferries.json").getAsJsonObject().getAsJsonArray("lines")) {
            final JsonArray item = line.getAsJsonArray();
            for (int first = 1; first <= 2; first++) {
                final JsonArray port = item.get(first).getAsJsonArray();
                final JsonArray other = item.get(3 - first).getAsJsonArray();
                final double[] a = {port.get(1).getAsDouble(), port.get(2).getAsDouble()};
                final double[] b = {other.get(1).getAsDouble(), other.get(2).getAsDouble()};
                if (metres(from, a) + metres(b, to) < least) {
                    least = metres(from, a) + metres(b, to);
                    best = new double[][]{a, b, {item.get(3).getAsDouble(), item.get(4).getAsDouble()}};
                }
            }
        }
        return best;
    }

    /** The lines of a side search: each entry is {"ROAD_TYPE":[[lat,lon],...]} or {"roadType":..,"coords":[[lat,lon],...]}. */
    private static List<double[]> line(String json) {
        final List<double[]> points = new ArrayList<>();
        if (json == null) {
            return points;
        }
        for (JsonElement entry : JsonParser.parseString(json).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                if (field.getValue().isJsonArray()) {
                    for (JsonElement at : field.getValue().getAsJsonArray()) {
                        final double lat = at.getAsJsonArray().get(0).getAsDouble();
                        final double lon = at.getAsJsonArray().get(1).getAsDouble();
                        // milliseconds of arc or degrees
                        points.add(Math.abs(lat) > 1000 ? new double[]{lat / 3600000.0, lon / 3600000.0} : new double[]{lat, lon});
                    }
                }
            }
        }
        return points;
    }

    /** The spots of spots.json within width metres of the line, with their distance along it, nearest its start first. */
    private JsonObject spotsAlong(AppServer.Request request, List<double[]> line) {
        final double width = Double.parseDouble(request.param("width", "300"));
        final String tag = request.param("tag");
        final String filterTags = request.param("filterTags");
        final String category = request.param("category");
        final List<Object[]> found = new ArrayList<>();
        for (JsonElement element : data.json("spots.json").getAsJsonObject().getAsJsonArray("spots")) {
            final JsonObject spot = element.getAsJsonObject();
            final double[] at = {spot.get("lat").getAsDouble(), spot.get("lon").getAsDouble()};
            if (tag != null && !has(spot, "tags", tag.split("\\.")) || filterTags != null && !filterTags.isEmpty()
                    && !has(spot, "tags", filterTags.split("\\.")) || category != null && !category.isEmpty()
                    && !has(spot, "category", category.split("\\."))) {
                continue;
            }
            double along = 0;
            for (int i = 0; i + 1 < line.size(); i++) {
                final double[] a = line.get(i);
                final double[] b = line.get(i + 1);
                final double[] foot = nearestOn(a, b, at);
                if (metres(foot, at) <= width) {
                    found.add(new Object[]{along + metres(a, foot), spot});
                    break;
                }
                along += metres(a, b);
            }
        }
        found.sort((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
        final int limit = Integer.parseInt(request.param("limit", "20"));
        final int offset = Integer.parseInt(request.param("offset", "0"));
        final JsonArray items = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            final JsonObject item = spots.spot((JsonObject) found.get(i)[1]);
            item.addProperty("distance", Math.round((Double) found.get(i)[0]));
            items.add(item);
        }
        final JsonObject count = new JsonObject();
        count.addProperty("limit", limit);
        count.addProperty("offset", offset);
        count.addProperty("total", found.size());
        final JsonObject answer = new JsonObject();
        answer.add("count", count);
        answer.add("items", items);
        return answer;
    }

    private static boolean has(JsonObject spot, String field, String[] wanted) {
        if (!spot.has(field)) {
            return false;
        }
        for (JsonElement value : spot.getAsJsonArray(field)) {
            for (String code : wanted) {
                if (value.getAsString().startsWith(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The point of the segment a-b nearest to p (flat, in degrees scaled by the latitude). */
    private static double[] nearestOn(double[] a, double[] b, double[] p) {
        final double scale = Math.cos(Math.toRadians(a[0]));
        final double dx = (b[1] - a[1]) * scale;
        final double dy = b[0] - a[0];
        final double length = dx * dx + dy * dy;
        final double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((p[1] - a[1]) * scale * dx + (p[0] - a[0]) * dy) / length));
        return new double[]{a[0] + dy * t, a[1] + (b[1] - a[1]) * t};
    }

    private AppServer.Answer lineSpots(AppServer.Request request) {
        final JsonArray result = new JsonArray();
        result.add(spotsAlong(request, line(request.param("coords"))));
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return AppServer.Answer.json(answer.toString());
    }

    private AppServer.Answer bidirectionalSpots(AppServer.Request request) {
        final JsonObject result = new JsonObject();
        result.add("forward", spotsAlong(request, line(request.param("forward"))));
        result.add("backward", spotsAlong(request, line(request.param("backward"))));
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return AppServer.Answer.json(answer.toString());
    }

    /** The observatory of spots.json nearest to the point. */
    private JsonObject observatory(double[] at) {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : data.json("spots.json").getAsJsonObject().getAsJsonArray("weather")) {
            final JsonObject station = element.getAsJsonObject();
            final double metres = metres(at, new double[]{station.get("lat").getAsDouble(), station.get("lon").getAsDouble()});
            if (metres < best) {
                best = metres;
                nearest = station;
            }
        }
        return nearest;
    }

    /**
     * disaster/prevention?coord=LAT,LON (milliseconds of arc): the nearest observatory's rain now, an advisory (大雨注意報,
     * code 10 of the alert table) from 50 mm; times as the app reads them (yyyy-MM-dd'T'HH:mm:ssZ).
     */
    private AppServer.Answer disasterPrevention(AppServer.Request request) {
        final String[] coord = request.param("coord", "").split(",");
        if (coord.length != 2 || !coord[0].matches("-?\\d+") || !coord[1].matches("-?\\d+")) {
            return AppServer.Answer.status(400, "{\"message\":\"coord=LAT,LON is needed\"}");
        }
        final JsonObject station = observatory(new double[]{Long.parseLong(coord[0]) / 3600000.0, Long.parseLong(coord[1]) / 3600000.0});
        final String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date());
        final int rain = station.getAsJsonArray("rain").get(0).getAsInt();
        final JsonObject alert = new JsonObject();
        final JsonArray items = new JsonArray();
        if (rain >= 50) {
            final JsonObject item = new JsonObject();
            item.addProperty("time", now);
            final JsonArray advisory = new JsonArray();
            final JsonObject issue = new JsonObject();
            issue.addProperty("code", "10");
            issue.addProperty("name", "大雨注意報 " + station.get("name").getAsString());
            advisory.add(issue);
            item.add("advisory", advisory);
            item.add("warning", new JsonArray());
            item.add("emergency_warning", new JsonArray());
            items.add(item);
        }
        alert.add("items", items);
        final JsonObject precipitation = new JsonObject();
        precipitation.addProperty("volume", rain);
        precipitation.addProperty("time", now);
        precipitation.addProperty("isSnowy", station.get("temperature").getAsInt() <= 0);
        final JsonObject prevention = new JsonObject();
        prevention.add("precipitation", precipitation);
        final JsonObject answer = new JsonObject();
        answer.add("alert", alert);
        answer.add("disasterPrevention", prevention);
        return AppServer.Answer.json(answer.toString());
    }

    /** mocha/weather/info?alert=..&rain=..&daily=..&weekly=.. (points "lat,lon" joined by "|"): per point, its nearest observatory's weather. */
    private AppServer.Answer weatherInfo(AppServer.Request request) {
        final JsonObject answer = new JsonObject();
        for (String part : new String[]{"alert", "rain", "daily", "weekly"}) {
            final String points = request.param(part);
            if (points == null || points.isEmpty()) {
                continue;
            }
            final JsonArray list = new JsonArray();
            for (String point : points.split("\\|")) {
                final String[] latLon = point.split(",");
                final JsonObject station = observatory(new double[]{Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1])});
                final JsonObject item = new JsonObject();
                item.addProperty("lat", Double.parseDouble(latLon[0]));
                item.addProperty("lon", Double.parseDouble(latLon[1]));
                item.addProperty("observatory", station.get("code").getAsString());
                item.addProperty("temperature", station.get("temperature").getAsInt());
                item.add("codes", station.get("codes"));
                item.add("rain", station.get("rain"));
                list.add(item);
            }
            answer.add(part, list);
        }
        return AppServer.Answer.json(answer.toString());
    }

    /**
     * tts/synthesize?text=..: an Ogg Opus stream (RFC 7845) of silence as long as the text takes to
     * speak at about 8 characters a second, so that a longer phrase plays longer.
     */
    private AppServer.Answer synthesize(AppServer.Request request) {
        final String text = request.param("text", "");
        if (text.isEmpty()) {
            return AppServer.Answer.status(400, "{\"message\":\"text is needed\"}");
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] head = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd', 1, 1, 0x38, 1, (byte) 0x80, (byte) 0xBB, 0, 0, 0, 0, 0};
        final byte[] tags = {'O', 'p', 'u', 's', 'T', 'a', 'g', 's', 4, 0, 0, 0, 's', 't', 'u', 'b', 0, 0, 0, 0};
        oggPage(out, 2, 0, 0, new byte[][]{head});
        oggPage(out, 0, 0, 1, new byte[][]{tags});
        // 20 ms frames, one byte each: CELT fullband 20 ms, mono, one empty frame (silence); at most 250 a page
        final int frames = Math.max(5, text.length() * 125 / 20);
        for (int page = 0; page * 250 < frames; page++) {
            final int count = Math.min(250, frames - page * 250);
            final byte[][] packets = new byte[count][];
            java.util.Arrays.fill(packets, new byte[]{(byte) 0xF8});
            final boolean last = (page + 1) * 250 >= frames;
            oggPage(out, last ? 4 : 0, 312 + (page * 250L + count) * 960, 2 + page, packets);
        }
        return new AppServer.Answer(200, "audio/ogg", out.toByteArray());
    }

    private static void oggPage(ByteArrayOutputStream out, int flags, long granule, int sequence, byte[][] packets) {
        final ByteArrayOutputStream page = new ByteArrayOutputStream();
        page.writeBytes(new byte[]{'O', 'g', 'g', 'S', 0, (byte) flags});
        for (int i = 0; i < 8; i++) {
            page.write((int) (granule >>> (8 * i)));
        }
        page.writeBytes(new byte[]{0x52, 0x54, 0x53, 0x01}); // stream serial
        for (int i = 0; i < 4; i++) {
            page.write(sequence >>> (8 * i));
        }
        page.writeBytes(new byte[4]); // checksum, set below
        final ByteArrayOutputStream lacing = new ByteArrayOutputStream();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] packet : packets) {
            int left = packet.length;
            for (; left >= 255; left -= 255) {
                lacing.write(255);
            }
            lacing.write(left);
            body.writeBytes(packet);
        }
        page.write(lacing.size());
        page.writeBytes(lacing.toByteArray());
        page.writeBytes(body.toByteArray());
        final byte[] bytes = page.toByteArray();
        final long crc = oggCrc(bytes);
        for (int i = 0; i < 4; i++) {
            bytes[22 + i] = (byte) (crc >>> (8 * i));
        }
        out.writeBytes(bytes);
    }

    /** Ogg's CRC-32 (polynomial 0x04C11DB7, not reflected, no final xor). */
    private static long oggCrc(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc & 0xFFFFFFFFL;
    }
}
