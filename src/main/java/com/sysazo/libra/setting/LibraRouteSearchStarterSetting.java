/*
 * Holds the start-up route-search options: the timeout in seconds, the expressway lane-info and
 * road-elevation switches, which traffic-information kinds to request, the auto-destroyed-route
 * flag, the request method type and the offline priorities. Each traffic kind carries a distinct
 * power-of-two value, and convertToRouteSearchTrafficInfo sums a set of kinds into a bitmask. The
 * offline priorities are copied when set and when the object is copied, but the getter hands out
 * the stored object itself. The traffic set is stored and returned by reference and is cloned only
 * by the copy constructor.
 */
package com.sysazo.libra.setting;

import com.sysazo.libra.search.AbsLibraMotorVehicleOfflinePriorities;
import com.sysazo.libra.search.LibraCarOfflinePriorities;

import java.util.EnumSet;

/**
 * 経路探索について静的な設定を管理するクラスです。
 */
public final class LibraRouteSearchStarterSetting extends AbsLibraStarterSetting {

    private static final long serialVersionUID = -6223614519223703116L;

    private int mTimeoutSec = 60;
    private boolean mIsExpressWayLaneInfoEnabled = false;
    private boolean mIsRoadElevationDataEnabled = false;
    /**
     * The set starts empty, so converting the default set gives 0. The setter keeps the caller's
     * set itself, so changes the caller makes to it later show up here.
     */
    private EnumSet<LibraRouteSearchTrafficInformation> mTrafficInfo = EnumSet.noneOf(LibraRouteSearchTrafficInformation.class);
    private boolean mIsAutoDestroyedRoute = true;
    /**
     * Defaults to 0; any int is accepted by the setter.
     */
    private int mRequestMethodType = 0;
    private AbsLibraMotorVehicleOfflinePriorities mMotorVehicleOfflinePriorities = LibraCarOfflinePriorities.createFromCarPriorities(
            0,
            2,
            1);

    /**
     * リクエスト方式の種別を設定します。<br>
     *
     * @param requestMethodType リクエスト方式の種別
     */
    public void setRequestMethodType(final int requestMethodType) {
        mRequestMethodType = requestMethodType;
    }

    /**
     * 取得する渋滞情報の種別を設定します。<br>
     * 設定は複数指定可能です。<br>
     * <ul>
     * <li> {@link LibraRouteSearchTrafficInformation#VICS_REAL} vics実測</li>
     * <li> {@link LibraRouteSearchTrafficInformation#VICS_PREDICTION} vics予測</li>
     * <li> {@link LibraRouteSearchTrafficInformation#PROBE_REAL} probe実測</li>
     * <li> {@link LibraRouteSearchTrafficInformation#PROBE_PREDICTION} probe予測</li>
     * </ul>
     *
     * @param information 取得対象の渋滞情報
     */
    public void setTrafficInfo(final EnumSet<LibraRouteSearchTrafficInformation> information) {
        mTrafficInfo = information;
    }

    /**
     * 自動破棄されるルートを作成するか否かを設定します。<br>
     *
     * @param isAutoDestroyedRoute 作成する場合True
     */
    public void setCreatingAutoDestroyedRoute(final boolean isAutoDestroyedRoute) {
        mIsAutoDestroyedRoute = isAutoDestroyedRoute;
    }

    /**
     * 高速道路の車線情報を取得するか設定します。<br>
     *
     * @param telemetricEnabled 有効の場合True
     */
    public void setExpressWayLaneInfoEnabled(final boolean telemetricEnabled) {
        mIsExpressWayLaneInfoEnabled = telemetricEnabled;
    }

    /**
     * 道路の高低データを取得するか否かを設定します。
     *
     * @param isParketElevationData 取得する場合True
     */
    public void setRoadElevationDataEnabled(final boolean isParketElevationData) {
        mIsRoadElevationDataEnabled = isParketElevationData;
    }

    /**
     * オフライン経路演算のプライオリティを設定します。<br>
     * 設定値はコピーして保持されます。<br>
     *
     * @param motorVehicleOfflinePriorities 車両オフライン経路決定に関する優先度
     */
    public void setMotorVehicleOfflinePriorities(final AbsLibraMotorVehicleOfflinePriorities motorVehicleOfflinePriorities) {
        // The argument must be non-null because copy() is called on it.
        mMotorVehicleOfflinePriorities = motorVehicleOfflinePriorities.copy();
    }

    /**
     * 経路探索のタイムアウト時間を設定します。<br>
     *
     * @param timeoutSec タイムアウト時間 (秒)
     */
    public void setTimeout(final int timeoutSec) {
        // Defaults to 60 seconds; the setter stores the value without range checks.
        mTimeoutSec = timeoutSec;
    }

    public int getTimeout() {
        return mTimeoutSec;
    }

    public EnumSet<LibraRouteSearchTrafficInformation> getTrafficInfo() {
        return mTrafficInfo;
    }

    public boolean isExpressWayLaneInfoEnabled() {
        return mIsExpressWayLaneInfoEnabled;
    }

    public boolean isRoadElevationDataEnabled() {
        return mIsRoadElevationDataEnabled;
    }

    public int getRequestMethodType() {
        return mRequestMethodType;
    }

    public boolean isCreatingAutoDestroyedRoute() {
        return mIsAutoDestroyedRoute;
    }

    public AbsLibraMotorVehicleOfflinePriorities getMotorVehicleOfflinePriorities() {
        return mMotorVehicleOfflinePriorities;
    }

    public LibraRouteSearchStarterSetting() {
        super();
    }

    public LibraRouteSearchStarterSetting(final LibraRouteSearchStarterSetting instance) {
        super(instance);
        mTimeoutSec = instance.mTimeoutSec;
        mIsExpressWayLaneInfoEnabled = instance.mIsExpressWayLaneInfoEnabled;
        mIsRoadElevationDataEnabled = instance.mIsRoadElevationDataEnabled;
        // setTrafficInfo accepts null, so null is carried over as null. Otherwise clone() gives
        // the copy its own set, separate from the source's.
        mTrafficInfo = instance.mTrafficInfo == null ? null : instance.mTrafficInfo.clone();
        mIsAutoDestroyedRoute = instance.mIsAutoDestroyedRoute;
        mRequestMethodType = instance.mRequestMethodType;
        // The source's priorities are dereferenced without a null check.
        mMotorVehicleOfflinePriorities = instance.mMotorVehicleOfflinePriorities.copy();
    }

    /**
     * 渋滞情報の種別ごとの値を合算した値に変換します。
     */
    public int convertToRouteSearchTrafficInfo(final EnumSet<LibraRouteSearchTrafficInformation> _trafficInfo) {
        // The method works on its argument, not on the stored field. Each constant holds a
        // distinct bit, and an EnumSet holds each constant at most once, so the sum equals a
        // bitwise OR. For example, {VICS_REAL, PROBE_PREDICTION} gives 1 + 8 = 9, and an empty set
        // gives 0.
        int result = 0;
        for (final LibraRouteSearchTrafficInformation i : _trafficInfo) {
            result += i.mValue;
        }
        return result;
    }

    /**
     * 取得する渋滞情報の種別です。
     */
    public enum LibraRouteSearchTrafficInformation {

        /**
         * The values 1, 2, 4 and 8 are single bits, so every combination maps to a unique sum from
         * 0 to 15.
         */
        VICS_REAL(1),
        PROBE_REAL(2),
        VICS_PREDICTION(4),
        PROBE_PREDICTION(8);

        private final int mValue;

        LibraRouteSearchTrafficInformation(final int value) {
            mValue = value;
        }
    }
}
