package com.sysazo.components.map3.render.manager.typhoon;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import app.map.MapController;
import map.view.MapContext2;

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

    private final NTOnTyphoonStatusChangeListener mConditionListener = new NTOnTyphoonStatusChangeListener() {
        @Override
        public void onChangeStatus() {
            invalidate();
        }
    };

    public NTTyphoonManager(MapContext2 mapGLContext) {
        super(mapGLContext);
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
