package com.sysazo.map.manager;

import android.content.res.Configuration;

import com.sysazo.map.MapContext;

/**
 * Base of the map managers. MapContext creates each manager with itself, then hands every host
 * lifecycle call (init, start, resume, pause, stop, destroy, configuration change) to all of them
 * in creation order. Subclasses reach the map and the other managers through mMapContext.
 */
public abstract class AbstractManager {

    protected final MapContext mMapContext;

    public AbstractManager(MapContext mapContext) {
        mMapContext = mapContext;
    }

    /**
     * 初期化. Called once every manager has been created.
     */
    public abstract void init();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
