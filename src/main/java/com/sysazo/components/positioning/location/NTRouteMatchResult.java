/*
 * Holds one route-match result as mutable fields that setters write one at a time or in pairs and
 * getters read back. The only logic is the on-route state lookup, the route identity check and the
 * text form. The on-route state is kept as a raw int and is turned into an ONROUTE_STATE only when
 * read. Route indices start at -1 and the state at 99 until set, and every other field starts at
 * its Java default.
 */
package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.route.RouteResult;

/**
 * 測位結果に添えるルートマッチの結果（ルート上の位置・リンク・オンルート状態・残距離）です。
 * オンルート状態はマップマッチの有効(0〜3)/無効(4〜7)を含むコードで、未設定は99です。
 */
public class NTRouteMatchResult {

    /**
     * オンルート状態（マップマッチ有効/無効 × オンルート/一時オンルート/ニアルート/オフルート）
     */
    public enum ONROUTE_STATE {
        ONROUTE_STATE_MMVALID_ONROUTE(0),
        ONROUTE_STATE_MMVALID_TEMPONROUTE(1),
        ONROUTE_STATE_MMVALID_NEARROUTE(2),
        ONROUTE_STATE_MMVALID_OFFROUTE(3),
        ONROUTE_STATE_MMINVALID_ONROUTE(4),
        ONROUTE_STATE_MMINVALID_TEMPONROUTE(5),
        ONROUTE_STATE_MMINVALID_NEARROUTE(6),
        ONROUTE_STATE_MMINVALID_OFFROUTE(7),
        /**
         * 99 lies outside the 0–7 range, so it can mark an unset state, and get also returns it
         * for any code it doesn't recognise.
         */
        ONROUTE_STATE_NONE(99);

        private final int mValue;

        ONROUTE_STATE(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Scans all nine constants in order; a code with no match, such as 8 or -1, gives
         * ONROUTE_STATE_NONE instead of throwing, so a caller can't tell an unknown code from an
         * unset one.
         */
        static ONROUTE_STATE get(int value) {
            for (ONROUTE_STATE state : values()) {
                if (state.mValue == value) {
                    return state;
                }
            }
            return ONROUTE_STATE_NONE;
        }
    }

    /**
     * False by default, so a new result reads as invalid until setIsValidRouteMatchResult(true) is
     * called.
     */
    private boolean mIsValidRouteMatchResult;
    private long mRouteId;
    /**
     * setOnRouteState stores any int without checking it, and only getOnRouteState maps it. A
     * stored 8 is therefore printed as 8 by toString but read back as ONROUTE_STATE_NONE.
     */
    private int mOnRouteState = ONROUTE_STATE.ONROUTE_STATE_NONE.getValue();
    /**
     * The three route position indices use -1 for unset, and setRoutePosition is the only method
     * that writes them, always all three together.
     */
    private int mSubRouteIndex = -1;
    private int mLinkArrayIndex = -1;
    private int mCoordBIndex = -1;
    private long mMeshId;
    private long mLinkId;
    private int mLatitude;
    private int mLongitude;
    private int mDirection;
    private boolean mIsIndoor;
    private int mRemainDistance;
    private int mRemainDistanceToCoordB;
    private int mDiffDistance;
    private boolean mIsHighway;
    private boolean mIsSaPa;
    private long mRoadCategory;
    private long mSystemTime;
    private boolean mIsPassedNearbyViaSpot;

    public boolean isValidRouteMatchResult() {
        return mIsValidRouteMatchResult;
    }

    public void setIsValidRouteMatchResult(boolean valid) {
        mIsValidRouteMatchResult = valid;
    }

    public long getRouteId() {
        return mRouteId;
    }

    public void setRouteId(long routeId) {
        mRouteId = routeId;
    }

    public ONROUTE_STATE getOnRouteState() {
        return ONROUTE_STATE.get(mOnRouteState);
    }

    public void setOnRouteState(int onRouteState) {
        mOnRouteState = onRouteState;
    }

    public void setRoutePosition(int subRouteIndex, int linkIndex, int coordIndex) {
        mSubRouteIndex = subRouteIndex;
        mLinkArrayIndex = linkIndex;
        mCoordBIndex = coordIndex;
    }

    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    public int getCoordBIndex() {
        return mCoordBIndex;
    }

    /**
     * マッチした経路が指定の経路（ルートIDが同じ）か. Positioning 2 names the route by its pointer
     * (RouteMatchController.matchRoute, PositioningDataConverter).
     */
    public boolean isSameRouteMatchSearchResult(RouteData routeData) {
        // A route ID of 0 counts as unset and never matches. A null route, or a route whose result
        // is null, also gives false.
        if (routeData == null || routeData.getNvRouteResult() == null || mRouteId == 0) {
            return false;
        }
        // Either the numeric pointer or the decimal text of the ID is enough to match. With
        // mRouteId 12345, an ID string "12345" matches, but "012345" or " 12345" does not.
        return mRouteId == routeData.getNvRouteResult().getRouteResultPointer()
                || String.valueOf(mRouteId).equals(routeData.getNvRouteResult().getRouteID());
    }

    public boolean isSameRouteMatchSearchResult(RouteResult routeResult) {
        // A null result gives false; otherwise the RouteData overload decides, with the same null
        // and zero rules.
        return routeResult != null && isSameRouteMatchSearchResult(routeResult.getRouteData());
    }

    public void setLink(long meshId, long linkId) {
        mMeshId = meshId;
        mLinkId = linkId;
    }

    public long getMeshId() {
        return mMeshId;
    }

    public long getLinkId() {
        return mLinkId;
    }

    public void setLocation(int latitudeMillSec, int longitudeMillSec) {
        mLatitude = latitudeMillSec;
        mLongitude = longitudeMillSec;
    }

    /**
     * ルート上にマッチした座標
     */
    public NTGeoLocation getLocation() {
        // Builds a new NTGeoLocation on every call from the stored coordinates, so changing the
        // returned object doesn't change this result.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    public int getDirection() {
        return mDirection;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public boolean isIndoor() {
        return mIsIndoor;
    }

    public void setIsIndoor(boolean isIndoor) {
        mIsIndoor = isIndoor;
    }

    /**
     * The total and to-coordinate-B distances have no separate setters, so both always come from
     * the same call.
     */
    public void setRemainDistance(int remainDistance, int remainDistanceToCoordB) {
        mRemainDistance = remainDistance;
        mRemainDistanceToCoordB = remainDistanceToCoordB;
    }

    public int getRemainDistance() {
        return mRemainDistance;
    }

    public int getRemainDistanceToCoordB() {
        return mRemainDistanceToCoordB;
    }

    public int getDiffDistance() {
        return mDiffDistance;
    }

    public void setDiffDistance(int diffDistance) {
        mDiffDistance = diffDistance;
    }

    public void setFlags(boolean isHighway, boolean isSaPa) {
        mIsHighway = isHighway;
        mIsSaPa = isSaPa;
    }

    public boolean isHighway() {
        return mIsHighway;
    }

    public boolean isSaPa() {
        return mIsSaPa;
    }

    public long getRoadCategory() {
        return mRoadCategory;
    }

    public void setRoadCategory(long roadCategory) {
        mRoadCategory = roadCategory;
    }

    public long getSystemTime() {
        return mSystemTime;
    }

    public void setSystemTime(long systemTime) {
        mSystemTime = systemTime;
    }

    public boolean isPassedNearbyViaSpot() {
        return mIsPassedNearbyViaSpot;
    }

    public void setIsPassedNearbyViaSpot(boolean passed) {
        mIsPassedNearbyViaSpot = passed;
    }

    /**
     * 結果の文字列表現（ナビゲーションが案内エンジンに渡す形）: key=value をカンマで並べます。
     */
    @Override
    public String toString() {
        // The mesh and link IDs, the indoor, highway and SA/PA flags, the road category and the
        // via-spot flag are left out. The on-route state appears as its raw int, as in
        // routeId=7,valid=true,onRouteState=2,...
        return "routeId=" + mRouteId + ",valid=" + mIsValidRouteMatchResult + ",onRouteState=" + mOnRouteState
                + ",subRouteIndex=" + mSubRouteIndex + ",linkIndex=" + mLinkArrayIndex + ",coordIndex=" + mCoordBIndex
                + ",latitude=" + mLatitude + ",longitude=" + mLongitude + ",direction=" + mDirection
                + ",remainDistance=" + mRemainDistance + ",remainDistanceToCoordB=" + mRemainDistanceToCoordB
                + ",diffDistance=" + mDiffDistance + ",systemTime=" + mSystemTime;
    }
}
