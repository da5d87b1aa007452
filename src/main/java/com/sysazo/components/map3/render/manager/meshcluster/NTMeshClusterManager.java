package com.sysazo.components.map3.render.manager.meshcluster;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps the mesh cluster condition, the loading progress of its cells (0 to 1) and the click
 * listener. A new condition starts loading from 0.
 */
public class NTMeshClusterManager extends NTAbstractGLManager {

    private NTMeshClusterCondition mCondition;
    private MapController.MeshClusterClickListener mClickListener;
    private int mRequestedCells;
    private int mLoadedCells;
    private final NTOnlineContentLoader mLoader;

    private final NTOnMeshClusterStatusChangeListener mConditionListener = new NTOnMeshClusterStatusChangeListener() {
        @Override
        public void onChangeStatus() {
            invalidate();
        }
    };

    public NTMeshClusterManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.MESH_CLUSTER,
                NTOnAccessRequestListener.NTMapRequestType.MESH_CLUSTER, (mesh, content) -> invalidate());
    }

    /**
     * Requests the meta data and the cells of the shown meshes while the condition shows them at the
     * camera's zoom, and counts those received of those shown.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        final NTMeshClusterCondition condition = getCondition();
        if (condition == null || !condition.isVisible() || (mapFrame.getCamera() != null
                && !condition.isValidZoom(mapFrame.getCamera().getTileZoomLevel()))) {
            return;
        }
        final String[] meshes = shownMeshes(mapFrame);
        mLoader.requestMeta();
        mLoader.request(meshes);
        int loaded = 0;
        for (String mesh : meshes) {
            loaded += mLoader.getContents().containsKey(mesh) ? 1 : 0;
        }
        onProgress(meshes.length, loaded);
    }

    @Override
    public void init() {
    }

    public synchronized NTMeshClusterCondition getCondition() {
        return mCondition;
    }

    public synchronized void setCondition(NTMeshClusterCondition condition) {
        if (mCondition != null) {
            mCondition.setOnMeshClusterChangeListener(null);
        }
        mCondition = condition;
        if (condition != null) {
            condition.setOnMeshClusterChangeListener(mConditionListener);
        }
        mRequestedCells = 0;
        mLoadedCells = 0;
        mLoader.clear();
        invalidate();
    }

    public synchronized void setOnMeshClusterClickListener(MapController.MeshClusterClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Counts the cells asked for and received for the current condition.
     */
    public synchronized void onProgress(int requestedCells, int loadedCells) {
        mRequestedCells = requestedCells;
        mLoadedCells = Math.min(loadedCells, requestedCells);
    }

    /**
     * @return the share of the requested cells received, 1 when nothing is requested
     */
    public synchronized float getProgress() {
        return mRequestedCells == 0 ? 1.0f : (float) mLoadedCells / mRequestedCells;
    }

    /**
     * Reports a click on a cell to the listener.
     */
    public void onClickCell(JsonObject cell, NTGeoLocation location) {
        MapController.MeshClusterClickListener listener;
        synchronized (this) {
            listener = mClickListener;
        }
        if (listener != null) {
            listener.onMeshClusterClick(cell, location);
        }
    }
}
