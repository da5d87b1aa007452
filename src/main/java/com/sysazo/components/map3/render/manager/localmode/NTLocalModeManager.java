package com.sysazo.components.map3.render.manager.localmode;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps whether the map is in local mode (drawn from the map data stored on the device) and
 * whether the worldwide map is on. A change asks for a new frame.
 */
public class NTLocalModeManager extends NTAbstractGLManager {

    private boolean mLocalMode;
    private boolean mWorldwideMap;

    public NTLocalModeManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void setLocalMode(boolean enabled) {
        if (mLocalMode != enabled) {
            mLocalMode = enabled;
            invalidate();
        }
    }

    public synchronized void setEnableWorldwideMap(boolean enabled) {
        if (mWorldwideMap != enabled) {
            mWorldwideMap = enabled;
            invalidate();
        }
    }
}
