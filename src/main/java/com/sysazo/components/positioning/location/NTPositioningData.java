/*
 * A mutable holder for one positioning result, filled through setters and copied field by field
 * with set. Coordinates are integers, as the getters document, and the link fields describe the
 * map-matched link. mEmpty starts true and becomes false the first time either coordinate setter
 * runs; set copies that flag too. Object fields such as the original GPS data, the map data
 * version and the route match result are shared by reference when copying, not duplicated.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.sensor.gps.NTGPSData;

import mfversion.MFVersion;

/**
 * 測位結果（座標・方位・速度・マップマッチしたリンクの属性・ルートマッチ結果・元のGPSデータ）です。
 * 座標はミリ秒、速度は0.1km/h単位で持ちます。
 */
public class NTPositioningData {

    /**
     * リンク上にいるかの状態
     */
    public enum ONLINK_STATE {
        ONLINK_STATE_MAPMATCH_NOTHING(0),
        ONLINK_STATE_MAPMATCH_CONFIDENT(1);

        private final int mValue;

        ONLINK_STATE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Codes other than 0 and 1 map to ONLINK_STATE_MAPMATCH_NOTHING rather than null, so
         * getOnLinkState never returns null.
         */
        static ONLINK_STATE get(int value) {
            for (ONLINK_STATE state : values()) {
                if (state.mValue == value) {
                    return state;
                }
            }
            return ONLINK_STATE_MAPMATCH_NOTHING;
        }
    }

    /**
     * 方位の取得元
     */
    public enum DIRECTION_MODE {
        GPS
    }

    /**
     * 測位の状態
     */
    public enum CONDITION {
        GPS_HEALTH_GOOD
    }

    /**
     * NTPositioningManager overwrites this with its own map match setting on every result before
     * delivering it.
     */
    private boolean mMapMatchEnabled;
    private boolean mReliable;
    private int mLatitude;
    private int mLongitude;
    private int mDirection;
    /**
     * GPS is the only constant of DIRECTION_MODE, so the default is the only non-null value.
     */
    private DIRECTION_MODE mDirectionMode = DIRECTION_MODE.GPS;
    private int mDirectionAccuracy;
    /**
     * Defaults to -1, so a fresh object reports an unknown altitude rather than 0 m.
     */
    private int mAltitude = -1;
    private boolean mStopFlg;
    /**
     * Stored as the raw code rather than the enum, so any integer given to setOnLinkState is kept.
     * getOnLinkState maps it, and isOnLink compares it directly.
     */
    private int mOnLinkState = ONLINK_STATE.ONLINK_STATE_MAPMATCH_NOTHING.getValue();
    private long mMatchingMesh;
    private long mMatchingLink;
    private long mPairLinkId;
    private int mRoadAttribute;
    private int mLinkType;
    private int mLinkType2;
    private int mLinkTollType;
    private boolean mIsLinkCarOnly;
    /** 高速・一般の切り替え結果: -1は切り替えなし（SUCCESSの0は切り替え成功） */
    private int mChangeRoadResult = -1;
    private int mRawRoadAttribute;
    /**
     * Stored by reference. set shares the same GPS data object with the copy.
     */
    private NTGPSData mOrgGpsData;
    private MFVersion mMFVersion;
    private long mVelocity;
    /**
     * GPS_HEALTH_GOOD is the only constant of CONDITION.
     */
    private CONDITION mCondition = CONDITION.GPS_HEALTH_GOOD;
    private float mFloorCoord;
    private boolean mIsUseCradle;
    private float mAccelerationFront;
    private float mAccelerationSideWays;
    private int mErrorCode;
    private NTRouteMatchResult mRouteMatchResult;
    /**
     * True until setLatitude or setLongitude is called. No other setter clears it, so an object
     * with only speed or direction set still reports empty.
     */
    private boolean mEmpty = true;

    public NTPositioningData() {
    }

    /**
     * 内容をすべてコピーします。
     */
    public void set(NTPositioningData src) {
        // src must not be null, because its fields are read directly. Every field, mEmpty
        // included, is copied here, so a field added to the class must also be added to this
        // method or copies will keep stale values.
        mMapMatchEnabled = src.mMapMatchEnabled;
        mReliable = src.mReliable;
        mLatitude = src.mLatitude;
        mLongitude = src.mLongitude;
        mDirection = src.mDirection;
        mDirectionMode = src.mDirectionMode;
        mDirectionAccuracy = src.mDirectionAccuracy;
        mAltitude = src.mAltitude;
        mStopFlg = src.mStopFlg;
        mOnLinkState = src.mOnLinkState;
        mMatchingMesh = src.mMatchingMesh;
        mMatchingLink = src.mMatchingLink;
        mPairLinkId = src.mPairLinkId;
        mRoadAttribute = src.mRoadAttribute;
        mLinkType = src.mLinkType;
        mLinkType2 = src.mLinkType2;
        mLinkTollType = src.mLinkTollType;
        mIsLinkCarOnly = src.mIsLinkCarOnly;
        mChangeRoadResult = src.mChangeRoadResult;
        mRawRoadAttribute = src.mRawRoadAttribute;
        mOrgGpsData = src.mOrgGpsData;
        mMFVersion = src.mMFVersion;
        mVelocity = src.mVelocity;
        mCondition = src.mCondition;
        mFloorCoord = src.mFloorCoord;
        mIsUseCradle = src.mIsUseCradle;
        mAccelerationFront = src.mAccelerationFront;
        mAccelerationSideWays = src.mAccelerationSideWays;
        mErrorCode = src.mErrorCode;
        mRouteMatchResult = src.mRouteMatchResult;
        mEmpty = src.mEmpty;
    }

    /**
     * 座標が一度も設定されていないか
     */
    public boolean isEmpty() {
        return mEmpty;
    }

    /**
     * 測位した座標を作ります。
     */
    public NTGeoLocation createLocation() {
        // Builds a new NTGeoLocation on every call from the raw integer latitude and longitude. On
        // an object never given coordinates, both are 0.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    public boolean getMapMatchEnabled() {
        return mMapMatchEnabled;
    }

    public void setMapMatchEnabled(boolean mapMatchEnabled) {
        mMapMatchEnabled = mapMatchEnabled;
    }

    public boolean isReliable() {
        return mReliable;
    }

    public void setReliable(boolean reliable) {
        mReliable = reliable;
    }

    /**
     * 緯度（ミリ秒）
     */
    public int getLatitudePosition() {
        return mLatitude;
    }

    public void setLatitude(int latitudeMillSec) {
        mLatitude = latitudeMillSec;
        // Marks the data as non-empty even when the value is 0.
        mEmpty = false;
    }

    /**
     * 経度（ミリ秒）
     */
    public int getLongitudePosition() {
        return mLongitude;
    }

    public void setLongitude(int longitudeMillSec) {
        mLongitude = longitudeMillSec;
        mEmpty = false;
    }

    /**
     * 方位（度、北を0とした時計回り）
     */
    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        // Stored as given, with no wrapping into a 0–359 range.
        mDirection = direction;
    }

    public DIRECTION_MODE getDirectionMode() {
        return mDirectionMode;
    }

    public void setDirectionMode(DIRECTION_MODE directionMode) {
        mDirectionMode = directionMode;
    }

    public int getDirectionAccuracy() {
        return mDirectionAccuracy;
    }

    public void setDirectionAccuracy(int directionAccuracy) {
        mDirectionAccuracy = directionAccuracy;
    }

    /**
     * 高度（m）。不明な場合-1。
     */
    public int getAltitude() {
        return mAltitude;
    }

    public void setAltitude(int altitude) {
        mAltitude = altitude;
    }

    /**
     * 停止中か
     */
    public boolean getStopFlg() {
        return mStopFlg;
    }

    public void setStopFlg(boolean stopFlg) {
        mStopFlg = stopFlg;
    }

    public ONLINK_STATE getOnLinkState() {
        // Maps the stored code on each call. Unknown codes read as ONLINK_STATE_MAPMATCH_NOTHING.
        return ONLINK_STATE.get(mOnLinkState);
    }

    public void setOnLinkState(int onLinkState) {
        // Takes the raw code. Values other than 0 and 1 are kept, but they read back as
        // ONLINK_STATE_MAPMATCH_NOTHING and as not on the link.
        mOnLinkState = onLinkState;
    }

    /**
     * マップマッチでリンク上にいると確信できるか
     */
    public boolean isOnLink() {
        // Only code 1 counts. This agrees with getOnLinkState, since both treat every other code
        // as not confident.
        return mOnLinkState == ONLINK_STATE.ONLINK_STATE_MAPMATCH_CONFIDENT.getValue();
    }

    public long getMatchingMesh() {
        return mMatchingMesh;
    }

    public void setMatchingMesh(long matchingMesh) {
        mMatchingMesh = matchingMesh;
    }

    public long getMatchingLink() {
        return mMatchingLink;
    }

    public void setMatchingLink(long matchingLink) {
        mMatchingLink = matchingLink;
    }

    public long getPairLinkId() {
        return mPairLinkId;
    }

    public void setPairLinkId(long pairLinkId) {
        mPairLinkId = pairLinkId;
    }

    public int getRoadAttribute() {
        return mRoadAttribute;
    }

    public void setRoadAttribute(int roadAttribute) {
        mRoadAttribute = roadAttribute;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        mLinkType = linkType;
    }

    public int getLinkType2() {
        return mLinkType2;
    }

    public void setLinkType2(int linkType2) {
        mLinkType2 = linkType2;
    }

    public int getLinkTollType() {
        return mLinkTollType;
    }

    public void setLinkTollType(int linkTollType) {
        mLinkTollType = linkTollType;
    }

    public boolean isIsLinkCarOnly() {
        return mIsLinkCarOnly;
    }

    public void setIsLinkCarOnly(boolean isLinkCarOnly) {
        mIsLinkCarOnly = isLinkCarOnly;
    }

    public int getChangeRoadResult() {
        return mChangeRoadResult;
    }

    /**
     * Codes 1 to 4 correspond to the error constants of
     * NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.
     */
    public void setChangeRoadResult(int changeRoadResult) {
        mChangeRoadResult = changeRoadResult;
    }

    public int getRawRoadAttribute() {
        return mRawRoadAttribute;
    }

    public void setRawRoadAttribute(int rawRoadAttribute) {
        mRawRoadAttribute = rawRoadAttribute;
    }

    /**
     * 測位に使った元のGPSデータ
     */
    public NTGPSData getOrgGpsData() {
        return mOrgGpsData;
    }

    public void setOrgGpsData(NTGPSData orgGpsData) {
        // NTGPSLogInformationUtils.createRecord reads time, location, speed and bearing from this
        // object, so a null here means no log record is built.
        mOrgGpsData = orgGpsData;
    }

    public MFVersion getMFVersion() {
        return mMFVersion;
    }

    public void setMFVersion(MFVersion mfVersion) {
        mMFVersion = mfVersion;
    }

    /**
     * 速度（0.1km/h単位）
     */
    public long getVelocity() {
        return mVelocity;
    }

    public void setVelocity(long velocity) {
        // No conversion happens here, so callers pass the value in 0.1 km/h units.
        mVelocity = velocity;
    }

    public CONDITION getCondition() {
        return mCondition;
    }

    public void setCondition(CONDITION condition) {
        mCondition = condition;
    }

    public float getFloorCoord() {
        return mFloorCoord;
    }

    public void setFloorCoord(float floorCoord) {
        mFloorCoord = floorCoord;
    }

    public boolean getIsUseCradle() {
        return mIsUseCradle;
    }

    public void setIsUseCradle(boolean isUseCradle) {
        mIsUseCradle = isUseCradle;
    }

    public float getAccelerationFront() {
        return mAccelerationFront;
    }

    public void setAccelerationFront(float accelerationFront) {
        mAccelerationFront = accelerationFront;
    }

    public float getAccelerationSideWays() {
        return mAccelerationSideWays;
    }

    public void setAccelerationSideWays(float accelerationSideWays) {
        mAccelerationSideWays = accelerationSideWays;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public NTRouteMatchResult getRouteMatchResult() {
        return mRouteMatchResult;
    }

    public void setRouteMatchResult(NTRouteMatchResult routeMatchResult) {
        // Stays null until set. NavigationEvent.getRouteMatchResult returns it through the event's
        // positioning data.
        mRouteMatchResult = routeMatchResult;
    }
}
