package com.sysazo.components.map3.render.manager;

import android.content.Intent;

import com.sysazo.components.map3.render.handler.NTGLHandlerType;

import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * A map content manager: created with the map's context, initialised once the context is ready,
 * given each frame's camera before drawing, and told of the map's pause, stop, unload (GL
 * resources lost) and destruction. A manager asks for a new frame when its content changes.
 */
public abstract class NTAbstractGLManager {

    protected final MapContext2 mMapGLContext;

    protected NTAbstractGLManager(MapContext2 mapGLContext) {
        mMapGLContext = mapGLContext;
    }

    /**
     * Called once the map context is ready, before the first frame.
     */
    public abstract void init();

    /**
     * Called with each frame's camera before the frame is drawn.
     */
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
    }

    /**
     * Receives an event of one of the map's handlers.
     */
    public void notifyHandlerEvent(NTGLHandlerType handlerType, Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /**
     * The GL resources were lost; anything made from them must be made again.
     */
    public void onUnload() {
    }

    public void onDestroy() {
    }

    /**
     * Asks for a new frame.
     */
    /**
     * The second-level meshes of the frame's shown area, which the content loaders request.
     */
    protected static String[] shownMeshes(MapFrame frame) {
        return frame.getCamera() == null ? new String[0] : frame.getCamera().calcMeshArray();
    }

    protected void invalidate() {
        mMapGLContext.getRenderRequester().requestRender();
    }
}
