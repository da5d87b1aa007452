package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.online.NTOnlineContentLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.Date;

import app.map.MapController;
import app.render.GraphicContext;
import map.view.MapContext2;
import map.view.MapFrame;

/**
 * Keeps what traffic information is shown: whether it is running, the date it is requested for
 * (null: the latest, renewed at the condition's interval), the date of the data received, the
 * condition, whether congestion lines take clicks, and the listeners.
 */
public class NTTrafficInfoManager extends NTAbstractGLManager {

    private NTTrafficInfoCondition mCondition;
    private MapController.TrafficInfoCallback mCallback;
    private MapController.TrafficInfoClickListener mClickListener;
    private boolean mCongestionClickable;
    private boolean mStarted;
    private Date mRequestDate;
    private Date mResultDate;
    private final NTOnlineContentLoader mJamLoader;
    private final NTOnlineContentLoader mRegulationLoader;

    public NTTrafficInfoManager(MapContext2 mapGLContext) {
        super(mapGLContext);
        // a jam content's "time" (ms since the epoch) is the date of the traffic information
        mJamLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(), NTMapAccess.NTContentType.TRAFFIC_JAM,
                null, (mesh, content) -> onReceiveData(new Date(content.getAsJsonObject().get("time").getAsLong())));
        mRegulationLoader = new NTOnlineContentLoader(mapGLContext.getMapAccess(),
                NTMapAccess.NTContentType.TRAFFIC_REGULATION, null, (mesh, content) -> invalidate());
    }

    /**
     * Requests the jams and regulations of the shown meshes while started.
     */
    @Override
    public void updateCamera(GraphicContext graphicContext, MapFrame mapFrame) {
        if (isStarted()) {
            final String[] meshes = shownMeshes(mapFrame);
            mJamLoader.request(meshes);
            mRegulationLoader.request(meshes);
        }
    }

    @Override
    public void init() {
    }

    public synchronized void setCondition(NTTrafficInfoCondition condition) {
        mCondition = condition;
        invalidate();
    }

    public synchronized NTTrafficInfoCondition getCondition() {
        return mCondition;
    }

    public synchronized void setTrafficInfoCallback(MapController.TrafficInfoCallback callback) {
        mCallback = callback;
    }

    public synchronized void setOnTrafficInfoClickListener(MapController.TrafficInfoClickListener listener) {
        mClickListener = listener;
    }

    public synchronized void setTrafficCongestionClickable(boolean clickable) {
        mCongestionClickable = clickable;
    }

    public synchronized boolean isTrafficCongestionClickable() {
        return mCongestionClickable;
    }

    /**
     * Shows the latest traffic information, renewed as it changes.
     */
    public void startTrafficInfo() {
        startTrafficInfo(null);
    }

    /**
     * Shows the traffic information of the date (null: the latest).
     */
    public synchronized void startTrafficInfo(Date date) {
        mStarted = true;
        mRequestDate = date;
        mResultDate = null;
        mJamLoader.clear();
        mRegulationLoader.clear();
        invalidate();
    }

    public synchronized void stopTrafficInfo() {
        mStarted = false;
        mResultDate = null;
        invalidate();
    }

    /**
     * Asks for the information of the current request again.
     */
    public synchronized void refreshTrafficInfo() {
        mResultDate = null;
        mJamLoader.clear();
        mRegulationLoader.clear();
        invalidate();
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    /**
     * @return the date requested, or null for the latest
     */
    public synchronized Date getRequestDate() {
        return mRequestDate;
    }

    /**
     * @return the date of the data shown, or null until data is received
     */
    public synchronized Date getResultDate() {
        return mResultDate;
    }

    /**
     * Records the date of the data received and tells the callback.
     */
    public void onReceiveData(Date resultDate) {
        MapController.TrafficInfoCallback callback;
        synchronized (this) {
            if (!mStarted) {
                return;
            }
            mResultDate = resultDate;
            callback = mCallback;
        }
        invalidate();
        if (callback != null) {
            callback.onDate(resultDate);
        }
    }

    /**
     * Reports a click on a congestion line, if congestion lines take clicks.
     */
    public void onClickCongestion(NTTrafficCongestionData data, NTGeoLocation location) {
        MapController.TrafficInfoClickListener listener;
        synchronized (this) {
            listener = mCongestionClickable ? mClickListener : null;
        }
        if (listener != null) {
            listener.onTrafficCongestionClick(data, location);
        }
    }

    /**
     * Reports a click on a regulation icon.
     */
    public void onClickRegulation(NTTrafficRegulationData data) {
        MapController.TrafficInfoClickListener listener;
        synchronized (this) {
            listener = mClickListener;
        }
        if (listener != null) {
            listener.onTrafficRegulationClick(data);
        }
    }
}
