package com.sysazo.components.map3.render.manager.snowcover;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map.MapController;
import map.view.MapContext2;

/**
 * Keeps the snow cover request state: a refresh asks for the data again, and the callback is told
 * the address of each complete data set received.
 */
public class NTSnowCoverManager extends NTAbstractGLManager {

    private MapController.SnowCoverCallback mCallback;
    private boolean mRequested;

    public NTSnowCoverManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void setSnowCoverCallback(MapController.SnowCoverCallback callback) {
        mCallback = callback;
    }

    /**
     * Asks for the snow cover data again.
     */
    public synchronized void refresh() {
        mRequested = true;
        invalidate();
    }

    public synchronized boolean isRequested() {
        return mRequested;
    }

    /**
     * Called when the data of the URL has been received in full.
     */
    public void onReceiveData(String url) {
        MapController.SnowCoverCallback callback;
        synchronized (this) {
            mRequested = false;
            callback = mCallback;
        }
        invalidate();
        if (callback != null) {
            callback.onCompleteData(url);
        }
    }
}
