/*
 * Base for per-event info objects. They read the location, road category and route match result
 * straight from a wrapped NavigationEvent, and map the road category onto a LibraRoadType.
 */
package com.sysazo.libra.core.data;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.libra.core.LibraRoadType;

/** 共通のナビイベント情報。 */
abstract class NavigationInfoBase {

    final NavigationEvent navigation;

    NavigationInfoBase(final NavigationEvent navigation) {
        this.navigation = navigation;
    }

    /**
     * 現在位置を取得します。
     *
     * @return 現在位置
     */
    public NTGeoLocation getLocation() {
        return navigation.getLocation();
    }

    /** 道路カテゴリを取得します。*/
    public NTCarRoadCategory getRoadCategory() {
        return navigation.getRoadCategory();
    }

    /**
     * Express roads map to HIGHWAY, and ferry plus the ordinary and unwarranted categories map to
     * LOCAL. Any other category gives UNKNOWN, and a null category makes the switch throw
     * NullPointerException.
     */
    public LibraRoadType getLibraRoadType() {
        NTCarRoadCategory category = getRoadCategory();
        switch (category) {
            case EXPRESS:
                return LibraRoadType.HIGHWAY;
            case FERRY:
            case ORDINARY:
            case ORDINARY_UNWARRANTED:
            case UNWARRANTED:
                return LibraRoadType.LOCAL;
            default:
                return LibraRoadType.UNKNOWN;
        }
    }

    public NTRouteMatchResult getRouteMatchResult() {
        return navigation.getPositioningData().getRouteMatchResult();
    }
}
