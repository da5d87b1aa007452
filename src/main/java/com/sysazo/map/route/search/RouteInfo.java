/*
 * Route info for an initial search that also keeps the search condition it was made with and
 * exposes it and its search tag; the result itself comes later through setLibraGuidanceRoute.
 */
package com.sysazo.map.route.search;

import android.content.Context;

import com.sysazo.map.helper.type.RouteSearchTag;

public class RouteInfo extends AbstractRouteInfo {

    private final RouteCondition mRouteCondition;

    public RouteInfo(Context context, RouteCondition routeCondition) {
        super(context);
        mRouteCondition = routeCondition;
    }

    /**
     * 経路探索条件を取得する.
     * @return 経路探索条件
     */
    public RouteCondition getRouteCondition() {
        return mRouteCondition;
    }

    /**
     * 経路検索タイプを取得する.
     * @return 経路検索タイプ
     */
    public RouteSearchTag getRouteSearchTag() {
        // Throws NullPointerException if the object was built with a null condition.
        return mRouteCondition.getRouteSearchTag();
    }
}
