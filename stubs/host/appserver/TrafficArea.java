/*
 * Answers the truck app's traffic, map-content, live-camera, traffic-map and break-spot requests
 * from two JSON documents, traffic.json and mapcontents.json, which the constructor loads into
 * fields and every later answer reads from. answer picks a handler by the request path: break-spot
 * paths are answered under any base, the turn-restriction content only under the turn_restriction
 * base, and the rest only under android_truck; any other request gets null. Most jam answers go
 * through jams, which rebuilds the roads' jams into the app's shape and filters them by the
 * request's parameters before a caller's test, paging or counting is applied. Distances come from
 * metres, a flat approximation over coordinates in milliseconds of arc. Map contents are picked by
 * the box that mesh derives from a six-digit mesh code.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The server stand-in's area for traffic, road patrols, live cameras, the weather map and the map's
 * contents, answered from data/traffic.json: areas and roads with their jams (a jam's length
 * is the distance between its ends), patrols by weekday, live cameras (their pictures are small images
 * drawn here in a colour of the camera's id). Coordinates are in milliseconds of arc, as the app sends.
 */
final class TrafficArea implements AppServer.Area {

    private final JsonObject traffic;
    private final JsonObject contents;

    TrafficArea(Data data) {
        this.traffic = data.json("traffic.json").getAsJsonObject();
        this.contents = data.json("mapcontents.json").getAsJsonObject();
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        if ("turn_restriction".equals(request.base) && "truck/latest/content".equals(request.path)) {
            return json(inMesh(request, "turnrestriction"));
        }
        if ("breakspot/map/spot/list/comp".equals(request.path)) {
            return AppServer.Answer.bytes("application/zip", zip("file.json", breakSpots().toString().getBytes("UTF-8")));
        }
        if ("breakspot/map/spot/search".equals(request.path)) {
            return json(breakSpotSearch());
        }
        if ("breakspot/map/spot/detail".equals(request.path)) {
            return json(breakSpotDetail(request.param("breakSpotId", "")));
        }
        if (!"android_truck".equals(request.base)) {
            return null;
        }
        switch (request.path) {
            case "mocha/map/roadregulation":
                return json(inMesh(request, "roadregulation"));
            case "mocha/map/definedregulation":
                return json(inMesh(request, "definedregulation"));
            case "mocha/map/roadshape/opened":
                return json(inMesh(request, "openedroad"));
            case "mocha/map/traffic/regulation":
                return json(inMesh(request, "trafficregulation"));
            case "mocha/map/rainfall":
                return json(inMesh(request, "rainfall"));
            case "map/passable/route":
                return json(inMesh(request, "passableroute"));
            case "map/passable/route/meta": {
                final JsonObject meta = new JsonObject();
                meta.addProperty("serial", java.time.LocalDateTime.now().withMinute(0).withSecond(0).withNano(0).toString());
                meta.addProperty("cells", contents.getAsJsonArray("passableroute").size());
                return json(meta);
            }
            case "disaster/alerttable":
                return json(traffic.get("alertTable"));
            case "mocha/map/snow":
                return json(contents.get("snow"));
            case "mocha/map/typhoon": {
                final JsonObject answer = new JsonObject();
                answer.add("typhoons", contents.get("typhoons"));
                return json(answer);
            }
            case "mocha/map/traffic/jam":
                return json(jamsInMesh(request));
            case "mocha/traffic/area/tree":
                return json(areaTree(request));
            case "mocha/traffic/area/count":
                return json(areaCount(request));
            case "mocha/traffic/count/road":
                return json(roadCount(request));
            case "mocha/traffic/list":
                return json(trafficList(request));
            case "mocha/traffic/area/list":
                return json(around(request));
            case "mocha/traffic/patrol/list":
                return json(patrols(request));
            case "mocha/traffic/livecam/count/area":
                return json(cameraAreas(request));
            case "mocha/traffic/livecam/list":
                return json(cameras(request, camera -> matches(request, camera)));
            case "mocha/traffic/livecam":
                return json(cameras(request, camera -> str(camera, "id").equals(request.param("id"))));
            case "mocha/map/deformation/image":
                return AppServer.Answer.bytes("application/zip", trafficMapDownload());
            case "mocha/map/deformation/traffic/area":
                return json(trafficMapArea(request));
            case "mocha/map/deformation/traffic/state":
                return json(trafficMapState(request));
            case "traffic/map/mylocation":
                return json(myLocation(request));
            case "mocha/traffic/livecam/image":
                return AppServer.Answer.bytes("image/png", picture(request.param("id", "")));
            default:
                return null;
        }
    }

    // ---- the map's contents, by the second-level mesh (JIS X 0410, e.g. 533945) the map asks for

    /** The items of the kind whose point lies in the request's mesh, with the time of the answer. */
    private JsonObject inMesh(AppServer.Request request, String kind) {
        final double[] box = mesh(request.param("mesh", ""));
        final JsonArray items = new JsonArray();
        for (JsonElement item : contents.getAsJsonArray(kind)) {
            if (in(box, num(item, "lat"), num(item, "lon"))) {
                items.add(item);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("time", System.currentTimeMillis());
        answer.add("items", items);
        return answer;
    }

    /** The jams of traffic.json that begin in the request's mesh. */
    private JsonObject jamsInMesh(AppServer.Request request) {
        final double[] box = mesh(request.param("mesh", ""));
        final JsonArray items = new JsonArray();
        for (JsonObject jam : jams(request, jam -> true)) {
            final JsonObject from = jam.getAsJsonObject("from").getAsJsonObject("coord");
            if (in(box, num(from, "lat"), num(from, "lon"))) {
                items.add(jam);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("time", System.currentTimeMillis());
        answer.add("items", items);
        return answer;
    }

    /** A mesh code's box in ms of arc {south, west, north, east}; an unreadable code covers nothing. */
    static double[] mesh(String code) {
        if (!code.matches("\\d{6}")) {
            return new double[] {0, 0, 0, 0};
        }
        final int la = Integer.parseInt(code.substring(0, 2)) * 8 + (code.charAt(4) - '0');
        final int lo = (Integer.parseInt(code.substring(2, 4)) + 100) * 8 + (code.charAt(5) - '0');
        final double ms = 3600000;
        return new double[] {la / 12.0 * ms, lo / 8.0 * ms, (la + 1) / 12.0 * ms, (lo + 1) / 8.0 * ms};
    }

    static boolean in(double[] box, double lat, double lon) {
        return lat >= box[0] && lat < box[2] && lon >= box[1] && lon < box[3];
    }

    // ---- areas and jams

    /**
     * level=area (the highway tab): the highway areas in the app's codes (TrafficRoadDefine), the nationwide
     * one (no roads of its own) with the regions as its children; level=prefectural: the prefectures.
     */
    private JsonObject areaTree(AppServer.Request request) {
        final JsonArray items = new JsonArray();
        if ("area".equals(request.param("level"))) {
            for (JsonElement highwayArea : traffic.getAsJsonArray("highwayAreas")) {
                final JsonObject item = area(str(highwayArea, "code"), str(highwayArea, "name"));
                if (!highwayArea.getAsJsonObject().has("roads")) {
                    final JsonArray children = new JsonArray();
                    for (JsonElement region : traffic.getAsJsonArray("regions")) {
                        children.add(area(str(region, "code"), str(region, "name")));
                    }
                    item.add("children", children);
                }
                items.add(item);
            }
        } else {
            for (JsonElement prefecture : traffic.getAsJsonArray("prefectures")) {
                items.add(area(str(prefecture, "code"), str(prefecture, "name")));
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /**
     * The jams within radius (m) of coord, counted by their code as the my-area page reads it (congestion
     * 3 jam, 2 busy; else the regulation's or cause's), highway and local apart.
     */
    private JsonObject areaCount(AppServer.Request request) {
        final JsonObject result = new JsonObject();
        for (String type : new String[] {"highway", "local"}) {
            final JsonArray items = new JsonArray();
            for (JsonObject jam : jams(request, jam -> type.equals(str(jam, "type")))) {
                final JsonObject code = jam.getAsJsonObject(jam.has("congestion") ? "congestion" : jam.has("regulation") ? "regulation" : "cause");
                JsonObject item = null;
                for (JsonElement counted : items) {
                    if (str(counted, "code").equals(str(code, "code"))) {
                        item = counted.getAsJsonObject();
                    }
                }
                if (item == null) {
                    item = area(str(code, "code"), str(code, "name"));
                    item.addProperty("count", 0);
                    item.addProperty("type", type);
                    items.add(item);
                }
                item.addProperty("count", item.get("count").getAsInt() + 1);
            }
            final JsonObject typed = new JsonObject();
            typed.add("items", items);
            result.add(type, typed);
        }
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** The jams of the area and road type, counted by road. */
    private JsonObject roadCount(AppServer.Request request) {
        final JsonArray items = new JsonArray();
        for (JsonElement road : traffic.getAsJsonArray("roads")) {
            final String name = str(road, "name");
            final int count = jams(request, jam -> name.equals(str(jam, "road"))).size();
            if (count > 0) {
                final JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.addProperty("count", count);
                items.add(item);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** The jams of the area, road type, road name or path code, a page of them. */
    private JsonObject trafficList(AppServer.Request request) {
        final List<JsonObject> found = jams(request, jam -> true);
        final int offset = Integer.parseInt(request.param("offset", "0"));
        final int limit = Integer.parseInt(request.param("limit", "20"));
        final JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            items.add(found.get(i));
        }
        final JsonObject answer = new JsonObject();
        answer.add("count", count(offset, limit, found.size()));
        answer.add("items", items);
        return answer;
    }

    /** The jams around coord within radius, highway and local apart, with their count by road. */
    private JsonObject around(AppServer.Request request) {
        final JsonObject result = new JsonObject();
        for (String type : new String[] {"highway", "local"}) {
            final List<JsonObject> found = jams(request, jam -> type.equals(str(jam, "type")));
            final JsonArray items = new JsonArray();
            final JsonArray roadCount = new JsonArray();
            for (JsonObject jam : found) {
                items.add(jam);
                final String road = jam.get("road_name").getAsString();
                JsonObject counted = null;
                for (JsonElement c : roadCount) {
                    if (road.equals(str(c, "roadName"))) {
                        counted = c.getAsJsonObject();
                    }
                }
                if (counted == null) {
                    counted = new JsonObject();
                    counted.addProperty("roadName", road);
                    counted.addProperty("count", 0);
                    roadCount.add(counted);
                }
                counted.addProperty("count", counted.get("count").getAsInt() + 1);
            }
            final JsonObject typed = new JsonObject();
            typed.add("count", count(0, found.size(), found.size()));
            typed.add("roadCount", roadCount);
            typed.add("items", items);
            result.add(type, typed);
        }
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /**
     * Every jam of the data as the app reads it (TrafficInfo), filtered by the request's road-type, area
     * (a region or a prefecture), road-name, path-code, coord with radius and min-jam (m), then by test.
     */
    private List<JsonObject> jams(AppServer.Request request, Predicate<JsonObject> test) {
        final List<JsonObject> found = new ArrayList<>();
        final String type = request.param("road-type");
        final String area = request.param("area");
        final int minJam = Integer.parseInt(request.param("min-jam", "0"));
        for (JsonElement roadElement : traffic.getAsJsonArray("roads")) {
            final JsonObject road = roadElement.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(str(road, "type"))
                    || area != null && !area.isEmpty() && !inArea(area, str(road, "area")) && !onHighwayArea(area, str(road, "name"))
                    || request.param("road-name") != null && !request.param("road-name").equals(str(road, "name"))) {
                continue;
            }
            for (JsonElement jamElement : road.getAsJsonArray("jams")) {
                final JsonObject jam = jamElement.getAsJsonObject();
                final int distance = (int) metres(num(jam, "fromLat"), num(jam, "fromLon"), num(jam, "toLat"), num(jam, "toLon"));
                if (distance < minJam || !near(request, num(jam, "fromLat"), num(jam, "fromLon"))
                        || request.param("path-code") != null && !request.param("path-code").equals(str(jam, "path"))) {
                    continue;
                }
                final JsonObject info = new JsonObject();
                info.addProperty("road_name", str(road, "name"));
                info.addProperty("road", str(road, "name"));
                info.addProperty("type", str(road, "type"));
                info.addProperty("area", str(road, "area"));
                info.add("from", point(str(jam, "from"), num(jam, "fromLat"), num(jam, "fromLon")));
                info.add("to", point(str(jam, "to"), num(jam, "toLat"), num(jam, "toLon")));
                for (String kind : new String[] {"congestion", "cause", "regulation"}) {
                    if (jam.has(kind)) {
                        final JsonObject code = new JsonObject();
                        code.addProperty("code", str(jam, kind));
                        code.addProperty("name", codeName(kind, str(jam, kind)));
                        info.add(kind, code);
                    }
                }
                info.addProperty("direction", str(jam, "direction"));
                info.addProperty("time", jam.get("time").getAsInt());
                info.addProperty("distance", distance);
                final JsonArray paths = new JsonArray();
                paths.add(str(jam, "path"));
                info.add("path_codes", paths);
                if (test.test(info)) {
                    found.add(info);
                }
            }
        }
        return found;
    }

    private static String codeName(String kind, String code) {
        switch (kind) {
            case "congestion":
                return "3".equals(code) ? "渋滞" : "混雑";
            case "cause":
                return "事故";
            default:
                return "通行止";
        }
    }

    private boolean inArea(String area, String prefecture) {
        if (area.equals(prefecture)) {
            return true;
        }
        for (JsonElement region : traffic.getAsJsonArray("regions")) {
            if (area.equals(str(region, "code"))
                    && region.getAsJsonObject().getAsJsonArray("prefectures").contains(new com.google.gson.JsonPrimitive(prefecture))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the road is one of the highway area's of that code (01 首都高速, ...). */
    private boolean onHighwayArea(String area, String road) {
        for (JsonElement highwayArea : traffic.getAsJsonArray("highwayAreas")) {
            if (area.equals(str(highwayArea, "code")) && highwayArea.getAsJsonObject().has("roads")
                    && highwayArea.getAsJsonObject().getAsJsonArray("roads").contains(new com.google.gson.JsonPrimitive(road))) {
                return true;
            }
        }
        return false;
    }

    // ---- road patrols

    /** The patrols of the date's weekday in the prefecture given by address, or by the prefecture nearest coord. */
    private JsonObject patrols(AppServer.Request request) {
        final LocalDate date = LocalDate.parse(request.param("date", LocalDate.now().toString()));
        String area = request.param("address");
        if (area == null && request.param("coord") != null) {
            area = nearestPrefecture(request.param("coord"));
        }
        final JsonArray items = new JsonArray();
        for (JsonElement patrol : traffic.getAsJsonArray("patrols")) {
            final JsonObject p = patrol.getAsJsonObject();
            if (str(p, "area").equals(area)
                    && p.getAsJsonArray("weekdays").contains(new com.google.gson.JsonPrimitive(date.getDayOfWeek().getValue()))) {
                final JsonObject item = p.deepCopy();
                item.remove("area");
                item.remove("weekdays");
                items.add(item);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.addProperty("cityCode", area == null ? -1 : Integer.parseInt(area));
        answer.add("items", items);
        return answer;
    }

    private String nearestPrefecture(String coord) {
        final String[] at = coord.split(",");
        final double lat = Double.parseDouble(at[0]);
        final double lon = Double.parseDouble(at[1]);
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement prefecture : traffic.getAsJsonArray("prefectures")) {
            final double d = metres(lat, lon, num(prefecture, "lat"), num(prefecture, "lon"));
            if (d < best) {
                best = d;
                nearest = str(prefecture, "code");
            }
        }
        return nearest;
    }

    // ---- live cameras

    /** The prefectures (level=prefectural) or regions having cameras of the road type, with their counts. */
    private JsonObject cameraAreas(AppServer.Request request) {
        final String type = request.param("road-type");
        final JsonArray items = new JsonArray();
        final boolean regions = !"prefectural".equals(request.param("level"));
        for (JsonElement a : traffic.getAsJsonArray(regions ? "regions" : "prefectures")) {
            final String code = str(a, "code");
            int count = 0;
            for (JsonElement camera : traffic.getAsJsonArray("livecams")) {
                if ((type == null || type.equals(str(camera, "type"))) && inArea(code, str(camera, "area"))) {
                    count++;
                }
            }
            if (count >= Integer.parseInt(request.param("min-count", "0")) && count > 0) {
                final JsonObject area = area(code, str(a, "name"));
                area.addProperty("level", regions ? "regions" : "prefectural");
                final JsonObject item = new JsonObject();
                item.add("area", area);
                item.addProperty("count", count);
                items.add(item);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private boolean matches(AppServer.Request request, JsonObject camera) {
        final String type = request.param("road-type");
        final String area = request.param("area");
        return (type == null || type.equals(str(camera, "type")))
                && (area == null || inArea(area, str(camera, "area")))
                && near(request, num(camera, "lat"), num(camera, "lon"));
    }

    /** The cameras passing test, a page of them, each with its picture's address on this server. */
    private JsonObject cameras(AppServer.Request request, Predicate<JsonObject> test) {
        final String host = request.headers.containsKey("Host") ? request.headers.get("Host").get(0) : AppServer.HOST + ":" + AppServer.PORT;
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement c : traffic.getAsJsonArray("livecams")) {
            final JsonObject camera = c.getAsJsonObject();
            if (!test.test(camera)) {
                continue;
            }
            final JsonObject item = new JsonObject();
            item.addProperty("id", str(camera, "id"));
            item.addProperty("name", str(camera, "name"));
            item.addProperty("road", str(camera, "road"));
            item.addProperty("road_type", str(camera, "type"));
            item.addProperty("location", str(camera, "location"));
            item.addProperty("office", str(camera, "office"));
            final JsonObject coord = new JsonObject();
            coord.addProperty("lat", camera.get("lat").getAsInt());
            coord.addProperty("lon", camera.get("lon").getAsInt());
            item.add("coord", coord);
            final JsonObject image = new JsonObject();
            final String picture = "http://" + host + "/android_truck/mocha/traffic/livecam/image?id=" + str(camera, "id");
            image.addProperty("thumbnailPath", picture);
            image.addProperty("standardPath", picture);
            final JsonArray images = new JsonArray();
            images.add(image);
            item.add("images", images);
            final JsonArray areas = new JsonArray();
            final JsonObject prefecture = prefecture(str(camera, "area"));
            areas.add(area(str(prefecture, "code"), str(prefecture, "name")));
            item.add("area", areas);
            found.add(item);
        }
        final int offset = Integer.parseInt(request.param("offset", "0"));
        final int limit = Integer.parseInt(request.param("limit", "20"));
        final JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            items.add(found.get(i));
        }
        final JsonObject answer = new JsonObject();
        answer.add("count", count(offset, limit, found.size()));
        answer.add("items", items);
        return answer;
    }

    /** A camera's picture: a small image in a colour of its id. */
    private static byte[] picture(String id) throws IOException {
        final BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        final java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- the traffic map (a deformed map of each area's roads)

    /**
     * The map download: VERSION, color.json, config.json and each area's drawing (its roads' lines by path code,
     * an IC circle at each line's start, numbered as the app looks it up: the path code times 100) with its map
     * tiles (the area's roads in grey on its background, 256 px each, named by the config's image_path).
     */
    private byte[] trafficMapDownload() throws IOException {
        final JsonObject map = traffic.getAsJsonObject("trafficMap");
        final JsonObject color = new JsonObject();
        color.add("color", map.get("colors"));
        final JsonArray config = new JsonArray();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            entry(zip, "VERSION", str(map, "serial") + "\n");
            entry(zip, "color.json", color.toString());
            for (JsonElement a : map.getAsJsonArray("areas")) {
                final JsonObject area = a.getAsJsonObject().deepCopy();
                final JsonObject draw = new JsonObject();
                draw.add("circle_attr", parse("{\"r\":\"4\",\"opacity\":\"1\",\"stroke\":\"#333333\"}"));
                final JsonArray circles = new JsonArray();
                for (JsonElement line : area.getAsJsonArray("lines")) {
                    circles.add(parse("{\"id\":\"" + Integer.parseInt(str(line, "id")) * 100 + "\",\"cx\":\"" + str(line, "x1")
                            + "\",\"cy\":\"" + str(line, "y1") + "\",\"fill\":\"#ffffff\",\"type\":[\"ic\"]}"));
                }
                draw.add("circle", circles);
                area.addProperty("image_path", "tile_%row%_%col%.png");
                for (int row = 0; row < Integer.parseInt(str(area, "row")); row++) {
                    for (int col = 0; col < Integer.parseInt(str(area, "col")); col++) {
                        zip.putNextEntry(new ZipEntry(str(area, "area_tag") + "/tile_" + row + "_" + col + ".png"));
                        zip.write(tile(area, row, col));
                        zip.closeEntry();
                    }
                }
                // no stroke of their own: the app draws each line in its state's colour (TrafficMapTileView.setPaint)
                draw.add("line_attr", parse("{\"stroke_width\":\"6\",\"stroke_linecap\":\"round\",\"fill\":\"none\",\"opacity\":\"1\",\"stroke\":\"none\"}"));
                draw.add("line", area.remove("lines"));
                draw.add("polyline_attr", parse("{\"stroke_width\":\"6\",\"stroke_linecap\":\"round\",\"stroke_linejoin\":\"round\",\"fill\":\"none\",\"opacity\":\"1\",\"stroke\":\"none\"}"));
                draw.add("polyline", new JsonArray());
                draw.addProperty("width", "512");
                draw.addProperty("height", "512");
                entry(zip, str(area, "area_tag") + "/draw.json", draw.toString());
                area.remove("lat");
                area.remove("lon");
                config.add(area);
            }
            final JsonObject configs = new JsonObject();
            configs.add("config", config);
            entry(zip, "config.json", configs.toString());
        }
        return bytes.toByteArray();
    }

    /** One map tile of the area: the part of its 512 px drawing at tile (row: across, col: down), its roads in grey. */
    private static byte[] tile(JsonObject area, int row, int col) throws IOException {
        final BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        final java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(str(area, "bg_color")));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.decode("#9b9b9b"));
        g.setStroke(new java.awt.BasicStroke(6, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
        g.translate(-256 * row, -256 * col);
        for (JsonElement line : area.getAsJsonArray("lines")) {
            g.drawLine((int) num(line, "x1"), (int) num(line, "y1"), (int) num(line, "x2"), (int) num(line, "y2"));
        }
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * The traffic-map area nearest the request's lat/lon (ms of arc), with its roads' path codes as ICs, the nearest
     * first: each IC at its line's start, where its path's jam begins (else at the area's centre).
     */
    private JsonObject trafficMapArea(AppServer.Request request) {
        final double lat = Double.parseDouble(request.param("lat", "0"));
        final double lon = Double.parseDouble(request.param("lon", "0"));
        JsonObject nearest = null;
        for (JsonElement a : traffic.getAsJsonObject("trafficMap").getAsJsonArray("areas")) {
            if (nearest == null || metres(lat, lon, num(a, "lat"), num(a, "lon")) < metres(lat, lon, num(nearest, "lat"), num(nearest, "lon"))) {
                nearest = a.getAsJsonObject();
            }
        }
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement line : nearest.getAsJsonArray("lines")) {
            double[] at = {num(nearest, "lat"), num(nearest, "lon")};
            for (JsonObject jam : jamsOfPath(str(line, "id"))) {
                at = new double[]{num(jam, "fromLat"), num(jam, "fromLon")};
            }
            final JsonObject ic = new JsonObject();
            ic.addProperty("path_code", str(line, "id"));
            ic.add("coord", parse("{\"lat\":" + (long) at[0] + ",\"lon\":" + (long) at[1] + "}"));
            // the area's name as the app matches it to the map's area (it holds the area tag)
            ic.add("area", area(str(nearest, "area_code"), str(nearest, "area_name") + " " + str(nearest, "area_tag")));
            ic.addProperty("distance", Math.round(metres(lat, lon, at[0], at[1])));
            found.add(ic);
        }
        found.sort((x, y) -> Long.compare(x.get("distance").getAsLong(), y.get("distance").getAsLong()));
        final JsonArray ics = new JsonArray();
        found.forEach(ics::add);
        final JsonObject result = new JsonObject();
        result.addProperty("area", str(nearest, "area_code"));
        result.add("icList", ics);
        result.addProperty("lat", str(nearest, "lat"));
        result.addProperty("lon", str(nearest, "lon"));
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /**
     * The traffic map's lines at the vehicle's mesh and link (TrafficMapCurrent): each line whose path (the jam of
     * that path code, a road link of the map data, {@link MapDataArea}) lies in the mesh asked and is the link asked
     * (link 0: any), with the line's middle on the area's drawing and the path's heading (degrees clockwise from
     * north); the link is handed back as asked.
     */
    private JsonObject myLocation(AppServer.Request request) {
        final String mesh = request.param("mesh", "");
        final String link = request.param("link", "0");
        final JsonArray items = new JsonArray();
        for (JsonElement a : traffic.getAsJsonObject("trafficMap").getAsJsonArray("areas")) {
            for (JsonElement line : a.getAsJsonObject().getAsJsonArray("lines")) {
                for (JsonObject jam : jamsOfPath(str(line, "id"))) {
                    if (!MapDataArea.meshes(jam).contains(mesh) || !link.equals("0") && !link.equals(str(line, "id"))) {
                        continue;
                    }
                    final double north = num(jam, "toLat") - num(jam, "fromLat");
                    final double east = (num(jam, "toLon") - num(jam, "fromLon")) * Math.cos(Math.toRadians(num(jam, "fromLat") / 3600000));
                    final JsonObject item = new JsonObject();
                    item.addProperty("pathCodeCenterPosX", (num(line, "x1") + num(line, "x2")) / 2);
                    item.addProperty("pathCodeCenterPosY", (num(line, "y1") + num(line, "y2")) / 2);
                    item.addProperty("pathCode", str(line, "id"));
                    item.addProperty("meshNo", mesh);
                    item.addProperty("areaTag", str(a, "area_tag"));
                    item.addProperty("linkNo", link);
                    item.addProperty("carAngle", (int) Math.round((Math.toDegrees(Math.atan2(east, north)) + 360) % 360));
                    items.add(item);
                }
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    /** The jams of traffic.json's roads whose path is the code, in the data's order. */
    private List<JsonObject> jamsOfPath(String path) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement road : traffic.getAsJsonArray("roads")) {
            for (JsonElement jam : road.getAsJsonObject().getAsJsonArray("jams")) {
                if (str(jam, "path").equals(path)) {
                    found.add(jam.getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** The state of the area's roads now: each jam on the area's lines with its state (10 busy, 20 jam, 40 closed). */
    private JsonObject trafficMapState(AppServer.Request request) {
        final java.util.Set<String> lines = new java.util.HashSet<>();
        for (JsonElement a : traffic.getAsJsonObject("trafficMap").getAsJsonArray("areas")) {
            if (str(a, "area_code").equals(request.param("area"))) {
                for (JsonElement line : a.getAsJsonObject().getAsJsonArray("lines")) {
                    lines.add(str(line, "id"));
                }
            }
        }
        final AppServer.Request all = new AppServer.Request("GET", request.base, request.path,
                new java.util.LinkedHashMap<>(), new byte[0], request.headers);
        final JsonArray items = new JsonArray();
        for (JsonObject jam : jams(all, jam -> lines.contains(jam.getAsJsonArray("path_codes").get(0).getAsString()))) {
            final String state = jam.has("regulation") ? "40" : jam.has("congestion")
                    && "3".equals(jam.getAsJsonObject("congestion").get("code").getAsString()) ? "20" : "10";
            final JsonObject item = new JsonObject();
            item.add("path_codes", jam.get("path_codes"));
            item.add("status", area(state, codeName(jam.has("regulation") ? "regulation" : "congestion",
                    "20".equals(state) ? "3" : "2")));
            items.add(item);
        }
        final JsonObject state = new JsonObject();
        state.addProperty("serial", traffic.getAsJsonObject("trafficMap").get("serial").getAsString());
        state.add("items", items);
        state.addProperty("real_time", java.time.LocalDateTime.now().withSecond(0).withNano(0).toString());
        final JsonArray states = new JsonArray();
        states.add(state);
        final JsonObject answer = new JsonObject();
        answer.add("states", states);
        return answer;
    }

    // ---- break spots

    /** Every break spot of the data as the map reads it (BreakSpotInfo). */
    private JsonArray breakSpots() {
        final JsonArray spots = new JsonArray();
        for (JsonElement s : traffic.getAsJsonArray("breakspots")) {
            final JsonObject spot = s.getAsJsonObject().deepCopy();
            spot.remove("reviews");
            spot.remove("phone");
            spots.add(spot);
        }
        return spots;
    }

    /** The break spots one may post about (BreakSpotListResponse). */
    private JsonObject breakSpotSearch() {
        final JsonArray result = new JsonArray();
        for (JsonElement s : traffic.getAsJsonArray("breakspots")) {
            final JsonObject item = new JsonObject();
            item.addProperty("name", str(s, "name"));
            item.addProperty("code", str(s, "breakspot_id"));
            item.addProperty("spot_category_name", str(s, "spot_category_name"));
            item.addProperty("spot_category", str(s, "spot_category"));
            item.addProperty("icon_color", str(s, "icon_color"));
            final JsonObject coord = new JsonObject();
            coord.addProperty("lat", s.getAsJsonObject().get("lat").getAsInt());
            coord.addProperty("lon", s.getAsJsonObject().get("lon").getAsInt());
            item.add("coord", coord);
            item.addProperty("address", str(s, "address_detail"));
            item.addProperty("address_code", str(s, "address_code"));
            item.addProperty("phone", str(s, "phone"));
            item.addProperty("display_phone", str(s, "phone"));
            item.addProperty("post_enabled", true);
            result.add(item);
        }
        final JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** A break spot's reviews (BreakSpotDetailResponse); an unknown id gets an error status. */
    private JsonObject breakSpotDetail(String id) {
        final JsonObject answer = new JsonObject();
        final JsonObject status = new JsonObject();
        for (JsonElement s : traffic.getAsJsonArray("breakspots")) {
            if (str(s, "breakspot_id").equals(id)) {
                final JsonObject result = new JsonObject();
                result.addProperty("name", str(s, "name"));
                result.addProperty("spot_category", str(s, "spot_category"));
                result.addProperty("breakspot_id", s.getAsJsonObject().get("breakspot_id").getAsInt());
                result.add("review_list", s.getAsJsonObject().get("reviews"));
                result.add("coupon_list", new JsonArray());
                status.addProperty("code", "200");
                answer.add("status", status);
                answer.add("result", result);
                return answer;
            }
        }
        status.addProperty("code", "404");
        status.addProperty("message", "no break spot " + id);
        answer.add("status", status);
        return answer;
    }

    // ---- helpers

    /** Whether the point is within the request's radius (m, 10 km unless given) of its coord, or no coord was given. */
    private static boolean near(AppServer.Request request, double lat, double lon) {
        final String coord = request.param("coord");
        if (coord == null || coord.isEmpty()) {
            return true;
        }
        final String[] at = coord.split(",");
        final double radius = Double.parseDouble(request.param("radius", "10000"));
        return metres(Double.parseDouble(at[0]), Double.parseDouble(at[1]), lat, lon) <= radius;
    }

    /** The distance in metres between two points given in milliseconds of arc. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        final double toRad = Math.PI / 180 / 3600000;
        final double dLat = (lat2 - lat1) * toRad;
        final double dLon = (lon2 - lon1) * toRad * Math.cos((lat1 + lat2) / 2 * toRad);
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }

    private JsonObject prefecture(String code) {
        for (JsonElement prefecture : traffic.getAsJsonArray("prefectures")) {
            if (code.equals(str(prefecture, "code"))) {
                return prefecture.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no prefecture " + code + " in traffic.json");
    }

    private static JsonObject area(String code, String name) {
        final JsonObject area = new JsonObject();
        area.addProperty("code", code);
        area.addProperty("name", name);
        return area;
    }

    private static JsonObject point(String name, double lat, double lon) {
        final JsonObject coord = new JsonObject();
        coord.addProperty("lat", (int) lat);
        coord.addProperty("lon", (int) lon);
        final JsonObject point = new JsonObject();
        point.add("coord", coord);
        point.addProperty("name", name);
        point.addProperty("suffix", "");
        return point;
    }

    private static JsonObject count(int offset, int limit, int total) {
        final JsonObject count = new JsonObject();
        count.addProperty("offset", offset);
        count.addProperty("limit", limit);
        count.addProperty("total", total);
        return count;
    }

    static String str(JsonElement object, String name) {
        final JsonElement value = object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static double num(JsonElement object, String name) {
        return object.getAsJsonObject().get(name).getAsDouble();
    }

    static AppServer.Answer json(JsonElement json) {
        return AppServer.Answer.json(json.toString());
    }

    static byte[] zip(String name, byte[] content) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }
}
