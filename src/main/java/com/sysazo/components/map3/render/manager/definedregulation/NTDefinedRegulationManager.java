/*
 * Fetches defined regulation content for the meshes of each camera frame, but only while drawing
 * is on, and asks for a redraw when content arrives or a setting changes. Reads and writes of the
 * state share this object's monitor, while a click is handed to the listener outside it.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps whether defined regulations are shown (enabled, with a visible condition), the condition
 * and the click listener.
 */
public class NTDefinedRegulationManager extends NTAbstractGLManager {

    private final NTOnlineContentLoader mLoader;

    private NTDefinedRegulationCondition mCondition;
    private MapController.DefinedRegulationClickListener mClickListener;
    private boolean mEnabled;

    public NTDefinedRegulationManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        // Each content the loader delivers for a mesh only asks for a redraw.
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.DEFINED_REGULATION,
                null, (mesh, content) -> invalidate());
    }

    /**
     * Requests the defined regulations of the shown meshes while they are shown.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        // With drawing off no request is made, so moving the map loads nothing.
        if (isDrawEnabled()) {
            mLoader.request(shownMeshes(mapFrame));
        }
    }

    @Override
    public void init() {
    }

    public synchronized void setCondition(NTDefinedRegulationCondition condition) {
        mCondition = condition;
        invalidate();
    }

    public synchronized NTDefinedRegulationCondition getCondition() {
        return mCondition;
    }

    public synchronized void setEnabled(boolean enabled) {
        // Setting the same value again asks for no redraw.
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    public synchronized boolean isDrawEnabled() {
        // A null condition means nothing is drawn even when enabled.
        return mEnabled && mCondition != null && mCondition.isVisible();
    }

    public synchronized void setOnClickListener(MapController.DefinedRegulationClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Reports a click on a regulation icon to the listener.
     */
    public void onClick(NTGeoLocation location, NTDefinedRegulationData data) {
        MapController.DefinedRegulationClickListener listener;
        // The listener is copied under the lock and called outside it, so the callback never runs
        // while this object's monitor is held, and a concurrent clear cannot null it between the
        // check and the call.
        synchronized (this) {
            listener = mClickListener;
        }
        if (listener != null) {
            listener.onDefinedRegulationClick(location, data);
        }
    }
}
