package com.sysazo.components.map3.render.manager.openedroad;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps whether newly opened roads are shown and the map mode they are drawn for; each change asks
 * for a new frame.
 */
public class NTOpenedRoadManager extends NTAbstractGLManager {

    private boolean mStarted;
    private NTMapDataType.NTMapMode mMapMode;

    public NTOpenedRoadManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void startOpenedRoute() {
        if (!mStarted) {
            mStarted = true;
            invalidate();
        }
    }

    public synchronized void stopOpenedRoad() {
        if (mStarted) {
            mStarted = false;
            invalidate();
        }
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized void setMapMode(NTMapDataType.NTMapMode mapMode) {
        mMapMode = mapMode;
        invalidate();
    }

    public synchronized NTMapDataType.NTMapMode getMapMode() {
        return mMapMode;
    }
}
