/*
 * Builds the map objects for a set of candidate routes from one search. These are a single
 * departure marker, a destination marker and a via-marker list for each route keyed by its search
 * identifier, and one route-line feature per identifier. Marker data comes from
 * RouteDetailDataHelper, while the route lines come straight from the search result's identifier
 * list. destroy() releases only the route-line features; the markers and maps stay as they are.
 */
package com.sysazo.map.route.item;

import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.FeatureUtils;
import com.sysazo.map.feature.widget.RouteResultRouteFeature;
import com.sysazo.map.helper.contents.RouteDetailDataHelper;
import com.sysazo.map.helper.type.RoutePointDetailData;
import com.sysazo.map.helper.type.RouteResultData;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.RouteSpotMarker;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.route.search.RouteInfo;
import com.sysazo.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 検索された複数のルートに関する地物を生成・保持するクラス
 */
public class RouteResultItem {

    /**
     * ウィジェット
     */
    private MapContext mMapContext;

    /**
     * マーカ(マップ上に表示にされているもの)
     */
    private RouteSpotMarker mStartMarker;
    private Map<NTRouteSummary.RouteSearchIdentifier, RouteSpotMarker> mGoalMarkerMap;
    private Map<NTRouteSummary.RouteSearchIdentifier, List<RouteSpotMarker>> mViaMarkersMap;

    /**
     * ルート表示地物
     */
    private List<RouteResultRouteFeature> mRouteResultRouteFeatureList;

    /**
     * @param context     {@link MapContext}
     * @param routeResult ルート情報
     */
    public RouteResultItem(MapContext context, AbstractRouteInfo routeResult) {
        mMapContext = context;
        // The feature list is created before createRouteFeature runs, so it exists, empty, even
        // when that method returns early because identifiers are missing.
        mRouteResultRouteFeatureList = new ArrayList<>();
        createRouteSectionMarker(routeResult);
        createRouteFeature(routeResult);
    }

    /**
     * ルート一覧表示用のルートの地物を生成する
     *
     * @param routeResult ルート情報
     */
    private void createRouteFeature(AbstractRouteInfo routeResult) {
        RouteSearchResult libraGuidanceRoute = routeResult.getLibraGuidanceRoute();
        if (libraGuidanceRoute.getRouteSearchIdentifiers() == null) {
            return;
        }

        // Copying first keeps Collections.reverse from reordering the search result's own list.
        // For identifiers A, B, C the features are created and listed as C, B, A.
        List<NTRouteSummary.RouteSearchIdentifier> routeSearchIdentifiers =
                new ArrayList<>(libraGuidanceRoute.getRouteSearchIdentifiers());
        Collections.reverse(routeSearchIdentifiers);

        RouteResultRouteFeature routeFeature;
        for (NTRouteSummary.RouteSearchIdentifier routeSearchIdentifier : routeSearchIdentifiers) {
            routeFeature = FeatureUtils.createRouteResultRouteFeature(mMapContext, routeResult, routeSearchIdentifier);
            mRouteResultRouteFeatureList.add(routeFeature);
        }
    }

    /**
     * ルート一覧に必要なマーカを生成する
     * GoalMarkerとViaMarkerはルートごとに生成する
     *
     * @param routeResult ルート情報
     */
    private void createRouteSectionMarker(AbstractRouteInfo routeResult) {

        // 始点マーカー生成
        mStartMarker = MapMarkerUtils.createRoutePointMarker(
                mMapContext, MapMarkerType.DEPARTURE, routeResult);

        // The cast requires routeResult to be a RouteInfo; any other AbstractRouteInfo throws
        // ClassCastException here.
        RouteDetailDataHelper routeDetailDataHelper = new RouteDetailDataHelper(mMapContext, (RouteInfo) routeResult);
        List<RouteResultData> routeResultDataList = routeDetailDataHelper.createRouteResultDataList();

        mGoalMarkerMap = new HashMap<>();
        mViaMarkersMap = new HashMap<>();

        // Each route from the helper gets one goal marker and one via-marker list, both stored
        // under identifier.getIdentifier(). A repeated identifier replaces the earlier entries.
        for (RouteResultData routeResultData : routeResultDataList) {
            RouteSpotMarker spotMarker;
            // 終点マーカー生成
            if (routeResultData.goalTime == null) {
                spotMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DESTINATION, routeResult);
            } else {
                String labelText = DateUtils.formatDate(routeResultData.goalTime, DateUtils.DateFormat.TIME_SPLIT_COLON);
                spotMarker = MapMarkerUtils.createRoutePointMarker(mMapContext, MapMarkerType.DESTINATION, routeResult, labelText);
            }

            mGoalMarkerMap.put(routeResultData.identifier.getIdentifier(), spotMarker);

            // 経由地マーカー生成
            List<RoutePointDetailData> routePointDetailDataList = new ArrayList<>();
            for (RoutePointDetailData pointDetailData : routeResultData.routePointDetailDataList) {
                // 種別2: 経由地
                if (2 == pointDetailData.targetPointType) {
                    routePointDetailDataList.add(pointDetailData);
                }
            }

            List<RouteSpotMarker> routeViaMarkerList = MapMarkerUtils.createRouteResultViaPointMarkers(
                    mMapContext, routeResult, routePointDetailDataList);
            mViaMarkersMap.put(routeResultData.identifier.getIdentifier(), routeViaMarkerList);

        }
    }

    /**
     * ルートの地物とマーカを破棄する
     */
    public void destroy() {
        // ルート表示地物を破棄する
        for (RouteResultRouteFeature routeFeature : mRouteResultRouteFeatureList) {
            routeFeature.destroy();
        }
        // Clearing the list means a repeated destroy() iterates nothing and
        // getRouteResultRouteFeatureList then returns an empty list.
        mRouteResultRouteFeatureList.clear();
    }

    /**
     * ゴールマーカを取得する
     *
     * @return ゴールマーカ
     */
    public Map<NTRouteSummary.RouteSearchIdentifier, RouteSpotMarker> getGoalMarkerMap() {
        // The map is returned as stored, so callers look up a route's goal marker by its
        // RouteSearchIdentifier.
        return mGoalMarkerMap;
    }

    /**
     * ルート表示地物を取得する
     *
     * @return ルート表示地物
     */
    public List<RouteResultRouteFeature> getRouteResultRouteFeatureList() {
        return mRouteResultRouteFeatureList;
    }

    /**
     * 始点マーカーを取得する
     *
     * @return 始点マーカ
     */
    public RouteSpotMarker getStartMarker() {
        return mStartMarker;
    }

    /**
     * 経由地マーカーを取得する
     *
     * @return 経由地マーカ
     */
    public Map<NTRouteSummary.RouteSearchIdentifier, List<RouteSpotMarker>> getViaMarkersMap() {
        return mViaMarkersMap;
    }

}
