/*
 * Tracks whether newly opened roads are shown and the map mode they are drawn for, and drives an
 * online loader that fetches them mesh by mesh. updateCamera asks the loader for the meshes in
 * view only while started. Each start, stop or mode change, and each piece of content that
 * arrives, calls invalidate so that the next frame shows it.
 */
package com.sysazo.components.map3.render.manager.openedroad;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps whether newly opened roads are shown and the map mode they are drawn for; each change asks
 * for a new frame.
 */
public class NTOpenedRoadManager extends NTAbstractGLManager {

    private final NTOnlineContentLoader mLoader;

    private boolean mStarted;
    private NTMapDataType.NTMapMode mMapMode;

    public NTOpenedRoadManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        // The third argument is null here. The callback ignores the mesh and the content and only
        // requests a redraw.
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.OPENED_ROAD,
                null, (mesh, content) -> invalidate());
    }

    /**
     * Requests the opened roads of the shown meshes while they are shown.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        if (isStarted()) {
            mLoader.request(shownMeshes(mapFrame));
        }
    }

    @Override
    public void init() {
    }

    public synchronized void startOpenedRoute() {
        // Only a real change invalidates, so repeated starts ask for no extra frame.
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
        // There is no change check, so any call, even with the same mode, asks for a frame.
        mMapMode = mapMode;
        invalidate();
    }

    public synchronized NTMapDataType.NTMapMode getMapMode() {
        return mMapMode;
    }
}
