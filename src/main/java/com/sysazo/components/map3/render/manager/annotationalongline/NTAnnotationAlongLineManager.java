package com.sysazo.components.map3.render.manager.annotationalongline;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps the text size ratio of annotations drawn along lines (road names); a change asks for a
 * new frame.
 */
public class NTAnnotationAlongLineManager extends NTAbstractGLManager {

    private float mStringRatio = 1.0f;

    public NTAnnotationAlongLineManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void changeStringRatio(float ratio) {
        if (Float.compare(mStringRatio, ratio) != 0) {
            mStringRatio = ratio;
            invalidate();
        }
    }

    public synchronized float getStringRatio() {
        return mStringRatio;
    }
}
