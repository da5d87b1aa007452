/*
 * Holds one GPS log entry as NTGPSLogInformationUtils builds it and NTGPSLogService stores it. The
 * service treats getTime as milliseconds when it compares against its store interval in seconds.
 */
package com.sysazo.components.navilog;

/**
 * GPSログの一件（時刻・座標・速度・方位）です。座標はミリ秒、速度は0.1km/h単位です。
 */
public class NTGPSLogRecord {

    private final long mTime;
    private final int mLatitude;
    private final int mLongitude;
    /**
     * A long, matching the long that Math.round(double) yields in the speed conversion.
     */
    private final long mVelocity;
    private final int mDirection;

    public NTGPSLogRecord(long time, int latitude, int longitude, long velocity, int direction) {
        mTime = time;
        mLatitude = latitude;
        mLongitude = longitude;
        mVelocity = velocity;
        mDirection = direction;
    }

    public long getTime() {
        return mTime;
    }

    public int getLatitude() {
        return mLatitude;
    }

    public int getLongitude() {
        return mLongitude;
    }

    public long getVelocity() {
        return mVelocity;
    }

    public int getDirection() {
        return mDirection;
    }
}
