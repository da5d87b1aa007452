/*
 * Turns an optional Android Location and a satellite list into an immutable positioning result,
 * using marker values for missing parts. LocationDataBuilder fixes the timestamp in its
 * constructor and takes the Location and satellites through chained setters. build() passes the
 * builder to the private constructor, which unpacks the Location. Each optional attribute is
 * copied only when the matching has*() check is true; otherwise it gets -1 or NaN. With no
 * Location, the location fields are null or markers and hasLocation() is false. The satellite list
 * is never null.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor2.location.GpsSatelliteInfo;

import java.util.Collections;
import java.util.List;

/**
 * 位置情報などを含む測位結果のクラスです.
 */
public class NTLocationData {
    private final long mTimeStamp;
    private final NTGeoLocation mGeoLocation;
    private final String mProvider;
    private final float mDirection;
    private final float mVelocity;
    private final double mAltitude;
    private final float mAccuracy;
    private final NTDatum mDatum;
    private final List<GpsSatelliteInfo> mSatellites;

    /**
     * 緯度・経度の精度を取得します.
     *
     * @return 緯度・経度の精度 (メートル) データが無い場合は-1
     */
    public float getAccuracy() {
        return mAccuracy;
    }

    /**
     * 高度を取得します.
     *
     * @return 高度 (メートル) データが無い場合はNaN
     */
    public float getAltitude() {
        return mAltitude == Double.NaN ? Float.NaN : (float) mAltitude;
    }

    /**
     * 測位点のデータムを返します.
     *
     * @return 測位点のデータム
     */
    public NTDatum getDatum() {
        return mDatum;
    }

    /**
     * 針路を取得します.
     *
     * @return 針路 データが無い場合は-1
     */
    public float getDirection() {
        return mDirection;
    }

    /**
     * 緯度・経度を含む測位結果データを取得します.
     *
     * @return NTGeoLocationオブジェクト
     */
    public NTGeoLocation getLocation() {
        return mGeoLocation;
    }

    /**
     * プロバイダーを取得します.
     *
     * @return プロバイダー
     */
    public String getProvider() {
        return mProvider;
    }

    /**
     * 捕捉済み衛星情報を取得します.
     *
     * @return GPS衛星情報リスト
     */
    public List<GpsSatelliteInfo> getSatellites() {
        return mSatellites;
    }

    /**
     * タイムスタンプを取得します.
     *
     * @return 測位結果データが取得された時間
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * 速度を取得します.
     *
     * @return 速度 (m/s) データが無い場合は-1
     */
    public float getVelocity() {
        return mVelocity;
    }

    /**
     * 位置情報を持っているかを返します.
     * この結果が``false``の場合位置情報関連のフィールドの値は初期値または特殊値が入ります.
     *
     * @return True - ``getLocation()``の結果が妥当
     */
    public boolean hasLocation() {
        // True exactly when a Location was given to the builder, whether or not its optional
        // attributes exist.
        return (mGeoLocation != null);
    }

    /**
     * {@link NTLocationData}を組み立てるビルダー
     */
    public static class LocationDataBuilder {
        private final long timeStamp;
        private Location location;
        private List<GpsSatelliteInfo> satellites;
        private NTDatum datum;

        /**
         * The timestamp is required and final. The Location, satellites and datum start as null
         * until set.
         */
        public LocationDataBuilder(long timeStamp) {
            this.timeStamp = timeStamp;
            location = null;
            satellites = null;
            datum = null;
        }

        /**
         * AndroidのLocationを渡します.
         *
         * @param location 位置情報
         */
        public LocationDataBuilder setLocation(Location location) {
            this.location = location;
            return this;
        }

        /**
         * 衛星情報を渡します.
         *
         * @param satellites 衛星情報リスト
         */
        public LocationDataBuilder setSatellites(List<GpsSatelliteInfo> satellites) {
            this.satellites = satellites;
            return this;
        }

        /**
         * ``NTLocationData``を生成します.
         */
        public NTLocationData build() {
            return new NTLocationData(this);
        }
    }

    private NTLocationData(LocationDataBuilder builder) {
        mTimeStamp = builder.timeStamp;
        Location location = builder.location;
        if (location != null) {
            // Only latitude and longitude go into NTGeoLocation. Bearing, speed, altitude and
            // accuracy are checked and stored separately below.
            mGeoLocation = new NTGeoLocation(location.getLatitude(), location.getLongitude());
            mProvider = location.getProvider();
            // Android bearings are never negative, so -1 cannot be mistaken for a real heading.
            // Speed and accuracy use the same marker.
            mDirection = location.hasBearing() ? location.getBearing() : -1.0f;
            mVelocity = location.hasSpeed() ? location.getSpeed() : -1.0f;
            // Uses NaN rather than -1 for altitude, because a negative altitude can be a real
            // reading.
            mAltitude = location.hasAltitude() ? location.getAltitude() : Double.NaN;
            mAccuracy = location.hasAccuracy() ? location.getAccuracy() : -1.0f;
            mDatum = builder.datum;
        } else {
            mGeoLocation = null;
            mProvider = null;
            mDirection = -1.0f;
            mVelocity = -1.0f;
            mAltitude = Double.NaN;
            mAccuracy = -1.0f;
            mDatum = null;
        }
        // Keeps the caller's list by reference. With no list, it falls back to the immutable empty
        // list, so getSatellites never returns null.
        mSatellites = (builder.satellites != null) ? builder.satellites : Collections.<GpsSatelliteInfo>emptyList();
    }
}
