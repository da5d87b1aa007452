/*
 * Owns the map's layers and draws them each frame on top of a frame pipeline that updates tiles,
 * mesh names, the shared native caches and fog before the layer tree is drawn. The constructor
 * builds every layer and nests them under one root LayerGroup, which then receives draw, touch,
 * motion, unload and destroy calls on their behalf. The lifecycle calls, the surface callbacks and
 * onDrawFrame are synchronized on the renderer, so none of them runs in the middle of another.
 * Nothing is drawn until startMap has run and setPosition has supplied a camera state. After the
 * layers are drawn, floor changes and queued screenshot callbacks are handed to the main looper.
 */
package map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import animation.Animation2;
import app.crowd.CrowdInfoLayer;
import app.figure.GeoJsonFigureLayer;
import app.overlay2.TileLayer;
import app.map.MapController;
import app.map.accuracy.AccuracyLayer;
import app.map.building.BuildingLayer;
import app.map.enums.OverlayManager;
import app.map.marker.MarkerAnchors;
import app.map.marker.MarkerLayer;
import app.map.overlay.MapOverlayLayer;
import app.map.roadside.RoadsideTreeLayer;
import app.map.roadside.RoadsideTreeMultiSegmentLayer;
import app.overlay.LayerGroup;
import app.pollen.PollenLayer;
import app.render.GraphicContext;
import app.route.RouteLayer;
import app.route.overlay.RouteStrokeOverlay;
import app.routeguide.RouteGuideLayer;
import app.scalebar.ScaleBarOverlay;
import app.snowdepth.SnowDepthLayer;
import app.temperature.TemperatureLayer;
import app.texture.TextureCache;
import app.texture.TextureConstants;
import app.tile.TileBitmapLayer;
import app.tile.TileGridLayer;
import app.traffic.TrafficLayer;
import balloon.BalloonLayer;
import bus.BusLayer;
import indoor.IndoorMapLoader;
import indoor.IndoorRenderLayer;
import map.elevation.ElevationLayer;
import map.gridweather.GridWeatherLayer;
import map.lettering.SpotLetteringLayer;
import map.marker.MarkerSpriteLayer;
import map.openedroad.OpenedRoadLayer;
import map.overlay.color.ColorOverlay;
import map.polygon.PolygonLayer;
import map.rainfall.RainfallLayer;
import map.thunder.ThunderLayer;
import map.track.TrackLayer;
import mapitem.ItemLayer;
import mapnote.MapNoteLayer;
import data.LabelLayerManager;
import mapstate.MarkerProvider;
import mapstate.StateHolder;
import maptile.MapTileStore;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.MapTileId;
import navi.landmark.LandmarkLayer;
import navi.overlay.TyphoonLayer;
import pin.PinLayer;
import road.RoadLayer;
import secondarytraffic.SecondaryTrafficLayer;
import shape.ShapeLayer;
import tooltip.TooltipLayer;
import trace.TraceLayer;
import map.overlay.uvrays.UvRaysOverlay;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.options.access.loader.INTMapIndoorLoader;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.gl.NTCapability;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.internal.NTAssets3DModelHelper;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.capturedrag.NTCaptureDragLayer;
import com.sysazo.components.map3.render.manager.preloadmap.NTPreloadMapManager;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;

import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapRenderer extends BaseMapRenderer implements MapFrame {

    /**
     * Mesh names for the camera in the renderer's own datum. Each drawn frame recomputes it, and
     * it stays null until the first frame passes the early return in onDrawFrame.
     */
    private String[] meshArray;
    /**
     * Mesh names for the camera's draw rectangle. Each frame recomputes it alongside meshArray.
     */
    private String[] drawMeshArray;
    /**
     * When null, updateFloorData returns at once and no floor lookup happens.
     */
    private MapController.FloorDataListener floorListener;
    /**
     * Floor array last posted to floorListener. It is compared element by element so that an
     * unchanged floor set is not reported again.
     */
    private NTFloorData[] lastFloorData;
    /**
     * Set by setPosition. onDrawFrame draws only when both this flag and started are true.
     */
    private boolean locationReady = false;
    private boolean started = false;
    /**
     * Screenshot requests waiting for the next drawn frame. A copy-on-write list lets
     * flushCaptures remove entries while it iterates over them.
     */
    private List<MapController.MapEventListener> captureCallbacks = new CopyOnWriteArrayList<>();
    private final NTDatum datum;
    /**
     * Live camera read by every frame. getCamera and getProjectionCamera return this same
     * instance.
     */
    private final MapCamera mapPosition;
    /**
     * Scratch camera used for datum conversion, so that converting a location never moves the live
     * camera.
     */
    private final MapCamera tempPosition;
    private final MapTileStore tileStore;
    /**
     * Starts as a NullMapView, so requestRender and the label bridge callbacks have a target
     * before setMapController is called.
     */
    private MapView mapController;
    private StateHolder stateHolder;
    private LabelLayerManager mapBridge;
    private MarkerProvider paletteListener;
    private final NTMeasurePerformanceHelper performanceHelper;
    private MapContext2 mapData;
    private final TextureCache resourceManager;
    private final FogController indoorController;
    private final IndoorMapLoader indoorManager;
    /**
     * Shared with several layers and cleared at the start of each frame, so its contents last for
     * one frame only.
     */
    private final NTNvPolygonReductor polygonReducer;
    /**
     * Passed to the postal code, annotation, item and tile layers and cleared each frame together
     * with polygonReducer.
     */
    private final com.sysazo.components.map3.util.RegionFilter renderCache;

    private AccuracyLayer overlayLayer;
    private com.sysazo.components.map3.render.layer.route.RouteLayer routeLayer;
    private RouteGuideLayer guideLayer;
    private PinLayer pinLayer;
    private GeoJsonFigureLayer markerLayerA;
    private GeoJsonFigureLayer markerLayerB;
    private TrafficLayer trafficLayerA;
    private SecondaryTrafficLayer trafficLayerB;
    private RouteLayer cameraLayer;
    private RouteStrokeOverlay locationLayer;
    private traffic.overlay.TrafficLayer weatherLayer;
    private TrackLayer gestureLayer;
    private TyphoonLayer areaLayer;
    private com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer snowCoverLayer;
    private SnowDepthLayer contourLayer;
    private ThunderLayer iconLayer;
    private LandmarkLayer clipLayer;
    private TraceLayer traceLayer;
    private ElevationLayer signLayer;
    private UvRaysOverlay stationLayer;
    private RainfallLayer parkingLayer;
    private BusLayer busLayer;
    private PollenLayer facilityLayer;
    private com.sysazo.components.map3.render.layer.navigator.NavigatorLayer navigatorLayer;
    private com.sysazo.components.map3.render.layer.marker.MarkerLayer markerLayer;
    private MapOverlayLayer labelLayer;
    private com.sysazo.components.map3.render.layer.figure.FigureLayer figureLayer;
    private com.sysazo.components.map3.render.layer.figure.FigureLayer secondFigureLayer;
    private ScaleBarOverlay dotLayer;
    private com.sysazo.components.map3.render.layer.postalcodeareapolygon.PostalCodeAreaPolygonLayer postalCodeLayer;
    private scalebar.ScaleBarOverlay roadLayer;
    private BuildingLayer buildingLayer;
    private TileGridLayer boundaryLayer;
    private RoadLayer elevationLayer;
    private TooltipLayer tooltipLayer;
    private MapNoteLayer mapNoteLayer;
    private app.map.route.RouteLayer vectorLayer;
    private CrowdInfoLayer textLayer;
    private OpenedRoadLayer cursorLayer;
    private ShapeLayer shapeLayer;
    private TemperatureLayer animationLayer;
    private GridWeatherLayer routeNoteLayer;
    private BalloonLayer balloonLayer;
    private IndoorRenderLayer indoorLayerA;
    private IndoorRenderLayer indoorLayerB;
    private IndoorRenderLayer indoorLayerC;

    /**
     * Holds routeLayer. routeLayer is also placed under indoorGroup, so it has two parents in the
     * tree.
     */
    private final LayerGroup routeGroup;
    private final LayerGroup indoorGroup;
    /**
     * Traffic layers live in trafficGroupA or trafficGroupB, never both; the palette callback
     * moves them between the two.
     */
    private final LayerGroup trafficGroupA;
    private final LayerGroup trafficGroupB;
    private OverlayManager captureLayer;

    private RoadsideTreeMultiSegmentLayer dragLayer;
    private RoadsideTreeLayer pinDragLayer;
    private NTCaptureDragLayer captureDragLayer;

    private final TileBitmapLayer scaleBarLayer;
    private final MarkerSpriteLayer compassOverlay;
    private final com.sysazo.components.map3.render.layer.annotation.note.AnnotationLayer annotationLayer;
    private final ItemLayer dataLayer;
    private final MarkerLayer poiLayer;
    private ColorOverlay refreshLayer;
    private SpotLetteringLayer hitTestLayer;
    private PolygonLayer labelGroupLayer;
    private app.overlay2.LayerGroup keyLayer;
    private final LayerGroup layerGroup;

    /**
     * The order of construction matters: mapController is set before the bridge that forwards to
     * it, and mapData is created before the indoor manager and the building and road layers, which
     * take loaders from it. polygonReducer and renderCache are created before the layers that
     * share them, and annotationLayer and dataLayer before labelGroupLayer, which takes their
     * caches.
     */
    public MapRenderer(Context context, NTMapAccess am, boolean landscape, NTDatum datum) {
        super(context);
        this.datum = datum;
        this.mapPosition = new MapCamera();
        this.tempPosition = new MapCamera();
        this.tileStore = new MapTileStore();
        this.mapController = new MapView.NullMapView();
        this.stateHolder = new StateHolder(this);
        // The bridge's callbacks read mapController when they are called, so the NullMapView
        // assigned just above covers early calls.
        this.mapBridge = createMapBridge();
        this.paletteListener = createPaletteListener();
        this.performanceHelper = new NTMeasurePerformanceHelper();
        // The context receives the renderer itself and the datum, and later supplies the indoor
        // loader, mesh holder, key holder and preload manager used below.
        this.mapData = new MapContext2(context, this, am, landscape, datum);
        this.resourceManager = new TextureCache();
        this.indoorController = createTouchHandler();
        // Depends on mapData already existing, since the indoor loader comes from it.
        this.indoorManager = createIndoorManager(context, mapData.getIndoorLoader());
        this.polygonReducer = new NTNvPolygonReductor();
        this.renderCache = new com.sysazo.components.map3.util.RegionFilter();
        this.overlayLayer = new AccuracyLayer(context, this);
        this.routeLayer = new com.sysazo.components.map3.render.layer.route.RouteLayer(context, this);
        this.guideLayer = new RouteGuideLayer(this);
        this.pinLayer = new PinLayer(context, this);
        this.markerLayerA = new GeoJsonFigureLayer(context, this);
        this.markerLayerB = new GeoJsonFigureLayer(context, this);
        this.trafficLayerA = new TrafficLayer(context, this);
        this.trafficLayerB = new SecondaryTrafficLayer(context, this);
        this.cameraLayer = new RouteLayer(context, this);
        this.locationLayer = new RouteStrokeOverlay(context, this);
        this.weatherLayer = new traffic.overlay.TrafficLayer(context, this);
        this.gestureLayer = new TrackLayer(this);
        this.areaLayer = new TyphoonLayer(context, this);
        this.snowCoverLayer = new com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer(context, this);
        this.contourLayer = new SnowDepthLayer(context, this);
        this.iconLayer = new ThunderLayer(context, this);
        this.clipLayer = createIndoorClipLayer(context);
        this.traceLayer = new TraceLayer(context, this);
        this.signLayer = new ElevationLayer(context, this);
        this.stationLayer = new UvRaysOverlay(context, this);
        this.parkingLayer = new RainfallLayer(context, this);
        this.busLayer = new BusLayer(this);
        this.facilityLayer = new PollenLayer(context, this);
        this.navigatorLayer = new com.sysazo.components.map3.render.layer.navigator.NavigatorLayer(context, this);
        this.markerLayer = new com.sysazo.components.map3.render.layer.marker.MarkerLayer(context, this);
        this.labelLayer = new MapOverlayLayer(context, this);
        this.figureLayer = new com.sysazo.components.map3.render.layer.figure.FigureLayer(context, this);
        this.secondFigureLayer = new com.sysazo.components.map3.render.layer.figure.FigureLayer(context, this);
        this.dotLayer = new ScaleBarOverlay(context, this);
        // Receives the shared reducer and cache, whose contents onDrawFrame resets before each
        // frame.
        this.postalCodeLayer = new com.sysazo.components.map3.render.layer.postalcodeareapolygon.PostalCodeAreaPolygonLayer(
                context, this, polygonReducer, renderCache);
        this.roadLayer = new scalebar.ScaleBarOverlay(context, this);
        // The building layer and the road layer below both read meshes through mapData's mesh
        // loader.
        this.buildingLayer = new BuildingLayer(mapData.getMeshHolder().getMeshLoader(), this);
        this.boundaryLayer = new TileGridLayer(this);
        this.elevationLayer = new RoadLayer(mapData.getMeshHolder().getMeshLoader(), this);
        this.tooltipLayer = new TooltipLayer(context, this);
        this.mapNoteLayer = new MapNoteLayer(context, this);
        this.vectorLayer = new app.map.route.RouteLayer(context, this);
        this.textLayer = new CrowdInfoLayer(context, this);
        this.cursorLayer = new OpenedRoadLayer(context, this);
        this.shapeLayer = new ShapeLayer(context, this);
        this.animationLayer = new TemperatureLayer(context, this);
        this.routeNoteLayer = new GridWeatherLayer(context, this);
        this.balloonLayer = new BalloonLayer(context, this);
        // All three indoor layers share the indoor manager's mesh loader. Only indoorLayerC is
        // switched to parts mode.
        this.indoorLayerA = new IndoorRenderLayer(indoorManager.getMeshLoader(), this);
        this.indoorLayerB = new IndoorRenderLayer(indoorManager.getMeshLoader(), this);
        this.indoorLayerC = new IndoorRenderLayer(indoorManager.getMeshLoader(), this);
        this.indoorLayerC.setPartsMode(true);
        this.routeGroup = new LayerGroup();
        this.indoorGroup = new LayerGroup();
        this.trafficGroupA = new LayerGroup();
        this.trafficGroupB = new LayerGroup();
        this.captureLayer = new OverlayManager(this);
        this.dragLayer = new RoadsideTreeMultiSegmentLayer(this);
        this.pinDragLayer = new RoadsideTreeLayer(this);
        this.captureDragLayer = new NTCaptureDragLayer(this);
        // indoorGroup, indoorLayerB and indoorLayerC start disabled. indoorGroup is the second
        // parent of routeLayer, so that second path stays off until it is enabled.
        indoorGroup.setEnabled(false);
        indoorLayerB.setEnabled(false);
        indoorLayerC.setEnabled(false);
        this.scaleBarLayer = new TileBitmapLayer(context, this);
        this.compassOverlay = new MarkerSpriteLayer(context, this);
        this.annotationLayer = new com.sysazo.components.map3.render.layer.annotation.note.AnnotationLayer(
                context, this, polygonReducer, renderCache);
        this.dataLayer = new ItemLayer(context, this, renderCache);
        this.poiLayer = new MarkerLayer(context, this);
        this.refreshLayer = new ColorOverlay(context, this);
        this.hitTestLayer = new SpotLetteringLayer(this, polygonReducer);
        // Built last among the label layers because it takes annotationLayer's bitmap cache and
        // dataLayer's label cache.
        this.labelGroupLayer = new PolygonLayer(context, this, polygonReducer,
                annotationLayer.getBitmapCache(), dataLayer.getLabelCache());
        this.keyLayer = new app.overlay2.LayerGroup(this);
        // One TileLayer is added per key name, under that name. With no key holder, keyLayer stays
        // empty.
        if (mapData.getKeyHolder() != null) {
            for (String key : mapData.getKeyHolder().getKeyNameList()) {
                keyLayer.addLayer(key, new TileLayer(this, renderCache));
            }
        }
        // The root group that onDrawFrame, the touch entry points, onSurfaceCreated and destroy
        // work through.
        layerGroup = new LayerGroup();
        layerGroup.addLayer(scaleBarLayer);
        layerGroup.addLayer(keyLayer);
        layerGroup.addLayer(cursorLayer);
        layerGroup.addLayer(elevationLayer);
        layerGroup.addLayer(compassOverlay);
        layerGroup.addLayer(poiLayer);
        layerGroup.addLayer(indoorLayerA);
        layerGroup.addLayer(refreshLayer);
        layerGroup.addLayer(overlayLayer);
        layerGroup.addLayer(dragLayer);
        layerGroup.addLayer(vectorLayer);
        layerGroup.addLayer(cameraLayer);
        layerGroup.addLayer(tooltipLayer);
        layerGroup.addLayer(mapNoteLayer);
        layerGroup.addLayer(locationLayer);
        layerGroup.addLayer(weatherLayer);
        // trafficGroupB is added empty and stays empty until the traffic type changes away from
        // OVER_ROUTE_LAYER.
        layerGroup.addLayer(trafficGroupB);
        layerGroup.addLayer(markerLayerA);
        layerGroup.addLayer(routeGroup);
        routeGroup.addLayer(routeLayer);
        layerGroup.addLayer(pinLayer);
        // The traffic layers start in trafficGroupA, the group the palette callback uses for
        // OVER_ROUTE_LAYER.
        layerGroup.addLayer(trafficGroupA);
        trafficGroupA.addLayer(trafficLayerA);
        trafficGroupA.addLayer(trafficLayerB);
        layerGroup.addLayer(clipLayer);
        layerGroup.addLayer(buildingLayer);
        layerGroup.addLayer(pinDragLayer);
        layerGroup.addLayer(signLayer);
        layerGroup.addLayer(parkingLayer);
        layerGroup.addLayer(busLayer);
        layerGroup.addLayer(stationLayer);
        layerGroup.addLayer(routeNoteLayer);
        layerGroup.addLayer(balloonLayer);
        layerGroup.addLayer(contourLayer);
        layerGroup.addLayer(animationLayer);
        layerGroup.addLayer(iconLayer);
        layerGroup.addLayer(facilityLayer);
        layerGroup.addLayer(textLayer);
        layerGroup.addLayer(shapeLayer);
        layerGroup.addLayer(markerLayerB);
        layerGroup.addLayer(secondFigureLayer);
        layerGroup.addLayer(annotationLayer);
        layerGroup.addLayer(dataLayer);
        layerGroup.addLayer(labelGroupLayer);
        layerGroup.addLayer(postalCodeLayer);
        layerGroup.addLayer(indoorLayerB);
        layerGroup.addLayer(indoorGroup);
        // routeLayer is added a second time here, under the disabled indoorGroup.
        indoorGroup.addLayer(routeLayer);
        layerGroup.addLayer(indoorLayerC);
        layerGroup.addLayer(gestureLayer);
        layerGroup.addLayer(guideLayer);
        layerGroup.addLayer(figureLayer);
        layerGroup.addLayer(hitTestLayer);
        layerGroup.addLayer(labelLayer);
        layerGroup.addLayer(snowCoverLayer);
        layerGroup.addLayer(areaLayer);
        layerGroup.addLayer(traceLayer);
        layerGroup.addLayer(navigatorLayer);
        layerGroup.addLayer(markerLayer);
        layerGroup.addLayer(dotLayer);
        layerGroup.addLayer(roadLayer);
        layerGroup.addLayer(boundaryLayer);
        layerGroup.addLayer(captureDragLayer);
        layerGroup.addLayer(captureLayer);
        // Runs only after every layer exists and is attached to the root group.
        mapData.initialize();
    }

    public com.sysazo.components.map3.render.layer.snowcover.SnowCoverLayer getSnowCoverLayer() {
        return snowCoverLayer;
    }

    public SnowDepthLayer getContourLayer() {
        return contourLayer;
    }

    public TrackLayer getGestureLayer() {
        return gestureLayer;
    }

    /**
     * Only resets refreshLayer; it has no effect on the frame loop or its timing.
     */
    public void refreshTimer() {
        refreshLayer.reset();
    }

    public TemperatureLayer getAnimationLayer() {
        return animationLayer;
    }

    public ThunderLayer getIconLayer() {
        return iconLayer;
    }

    public TrafficLayer getTrafficLayerA() {
        return trafficLayerA;
    }

    public traffic.overlay.TrafficLayer getWeatherLayer() {
        return weatherLayer;
    }

    public SecondaryTrafficLayer getTrafficLayerB() {
        return trafficLayerB;
    }

    public TooltipLayer getTooltipLayer() {
        return tooltipLayer;
    }

    public TyphoonLayer getAreaLayer() {
        return areaLayer;
    }

    public UvRaysOverlay getStationLayer() {
        return stationLayer;
    }

    public app.overlay2.LayerGroup getKeyLayer() {
        return keyLayer;
    }

    public TraceLayer getTraceLayer() {
        return traceLayer;
    }

    public BuildingLayer getMeshTileLayer() {
        return buildingLayer;
    }

    public ShapeLayer getShapeLayer() {
        return shapeLayer;
    }

    /**
     * Pauses mapData, flushes the indoor meshes, then calls onPrepare on vectorLayer. It holds the
     * renderer lock, so it cannot overlap a frame.
     */
    public synchronized void pauseMap() {
        mapData.pause();
        indoorManager.flush();
        vectorLayer.onPrepare();
    }

    public MapNoteLayer getMapNoteLayer() {
        return mapNoteLayer;
    }

    public CrowdInfoLayer getTextLayer() {
        return textLayer;
    }

    /**
     * Returns whatever the root group reports for the event.
     */
    public boolean dispatchMotionEvent(MotionEvent event) {
        return layerGroup.handleMotionEvent(event);
    }

    public app.map.route.RouteLayer getVectorLayer() {
        return vectorLayer;
    }

    public synchronized void resumeMap() {
        mapData.resume();
    }

    public RouteLayer getCameraLayer() {
        return cameraLayer;
    }

    /**
     * started is set before mapData starts. Together with locationReady it lets onDrawFrame
     * proceed.
     */
    public synchronized void startMap() {
        started = true;
        mapData.start();
    }

    /**
     * Releases the shared TextureConstants instance. Once started is false, every later
     * onDrawFrame returns early until startMap runs again.
     */
    public synchronized void stopMap() {
        mapData.stop();
        TextureConstants.getInstance().release();
        started = false;
    }

    public ElevationLayer getSignLayer() {
        return signLayer;
    }

    public com.sysazo.components.map3.render.layer.figure.FigureLayer getSecondFigureLayer() {
        return secondFigureLayer;
    }

    /**
     * Native touches take the same route through the root group as motion events.
     */
    public boolean dispatchNativeTouch(NTTouchEvent event) {
        return layerGroup.handleTouch(event);
    }

    public GeoJsonFigureLayer getMarkerLayerA() {
        return markerLayerA;
    }

    /**
     * Looks up floors through indoorLayerB alone. updateFloorData calls this with the camera's
     * location and mesh scale.
     */
    public NTFloorData[] queryFloorData(NTGeoLocation location, int meshScale) {
        return indoorLayerB.pickFloorArray(location, meshScale);
    }

    public BalloonLayer getBalloonLayer() {
        return balloonLayer;
    }

    /**
     * The level is used directly as the bitmap id requested from the scale bar layer.
     */
    public void setScaleBarLevel(int level) {
        scaleBarLayer.setRequestedBitmapId(level);
    }

    public GridWeatherLayer getRouteNoteLayer() {
        return routeNoteLayer;
    }

    /**
     * The interval is passed unchanged to refreshLayer.setColor.
     */
    public void setRefreshInterval(int interval) {
        refreshLayer.setColor(interval);
    }

    public RouteGuideLayer getGuideLayer() {
        return guideLayer;
    }

    public void setPerformanceListener(MapController.MapStatusListener listener) {
        performanceHelper.setListener(listener);
    }

    public MapOverlayLayer getLabelLayer() {
        return labelLayer;
    }

    /**
     * The bridge callbacks and requestRender read this field each time they run, so they follow
     * the new controller from the next call on.
     */
    public void setMapController(MapView controller) {
        this.mapController = controller;
    }

    public IndoorRenderLayer getIndoorLayerA() {
        return indoorLayerA;
    }

    /**
     * The style goes to the fog controller as its palette.
     */
    public void setIndoorListener(MarkerAnchors style) {
        indoorController.setPalette(style);
    }

    public IndoorRenderLayer getIndoorLayerC() {
        return indoorLayerC;
    }

    public void setSnowCoverLevels(Map<NTMapDataType.NTSnowCoverLevel, Integer> textureIds) {
        snowCoverLayer.setPendingTextureIds(textureIds);
    }

    /**
     * Only asks the controller to refresh. With the default NullMapView, the request goes to that
     * object.
     */
    @Override
    public void requestRender() {
        mapController.refresh();
    }

    public IndoorRenderLayer getIndoorLayerB() {
        return indoorLayerB;
    }

    /**
     * Enabling the layer and clearing its data happen in the caller's thread, without the renderer
     * lock.
     */
    public void setSnowCoverVisible(boolean visible) {
        snowCoverLayer.setEnabled(visible);
        // Hiding also clears the snow cover data; showing leaves it as it was.
        if (!visible) {
            snowCoverLayer.setSnowCoverData(null);
        }
    }

    @Override
    public MapCamera getCamera() {
        return mapPosition;
    }

    public LandmarkLayer getClipLayer() {
        return clipLayer;
    }

    /**
     * The callback is served by the next frame that passes onDrawFrame's early return. Until
     * startMap and setPosition have both run, it stays queued.
     */
    public synchronized void addCaptureCallback(MapController.MapEventListener callback) {
        captureCallbacks.add(callback);
        requestRender();
    }

    @Override
    public NTDatum getDatum() {
        return datum;
    }

    /**
     * Returns the same object as getCamera, seen as its projection type.
     */
    @Override
    public NTNvProjectionCamera getProjectionCamera() {
        return mapPosition;
    }

    public MapContext2 getMapData() {
        return mapData;
    }

    /**
     * The first call flips locationReady, which is one of the two conditions that let frames draw.
     */
    public void setPosition(MarkerCallout callout) {
        mapPosition.set(callout);
        locationReady = true;
    }

    @Override
    public TextureCache getTextureCache() {
        return resourceManager;
    }

    public SpotLetteringLayer getHitTestLayer() {
        return hitTestLayer;
    }

    public void setAccuracyRadius(float radius) {
        overlayLayer.setRadius(radius);
    }

    /**
     * Reflects the last drawn frame, and is null before any frame has been drawn.
     */
    public String[] getDrawRectMeshArray() {
        return drawMeshArray;
    }

    public TileBitmapLayer getScaleBarLayer() {
        return scaleBarLayer;
    }

    public void setMarkerDirection(float direction) {
        markerLayer.setLocationMarkerDirection(direction);
    }

    /**
     * If the renderer already uses WGS84, the cached meshArray from the last frame is returned.
     * Otherwise the live camera is copied into tempPosition, its location is converted to WGS84,
     * and a fresh mesh array is computed from the converted copy.
     */
    public String[] getWgs84MeshArray() {
        if (datum.equals(NTDatum.WGS84)) {
            return meshArray;
        }
        tempPosition.set(mapPosition);
        NTGeoLocation location = NTNvDatumUtil.toWgs84(tempPosition.getLocation());
        tempPosition.setLocation(location);
        return tempPosition.calcMeshArray();
    }

    public ItemLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * The same location goes to the location marker, the dot layer and the accuracy layer, which
     * keeps all three aligned.
     */
    public void updateCenter(NTGeoLocation location) {
        markerLayer.setLocationMarkerLocation(location);
        dotLayer.setLocation(location);
        overlayLayer.setLocation(location);
    }

    @Override
    public NTMeasurePerformanceHelper getMeasurePerformanceHelper() {
        return performanceHelper;
    }

    public com.sysazo.components.map3.render.layer.marker.MarkerLayer getMarkerLayer() {
        return markerLayer;
    }

    @Override
    public MarkerProvider getMarkerProvider() {
        return paletteListener;
    }

    public PinLayer getPinLayer() {
        return pinLayer;
    }

    /**
     * The current floor comes from indoorLayerB, the same layer queryFloorData asks.
     */
    @Override
    public NTFloorData getFloorData() {
        return indoorLayerB.getFloor();
    }

    public PolygonLayer getLabelGroupLayer() {
        return labelGroupLayer;
    }

    @Override
    public LabelLayerManager getLabelLayerManager() {
        return mapBridge;
    }

    public com.sysazo.components.map3.render.layer.annotation.note.AnnotationLayer getAnnotationLayer() {
        return annotationLayer;
    }

    /**
     * Mirrors getWgs84MeshArray with the Tokyo datum. The cached array is used only when the
     * renderer's datum is Tokyo.
     */
    public String[] getTokyoMeshArray() {
        if (datum.equals(NTDatum.TOKYO)) {
            return meshArray;
        }
        tempPosition.set(mapPosition);
        NTGeoLocation location = NTNvDatumUtil.toTokyo(tempPosition.getLocation());
        tempPosition.setLocation(location);
        return tempPosition.calcMeshArray();
    }

    public MarkerSpriteLayer getCompassOverlay() {
        return compassOverlay;
    }

    /**
     * The names are in the renderer's own datum and come from the last drawn frame.
     */
    @Override
    public String[] getAdministrativeMeshNames() {
        return meshArray;
    }

    public OpenedRoadLayer getCursorLayer() {
        return cursorLayer;
    }

    /**
     * The list reflects the most recent updateTiles call made in onDrawFrame.
     */
    @Override
    public List<MapTileId> getDisplayTileList() {
        return tileStore.getTileList();
    }

    public com.sysazo.components.map3.render.layer.figure.FigureLayer getFigureLayer() {
        return figureLayer;
    }

    public StateHolder getStateHolder() {
        return stateHolder;
    }

    public GeoJsonFigureLayer getMarkerLayerB() {
        return markerLayerB;
    }

    /**
     * Runs on the rendering thread after the layers are drawn. Example: the first frame finds
     * floors [A, B] while lastFloorData is null, so it stores the array and posts it. The next
     * frame finds [A, B] again, Arrays.equals matches element by element, and nothing is posted.
     */
    private void updateFloorData() {
        if (floorListener == null) {
            return;
        }
        NTFloorData[] floorData = queryFloorData(mapPosition.getLocation(), mapPosition.getMeshScale());
        if (Arrays.equals(floorData, lastFloorData)) {
            return;
        }
        lastFloorData = floorData;
        // The listener is always called on the main looper, never on the rendering thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                floorListener.onFloorData(floorData);
            }
        });
    }

    /**
     * Each frame updates tiles and mesh names from the camera, resets the shared caches, lets
     * mapData and the indoor manager load data, sets the projection, draws fog, then draws the
     * layer tree. Floor reporting and captures come after drawing, so they see the finished frame.
     */
    @Override
    protected synchronized void onDrawFrame(GraphicContext gl) {
        // Without both a camera state and a started map there is nothing valid to draw, so the
        // whole frame, including captures, is skipped.
        if (!locationReady || !started) {
            return;
        }
        performanceHelper.beginFrame(mapPosition);
        tileStore.updateTiles(mapPosition, datum);
        // Computed before indoorManager.loadMeshes, which receives this array.
        meshArray = mapPosition.calcMeshArray();
        drawMeshArray = mapPosition.calcDrawRectMeshArray();
        // Clearing here means layers that share the reducer and cache start each frame empty.
        polygonReducer.clear();
        renderCache.clear();
        mapData.beginFrame();
        mapData.prepareFrame(gl, this);
        indoorManager.loadMeshes(meshArray);
        mapData.endFrame();
        // The projection is set after mapData finishes its frame work and before fog and layers
        // draw with the camera.
        mapPosition.setProjectionPerspective();
        indoorController.applyFogColor(gl);
        indoorController.drawFog(gl, mapPosition);
        gl.setColorMask(true, true, true);
        gl.enableCapability(NTCapability.BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colors: result =
        // source + destination × (1 − source alpha).
        gl.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        gl.flush();
        layerGroup.draw(gl, this);
        updateFloorData();
        // Runs after the layers are drawn, so pixels read back include every layer.
        flushCaptures(gl);
        performanceHelper.endFrame();
    }

    public OverlayManager getCaptureLayer() {
        return captureLayer;
    }

    /**
     * mapData and the layers are torn down before the caches, cameras and native helpers they use,
     * and the base class is destroyed last.
     */
    @Override
    public synchronized void destroy() {
        mapData.destroy();
        layerGroup.onDestroy();
        resourceManager.clear();
        mapPosition.dispose();
        tempPosition.dispose();
        indoorManager.destroy();
        polygonReducer.destroy();
        NTAssets3DModelHelper.getInstance().release();
        super.destroy();
    }

    public PollenLayer getFacilityLayer() {
        return facilityLayer;
    }

    /**
     * The new size is not stored here. The method only asks for another frame.
     */
    @Override
    protected synchronized void onSurfaceChanged(GraphicContext gl, int width, int height) {
        requestRender();
    }

    public com.sysazo.components.map3.render.layer.postalcodeareapolygon.PostalCodeAreaPolygonLayer getPostalCodeLayer() {
        return postalCodeLayer;
    }

    /**
     * Discards mapData's loaded data, every cached texture and each layer's loaded state, then
     * lets the layer tree prepare against the new gl.
     */
    @Override
    protected synchronized void onSurfaceCreated(GraphicContext gl) {
        mapData.unload();
        resourceManager.clearAll();
        layerGroup.onUnload();
        layerGroup.prepareDraw(gl);
    }

    public BusLayer getBusLayer() {
        return busLayer;
    }

    public RainfallLayer getParkingLayer() {
        return parkingLayer;
    }

    public RoadLayer getElevationLayer() {
        return elevationLayer;
    }

    public RouteStrokeOverlay getLocationLayer() {
        return locationLayer;
    }

    public RoadsideTreeLayer getRoadsideTree3DLayer() {
        return pinDragLayer;
    }

    public RoadsideTreeMultiSegmentLayer getRoadsideTreeLineLayer() {
        return dragLayer;
    }

    public com.sysazo.components.map3.render.layer.route.RouteLayer getRouteLayer() {
        return routeLayer;
    }

    public scalebar.ScaleBarOverlay getRoadLayer() {
        return roadLayer;
    }

    public ScaleBarOverlay getDotLayer() {
        return dotLayer;
    }

    /**
     * Each indoor data update from the loader triggers a redraw.
     */
    private IndoorMapLoader createIndoorManager(Context context, INTMapIndoorLoader loader) {
        return new IndoorMapLoader(context, loader, new IndoorMapLoader.UpdateListener() {
            @Override
            public void onUpdate() {
                MapRenderer.this.requestRender();
            }
        });
    }

    /**
     * Rectangles reported by the landmark layer become the exclusion rectangles of buildingLayer.
     */
    private LandmarkLayer createIndoorClipLayer(Context context) {
        return new LandmarkLayer(context, new LandmarkLayer.RectListener() {
            @Override
            public void onRects(Rect[] rects) {
                buildingLayer.setExcludeRects(rects);
            }
        }, this);
    }

    /**
     * Palette changes set the fog controller's day or night mode. New preload mesh sets go to the
     * preload manager when one exists, and traffic type changes move the two traffic layers
     * between groups.
     */
    private MarkerProvider createPaletteListener() {
        return new MarkerProvider(this, new MarkerProvider.Callbacks() {
            @Override
            public void onPaletteChanged(NTMapDataType.NTPaletteType paletteType,
                    NTMapDataType.NTDayNightMode nightMode) {
                indoorController.setDayNightMode(nightMode);
            }

            @Override
            public void onPreloadMeshesChanged(LinkedHashSet<String> meshes) {
                NTPreloadMapManager manager = mapData.getPreloadMapManager();
                if (manager != null) {
                    manager.updatePreloadMap(meshes);
                }
            }

            @Override
            public void onTrafficInfoLayerTypeChanged(NTMapDataType.NTTrafficInfoLayerType type) {
                // Taking the renderer lock keeps group membership from changing while onDrawFrame,
                // which holds the same lock, walks the tree.
                synchronized (MapRenderer.this) {
                    // Traffic layers are drawn above the route or below it, depending on the type
                    if (type == NTMapDataType.NTTrafficInfoLayerType.OVER_ROUTE_LAYER) {
                        // Removing from the other group first and adding only when absent keeps
                        // each traffic layer in exactly one group. Example: OVER_ROUTE_LAYER right
                        // after construction removes nothing from trafficGroupB and adds nothing,
                        // since both layers already sit in trafficGroupA.
                        trafficGroupB.removeLayer(trafficLayerA);
                        trafficGroupB.removeLayer(trafficLayerB);
                        if (!trafficGroupA.containsLayer(trafficLayerA)) {
                            trafficGroupA.addLayer(trafficLayerA);
                        }
                        if (!trafficGroupA.containsLayer(trafficLayerB)) {
                            trafficGroupA.addLayer(trafficLayerB);
                        }
                    } else {
                        trafficGroupA.removeLayer(trafficLayerA);
                        trafficGroupA.removeLayer(trafficLayerB);
                        if (!trafficGroupB.containsLayer(trafficLayerA)) {
                            trafficGroupB.addLayer(trafficLayerA);
                        }
                        if (!trafficGroupB.containsLayer(trafficLayerB)) {
                            trafficGroupB.addLayer(trafficLayerB);
                        }
                    }
                }
            }
        });
    }

    /**
     * Every callback forwards to whatever mapController holds when it is called.
     */
    private LabelLayerManager createMapBridge() {
        return new LabelLayerManager(this, new LabelLayerManager.MapViewCallbacks() {
            @Override
            public boolean containsPoint(float x, float y) {
                return mapController.containsPoint(x, y);
            }

            @Override
            public void setTouchListener(Animation2 listener) {
                mapController.setTouchListener(listener);
            }

            @Override
            public int getCountLimit(float zoom) {
                return mapController.getCountLimit(zoom);
            }

            @Override
            public NTGeoLocation getCenter() {
                return mapController.getCenter();
            }

            @Override
            public int toLayerIndex(int level) {
                return mapController.toLayerIndex(level);
            }

            @Override
            public PointF locationToPoint(NTGeoLocation location) {
                return mapController.locationToPoint(location);
            }

            @Override
            public void setStyle(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode nightMode) {
                // The controller's setStyle takes the night mode first, so the two arguments are
                // passed in swapped order.
                mapController.setStyle(nightMode, paletteType);
            }

            @Override
            public float getMaxZoomLevel() {
                return mapController.getMaxZoomLevel();
            }

            @Override
            public float getMinZoomLevel() {
                return mapController.getMinZoomLevel();
            }

            @Override
            public NTGeoLocation pointToLocation(PointF point) {
                return mapController.pointToLocation(point);
            }

            @Override
            public int zoomToLevel(float zoom) {
                return mapController.zoomToLevel(zoom);
            }

            @Override
            public PointF normalizePoint(PointF point) {
                return mapController.normalizePoint(point);
            }
        });
    }

    /**
     * Reads width × height packed pixels from the current frame and returns them as a bitmap in
     * TextureConstants.BITMAP_CONFIG.
     */
    private Bitmap readFlippedBitmap(GraphicContext gl, int width, int height) {
        int pixelCount = width * height;
        IntBuffer pixels = IntBuffer.allocate(pixelCount);
        IntBuffer flipped = IntBuffer.allocate(pixelCount);
        gl.readPixels(0, 0, width, height, pixels);
        // GL rows start at the bottom, so the image is flipped vertically
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Example with height 3: source row 0 lands in row 2, row 1 stays at row 1, and
                // row 2 lands in row 0. Absolute puts leave the buffer's position at 0, so
                // copyPixelsFromBuffer reads from the start.
                flipped.put((height - j - 1) * width + i, pixels.get(j * width + i));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, TextureConstants.BITMAP_CONFIG);
        bitmap.copyPixelsFromBuffer(flipped);
        return bitmap;
    }

    /**
     * When the fog colors change, the first value of the pair becomes poiLayer's icon resource and
     * a redraw is requested.
     */
    private FogController createTouchHandler() {
        return new FogController(new FogController.FogListener() {
            @Override
            public void onColorsChanged(MarkerAnchors.IntPair colors) {
                poiLayer.setIconResource(colors.getFirst());
                requestRender();
            }
        });
    }

    /**
     * One readback is shared by every queued callback. Example with three callbacks: total is 2,
     * so indexes 0 and 1 receive copies and index 2 receives the original. The posts run in order
     * on the main looper, so both copies are taken before the original is handed out.
     */
    private synchronized void flushCaptures(GraphicContext gl) {
        if (captureCallbacks.size() <= 0) {
            return;
        }
        // The capture size is the camera's client width and height, truncated to int.
        Bitmap bitmap = readFlippedBitmap(gl, (int) mapPosition.getClientWidth(),
                (int) mapPosition.getClientHeight());

        int total = captureCallbacks.size() - 1;
        int index = 0;
        for (final MapController.MapEventListener callback : captureCallbacks) {
            // The loop walks a copy-on-write snapshot, so this removal does not disturb the
            // iteration.
            captureCallbacks.remove(callback);
            // The last callback receives the original bitmap, the others get copies
            final boolean isLast = index == total;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (isLast) {
                        callback.onEvent(bitmap);
                    } else {
                        callback.onEvent(bitmap.copy(bitmap.getConfig(), true));
                    }
                }
            });
            index++;
        }
    }
}
