/*
 * Holds the outcome of one map-match step: the position in millisecond units, the heading in
 * tenths of a degree, the on-link and change-road codes and the dead-reckoning feedback type as
 * raw ints, plus a list of link position result sets. Every per-link getter reads the same entry
 * through getFirstRoadLinkPositionData, the first data item of the first result set, and returns a
 * fixed fallback when there is none. The enum getters turn the raw ints into constants on each
 * call, with NONE or UNKNOWN for unmatched codes. Field values are copied from a Builder whose
 * defaults mark every number as unset with Integer.MAX_VALUE.
 */
package com.sysazo.components.positioning2.location;

import com.google.gson.annotations.Expose;
import com.sysazo.components.common.location.NTGeoLocation;

import java.util.LinkedList;

public class NTMapMatchResult {

    /**
     * 無効値.
     */
    public static final int INVAlID_DATA = 0x7fffffff;

    /**
     * パス変更（道路変更）の結果種別.
     *
     */
    public enum CHANGE_ROAD_RESULT {

        /**
         * パス変更（道路変更）していない.
         */
        NONE(-1),

        /**
         * パス変更（道路変更）成功.
         */
        SUCCESS(0),

        /**
         * パス変更（道路変更）失敗.
         */
        FAILURE(1),
        ;

        /**
         * Raw code held in mChangeRoadResult; from() matches stored ints against it.
         */
        public final int VALUE;

        CHANGE_ROAD_RESULT(int value) {
            VALUE = value;
        }

        /**
         * Linear scan over the three constants; any int other than -1, 0 or 1 maps to NONE, so an
         * unrecognised code reads as "no change" instead of throwing.
         */
        private static CHANGE_ROAD_RESULT from(int value) {
            for (CHANGE_ROAD_RESULT result : CHANGE_ROAD_RESULT.values()) {
                if (value == result.VALUE) {
                    return result;
                }
            }
            return CHANGE_ROAD_RESULT.NONE;
        }
    }

    /**
     * 道路上にいる状態を表します.
     */
    public enum ONLINK_STATE {

        /**
         * 状態不明
         */
        UNKNOWN(1),

        /**
         * リンク上にいる
         */
        ON_LINK(2),

        /**
         * リンク上にいない
         */
        OFF_LINK(4),

        /**
         * リンク喪失
         */
        LOST_LINK(8),
        ;

        public final int VALUE;

        /**
         * コンストラクタ
         * @param value リンク上に居る状態を表す変数値
         */
        ONLINK_STATE(int value) {
            this.VALUE = value;
        }

        /**
         * Only exact matches count, so a combination of the bit-like codes such as 6 (2|4), or the
         * Builder default Integer.MAX_VALUE, falls back to UNKNOWN.
         */
        private static ONLINK_STATE from(int value) {
            for (ONLINK_STATE status : ONLINK_STATE.values()) {
                if (value == status.VALUE) {
                    return status;
                }
            }
            return ONLINK_STATE.UNKNOWN;
        }
    }

    /**
     * 緯度（ミリ秒）
     */
    @Expose
    private final int mLatitude;

    /**
     * 経度（ミリ秒）
     */
    @Expose
    private final int mLongitude;

    /**
     * 正規化方位角[度]*10
     */
    @Expose
    private final int mDirection;

    /**
     * 状態(OnLink/OffLink/LostLink)
     */
    private final int mOnLinkState;

    /**
     * リンク位置情報のリスト
     */
    @Expose
    private final LinkedList<NTRoadLinkPositionResultSet> mLinkPositionSetList;

    /**
     * パス変更（道路変更）の結果
     */
    private final int mChangeRoadResult;

    /**
     * デッドレコニングへのフィードバック種別
     */
    @Expose
    private final int mDRFeedbackType;

    /**
     * マップマッチ条件
     */
    private final NTMapMatchCondition mCondition;

    /**
     * Common source for every per-link getter. Returns null when the set list is empty or when the
     * first set has no data entries, and each caller turns that null into its own default.
     */
    private NTRoadLinkPositionData getFirstRoadLinkPositionData() {
        if (mLinkPositionSetList.size() == 0) {
            return null;
        }
        LinkedList<NTRoadLinkPositionData> dataList = mLinkPositionSetList.getFirst().getRoadLinkPositionList();
        if (dataList.size() == 0) {
            return null;
        }

        return dataList.getFirst();
    }

    /**
     * リンク位置情報を追加する.
     */
    void addRoadLinkPositionResultSet(NTRoadLinkPositionResultSet set) {
        // A null set is dropped, so the list holds no null entries and getFirst() in
        // getFirstRoadLinkPositionData never yields a null set.
        if (set == null) {
            return;
        }
        // The field is final only as a reference; the list contents still change here and through
        // the list returned by getLinkPositionSetList.
        mLinkPositionSetList.add(set);
    }

    /**
     * パス変更（道路変更）の結果を取得します.
     *
     * @return パス変更の結果
     */
    public CHANGE_ROAD_RESULT getChangeRoadResult() {
        return CHANGE_ROAD_RESULT.from(mChangeRoadResult);
    }

    /**
     * マップマッチ条件を取得します.
     *
     * @return マップマッチ条件
     */
    public NTMapMatchCondition getCondition() {
        return mCondition;
    }

    /**
     * デッドレコニングへのフィードバック種別を取得します.
     *
     * @return フィードバック種別
     */
    NTSituationType getDRFeedbackType() {
        // The raw code, 0 in a default-built result, is converted on every call rather than stored
        // as an enum.
        return NTSituationType.getSituationType(mDRFeedbackType);
    }

    /**
     * 正規化 方位角を取得します.
     *
     * @return 方位角[度]
     */
    public float getDirection() {
        // INVAlID_DATA equals Integer.MAX_VALUE, the Builder default, so an unset heading is
        // passed through as that sentinel (about 2.147E9 as a float) instead of being scaled.
        // Otherwise tenths of a degree are divided, e.g. 1234 becomes 123.4.
        if (mDirection == NTMapMatchResult.INVAlID_DATA) {
            return NTMapMatchResult.INVAlID_DATA;
        }
        return mDirection / 10.0f;
    }

    /**
     * リンク始点からの距離(m)を取得します.<br>
     * 対応リンクが存在しない場合は、max_valueを返します。<br>
     *
     * @return 距離
     */
    public int getDistFromRoadLinkStartNode() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // Integer.MAX_VALUE has the same value as INVAlID_DATA, so both mean "no matched
            // link".
            return Integer.MAX_VALUE;
        } else {
            return data.getDistFromRoadLinkStartNode();
        }
    }

    /**
     * 車線数を取得します.
     *
     * @return 車線数
     */
    public int getLaneNum() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // With no matched link the lane count is 0, which cannot be told apart from a real 0.
            return 0;
        } else {
            return data.getLaneNum();
        }
    }

    /**
     * 緯度（ミリ秒）を取得します.
     *
     * @return latitude[mSec]
     */
    public int getLatitude() {
        return mLatitude;
    }

    /**
     * リンクIDを取得します.
     *
     * @return リンクID
     */
    public long getLinkId() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // The int sentinel is widened to long, so callers must compare against 2147483647, not
            // Long.MAX_VALUE or -1.
            return NTMapMatchResult.INVAlID_DATA;
        } else {
            return data.getLinkId();
        }
    }

    /**
     * リンク位置情報のリストを取得します.
     *
     * @return リンク位置情報のリスト
     */
    public LinkedList<NTRoadLinkPositionResultSet> getLinkPositionSetList() {
        // The internal list itself is returned, not a copy, so callers share and can modify it.
        return mLinkPositionSetList;
    }

    /**
     * リンクの有料区間フラグを取得します.
     *
     * @return リンクの有料区間フラグ NTRoadLinkPositionData.TOLL_ROAD_SECTIONの値
     */
    public NTRoadLinkPositionData.TOLL_ROAD_SECTION getLinkTollType() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // No matched link reads as ORDINARY, the same as a real ordinary section.
            return NTRoadLinkPositionData.TOLL_ROAD_SECTION.ORDINARY;
        } else {
            return data.getLinkTollType();
        }
    }

    /**
     * リンク種別を取得します.
     *
     * @return リンク種別 NTRoadLinkPositionData.LINK_TYPEの値
     */
    public NTRoadLinkPositionData.LINK_TYPE getLinkType() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // UNUSE1 is the fallback when there is no link data.
            return NTRoadLinkPositionData.LINK_TYPE.UNUSE1;
        } else {
            return data.getLinkType();
        }
    }

    /**
     * リンク種別2を取得します.
     *
     * @return リンク種別2 NTRoadLinkPositionData.LINK_TYPE2の値
     */
    public NTRoadLinkPositionData.LINK_TYPE2 getLinkType2() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // Same UNUSE1 fallback as getLinkType.
            return NTRoadLinkPositionData.LINK_TYPE2.UNUSE1;
        } else {
            return data.getLinkType2();
        }
    }

    /**
     * 位置を取得します
     *
     * @return 位置（無効な場合はnull）
     */
    public NTGeoLocation getLocation() {
        // Either coordinate left at the Integer.MAX_VALUE default marks the position as unset.
        // Otherwise a new NTGeoLocation is built on each call.
        if (mLatitude == Integer.MAX_VALUE || mLongitude == Integer.MAX_VALUE) {
            return null;
        }
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * 経度（ミリ秒）を取得します.
     *
     * @return longitude[mSec]
     */
    public int getLongitude() {
        return mLongitude;
    }

    /**
     * メッシュIDを取得します.
     *
     * @return メッシュID
     */
    public long getMeshId() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // The same INVAlID_DATA sentinel as getLinkId, widened to long.
            return NTMapMatchResult.INVAlID_DATA;
        } else {
            return data.getMeshId();
        }
    }

    /**
     * 状態(OnLink/OffLink/LostLink)を取得します.
     *
     * @return 道路上にいるかどうか
     */
    public ONLINK_STATE getOnLinkState() {
        // A default-built result has Integer.MAX_VALUE here, which from() maps to UNKNOWN.
        return ONLINK_STATE.from(mOnLinkState);
    }

    /**
     * ペアリンクを取得します.<br>
     * 対応リンクが存在しない場合は、invalid_dataを返します。<br>
     *
     * @return ペアリンクID
     */
    public long getPairLinkId() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // The same widened INVAlID_DATA sentinel as getLinkId.
            return NTMapMatchResult.INVAlID_DATA;
        } else {
            return data.getPairLinkId();
        }
    }

    /**
     * 規格上種別を取得します.
     *
     * @return リンク種別 NTRoadLinkPositionData.RAW_ROAD_TYPEの値
     */
    public NTRoadLinkPositionData.RAW_ROAD_TYPE getRawRoadType() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // RAW_UNUSE1 is the fallback when there is no link data.
            return NTRoadLinkPositionData.RAW_ROAD_TYPE.RAW_UNUSE1;
        } else {
            return data.getRawRoadType();
        }
    }

    /**
     * NTRoadLinkPositionResultSetを取得します.
     *
     * @return 範囲外の場合はnull
     */
    NTRoadLinkPositionResultSet getRoadLinkPositionResultSet(int index) {
        try {
            // A negative index or one at least the size is caught and returned as null.
            // LinkedList.get walks from the nearer end, so cost grows with distance from the ends.
            return mLinkPositionSetList.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * NTRoadLinkPositionResultSetの数を取得します.
     *
     * @return 数
     */
    int getRoadLinkPositionSetCount() {
        // Use with getRoadLinkPositionResultSet for indexed access over 0..count-1.
        return mLinkPositionSetList.size();
    }

    /**
     * 道路種別を取得します.
     *
     * @return 道路種別 NTRoadLinkPositionData.ROAD_TYPEの値
     */
    public NTRoadLinkPositionData.ROAD_TYPE getRoadType() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        if (data == null) {
            // UNUSE1 is the fallback when there is no link data.
            return NTRoadLinkPositionData.ROAD_TYPE.UNUSE1;
        } else {
            return data.getRoadType();
        }
    }

    /**
     * リンクは車の専用道か否かを取得します.
     *
     * @return 専用道かの判断（true:専用道/false:一般道）
     */
    public boolean isLinkCarOnly() {
        NTRoadLinkPositionData data = getFirstRoadLinkPositionData();
        // Short-circuits to false when there is no link data, so "no link" reads as a general
        // road.
        return data != null && data.isLinkCarOnly();
    }

    public NTMapMatchResult() {
        // All fields take the Builder defaults: coordinates, direction and on-link state at
        // Integer.MAX_VALUE, change-road result NONE, feedback type 0, an empty list and a null
        // condition.
        this(new Builder());
    }

    /**
     * コンストラクタ.
     *
     * @param current 初期値を保持するビルダー
     */
    private NTMapMatchResult(Builder current) {
        // Each field is copied once. The list reference is assigned directly, so this result and
        // the Builder share one list.
        this.mOnLinkState = current.onLinkState;
        this.mLatitude = current.latitude;
        this.mLongitude = current.longitude;
        this.mDirection = current.direction;
        this.mLinkPositionSetList = current.linkPositionSetList;
        this.mChangeRoadResult = current.changeRoadResult;
        this.mDRFeedbackType = current.drFeedbackType;
        this.mCondition = current.condition;
    }

    /**
     * Holds the initial field values. Each new Builder gets its own empty list.
     */
    public static class Builder {

        /**
         * Integer.MAX_VALUE is the "unset" marker tested by getLocation and getDirection, and it
         * makes getOnLinkState return UNKNOWN.
         */
        private int onLinkState = Integer.MAX_VALUE;
        private int latitude = Integer.MAX_VALUE;
        private int longitude = Integer.MAX_VALUE;
        private int direction = Integer.MAX_VALUE;
        private LinkedList<NTRoadLinkPositionResultSet> linkPositionSetList = new LinkedList<NTRoadLinkPositionResultSet>();
        /**
         * A default-built result reports CHANGE_ROAD_RESULT.NONE.
         */
        private int changeRoadResult = CHANGE_ROAD_RESULT.NONE.VALUE;
        /**
         * 0 is the default feedback code passed to NTSituationType.getSituationType.
         */
        private int drFeedbackType = 0;
        private NTMapMatchCondition condition = null;

    }

}
