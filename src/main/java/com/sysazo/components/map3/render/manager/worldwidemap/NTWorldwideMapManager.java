package com.sysazo.components.map3.render.manager.worldwidemap;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps whether the worldwide map (the map outside the domestic data) is on. A change asks for a
 * new frame.
 */
public class NTWorldwideMapManager extends NTAbstractGLManager {

    private boolean mEnabled;

    public NTWorldwideMapManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void setEnableWorldwideMap(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }
}
