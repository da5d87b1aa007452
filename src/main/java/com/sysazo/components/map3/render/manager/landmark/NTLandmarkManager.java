/*
 * Combines an enabled flag with the attached condition's visibility. The manager hooks its
 * listener onto whichever condition is set and unhooks it from the one replaced, so only the
 * current condition's changes reach it.
 */
package com.sysazo.components.map3.render.manager.landmark;

import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps whether 3D landmarks are drawn: they are when the manager is enabled and a visible
 * condition is set. Each change asks for a new frame.
 */
public class NTLandmarkManager extends NTAbstractGLManager {

    private NTLandmarkCondition mCondition;
    private boolean mEnabled;

    /**
     * One listener instance, attached to each set condition in turn.
     */
    private final NTOnLandmarkStatusChangeListener mConditionListener = new NTOnLandmarkStatusChangeListener() {
        @Override
        public void onChangeStatus() {
            invalidate();
        }
    };

    public NTLandmarkManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void setCondition(NTLandmarkCondition condition) {
        // Detach first so a replaced condition's later visibility changes no longer redraw this
        // map.
        if (mCondition != null) {
            mCondition.setOnLandmarkChangeListener(null);
        }
        mCondition = condition;
        if (condition != null) {
            condition.setOnLandmarkChangeListener(mConditionListener);
        }
        // Redraws even when the same condition or null is set again.
        invalidate();
    }

    public synchronized void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    public synchronized boolean isDrawEnabled() {
        return mEnabled && mCondition != null && mCondition.isVisible();
    }
}
