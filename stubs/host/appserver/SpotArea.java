/*
 * Answers app requests whose base is "android_truck" by dispatching on the path to a builder and
 * returning its JSON, and gives null for any other base or path so another area can answer. Each
 * answer is worked out afresh from spots.json, which `data()` fetches on every call. Lists of
 * spots, stations and intersections are chosen by a `filter` predicate, trimmed and sorted by
 * distance in `near` when a coord is sent, and cut to offset and limit in `page`. Addresses form a
 * tree by code prefix: `parent`, `children` and `fullName` walk it, and `addressItem` turns an
 * entry into its chain of levels.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server stand-in's area for spot searches, addresses (my spots' too), stations, intersections, interchanges,
 * spot detail and weather, and for Street View a point's arrival points (the entrance of the spot there) and its
 * nearest road point (an intersection). Every answer is computed from data/spots.json (category names from
 * categories.json) and the request's word, tag/category, coord and radius, address code, phone number or code, in
 * the shape of the app's class that parses it (SpotInfo, AddressInfo, AddressMultiInfo, SpotCountAddressInfo,
 * NodeInfo, FreeWordMultiSearchInfo, AutoCompleteCandidateInfo, InterchangePoint list, InterchangeSearchInfo,
 * WeatherInfo, ConvertCode by point, RoadTypeResult, MyDataAddress list). Coordinates in requests and answers are
 * milliseconds of arc, distances and radii metres.
 */
final class SpotArea implements AppServer.Area {

    private static final String KANA_ROWS = "akstnhmyrw";
    private static final String[] ROW_HEADS = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ"};

    private final Data data;

    SpotArea(Data data) {
        this.data = data;
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) throws IOException {
        if (!"android_truck".equals(request.base)) {
            return null;
        }
        final JsonObject json;
        switch (request.path) {
            case "mocha/spot/list": json = page(request, entries(spots(request))); break;
            case "mocha/spot": json = page(request, entries(byKey(request, "spots", "code", "code"))); break;
            case "mocha/spot/count/address": json = spotCountAddress(request); break;
            case "multi/mocha/freewordsearch": json = freewordMulti(request); break;
            case "mocha/autocomplete": json = autocomplete(request); break;
            case "mocha/address": json = page(request, addressSearch(request)); break;
            case "mocha/address/list": json = page(request, addressList(request)); break;
            case "mocha/address/multisearch": json = addressMulti(request); break;
            // ContentsUrl's path begins with a slash: the path below the base does too
            case "/mocha/address/multiconvert/exactCoord": json = exactCoords(request); break;
            case "mocha/road/type": json = roadType(request); break;
            case "mydata/address/search": json = myDataAddresses(request); break;
            case "mocha/transport/node": json = page(request, entries(byKey(request, "stations", "id", "id"))); break;
            case "mocha/transport/node/list": json = page(request, entries(named(request, "stations"))); break;
            case "mocha/drive/intersection/list": json = page(request, entries(named(request, "intersections"))); break;
            case "mocha/drive/ic-search/ic/list": json = interchangeSearch(request); break;
            case "mocha/drive/custom/ic/list": return AppServer.Answer.json(interchangePoints().toString());
            case "mocha/weather": json = weather(request); break;
            default: return null;
        }
        return AppServer.Answer.json(json.toString());
    }

    // ---- spots

    /** mocha/spot/list: phone alone, else word, category, address and tag together; within radius of coord. */
    private List<JsonObject> spots(AppServer.Request request) {
        final String phone = request.param("phone");
        Predicate<JsonObject> match;
        if (phone != null && !phone.isEmpty()) {
            final String digits = phone.replaceAll("\\D", "");
            match = s -> s.has("phone") && s.get("phone").getAsString().replaceAll("\\D", "").equals(digits);
        } else {
            match = wordMatch(request.param("word"), "name", "ruby");
            final List<String> categories = split(request.param("category"));
            if (!categories.isEmpty()) {
                match = match.and(s -> anyPrefix(strings(s.getAsJsonArray("category")), categories));
            }
            final List<String> tags = split(request.param("tag"));
            if (!tags.isEmpty()) {
                match = match.and(s -> strings(s.getAsJsonArray("tags")).containsAll(tags));
            }
            match = match.and(inAddress(request));
        }
        return near(request, filter("spots", match));
    }

    /** The spots of data/spots.json in the shape of Spot (code, name, ruby, categories, coord, address, ...). */
    JsonObject spot(JsonObject s) {
        final JsonObject out = s.deepCopy();
        for (String helper : new String[]{"lat", "lon", "category", "tags", "address", "entrance"}) {
            out.remove(helper);
        }
        out.add("coord", coord(s));
        final JsonArray categories = new JsonArray();
        if (s.has("category")) {
            for (String code : strings(s.getAsJsonArray("category"))) {
                final JsonObject category = new JsonObject();
                category.addProperty("code", code);
                category.addProperty("name", categoryNames().getOrDefault(code, code));
                categories.add(category);
            }
        }
        out.add("categories", categories);
        if (s.has("address")) {
            final String code = s.get("address").getAsString();
            out.addProperty("addressCode", code);
            out.addProperty("addressName", fullName(code));
            final String postal = postal(code);
            if (postal != null) {
                out.addProperty("postalCode", postal);
            }
        }
        if (s.has("distance")) {
            out.add("distance", s.get("distance"));
        }
        return out;
    }

    /** mocha/spot/count/address: the matching spots counted by the address level below the requested one. */
    private JsonObject spotCountAddress(AppServer.Request request) {
        final String parent = request.param("address", "");
        final Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject s : spots(request)) {
            final String code = s.has("address") ? s.get("address").getAsString() : "";
            final JsonObject child = childOn(parent, code);
            if (child != null) {
                counts.merge(child.get("code").getAsString(), 1, Integer::sum);
            }
        }
        final JsonArray items = new JsonArray();
        counts.forEach((code, count) -> {
            final JsonObject item = new JsonObject();
            item.add("address", level(address(code)));
            item.addProperty("count", count);
            items.add(item);
        });
        final JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    // ---- free word

    /** multi/mocha/freewordsearch: the spot, station, address and intersection pages at once, and the estimated tab. */
    private JsonObject freewordMulti(AppServer.Request request) {
        final JsonObject out = new JsonObject();
        final JsonObject spot = page(request, entries(spots(request)));
        final JsonObject transport = page(request, entries(named(request, "stations")));
        final JsonObject address = page(request, addressWord(request.param("word")));
        final JsonObject intersection = page(request, entries(named(request, "intersections")));
        out.add("spot", spot);
        out.add("transport", transport);
        out.add("address", address);
        out.add("interSection", intersection);
        // the pages with an entry named as the word come first, then the others that found something
        final String[] names = {"spot", "node", "address", "interSection"};
        final JsonObject[] pages = {spot, transport, address, intersection};
        final String word = normal(request.param("word", ""));
        final JsonArray estimate = new JsonArray();
        for (boolean exact : new boolean[]{true, false}) {
            for (int i = 0; i < pages.length; i++) {
                boolean named = false;
                for (JsonElement item : pages[i].getAsJsonArray("items")) {
                    final JsonObject o = item.getAsJsonObject();
                    named |= normal(o.get("name").getAsString()).equals(word) || o.has("address")
                            && o.get("address").isJsonArray() && normal(lastName(o)).equals(word);
                }
                if (total(pages[i]) > 0 && named == exact) {
                    final JsonObject item = new JsonObject();
                    item.addProperty("name", names[i]);
                    estimate.add(item);
                }
            }
        }
        if (estimate.size() > 0) {
            final JsonObject poi = new JsonObject();
            poi.add("items", estimate);
            out.add("poiEstimate", poi);
        }
        return out;
    }

    /** mocha/autocomplete: spots (unless type is address alone) and addresses whose name or reading holds the word. */
    private JsonObject autocomplete(AppServer.Request request) {
        final String word = request.param("word");
        final List<String> types = split(request.param("type", "address.spot"));
        final JsonArray items = new JsonArray();
        if (word != null && !word.isEmpty()) {
            final List<JsonObject> found = new ArrayList<>();
            if (types.contains("spot")) {
                for (JsonObject s : near(request, filter("spots", wordMatch(word, "name", "ruby")))) {
                    final JsonObject item = new JsonObject();
                    item.addProperty("type", "spot");
                    item.addProperty("code", s.get("code").getAsString());
                    item.addProperty("name", s.get("name").getAsString());
                    item.add("coord", coord(s));
                    final String category = strings(s.getAsJsonArray("category")).get(0);
                    item.addProperty("category_code", category);
                    item.addProperty("category_name", categoryNames().getOrDefault(category, category));
                    item.addProperty("address_code", s.get("address").getAsString());
                    item.addProperty("address_name", fullName(s.get("address").getAsString()));
                    found.add(item);
                }
            }
            if (types.contains("address")) {
                for (JsonObject a : addressWord(word)) {
                    final JsonObject item = new JsonObject();
                    item.addProperty("type", "address");
                    item.add("code", a.get("code"));
                    item.add("name", a.get("name"));
                    item.add("coord", a.get("coord"));
                    item.add("address_code", a.get("code"));
                    item.add("address_name", a.get("name"));
                    found.add(item);
                }
            }
            found.stream().limit(limit(request, 20)).forEach(items::add);
        }
        final JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    /** Stations or intersections whose name or reading holds the word, nearest first when coord is given. */
    private List<JsonObject> named(AppServer.Request request, String list) {
        return near(request, filter(list, wordMatch(request.param("word"), "name", "ruby").and(inAddress(request))));
    }

    /** mocha/spot?code=a.b, mocha/transport/node?id=: the entries of the list with one of the codes. */
    private List<JsonObject> byKey(AppServer.Request request, String list, String param, String key) {
        final List<String> codes = split(request.param(param));
        return filter(list, s -> codes.contains(s.get(key).getAsString()));
    }

    // ---- addresses

    /** mocha/address: by code, else the nearest town or area of town to coord. */
    private List<JsonObject> addressSearch(AppServer.Request request) {
        final String code = request.param("code");
        final List<JsonObject> found = new ArrayList<>();
        if (code != null && !code.isEmpty()) {
            final JsonObject a = address(code);
            if (a != null) {
                found.add(addressItem(a));
            }
        } else if (request.param("coord") != null) {
            final double[] at = coordParam(request.param("coord"));
            found.add(addressItem(nearestTown(at[0], at[1])));
        }
        return found;
    }

    /** The town or area of town nearest to the position (degrees). */
    private JsonObject nearestTown(double lat, double lon) {
        return data().getAsJsonArray("addresses").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(a -> a.get("code").getAsString().length() == 8 || a.get("code").getAsString().length() == 11)
                .min(Comparator.comparingDouble(a -> metres(lat, lon, lat(a), lon(a)))).get();
    }

    /**
     * mydata/address/search: each posted my spot (searchAddressData: id, lat, lon) with the prefecture and city of
     * its nearest town, as MyDataAddress.
     */
    private JsonObject myDataAddresses(AppServer.Request request) {
        final JsonArray result = new JsonArray();
        for (JsonElement e : JsonParser.parseString(request.param("searchAddressData", "[]")).getAsJsonArray()) {
            final JsonObject spot = e.getAsJsonObject();
            final String code = nearestTown(spot.get("lat").getAsDouble() / 3_600_000,
                    spot.get("lon").getAsDouble() / 3_600_000).get("code").getAsString();
            final JsonObject prefecture = address(code.substring(0, 2));
            final JsonObject city = address(code.substring(0, 5));
            final JsonObject item = new JsonObject();
            item.add("id", spot.get("id"));
            item.add("provinceName", prefecture.get("name"));
            item.add("provinceCode", prefecture.get("code"));
            item.add("adminJisName", city.get("name"));
            item.add("adminJisCode", city.get("code"));
            item.add("lat", spot.get("lat"));
            item.add("lon", spot.get("lon"));
            result.add(item);
        }
        final JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    /** mocha/address/list: the children of address, else the addresses holding word ("name-number" narrows to numbers). */
    private List<JsonObject> addressList(AppServer.Request request) {
        final String parent = request.param("address");
        if (parent != null && !parent.isEmpty()) {
            return children(parent);
        }
        return addressWord(request.param("word"));
    }

    private List<JsonObject> addressWord(String word) {
        final List<JsonObject> found = new ArrayList<>();
        if (word == null || word.isEmpty()) {
            return found;
        }
        final int dash = word.lastIndexOf('-');
        final String head = normal(dash < 0 ? word : word.substring(0, dash));
        final String number = dash < 0 ? null : normal(word.substring(dash + 1));
        for (JsonElement e : data().getAsJsonArray("addresses")) {
            final JsonObject a = e.getAsJsonObject();
            final String name = normal(fullName(a.get("code").getAsString()));
            final String ruby = normal(fullRuby(a.get("code").getAsString()));
            final boolean hit = number == null
                    ? name.contains(head) || ruby.contains(head)
                    : name.startsWith(head) && name.substring(head.length()).startsWith(number);
            if (hit) {
                found.add(addressItem(a));
            }
        }
        return found;
    }

    /** mocha/address/multisearch: the children of address grouped by the kana row of their reading (a, k, s, ...). */
    private JsonObject addressMulti(AppServer.Request request) {
        final Map<Character, List<JsonObject>> rows = new LinkedHashMap<>();
        for (JsonObject child : children(request.param("address", ""))) {
            final String ruby = lastRuby(child);
            for (int i = ROW_HEADS.length - 1; i >= 0; i--) {
                if (!ruby.isEmpty() && ruby.compareTo(ROW_HEADS[i]) >= 0) {
                    rows.computeIfAbsent(KANA_ROWS.charAt(i), k -> new ArrayList<>()).add(child);
                    break;
                }
            }
        }
        final JsonObject items = new JsonObject();
        rows.forEach((row, list) -> items.add(String.valueOf(row), page(request, list)));
        final JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    private List<JsonObject> children(String parent) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("addresses")) {
            final JsonObject a = e.getAsJsonObject();
            final JsonObject up = parent(a.get("code").getAsString());
            if (up == null ? parent.isEmpty() : up.get("code").getAsString().equals(parent)) {
                found.add(addressItem(a));
            }
        }
        found.sort(Comparator.comparing(SpotArea::lastRuby));
        return found;
    }

    /** The address of the level right below parent ("" = prefectures) that holds code, or null. */
    private JsonObject childOn(String parent, String code) {
        for (JsonObject a = address(code); a != null; a = parent(a.get("code").getAsString())) {
            final JsonObject up = parent(a.get("code").getAsString());
            if (up == null ? parent.isEmpty() : up.get("code").getAsString().equals(parent)) {
                return a;
            }
        }
        return null;
    }

    /** An address in the shape of Address: code, full name, coord, postal code and its levels from the top. */
    private JsonObject addressItem(JsonObject a) {
        final String code = a.get("code").getAsString();
        final JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("name", fullName(code));
        out.add("coord", coord(a));
        final String postal = postal(code);
        if (postal != null) {
            out.addProperty("postalCode", postal);
        }
        final JsonArray levels = new JsonArray();
        for (JsonObject up = a; up != null; up = parent(up.get("code").getAsString())) {
            levels.add(level(up));
        }
        final JsonArray topDown = new JsonArray();
        for (int i = levels.size() - 1; i >= 0; i--) {
            topDown.add(levels.get(i));
        }
        out.add("address", topDown);
        return out;
    }

    /** One AddressLevel: code, name, ruby, level (1 prefecture, 2 city, 3 town, 4 area of town, 5 block, 6 lot). */
    private static JsonObject level(JsonObject a) {
        final JsonObject level = new JsonObject();
        final String code = a.get("code").getAsString();
        level.addProperty("code", code);
        level.add("name", a.get("name"));
        level.add("ruby", a.get("ruby"));
        level.addProperty("level", String.valueOf(Arrays.asList(2, 5, 8, 11, 16, 21).indexOf(code.length()) + 1));
        return level;
    }

    private static String lastName(JsonObject item) {
        final JsonArray levels = item.getAsJsonArray("address");
        return levels.get(levels.size() - 1).getAsJsonObject().get("name").getAsString();
    }

    private static String lastRuby(JsonObject item) {
        final JsonArray levels = item.getAsJsonArray("address");
        return levels.get(levels.size() - 1).getAsJsonObject().get("ruby").getAsString();
    }

    private JsonObject address(String code) {
        for (JsonElement e : data().getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The address whose code is the longest shorter prefix of code. */
    private JsonObject parent(String code) {
        for (int n = code.length() - 1; n > 0; n--) {
            final JsonObject a = address(code.substring(0, n));
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    private String fullName(String code) {
        final JsonObject a = address(code);
        return a == null ? "" : fullName(parent(code) == null ? "" : parent(code).get("code").getAsString())
                + a.get("name").getAsString();
    }

    private String fullRuby(String code) {
        final JsonObject a = address(code);
        return a == null ? "" : fullRuby(parent(code) == null ? "" : parent(code).get("code").getAsString())
                + a.get("ruby").getAsString();
    }

    private String postal(String code) {
        for (JsonObject a = address(code); a != null; a = parent(a.get("code").getAsString())) {
            if (a.has("postal")) {
                return a.get("postal").getAsString();
            }
        }
        return null;
    }

    private Predicate<JsonObject> inAddress(AppServer.Request request) {
        final List<String> codes = split(request.param("address"));
        return s -> codes.isEmpty() || s.has("address") && anyPrefix(List.of(s.get("address").getAsString()), codes);
    }

    // ---- arrival points and roads (Street View)

    /**
     * /mocha/address/multiconvert/exactCoord?convertCoords=[[LAT,LON],...]: per point, keyed "LAT,LON"
     * (ConvertCode.createKey), the point as its coord and in "exact-coords" the entrance of the spot of spots.json
     * standing there (within 10 m; its "entrance"); a point without one has none.
     */
    private JsonObject exactCoords(AppServer.Request request) {
        final JsonObject out = new JsonObject();
        for (JsonElement pair : JsonParser.parseString(request.param("convertCoords", "[]")).getAsJsonArray()) {
            final long lat = pair.getAsJsonArray().get(0).getAsLong();
            final long lon = pair.getAsJsonArray().get(1).getAsLong();
            final JsonArray exact = new JsonArray();
            filter("spots", s -> s.has("entrance") && metres(lat / 3_600_000.0, lon / 3_600_000.0, lat(s), lon(s)) <= 10)
                    .forEach(s -> exact.add(coord(s.getAsJsonObject("entrance"))));
            final JsonObject converted = new JsonObject();
            converted.add("coord", coord(lat, lon));
            converted.add("exact-coords", exact);
            out.add(lat + "," + lon, converted);
        }
        return out;
    }

    /**
     * mocha/road/type?coord=LAT,LON&method=: the nearest road point within 1 km of the point, of the road points
     * spots.json places: its intersections (road_type 3, a local road as MapDataArea's links); none farther.
     */
    private JsonObject roadType(AppServer.Request request) {
        final String[] asked = request.param("coord", "0,0").split(",");
        final double[] at = coordParam(request.param("coord", "0,0"));
        final JsonArray items = new JsonArray();
        filter("intersections", x -> metres(at[0], at[1], lat(x), lon(x)) <= 1000).stream()
                .min(Comparator.comparingDouble(x -> metres(at[0], at[1], lat(x), lon(x))))
                .ifPresent(x -> {
                    final JsonObject link = new JsonObject();
                    link.add("coord", coord(x));
                    final JsonObject point = new JsonObject();
                    point.add("nearest_link", link);
                    final JsonObject record = new JsonObject();
                    record.add("coord", coord(Long.parseLong(asked[0]), Long.parseLong(asked[1])));
                    record.addProperty("method", request.param("method", "car"));
                    record.addProperty("road_type", 3);
                    record.add("point", point);
                    items.add(record);
                });
        final JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    // ---- interchanges

    /** mocha/drive/custom/ic/list: every interchange as an InterchangePoint (flags "1"/"0", degrees as text). */
    private JsonArray interchangePoints() {
        final JsonArray out = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("interchanges")) {
            final JsonObject ic = e.getAsJsonObject();
            final JsonObject point = new JsonObject();
            point.add("ic_id", ic.get("id"));
            point.add("ic_name", ic.get("name"));
            point.addProperty("is_etc_only_in", flag(ic, "etcOnlyIn") ? "1" : "0");
            point.addProperty("is_etc_only_out", flag(ic, "etcOnlyOut") ? "1" : "0");
            point.addProperty("is_ic_in", flag(ic, "in") ? "1" : "0");
            point.addProperty("is_ic_out", flag(ic, "out") ? "1" : "0");
            point.addProperty("is_jct", flag(ic, "jct") ? "1" : "0");
            point.addProperty("lat", String.valueOf(lat(ic)));
            point.addProperty("lon", String.valueOf(lon(ic)));
            point.add("road_name", ic.get("road"));
            out.add(point);
        }
        return out;
    }

    /** mocha/drive/ic-search/ic/list?type=entrance|exit|jct&word=: the interchanges of that kind whose name or road holds the word. */
    private JsonObject interchangeSearch(AppServer.Request request) {
        final String kind = "entrance".equals(request.param("type")) ? "in"
                : "exit".equals(request.param("type")) ? "out" : "jct";
        final List<JsonObject> found = filter("interchanges",
                wordMatch(request.param("word"), "name", "road").and(ic -> flag(ic, kind)));
        final JsonObject out = new JsonObject();
        final JsonArray items = new JsonArray();
        final int offset = offset(request);
        final int limit = limit(request, 100);
        for (JsonObject ic : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
            final JsonObject item = new JsonObject();
            item.add("id", ic.get("id"));
            item.add("name", ic.get("name"));
            item.addProperty("in", flag(ic, "in"));
            item.addProperty("out", flag(ic, "out"));
            item.addProperty("jct", flag(ic, "jct"));
            item.add("coord", coord(ic));
            item.add("road_name", ic.get("road"));
            items.add(item);
        }
        out.add("count", count(found.size(), offset, limit));
        out.add("items", items);
        return out;
    }

    // ---- weather

    /**
     * mocha/weather?coord=&forecast=daily|weekly: the nearest observatory's forecast. Daily: one an hour from
     * start-time (else this hour) for term-hour hours (else 24); weekly: one a day for 7 days. The weather of
     * a day is the observatory's code of that weekday, the temperature its base plus the hour's swing.
     */
    private JsonObject weather(AppServer.Request request) {
        final double[] at = coordParam(request.param("coord", "0,0"));
        final JsonObject observatory = data().getAsJsonArray("weather").asList().stream()
                .map(JsonElement::getAsJsonObject)
                .min(Comparator.comparingDouble(o -> metres(at[0], at[1], lat(o), lon(o)))).get();
        final List<String> codes = strings(observatory.getAsJsonArray("codes"));
        final JsonArray rain = observatory.getAsJsonArray("rain");
        final int base = observatory.get("temperature").getAsInt();
        final JsonArray forecasts = new JsonArray();
        final DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        if ("weekly".equals(request.param("forecast"))) {
            final LocalDate today = LocalDate.now();
            for (int d = 0; d < 7; d++) {
                final LocalDate day = today.plusDays(d);
                final int i = day.getDayOfWeek().getValue() - 1;
                final JsonObject f = new JsonObject();
                f.addProperty("date", day.atStartOfDay().format(iso));
                f.addProperty("code", codes.get(i));
                f.addProperty("highestTemperature", String.valueOf(base + 5 - i % 3));
                f.addProperty("lowestTemperature", String.valueOf(base - 4 - i % 2));
                f.addProperty("precipitationPercentage", rain.get(i).getAsString());
                forecasts.add(f);
            }
        } else {
            final String start = request.param("start-time");
            LocalDateTime time = start == null ? LocalDateTime.now().truncatedTo(ChronoUnit.HOURS)
                    : LocalDate.parse(start).atStartOfDay();
            final int hours = Integer.parseInt(request.param("term-hour", "24"));
            for (int h = 0; h < hours; h++, time = time.plusHours(1)) {
                final int i = time.getDayOfWeek().getValue() - 1;
                final JsonObject f = new JsonObject();
                f.addProperty("date", time.format(iso));
                f.addProperty("code", codes.get(i));
                f.addProperty("temperature", String.valueOf(
                        base + Math.round(4 * Math.sin(2 * Math.PI * (time.getHour() - 9) / 24.0))));
                f.addProperty("precipitationPercentage", rain.get(i).getAsString());
                f.addProperty("precipitationAmount", String.valueOf(rain.get(i).getAsInt() / 20));
                forecasts.add(f);
            }
        }
        final JsonObject weather = new JsonObject();
        final JsonObject obs = new JsonObject();
        obs.add("code", observatory.get("code"));
        obs.add("name", observatory.get("name"));
        weather.add("observatory", obs);
        weather.add("forecasts", forecasts);
        final JsonArray items = new JsonArray();
        items.add(weather);
        final JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    // ---- shared

    /** One page of items: count {total, offset, limit} and the items. */
    private static JsonObject page(AppServer.Request request, List<JsonObject> all) {
        final int offset = offset(request);
        final int limit = limit(request, all.size());
        final JsonArray items = new JsonArray();
        all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())).forEach(items::add);
        final JsonObject out = new JsonObject();
        out.add("count", count(all.size(), offset, limit));
        out.add("items", items);
        return out;
    }

    /** Spots and intersections as Spot, stations as Node. */
    private List<JsonObject> entries(List<JsonObject> found) {
        final List<JsonObject> out = new ArrayList<>();
        found.forEach(item -> out.add(entry(item)));
        return out;
    }

    private JsonObject entry(JsonObject item) {
        if (!item.has("id")) {
            return spot(item);
        }
        final JsonObject node = new JsonObject();
        node.add("id", item.get("id"));
        node.add("name", item.get("name"));
        node.add("coord", coord(item));
        node.add("addressCode", item.get("address"));
        node.addProperty("addressName", fullName(item.get("address").getAsString()));
        return node;
    }

    private static JsonObject count(int total, int offset, int limit) {
        final JsonObject count = new JsonObject();
        count.addProperty("total", total);
        count.addProperty("offset", offset);
        count.addProperty("limit", limit);
        return count;
    }

    private static int total(JsonObject page) {
        return page.getAsJsonObject("count").get("total").getAsInt();
    }

    private static int offset(AppServer.Request request) {
        return Math.max(0, Integer.parseInt(request.param("offset", "0")));
    }

    private static int limit(AppServer.Request request, int fallback) {
        return Integer.parseInt(request.param("limit", String.valueOf(fallback)));
    }

    /** With coord: only the entries within radius (when given), nearest first, each with its distance. */
    private List<JsonObject> near(AppServer.Request request, List<JsonObject> entries) {
        if (request.param("coord") == null) {
            return entries;
        }
        final double[] at = coordParam(request.param("coord"));
        final String radius = request.param("radius");
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : entries) {
            final double metres = metres(at[0], at[1], lat(e), lon(e));
            if (radius == null || metres <= Double.parseDouble(radius)) {
                final JsonObject copy = e.deepCopy();
                copy.addProperty("distance", (int) Math.round(metres));
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingInt(e -> e.get("distance").getAsInt()));
        return found;
    }

    private List<JsonObject> filter(String list, Predicate<JsonObject> match) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (match.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The word (absent: any) held by one of the fields, compared in NFKC, lower case, katakana as hiragana, no spaces. */
    private static Predicate<JsonObject> wordMatch(String word, String... fields) {
        if (word == null || word.isEmpty()) {
            return s -> true;
        }
        final String w = normal(word);
        return s -> {
            for (String field : fields) {
                if (s.has(field) && normal(s.get(field).getAsString()).contains(w)) {
                    return true;
                }
            }
            return false;
        };
    }

    static String normal(String text) {
        final StringBuilder out = new StringBuilder();
        for (char c : Normalizer.normalize(text, Normalizer.Form.NFKC).toLowerCase().toCharArray()) {
            if (c >= '\u30A1' && c <= '\u30F6') {
                out.append((char) (c - 0x60));
            } else if (!Character.isWhitespace(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean anyPrefix(List<String> codes, List<String> prefixes) {
        for (String code : codes) {
            for (String prefix : prefixes) {
                if (code.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> split(String dotted) {
        final List<String> out = new ArrayList<>();
        if (dotted != null) {
            for (String part : dotted.split("\\.")) {
                if (!part.isEmpty()) {
                    out.add(part);
                }
            }
        }
        return out;
    }

    private static List<String> strings(JsonArray array) {
        final List<String> out = new ArrayList<>();
        if (array != null) {
            array.forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static double lat(JsonObject o) {
        return o.get("lat").getAsDouble();
    }

    private static double lon(JsonObject o) {
        return o.get("lon").getAsDouble();
    }

    /** Degrees of the data as a Coordinate in milliseconds of arc. */
    private static JsonObject coord(JsonObject o) {
        final JsonObject coord = new JsonObject();
        coord.addProperty("lat", Math.round(lat(o) * 3_600_000));
        coord.addProperty("lon", Math.round(lon(o) * 3_600_000));
        return coord;
    }

    /** A Coordinate of milliseconds of arc. */
    private static JsonObject coord(long lat, long lon) {
        final JsonObject coord = new JsonObject();
        coord.addProperty("lat", lat);
        coord.addProperty("lon", lon);
        return coord;
    }

    /** "lat,lon" in milliseconds of arc, as degrees. */
    private static double[] coordParam(String coord) {
        final String[] parts = coord.split(",");
        return new double[]{Double.parseDouble(parts[0]) / 3_600_000, Double.parseDouble(parts[1]) / 3_600_000};
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        final double p1 = Math.toRadians(lat1);
        final double p2 = Math.toRadians(lat2);
        final double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    private JsonObject data() {
        return data.json("spots.json").getAsJsonObject();
    }

    /** Category code to name, from the category tree and the truck-special list of categories.json. */
    private Map<String, String> categoryNames() {
        final Map<String, String> names = new HashMap<>();
        try {
            final JsonObject tree = data.json("categories.json").getAsJsonObject();
            collect(tree.getAsJsonArray("categories"), names);
            collect(tree.getAsJsonArray("truckSpecial"), names);
        } catch (UncheckedIOException noTree) {
            // no category tree: the codes stand for the names
        }
        return names;
    }

    private static void collect(JsonArray categories, Map<String, String> into) {
        if (categories == null) {
            return;
        }
        for (JsonElement e : categories) {
            final JsonObject c = e.getAsJsonObject();
            into.put(c.get("code").getAsString(), c.get("name").getAsString());
            collect(c.getAsJsonArray("categories"), into);
        }
    }
}
