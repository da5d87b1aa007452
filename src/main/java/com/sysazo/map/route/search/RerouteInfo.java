/*
 * Route info for a reroute result that keeps the departure spot taken from the original route info
 * when it is built, instead of deriving it from the new route's origin.
 */
package com.sysazo.map.route.search;

import android.content.Context;

import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.map.value.MapRouteSpotData;

public class RerouteInfo extends AbstractRouteInfo {

    private MapRouteSpotData mDepartureMapRouteSpotData;

    public RerouteInfo(Context context, RouteInfo routeInfo, RouteSearchResult searchResult) {
        super(context);
        setLibraGuidanceRoute(searchResult);
        // Taken once, so later changes to the original route info do not move this departure.
        mDepartureMapRouteSpotData = routeInfo.getDepartureSpot();
    }

    @Override
    public MapRouteSpotData getDepartureSpot() {
        // Builds a new wrapper on each call from the stored location, name and route spot.
        return new MapRouteSpotData(mDepartureMapRouteSpotData.getLocation(), mDepartureMapRouteSpotData.getSpotName(),
                mDepartureMapRouteSpotData.getRouteSpot());
    }
}
