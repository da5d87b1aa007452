/*
 * Holds one sensor location reading: a geographic position plus speed, bearing, time and altitude,
 * and carries it across Android Parcels. Speed, bearing and altitude start at Integer.MAX_VALUE
 * and time at -1, so any field never set keeps that marker. writeToParcel and the Parcel
 * constructor use one fixed field order (time, position, speed, bearing, altitude), and CREATOR
 * rebuilds instances through that constructor.
 */
package com.sysazo.components.sensor.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * センサ位置情報を保持します。
 */
public class NTSensorLocation implements Parcelable {

    /**
     * Android finds this static field to rebuild instances; createFromParcel goes through the
     * Parcel constructor, so it stays correct only while that constructor matches writeToParcel.
     */
    public static final Parcelable.Creator<NTSensorLocation> CREATOR = new Parcelable.Creator<NTSensorLocation>() {
        public NTSensorLocation createFromParcel(Parcel in) {
            return new NTSensorLocation(in);
        }

        public NTSensorLocation[] newArray(int size) {
            return new NTSensorLocation[size];
        }
    };
    private NTGeoLocation geoLocation = null;

    // Integer.MAX_VALUE marks an unavailable value.
    private float speed = (float) Integer.MAX_VALUE;

    private float bearing = (float) Integer.MAX_VALUE;

    /**
     * Time uses -1 rather than Integer.MAX_VALUE as its not-set value.
     */
    private long time = -1;

    private double altitude = (double) Integer.MAX_VALUE;

    public NTSensorLocation() {
        geoLocation = new NTGeoLocation();
    }

    public NTSensorLocation(NTSensorLocation sensorLocation) {
        // The source's NTGeoLocation object is shared, not rebuilt, so changing it through either
        // instance shows in both; a null source throws NullPointerException here.
        geoLocation = sensorLocation.getGeoLocation();

        time = sensorLocation.time;
        speed = sensorLocation.speed;
        bearing = sensorLocation.bearing;
        altitude = sensorLocation.altitude;
    }

    public NTSensorLocation(NTGeoLocation geoLocation) {
        // Unlike the copy constructor, this builds a new NTGeoLocation from the argument; speed,
        // bearing, time and altitude keep their not-set markers.
        this.geoLocation = new NTGeoLocation(geoLocation);
    }

    /**
     * Reads must follow exactly the order writeToParcel writes, or every later field is read from
     * the wrong bytes.
     */
    public NTSensorLocation(Parcel in) {
        time = in.readLong();
        // The class loader lets the Parcel create the NTGeoLocation subtype it finds in the
        // stream.
        geoLocation = in.readParcelable(NTGeoLocation.class.getClassLoader());
        speed = in.readFloat();
        bearing = in.readFloat();
        altitude = in.readDouble();
    }

    /**
     * 高度を取得します。
     *
     * @return 高度。
     */
    public double getAltitude() {
        return altitude;
    }

    /**
     * スピードを取得します。
     *
     * @return スピード。
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * {@link NTGeoLocation} を取得します。
     *
     * @return {@link NTGeoLocation}
     */
    public NTGeoLocation getGeoLocation() {
        return geoLocation;
    }

    /**
     * 方位角を取得します。
     *
     * @return 方位角。
     */
    public float getBearing() {
        return bearing;
    }

    /**
     * 時間を取得します。
     *
     * @return 時間
     */
    public long getTime() {
        return time;
    }

    /**
     * 高度を格納します。
     *
     * @param altitude 高度
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * スピードを格納します。
     *
     * @param speed スピード
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * {@link NTGeoLocation} を格納します。
     *
     * @param location {@link NTGeoLocation}
     */
    public void setGeoLocation(NTGeoLocation location) {
        // Stores the given reference as is, so later changes by the caller show through this
        // object.
        this.geoLocation = location;
    }

    /**
     * 方位角を格納します。
     *
     * @param bearing 方位角
     */
    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * 時間を格納します。
     *
     * @param time 時間
     */
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written needs special handling such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(time);
        parcel.writeParcelable(geoLocation, flags);
        parcel.writeFloat(speed);
        parcel.writeFloat(bearing);
        parcel.writeDouble(altitude);
    }
}
