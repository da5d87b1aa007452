/*
 * Describes how a position relates to a route. It holds the on-route state, indices into the
 * route's sub-route, link array and coordB, the matched mesh and link, coordinates and direction,
 * remaining distances, road flags and a system time. Every field starts at a no-data marker: false
 * flags, -1 indices, Integer.MAX_VALUE values, ERROR state and null references. The on-route state
 * is kept as an int and decoded when read.
 */
package com.sysazo.components.positioning2.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;

public class NTRouteMatchResult {

    /**
     * Index marker shared by the sub-route, link-array and coordB fields; it differs from
     * NTPositioningRoute's starting indices of 0, 0 and 1.
     */
    public static final int INVALID_INDEX = -1;

    /**
     * Unset marker for the numeric fields; the long fields use the same int value.
     */
    public static final int INVAlID_DATA = Integer.MAX_VALUE;

    /**
     * オンルート状態.
     *
     */
    public enum ONROUTE_STATE {
        ONROUTE(0), // オンルート
        TEMPONROUTE(1), // 一時オンルート
        NEARROUTE(2), // ルート付近
        OFFROUTE(3), // オフルート
        ERROR(4), // エラー
        NONE(99); // なし

        public final int VALUE;

        private ONROUTE_STATE(final int i) {
            VALUE = i;
        }

        /**
         * Linear lookup over the six states; any unmatched code gives ERROR. Example: 5 gives
         * ERROR, while 99 gives NONE.
         */
        public static ONROUTE_STATE getOnRouteState(final int onRouteState) {
            for (ONROUTE_STATE state : ONROUTE_STATE.values()) {
                if (onRouteState == state.VALUE) {
                    return state;
                }
            }
            return ERROR;
        }
    }

    /**
     * False by default, while every other field is still at its no-data marker.
     */
    private boolean mIsValidRouteMatchResult = false;

    private long mRouteId = Integer.MAX_VALUE;

    /**
     * Stored as the int code so that getOnRouteState can map unknown values to ERROR.
     */
    private int mOnRouteState = ONROUTE_STATE.ERROR.VALUE;

    private int mSubRouteIndex = INVALID_INDEX;

    private int mLinkArrayIndex = INVALID_INDEX;

    private int mCoordBIndex = INVALID_INDEX;

    private long mMeshId = Integer.MAX_VALUE;

    private long mLinkId = Integer.MAX_VALUE;

    private NTRoadLinkPositionData mRoadLinkPositionData = null;

    private int mLatitude = Integer.MAX_VALUE;
    
    private int mLongitude = Integer.MAX_VALUE;
    
    private int mDirection = Integer.MAX_VALUE;

    private boolean mIsIndoor = false;

    private int mRemainDistance = Integer.MAX_VALUE;

    private int mRemainDistanceToCoordB = Integer.MAX_VALUE;

    private int mDiffDistance = Integer.MAX_VALUE;

    private boolean mIsHighway = false;

    private boolean mIsSaPa = false;

    /**
     * Defaults to code 0, the UNUSE1 code of NTRoadLinkPositionData.ROAD_TYPE.
     */
    private long mRoadCategory = NTRoadLinkPositionData.ROAD_TYPE.UNUSE1.VALUE;

    /**
     * An unset time reads as Integer.MAX_VALUE.
     */
    private long mSystemTime = INVAlID_DATA;

    private boolean mIsMMValid = false;

    private NTMFormatVersion mRouteMFormatVersion = null;

    private boolean mIsPassedNearbyViaSpot = false;

    /**
     * ルート上にあるかを返します。
     *
     * @return オンルートの状態
     */
    public ONROUTE_STATE getOnRouteState() {
        return ONROUTE_STATE.getOnRouteState(mOnRouteState);
    }

    /**
     * ルートと位置の差分距離を返します。
     *
     * @return ルートと位置の差分距離
     */
    public int getDiffDistance() {
        return mDiffDistance;
    }

    /**
     * マッチした道路の方位を返します。
     * (進行方向)
     *
     * @return マッチした道路の方位
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * マップマッチング結果が有効かを返します。
     *
     * @return マップマッチング結果が有効か
     * @hide
     */
    public boolean isMMValid() {
        return mIsMMValid;
    }

    /**
     * マッチしたリンクIDを返します。
     *
     * @return マッチしたリンクID
     */
    public long getLinkId() {
        return mLinkId;
    }

    /**
     * マッチさせた位置データを返します。
     *
     * @return マッチした位置データ
     */
    public NTGeoLocation getLocation() {
        // Builds a new NTGeoLocation on every call, so this never returns null; with unset
        // coordinates both values are Integer.MAX_VALUE.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * バージョン情報.
     *
     * @hide
     *
     */
    public NTMFormatVersion getMFVersion() {
        return mRouteMFormatVersion;
    }

    /**
     * マッチしたメッシュIDを返します。
     *
     * @return マッチしたメッシュID
     */
    public long getMeshId() {
        return mMeshId;
    }

    /**
     * ルートの残り距離を返します。
     *
     * @return ルートの残り距離
     */
    public int getRemainDistance() {
        return mRemainDistance;
    }

    /**
     * coordBまでの残り距離を返します。
     *
     * @return coordBまでの残り距離
     */
    public int getRemainDistanceToCoordB() {
        return mRemainDistanceToCoordB;
    }

    /**
     * マッチリンクの道種別を返します。
     *
     * @return マッチリンクの道種別
     */
    public long getRoadCategory() {
        return mRoadCategory;
    }

    /**
     * マッチリンクの位置情報を返します。
     *
     * @return マッチリンクの位置情報
     */
    public NTRoadLinkPositionData getRoadLinkPositionData() {
        // May be null, because no default snapshot is created.
        return mRoadLinkPositionData;
    }

    /**
     * ルートIDを返します。
     *
     * @return ルートID
     */
    public long getRouteId() {
        return mRouteId;
    }

    /**
     * システム時刻を返します。
     *
     * @return システム時刻
     */
    public long getSystemTime() {
        return mSystemTime;
    }

    /**
     * 高速道路フラグを返します。
     *
     * @return 高速道路フラグ
     */
    public boolean isHighway() {
        return mIsHighway;
    }

    /**
     * サービスエリアフラグを返します。
     *
     * @return サービスエリアフラグ
     */
    public boolean isSaPa() {
        return mIsSaPa;
    }

    /**
     * ルートマッチ結果が有効かを返します。
     *
     * @return ルートマッチ結果が有効か
     */
    public boolean isValidRouteMatchResult() {
        return mIsValidRouteMatchResult;
    }

    /**
     * 屋内かどうかを返します。
     *
     * @return 屋内かどうか
     * @hide
     */
    public boolean isIndoor() {
        return mIsIndoor;
    }

    /**
     * 直近通過したNearbyViaSpotがあるかどうかを返します。
     *
     * @return NearbyViaSpotを通過した場合true
     * @hide
     */
    public boolean isPassedNearbyViaSpot() {
        return mIsPassedNearbyViaSpot;
    }

    /**
     * 対象路線番号を返します。
     *
     * @return 対象路線番号(-1 : 対象路線なし)
     */
    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    /**
     * 対象指定経路の対象路線番号のリンクリスト位置を返します。
     *
     * @return 対象指定経路の対象路線番号のリンクリスト位置 (-1 : 対象リンクリスト位置なし)
     */
    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    /**
     * 対象指定経路のcoordB順を返す.
     *
     * @return coordB順番
     */
    public int getCoordBIndex() {
        return mCoordBIndex;
    }

    /**
     * ルートIDを設定します。
     *
     * @hide
     */
    void setRouteId(final long routeId) {
        // Package-private, so only classes in this package can assign the route id.
        mRouteId = routeId;
    }

}
