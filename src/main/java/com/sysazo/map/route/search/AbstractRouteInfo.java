/*
 * Holds a route search result, an optional route diff and an optional arrival route point, and
 * builds map spot data for the departure, arrival and via points of the currently selected route.
 * Each spot's coordinate is chosen by preference: a cached arrival point coordinate, then the
 * route's first or last coordinate when the spot has several locations, and otherwise the spot's
 * own location. Via spots swap in a nearby cached coordinate when the cache finds one.
 * setLibraGuidanceRoute must be called before any getter that reads the selected route, because
 * those getters dereference the result without a null check.
 */
package com.sysazo.map.route.search;

import android.content.Context;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager;
import com.sysazo.contents.data.gson.other.ConvertCode;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.libra.search.RouteDiff;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

abstract public class AbstractRouteInfo {

    /**
     * Search result whose selected route every spot, region and pointer getter reads; destroy
     * releases it.
     */
    private RouteSearchResult mLibraGuidanceRoute;
    /**
     * Only stored and returned; no method here reads it.
     */
    private RouteDiff mLibraRouteDiff;

    /** コンテキスト */
    protected final Context mContext;

    /**
     * Optional; when it is set and its coordinates are cached, it decides the arrival location
     * before any route data is looked at.
     */
    private IRoutePoint mArrivalRoutePoint;

    public AbstractRouteInfo(Context context) {
        mContext = context;
    }

    /**
     * 生成したインスタンスの破棄.
     */
    public void destroy() {
        AppLog.debug("destroy() called: ");
        // Does nothing when no search result has been set yet.
        if (mLibraGuidanceRoute != null) {
            mLibraGuidanceRoute.destroy();
        }
    }

    /**
     * 目的地スポットを取得する.
     * @return 目的地スポット情報
     */
    public MapRouteSpotData getArrivalSpot() {
        final NTRouteSpot routeSpot = mLibraGuidanceRoute.getSelectedRoute().getRoute().getRouteSection().getDestinationSpot();
        NTGeoLocation location = null;
        // Both conditions must hold: a point must be set, and the cache must already know its
        // exact latitude and longitude.
        if (mArrivalRoutePoint != null && ArrivalPointCacheManager.getInstanceOrCreate().hasCachedCoordinates(
                mArrivalRoutePoint.getLatitude(), mArrivalRoutePoint.getLongitude())) {
            location = new NTGeoLocation(mArrivalRoutePoint.getLatitude(), mArrivalRoutePoint.getLongitude());
        }
        if (location == null) {
            // The route's last coordinate is used only when the spot has two or more locations; a
            // null list or a single location goes straight to the spot location.
            if (routeSpot.getLocationList() != null && routeSpot.getLocationList().size() > 1) {
                location = getLastRouteLocation();
            }
            // Also falls back when the route coordinate exists but reports no value.
            if (location == null || !location.existValue()) {
                location = routeSpot.getSpotLocation().getLocation();
            }
        }
        return new MapRouteSpotData(location, routeSpot.getSpotName(), routeSpot);
    }

    /**
     * 出発地スポットを取得する.
     * @return 出発地スポット情報
     */
    public MapRouteSpotData getDepartureSpot() {
        final NTRouteSpot routeSpot = mLibraGuidanceRoute.getSelectedRoute().getRoute().getRouteSection().getOriginSpot();
        NTGeoLocation location = null;
        // Same rule as for arrival, using the route's first coordinate; there is no cache step for
        // departure.
        if (routeSpot.getLocationList() != null && routeSpot.getLocationList().size() > 1) {
            location = getFirstRouteLocation();
        }
        if (location == null || !location.existValue()) {
            location = routeSpot.getSpotLocation().getLocation();
        }
        return new MapRouteSpotData(location, routeSpot.getSpotName(), routeSpot);
    }

    /**
     * ルート始点の座標を取得する.
     * @return ルート始点座標
     */
    public NTGeoLocation getFirstRouteLocation() {
        // getSearchResult gives the selected route, so this reads that route's first coordinate,
        // not the coordinate of any alternative route.
        return getSearchResult().getRoute().getFirstCoord();
    }

    /**
     * ルート終点の座標を取得する.
     * @return ルート終点座標
     */
    public NTGeoLocation getLastRouteLocation() {
        return getSearchResult().getRoute().getLastCoord();
    }

    /**
     * 経由スポットを取得する.
     * @return 経由スポット情報
     */
    public List<MapRouteSpotData> getViaSpotList() {
        final List<MapRouteSpotData> spotList = new ArrayList<MapRouteSpotData>();
        for (NTRouteSpot viaSpot : mLibraGuidanceRoute.getSelectedRoute().getRoute().getRouteSection().getViaSpotList()) {
            NTGeoLocation location = viaSpot.getSpotLocation().getLocation();
            // The lookup uses the spot's millisecond latitude and longitude, and the cache may
            // return a nearby coordinate rather than an exact match.
            ConvertCode.Coordinate nearCoordinate = ArrivalPointCacheManager.getInstanceOrCreate().findCachedCoordinate(
                    viaSpot.getSpotLocation().getLocation().getLatitudeMillSec(), viaSpot.getSpotLocation().getLocation().getLongitudeMillSec());
            if (nearCoordinate != null) {
                // A found coordinate replaces the spot location; otherwise the spot's own location
                // is kept.
                location = new NTGeoLocation(nearCoordinate.lat, nearCoordinate.lon);
            }
            spotList.add(new MapRouteSpotData(location, viaSpot.getSpotName(), viaSpot));
        }
        return spotList;
    }

    /**
     * ルートの領域を取得する.
     * @return ルートの領域
     */
    public NTCoordinateRegion getRouteRegion() {
        return mLibraGuidanceRoute.getSelectedRoute().getRoute().getRegion();
    }

    /**
     * 経路結果ポインタを取得する.
     * @return 経路結果ポインタ
     */
    public long getRouteResultPointer() {
        // Pointer of the selected route's result, read through getSearchResult.
        return getSearchResult().getRoute().getRouteResultPointer();
    }

    /**
     * Shared entry point for the first/last coordinate and pointer getters.
     */
    public RouteResult getSearchResult() {
        return mLibraGuidanceRoute.getSelectedRoute();
    }

    public void setLibraGuidanceRoute(RouteSearchResult resultRoute) {
        mLibraGuidanceRoute = resultRoute;
    }

    public RouteSearchResult getLibraGuidanceRoute() {
        return mLibraGuidanceRoute;
    }

    public void setLibraRouteDiff(RouteDiff diffRoute) {
        mLibraRouteDiff = diffRoute;
    }

    public RouteDiff getLibraRouteDiff() {
        return mLibraRouteDiff;
    }

    /**
     * Passing null makes getArrivalSpot skip the cache step.
     */
    public void setArrivalRoutePoint(IRoutePoint arrivalRoutePoint) {
        mArrivalRoutePoint = arrivalRoutePoint;
    }

}
