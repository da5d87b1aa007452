/*
 * Keeps the added figures in an identity map from condition to built item, where a null item means
 * added but not yet parsed. parse reads and checks the GeoJSON, gathers line features and their
 * bounds, asks the callback for styles and builds an item. It publishes the item only if the
 * condition is still registered, so a removal during a parse discards the result. The monitor
 * guards the items, callback and layer, and callbacks and layer calls run outside it.
 */
package com.sysazo.components.map3.render.manager.geojsonfigure;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.geojsonfigure.type.NTGeoJsonFigureItem;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.figure.FigureSegment;
import app.figure.GeoJsonFigureLayer;
import app.map.MapController;
import map.view.MapContext2;

/**
 * Draws GeoJSON figures (e.g. truck logs and shared routes). Each added GeoJSON text (or the file a
 * path names) is parsed on a worker thread once the main thread's turn has ended, as the map's own work waits for its next frame,
 * so the adder holds the condition before any callback names it: the callback gets the bounding rectangle, then each LineString and
 * MultiLineString feature with its properties and returns the line styles to draw it with (none:
 * not drawn), then the end of the parse, or the error that stopped it. The lines are shown on the
 * figure layer as the condition's visibility says.
 */
public class NTGeoJsonFigureManager extends NTAbstractGLManager {

    /**
     * One thread, so parses run one at a time in the order they were queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Two conditions with equal GeoJSON text stay separate. Each value is null from add until the
     * parse publishes an item.
     */
    private final Map<NTGeoJsonFigureCondition, NTGeoJsonFigureItem> mItems = new IdentityHashMap<>();
    /**
     * Read once at the start of each parse, so a callback set later applies only to parses that
     * start after it.
     */
    private MapController.GeoJsonCallback mCallback;
    private GeoJsonFigureLayer mLayer;

    public NTGeoJsonFigureManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void setGeoJsonFigureCallback(MapController.GeoJsonCallback callback) {
        mCallback = callback;
    }

    /**
     * Sets the layer the figures are drawn on.
     */
    public synchronized void setGeoJsonFigureLayer(GeoJsonFigureLayer layer) {
        mLayer = layer;
    }

    public NTGeoJsonFigureCondition addGeoJsonFigure(final String geoJson, boolean visible) {
        final NTGeoJsonFigureCondition condition = new NTGeoJsonFigureCondition(geoJson, visible);
        synchronized (this) {
            // The null entry marks the figure as added. The parse checks it at the end, and
            // removal checks it with containsKey.
            mItems.put(condition, null);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // After onDestroy the executor is shut down and would reject new work, so the
                // parse is skipped.
                if (!mExecutor.isShutdown()) {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            parse(condition);
                        }
                    });
                }
            }
        });
        return condition;
    }

    public void removeGeoJsonFigure(NTGeoJsonFigureCondition condition) {
        NTGeoJsonFigureItem item;
        GeoJsonFigureLayer layer;
        synchronized (this) {
            // containsKey rather than a null test, because an unparsed figure maps to null. An
            // unknown or already removed condition returns with no redraw.
            if (!mItems.containsKey(condition)) {
                return;
            }
            // Removing the entry now makes a parse still running destroy its item instead of
            // publishing it.
            item = mItems.remove(condition);
            layer = mLayer;
        }
        // Later visibility changes on the condition no longer reach this manager.
        condition.setVisibilityListener(null);
        if (item != null) {
            if (layer != null) {
                layer.removeItem(item);
            }
            item.destroy();
        }
        invalidate();
    }

    @Override
    public void onDestroy() {
        // Interrupts a parse in progress and drops queued ones.
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    private void parse(final NTGeoJsonFigureCondition condition) {
        MapController.GeoJsonCallback callback;
        synchronized (this) {
            callback = mCallback;
        }
        String text = condition.getGeoJson();
        // After trimming, text opening with "{" is parsed as GeoJSON. Anything else, e.g.
        // "/data/log.json", is read as a UTF-8 file path, and an unreadable file counts as missing
        // text.
        if (text != null && !text.isEmpty() && !text.trim().startsWith("{")) {
            // not GeoJSON text but a path: the file holds the GeoJSON
            try {
                text = FileUtils.readFileToString(new File(text), StandardCharsets.UTF_8);
            } catch (IOException e) {
                text = null;
            }
        }
        // Null, empty or unreadable GeoJSON ends the parse with NOT_FOUND and no other callback.
        if (text == null || text.isEmpty()) {
            if (callback != null) {
                callback.onErrorParse(condition, NTGeoJsonFigureErrorType.NOT_FOUND);
            }
            return;
        }
        List<JsonObject> features;
        JsonObject root;
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) {
                throw new JsonParseException("not a GeoJSON object");
            }
            root = element.getAsJsonObject();
            features = features(root);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            if (callback != null) {
                callback.onErrorParse(condition, NTGeoJsonFigureErrorType.INVALID_FORMAT);
            }
            return;
        }

        // These are parallel lists: index i holds a line feature, its lines and whether it was a
        // LineString. Features with no geometry or type, or another geometry type, leave no entry.
        List<JsonObject> lineFeatures = new ArrayList<>();
        List<List<List<NTGeoLocation>>> lines = new ArrayList<>();
        List<Boolean> single = new ArrayList<>();
        // Holds min longitude, min latitude, max longitude and max latitude. Starting at the
        // extremes lets the first position set all four.
        double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        // Any runtime failure in this loop, such as missing coordinates or a position with fewer
        // than two numbers, ends the parse with INVALID_FORMAT before any callback.
        try {
            for (JsonObject feature : features) {
                JsonObject geometry = feature.has("geometry") && feature.get("geometry").isJsonObject()
                        ? feature.getAsJsonObject("geometry") : null;
                if (geometry == null || !geometry.has("type")) {
                    continue;
                }
                String type = geometry.get("type").getAsString();
                List<List<NTGeoLocation>> featureLines = new ArrayList<>();
                if ("LineString".equals(type)) {
                    featureLines.add(toLine(geometry.getAsJsonArray("coordinates"), bounds));
                } else if ("MultiLineString".equals(type)) {
                    for (JsonElement line : geometry.getAsJsonArray("coordinates")) {
                        featureLines.add(toLine(line.getAsJsonArray(), bounds));
                    }
                } else {
                    continue;
                }
                lineFeatures.add(feature);
                lines.add(featureLines);
                single.add("LineString".equals(type));
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onErrorParse(condition, NTGeoJsonFigureErrorType.INVALID_FORMAT);
            }
            return;
        }

        // Example: positions [139.7, 35.6] and [139.8, 35.5] give bounds {139.7, 35.5, 139.8,
        // 35.6}, a rectangle from (35.5, 139.7) to (35.6, 139.8). With no line feature the
        // rectangle is null.
        NTGeoRect rect = lineFeatures.isEmpty() ? null : new NTGeoRect(
                new NTGeoLocation(bounds[1], bounds[0]), new NTGeoLocation(bounds[3], bounds[2]));
        if (callback != null) {
            // For a FeatureCollection these are its top-level properties, and for a single Feature
            // its own.
            callback.onStartParse(condition, rect, properties(root));
        }

        NTGeoJsonFigureItem item = new NTGeoJsonFigureItem(condition);
        for (int i = 0; i < lineFeatures.size(); i++) {
            JsonObject properties = properties(lineFeatures.get(i));
            List<List<NTGeoLocation>> featureLines = lines.get(i);
            List<NTGeoJsonFigureLineInfo> infos = null;
            if (callback != null) {
                // A LineString feature has exactly one line, so its callback gets that line alone.
                infos = single.get(i)
                        ? callback.onParseLineStringFeature(condition, featureLines.get(0), properties)
                        : callback.onParseMultiLineStringFeature(condition, featureLines, properties);
            }
            // A missing callback or a null list leaves the feature undrawn.
            if (infos == null) {
                continue;
            }
            // Each line is added once per line info, so a MultiLineString of 3 lines with 2 infos
            // gives 6 segments in 2 groups.
            for (NTGeoJsonFigureLineInfo info : infos) {
                for (List<NTGeoLocation> line : featureLines) {
                    FigureSegment segment = new FigureSegment(condition, properties);
                    segment.setLocationList(line);
                    item.addSegment(info, segment);
                }
            }
        }

        GeoJsonFigureLayer layer;
        synchronized (this) {
            // If removal ran during the parse, the result is dropped and onEndParse is not called.
            if (!mItems.containsKey(condition)) {
                // removed while parsing
                item.destroy();
                return;
            }
            mItems.put(condition, item);
            layer = mLayer;
        }
        // The listener looks the item up under the lock, so after removal it finds nothing and
        // does no redraw.
        condition.setVisibilityListener(new Runnable() {
            @Override
            public void run() {
                NTGeoJsonFigureItem shown;
                synchronized (NTGeoJsonFigureManager.this) {
                    shown = mItems.get(condition);
                }
                if (shown != null) {
                    shown.setVisible(condition.isVisible());
                    invalidate();
                }
            }
        });
        // This is applied after the listener is set, so a visibility change made before that still
        // takes effect.
        item.setVisible(condition.isVisible());
        if (layer != null) {
            layer.addItem(item);
        }
        invalidate();
        if (callback != null) {
            // Called only after the item is published and handed to the layer.
            callback.onEndParse(condition);
        }
    }

    /**
     * @return the features of a FeatureCollection, or the object itself when it is one Feature
     */
    private static List<JsonObject> features(JsonObject root) {
        List<JsonObject> features = new ArrayList<>();
        // A missing type throws below. A non-string type throws IllegalStateException or
        // UnsupportedOperationException, which the caller catches.
        String type = root.has("type") ? root.get("type").getAsString() : null;
        if ("FeatureCollection".equals(type)) {
            JsonElement array = root.get("features");
            if (array == null || !array.isJsonArray()) {
                throw new JsonParseException("features is not an array");
            }
            for (JsonElement element : array.getAsJsonArray()) {
                // A non-object element throws IllegalStateException, making the whole figure
                // INVALID_FORMAT.
                features.add(element.getAsJsonObject());
            }
        } else if ("Feature".equals(type)) {
            features.add(root);
        } else {
            throw new JsonParseException("not a GeoJSON feature or feature collection");
        }
        return features;
    }

    private static JsonObject properties(JsonObject object) {
        JsonElement properties = object.get("properties");
        // Null when properties is missing, JSON null or not an object, and callbacks receive that
        // null.
        return properties != null && properties.isJsonObject() ? properties.getAsJsonObject() : null;
    }

    /**
     * Reads [longitude, latitude] positions (degrees) and widens the bounds to hold them.
     */
    private static List<NTGeoLocation> toLine(JsonArray coordinates, double[] bounds) {
        List<NTGeoLocation> line = new ArrayList<>(coordinates.size());
        for (JsonElement position : coordinates) {
            // Numbers after the second, such as altitude, are ignored.
            JsonArray pair = position.getAsJsonArray();
            double longitude = pair.get(0).getAsDouble();
            double latitude = pair.get(1).getAsDouble();
            bounds[0] = Math.min(bounds[0], longitude);
            bounds[1] = Math.min(bounds[1], latitude);
            bounds[2] = Math.max(bounds[2], longitude);
            bounds[3] = Math.max(bounds[3], latitude);
            // NTGeoLocation takes latitude first, the reverse of GeoJSON order.
            line.add(new NTGeoLocation(latitude, longitude));
        }
        return line;
    }
}
