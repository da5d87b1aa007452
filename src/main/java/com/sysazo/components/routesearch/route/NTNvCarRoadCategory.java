package com.sysazo.components.routesearch.route;

import com.sysazo.components.positioning2.location.NTRoadLinkPositionData;

/**
 * Turns the road codes of a positioned link (road type, toll section, car-only flag) into the road
 * category a route search pins a spot to.
 */
public final class NTNvCarRoadCategory {

    private NTNvCarRoadCategory() {
    }

    /**
     * Expressways, links in an expressway toll section and car-only links are EXPRESS; ferry routes
     * FERRY; narrow streets UNWARRANTED; other roads ORDINARY; unknown or invalid codes NONE.
     */
    public static NTCarRoadCategory toCarRoadCategory(int roadAttribute, int linkTollType, boolean isLinkCarOnly) {
        NTRoadLinkPositionData.ROAD_TYPE roadType = null;
        for (NTRoadLinkPositionData.ROAD_TYPE type : NTRoadLinkPositionData.ROAD_TYPE.values()) {
            if (type.VALUE == roadAttribute) {
                roadType = type;
                break;
            }
        }
        if (roadType == null) {
            return NTCarRoadCategory.NONE;
        }
        switch (roadType) {
            case NATIONAL_EXPRESSWAY:
            case URBAN_EXPRESSWAY:
                return NTCarRoadCategory.EXPRESS;
            case FERRY:
                return NTCarRoadCategory.FERRY;
            case NATIONAL:
            case LOCAL_MAIN:
            case UPGRADE_OVER_NWLV3:
            case PREFECTURE:
            case UPGRADE:
            case UPGRADE_VICS:
            case GENERAL_MAIN:
            case GENERAL:
            case DETAIL:
                if (linkTollType == NTRoadLinkPositionData.TOLL_ROAD_SECTION.EXPRESSWAY.VALUE || isLinkCarOnly) {
                    return NTCarRoadCategory.EXPRESS;
                }
                return roadType == NTRoadLinkPositionData.ROAD_TYPE.DETAIL
                        ? NTCarRoadCategory.UNWARRANTED : NTCarRoadCategory.ORDINARY;
            default:
                return NTCarRoadCategory.NONE;
        }
    }
}
