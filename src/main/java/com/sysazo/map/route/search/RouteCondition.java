package com.sysazo.map.route.search;

import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.map.helper.type.RouteSearchTag;

/**
 * 経路探索条件: the search tag paired with the car section the route is searched for.
 */
public class RouteCondition {

    private final RouteSearchTag mRouteSearchTag;

    private final NTCarSection mCarSection;

    public RouteCondition(RouteSearchTag routeSearchTag, NTCarSection carSection) {
        mRouteSearchTag = routeSearchTag;
        mCarSection = carSection;
    }

    /**
     * 経路検索タイプを取得する.
     */
    public RouteSearchTag getRouteSearchTag() {
        return mRouteSearchTag;
    }

    /**
     * 探索区間を取得する.
     */
    public NTCarSection getCarSection() {
        return mCarSection;
    }
}
