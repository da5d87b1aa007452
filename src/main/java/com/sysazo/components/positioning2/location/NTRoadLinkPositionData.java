/*
 * Holds one fixed road-link position snapshot: the matched coordinates, direction, altitude, mesh
 * and link ids, road and link classification codes, shape end points, distances along the shape
 * and the link, and the lane count. Classification codes are stored as raw ints and turned into
 * enums only when read. Each conversion is a linear lookup with a fallback for unknown codes.
 * Values are set at construction from a Builder whose defaults mark every field as unset, mostly
 * with Integer.MAX_VALUE.
 */
package com.sysazo.components.positioning2.location;

import com.google.gson.annotations.Expose;

public class NTRoadLinkPositionData {

    /**
     * Equals the Builder's unset marker for coordinates, direction, altitude, ids, shape values
     * and distances.
     */
    public static final int INVAlID_DATA = Integer.MAX_VALUE;

    /**
     * -1 is also the Builder default for the road type, raw road type and both link type codes.
     */
    public static final int INVAlID_ROAD_LINK_DATA = -1;

    /**
     * リンク種別
     *
     */
    public enum LINK_TYPE {
        /**
         * 不正リンク
         */
        UNUSE1(0),

        /**
         * 本線(単独リンク)リンク
         */
        MAIN_ROAD_UNDIVIDED(1),

        /**
         * 本線(分離)リンク
         */
        MAIN_ROAD_DIVIDED(2),

        /**
         * 本線-本線接続リンク
         */
        CONNECT_MAIN_TO_MAIN(3),

        /**
         * 交差点リンク
         */
        INTERSECTION(4),

        /**
         * ランプ接続リンク
         */
        CONNECT_RAMP(5),

        /**
         * 側道本線部リンク
         */
        SIDE_ROAD_MAIN(6),

        /**
         * サービスエリア・パーキングエリアリンク
         */
        SIDE_ROAD_SAPA(7),

        /**
         * ラウンドアバウトリンク
         */
        ROTARY(8),

        /**
         * 不正リンク
         */
        UNUSE2(9),

        /**
         * 不明リンク
         */
        OTHER(10),

        /**
         * スマートIC・本線料金所リンク
         */
        SMART_IC(11),

        /**
         * 不正リンク
         */
        UNUSE3(12),

        /**
         * 不正リンク
         */
        UNUSE4(13),

        /**
         * 不正リンク
         */
        UNUSE5(14),

        /**
         * 不正リンク
         */
        UNUSE6(15);

        public final int VALUE;

        private LINK_TYPE(final int i) {
            VALUE = i;
        }

        /**
         * Scans all sixteen constants; any code outside 0 to 15 becomes UNUSE1. Example: from(-1),
         * which the Builder default produces, gives UNUSE1.
         */
        private static LINK_TYPE from(final int type) {
            for (LINK_TYPE linkType : LINK_TYPE.values()) {
                if (type == linkType.VALUE) {
                    return linkType;
                }
            }
            return LINK_TYPE.UNUSE1;
        }
    }

    /**
     * リンク種別2
     *
     */
    public enum LINK_TYPE2 {
        /**
         * 不正リンク
         */
        UNUSE1(0),

        /**
         * 本線
         */
        MAIN(1),

        /**
         * 高架道
         */
        OVERPASS(2),

        /**
         * 不正リンク
         */
        UNUSE2(3),

        /**
         * トンネル部
         */
        TUNNEL(4),

        /**
         * 不正リンク
         */
        UNUSE3(5),

        /**
         * 不正リンク
         */
        UNUSE4(6),

        /**
         * 不正リンク
         */
        UNUSE5(7);

        public final int VALUE;

        private LINK_TYPE2(final int i) {
            VALUE = i;
        }

        /**
         * Codes outside 0 to 7, including the Builder default -1, fall back to UNUSE1.
         */
        private static LINK_TYPE2 from(final int type) {
            for (LINK_TYPE2 linkType2 : LINK_TYPE2.values()) {
                if (type == linkType2.VALUE) {
                    return linkType2;
                }
            }
            return LINK_TYPE2.UNUSE1;
        }
    }

    /**
     * 道路種別
     *
     */
    public enum ROAD_TYPE {
        /**
         * 不正リンク
         */
        UNUSE1(0),

        /**
         * 高速自動車国道
         */
        NATIONAL_EXPRESSWAY(1),

        /**
         * 都市高速道路
         */
        URBAN_EXPRESSWAY(2),

        /**
         * 一般国道
         */
        NATIONAL(3),

        /**
         * 地方自治体主要道路
         */
        LOCAL_MAIN(4),

        /**
         * アップグレード対応リンク(OVER_NWLV3)
         */
        UPGRADE_OVER_NWLV3(5),

        /**
         * 都道府県道
         */
        PREFECTURE(6),

        /**
         * アップグレード対応リンク
         */
        UPGRADE(7),

        /**
         * フェリールート
         */
        FERRY(8),

        /**
         * アップグレード対応リンク(VICS)
         */
        UPGRADE_VICS(9),

        /**
         * 一般(車道)幹線リンク
         */
        GENERAL_MAIN(10),

        /**
         * 一般(車道)リンク
         */
        GENERAL(11),

        /**
         * 細街路(車道)リンク
         */
        DETAIL(12),

        /**
         * 不正リンク
         */
        UNUSE2(13),

        /**
         * 非対応
         */
        UNSUPPORT(14),

        /**
         * 不正リンク
         */
        UNUSE3(15);

        public final int VALUE;

        private ROAD_TYPE(final int i) {
            VALUE = i;
        }

        /**
         * Unknown codes, including the Builder default -1, map to UNUSE1. Example: 12 gives DETAIL
         * and 16 gives UNUSE1.
         */
        private static ROAD_TYPE from(final int type) {
            for (ROAD_TYPE roadType : ROAD_TYPE.values()) {
                if (type == roadType.VALUE) {
                    return roadType;
                }
            }
            return ROAD_TYPE.UNUSE1;
        }
    }

    /**
     * 素ロードタイプ
     *
     */
    public enum RAW_ROAD_TYPE {
        /**
         * 不正リンク
         */
        RAW_UNUSE1(0),

        /**
         * 高速自動車国道
         */
        RAW_NATIONAL_EXPRESSWAY(1),

        /**
         * 都市高速道路
         */
        RAW_URBAN_EXPRESSWAY(2),

        /**
         * 一般国道
         */
        RAW_NATIONAL(3),

        /**
         * 主要地方道
         */
        RAW_LOCAL_MAIN(4),

        /**
         * アップグレード対応リンク(OVER_NWLV3)
         */
        RAW_UPGRADE_OVER_NWLV3(5),

        /**
         * 都道府県道
         */
        RAW_PREFECTURE(6),

        /**
         * 一般幹線
         */
        RAW_GENERAL_MAIN(7),

        /**
         * 不正リンク
         */
        RAW_UNUSE2(8),

        /**
         * 非対応
         */
        RAW_UNSUPPORT(9);

        public final int VALUE;

        private RAW_ROAD_TYPE(final int i) {
            VALUE = i;
        }

        /**
         * Codes 0 to 6 mean the same here as in ROAD_TYPE, but from 7 on the numberings differ: 7
         * is RAW_GENERAL_MAIN here and UPGRADE there. A raw code therefore must not be decoded
         * with ROAD_TYPE. Unknown codes give RAW_UNUSE1.
         */
        private static RAW_ROAD_TYPE from(final int type) {
            for (RAW_ROAD_TYPE roadType : RAW_ROAD_TYPE.values()) {
                if (type == roadType.VALUE) {
                    return roadType;
                }
            }
            return RAW_ROAD_TYPE.RAW_UNUSE1;
        }
    }

    /**
     * 有料道路区間種別
     *
     */
    public enum TOLL_ROAD_SECTION {
        /**
         * - リンク(一般区間)
         */
        ORDINARY(0),

        /**
         * - リンク(高速区間)
         */
        EXPRESSWAY(1),

        /**
         * - リンク(有料道路区間)
         */
        ORDINARY_TOLL(2),

        /**
         * - リンク(不正)
         */
        UNUSE(3);

        public final int VALUE;

        private TOLL_ROAD_SECTION(final int i) {
            VALUE = i;
        }

        /**
         * Unlike the other lookups, an unknown code falls back to ORDINARY, which is also what the
         * Builder default 0 yields.
         */
        private static TOLL_ROAD_SECTION from(final int type) {
            for (TOLL_ROAD_SECTION tollRoadSection : TOLL_ROAD_SECTION.values()) {
                if (type == tollRoadSection.VALUE) {
                    return tollRoadSection;
                }
            }
            return TOLL_ROAD_SECTION.ORDINARY;
        }
    }

    /**
     * 緯度
     *
     * @return	緯度 単位:ミリ秒
     */
    public int getLatitudeMs() {
        // Returns Integer.MAX_VALUE when the latitude is left at its Builder default.
        return mLatitude;
    }

    /**
     * 経度
     *
     * @return	経度 単位:ミリ秒
     */
    public int getLongitudeMs() {
        return mLongitude;
    }

    /**
     * 方位
     *
     * @return 方位
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 高度
     *
     * @return 高度
     */
    public int getAltitude() {
        return mAltitude;
    }

    /**
     * マッチングさせたリンク位置情報のメッシュコード
     *
     * @return マッチングさせたリンク位置情報のメッシュコード
     */
    public long getMeshId() {
        // Stored as a long, but the unset marker is Integer.MAX_VALUE widened to long, not
        // Long.MAX_VALUE; compare against INVAlID_DATA.
        return mMatchingMeshId;
    }

    /**
     * マッチングさせたリンク位置情報のリンクID
     *
     * @return マッチングさせたリンク位置情報のリンクID
     */
    public long getLinkId() {
        return mMatchingLinkId;
    }

    /**
     * マッチングさせたリンク位置情報のリンクペアID
     *
     * @return マッチングさせたリンク位置情報のリンクペアID
     */
    public long getPairLinkId() {
        return mMatchingPairLinkId;
    }

    /**
     * 道路種別
     *
     * @return 道路種別
     */
    public ROAD_TYPE getRoadType() {
        // Decoded on every call from the stored int; ROAD_TYPE.from supplies the fallback for
        // unknown codes.
        return ROAD_TYPE.from(mRoadType);
    }

    /**
     * 素道路種別
     *
     * @return 素道路種別
     */
    public RAW_ROAD_TYPE getRawRoadType() {
        return RAW_ROAD_TYPE.from(mRawRoadType);
    }

    /**
     * リンク種別
     *
     * @return リンク種別
     */
    public LINK_TYPE getLinkType() {
        // Each type getter decodes its own stored code with the matching enum's lookup, so an
        // out-of-range code never throws.
        return LINK_TYPE.from(mLinkType);
    }

    /**
     * リンク種別2
     *
     * @return リンク種別2
     */
    public LINK_TYPE2 getLinkType2() {
        return LINK_TYPE2.from(mLinkType2);
    }

    /**
     * 有料道路区間種別
     *
     * @return 有料道路区間種別
     */
    public TOLL_ROAD_SECTION getLinkTollType() {
        return TOLL_ROAD_SECTION.from(mLinkTollType);
    }

    /**
     * 車専用リンク
     *
     * @return 車専用リンク(true 車専用リンクである false 車専用リンクでない)
     */
    public boolean isLinkCarOnly() {
        return mLinkCarOnly;
    }

    /**
     * シェイプインデックス
     *
     * @return シェイプインデックス
     */
    public long getShapeIndex() {
        return mShapeIndex;
    }

    /**
     * シェイプ始点緯度
     *
     * @return シェイプ始点緯度
     */
    public int getShapeStartLatitude() {
        return mShapeStartLatitude;
    }

    /**
     * シェイプ始点経度
     *
     * @return シェイプ始点経度
     */
    public int getShapeStartLongitude() {
        return mShapeStartLongitude;
    }

    /**
     * シェイプ終点緯度
     *
     * @return シェイプ終点緯度
     */
    public int getShapeEndLatitude() {
        return mShapeEndLatitude;
    }

    /**
     * シェイプ終点経度
     *
     * @return シェイプ終点経度
     */
    public int getShapeEndLongitude() {
        return mShapeEndLongitude;
    }

    /**
     * シェイプ始点からの距離
     *
     * @return シェイプ始点からの距離
     */
    public int getDistFromShapeStartNode() {
        return mDistFromShapeStartNode;
    }

    /**
     * シェイプ終点までの距離
     *
     * @return シェイプ終点までの距離
     */
    public int getDistToShapeEndNode() {
        return mDistToShapeEndNode;
    }

    /**
     * リンク始点からの距離
     *
     * @return リンク始点からの距離
     */
    public int getDistFromRoadLinkStartNode() {
        return mDistFromRoadLinkStartNode;
    }

    /**
     * リンク終点までの距離
     *
     * @return リンク終点までの距離
     */
    public int getDistToRoadLinkEndNode() {
        return mDistToRoadLinkEndNode;
    }

    /**
     * 車線数
     *
     * @return 車線数
     */
    public int getLaneNum() {
        // Unset lane count reads as 0, not Integer.MAX_VALUE.
        return mLaneNum;
    }

    @Expose
    private final int mLatitude;

    @Expose
    private final int mLongitude;

    @Expose
    private final int mDirection;

    @Expose
    private final int mAltitude;

    @Expose
    private final long mMatchingMeshId;

    @Expose
    private final long mMatchingLinkId;

    private final long mMatchingPairLinkId;

    private final int mRoadType;

    private final int mRawRoadType;

    private final int mLinkType;

    private final int mLinkType2;

    private final int mLinkTollType;

    private final boolean mLinkCarOnly;

    @Expose
    private final long mShapeIndex;

    private final int mShapeStartLatitude;

    private final int mShapeStartLongitude;

    private final int mShapeEndLatitude;

    private final int mShapeEndLongitude;

    private final int mDistFromShapeStartNode;

    private final int mDistToShapeEndNode;

    private final int mDistFromRoadLinkStartNode;

    private final int mDistToRoadLinkEndNode;

    private final int mLaneNum;

    /*
     * オブジェクト生成.
     */
    public NTRoadLinkPositionData() {
        // Produces a snapshot that holds only the Builder defaults.
        this(new Builder());
    }

    /*
     * オブジェクト生成.
     *
     * @param builder ビルダー
     */
    private NTRoadLinkPositionData(final Builder builder) {
        // All fields are final and are assigned only here, so a snapshot never changes after
        // construction.
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mDirection = builder.direction;
        mAltitude = builder.altitude;
        mMatchingMeshId = builder.matchingMeshId;
        mMatchingLinkId = builder.matchingLinkId;
        mMatchingPairLinkId = builder.matchingPairLinkId;
        mRoadType = builder.roadType;
        mRawRoadType = builder.rawRoadType;
        mLinkType = builder.linkType;
        mLinkType2 = builder.linkType2;
        mLinkTollType = builder.linkTollType;
        mLinkCarOnly = builder.linkCarOnly;
        mShapeIndex = builder.shapeIndex;
        mShapeStartLatitude = builder.shapeStartLatitude;
        mShapeStartLongitude = builder.shapeStartLongitude;
        mShapeEndLatitude = builder.shapeEndLatitude;
        mShapeEndLongitude = builder.shapeEndLongitude;
        mDistFromShapeStartNode = builder.distFromShapeStartNode;
        mDistToShapeEndNode = builder.distToShapeEndNode;
        mDistFromRoadLinkStartNode = builder.distFromRoadLinkStartNode;
        mDistToRoadLinkEndNode = builder.distToRoadLinkEndNode;
        mLaneNum = builder.laneNum;
    }

    /**
     * NTRoadLinkPositionDataのbuilderクラス.<br>
     */
    public static class Builder {

        /**
         * Integer.MAX_VALUE marks an unset numeric value; the type codes use -1 instead, the toll
         * type uses 0 and laneNum uses 0.
         */
        private int latitude = Integer.MAX_VALUE;

        private int longitude = Integer.MAX_VALUE;

        private int direction = Integer.MAX_VALUE;

        private int altitude = Integer.MAX_VALUE;

        /**
         * The long fields also start at Integer.MAX_VALUE, which matches INVAlID_DATA.
         */
        private long matchingMeshId = Integer.MAX_VALUE;

        private long matchingLinkId = Integer.MAX_VALUE;

        private long matchingPairLinkId = Integer.MAX_VALUE;

        /**
         * -1 decodes to UNUSE1 through ROAD_TYPE.from.
         */
        private int roadType = -1;

        /**
         * -1 decodes to RAW_UNUSE1.
         */
        private int rawRoadType = -1;

        private int linkType = -1;

        private int linkType2 = -1;

        /**
         * 0 is a real code that decodes to ORDINARY, so an unset toll type reads as ordinary.
         */
        private int linkTollType = 0;

        /**
         * Defaults to not car-only.
         */
        private boolean linkCarOnly = false;

        private long shapeIndex = Integer.MAX_VALUE;

        private int shapeStartLatitude = Integer.MAX_VALUE;

        private int shapeStartLongitude = Integer.MAX_VALUE;

        private int shapeEndLatitude = Integer.MAX_VALUE;

        private int shapeEndLongitude = Integer.MAX_VALUE;

        private int distFromShapeStartNode = Integer.MAX_VALUE;

        private int distToShapeEndNode = Integer.MAX_VALUE;

        private int distFromRoadLinkStartNode = Integer.MAX_VALUE;

        private int distToRoadLinkEndNode = Integer.MAX_VALUE;

        private int laneNum = 0;

    }

}
