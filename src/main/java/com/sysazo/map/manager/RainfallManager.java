/*
 * Connects the map manager's rainfall layer to a RainfallHandler. init hands a snow-edge rainfall
 * condition to the map manager and registers an access listener that reports rainfall request
 * results to the handler. start snaps the request time to a 10-minute boundary and shows the
 * layer; stop restores the unknown time and hides it. init must run before the methods that use
 * the map manager.
 */
package com.sysazo.map.manager;

import android.os.Handler;
import android.os.Looper;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTOnAccessRequestListener;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.map.MapContext;
import com.sysazo.map.handler.Weather.RainfallHandler;

import java.util.Date;

public class RainfallManager extends AbstractManager {

    /**
     * Sentinel held by mRequestTime before start and after stop.
     */
    public static final long UNKNOWN_REQUEST_TIME = -1;

    private MapManager mMapManager;

    private long mRequestTime = UNKNOWN_REQUEST_TIME;

    private NTRainfallCondition mRainfallCondition;

    private RainfallHandler mRainfallHandler;

    public RainfallManager(MapContext mapContext) {
        super(mapContext);
        mRainfallHandler = new RainfallHandler(mapContext);
        mRainfallCondition = new NTRainfallCondition();
    }

    private NTOnAccessRequestListener createOnAccessRequestListener() {
        return new NTOnAccessRequestListener() {
            @Override
            public void onAccessFailure(NTMapRequestType requestType) {
                // In case of failure, stop the rainfall handler
                if (requestType == NTMapRequestType.RAINFALL) {
                    // Failures are posted to the main looper before the handler is stopped with a
                    // network-error reason; successes are delivered directly on the calling
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getRainfallHandler().stop(RainfallHandler.StopReason.NetError);
                        }
                    });
                }
            }

            @Override
            public void onAccessSuccess(NTMapRequestType requestType) {
                // If the connection is successful, notify the rainfall handler
                if (requestType == NTMapRequestType.RAINFALL) {
                    getRainfallHandler().onReceiveSuccess();
                }
            }
        };
    }

	public NTMapDataType.NTRainfallTime getDrawRainfallTime() {
		return mMapManager.getDrawRainfallTime();
	}

    /**
     * Returns the rainfall basis time held by the map manager.
     *
     * @param time not used
     * @return Rainfall basic time
     */
	public Date getRainfallConvertTime(Date time) {
        return mMapManager.getRainfallConvertTime();
	}

    public RainfallHandler getRainfallHandler() {
        return mRainfallHandler;
    }

    public long getRequestTime() {
        return mRequestTime;
    }

	@Override
	public void init() {
		mMapManager = mMapContext.getMapManager();
        mRainfallCondition.setSnowEdge(true);
		mMapManager.setRainfallCondition(mRainfallCondition);
        mMapManager.addAccessRequestListener(createOnAccessRequestListener());
	}

    public void setDrawRainfallTime(NTMapDataType.NTRainfallTime rainfallTime) {
        mMapManager.setDrawRainfallTime(rainfallTime);
    }

    public void setIs3D(boolean is3D) {
        // Nothing happens when the mode already matches.
        if (is3D == mRainfallCondition.is3D()) {
            return;
        }
        mRainfallCondition.setIs3D(is3D);
    }

    public void start() {
        long time = System.currentTimeMillis();
        // Round down to a 10-minute boundary
        mRequestTime = time - (time % 600000L);
        // Worked example: a clock of 1,234,567 ms gives 1,234,567 % 600,000 = 34,567, so the
        // request time is 1,200,000.
        mMapManager.setRequestRainfallTime();
        mRainfallCondition.setIsVisible(true);
    }

    public void stop() {
        // The sentinel is restored so callers of getRequestTime can tell that rainfall is stopped.
        mRequestTime = UNKNOWN_REQUEST_TIME;
        mRainfallCondition.setIsVisible(false);
    }
}
