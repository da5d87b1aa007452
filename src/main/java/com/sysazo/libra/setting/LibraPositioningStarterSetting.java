/*
 * Holds the start-up positioning options: which location providers are used (GPS, network and
 * fused), whether the fused provider is exclusive, the initial location and the log-simulation
 * cycle. The initial location is one NTGeoLocation created by the field initializer. The setter
 * and the copy constructor write into it with set(...) and never reassign it. getInitialLocation
 * returns a newly constructed NTGeoLocation built from it, not the stored object. The copy
 * constructor copies the superclass state first, then each field here.
 */
package com.sysazo.libra.setting;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 測位の静的設定を管理するクラスです。
 */
public final class LibraPositioningStarterSetting extends AbsLibraStarterSetting {

    private static final long serialVersionUID = -7420273641697431210L;

    private boolean mIsGpsProviderEnabled = true;
    private boolean mIsNetworkProviderEnabled = true;
    private boolean mIsFusedLocationEnabled = true;
    private boolean mIsFusedLocationExclusive = false;

    /**
     * The default start point is given as latitude and longitude. It stays in place as this same
     * object for the life of the instance.
     */
    private NTGeoLocation mInitializeLocation = new NTGeoLocation(35.677795555556, 139.770115);
    public NTGeoLocation getInitialLocation() {
        return new NTGeoLocation(mInitializeLocation);
    }
    private int mLogSimulationCycleMilliSec = 1000;

    public int getLogSimulationCycleMilliSec() {
        return mLogSimulationCycleMilliSec;
    }

    public boolean isFusedLocationProviderEnabled() {
        return mIsFusedLocationEnabled;
    }

    public boolean isFusedLocationProviderExclusive() {
        return mIsFusedLocationExclusive;
    }

    /**
     * The getter returns a boxed Boolean autoboxed from a primitive field, so it is never null.
     */
    public Boolean isGpsProviderEnabled() {
        return mIsGpsProviderEnabled;
    }

    public boolean isNetworkProviderEnabled() {
        return mIsNetworkProviderEnabled;
    }

    /**
     * FusedLocationProviderからの測位情報を取得するかを設定します。
     *
     * @param flag 有効の場合：True
     */
    public void setFusedLocationProviderEnabled(final boolean flag) {
        mIsFusedLocationEnabled = flag;
    }

    /**
     * FusedLocationProviderを排他的に利用するかを設定します。<br>
     *
     * @param flag 排他的の場合True
     */
    public void setFusedLocationProviderExclusive(final boolean flag) {
        mIsFusedLocationExclusive = flag;
    }

    /**
     * GPSProviderからの測位を有効化するかを設定します。<br>
     *
     * @param flag 有効の場合True
     */
    public void setGpsProviderEnabled(final boolean flag) {
        mIsGpsProviderEnabled = flag;
    }

    /**
     * 現在地の初期値を設定します。<br>
     * 値を持たない位置は設定されません。<br>
     *
     * @param location 経緯度情報
     * @return 正常に設定できた場合True
     */
    public boolean setInitialLocation(final NTGeoLocation location) {
        // The location must be non-null. If existValue() is false, the stored location is left as
        // it was and false is returned, so callers can detect a rejected value.
        if (location.existValue()) {
            mInitializeLocation.set(location);
            return true;
        }
        return false;
    }

    /**
     * ログシミュレーションの周期を設定します。<br>
     * @param millisec ミリ秒
     */
    public void setLogSimulationCycleMilliSec(final int millisec) {
        // The value is stored without checks; it defaults to 1000 milliseconds.
        mLogSimulationCycleMilliSec = millisec;
    }

    /**
     * NetworkProviderからの測位を有効化するかを設定します。<br>
     *
     * @param flag 有効の場合True
     */
    public void setNetworkProviderEnabled(final boolean flag) {
        mIsNetworkProviderEnabled = flag;
    }

    public LibraPositioningStarterSetting() {
        super();
    }

    public LibraPositioningStarterSetting(final LibraPositioningStarterSetting instance) {
        super(instance);
        mIsGpsProviderEnabled = instance.mIsGpsProviderEnabled;
        mIsNetworkProviderEnabled = instance.mIsNetworkProviderEnabled;
        mIsFusedLocationEnabled = instance.mIsFusedLocationEnabled;
        mIsFusedLocationExclusive = instance.mIsFusedLocationExclusive;

        // The source's values are written into this instance's own NTGeoLocation, rather than the
        // source's object reference being reused.
        mInitializeLocation.set(instance.mInitializeLocation);
        mLogSimulationCycleMilliSec = instance.mLogSimulationCycleMilliSec;
    }
}
