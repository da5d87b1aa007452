package com.sysazo.components.navi.navigation;

/**
 * 音声の再生種類です
 */
public enum NTGuidePhraseType {
    /** 事故多発地点・通行禁止情報 */
    ACCIDENT_POINT(301),

    /** 逆走注意 */
    REVERSE_RUN(302),

    /** 有料・北海道の高速道路での車線案内 */
    EXPRESSWAY_RECOMMENDED_LANE(303),

    /** 一般道→渋滞を考慮した車線案内 */
    RECOMMENDED_LANE_ADD_TRAFFIC_CONSIDERATION(304),

    /** ランドマーク情報 */
    LANDMARK(305),

    /** 進入経路名称 */
    ENTRY_ROAD_NAME(306),

    /** ターン注意 */
    TURN_ATTENTION(307),

    /** ICごとの方面情報 */
    GENERAL_DIRECTION_INFORMATION(310),

    /** 信号待ち情報 */
    TRAFFIC_LIGHT(311),

    /** 速度規制・オービス情報 */
    SPEED_CAMERA(401),

    /** 景勝地情報 */
    SCENIC(402),

    /** 路線バス車線 */
    ORDINARY_TURN_ONLY_LANE(403),

    /** 合流地点 */
    MERGE_POINT(404),

    /** 渋滞開始 */
    TRAFFIC_JAM(405),

    /** 規制情報 */
    REGULATION(406),

    /** 冠水注意 */
    FLOOD(407),

    /** ゾーン30 */
    ZONE30(408),

    /** 踏切注意 */
    RAILWAY_CROSSING(409),

    /** ネズミ捕り注意 */
    POLICE_TRAP(410),

    /** 右左折車線減少情報 */
    MERGE_POINT_WITH_ATTENTION(412),

    /** リアルタイム広告 */
    ADVERTISEMENT_HIGHWAY_CONSTRUCTION(413),

    /** 渋滞考慮後規制 */
    RESTRICTION_FOLLOW_ROAD(414),

    /** 高速走行中の車線減少 */
    HIGHWAY_LANE_DECREASE(415),

    /** 停止線注意 */
    STOP_LINE(416),

    /** 狭い道路注意 */
    NARROW_ATTENTION(417),

    /** 対向進入注意 */
    ONCOMING_ATTENTION(418),

    /** 高さ制限注意 */
    HEIGHT_ATTENTION(419),

    /** カーブ（レーン）注意 */
    CURVE_ATTENTION(420),

    /** サグ注意 */
    SAG_ATTENTION(421),

    /** 分岐を考慮したトンネル案内 */
    TUNNEL_BRANCH(422),

    /** 徒歩ステップ案内 */
    WALK_STEP(701),

    /** 徒歩スロープ案内 */
    WALK_SLOPE(702),

    /** 信号タイミング情報 */
    WALK_SIGNAL(601);

    /** Enumの種類値 */
    private final int mValue;

    /**
     * コンストラクタ
     *
     * @param typeValue 再生種類値
     */
    private NTGuidePhraseType(int typeValue) {
        // Codes are not contiguous (301–311, 401–422, 601, 701–702), and WALK_SIGNAL's 601 follows
        // 702 in declaration order, so ordinal() cannot stand in for the code.
        mValue = typeValue;
    }

    /**
     * 再生種類値を取得
     *
     * @return 再生種類値
     */
    int getPhraseTypeValue() {
        // Package-private, so only this package reads the numeric code. Each constant must keep a
        // distinct value, because nothing here checks for duplicates.
        return mValue;
    }
}
