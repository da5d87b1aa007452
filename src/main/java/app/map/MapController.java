/*
 * Wraps one MapController2 and gives the app a single entry point for camera moves, map layers and
 * callback registration; every method ends in a call on that delegate. Getters and most setters
 * pass straight through without locking. The positioning methods (moveToRegion, moveToBounds,
 * moveToPoint, moveTo, moveToLocation, zoomTo, setBearing, tiltTo, setRoadRegulationAnimated,
 * setTyphoonAnimated) follow a fixed order: lock the delegate, run prepareCameraChange, optionally
 * change the tracking mode, issue the move, then unlock. The nested interfaces are callback
 * contracts that callers implement and hand over through the setOn… and set… methods.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.annimation.NTAnimationType;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.figure.NTAbstractFigure;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.manager.administrativepolygon.NTAdministrativePolygonData;
import com.sysazo.components.map3.render.manager.annotation.NTAnnotationData;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteData;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteLineInfo;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationCondition;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkCondition;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterCondition;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationCondition;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationData;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteData;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteLineInfo;
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionCondition;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import app.map.enums.OverlayUi;
import app.routeguide.RouteGuideArrow;
import app.scalebar.ScaleBar;
import map.track.TrackOverlay;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state besides the delegate, so every result comes from MapController2; only the methods
 * that call lock and unlock themselves serialize access to it.
 */
public final class MapController {
    /**
     * Assigned once in the constructor and checked there for null, so no method below needs its
     * own null check.
     */
    private final MapController2 delegate;

    /**
     * A null controller is rejected at once with a RuntimeException that carries no message,
     * before any field is set.
     */
    public MapController(final MapController2 ctl) {
        if (ctl == null) {
            throw new RuntimeException();
        }
        delegate = ctl;
    }

    public interface AdministrativeCodeListener {

        void onCodes(LinkedHashSet<String> codes);
    }

    public interface AdministrativePolygonListener {

        void onPolygon(String code, NTAdministrativePolygonData data);
    }

    /**
     * Extends the animation package's listener and declares its three callbacks again; the
     * positioning methods below hand an instance, or null from their short overloads, straight to
     * the delegate.
     */
    public interface AnimationListener extends animation.Animation2.AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    public interface AnnotationListener {

        void onAnnotation(NTAnnotationData data);
    }

    public interface BusRouteLineProvider {

        NTBusRouteLineInfo getLineInfo(NTBusRouteData data);
    }

    public interface BusRouteListener {

        void onBusRoute(NTBusRouteData data);
    }

    public interface CopyrightListener {

        void onCopyrights(Set<String> list);
    }

    public interface DefinedRegulationClickListener {

        void onDefinedRegulationClick(NTGeoLocation point, NTDefinedRegulationData data);
    }

    public interface FloorDataListener {

        void onFloorData(NTFloorData[] data);
    }

    /**
     * Callbacks for parsing GeoJSON tied to one NTGeoJsonFigureCondition, registered through
     * setOnGeoJsonParseListener. The two feature callbacks return lists of
     * NTGeoJsonFigureLineInfo: LineString features arrive as one coordinate list, MultiLineString
     * features as a list of lists.
     */
    public interface GeoJsonCallback {

        void onStartParse(NTGeoJsonFigureCondition condition, NTGeoRect rect,
                          JsonObject properties);

        void onEndParse(NTGeoJsonFigureCondition condition);

        List<NTGeoJsonFigureLineInfo> onParseLineStringFeature
                (NTGeoJsonFigureCondition condition, List<NTGeoLocation> coordinates,
                 JsonObject properties);

        List<NTGeoJsonFigureLineInfo> onParseMultiLineStringFeature
                (NTGeoJsonFigureCondition condition, List<List<NTGeoLocation>> coordinates,
                 JsonObject properties);

        void onErrorParse(NTGeoJsonFigureCondition condition, NTGeoJsonFigureErrorType errorType);
    }

    public interface GeoJsonFeatureListener {

        void onFeature(NTGeoJsonFigureCondition condition, JsonObject geometry,
                       NTGeoLocation position);
    }

    public interface GeoJsonRectListener {

        void onRect(String source, NTGeoRect rect);
    }

    public interface MapClickListener {

        void onStart();

        /**
         * Receives both the screen point and the matching geographic position of the tap, and
         * returns a boolean to the caller.
         */
        boolean onTap(PointF point, NTGeoLocation position);

        void onEnd();
    }

    /** Reports a finger drag captured on the map (NTCaptureDragLayer); onDragUpdate keeps the point when true. */
    public interface DragListener {
        void onDragStart();

        boolean onDragUpdate(PointF point, NTGeoLocation location);

        void onDragEnd();
    }

    public interface MapEventListener {
        void onEvent(Bitmap bitmap);
    }

    public interface MapLayoutListener {
        void onLayoutChanged(int width, int height);
    }

    /**
     * Registered through setOnFrameListener; onEndDrawFrame reports the map time as a long and the
     * frame rate as a float.
     */
    public interface MapStatusListener {

        void onDoneFirstDraw();

        void onEndDrawFrame(long mapTime, float mapFrameRate);
    }

    /**
     * Registered through setOnGestureListener; positions arrive as raw screen floats rather than
     * PointF, and every callback returns a boolean.
     */
    public interface MapTouchListener {

        boolean onLongPress(float px, float py);

        boolean onSingleTap(float px, float py);

        boolean onStartLongPressScroll();

        boolean onStartTouchScroll();
    }

    public interface MeshClusterClickListener {

        void onMeshClusterClick(JsonObject data, NTGeoLocation point);
    }

    /** Told which route a tap hit, with the bounds of the route segment tapped. */
    public interface OnRouteClickListener {
        void onRouteClick(String routeId, NTGeoRect bounds);
    }

    public interface PaletteListener {

        void onPaletteChanged(NTMapDataType.NTDayNightMode mode, NTMapDataType.NTPaletteType type);
    }

    public interface RenderListener {

        void onRender(com.sysazo.components.map3.type.MapPosition info);
    }

    public interface RoadRegulationClickListener {

        void onRoadRegulationClick(NTRoadRegulationData data);
    }

    public interface SnowCoverCallback {

        void onCompleteData(String url);
    }

    public interface SpotLetteringClickListener {

        void onGroupedMapSpotLetteringClick(List<NTMapSpotData> spots,
                                            NTCoordinateRegion region);

        void onMapSpotLetteringClick(NTMapSpotData spot);
    }

    public interface TaskCallback {

        void execute();
    }

    public interface TrackingListener {

        void onTrackingModeChanged(NTMapDataType.NTTrackingMode mode);
    }

    public interface TrafficInfoCallback {

        void onDate(Date date);
    }

    public interface TrafficInfoClickListener {

        void onTrafficCongestionClick(NTTrafficCongestionData data, NTGeoLocation location);

        void onTrafficRegulationClick(NTTrafficRegulationData data);
    }

    public interface TrainRouteLineProvider {

        NTTrainRouteLineInfo getLineInfo(NTTrainRouteData data);
    }

    public interface TrainRouteListener {

        void onTrainRoute(NTTrainRouteData data);
    }

    public interface TurnRestrictionClickListener {

        void onTurnRestrictionClick(NTTurnRestrictionInLinkData data);
    }

    public interface TyphoonCallback {

        void onCompleteData();
    }

    public float getTiltAngle() {
        return delegate.getTilt();
    }

    public void setOnMapLoadListener(MeshClusterClickListener listener) {
        delegate.setMeshClusterClickListener(listener);
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return delegate.getTrackingMode();
    }

    public void setOnRoadRegulationClickListener(RoadRegulationClickListener listener) {
        delegate.setRoadRegulationClickListener(listener);
    }

    public Date getDate() {
        return delegate.getTrafficResultDate();
    }

    public void setOnTrafficClickListener(TrafficInfoClickListener listener) {
        delegate.setTrafficInfoClickListener(listener);
    }

    public Map<String, NTGeoRect> getTyphoonForecastAreas(NTMapDataType.NTTyphoonForecastType type) {
        return delegate.getTyphoonBoundingRects(type);
    }

    public void setOnTurnRestrictionClickListener(TurnRestrictionClickListener listener) {
        delegate.setTurnRestrictionClickListener(listener);
    }

    /**
     * Reads the same MapDefaults type that setCenterLocation writes through setUserLocation;
     * unlike that setter, this read takes no lock.
     */
    public com.sysazo.components.map3.type.MapDefaults getCenterLocation() {
        return delegate.getUserLocation();
    }

    public void setPalette(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode dayNightMode) {
        delegate.setPalette(paletteType, dayNightMode);
    }

    public float getZoomLevel() {
        return delegate.getClientHeight2();
    }

    public void setRainfallCondition(NTRainfallCondition condition) {
        delegate.setRainfallCondition(condition);
    }

    public float getMinZoomLevel() {
        return delegate.getClientWidth2();
    }

    public void setRainfallDate(Date date) {
        delegate.setRainfallDate(date);
    }

    public float getMaxZoomLevel() {
        return delegate.getCameraDistance();
    }

    /**
     * Forces tracking to NONE before the move whatever the current mode is, unlike moveToBounds,
     * which may keep the mode or switch it to FOLLOW. The RegionOption, although named listener,
     * is passed through as the second argument and may be null.
     */
    public void moveToRegion(NTCoordinateRegion region, com.sysazo.components.map3.type.RegionOption listener, boolean animate, AnimationListener animationListener) {
        delegate.lock();
        prepareCameraChange();
        delegate.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        delegate.moveToRegion(region, listener, animate, animationListener);
        delegate.unlock();
    }

    public float getBearing() {
        return delegate.getZoomLevel();
    }

    /**
     * Short form that passes a null RegionOption and a null AnimationListener to the full version
     * above.
     */
    public void moveToRegion(NTCoordinateRegion region, boolean animated) {
        moveToRegion(region, null, animated, null);
    }

    public boolean isAnimating() {
        return delegate.isMapReady();
    }

    public void setRoadRegulationCondition(NTRoadRegulationCondition condition) {
        delegate.setRoadRegulationCondition(condition);
    }

    /**
     * True when getCameraScale is at or below getCameraDistance, the value getMaxZoomLevel
     * returns; for example 2.0 against 2.0 gives true, 2.5 against 2.0 gives false.
     */
    public boolean isAtMaxZoom() {
        return delegate.getCameraScale() <= delegate.getCameraDistance();
    }

    public void setRoadRegulationVisible(boolean visible) {
        delegate.setRoadVisible(visible);
    }

    /**
     * Compares getZoomFactor with the same getCameraDistance value using >=, so equality counts as
     * reaching the bound here too; 3.0 against 3.0 gives true.
     */
    public boolean isAtMinZoom() {
        return delegate.getZoomFactor() >= delegate.getCameraDistance();
    }

    public void setScreenOffset(float x, float y) {
        delegate.setScaleOffset(x, y);
    }

    /**
     * Overload with a null animation option and no listener. The position must still be non-null,
     * since its location and direction are read when tracking is active.
     */
    public void moveToBounds(com.sysazo.components.map3.type.MapPosition position) {
        moveToBounds(position, null, null);
    }

    public void setCompassVisible(boolean visible) {
        delegate.setScaleVisible(visible);
    }

    /**
     * When tracking is active, a non-null location turns tracking off (NONE). Otherwise a direction other
     * than Float.MIN_VALUE switches to FOLLOW. If neither holds, the current mode is kept. A mode
     * of NONE always stays NONE here.
     */
    public void moveToBounds(com.sysazo.components.map3.type.MapPosition position, NTAnimationOption option, AnimationListener animationListener) {
        delegate.lock();
        prepareCameraChange();

        NTMapDataType.NTTrackingMode mode = delegate.getTrackingMode();
        if (mode != NTMapDataType.NTTrackingMode.NONE) {
            // The location is checked before the direction, so when both are set tracking ends up NONE, not FOLLOW.
            if (position.getLocation() != null) {
                delegate.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
            } else if (position.getDirection() != Float.MIN_VALUE) {
                delegate.setTrackingMode(NTMapDataType.NTTrackingMode.FOLLOW, false);
            }
        }

        // Applied after the tracking adjustment and still inside the lock; option and
        // animationListener are null when the one-argument overload is used.
        delegate.applyMapPosition(position, option, animationListener);
        delegate.unlock();
    }

    public void setOnCameraListener(ScaleBar listener) {
        delegate.addRenderer(listener);
    }

    public void zoomIn() {
        delegate.refreshSpotLettering();
    }

    public void setOnDataLoadListener(SnowCoverCallback listener) {
        delegate.setSnowCoverCallback(listener);
    }

    public void zoomOut() {
        delegate.refreshSnowCover();
    }

    public void setSnowCoverLevels(Map<NTMapDataType.NTSnowCoverLevel, Integer> map) {
        delegate.setSnowCoverResources(map);
    }

    public void resetZoom() {
        delegate.refreshTrafficInfo();
    }

    public void setSnowCoverVisible(boolean visible) {
        delegate.setAnnotationVisible(visible);
    }

    public void refreshTyphoon() {
        delegate.refreshTyphoon();
    }

    /**
     * Short form with a null AnimationListener.
     */
    public void moveToPoint(PointF point, NTGeoLocation center, boolean animate) {
        moveToPoint(point, center, animate, null);
    }

    public void removeFigure(NTAbstractFigure figure) {
        delegate.removeFigure(figure);
    }

    /**
     * Passes both the screen point and the geographic center to moveWithOffset, after the same
     * lock, prepare and tracking-NONE sequence as moveToRegion.
     */
    public void moveToPoint(PointF point, NTGeoLocation center, boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        delegate.moveWithOffset(point, center, animate, listener);
        delegate.unlock();
    }

    public void removeGeoJsonFigure(NTGeoJsonFigureCondition condition) {
        delegate.removeGeoJsonFigure2(condition);
    }

    /**
     * Leaves the tracking mode as it is, unlike moveToRegion or moveTo; the level reaches
     * animateTilt only after animations and touch state are reset.
     */
    public void zoomTo(float mapLevel, boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.animateTilt(mapLevel, animate, listener);
        delegate.unlock();
    }

    public void removeAnnotation(RouteGuideArrow annotation) {
        delegate.removeOverlay(annotation);
    }

    public void setTrafficVisible(boolean visible) {
        delegate.setTouchTiltEnabled(visible);
    }

    public void removeMarker(com.sysazo.components.map3.render.layer.marker.CalloutLocationMarker marker) {
        delegate.removeMarker(marker);
    }

    /**
     * Locks around the change but skips prepareCameraChange, so running animations and touch state
     * are kept. previousMode goes through as the delegate's second argument, which the positioning
     * methods here always pass as false.
     */
    public void setTrackingMode(NTMapDataType.NTTrackingMode mode, boolean previousMode) {
        delegate.lock();
        delegate.setTrackingMode(mode, previousMode);
        delegate.unlock();
    }

    public void removeMarkerGroup(com.sysazo.components.map3.render.layer.marker.InteractiveMarker group) {
        delegate.removeMarker(group);
    }

    public void setTyphoonVisible(boolean visible) {
        delegate.setTrafficCongestionClickable(visible);
    }

    public void removeRoute(NTAbstractRoute route) {
        delegate.removeRoute(route);
    }

    public void setOnDateChangeListener(TrafficInfoCallback listener) {
        delegate.setTrafficInfoCallback(listener);
    }

    /**
     * Short form with a null AnimationListener.
     */
    public void moveTo(float x, float y, boolean animate) {
        moveTo(x, y, animate, null);
    }

    public void setTrafficCondition(NTTrafficInfoCondition condition) {
        delegate.setTrafficInfoCondition(condition);
    }

    /**
     * The float coordinates go to scrollTo; tracking is turned off first, as in the other move
     * methods.
     */
    public void moveTo(float x, float y, boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        delegate.scrollTo(x, y, animate, listener);
        delegate.unlock();
    }

    public void setTurnRestrictionCondition(NTTurnRestrictionCondition condition) {
        delegate.setTurnRestrictionCondition(condition);
    }

    public void addFigure(NTAbstractFigure figure) {
        delegate.addFigure(figure);
    }

    public void setLandmarkVisible(boolean visible) {
        delegate.setBuildingVisible(visible);
    }

    public void setOnCompleteListener(TyphoonCallback listener) {
        delegate.setTyphoonCallback(listener);
    }

    public NTGeoJsonFigureCondition getGeoJsonFigureCondition(String json) {
        return delegate.addGeoJsonFigure2(json, false);
    }

    /**
     * Short form with a null AnimationListener.
     */
    public void moveToLocation(NTGeoLocation location, boolean animate) {
        moveToLocation(location, animate, null);
    }

    public void setTyphoonCondition(NTTyphoonCondition condition) {
        delegate.setTyphoonCondition(condition);
    }

    public void addAnnotation(RouteGuideArrow annotation) {
        delegate.addOverlay(annotation);
    }

    /**
     * Same lock, prepare and tracking-NONE sequence as moveToRegion, then the delegate's
     * moveToLocation.
     */
    public void moveToLocation(NTGeoLocation location, boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        delegate.moveToLocation(location, animate, listener);
        delegate.unlock();
    }

    public void setOnMarkerClickListener(com.sysazo.components.map3.render.layer.marker.LocationMarker markerLayer) {
        delegate.addMarkerLayer(markerLayer);
    }

    public void addMarker(com.sysazo.components.map3.render.layer.marker.CalloutLocationMarker marker) {
        delegate.addMarker(marker);
    }

    public void moveToPixel(int px, int py, boolean animate) {
        moveToPixel(px, py, animate, null);
    }

    /**
     * Locked, but neither cancels animations nor changes tracking, unlike the positioning methods.
     */
    public void setCenterLocation(com.sysazo.components.map3.type.MapDefaults mapDefaults, boolean animate) {
        delegate.lock();
        delegate.setUserLocation(mapDefaults,animate);
        delegate.unlock();
    }

    public void addMarkerGroup(com.sysazo.components.map3.render.layer.marker.InteractiveMarker group) {
        delegate.addMarker(group);
    }

    /**
     * Cancels only NORMAL_CENTER_OFFSET animations instead of calling prepareCameraChange, so
     * other animations, touch state and the tracking mode are kept; a repeated call cancels the
     * previous center-offset animation before starting its own.
     */
    public void moveToPixel(int px, int py, boolean animate, AnimationListener listener) {
        delegate.lock();
        delegate.cancelAnimation(NTAnimationType.NORMAL_CENTER_OFFSET);
        delegate.moveCenterOffset(px, py, animate, listener);
        delegate.unlock();
    }

    /**
     * Which overload runs depends on the argument type: an int reaches setTrackingDelay, while the
     * boolean overload further down reaches setLandmarkEnabled.
     */
    public void setMapSpotVisible(int interval) {
        delegate.setTrackingDelay(interval);
    }

    public void addGeoJsonFigure(OverlayUi figure) {
        delegate.addLayer(figure);
    }

    public void setMapSpotCategory(String categoryId) {
        delegate.setCustomPalette(categoryId);
    }

    /**
     * Short form with a null AnimationListener.
     */
    public void setBearing(float degree, boolean animate) {
        setBearing(degree, animate, null);
    }

    public void addRoute(NTAbstractRoute route) {
        delegate.addRoute(route);
    }

    public void setDefinedRegulationCondition(NTDefinedRegulationCondition condition) {
        delegate.setDefinedRegulationCondition(condition);
    }

    /**
     * The degree value goes to setScale; the tracking mode is left untouched, unlike tiltTo.
     */
    public void setBearing(float degree, boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.setScale(degree, animate, listener);
        delegate.unlock();
    }

    public void addTrainRoute(TrackOverlay overlay) {
        delegate.addOverlayItem(overlay);
    }

    public void addOverlay(app.map.enums.OverlayUi overlay) {
        delegate.addLayer(overlay);
    }

    public void setLandmarkLabelVisible(boolean visible) {
        delegate.setDefinedRegulationEnabled(visible);
    }

    public void setOnBitmapListener(MapEventListener listener) {
        delegate.setMapEventListener(listener);
    }

    public void setTilt(float tilt) {
        delegate.changeStringRatio(tilt);
    }

    /**
     * Unlike the move methods, active tracking is never switched off here: any mode other than
     * NONE is set to FOLLOW (FOLLOW is simply set again), and NONE stays NONE. The angle then goes
     * to setDirection with a null second argument.
     */
    public void tiltTo(float angle, boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();

        NTMapDataType.NTTrackingMode mode = delegate.getTrackingMode();
        if (mode != NTMapDataType.NTTrackingMode.NONE) {
            delegate.setTrackingMode(NTMapDataType.NTTrackingMode.FOLLOW, false);
        }

        delegate.setDirection(angle, null, animate, listener);
        delegate.unlock();
    }

    public void startRainfallAnimation() {
        delegate.startOpenedRoad();
    }

    public void stopAnimation() {
        delegate.resetPalette();
    }

    public void setRainfallTime(NTMapDataType.NTRainfallTime time) {
        delegate.setRainfallTime(time);
    }

    public void pauseAnimation() {
        delegate.startRoadRegulation();
    }

    public void resumeAnimation() {
        delegate.clearAll();
    }

    public void setOnGeoJsonParseListener(GeoJsonCallback listener) {
        delegate.setGeoJsonFigureCallback2(listener);
    }

    public void startTyphoonAnimation() {
        delegate.startTrafficInfo();
    }

    public void clearFigures() {
        delegate.clearSpotLettering();
    }

    public void setLandmarkCondition(NTLandmarkCondition condition) {
        delegate.setLandmarkCondition(condition);
    }

    public void setTyphoonDate(Date date) {
        delegate.startTrafficInfoAt(date);
    }

    /**
     * Passes null as the turn restriction condition; what null means is decided by the delegate.
     */
    public void clearRoadRegulation() {
        delegate.setTurnRestrictionCondition(null);
    }

    public void setMapSpotVisible(boolean visible) {
        delegate.setLandmarkEnabled(visible);
    }

    /**
     * Takes and releases the delegate lock itself, so it can be called on its own. The positioning
     * methods call it while already holding the lock, and it cancels animations before it clears
     * touch state, before any tracking change or new move.
     */
    public void prepareCameraChange(){
        delegate.lock();
        delegate.cancelAnimations();
        delegate.clearTouchState();
        delegate.unlock();
    }

    /**
     * Converts screen coordinates through screenToWorld without taking the lock.
     */
    public NTGeoLocation getLocationAt(float x, float y) {
        return delegate.screenToWorld(x,y);
    }

    /**
     * The byte count is forwarded unchanged to setTileCacheSize.
     */
    public void setMapSpotLimit(int sizeInBytes) {
        delegate.setTileCacheSize(sizeInBytes);
    }

    public void stopRainfallAnimation() {
        delegate.stopOpenedRoad();
    }

    public NTGeoLocation getCurrentLocation() {
        return delegate.getCenterLocation();
    }

    public void setMapMode(NTMapDataType.NTMapMode mode) {
        delegate.setMapMode2(mode);
    }

    public void stopTyphoonAnimation() {
        delegate.stopRoadRegulation();
    }

    public int getPixelX() {
        return delegate.getCenterPixelX();
    }

    public void setTrafficLabelVisible(boolean visible) {
        delegate.setSpotLetteringClickable(visible);
    }

    public void restartAnimation() {
        delegate.stopTrafficInfo();
    }

    public int getPixelY() {
        return delegate.getCenterPixelY();
    }

    public void setMapSpotLettering(NTMapSpotLetteringCondition condition) {
        delegate.setSpotLetteringCondition(condition);
    }

    /**
     * Short form with a null AnimationListener.
     */
    public void setRoadRegulationAnimated(boolean withAnimation) {
        setRoadRegulationAnimated(withAnimation, null);
    }

    public float getScaleValue() {
        return delegate.getDirection();
    }

    public void setOnFrameListener(MapStatusListener listener) {
        delegate.setMapStatusListener(listener);
    }

    /**
     * zoomRoundUp receives a null first argument; tracking is not changed, only animations and
     * touch state are reset first.
     */
    public void setRoadRegulationAnimated(boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.zoomRoundUp(null, animate, listener);
        delegate.unlock();
    }

    public NTMapDataType.NTRainfallTime getRainfallTime() {
        return delegate.getRainfallTime();
    }

    public void setMeshClusterCondition(NTMeshClusterCondition condition) {
        delegate.setMeshClusterCondition(condition);
    }

    /**
     * Short form with a null AnimationListener.
     */
    public void setTyphoonAnimated(boolean withAnimation) {
        setTyphoonAnimated(withAnimation, null);
    }

    public Set<String> getSelectedMapSpotIds() {
        return delegate.getCopyrights();
    }

    public void setOnSelectionListener(CopyrightListener listener) {
        delegate.setCopyrightListener(listener);
    }

    /**
     * Mirrors setRoadRegulationAnimated but calls zoomRoundDown, again with a null first argument
     * and without touching tracking.
     */
    public void setTyphoonAnimated(boolean animate, AnimationListener listener) {
        delegate.lock();
        prepareCameraChange();
        delegate.zoomRoundDown(null, animate, listener);
        delegate.unlock();
    }

    public float getSpeed() {
        return delegate.getMeshClusterProgress();
    }

    public void setOnLocationListener(RenderListener listener) {
        delegate.setRenderListener(listener);
    }

    /**
     * Fetches the delegate's camera on every call and passes the float to its zoomToIndex
     * unconverted, returning the int as it comes back.
     */
    public int getLevelAt(float coverage) {
        return delegate.getCamera().zoomToIndex(coverage);
    }

    public void setOnTrackingModeListener(TrackingListener listener) {
        delegate.setTrackingListener(listener);
    }

    public NTMapDataType.NTDayNightMode getDayNightMode() {
        return delegate.getDayNightMode();
    }

    public void setOnDefinedRegulationListener(DefinedRegulationClickListener listener) {
        delegate.setDefinedRegulationClickListener(listener);
    }

    public NTMapDataType.NTPaletteType getPaletteType() {
        return delegate.getPaletteType();
    }

    public void setOnSizeChangeListener(MapLayoutListener listener) {
        delegate.setMapLayoutListener(listener);
    }

    /**
     * Paired with setRainfallDate, which writes the value this reads through getRainfallDate;
     * getDate reads the traffic result date instead.
     */
    public Date getDate2() {
        return delegate.getRainfallDate();
    }

    public void setOnMapSpotLetteringListener(SpotLetteringClickListener listener) {
        delegate.setSpotLetteringClickListener(listener);
    }

    /**
     * Returns the delegate's getRegionInfo result directly, with no lock and no copy made here.
     */
    public com.sysazo.components.map3.type.ScaleInfo getCameraState() {
        return delegate.getRegionInfo();
    }

    public void setOnGestureListener(MapTouchListener listener) {
        delegate.setMapTouchListener(listener);
    }
}
