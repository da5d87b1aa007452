/*
 * Drives the positioning engine from Android location updates. start initializes the engine with
 * the initial location, a screen-up device posture and the learning data path. It then subscribes
 * to NTLocationManager on the caller's looper, or on the main looper if the thread has none. Each
 * Location is filtered, wrapped as NTGPSData and fed to the engine, and changes in operation state
 * are forwarded to the listener. Results return through the callback given to the engine, which
 * writes in the current map match flag and passes them on. Each use reads the listener into a
 * local first, so it cannot change between the null check and the call.
 */
package com.sysazo.components.positioning.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.sensor2.location.LocationEventListener;
import com.sysazo.components.sensor2.location.NTLocationManager;
import com.sysazo.components.sensor2.location.SatelliteStatus;

import online.OnlineLoadOptions;
import selrorix.LogRecord;

/**
 * 端末の位置情報を測位エンジン(NTNvPositioning)に渡し、測位結果をリスナーに通知します。
 * 位置情報はNTLocationManager(GPS・Fused)から受け取ります。
 */
public class NTPositioningManager {

    /** 位置情報の要求間隔(ms) */
    private static final long LOCATION_INTERVAL = 1000L;

    /**
     * 移動手段
     */
    public enum TransportType {
        CAR(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_CAR),
        WALK(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_WALK),
        BICYCLE(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_BICYCLE),
        BIKE(INTNvPositioning.NVPOS_TRANS_TYPE.NVPOS_TRANS_BIKE);

        /**
         * Passed to setTransType once, in the constructor, so changing the Builder afterwards has
         * no effect on the engine.
         */
        private final INTNvPositioning.NVPOS_TRANS_TYPE mTransType;

        TransportType(INTNvPositioning.NVPOS_TRANS_TYPE transType) {
            mTransType = transType;
        }
    }

    /**
     * 地図データ(MF)の読み込み方
     */
    public enum MFLoaderActionMode {
        OFFLINE,
        ONLINE,
        SMARTLINE
    }

    /**
     * 道路種別（測位エンジンの道路種別コード）
     */
    public enum RoadType {
        UNKNOWN(0),
        EXPRESS(1),
        GENERAL(2);

        private final int mValue;

        RoadType(int value) {
            mValue = value;
        }

        /**
         * changeRoadType sends this integer code to the engine.
         */
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 生成時の設定
     */
    public static class Builder {
        public Context context;
        /**
         * Defaults to CAR and is read only in the constructor.
         */
        public TransportType transportation = TransportType.CAR;
        public MFLoaderActionMode actionMode = MFLoaderActionMode.ONLINE;
        public NTDatum defaultDatum;
        /** 学習データの保存先 */
        public String learningStoredPath;
        /** オンラインで読んだ地図データのキャッシュ先 */
        public String cacheDir;
        public OnlineLoadOptions apiClient;
        /** キャッシュの上限(byte) */
        public long apiDiskCacheSize;
        public NTFileAccessor localMapDataAccessor;
    }

    /**
     * The builder is held by reference, so a change to learningStoredPath made before start is
     * seen by start.
     */
    private final Builder mConfig;
    private final NTLocationManager mLocationManager;
    private final INTNvPositioning mPositioning;
    /**
     * Bridges NTLocationManager events. Locations go to onLocation and availability changes go to
     * the listener. Satellite status is ignored, and an unavailable provider is reported as a GPS
     * error only for the GPS type.
     */
    private final LocationEventListener mLocationEventListener = new LocationEventListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onSatelliteStatusChanged(NTLocationManager.LocationType locationType, SatelliteStatus status) {
        }

        @Override
        public void onProviderStateChanged(NTLocationManager.LocationType locationType, boolean isAvailable) {
            final NTPositioningListener listener = mListener;
            if (listener != null) {
                listener.onLocationAvailable(isAvailable);
            }
        }

        @Override
        public void onProviderUnavailable(NTLocationManager.LocationType locationType) {
            final NTPositioningListener listener = mListener;
            // A location type other than GPS becoming unavailable, such as FUSED, is not reported.
            if (listener != null && locationType == NTLocationManager.LocationType.GPS) {
                listener.onGpsError();
            }
        }
    };

    private NTPositioningListener mListener;
    private NTGeoLocation mInitialLocation;
    /**
     * Defaults to true. The value current at callback time is written into each result, so
     * toggling it affects only later results.
     */
    private boolean mMapMatchEnabled = true;
    private boolean mAutonomousSensorEnabled;
    private boolean mInitialDirectionEnabled;
    private boolean m3DMapMatchingEnabled;
    private boolean mSensorEnabled;
    /**
     * Cleared only by disableNetworkProvider, which onLocation checks for every fix.
     */
    private boolean mNetworkProviderEnabled = true;
    private boolean mStarted;
    /**
     * The last operation state seen, starting at 0, so a first reported state of 0 is not sent to
     * the listener.
     */
    private int mOperationState;

    public NTPositioningManager(Builder builder) {
        mConfig = builder;
        mLocationManager = new NTLocationManager(builder.context);
        mPositioning = new NTNvPositioning(new NTPositioningCallback() {
            @Override
            public void onPositioningUpdated(NTPositioningData positioningData) {
                // Overwrites the result's map match flag with this manager's setting before
                // delivery.
                positioningData.setMapMatchEnabled(mMapMatchEnabled);
                final NTPositioningListener listener = mListener;
                if (listener != null) {
                    listener.onPositioningData(positioningData);
                }
            }
        });
        mPositioning.setTransType(builder.transportation.mTransType);
    }

    public void setPositioningListener(NTPositioningListener listener) {
        mListener = listener;
    }

    public void setMapMatchEnabled(boolean enabled) {
        mMapMatchEnabled = enabled;
    }

    public void setAutonomousSensorEnabled(boolean enabled) {
        mAutonomousSensorEnabled = enabled;
    }

    public void setInitialDirectionEnabled(boolean enabled) {
        mInitialDirectionEnabled = enabled;
    }

    public void set3DMapMatchingEnabled(boolean enabled) {
        m3DMapMatchingEnabled = enabled;
        // Unlike the other flag setters, this one also passes the value straight to the engine.
        mPositioning.set3DMatchingEnabled(enabled);
    }

    public void setSensorEnabled(boolean enabled) {
        mSensorEnabled = enabled;
    }

    /**
     * ネットワーク(基地局・Wi-Fi)由来の位置を測位に使わないようにします。
     */
    public void disableNetworkProvider() {
        mNetworkProviderEnabled = false;
    }

    public void disableFusedLocationProvider() {
        mLocationManager.disableProvider(NTLocationManager.LocationType.FUSED);
    }

    public void useFusedLocationProviderExclusively() {
        mLocationManager.enableProvider(NTLocationManager.LocationType.FUSED);
        // Fused is enabled before GPS is disabled, leaving only the fused type active.
        mLocationManager.disableProvider(NTLocationManager.LocationType.GPS);
    }

    /**
     * 測位を始める地点。startの前に設定します。
     */
    public void setInitialLocation(NTGeoLocation location) {
        // Read only by initDR in start, so a change takes effect at the next successful start.
        mInitialLocation = location;
    }

    /**
     * 測位エンジンのログ出力先を設定します。
     */
    public void setLogOutputPath(String path) {
        mPositioning.setLogPath(path);
    }

    /**
     * 測位を開始します。二重に開始すると何もしません。
     */
    public void start() {
        // A second call while started returns at once, without re-initializing the engine.
        if (mStarted) {
            return;
        }
        // The posture is always the screen-up constant, passed as its ordinal.
        final int posture = INTNvPositioning.DEVICE_POSTURE.DEVICE_POSTURE_UP_SCREEN.ordinal();
        // If initDR fails, the listener receives ERR_INITIALIZE and mStarted stays false, so a
        // later start tries initialization again.
        if (!mPositioning.initDR(mInitialLocation, posture, mConfig.learningStoredPath)) {
            final NTPositioningListener listener = mListener;
            if (listener != null) {
                listener.onPositioningSystemError(NTPositioningListener.ERR_POSSYSTEM.ERR_INITIALIZE);
            }
            return;
        }
        Looper looper = Looper.myLooper();
        // A thread without a looper, such as a plain worker thread, gets location callbacks on the
        // main looper instead.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        // mStarted reflects whether location updates began. If the location manager refuses, the
        // engine is already initialized, and the next start runs initDR again.
        mStarted = mLocationManager.start(mLocationEventListener, LOCATION_INTERVAL, looper);
    }

    /**
     * Clears mStarted even if updates never began. The engine itself is terminated only in
     * destroy.
     */
    public void stop() {
        mLocationManager.stop();
        mStarted = false;
    }

    public boolean isLocationEnabled() {
        // Reports only whether GPS is enabled.
        return mLocationManager.isGpsEnabled();
    }

    /**
     * 高速・一般を切り替えます。結果はlistenerに通知します。
     *
     * @return 切り替えが受け付けられた
     */
    public boolean changeRoadType(RoadType roadType, NTOnRoadTypeChangeListner listener) {
        // The engine's return code is mapped to the result enum. An unknown code yields null,
        // which is neither passed to the listener nor counted as success.
        final NTOnRoadTypeChangeListner.OnRoadTypeChangeResult result =
                NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(mPositioning.changeRoadType(roadType.getValue()));
        if (listener != null && result != null) {
            listener.onResult(result);
        }
        // The listener is called before this returns, and only SUCCESS returns true. For example,
        // engine code 3 gives ERROR_OFFROAD to the listener and false to the caller.
        return result == NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.SUCCESS;
    }

    /**
     * 測位ログの保存を始めます。
     */
    public boolean startLog(LogRecord logRecord) {
        // A null logRecord returns false without touching the engine.
        return logRecord != null && mPositioning.setLogPath(logRecord.getDirectoryPath());
    }

    public boolean stopLog() {
        // Stops logging by setting the engine's log path to null.
        return mPositioning.setLogPath(null);
    }

    public void destroy() {
        // Location updates are stopped and the location manager released before the engine is
        // terminated; the listener is cleared last.
        stop();
        mLocationManager.release();
        mPositioning.terminate();
        mListener = null;
    }

    private void onLocation(Location location) {
        // When network positions are disabled, fixes from the Android network provider are dropped
        // before they reach the engine.
        if (!mNetworkProviderEnabled && LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
            return;
        }
        final NTGPSData gpsData = new NTGPSData(location);
        mPositioning.setGpsData(gpsData, "", null, 0, null, 0, null, 0);
        final int state = mPositioning.getOperationState();
        // Only a change in the state read after each fix reaches onStatusChanged; repeated equal
        // states are not reported.
        if (state != mOperationState) {
            mOperationState = state;
            final NTPositioningListener listener = mListener;
            if (listener != null) {
                listener.onStatusChanged(state);
            }
        }
    }
}
