/*
 * Gives screens one object through which to drive the map: each method fetches a manager or
 * controller from the stored MapContext and forwards the call, so the context is the only state
 * kept here and managers are looked up again on every call. The static lookup reaches the helper
 * through the map fragment in an activity's fragment manager. Many truck-log methods take a share
 * flag that picks between the shared-log manager and the ordinary truck-log manager.
 * setMapDisplayMode holds the real logic: for most modes it first stops the rainfall, snow-cover
 * and typhoon overlays, then sets visibility, tracking, direction, palette, layer type and touch
 * behaviour across several managers.
 */
package com.sysazo.map.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.figure.NTAbstractFigure;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.type.RegionOption;
import com.sysazo.components.map3.type.MapDefaults;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.contents.data.internal.trafficaccident.ITrafficAccidentSpotType;
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData;
import com.sysazo.contents.data.internal.userdata.MyTruck;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.handler.Weather.WeatherStatusListener;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.icon.MapIconUtils;
import com.sysazo.map.icon.widget.MySpotIcon;
import com.sysazo.map.manager.AbstractMapManager;
import com.sysazo.map.manager.MapIconManager;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.MyLocationManager;
import com.sysazo.map.manager.PositioningManager;
import com.sysazo.map.manager.ScrollCursorManager;
import com.sysazo.map.manager.TrafficInformationManager;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.widget.EstimateStayMarker;
import com.sysazo.map.marker.widget.MapMarker;
import com.sysazo.map.passableroute.PassableRouteTermType;
import com.sysazo.map.setting.MapSetting;
import com.sysazo.map.state.MapStateController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地図を操作するためのヘルパークラス.
 */
public class MapFragmentHelper {

    /**
     * The only stored state; every method reads its manager from this context when it runs, so the
     * helper caches no manager and reflects whatever the context returns at that moment.
     */
    private MapContext mMapContext;

    /**
     * Nothing is read from the context here, so a null context fails only when a method first uses
     * it.
     */
    public MapFragmentHelper(MapContext mapContext) {
        mMapContext = mapContext;
    }

    /**
     * Looks up the fragment registered under R.id.map_fragment and asks it for its helper. A null
     * activity, a missing fragment (casting null yields null, and the following call then throws)
     * or a null fragment manager all surface as NullPointerException and turn into a null return,
     * so callers must null-check the result. The catch covers only NullPointerException, so the
     * fragment found must be a MapFragment.
     */
    public static MapFragmentHelper find(FragmentActivity activity) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment mapFragment = fragmentManager.findFragmentById(R.id.map_fragment);
            return ((MapFragment) mapFragment).getMapFragmentHelper();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * 図形の描画
     *
     * @param figure 描画する図形
     */
    public void addFigure(NTAbstractFigure figure) {
        // Forwards the figure to the map manager; removeFigure takes the same instance to take it
        // off again.
        mMapContext.getMapManager().addFigure(figure);
    }

    /**
     * NTGeoJsonFigureの追加.
     *
     * @param geoJson 図形に変換する対象のgeoJSON
     */
    public NTGeoJsonFigureCondition addGeoJsonFigure(String geoJson) {
        // Returns the condition object the map manager builds from the GeoJSON text; keep it,
        // because removeGeoJsonFigure needs that same object to remove the figure.
        return mMapContext.getMapManager().addGeoJsonFigure(geoJson);
    }

    /**
     * 登録地点をマップに表示.
     *
     * @param mapFavoriteData 登録地点データ
     */
    public void addMySpotIcon(MapFavoriteData mapFavoriteData, boolean isDirectionEnabled) {
        // Two steps: MapIconUtils builds the icon from the context, the favourite data and the
        // direction flag, and only then is it registered with the icon manager. reloadMapIcon
        // rebuilds spots through setupMapSpot instead of this path.
        MySpotIcon mapIcon = MapIconUtils.createMySpotIcon(mMapContext, mapFavoriteData, isDirectionEnabled);
        mMapContext.getMapIconManager().addMapIcon(mapIcon);
    }

    /**
     * リアルタイム走行軌跡の追加.
     *
     * @param regionName 識別名
     * @param passedPoints 追加する地点リスト
     * @param changeFigureColor 選択状態に応じてポリラインの色を変えるか
     */
    public void addRealtimeTruckLog(String regionName, String truckLogName, ArrayList<Map<String, Double>> passedPoints, Boolean changeFigureColor) {
        // Passes the caller's Boolean straight through, so a null colour flag reaches the manager
        // unchanged; addTruckLog's non-shared branch passes null for this same argument.
        mMapContext.getTruckLogManager().addTruckLog(regionName, truckLogName, passedPoints, changeFigureColor);
    }

    /**
     * 休憩・滞留スポットの追加.
     *
     * @param position 座標
     * @param minute 時間(分)
     */
    public void addShareLogMarker(NTGeoLocation position, int minute) {
        // Builds a stay marker with a fixed white trucklog drawable at the given position,
        // carrying the minute count, and registers it with the marker manager.
        EstimateStayMarker marker = new EstimateStayMarker(mMapContext, "", R.drawable.map_spot_point_trucklog_white, position, minute);
        mMapContext.getMarkerManager().addMarker(marker);
    }

    /**
     * 走行軌跡の追加.
     *
     * @param regionName 識別名
     * @param trucklogName ユーザデータ識別名
     * @param passedPoints 走行軌跡
     */
    public void addTruckLog(String regionName, String trucklogName, ArrayList<Map<String, Double>> passedPoints, boolean isShare) {
        // The share flag chooses the manager: the shared-log manager receives only the two names
        // and never sees passedPoints, while the ordinary manager gets the points and a null
        // colour flag. For example, isShare true with a list of points draws nothing from that
        // list here.
        if (isShare) {
            mMapContext.getShareLogTruckLogManager().addTruckLog(regionName, trucklogName);
        } else {
            mMapContext.getTruckLogManager().addTruckLog(regionName, trucklogName, passedPoints, null);
        }
    }

    public void clearCustomPalette() {
        // Drops any custom palette, such as the ZONE30 or JIKO_MAP palettes that setMapDisplayMode
        // applies in some modes.
        mMapContext.getMapManager().clearCustomPalette();
    }

    /**
     * マップ表示時のフィルター色をクリア.
     */
    public void clearMapFilterColor() {
        mMapContext.getMapManager().clearMapFilterColor();
    }

    /**
     * 走行軌跡の条件情報のキャッシュをクリア.
     */
    public void clearShareLogTruckLogCache() {
        // Touches only the shared-log manager; the ordinary truck-log condition is removed per
        // region by clearTruckLogCache.
        mMapContext.getShareLogTruckLogManager().clearConditionMapCache();
    }

    /**
     * 移動軌跡の削除.
     */
    public void clearTrackingPoints() {
        // Both steps run on every call: the local swept path is cleared first, then the
        // share-location manager requests a first tracking send, so a local reset is always
        // followed by that request.
        mMapContext.getMyLocationManager().clearSweptPath();
        mMapContext.getShareLocationManager().requestTrackingFirstSend();

    }

    /**
     * 走行軌跡の描画キャッシュのクリア.
     *
     * @param regionName 識別名
     */
    public void clearTruckLogCache(String regionName) {
        // Removes the region's condition from the ordinary truck-log manager only; the shared-log
        // manager is not touched by this call.
        mMapContext.getTruckLogManager().removeTruckLogCondition(regionName);
    }

    public NTGeoLocation clientToWorld(float pointX, float pointY) {
        // Converts a point given in the map view's client coordinates into a geographic location
        // through the map manager.
        return mMapContext.getMapManager().clientToWorld(pointX, pointY);
    }

    public void createMapCapture() {
        mMapContext.getMapManager().createMapCapture();
    }

    public void drawShareRoute(byte[] routePath, NTGeoLocation start) {
        // The raw route bytes and start location go to the share-route manager unparsed;
        // removeShareRoute takes the drawn route away again.
        mMapContext.getShareRouteManager().drawRoute(routePath, start);
    }

    public void drawShareTrackingPoints(byte[] trackingData) {
        // Tracking bytes are forwarded as they are; removeShareTrackingPoints is the matching
        // removal.
        mMapContext.getShareRouteManager().drawTrackingPoints(trackingData);
    }

    public void enableShareLocationSend() {
        // Paired with resetShareLocationSend, which calls resetShareLocation on the same manager.
        mMapContext.getShareLocationManager().enableShareLocation();
    }

    public float getBackMapZoom() {
        // Read from the parts manager rather than the map manager, so it is a separate value from
        // getMapZoom.
        return mMapContext.getMapPartsManager().getBackZoom();
    }

    public NTMapDataType.NTDayNightMode getDayNightMode() {
        // Reads the palette mode that setDayNightMode writes, both through the map manager's
        // palette-mode calls.
        return mMapContext.getMapManager().getPaletteMode();
    }

    /**
     * The engine's last location is returned only when both its latitude and longitude differ from
     * MapDefaults.NO_LOCATION. If even one coordinate matches the invalid value, the
     * activity's stored location is used instead. For example, a fix whose latitude equals the
     * invalid latitude but whose longitude is valid still falls back. The fallback requires the
     * context's activity to be a MapActivity.
     */
    public NTGeoLocation getLastLocation() {
        MapDefaults myLocationData = mMapContext.getMyLocationManager().getLastLocationData();
        // Both coordinates are compared against the same sentinel location; an engine fix counts
        // only when neither coordinate equals it.
        if (myLocationData.getLocation().getLatitudeMillSec() != MapDefaults.NO_LOCATION.getLatitudeMillSec()
                && myLocationData.getLocation().getLongitudeMillSec() != MapDefaults.NO_LOCATION.getLongitudeMillSec()) {
            return myLocationData.getLocation();
        } else {
            return ((MapActivity) mMapContext.getActivity()).getLastLocation();
        }
    }

    public NTPositioningData getLastPositioningData() {
        // Called without the null check on the positioning manager that isWhileDriving makes, so
        // it expects that manager to exist.
        return mMapContext.getPositioningManager().getLastPositioningData();
    }

    public NTGeoLocation getMapCenterLocation() {
        return mMapContext.getMapManager().getCenterLocation();
    }

    public int getMapCompassSize() {
        return mMapContext.getMapPartsManager().getMapCompassSize();
    }

    public Set<String> getMapCopyright() {
        return mMapContext.getMapManager().getCopyright();
    }

    public float getMapDirection() {
        return mMapContext.getMapManager().getDirection();
    }

    public MapMarker getMapMarker(MapMarkerType type) {
        // Looks markers up by type; getMapMarkerList returns all of them for a type through the
        // list getter.
        return mMapContext.getMarkerManager().getMarker(type);
    }

    public List<MapMarker> getMapMarkerList(MapMarkerType type) {
        return mMapContext.getMarkerManager().getMarkerList(type);
    }

    public int getMapMeshScale() {
        return mMapContext.getMapManager().getMeshScale();
    }

    public int getMapModeButtonHeight() {
        return mMapContext.getMapPartsManager().getMapModeButtonHeight();
    }

    public int getMapPartsControllerTopPadding() {
        return mMapContext.getMapPartsManager().getMapPartsControllerTopPadding();
    }

    public float getMapTilt() {
        return mMapContext.getMapManager().getTilt();
    }

    public float getMapZoom() {
        return mMapContext.getMapManager().getZoom();
    }

    public float getMapZoomLevel() {
        return mMapContext.getMapManager().getZoomLevel();
    }

    public String getPassableRouteMetaSirialValue() {
        // Metadata presence is checked first so the serial value is requested only when metadata
        // exists; otherwise an empty string is returned without calling the serial getter.
        if (!mMapContext.getPassableRouteManager().hasMetaData()) {
            return "";
        }
        return mMapContext.getPassableRouteManager().getMetaDataSerialValue();
    }

    /**
     * @return 通行実績規制回避ルートが指定された際に選択されていた車両
     */
    public MyTruck getPassableRouteParamTruck() {
        return mMapContext.getPassableRouteManager().getSelectedTruck();
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return mMapContext.getMapManager().getTrackingMode();
    }

    /**
     * 交通事故マップの表示する種別を取得.
     *
     * @return 交通事故マップの表示する種別
     */
    public List<ITrafficAccidentSpotType> getTrafficAccidentDisplayTypes() {
        // setTrafficAccidentDisplayTypes writes the list this reads, both on the traffic-accident
        // spot manager.
        return mMapContext.getTrafficAccidentSpotManager().getDisplayTypes();
    }

    /**
     * 走行軌跡の範囲情報を取得.
     *
     * @param regionName 識別名
     */
    public TruckLogDetailData getTruckLogRegion(String regionName) {
        // Reads from the shared-log manager, the same one saveTruckLogRegion stores into and
        // removeTruckLogRegion refreshes; there is no ordinary truck-log branch here.
        return mMapContext.getShareLogTruckLogManager().getTruckLogRegion(regionName);
    }

    /**
     * 全体ルートを非表示にする.
     */
    public void hideOverallRoute() {
        // Reaches the overall-route handler through the navigation manager; isOverallRouteMode
        // reads the same handler.
        mMapContext.getNavigationManager().getOverallRouteHandler().hideOverallRoute();
    }

    public void hideRealtimeUpdateTimeView() {
        mMapContext.getMapPartsManager().hideRealtimeUpdateTimeView();
    }

    public void hideTrafficAccidentSpot() {
        // showTrafficAccidentSpot and refreshTrafficAccidentSpot work on the same manager.
        mMapContext.getTrafficAccidentSpotManager().hide();
    }

    /**
     * 全ての走行軌跡を非表示にする.
     *
     * @param isShare 共有のフラグ
     */
    public void hideTruckLogAll(boolean isShare) {
        // The share flag selects the manager, as in the other truck-log methods: true goes to the
        // shared-log manager, false to the ordinary truck-log manager.
        if (isShare) {
            mMapContext.getShareLogTruckLogManager().hideTruckLogAll();
        } else {
            mMapContext.getTruckLogManager().hideTruckLogAll();
        }
    }

    public boolean isDuringPositioning() {
        // Uses the positioning manager without a null check, unlike isWhileDriving and
        // pauseCheckWhileDriving.
        return mMapContext.getPositioningManager().isDuringPositioning();
    }

    /**
     * 走行軌跡が存在するかを判定する.
     *
     * @param regionName 識別名
     * @return 存在するときはtrue, 存在しないときはfalse
     */
    public boolean isExistsTruckLogCondition(String regionName, boolean isShare) {
        // The two managers answer through differently named methods, isExists on the shared-log
        // side and isExistsTruckLogCondition on the ordinary side, both keyed by region name.
        if (isShare) {
            return mMapContext.getShareLogTruckLogManager().isExists(regionName);
        } else {
            return mMapContext.getTruckLogManager().isExistsTruckLogCondition(regionName);
        }
    }

    public boolean isGpsLocationServiceEnabled() {
        // showGpsInvalidityDialog bases its decision on this value.
        return mMapContext.getPositioningManager().isGpsLocationServiceEnabled();
    }

    public boolean isNaviPartsArrivalListVisible() {
        return mMapContext.getMapPartsManager().isArrivalListVisible();
    }

    public boolean isNorthUp() {
        return mMapContext.getMapManager().isNorthUp();
    }

    public boolean isOverallRouteMode() {
        // Same handler that hideOverallRoute uses.
        return mMapContext.getNavigationManager().getOverallRouteHandler().isOverallRouteMode();
    }

    public boolean isPassableRouteMode() {
        return mMapContext.getPassableRouteManager().isPassableRouteMode();
    }

    public boolean isShowTrafficInformation() {
        // Reports the traffic-information manager's own flag, which showTrafficInformation and
        // stopTrafficInformation drive.
        return mMapContext.getTrafficInformationManager().isShowTrafficInformation();
    }

    public boolean isShowingRainfall() {
        // Reads the rainfall handler's mode flag; startRainfall and stopRainfall act on that same
        // handler.
        return mMapContext.getRainfallManager().getRainfallHandler().isRainfallMode();
    }

    public boolean isShowingSnowCover() {
        // Reads the snow-cover handler's mode flag, the handler started and stopped by
        // startSnowCover and stopSnowCover.
        return mMapContext.getSnowCoverManager().getSnowCoverHandler().isSnowCoverMode();
    }

    public boolean isShowingTyphoon() {
        // Reads the typhoon handler's mode flag, the handler driven by startTyphoon and
        // stopTyphoon.
        return mMapContext.getTyphoonManager().getTyphoonHandler().isTyphoonMode();
    }

    public Boolean isSweptPathVisible() {
        // Returns the boxed Boolean from the manager as it is; callers that unbox it take on
        // whatever value the manager returns.
        return mMapContext.getMyLocationManager().getSweptPathVisible();
    }

    public boolean isTrackingMode() {
        // A plain flag read; getTrackingMode reports the tracking mode itself from the same map
        // manager.
        return mMapContext.getMapManager().isTrackingMode();
    }

    /**
     * 走行中の判定を返す.
     *
     * @return 走行中ならtrue, それ以外はfalse
     */
    public boolean isWhileDriving() {
        // When the context has no positioning manager the answer is false rather than an
        // exception; otherwise the driving check handler decides.
        PositioningManager positioningManager = mMapContext.getPositioningManager();
        if (positioningManager == null) {
            return false;
        } else {
            return positioningManager.getCheckWhileDrivingHandler().isWhileDriving();
        }
    }

    /**
     * 走行中の判定を一時停止する.
     */
    public void pauseCheckWhileDriving() {
        // Does nothing when there is no positioning manager, so it can be called before
        // positioning is set up.
        PositioningManager positioningManager = mMapContext.getPositioningManager();
        if (positioningManager == null) {
            return;
        }
        positioningManager.getCheckWhileDrivingHandler().pauseCheckWhileDriving();
    }

    public void refreshTrafficAccidentSpot() {
        mMapContext.getTrafficAccidentSpotManager().refresh();
    }

    /**
     * MapIcon再描画.
     */
    public void reloadMapIcon() {
        // Rebuilds the map spots through setupMapSpot, a different path from addMySpotIcon's
        // single icon.
        mMapContext.getMapIconManager().setupMapSpot();
    }

    public void removeFigure(NTAbstractFigure figure) {
        mMapContext.getMapManager().removeFigure(figure);
    }

    /**
     * NTGeoJsonFigureの削除.
     *
     * @param mGeoJsonFigure　削除するfigure
     */
    public void removeGeoJsonFigure(NTGeoJsonFigureCondition mGeoJsonFigure) {
        // Expects the condition object that addGeoJsonFigure returned.
        mMapContext.getMapManager().removeGeoJsonFigure(mGeoJsonFigure);
    }

    public void removeMapIcon(MapIconType mapIconType) {
        // Removes by icon type, not by instance.
        mMapContext.getMapIconManager().removeMapIconType(mapIconType);
    }

    public void removeMarkerType(MapMarkerType markerType) {
        // Removes by marker type, not by a single marker instance.
        mMapContext.getMarkerManager().removeMarkerType(markerType);
    }

    public void removeShareRoute() {
        mMapContext.getShareRouteManager().removeRoute();
    }

    public void removeShareTrackingPoints() {
        mMapContext.getShareRouteManager().removeTrackingPoints();
    }

    /**
     * 走行軌跡を抹消する.
     *
     * @param regionName 識別名
     * @param isShare 共有用のフラグ
     */
    public void removeTruckLog(String regionName, boolean isShare) {
        // The share flag selects the manager: true removes from the shared-log manager, false from
        // the ordinary truck-log manager.
        if (isShare) {
            mMapContext.getShareLogTruckLogManager().removeTruckLog(regionName);
        } else {
            mMapContext.getTruckLogManager().removeTruckLog(regionName);
        }
    }

    public void removeTruckLogAll(boolean areShare) {
        // areShare works like isShare in the other truck-log methods: true selects the shared-log
        // manager.
        if (areShare) {
            mMapContext.getShareLogTruckLogManager().removeTruckLogAll();
        } else {
            mMapContext.getTruckLogManager().removeTruckLogAll();
        }
    }

    /**
     * 走行軌跡の範囲を削除.
     *
     * @param regionName 識別名
     */
    public void removeTruckLogRegion(String regionName) {
        // Calls refreshTruckLogRegion on the shared-log manager; only the shared side is affected.
        mMapContext.getShareLogTruckLogManager().refreshTruckLogRegion(regionName);
    }

    public void resetMapModeTabButton() {
        mMapContext.getMapPartsManager().resetMapModeTabButton();
    }

    public void resetShareLocationSend() {
        // Undoes enableShareLocationSend on the same share-location manager.
        mMapContext.getShareLocationManager().resetShareLocation();
    }

    public void restoreDisasterPreventionCheckerMapConfig() {
        // Counterpart of setupDisasterPreventionCheckerMapConfig on the same manager.
        mMapContext.getDisasterPreventionCheckerManager().restoreMapConfig();
    }

    public void restoreMapLayer() {
        // Re-applies the layer type kept in the MapSetting singleton, the same call most display
        // modes in setMapDisplayMode make; use it after showTrafficMapLayer forced the TRAFFIC
        // layer.
        mMapContext.getMapStateController().changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
    }

    /**
     * 経由地の復帰ルート探索設定.
     *
     * @return 経由地があるかないか
     */
    public boolean restoreNavigation() {
        // The restoration search is started only when a restoration route section exists, and the
        // return value says whether it was. For example, with a pending section the search starts
        // and true is returned; without one nothing happens and false is returned.
        if (mMapContext.getNavigationManager().hasRestorationRouteSection()) {
            mMapContext.getMapStateController().startRestorationRouteSearch(true);
            return true;
        } else {
            return false;
        }
    }

    public void restoreRouteCheckerMapConfig() {
        // Counterpart of setupRouteCheckerMapConfig on the route-checker manager.
        mMapContext.getRouteCheckerManager().restoreMapConfig();
    }

    public void restoreRouteResultMapConfig() {
        // Restores nothing beyond setting the parts controller's top padding back to 0 through
        // setMapPartsControllerTopPadding.
        setMapPartsControllerTopPadding(0);
    }

    public void restoreShareMapConfig() {
        // Counterpart of setupShareMapConfig on the share-route manager.
        mMapContext.getShareRouteManager().restoreRestoreMapConfig();
    }

    /**
     * 走行経路の地図設定復帰.
     *
     * @param isShare 共有用のフラグ
     */
    public void restoreTruckLogMapConfig(boolean isShare) {
        // Counterpart of setupTruckLogMapConfig; the share flag must match the one used there so
        // the same manager restores its own config.
        if (isShare) {
            mMapContext.getShareLogTruckLogManager().restoreMapConfig();
        } else {
            mMapContext.getTruckLogManager().restoreMapConfig();
        }
    }

    /**
     * 現在の走行軌跡の範囲を保持.
     *
     * @param regionName 識別名
     */
    public void saveTruckLogRegion(String regionName, NTCoordinateRegion region) {
        // Stores into the shared-log manager only; getTruckLogRegion reads from that manager.
        mMapContext.getShareLogTruckLogManager().saveTruckLogRegion(regionName, region);
    }

    public void setCenterOffsetRatio(int offsetLeft, int offsetTop, boolean isAnimationEnabled) {
        // Offsets are passed as integers straight to the map manager, with or without animation.
        mMapContext.getMapManager().setCenterOffsetRatio(offsetLeft, offsetTop, isAnimationEnabled);
    }

    public void setCenterStayPoint(NTGeoLocation position) {
        // Goes to the ordinary truck-log manager, not the shared-log one.
        mMapContext.getTruckLogManager().setCenterStayPoint(position);
    }

    public void setCheckersTotalAlertCount(int count) {
        mMapContext.getMapPartsManager().setCheckersTotalAlertCount(count);
    }

    public void setCopyrightMargins(int left, int top, int right, int bottom) {
        mMapContext.getMapPartsManager().setCopyRightMargins(left, top, right, bottom);
    }

    public void setCustomPalette(MapDataType.CustomPaletteMode customPaletteMode) {
        // setMapDisplayMode sets ZONE30 or JIKO_MAP through this same map-manager call in some
        // modes, so a later mode switch may replace or clear what is set here.
        mMapContext.getMapManager().setCustomPalette(customPaletteMode);
    }

    /**
     * パレットの切替.
     *
     * @param dayNightMode 昼夜切替モード
     */
    public void setDayNightMode(NTMapDataType.NTDayNightMode dayNightMode) {
        // getDayNightMode reads back the value written here.
        mMapContext.getMapManager().setPaletteMode(dayNightMode);
    }

    /**
     * {@link NTGeoJsonFigureCondition}構築通知を受け取るリスナーをセットする.
     *
     * @param listener リスナー
     */
    public void setGeoJsonFigureParseListener(AbstractMapManager.GeoJsonFigureParseListener listener) {
        // Registers the listener on the map manager that also parses the GeoJSON passed to
        // addGeoJsonFigure.
        mMapContext.getMapManager().setGeoJsonFigureParseListener(listener);
    }

    /**
     * ワールド座標を設定.
     *
     * @param location 座標
     * @param animate アニメーション
     */
    public void setMapCenterLocation(NTGeoLocation location, boolean animate) {
        mMapContext.getMapManager().setCenterLocation(location, animate);
    }

    /**
     * 地図の向きを変える.
     *
     * @param degree 方角
     * @param animate アニメーション
     */
    public void setMapDirection(float degree, boolean animate) {
        // setMapDisplayMode resets the direction to 0 without animation in several modes,
        // overriding a direction set here.
        mMapContext.getMapManager().setDirection(degree, animate);
    }

    /**
     * 指定されたモードに応じて表示する地図コンテンツを切替.
     *
     * @param mode 切替える地図モード
     */
    public void setMapDisplayMode(MapDisplayMode mode) {
        // All seven managers and controllers are fetched once, so every step of a case works on
        // the same instances.
        MapManager mapManager = mMapContext.getMapManager();
        ScrollCursorManager scrollCursorManager = mMapContext.getScrollCursorManager();
        MyLocationManager myLocationManager = mMapContext.getMyLocationManager();
        TrafficInformationManager trafficInfoManager = mMapContext.getTrafficInformationManager();
        MapPartsManager mapPartsManager = mMapContext.getMapPartsManager();
        MapStateController mapStateController = mMapContext.getMapStateController();
        MapIconManager mapIconManager = mMapContext.getMapIconManager();
        // Each case sets its own subset of parts visibility, traffic icons, tracking, scroll
        // cursor, my-location, direction, tilt, parts show mode, palette, layer type, icon
        // visibility, touch tilt and map-type replacement. A setting a case does not touch keeps
        // the value the previous mode left, so the result of a switch depends on the mode before
        // it.
        switch (mode) {
            // Tracking, direction and tilt are left as they were. Map icons are turned on only
            // when the palette is not TRAFFIC_INFO; under that palette they keep whatever
            // visibility they had.
            case DEFAULT:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                trafficInfoManager.setTrafficIconVisible(true);
                myLocationManager.setIsMyLocationVisible(true);
                if (mapManager.getPaletteType() != NTMapDataType.NTPaletteType.TRAFFIC_INFO) {
                    mapIconManager.setMapIconVisible(true);
                }
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Hides parts and icons, turns tracking off and sets the direction to 0 without
            // animation, while restoring the stored user layer.
            case CONTENTS_NONE:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(false);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Same settings as CONTENTS_NONE except that icons follow the TRAFFIC_INFO palette
            // check instead of being hidden.
            case CONTENTS_SPOT_SELECT:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(false);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                if (mapManager.getPaletteType() != NTMapDataType.NTPaletteType.TRAFFIC_INFO) {
                    mapIconManager.setMapIconVisible(true);
                }
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Differs from CONTENTS_SPOT_SELECT only in not resetting the direction, so a rotated
            // map stays rotated in this mode.
            case CONTENTS_SPOT_SELECT_FROM_MAP:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(false);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                if (mapManager.getPaletteType() != NTMapDataType.NTPaletteType.TRAFFIC_INFO) {
                    mapIconManager.setMapIconVisible(true);
                }
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Parts stay visible but icons are hidden, and the direction is not reset.
            case CONTENTS_SPOT_SELECT_FROM_ROUTE_SIDE:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapIconManager.setMapIconVisible(false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Parts are visible but the show mode is NONE; the direction is reset to 0 and icons
            // are hidden.
            case CONTENTS_SPOT_REGIST:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.NONE);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Turns the zoom buttons into the scale box, whose width updateRouteResultScaleBox
            // later changes, hides my-location and disables touch tilt. Direction and tilt are not
            // reset here, unlike CONTENTS_ROUTE_RESULT_DETAIL. ZONE30 is set after the layer
            // change, the same order every case that sets a custom palette uses.
            case CONTENTS_ROUTE_RESULT:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                mapPartsManager.setMapModeTabButtonEnable(true);
                mapPartsManager.changeMapZoomButtonToScaleBox();
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.ROUTE_RESULT);
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30);
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Resets both direction and tilt to 0 without animation and keeps touch tilt enabled,
            // which ROUTE_RESULT disables.
            case CONTENTS_ROUTE_RESULT_DETAIL:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                mapManager.setDirection(0f, false);
                mapManager.setTilt(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.ROUTE_CONFIRM);
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Hides traffic icons, my-location and map icons, zeroes the tilt and turns off both
            // touch tilt and map-type replacement.
            case CONTENTS_ROUTE_CHECKER:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                mapPartsManager.setMapModeTabButtonEnable(true);
                trafficInfoManager.setTrafficIconVisible(false);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTilt(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.ROUTE_CHECKER);
                // In test map mode only the TEST layer is set and no palette call is made, so a
                // custom palette left by the previous mode stays; otherwise the NORMAL layer is
                // followed by ZONE30.
                if (mapManager.isTestMapMode()) {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.TEST);
                } else {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.NORMAL);
                    mapManager.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30);
                }
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(false);
                break;
            // Same settings as CONTENTS_ROUTE_CHECKER apart from the parts show mode, including
            // the test-mode branch that leaves the palette untouched.
            case CONTENTS_DISASTER_PREVENTION_CHECKER:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                mapPartsManager.setMapModeTabButtonEnable(true);
                trafficInfoManager.setTrafficIconVisible(false);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                mapManager.setTilt(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DISASTER_PREVENTION_CHECKER);
                mapIconManager.setMapIconVisible(false);
                if (mapManager.isTestMapMode()) {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.TEST);
                } else {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.NORMAL);
                    mapManager.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30);
                }
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(false);
                break;
            // Both modes share one set of settings: parts visible with show mode NONE, scroll
            // cursor on, direction reset to 0, icons hidden, user layer restored.
            case CONTENTS_ROUTE_SPOT_SELECT: // fall-through
            case CONTENTS_ABOUT_MAP_OPINION:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.NONE);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // One of the two modes that turn tracking on, the other being MY_TRAFFIC_AREA. It
            // forces the TRAFFIC layer instead of the stored user layer, which later modes that
            // read MapSetting bring back.
            case CONTENTS_TOP:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(true, false);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                myLocationManager.setIsMyLocationVisible(true);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.TOP);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapDataType.MapMode.TRAFFIC);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // The only listed mode that does not stop the rainfall, snow-cover and typhoon
            // overlays. It also closes every dialog through the dialog manager and, like DEFAULT,
            // leaves tracking, direction and tilt as they were.
            case NAVIGATION_PAUSE_CONTENTS:
                mapPartsManager.setMapPartsVisible(false);
                trafficInfoManager.setTrafficIconVisible(true);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                myLocationManager.setIsMyLocationVisible(true);
                if (mapManager.getPaletteType() != NTMapDataType.NTPaletteType.TRAFFIC_INFO) {
                    mapIconManager.setMapIconVisible(true);
                }
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mMapContext.getDialogManager().closeAll();
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Turns tracking on and forces the TRAFFIC layer like CONTENTS_TOP, but with the
            // scroll cursor off and parts show mode NONE.
            case MY_TRAFFIC_AREA:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(true, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.NONE);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapDataType.MapMode.TRAFFIC);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Uses the TRAFFIC layer and SELECT_IC parts and resets the direction to 0, but leaves
            // tracking as it was.
            case INTERCHANGE_SELECT:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.SELECT_IC);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapDataType.MapMode.TRAFFIC);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Sets no tracking, layer or parts show mode, so those carry over from the previous
            // mode. The custom palette is cleared only outside test map mode, the tab button is
            // enabled and touch tilt is off.
            case PASSABLE_ROUTE_CONTENTS:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                mapPartsManager.setMapModeTabButtonEnable(true);
                trafficInfoManager.setTrafficIconVisible(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                mapIconManager.setMapIconVisible(false);
                if (!mapManager.isTestMapMode()) {
                    mapManager.clearCustomPalette();
                }
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Differs from PASSABLE_ROUTE_CONTENTS in disabling the tab button and turning the
            // scroll cursor and my-location on.
            case PASSABLE_ROUTE_MAP:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                mapPartsManager.setMapModeTabButtonEnable(false);
                trafficInfoManager.setTrafficIconVisible(false);
                scrollCursorManager.setIsDrawScrollCursorMode(true);
                myLocationManager.setIsMyLocationVisible(true);
                mapIconManager.setMapIconVisible(false);
                if (!mapManager.isTestMapMode()) {
                    mapManager.clearCustomPalette();
                }
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Resets the direction to 0 with tracking off, shows my-location and uses the
            // friend-location parts show mode.
            case FRIENDS_LOCATION_MAP:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(true);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.FRIEND_LOCATION_MAP);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Picks the TEST or NORMAL layer and leaves palette, tracking, direction and tilt as
            // they were; touch tilt and map-type replacement are both off.
            case TRUCK_LOG:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                if (mapManager.isTestMapMode()) {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.TEST);
                } else {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.NORMAL);
                }
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.TRUCK_LOG);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(false);
                break;
            // Same settings as TRUCK_LOG apart from the SHARE_LOG parts show mode.
            case SHARE_LOG:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                if (mapManager.isTestMapMode()) {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.TEST);
                } else {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.NORMAL);
                }
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.SHARE_LOG);
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(false);
                break;
            // Resets the direction but not the tilt, hides traffic icons and my-location, and
            // applies ZONE30 after restoring the user layer, with touch tilt still enabled.
            case ROUTE_SIDE_SEARCH:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(false);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(false);
                mapManager.setDirection(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.ROUTE_SIDE_SEARCH);
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Shows my-location with tracking off and the direction reset, and clears any custom
            // palette before restoring the user layer.
            case COMMUNITY_SPOT_LIST:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(false);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setDirection(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.COMMUNITY_SPOT_LIST);
                mapManager.clearCustomPalette();
                mapStateController.changeMapLayerType(MapSetting.getInstance(mMapContext).getMapLayerType());
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(true);
                mapManager.setAllowReplaceMapType(true);
                break;
            // Unlike the route checker, JIKO_MAP is applied after either the TEST or the NORMAL
            // layer, so the palette is set even in test map mode; tilt is zeroed, and touch tilt
            // and map-type replacement are off.
            case TRAFFIC_ACCIDENT_SPOT_MAP:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                mapPartsManager.setMapModeTabButtonEnable(true);
                trafficInfoManager.setTrafficIconVisible(false);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setTilt(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.TRAFFIC_ACCIDENT_SPOT_MAP);
                if (mapManager.isTestMapMode()) {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.TEST);
                } else {
                    mapStateController.changeMapLayerType(MapDataType.MapMode.NORMAL);
                }
                mapIconManager.setMapIconVisible(false);
                mapManager.setCustomPalette(MapDataType.CustomPaletteMode.JIKO_MAP);
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(false);
                break;
            // Always switches to the NORMAL layer, even in test map mode, and clears any custom
            // palette.
            case BREAK_SPOT_MAP:
                stopRainfall();
                stopSnowCover();
                stopTyphoon();

                mapPartsManager.setMapPartsVisible(true);
                trafficInfoManager.setTrafficIconVisible(false);
                mapStateController.setTracking(false, false);
                scrollCursorManager.setIsDrawScrollCursorMode(false);
                myLocationManager.setIsMyLocationVisible(true);
                mapManager.setTilt(0f, false);
                mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.BREAK_SPOT_MAP);
                mapStateController.changeMapLayerType(MapDataType.MapMode.NORMAL);
                mapManager.clearCustomPalette();
                mapIconManager.setMapIconVisible(false);
                mapManager.setTouchTiltEnable(false);
                mapManager.setAllowReplaceMapType(false);
                break;
            // Modes without a case change nothing, and the weather overlays are not stopped.
            default:
                break;
        }
    }

    /**
     * マップ表示時のフィルター色を設定.
     *
     * @param filterColor フィルター色
     */
    public void setMapFilterColor(int filterColor) {
        mMapContext.getMapManager().setMapFilterColor(filterColor);
    }

    public void setMapMatchEnabled(boolean enabled) {
        // Goes to the positioning manager without a null check.
        mMapContext.getPositioningManager().setMapMatchEnabled(enabled);
    }

    public void setMapModeTabButtonEnable(boolean enabled) {
        mMapContext.getMapPartsManager().setMapModeTabButtonEnable(enabled);
    }

    public void setMapModeTabIndex(int index) {
        mMapContext.getMapPartsManager().setMapModeTabIndex(index);
    }

    public void setMapPartsContainerBottomMargin(int bottomMargin) {
        mMapContext.getMapPartsManager().setMapPartsContainerBottomMargin(bottomMargin);
    }

    public void setMapPartsContainerTopMargin(int topMargin) {
        mMapContext.getMapPartsManager().setMapPartsContainerTopMargin(topMargin);
    }

    public void setMapPartsControllerTopPadding(int topPadding) {
        // restoreRouteResultMapConfig calls this with 0.
        mMapContext.getMapPartsManager().setMapPartsControllerTopPadding(topPadding);
    }

    /**
     * 地図の角度を指定.
     *
     * @param tilt 角度
     * @param animate アニメーション
     */
    public void setMapTilt(float tilt, boolean animate) {
        mMapContext.getMapManager().setTilt(tilt, animate);
    }

    /**
     * 地図のズームを設定.
     *
     * @param mapZoom ズーム
     * @param animate アニメーション
     */
    public void setMapZoom(float mapZoom, boolean animate) {
        mMapContext.getMapManager().setZoom(mapZoom, animate);
    }

    public void setMyLocationVisible(boolean visible) {
        // setMapDisplayMode sets my-location visibility itself in every listed mode except the
        // passable-route contents mode, so a mode switch can override a value set here.
        mMapContext.getMyLocationManager().setIsMyLocationVisible(visible);
    }

    public void setNaviPartsArrivalListVisible(boolean visible) {
        mMapContext.getMapPartsManager().setArrivalListVisible(visible);
    }

    /**
     * 北向きステータスの動的設定.
     *
     * @param isNorthUp 北向きの状態
     * @param animate アニメーション
     */
    public void setNorthUp(boolean isNorthUp, boolean animate) {
        // Forwards the north-up state and animation flag to the map manager; isNorthUp reads it
        // back.
        mMapContext.getMapManager().setNorthUp(isNorthUp, animate);
    }

    public void setRainfallRestoreZoom(float zoom) {
        // Sets the zoom on the rainfall handler, the handler that startRainfall and stopRainfall
        // drive.
        mMapContext.getRainfallManager().getRainfallHandler().setRestoreZoom(zoom);
    }

    /**
     * 地図表示範囲を設定.
     *
     * @param region 領域
     * @param edgeInsets マージン
     * @param animate アニメーション
     */
    public void setRegion(NTCoordinateRegion region, RegionOption edgeInsets, boolean animate) {
        // Always passes null as the fourth argument of the map manager's setRegion; a caller that
        // needs that argument must call the manager directly.
        mMapContext.getMapManager().setRegion(region, edgeInsets, animate, null);
    }

    public void setSnowCoverRestoreZoom(float zoom) {
        // Same as setRainfallRestoreZoom but on the snow-cover handler.
        mMapContext.getSnowCoverManager().getSnowCoverHandler().setRestoreZoom(zoom);
    }

    public void setSweptPathVisible(boolean isVisible) {
        mMapContext.getMyLocationManager().setSweptPathVisible(isVisible);
    }

    public void setTracking(boolean isTracking, boolean animate) {
        // Goes straight to the map manager and bypasses the state controller that setTrackingMode
        // and setMapDisplayMode use, so whatever the controller adds around tracking is not
        // applied on this path.
        mMapContext.getMapManager().setTracking(isTracking, animate);
    }

    public void setTrackingMode(boolean isTracking, boolean animate) {
        // Routes tracking through the state controller, the same call setMapDisplayMode makes.
        mMapContext.getMapStateController().setTracking(isTracking, animate);
    }

    /**
     * 交通事故マップの表示する種別を設定.
     *
     * @param types 交通事故マップの表示する種別
     */
    public void setTrafficAccidentDisplayTypes(ArrayList<ITrafficAccidentSpotType> types) {
        mMapContext.getTrafficAccidentSpotManager().setDisplayTypes(types);
    }

    /**
     * 走行軌跡の表示切替.
     *
     * @param regionName 識別名
     * @param isVisible 表示状態
     * @param isShare 共有用のフラグ
     */
    public void setTruckLogVisible(String regionName, Boolean isVisible, boolean isShare) {
        // isVisible is a boxed Boolean passed unchanged to whichever manager the share flag
        // selects.
        if (isShare) {
            mMapContext.getShareLogTruckLogManager().setTruckLogVisible(regionName, isVisible);
        } else {
            mMapContext.getTruckLogManager().setTruckLogVisible(regionName, isVisible);
        }
    }

    public void setTyphoonRestoreZoom(float zoom) {
        // Same as setRainfallRestoreZoom but on the typhoon handler.
        mMapContext.getTyphoonManager().getTyphoonHandler().setRestoreZoom(zoom);
    }

    public void setupDisasterPreventionCheckerMapConfig() {
        // Counterpart of restoreDisasterPreventionCheckerMapConfig.
        mMapContext.getDisasterPreventionCheckerManager().setupMapConfig();
    }

    public void setupRouteCheckerMapConfig() {
        // Counterpart of restoreRouteCheckerMapConfig.
        mMapContext.getRouteCheckerManager().setupMapConfig();
    }

    public void setupShareMapConfig() {
        // Counterpart of restoreShareMapConfig, which calls restoreRestoreMapConfig on the same
        // manager.
        mMapContext.getShareRouteManager().setupShareMapConfig();
    }

    /**
     * 走行経路の地図設定.
     *
     * @param isShare 共有用のフラグ
     */
    public void setupTruckLogMapConfig(boolean isShare) {
        // The two managers use differently named setup methods; restoreTruckLogMapConfig with the
        // same flag undoes the step.
        if (isShare) {
            mMapContext.getShareLogTruckLogManager().setupMapConfig();
        } else {
            mMapContext.getTruckLogManager().setupTruckLogMapConfig();
        }
    }

    public boolean showDeniedLocationPermissionsDialog() {
        // Always shows the dialog and always returns true, unlike showGpsInvalidityDialog, whose
        // result depends on the GPS check.
        mMapContext.getDialogManager().showDialog(MapDialogType.DENIED_LOCATION_PERMISSIONS);
        return true;
    }

    public boolean showGpsInvalidityDialog() {
        // The dialog is shown only when the GPS location service is off. For example, service
        // disabled means the dialog is shown and true is returned; service enabled means nothing
        // is shown and false is returned.
        if (!isGpsLocationServiceEnabled()) {
            mMapContext.getDialogManager().showDialog(MapDialogType.GPS_INVALIDITY);
            return true;
        } else {
            return false;
        }
    }

    public void showRealtimeUpdateTimeView(Long realtimeUpdateTime) {
        // The boxed time is passed as it is; hideRealtimeUpdateTimeView removes the view again.
        mMapContext.getMapPartsManager().showRealtimeUpdateTimeView(realtimeUpdateTime);
    }

    public void showRestoreRouteDialog() {
        // Uses the same restoration-section check as restoreNavigation, but asks the user through
        // a confirm dialog instead of starting the search.
        if (mMapContext.getNavigationManager().hasRestorationRouteSection()) {
            mMapContext.getDialogManager().showDialog(MapDialogType.RESTORE_ROUTE_CONFIRM);
        }
    }

    public void showTrafficAccidentSpot() {
        mMapContext.getTrafficAccidentSpotManager().show();
    }

    /**
     * 渋滞情報を表示.
     *
     * @param date 日時指定
     */
    public void showTrafficInformation(Date date) {
        // The date is forwarded as it is; stopTrafficInformation calls hideTrafficInformation on
        // the same manager.
        mMapContext.getTrafficInformationManager().showTrafficInformation(date);
    }

    public void showTrafficMapLayer() {
        // Forces the TRAFFIC layer through the state controller; restoreMapLayer returns to the
        // layer stored in MapSetting.
        mMapContext.getMapStateController().changeMapLayerType(MapDataType.MapMode.TRAFFIC);
    }

    /**
     * 右左折規制の表示.
     */
    public void showTurnRestriction() {
        // stopTurnRestriction ends this on the same state controller; updateVehicleParam refreshes
        // the turn-restriction manager's vehicle data.
        mMapContext.getMapStateController().showTurnRestriction();
    }

    public void showZoomController() {
        mMapContext.getMapPartsManager().showZoomController();
    }

    public void startGPSLocation() {
        // Uses the separate GPS location manager, not the positioning manager behind
        // startPositioning.
        mMapContext.getGPSLocationManager().startLocation();
    }

    /**
     * 通行実績を開始.
     *
     * @param termType 通行実績の種類
     * @param isShare シェアモード
     */
    public void startPassableRoute(PassableRouteTermType termType, boolean isShare) {
        // Forwards the term type and share flag to showPassableRoute; stopPassableRoute clears the
        // route on the same manager.
        mMapContext.getPassableRouteManager().showPassableRoute(termType, isShare);
    }

    public void startPositioning() {
        // Counterpart of stopPositioning.
        mMapContext.getPositioningManager().startPositioning();
    }

    public void startRainfall(WeatherStatusListener weatherStatusListener, boolean isTerminal) {
        // The listener and terminal flag go unchanged to the rainfall handler; setMapDisplayMode
        // stops this overlay in most modes.
        mMapContext.getRainfallManager().getRainfallHandler().start(weatherStatusListener, isTerminal);
    }

    /**
     * 道路規制の表示開始.
     */
    public void startRoadRegulation() {
        // stopRoadRegulation ends this on the same state controller; updateVehicleParam refreshes
        // the road-regulation manager's vehicle data.
        mMapContext.getMapStateController().startRoadRegulation();
    }

    public void startSnowCover(WeatherStatusListener weatherStatusListener, boolean isTerminal) {
        // Same pattern as startRainfall, on the snow-cover handler.
        mMapContext.getSnowCoverManager().getSnowCoverHandler().start(weatherStatusListener, isTerminal);
    }

    public void startTrafficUpdates() {
        // stopTrafficInformation calls hideTrafficInformation, not a method that ends the updates
        // started here.
        mMapContext.getTrafficInformationManager().startUpdateTrafficInformation();
    }

    public void startTyphoon(WeatherStatusListener weatherStatusListener, boolean isTerminal) {
        // Same pattern as startRainfall, on the typhoon handler.
        mMapContext.getTyphoonManager().getTyphoonHandler().start(weatherStatusListener, isTerminal);
    }

    /**
     * 通行実績を終了.
     */
    public void stopPassableRoute() {
        mMapContext.getPassableRouteManager().clearPassableRoute();
    }

    public void stopPositioning() {
        mMapContext.getPositioningManager().stopPositioning();
    }

    public void stopRainfall() {
        // Called at the start of almost every case in setMapDisplayMode, so any mode switch other
        // than NAVIGATION_PAUSE_CONTENTS or an unlisted mode calls this.
        mMapContext.getRainfallManager().getRainfallHandler().stop();
    }

    /**
     * 道路規制の表示終了.
     */
    public void stopRoadRegulation() {
        mMapContext.getMapStateController().stopRoadRegulation();
    }

    public void stopSnowCover() {
        mMapContext.getSnowCoverManager().getSnowCoverHandler().stop();
    }

    public void stopTrafficInformation() {
        mMapContext.getTrafficInformationManager().hideTrafficInformation();
    }

    /**
     * 右左折規制の表示終了.
     */
    public void stopTurnRestriction() {
        mMapContext.getMapStateController().stopTurnRestriction();
    }

    public void stopTyphoon() {
        mMapContext.getTyphoonManager().getTyphoonHandler().stop();
    }

    public void switchBetaMode() {
        // Toggles between each layout and its beta variant based on the current parts type. For
        // example, MAP_MODE becomes MAP_MODE_BETA and a second call returns it to MAP_MODE.
        // DEFAULT re-applies DEFAULT, and any other type is left unchanged.
        switch (mMapContext.getMapStateController().getMapPartsType()) {
            case DEFAULT:
                mMapContext.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.DEFAULT);
                break;
            case MAP_MODE:
                mMapContext.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE_BETA);
                break;
            case MAP_MODE_BETA:
                mMapContext.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE);
                break;
            case GUIDE_MODE:
                mMapContext.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE_BETA);
                break;
            case GUIDE_MODE_BETA:
                mMapContext.getMapStateController().changeMapPartsLayout(MapPartsManager.MapPartsType.GUIDE_MODE);
                break;
            default:
                break;
        }
    }

    /**
     * 地図の左マージンを更新.
     *
     * @param offsetX オフセット値
     */
    public void updateMapMarginLeft(int offsetX) {
        // Uses the same fragment lookup as find, but any NullPointerException, such as one from a
        // missing activity, only leaves the fragment null, and the method then returns without
        // doing anything.
        MapFragment mapFragment = null;
        try {
            FragmentManager fragmentManager = mMapContext.getActivity().getSupportFragmentManager();
            mapFragment = (MapFragment) fragmentManager.findFragmentById(R.id.map_fragment);
        } catch (NullPointerException e) {
            // ignore
        }
        if (mapFragment == null) {
            return;
        }
        mapFragment.updateMarginLeft(offsetX);
    }

    /**
     * 表示ズームボードの動的伸長.
     *
     * @param widthChange ズームボードの伸長差
     */
    public void updateRouteResultScaleBox(int widthChange) {
        // The zoom buttons are switched to the scale box first so that the width change is applied
        // to the box; widthChange is a difference added to the current width, not an absolute
        // width.
        mMapContext.getMapPartsManager().changeMapZoomButtonToScaleBox();
        mMapContext.getMapPartsManager().updateZoomScaleBoxWidth(widthChange);
    }

    public void updateVehicleParam() {
        // Both the road-regulation and turn-restriction managers are refreshed on every call, so
        // the two stay on the same vehicle parameters.
        mMapContext.getRoadRegulationManager().updateVehicleParam();
        mMapContext.getTurnRestrictionManager().updateVehicleParam();
    }

}
