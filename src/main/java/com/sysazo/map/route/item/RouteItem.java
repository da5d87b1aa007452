/*
 * Creates and keeps the map objects for one searched route: departure, destination and via
 * markers, via-delete markers, speed-camera markers for the selected route, the main route line
 * and the guide arrow. It also builds a second marker set and its own route feature through the
 * intersection helpers. Everything is built once in the constructor from the same
 * AbstractRouteInfo. Getters hand out the stored fields and lists directly. destroy() tears down
 * only the route features and nulls their fields.
 */
package com.sysazo.map.route.item;

import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.libra.core.data.LibraGuidePointInfo;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.FeatureUtils;
import com.sysazo.map.feature.IntersectionFeatureUtils;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.MapMarkerUtils;
import com.sysazo.map.marker.widget.GuidePointMarker;
import com.sysazo.map.marker.widget.MapMarker;
import com.sysazo.map.marker.widget.RouteSpotMarker;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.util.ArrayList;
import java.util.List;

import app.routeguide.RouteGuideArrow;

/**
 * 検索された単体のルートに関する地物を生成・保持するクラス
 */
public class RouteItem {

    /**
     * ウィジェット
     */
    private MapContext mMapContext;

    /**
     * マーカ(マップ上に表示にされているもの)
     */
    private RouteSpotMarker mStartMarker;
    private List<RouteSpotMarker> mViaMarkers;
    private List<MapMarker> mViaDeleteMarkers;
    private RouteSpotMarker mGoalMarker;
    /**
     * The second start, goal and via markers, filled by createIntersectionMarker and kept apart
     * from the main set above.
     */
    private RouteSpotMarker mIntersectionStartMarker;
    private RouteSpotMarker mIntersectionGoalMarker;
    private List<RouteSpotMarker> mIntersectionViaMarkers;

    /**
     * ルート地物
     */
    private NTAbstractRoute mMainRouteFeature;
    /**
     * Guide arrow built by FeatureUtils together with the main route line; both are released in
     * destroy().
     */
    private RouteGuideArrow mGuidanceGuideArrowFeature;
    private NTAbstractRoute mGoalInterpolationRouteFeature;
    private NTRs6Route mIntersectionRouteFeature;

    /**
     * オービスマーカー
     */
    private List<GuidePointMarker> mOrbisMarkerList;

    /**
     * @param mapContext {@link MapContext}
     * @param routeInfo  ルート情報
     */
    public RouteItem(MapContext mapContext, AbstractRouteInfo routeInfo) {
        // mMapContext must be set first because every create method passes it to the marker and
        // feature factories.
        mMapContext = mapContext;
        createMarker(routeInfo);
        createRouteFeature(routeInfo);
        createIntersectionMarker(routeInfo);
        createIntersectionRouteFeature(routeInfo);
    }

    /**
     * Makes a second departure, destination and via marker set with the same factory calls as
     * createMarker. These are stored in separate fields so the intersection set can be fetched
     * apart from the main markers.
     */
    private void createIntersectionMarker(AbstractRouteInfo routeInfo) {
        // 始点マーカー生成
        mIntersectionStartMarker = MapMarkerUtils.createRoutePointMarker(
                mMapContext, MapMarkerType.DEPARTURE, routeInfo);

        // 終点マーカー生成
        mIntersectionGoalMarker = MapMarkerUtils.createRoutePointMarker(
                mMapContext, MapMarkerType.DESTINATION, routeInfo);

        // 経由地マーカー生成
        mIntersectionViaMarkers = MapMarkerUtils.createRouteViaPointMarkers(mMapContext, routeInfo);
    }

    private void createIntersectionRouteFeature(AbstractRouteInfo routeInfo) {
        // Stores the helper's NTRs6Route as the intersection route, which
        // getIntersectionRouteFeature returns and destroy() releases.
        mIntersectionRouteFeature = IntersectionFeatureUtils.createGoalInterpolationRouteFeature(mMapContext, routeInfo);
    }

    /**
     * マーカを生成する
     *
     * @param routeInfo ルート情報
     */
    private void createMarker(AbstractRouteInfo routeInfo) {
        // 始点マーカー生成
        mStartMarker = MapMarkerUtils.createRoutePointMarker(
                mMapContext, MapMarkerType.DEPARTURE, routeInfo);

        // 終点マーカー生成
        mGoalMarker = MapMarkerUtils.createRoutePointMarker(
                mMapContext, MapMarkerType.DESTINATION, routeInfo);

        // 経由地マーカー生成
        mViaMarkers = MapMarkerUtils.createRouteViaPointMarkers(mMapContext, routeInfo);

        // 経由地削除用マーカー生成
        mViaDeleteMarkers = MapMarkerUtils.createRouteViaDeletePointMarkers(mMapContext, routeInfo);

        // The list is created before the guide points are read, so it exists and is empty when the
        // route has no guide points or no speed cameras.
        mOrbisMarkerList = new ArrayList<>();

        // オービスマーカー生成
        RouteSearchResult routeSearchResult = routeInfo.getLibraGuidanceRoute();
        // Guide points are taken only for the result's selected identifier, so speed cameras on
        // other candidate routes get no markers here.
        List<LibraGuidePointInfo> guidePointInfoList = routeSearchResult.getGuidanceInfosFor(routeSearchResult.getSelectedIdentifier());
        if (guidePointInfoList != null) {
            for (LibraGuidePointInfo guidePointInfo : guidePointInfoList) {
                // Only guide points that carry speed camera info become ORBIS markers. For
                // example, five guide points of which two have camera info yield a two-element
                // list.
                if (guidePointInfo.getSpeedCameraInfo() != null) {
                    GuidePointMarker marker = MapMarkerUtils.createGuidePointMarker(
                            mMapContext, MapMarkerType.ORBIS, guidePointInfo);
                    mOrbisMarkerList.add(marker);
                }
            }
        }
    }

    /**
     * ルートを描画する地物を生成する
     *
     * @param routeInfo ルート情報
     */
    private void createRouteFeature(AbstractRouteInfo routeInfo) {
        // ルート地物を生成
        mMainRouteFeature = FeatureUtils.createMainRouteFeature(mMapContext, routeInfo);

        // 案内地物を生成
        mGuidanceGuideArrowFeature = FeatureUtils.createGuideArrowFeature(mMapContext, routeInfo);
    }

    /**
     * ルートの地物とマーカを破棄する
     */
    public void destroy() {
        // Each feature is destroyed and then nulled, so a second destroy() call finds only nulls
        // and does nothing. Markers and the marker lists are not touched here.
        if (mGoalInterpolationRouteFeature != null) {
            mGoalInterpolationRouteFeature.destroy();
            mGoalInterpolationRouteFeature = null;
        }

        if (mMainRouteFeature != null) {
            mMainRouteFeature.destroy();
            mMainRouteFeature = null;
        }

        if (mGuidanceGuideArrowFeature != null) {
            mGuidanceGuideArrowFeature.destroy();
            mGuidanceGuideArrowFeature = null;
        }

        if (mIntersectionRouteFeature != null) {
            mIntersectionRouteFeature.destroy();
            mIntersectionRouteFeature = null;
        }
    }

    /**
     * 割り込みの補間ルートを取得する
     *
     * @return 割り込み補間ルート
     */
    public NTAbstractRoute getGoalInterpolationRouteFeature() {
        return mGoalInterpolationRouteFeature;
    }

    /**
     * ゴールマーカを取得する
     *
     * @return ゴールマーカ
     */
    public RouteSpotMarker getGoalMarker() {
        return mGoalMarker;
    }

    /**
     * 案内地物を取得する
     *
     * @return 案内地物
     */
    public RouteGuideArrow getGuidanceGuideArrowFeature() {
        return mGuidanceGuideArrowFeature;
    }

    /**
     * 割り込みゴールマーカーを取得
     * @return　割り込みゴールマーカ
     */
    public RouteSpotMarker getIntersectionGoalMarker() {
        return mIntersectionGoalMarker;
    }

    /**
     * 割り込みルートを取得
     * @return　割り込みルート
     */
    public NTRs6Route getIntersectionRouteFeature() {
        return mIntersectionRouteFeature;
    }


    /**
     * 割り込みの開始地点マーカーを取得する
     *
     * @return 割り込み開始地点マーカ
     */
    public RouteSpotMarker getIntersectionStartMarker() {
        return mIntersectionStartMarker;
    }

    /**
     * 割り込み経由地マーカーを取得する
     * @return 割り込み経由地マーカ
     */
    public List<RouteSpotMarker> getIntersectionViaMarkers() {
        return mIntersectionViaMarkers;
    }

    /**
     * オービスマーカの取得
     *
     * @return オービスマーカ
     */
    public List<GuidePointMarker> getOrbisMarkerList() {
        // Non-null once the constructor has returned, even when the route has no speed cameras.
        return mOrbisMarkerList;
    }

    /**
     * ルート地物の取得
     *
     * @return ルート地物
     */
    public NTAbstractRoute getRouteFeature() {
        return mMainRouteFeature;
    }

    /**
     * 開始地点マーカを取得する
     *
     * @return 開始地点マーカ
     */
    public RouteSpotMarker getStartMarker() {
        return mStartMarker;
    }

    /**
     * 経由地削除マーカの取得
     *
     * @return 経由地削除マーカー
     */
    public List<MapMarker> getViaDeleteMarkers() {
        // Returns the stored list itself, so changes made by the caller affect this item's list.
        return mViaDeleteMarkers;
    }

    /**
     * 経由地点マーカを取得する
     *
     * @return 経由地マーカ
     */
    public List<RouteSpotMarker> getViaMarkers() {
        return mViaMarkers;
    }
}
