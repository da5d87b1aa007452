package com.sysazo.components.navi.navigation;

/**
 * 定型案内（案内開始・到着・経路外・経路復帰・リルートなど）の種別です。
 * IDは案内マネージャーに定型案内のフレーズを作らせるときに渡すコードです。
 */
public enum NTFixedGuideType {
    START(0),
    ARRIVAL(1),
    OFF_ROUTE(2),
    BACK_TO_ROUTE(3),
    REROUTE(4),
    FIND_ROUTE(5),
    UPDATE_ROUTE(6),
    ARRIVAL_INDOOR(7),
    BG_CONTINUE(8),
    BG_END(9),
    BG_END_AFTER_5MIN(10),
    BG_CHANGE_ROAD_NORMAL(11),
    BG_CHANGE_ROAD_HIGHWAY(12),
    STOPPING(13),
    NOTIFICATION_SOUND(14);

    private final int id;

    NTFixedGuideType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
