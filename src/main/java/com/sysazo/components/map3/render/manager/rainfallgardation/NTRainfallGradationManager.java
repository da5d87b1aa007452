package com.sysazo.components.map3.render.manager.rainfallgardation;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps whether the rainfall gradation uses the detailed levels; a change asks for a new frame.
 */
public class NTRainfallGradationManager extends NTAbstractGLManager {

    private boolean mDetail;

    public NTRainfallGradationManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized boolean isDetail() {
        return mDetail;
    }

    public synchronized void setDetail(boolean detail) {
        if (mDetail != detail) {
            mDetail = detail;
            invalidate();
        }
    }
}
