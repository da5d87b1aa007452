/*
 * Holds one route-match answer for the current position. It covers where the position was matched
 * on the route (sub-route, link and coordinate indexes, latitude and longitude, direction, road
 * attribute), the on-route state, the distances to the next guide point, the target guide point
 * and the goal, and the passing and arriving flags. NTNvGuidanceManager.setCurrentPosition passes
 * an instance to the native engine, which writes these private fields. The Java side only reads
 * them through the getters or resets them with clearResult. The fixed route ID and its byte form
 * are set separately and stay in step with each other.
 */
package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 案内エンジンのルートマッチ結果（ルート上の位置・オンルート状態・次の案内地点と目的地までの距離・通過判定）です。
 * 値は案内エンジンが書き込みます。
 */
public class NTGuidanceRouteMatchResult {

    /**
     * オンルート状態（マップマッチ有効/無効 × オンルート/一時オンルート/ニアルート/オフルート）
     */
    public enum ONROUTE_STATE {
        ONROUTE_STATUS_MMVALID_ONROUTE,
        ONROUTE_STATUS_MMVALID_TEMPONROUTE,
        ONROUTE_STATUS_MMVALID_NEARROUTE,
        ONROUTE_STATUS_MMVALID_OFFROUTE,
        ONROUTE_STATUS_MMINVALID_ONROUTE,
        ONROUTE_STATUS_MMINVALID_TEMPONROUTE,
        ONROUTE_STATUS_MMINVALID_NEARROUTE,
        ONROUTE_STATUS_MMINVALID_OFFROUTE,
        ONROUTE_STATUS_NONE,
        ONROUTE_STATUS_ERROR
    }

    /**
     * Starts as NONE, the same state clearResult restores, so a fresh instance and a cleared one
     * both read as unmatched.
     */
    private ONROUTE_STATE mOnRouteState = ONROUTE_STATE.ONROUTE_STATUS_NONE;
    private String mFixedRouteId;
    /**
     * Only setFixedRouteId writes this, so it always matches mFixedRouteId, including both being
     * null.
     */
    private byte[] mFixedRouteIdBytes;
    /**
     * -1 means "no value" for this and the other index, distance and time fields that start at -1;
     * clearResult sets exactly these back to -1.
     */
    private int mSubRouteIndex = -1;
    private int mLinkArrayIndex = -1;
    private int mCoordIndex = -1;
    /**
     * Latitude, longitude, direction, road attribute and system time are not reset by clearResult,
     * so after a clear they still hold the last written values; if they were never written they
     * are 0.
     */
    private int mLatitude;
    private int mLongitude;
    private int mDirection;
    private int mRoadAttribute;
    private int mNextGpIndex = -1;
    private int mNextGpDistance = -1;
    private int mNextGpTransitTime = -1;
    private int mTargetGpIndex = -1;
    private int mTargetGpDistance = -1;
    private int mGoalDistance = -1;
    private long mSystemTime;
    private int mGoalPassing;
    private int mPassingViaNum;
    private int mPassingVirtualViaNum;
    private boolean mPassingTargetGp;
    private int mGuidePointPassing;
    private int mViaArriving;

    /**
     * 前回の結果を消し、未マッチの状態に戻します。確定したルートIDは残します。
     */
    public void clearResult() {
        // Only the state, indexes, distances and passing flags are reset here; a createLocation
        // after a clear still returns the last matched point, not an unmatched marker.
        mOnRouteState = ONROUTE_STATE.ONROUTE_STATUS_NONE;
        mSubRouteIndex = -1;
        mLinkArrayIndex = -1;
        mCoordIndex = -1;
        mNextGpIndex = -1;
        mNextGpDistance = -1;
        mNextGpTransitTime = -1;
        mTargetGpIndex = -1;
        mTargetGpDistance = -1;
        mGoalDistance = -1;
        mGoalPassing = 0;
        mPassingViaNum = 0;
        mPassingVirtualViaNum = 0;
        mPassingTargetGp = false;
        mGuidePointPassing = 0;
        mViaArriving = 0;
    }

    public ONROUTE_STATE getOnRouteState() {
        return mOnRouteState;
    }

    public String getmFixedRouteId() {
        return mFixedRouteId;
    }

    public void setFixedRouteId(String fixedRouteId) {
        mFixedRouteId = fixedRouteId;
        // String.getBytes uses the platform default charset, so the bytes depend on it; a null ID
        // clears both fields.
        mFixedRouteIdBytes = fixedRouteId == null ? null : fixedRouteId.getBytes();
    }

    public byte[] getFixedRouteIdBytes() {
        return mFixedRouteIdBytes;
    }

    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    public int getCoordIndex() {
        return mCoordIndex;
    }

    /**
     * ルート上にマッチした座標を作ります。
     */
    public NTGeoLocation createLocation() {
        // Builds a new NTGeoLocation on every call from the stored integer coordinates, in
        // whatever units the engine wrote.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    public int getDirection() {
        return mDirection;
    }

    public int getRoadAttribute() {
        return mRoadAttribute;
    }

    public int getNextGpIndex() {
        return mNextGpIndex;
    }

    public int getNextGpDistance() {
        return mNextGpDistance;
    }

    /**
     * 次の案内地点までの所要時間。未マッチの場合-1。
     */
    public int getNextGpTransitTime() {
        return mNextGpTransitTime;
    }

    public int getTargetGpIndex() {
        return mTargetGpIndex;
    }

    public int getTargetGpDistance() {
        return mTargetGpDistance;
    }

    /**
     * 目的地までの距離（m）
     */
    public int getGoalDistance() {
        return mGoalDistance;
    }

    public long getSystemTime() {
        return mSystemTime;
    }

    /**
     * 目的地を通過した場合1
     */
    public int getGoalPassing() {
        return mGoalPassing;
    }

    public int getPassingViaNum() {
        return mPassingViaNum;
    }

    public int getPassingVirtualViaNum() {
        return mPassingVirtualViaNum;
    }

    /**
     * Unlike the other passing fields, which are ints set to 1 when passed, this one is a boolean;
     * clearResult sets it to false.
     */
    public boolean getPassingTargetGp() {
        return mPassingTargetGp;
    }

    /**
     * 案内地点を通過した場合1
     */
    public int getGuidePointPassing() {
        return mGuidePointPassing;
    }

    /**
     * 経由地に到着した場合1
     */
    public int getViaArriving() {
        return mViaArriving;
    }
}
