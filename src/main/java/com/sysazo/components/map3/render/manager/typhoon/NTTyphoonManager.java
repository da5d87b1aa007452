package com.sysazo.components.map3.render.manager.typhoon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps the typhoon condition and the forecast areas received, by forecast type and typhoon name.
 * A refresh drops the areas held and asks for the data again; the callback is told when new data
 * is complete.
 */
public class NTTyphoonManager extends NTAbstractGLManager {

    private NTTyphoonCondition mCondition;
    private MapController.TyphoonCallback mCallback;
    private final Map<NTMapDataType.NTTyphoonForecastType, Map<String, NTGeoRect>> mBoundingRects =
            new EnumMap<>(NTMapDataType.NTTyphoonForecastType.class);
    private boolean mRequested;
    private final NTOnlineContentLoader mLoader;

    private final NTOnTyphoonStatusChangeListener mConditionListener = new NTOnTyphoonStatusChangeListener() {
        @Override
        public void onChangeStatus() {
            invalidate();
        }
    };

    public NTTyphoonManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.TYPHOON,
                NTOnAccessRequestListener.NTMapRequestType.TYPHOON, (mesh, content) -> onContent(content));
    }

    /**
     * Requests the typhoons of the whole map once refreshed.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        if (isRequested()) {
            mLoader.request((String) null);
        }
    }

    /**
     * The typhoons as received: "typhoons", each with its "id" and the rectangle its three days'
     * forecast covers ("minLat", "minLon", "maxLat", "maxLon" in milliseconds of arc).
     */
    private void onContent(JsonElement content) {
        final Map<String, NTGeoRect> rects = new HashMap<>();
        for (JsonElement t : content.getAsJsonObject().getAsJsonArray("typhoons")) {
            final JsonObject typhoon = t.getAsJsonObject();
            rects.put(typhoon.get("id").getAsString(), new NTGeoRect(
                    new NTGeoLocation(typhoon.get("minLat").getAsInt(), typhoon.get("minLon").getAsInt()),
                    new NTGeoLocation(typhoon.get("maxLat").getAsInt(), typhoon.get("maxLon").getAsInt())));
        }
        onReceiveBoundingRects(NTMapDataType.NTTyphoonForecastType.THREE_DAYS, rects);
    }

    @Override
    public void init() {
    }

    public synchronized void setTyphoonCondition(NTTyphoonCondition condition) {
        if (mCondition != null) {
            mCondition.setOnTyphoonChangeListener(null);
        }
        mCondition = condition;
        if (condition != null) {
            condition.setOnTyphoonChangeListener(mConditionListener);
        }
        invalidate();
    }

    public synchronized NTTyphoonCondition getTyphoonCondition() {
        return mCondition;
    }

    public synchronized void setTyphoonCallback(MapController.TyphoonCallback callback) {
        mCallback = callback;
    }

    /**
     * Drops the areas held and asks for the typhoon data again.
     */
    public synchronized void refreshTyphoon() {
        mBoundingRects.clear();
        mRequested = true;
        mLoader.clear();
        invalidate();
    }

    /**
     * @return whether typhoon data has been asked for and not yet received
     */
    public synchronized boolean isRequested() {
        return mRequested;
    }

    /**
     * Stores the forecast areas received for the type and tells the callback.
     */
    public void onReceiveBoundingRects(NTMapDataType.NTTyphoonForecastType type, Map<String, NTGeoRect> rects) {
        MapController.TyphoonCallback callback;
        synchronized (this) {
            mBoundingRects.put(type, new HashMap<>(rects));
            mRequested = false;
            callback = mCallback;
        }
        invalidate();
        if (callback != null) {
            callback.onCompleteData();
        }
    }

    /**
     * @return the forecast area of each typhoon for the type (empty until data is received)
     */
    public synchronized Map<String, NTGeoRect> getBoundingRectMap(NTMapDataType.NTTyphoonForecastType type) {
        Map<String, NTGeoRect> rects = mBoundingRects.get(type);
        return rects == null ? Collections.<String, NTGeoRect>emptyMap() : new HashMap<>(rects);
    }
}
