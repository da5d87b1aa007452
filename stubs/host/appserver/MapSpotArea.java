package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server stand-in's area for the map's spots (MAP_SPOT content, mocha/map/spot/list), answered from
 * data/mapspots.json: the spots whose point (lat, lon in degrees) lies in the request's second-level mesh,
 * each with its point as the app's display coordinate (x = longitude, y = latitude, in ms of arc).
 */
final class MapSpotArea implements AppServer.Area {

    private final JsonArray spots;

    MapSpotArea(Data data) {
        this.spots = data.json("mapspots.json").getAsJsonArray();
    }

    @Override
    public AppServer.Answer answer(AppServer.Request request) {
        if (!"android_truck".equals(request.base) || !"mocha/map/spot/list".equals(request.path)) {
            return null;
        }
        final double[] box = TrafficArea.mesh(request.param("mesh", ""));
        final JsonArray items = new JsonArray();
        for (JsonElement spot : spots) {
            final double lat = TrafficArea.num(spot, "lat") * 3600000;
            final double lon = TrafficArea.num(spot, "lon") * 3600000;
            if (TrafficArea.in(box, lat, lon)) {
                final JsonObject item = spot.deepCopy().getAsJsonObject();
                final JsonObject coordinate = new JsonObject();
                coordinate.addProperty("x", Math.round(lon));
                coordinate.addProperty("y", Math.round(lat));
                item.add("dispCoordinate", coordinate);
                items.add(item);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("items", items);
        return TrafficArea.json(answer);
    }
}
