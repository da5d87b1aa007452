package com.sysazo.components.navi.navigation;

/**
 * 定型案内（案内開始・到着・経路外・経路復帰・リルートなど）の種別です。
 * IDは案内マネージャーに定型案内のフレーズを作らせるときに渡すコードです。
 * <p>
 * Voice ids are the phrase keys the guidance engine puts into the phrase of the guide, which
 * NTPlayMediaGuide filters by the voice flags. The sources name no table of them; they are derived
 * from NTPlayMediaGuide: ARRIVAL is the pair it removes (0x82000500, 0x82000501), ARRIVAL_INDOOR
 * the key it removes (0x82000800). START's key is a guess in the same series of 0x100 blocks
 * (0x82000100, the free block before the via phrase 0x82000200 and the destination phrases
 * 0x820003x0). Other guides name no key.
 */
public enum NTFixedGuideType {
    START(0, -2113928960),
    ARRIVAL(1, -2113927936, -2113927935),
    OFF_ROUTE(2),
    BACK_TO_ROUTE(3),
    REROUTE(4),
    FIND_ROUTE(5),
    UPDATE_ROUTE(6),
    ARRIVAL_INDOOR(7, -2113927168),
    BG_CONTINUE(8),
    BG_END(9),
    BG_END_AFTER_5MIN(10),
    BG_CHANGE_ROAD_NORMAL(11),
    BG_CHANGE_ROAD_HIGHWAY(12),
    STOPPING(13),
    NOTIFICATION_SOUND(14);

    private final int id;
    private final int[] voiceIds;

    NTFixedGuideType(int id, int... voiceIds) {
        this.id = id;
        this.voiceIds = voiceIds;
    }

    public int getId() {
        return id;
    }

    public int[] getVoiceIds() {
        return voiceIds.clone();
    }
}
