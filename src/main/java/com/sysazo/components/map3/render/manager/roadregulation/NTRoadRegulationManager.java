package com.sysazo.components.map3.render.manager.roadregulation;

import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps whether road regulations are shown, the condition they are shown with and the click
 * listener. A change of the condition's vehicle drops the regulations held, so they are requested
 * again for the new vehicle.
 */
public class NTRoadRegulationManager extends NTAbstractGLManager {

    private NTRoadRegulationCondition mCondition;
    private MapController.RoadRegulationClickListener mClickListener;
    private boolean mStarted;
    private int mRequestSerial;
    private int mLoadedSerial;
    private final NTOnlineContentLoader mLoader;

    private final NTOnRoadRegulationStatusChangeListener mConditionListener = new NTOnRoadRegulationStatusChangeListener() {
        @Override
        public void onChangeStatus(boolean changeVehicleParam) {
            if (changeVehicleParam) {
                synchronized (NTRoadRegulationManager.this) {
                    mRequestSerial++;
                }
            }
            invalidate();
        }
    };

    public NTRoadRegulationManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        mLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.ROAD_REGULATION,
                null, (mesh, content) -> invalidate());
    }

    /**
     * Requests the regulations of the shown meshes while started with a condition; those held are
     * dropped first when they are no longer valid.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        synchronized (this) {
            if (!mStarted || mCondition == null) {
                return;
            }
            if (mLoadedSerial != mRequestSerial) {
                mLoadedSerial = mRequestSerial;
                mLoader.clear();
            }
        }
        mLoader.request(shownMeshes(mapFrame));
    }

    @Override
    public void init() {
    }

    public synchronized void setRoadRegulationCondition(NTRoadRegulationCondition condition) {
        if (mCondition != null) {
            mCondition.setOnRoadRegulationChangeListener(null);
        }
        mCondition = condition;
        if (condition != null) {
            condition.setOnRoadRegulationChangeListener(mConditionListener);
        }
        mRequestSerial++;
        invalidate();
    }

    public synchronized NTRoadRegulationCondition getRoadRegulationCondition() {
        return mCondition;
    }

    /**
     * @return a number that changes whenever the regulations held are no longer valid
     */
    public synchronized int getRequestSerial() {
        return mRequestSerial;
    }

    public synchronized void startRoadRegulation() {
        if (!mStarted) {
            mStarted = true;
            invalidate();
        }
    }

    public synchronized void stopRoadRegulation() {
        if (mStarted) {
            mStarted = false;
            invalidate();
        }
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized void setOnRoadRegulationClickListener(MapController.RoadRegulationClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Reports a click on a regulation icon to the listener.
     */
    public void onClick(NTRoadRegulationData data) {
        MapController.RoadRegulationClickListener listener;
        synchronized (this) {
            listener = mClickListener;
        }
        if (listener != null) {
            listener.onRoadRegulationClick(data);
        }
    }
}
