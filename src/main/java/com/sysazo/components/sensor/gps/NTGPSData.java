/*
 * Builds a GPS fix from a sensor location, a bare coordinate or an Android Location, and adds a
 * provider and a horizontal accuracy to the inherited location fields. The copy constructor
 * carries these two fields over only when the source is itself an NTGPSData. getLocation and
 * getPositioningTime just return the inherited coordinate and time.
 */
package com.sysazo.components.sensor.gps;

import android.location.Location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.location.NTSensorLocation;

/**
 * 測位に渡すGPSの位置情報です。センサー位置情報に取得元（プロバイダ）と精度を加えます。
 */
public class NTGPSData extends NTSensorLocation {

    private String provider;
    private float accuracy;

    public NTGPSData() {
        super();
    }

    public NTGPSData(NTSensorLocation sensorLocation) {
        super(sensorLocation);
        // A plain NTSensorLocation has no provider or accuracy, so here they stay null and 0.
        if (sensorLocation instanceof NTGPSData) {
            provider = ((NTGPSData) sensorLocation).provider;
            accuracy = ((NTGPSData) sensorLocation).accuracy;
        }
    }

    /**
     * 座標だけを持つデータを作ります。nullの場合は座標なしです。
     */
    public NTGPSData(NTGeoLocation location) {
        super(location != null ? new NTGeoLocation(location) : new NTGeoLocation());
    }

    /**
     * プラットフォームの位置情報から作ります。
     */
    public NTGPSData(Location location) {
        // Dereferences location directly, so a null Location throws a NullPointerException.
        super(new NTGeoLocation(location.getLatitude(), location.getLongitude()));
        setTime(location.getTime());
        setAltitude(location.getAltitude());
        setSpeed(location.getSpeed());
        setBearing(location.getBearing());
        provider = location.getProvider();
        // Android's getAccuracy returns 0 when the Location has no accuracy, so 0 here can also
        // mean unknown.
        accuracy = location.getAccuracy();
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * 水平精度（m）
     */
    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public NTGeoLocation getLocation() {
        return getGeoLocation();
    }

    /**
     * 測位した時刻（ミリ秒）
     */
    public long getPositioningTime() {
        return getTime();
    }
}
