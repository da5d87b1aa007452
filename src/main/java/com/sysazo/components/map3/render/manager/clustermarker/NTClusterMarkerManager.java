/*
 * Keeps clustered markers on the marker layer in step with the camera for a set of registered
 * conditions. Adding a condition, or a change reported by it, marks it for update; a removal is
 * only queued. Each updateCamera, under the manager's lock, applies queued removals and queues
 * clustering tasks on the helper. All conditions get a task when updateZoomLevel returns true,
 * otherwise only marked ones do. It then hands at most one task to a single background thread and
 * diffs the shown markers against the current cluster data. The background run stores its result
 * only if the condition is still registered, then invalidates so a later frame shows it.
 */
package com.sysazo.components.map3.render.manager.clustermarker;

import android.content.Intent;

import map.view.MapContext2;
import map.view.MapRenderer;
import map.view.MapFrame;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.handler.NTGLHandlerType;
import com.sysazo.components.map3.render.layer.marker.AbstractMarker;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.components.map3.render.layer.marker.MarkerLayer;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.clustermarker.tool.NTMarkerClusteringHelper;
import com.sysazo.components.map3.render.manager.clustermarker.tool.NTMarkerClusteringResult;
import com.sysazo.components.map3.render.manager.clustermarker.tool.NTMarkerClusteringTask;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * クラスタマーカー管理クラス.
 */
public class NTClusterMarkerManager extends NTAbstractGLManager {

    private final NTMarkerClusteringHelper mClusteringHelper;
    /**
     * Scratch sets for updateLayer; they are empty between calls.
     */
    private final Set<InteractiveMarker> mRemoveMarkerSet;
    private final Set<InteractiveMarker> mAddMarkerSet;
    /**
     * Markers currently added to the marker layer by this manager.
     */
    private final Set<InteractiveMarker> mShowMarkerSet;
    /**
     * One worker thread, so clustering runs one task at a time.
     */
    private final ExecutorService mExecutor;

    /**
     * Set on the render thread before a task is submitted and cleared on the worker thread, so
     * only one task is ever in flight.
     */
    private boolean mIsBusy = false;
    private MarkerLayer mMarkerLayer;

    private final Set<NTClusterMarkerCondition> mConditionSet;
    private final Set<NTClusterMarkerCondition> mUpdateRequiredConditionSet;
    private final Set<NTClusterMarkerCondition> mRemoveConditionSet;
    /**
     * Latest clustering result per condition; a condition has no entry until its first task
     * finishes.
     */
    private final Map<NTClusterMarkerCondition, NTClusterMarkerData> mClusterDataMap;

    public NTClusterMarkerManager(MapContext2 mapContext) {
        super(mapContext);
        mClusteringHelper = new NTMarkerClusteringHelper(mMapGLContext);
        mRemoveMarkerSet = new HashSet<>();
        mAddMarkerSet = new HashSet<>();
        mShowMarkerSet = new HashSet<>();
        mExecutor = Executors.newSingleThreadExecutor();

        mConditionSet = new HashSet<>();
        mUpdateRequiredConditionSet = new HashSet<>();
        mRemoveConditionSet = new HashSet<>();
        mClusterDataMap = new LinkedHashMap<>();
    }

    private void clearAllMarker() {
        // With no data left, updateLayer removes every shown marker.
        mClusterDataMap.clear();
        updateLayer();
    }

    private void tryUpdateCondition() {
        if (mIsBusy) {
            // While a task runs, further tasks wait in the helper for a later frame.
            return;
        }
        final NTMarkerClusteringTask task = mClusteringHelper.pollTask();
        if (task == null) {
            return;
        }
        // After onDestroy shuts the executor down, execute would be rejected; the task already
        // polled is dropped here.
        if (mExecutor.isShutdown()) {
            return;
        }
        mIsBusy = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NTMarkerClusteringResult result = mClusteringHelper
                        .createClusterMarkerDataFromTask(task);
                // Locks the same monitor as updateCamera and the add and remove methods, so the
                // map is not changed during a frame.
                synchronized (NTClusterMarkerManager.this) {
                    // A result for a condition removed in the meantime is discarded.
                    if (result != null
                            && mConditionSet.contains(result.getCondition())) {
                        mClusterDataMap.put(result.getCondition(), result.getClusterData());
                    }
                }
                mIsBusy = false;
                // The redraw leads to an updateCamera call, whose updateLayer puts the new markers
                // on the layer.
                invalidate();
            }
        });
    }

    /**
     * Diffs wanted markers against shown ones and touches the layer only for the difference. For
     * example, shown {a, b} and wanted {b, c} give a removal of {a}, an addition of {c}, and {b,
     * c} as shown. mMarkerLayer must have been set by init.
     */
    private void updateLayer() {
        mRemoveMarkerSet.clear();
        mRemoveMarkerSet.addAll(mShowMarkerSet);

        mAddMarkerSet.clear();
        for (NTClusterMarkerData clusterMarkerData : mClusterDataMap.values()) {
            mAddMarkerSet.addAll(clusterMarkerData.getLeaderMarkerSet());
            mAddMarkerSet.addAll(clusterMarkerData.getRemainElementMarkerSet());
        }
        // Markers still wanted are not removed.
        mRemoveMarkerSet.removeAll(mAddMarkerSet);
        // Markers already shown are not added again.
        mAddMarkerSet.removeAll(mShowMarkerSet);

        for (AbstractMarker marker : mRemoveMarkerSet) {
            mMarkerLayer.removeMarker(marker);
        }
        for (AbstractMarker marker : mAddMarkerSet) {
            mMarkerLayer.addMarker(marker);
        }

        mShowMarkerSet.removeAll(mRemoveMarkerSet);
        mShowMarkerSet.addAll(mAddMarkerSet);
        mAddMarkerSet.clear();
        mRemoveMarkerSet.clear();
    }

    /**
     * クラスタマーカー条件を追加.
     *
     * @param clusterCondition 追加する条件
     * @see NTClusterMarkerCondition
     */
    public synchronized void addClusterMarkerCondition(final NTClusterMarkerCondition clusterCondition) {
        mConditionSet.add(clusterCondition);
        // A later change reported by the condition marks it under the manager's lock and requests
        // a redraw.
        clusterCondition.setOnClusterMarkerConditionChangeListener(
                new NTClusterMarkerCondition.NTOnClusterMarkerConditionChangeListener() {
            @Override
            public void onChangeStatus() {
                synchronized (NTClusterMarkerManager.this) {
                    mUpdateRequiredConditionSet.add(clusterCondition);
                }
                invalidate();
            }
        });
        // A new condition is marked at once, so the next frame queues its first task.
        mUpdateRequiredConditionSet.add(clusterCondition);
        invalidate();
    }

    @Override
    public void init() {
        mMarkerLayer = getGLLayerHelper().getMarkerLayer();
    }

    /** The renderer the map context draws with; it holds the marker layer. */
    private MapRenderer getGLLayerHelper() {
        return (MapRenderer) mMapGLContext.getRenderRequester();
    }

    @Override
    public void notifyHandlerEvent(NTGLHandlerType handlerType, Intent intent) {
        super.notifyHandlerEvent(handlerType, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running work may finish, but tryUpdateCondition submits nothing after this.
        mExecutor.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    /**
     * クラスタマーカー条件を削除.
     *
     * @param clusterCondition 削除する条件
     * @see NTClusterMarkerCondition
     */
    public synchronized void removeClusterMarkerCondition(final NTClusterMarkerCondition clusterCondition) {
        // Removal is applied in the next updateCamera; the listener is detached now so that later
        // changes do not mark the condition again.
        mRemoveConditionSet.add(clusterCondition);
        clusterCondition.setOnClusterMarkerConditionChangeListener(null);
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GraphicContext gc, final MapFrame mapFrame) {
        super.updateCamera(gc, mapFrame);
        if (!mRemoveConditionSet.isEmpty()) {
            for (NTClusterMarkerCondition removeCondition : mRemoveConditionSet) {
                mClusterDataMap.remove(removeCondition);
                mConditionSet.remove(removeCondition);
                mUpdateRequiredConditionSet.remove(removeCondition);
                mClusteringHelper.removeClusteringTaskByCondition(removeCondition);
            }
            mRemoveConditionSet.clear();
        }
        // With no condition left, every marker is taken off the layer and no task is queued.
        if (mConditionSet.isEmpty()) {
            clearAllMarker();
            return;
        }
        NTNvCamera camera = mapFrame.getCamera();
        // The cast drops the fraction, so a tile zoom of 14.7 is passed as 14.
        if (mClusteringHelper.updateZoomLevel((int) camera.getTileZoomLevel())) {
            for (NTClusterMarkerCondition condition : mConditionSet) {
                // The previous data may be null for a condition that has not been clustered yet;
                // its mark is dropped because it now has a task.
                mClusteringHelper.addClusteringTask(new NTMarkerClusteringTask(condition, mClusterDataMap.get(condition)));
                mUpdateRequiredConditionSet.remove(condition);
            }
        } else {
            // Only conditions marked since the last frame get a task; the marks are cleared
            // afterwards.
            for (NTClusterMarkerCondition condition : mUpdateRequiredConditionSet) {
                mClusteringHelper.addClusteringTask(new NTMarkerClusteringTask(condition, mClusterDataMap.get(condition)));
            }
            mUpdateRequiredConditionSet.clear();
        }
        // Tasks are queued before polling, so a task added in this frame can start at once.
        // updateLayer then shows the data stored so far, which may be older than the running task.
        tryUpdateCondition();
        updateLayer();
    }

}
