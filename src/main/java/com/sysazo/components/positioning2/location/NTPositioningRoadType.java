/*
 * Groups matched roads into three classes and maps the engine's numeric road type codes onto them
 * through convert.
 */
package com.sysazo.components.positioning2.location;

/**
 * 測位がマッチした道路の大分類（高速道路・一般道・その他）です.
 */
public enum NTPositioningRoadType {

    EXPRESS,

    GENERAL,

    OTHER,
    ;

    /**
     * {@link NTRoadLinkPositionData.ROAD_TYPE} の値から大分類を求めます.
     * 高速自動車国道と都市高速道路は高速道路、車道（国道から細街路まで）は一般道、
     * 不正リンク・フェリー・非対応・該当しない値はその他です.
     */
    public static NTPositioningRoadType convert(int roadType) {
        // Finds the ROAD_TYPE constant whose VALUE equals the code and classifies only that
        // constant. A code that no constant carries skips the switch and reaches the final OTHER,
        // so convert never returns null.
        for (NTRoadLinkPositionData.ROAD_TYPE type : NTRoadLinkPositionData.ROAD_TYPE.values()) {
            if (type.VALUE != roadType) {
                continue;
            }
            switch (type) {
                case NATIONAL_EXPRESSWAY:
                case URBAN_EXPRESSWAY:
                    return EXPRESS;
                case NATIONAL:
                case LOCAL_MAIN:
                case UPGRADE_OVER_NWLV3:
                case PREFECTURE:
                case UPGRADE:
                case UPGRADE_VICS:
                case GENERAL_MAIN:
                case GENERAL:
                case DETAIL:
                    return GENERAL;
                default:
                    return OTHER;
            }
        }
        return OTHER;
    }
}
