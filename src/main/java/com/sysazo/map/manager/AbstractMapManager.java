/*
 * Gives manager subclasses package-private access to a shared MapController for adding and
 * removing markers, routes, guide arrows and GeoJSON figures, and for setting regulation, traffic
 * and mesh-cluster conditions and their click listeners. Most methods are a single delegation to
 * mMap, so the controller field must be assigned before any of them is called. GeoJSON parsing is
 * routed the other way: createGeoJsonFigureCallback builds a controller callback that forwards
 * each parse event to the listener registered through setGeoJsonFigureParseListener.
 */
package com.sysazo.map.manager;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.render.layer.marker.CalloutLocationMarker;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterCondition;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionCondition;
import com.sysazo.components.map3.type.MapDefaults;
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;

import java.util.Date;
import java.util.List;

import app.map.MapController;
import app.routeguide.RouteGuideArrow;
import app.scalebar.ScaleBar;

abstract public class AbstractMapManager extends AbstractManager {

    /**
     * Nothing in this class assigns mMap; every delegate below dereferences it without a null
     * check, so it must be set before the first call.
     */
    protected MapController mMap;
    protected MapFragment mMapFragment;
    protected NTMapAccess mMapAccess;
    /**
     * Must be non-null before the controller starts parsing with a callback from
     * createGeoJsonFigureCallback, since each parse event calls it without a check.
     */
    protected GeoJsonFigureParseListener mGeoJsonFigureParseListener;

    /**
     * Only hands the context to the base manager; no controller, fragment or access object is set
     * up here.
     */
    public AbstractMapManager(MapContext mapContext) {
        super(mapContext);
    }

    /**
     * Marker groups and location markers go through different controller calls, so pair them by
     * marker type: addMarker with removeMarker, addLocationMarker with removeLocationMarker.
     */
    void addMarker(InteractiveMarker contentMarker) {
        mMap.addMarkerGroup(contentMarker);
    }

    void removeMarker(InteractiveMarker contentMarker) {
        mMap.removeMarkerGroup(contentMarker);
    }

    void addLocationMarker(CalloutLocationMarker marker) {
        mMap.addMarker(marker);
    }

    void removeLocationMarker(CalloutLocationMarker marker) {
        mMap.removeMarker(marker);
    }

    /**
     * Recenters the map on mapLocation; isMoving is forwarded unchanged to the controller.
     */
    void setUserLocationData(MapDefaults mapLocation, boolean isMoving) {
        mMap.setCenterLocation(mapLocation, isMoving);
    }

    void addGuideArrowRouteFeature(RouteGuideArrow routeGuideArrow) {
        mMap.addAnnotation(routeGuideArrow);
    }

    void removeGuideArrowRouteFeature(RouteGuideArrow routeGuideArrow) {
        mMap.removeAnnotation(routeGuideArrow);
    }

    void setOnTrafficInfoClickListener(MapController.TrafficInfoClickListener onTrafficInfoClickListener) {
        mMap.setOnTrafficClickListener(onTrafficInfoClickListener);
    }

    void setTrafficInfoCondition(NTTrafficInfoCondition trafficCondition) {
        mMap.setTrafficCondition(trafficCondition);
    }

    void stopTrafficUpdates() {
        mMap.restartAnimation();
    }

    void startTrafficUpdates() {
        mMap.startTyphoonAnimation();
    }

    void startTrafficUpdates(Date date) {
        mMap.setTyphoonDate(date);
    }

    void setTrafficCongestionClickable(boolean clickableTrafficCongestion) {
        mMap.setTyphoonVisible(clickableTrafficCongestion);
    }

    Date getTrafficInfoDateTime() {
        return mMap.getDate();
    }

    void requestTrafficIconRefresh() {
        mMap.resetZoom();
    }

    public float getMeshClusterProgress() {
        return mMap.getSpeed();
    }

    void setMeshClusterCondition(NTMeshClusterCondition meshClusterCondition) {
        mMap.setMeshClusterCondition(meshClusterCondition);
    }

    void setOnMeshClusterClickListener(MapController.MeshClusterClickListener meshClusterClickListener) {
        mMap.setOnMapLoadListener(meshClusterClickListener);
    }

    void setRoadRegulationCondition(NTRoadRegulationCondition roadRegulationCondition) {
        mMap.setRoadRegulationCondition(roadRegulationCondition);
    }

    void setOnRoadRegulationClickListener(MapController.RoadRegulationClickListener roadRegulationClickListener) {
        mMap.setOnRoadRegulationClickListener(roadRegulationClickListener);
    }

    void stopRoadRegulation() {
        mMap.stopTyphoonAnimation();
    }

    void startRoadRegulation() {
        mMap.pauseAnimation();
    }

    void setTurnRestrictionCondition(NTTurnRestrictionCondition turnRestrictionCondition) {
        mMap.setTurnRestrictionCondition(turnRestrictionCondition);
    }

    void setOnTurnRestrictionClickListener(MapController.TurnRestrictionClickListener turnRestrictionClickListener) {
        mMap.setOnTurnRestrictionClickListener(turnRestrictionClickListener);
    }

    void clearTurnRestrictionCondition() {
        mMap.clearRoadRegulation();
    }

    void setDefinedRegulationCondition(NTDefinedRegulationCondition definedRegulationCondition) {
        mMap.setDefinedRegulationCondition(definedRegulationCondition);
    }

    void setOnDefinedRegulationClickListener(MapController.DefinedRegulationClickListener definedRegulationClickListener) {
        mMap.setOnDefinedRegulationListener(definedRegulationClickListener);
    }

    void setDefinedRegulationEnabled(boolean definedRegulationEnabled) {
        mMap.setLandmarkLabelVisible(definedRegulationEnabled);
    }

    void addRouteFeature(NTAbstractRoute route) {
        mMap.addRoute(route);
    }

    void removeRouteFeature(NTAbstractRoute route) {
        mMap.removeRoute(route);
    }

    void setScrollCursor(ScaleBar scaleBarFeature) {
        mMap.setOnCameraListener(scaleBarFeature);
    }

    /**
     * Returns the condition the controller produces for the file path; keep it, since
     * removeGeoJsonFigure takes that same condition.
     */
    public NTGeoJsonFigureCondition addGeoJsonFigure(String geoJsonFilePath) {
        return mMap.getGeoJsonFigureCondition(geoJsonFilePath);
    }

    public void setGeoJsonFigureParseListener(GeoJsonFigureParseListener listener) {
        mGeoJsonFigureParseListener = listener;
    }

    /**
     * Each call returns a new callback object, but all of them read the shared listener field at
     * event time, so a listener set after creation is still the one notified.
     */
    MapController.GeoJsonCallback createGeoJsonFigureCallback() {
        return new MapController.GeoJsonCallback() {

            @Override
            public void onStartParse(NTGeoJsonFigureCondition condition, NTGeoRect geoRect, JsonObject jsonObject) {
                mGeoJsonFigureParseListener.onStartParse(condition, geoRect, jsonObject);
            }

            // Line geometry is not forwarded; the line info comes only from the feature's JSON and
            // its condition, and the multi-line variant below does the same.
            @Override
            public List<NTGeoJsonFigureLineInfo> onParseLineStringFeature(NTGeoJsonFigureCondition condition, List<NTGeoLocation> geoPointList, JsonObject jsonObject) {
                return onLoadLineInfoList(condition, jsonObject);
            }

            @Override
            public List<NTGeoJsonFigureLineInfo> onParseMultiLineStringFeature(NTGeoJsonFigureCondition condition, List<List<NTGeoLocation>> geoPoints, JsonObject jsonObject) {
                return onLoadLineInfoList(condition, jsonObject);
            }

            @Override
            public void onErrorParse(NTGeoJsonFigureCondition condition, NTGeoJsonFigureErrorType errorType) {
                mGeoJsonFigureParseListener.onErrorParse(condition, errorType);
            }

            @Override
            public void onEndParse(NTGeoJsonFigureCondition condition) {
                mGeoJsonFigureParseListener.onEndParse(condition);
            }

            // Normalizes the listener result so an empty list and null both reach the controller
            // as null; a list with one or more entries is returned unchanged. For example, a
            // listener returning an empty list yields null here.
            private List<NTGeoJsonFigureLineInfo> onLoadLineInfoList(NTGeoJsonFigureCondition condition, JsonObject jsonObject) {
                List<NTGeoJsonFigureLineInfo> lineInfoList = mGeoJsonFigureParseListener.onLoadLineInfoList(condition, jsonObject);
                if (lineInfoList == null || lineInfoList.isEmpty()) {
                    return null;
                }
                return lineInfoList;
            }
        };
    }

    /**
     * Takes the condition obtained from addGeoJsonFigure.
     */
    public void removeGeoJsonFigure(NTGeoJsonFigureCondition condition) {
        mMap.removeGeoJsonFigure(condition);
    }

    public void setMapFilterColor(int filterColor) {
        mMap.setMapSpotLimit(filterColor);
    }

    public void clearMapFilterColor() {
        mMap.resumeAnimation();
    }

    /**
     * onStartParse gets the bounding rectangle and raw JSON, onLoadLineInfoList is asked for each
     * line-string or multi-line-string feature the callback receives and may return null or an
     * empty list, and errors and completion arrive through the last two methods.
     */
    public interface GeoJsonFigureParseListener {

        void onStartParse(NTGeoJsonFigureCondition geoJsonCondition, NTGeoRect geoRect, JsonObject jsonObject);

        List<NTGeoJsonFigureLineInfo> onLoadLineInfoList(NTGeoJsonFigureCondition geoJsonCondition, JsonObject jsonObject);

        void onErrorParse(NTGeoJsonFigureCondition geoJsonCondition, NTGeoJsonFigureErrorType type);

        void onEndParse(NTGeoJsonFigureCondition geoJsonCondition);
    }
}
