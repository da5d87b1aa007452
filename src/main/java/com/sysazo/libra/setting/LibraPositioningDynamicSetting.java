/*
 * Holds the run-time positioning options: on/off switches for map matching, the autonomous sensor,
 * initial direction, 3D map matching, lane-count use, via-spot passage checking and OBD2 speed
 * data, plus two via-spot distance thresholds. Each value has a plain getter and setter pair with
 * no validation, so any int, negative ones included, is stored as given. The copy constructor
 * first runs the superclass copy and then copies each field declared here. A field added later
 * must also be copied there, or copies silently fall back to its default.
 */
package com.sysazo.libra.setting;

/**
 * 測位の動的設定を管理するクラスです。
 */
public final class LibraPositioningDynamicSetting extends AbsLibraDynamicSetting {

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 7131451138157126861L;

    /**
     * All switches start disabled until their setters are called.
     */
    private boolean mIsMapMatchEnabled = false;
    private boolean mIsAutonomousSensorEnabled = false;
    private boolean mIsInitialDirectionEnabled = false;
    private boolean mIs3DMapMatchingEnabled = false;

    private boolean mIsUseLaneNumInfo = false;

    private boolean mIsCheckPassViaSpotEnabled = false;
    /**
     * Defaults to 300, as the setter's javadoc says; the setter's parameter name gives the unit as
     * meters.
     */
    private int mMaxDistancePassedNearbyViaSpot = 300;
    /**
     * Defaults to 200; because the setter stores any value unchecked, nothing keeps this below or
     * above mMaxDistancePassedNearbyViaSpot.
     */
    private int mCheckAwayFromViaSpotDistance = 200;

    private boolean mUseOBD2SpeedData = false;
    public int getCheckAwayFromViaSpotDistance() {
        return mCheckAwayFromViaSpotDistance;
    }

    public int getMaxDistancePassedNearbyViaSpot() {
        return mMaxDistancePassedNearbyViaSpot;
    }

    public boolean is3DMapMatchingEnabled() {
        return mIs3DMapMatchingEnabled;
    }

    public boolean isAutonomousSensorEnabled() {
        return mIsAutonomousSensorEnabled;
    }

    public boolean isCheckPassViaSpotEnabled() {
        return mIsCheckPassViaSpotEnabled;
    }

    public boolean isInitialDirectionEnabled() {
        return mIsInitialDirectionEnabled;
    }

    public boolean isMapMatchEnabled() {
        return mIsMapMatchEnabled;
    }

    public boolean isUseLaneNumInfo() {
        return mIsUseLaneNumInfo;
    }

    public boolean isUseOBD2SpeedData() {
        return mUseOBD2SpeedData;
    }

    /**
     * MapMatchingを3D対応にするか否かを設定します。
     * @param flag 対応する場合はTrue
     */
    public void set3DMapMatchingEnabled(final boolean flag) {
        mIs3DMapMatchingEnabled = flag;
    }

    /**
     * 自律航法センサを有効化するか否かを設定します。<br>
     * @param flag 有効にする場合：True、無効にする場合：False
     */
    public void setAutonomousSensorEnabled(final boolean flag) {
        mIsAutonomousSensorEnabled = flag;
    }

    /**
     * ビアポイントから離れたと判定する距離を設定します。
     *
     * @param distance 距離
     */
    public void setCheckAwayFromViaSpotDistance(final int distance) {
        mCheckAwayFromViaSpotDistance = distance;
    }

    /**
     * ビアポイントの通過判定を有効化するか否かを設定します。<br>
     *
     * @param flag 有効の場合True
     */
    public void setCheckPassViaSpotEnabled(final boolean flag) {
        mIsCheckPassViaSpotEnabled = flag;
    }

    /**
     * 車両の初期方位を有効化するか設定します。
     *
     * @param flag 有効の場合True
     */
    public void setInitialDirectionEnabled(final boolean flag) {
        mIsInitialDirectionEnabled = flag;
    }

    /**
     * マップマッチングを有効化するか否かを設定します。
     * @param flag 有効の場合True
     */
    public void setMapMatchEnabled(final boolean flag) {
        mIsMapMatchEnabled = flag;
    }

    /**
     * ビアポイント付近を通過したと判定する最大距離を設定します。<br>
     * 初期値は300です。<br>
     *
     * @param distanceMeter 閾値
     */
    public void setMaxDistancePassedNearbyViaSpot(final int distanceMeter) {
        mMaxDistancePassedNearbyViaSpot = distanceMeter;
    }

    /**
     * 車線数を利用するかを設定します。<br>
     *
     * @param flag 使用する場合はTrue
     */
    public void setUseLaneNumInfo(final boolean flag) {
        mIsUseLaneNumInfo = flag;
    }

    /**
     * OBD2の車速データを使用するかどうかを設定します。
     *
     * @param useOBD2Speed 使用する場合True
     */
    public void setUseOBD2SpeedData(final boolean useOBD2Speed) {
        mUseOBD2SpeedData = useOBD2Speed;
    }

    public LibraPositioningDynamicSetting() {
        super();
    }

    /**
     * The source must be non-null because its fields are read directly. Every field copied here is
     * a primitive, so the new object shares no state with the source.
     */
    public LibraPositioningDynamicSetting(final LibraPositioningDynamicSetting instance) {
        super(instance);
        mIsMapMatchEnabled = instance.mIsMapMatchEnabled;
        mIsAutonomousSensorEnabled = instance.mIsAutonomousSensorEnabled;
        mIsInitialDirectionEnabled = instance.mIsInitialDirectionEnabled;
        mIs3DMapMatchingEnabled = instance.mIs3DMapMatchingEnabled;

        mIsUseLaneNumInfo = instance.mIsUseLaneNumInfo;

        mIsCheckPassViaSpotEnabled = instance.mIsCheckPassViaSpotEnabled;
        mMaxDistancePassedNearbyViaSpot = instance.mMaxDistancePassedNearbyViaSpot;
        mCheckAwayFromViaSpotDistance = instance.mCheckAwayFromViaSpotDistance;

        mUseOBD2SpeedData = instance.mUseOBD2SpeedData;
    }
}
