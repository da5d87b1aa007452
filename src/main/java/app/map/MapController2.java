/*
 * Sits between the host map view, the renderer and a camera controller. It turns calls such as
 * move, zoom, rotate, tilt and user-location updates into camera changes, and passes feature
 * switches and listeners on to the renderer's data managers, many of them guarded by a null check.
 * A camera change is either applied at once, which sets the redrawRequested flag, or wrapped in an
 * animation placed on animationQueue or animationManager; most animation steps call back into the
 * matching setter with animate false while holding the reentrant lock. updateFrame advances both
 * animation containers for a frame time and, if the flag is set, clears it and pushes the camera
 * to the renderer. Listener notifications are posted to a main-looper Handler, so they run on the
 * main thread after the triggering call returns.
 */
package app.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import animation.AngleAnimation;
import animation.AnimationManager;
import animation.AnimationQueue;
import animation.AnimationSet;
import animation.Animation2;
import animation.FloatAnimation;
import animation.LocationAnimation;
import animation.PointAnimation;

import app.animation.AnimationFactory;
import app.map.camera.MapCameraController;
import app.map.camera.TrackingController;
import app.map.enums.OverlayUi;
import app.map.marker.MarkerAnchors;
import app.routeguide.RouteGuideArrow;
import app.scalebar.ScaleBar;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.annimation.NTAnimationType;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.handler.NTCopyrightHandler;
import com.sysazo.components.map3.render.layer.figure.NTAbstractFigure;
import com.sysazo.components.map3.render.layer.marker.CalloutLocationMarker;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.components.map3.render.layer.marker.LocationMarker;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.manager.annotation.NTMapAnnotationManager;
import com.sysazo.components.map3.render.manager.annotationalongline.NTAnnotationAlongLineManager;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationCondition;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationManager;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkCondition;
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkManager;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringManager;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterCondition;
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterManager;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadManager;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallManager;
import com.sysazo.components.map3.render.manager.rainfallgardation.NTRainfallGradationManager;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationCondition;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationManager;
import com.sysazo.components.map3.render.manager.snowcover.NTSnowCoverManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionCondition;
import com.sysazo.components.map3.render.manager.turnrestriction.NTTurnRestrictionManager;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonManager;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.RegionOption;
import com.sysazo.components.map3.type.ScaleInfo;
import com.sysazo.components.map3.type.MapDefaults;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import map.track.TrackOverlay;
import map.view.MapRenderer;
import map.view.MapView;
import map.view.MarkerCallout;

public final class MapController2 {
    /**
     * Handler on the main looper; every listener notification in this class is posted through it,
     * and destroy removes whatever is still pending.
     */
    private final Handler handler;
    private final map.control.MapController mapView;
    private final MapRenderer mapRenderer;
    private final MapCameraController camera;
    private final TrackingController tracking;
    /**
     * Holds camera animations typed MAP_TILT, MAP_DIRECTION, MAP_ZOOM, MAP_LOCATION and MAP_POLAR,
     * plus the whole-position sets from applyMapPosition; cancelAnimations clears it, and
     * setUserLocation cancels single types in it.
     */
    private final AnimationQueue animationQueue;
    /**
     * Holds the user-location sets, center-offset and max-tilt animations, and animations handed
     * in through the renderer's setTouchListener callback; cancelAnimation reaches only this
     * container.
     */
    private final AnimationManager animationManager;
    /**
     * Fetched once in the constructor from the renderer's map data; setRainfallDetail uses this
     * copy, while the other rainfall methods look the manager up again on each call.
     */
    private final NTRainfallManager rainfallManager;
    /**
     * Step callback for location animations that move the camera: each interpolated location goes
     * through moveToLocation without animation, which sets the camera location and flags a redraw.
     * moveToLocation, applyMapPosition and the FOLLOW modes of setUserLocation share it.
     */
    private final LocationAnimation.LocationUpdateListener locationCallback = new LocationAnimation.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(NTGeoLocation location) {
            lock();
            MapController2.this.moveToLocation(location, false, null);
            unlock();
        }
    };
    /**
     * Step callback used only by applyMapPosition's zoom animation; setZoomLevel builds its own
     * callback per call so that it can carry the anchor.
     */
    private final AngleAnimation.DoubleUpdateListener zoomListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.setZoomLevel((float) value, null, false, null);
            unlock();
        }
    };
    /**
     * Step callback for tilt animations from animateTilt and applyMapPosition; values arrive as
     * doubles and are narrowed to float before being written as the current tilt.
     */
    private final AngleAnimation.DoubleUpdateListener tiltListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.animateTilt((float) value, false, null);
            unlock();
        }
    };
    /**
     * Step callback for setTiltAngle's animation; each value is written as the camera's maximum
     * tilt, not its current tilt.
     */
    private final AngleAnimation.DoubleUpdateListener maxTiltListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.setTiltAngle((float) value, false, null);
            unlock();
        }
    };
    /**
     * Step callback for polar animations; values can run past 360 because of the shorter-way
     * adjustment in setPolarAngle and applyMapPosition, and they are passed to the camera as they
     * come.
     */
    private final AngleAnimation.DoubleUpdateListener polarListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.setPolarAngle((float) value, false, null);
            unlock();
        }
    };
    /**
     * Step callback for direction animations from setDirection, applyMapPosition and the
     * heading-up and northing modes of setUserLocation; no anchor is passed, so each step turns
     * about the camera's center.
     */
    private final AngleAnimation.DoubleUpdateListener directionListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.setDirection((float) value, null, false, null);
            unlock();
        }
    };
    /**
     * Step callback for scrollTo animations; each update hands its x and y to scrollTo without
     * animation, which passes them on to the camera's scrollBy.
     */
    private final FloatAnimation.FloatUpdateListener scrollListener = new FloatAnimation.FloatUpdateListener() {
        @Override
        public void onValueUpdate(float x, float y) {
            lock();
            MapController2.this.scrollTo(x, y, false, null);
            unlock();
        }
    };
    /**
     * Step callback for moveCenterOffset animations; the interpolated point is truncated to ints
     * before it is written as margins.
     */
    private final PointAnimation.PointUpdateListener centerOffsetListener = new PointAnimation.PointUpdateListener() {
        @Override
        public void onPointUpdate(PointF point) {
            lock();
            MapController2.this.moveCenterOffset((int) point.x, (int) point.y, false, null);
            unlock();
        }
    };
    /**
     * Step callback for the marker's location animation in setUserLocation; it moves the position
     * the renderer draws for the user, not the camera.
     */
    private final LocationAnimation.LocationUpdateListener locationListener = new LocationAnimation.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(NTGeoLocation location) {
            lock();
            MapController2.this.mapRenderer.updateCenter(location);
            unlock();
        }
    };
    /**
     * Step callback that turns the marker's drawn heading during setUserLocation.
     */
    private final AngleAnimation.DoubleUpdateListener markerDirectionListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.mapRenderer.setMarkerDirection((float) value);
            unlock();
        }
    };
    /**
     * Step callback that resizes the accuracy radius drawn around the marker during
     * setUserLocation.
     */
    private final AngleAnimation.DoubleUpdateListener radiusListener = new AngleAnimation.DoubleUpdateListener() {
        @Override
        public void onValueUpdate(double value) {
            lock();
            MapController2.this.mapRenderer.setAccuracyRadius((float) value);
            unlock();
        }
    };
    /**
     * Taken by every animation step callback, and by lock() and unlock() for outside callers.
     * Because it is reentrant, a thread that already holds it can run a step callback without
     * blocking on itself.
     */
    private Lock lock = new ReentrantLock();
    private MapController.TrackingListener trackingListener;
    private MapController.RenderListener renderListener;
    private MapController.PaletteListener paletteListener;
    private MapController.CopyrightListener copyrightListener;
    /**
     * Written by camera setters and overlay changes, and read and cleared by updateFrame;
     * volatile, so the frame loop sees writes made on other threads.
     */
    private volatile boolean redrawRequested;
    private Context context;

    /**
     * Registers the renderer callbacks, builds the camera, tracking and animation objects, and
     * then applies the options through the same public setters that callers use later; options
     * must not be null.
     */
    public MapController2(Context context, NTMapOptions options, map.control.MapController mapView, MapRenderer renderer) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.mapView = mapView;
        this.mapRenderer = renderer;
        // A value of -1 counts as unset, and then setScaleBarLevel is not called.
        if (options.getBlankTileResId() != -1) {
            renderer.setScaleBarLevel(options.getBlankTileResId());
        }

        // The callbacks below read camera, tracking and animationManager only when they are
        // invoked; those fields are assigned after this call, so invoking a callback before the
        // constructor finishes would find them null.
        renderer.setMapController(new MapView() {
            @Override
            public boolean containsPoint(float x, float y) {
                // A point counts as on the map only inside [0, width) by [0, height) of the client
                // area and outside the camera's sky rectangle; in a 1080 by 1920 view, x = 1080 is
                // already outside.
                if (!(x < 0.0F) && !(MapController2.this.getClientWidth2() <= x)
                        && !(y < 0.0F) && !(MapController2.this.getClientHeight2() <= y)) {
                    return !MapController2.this.isInSky(x, y);
                }
                return false;
            }

            @Override
            public void setTouchListener(Animation2 animation) {
                // Animations handed over by the view run on animationManager, so cancelAnimations
                // does not stop them but cancelAnimation with their type does.
                MapController2.this.animationManager.add(animation);
            }

            @Override
            public int getCountLimit(float zoom) {
                return MapController2.this.camera.zoomToIndex(zoom);
            }

            @Override
            public NTGeoLocation getCenter() {
                // Reports the location of the stored user-location request, which can differ from
                // the camera's center.
                return MapController2.this.tracking.createRequest().getLocation();
            }

            @Override
            public int toLayerIndex(int index) {
                return MapController2.this.camera.indexToZoomLevel(index);
            }

            @Override
            public void setStyle(final NTMapDataType.NTDayNightMode dayNightMode, final NTMapDataType.NTPaletteType paletteType) {
                // Palette changes are reported on the main thread; the listener is read inside the
                // runnable, so a listener cleared in between is not called.
                MapController2.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MapController2.this.paletteListener != null) {
                            MapController2.this.paletteListener.onPaletteChanged(dayNightMode, paletteType);
                        }

                    }
                });
            }

            @Override
            public float getMaxZoomLevel() {
                return MapController2.this.camera.getMaxZoomLevel();
            }

            @Override
            public float getMinZoomLevel() {
                return MapController2.this.camera.getMinZoomLevel();
            }

            @Override
            public int zoomToLevel(float zoom) {
                return MapController2.this.camera.zoomToIndexMax(zoom);
            }

            @Override
            public PointF locationToPoint(NTGeoLocation location) {
                return MapController2.this.toClientPoint(location);
            }

            @Override
            public PointF normalizePoint(PointF point) {
                return MapController2.this.toGroundPoint(point);
            }

            @Override
            public void refresh() {
                // Only flags a redraw; the camera reaches the renderer on the next updateFrame.
                MapController2.this.redrawRequested = true;
            }

            @Override
            public NTGeoLocation pointToLocation(PointF point) {
                return MapController2.this.screenToWorld(point);
            }
        });
        this.camera = new MapCameraController(context, options);
        this.tracking = new TrackingController(context);
        this.animationQueue = new AnimationQueue();
        this.animationManager = new AnimationManager();
        this.rainfallManager = renderer.getMapData().getRainfallManager();
        this.setMapLocalMode2(options.getMapLocalMode());
        this.setAnnotationLocalMode2(options.getAnnotationLocalMode());
        this.setMapDrawPriority2(options.getMapDrawPriority());
        this.setWorldwideMapEnabled(options.isEnableWorldwideMap());
        this.setExternalCharTypeface(options.getExternalCharTypeface());
        this.setPalette(options.getPaletteType(), options.getDayNightMode());
        this.setPaletteRefreshStyle2(options.getPaletteRefreshStyle());
        this.setSymbolProvider(options.getSkyCondition());
        this.setSnowCoverResources(options.getSnowCoverResources());
        this.setScaleVisible(options.isScaleVisible());
        this.setBuildingVisible(options.isBuildingVisible());
        this.setIndoorVisible(options.isIndoorVisible());
        this.setRoadVisible(options.isRoadVisible());
        this.setRainfallDetail(options.rainfallIsDetail());
        this.setRainfallGradationDetail(options.rainfallIsDetail());
        this.setScaleGravity(options.getScaleGravity());
        this.setScaleOffset(options.getScaleOffset());
        this.setDashIntervals(options.getAdjustableDashIntervals());
        // A custom palette is applied only when a non-empty name is given; a null or empty name
        // keeps the palette set just above.
        if (!TextUtils.isEmpty(options.getCustomPaletteName())) {
            this.setCustomPalette(options.getCustomPaletteName());
        }

        // The mode is stored directly instead of through setTrackingMode, so construction triggers
        // no touch reset, no user-location animation and no listener notification.
        this.tracking.setTrackingMode(options.getTrackingMode());
        this.tracking.applyRequest(MapDefaults.builder().location(options.getCenterLocation()).build());
        // Makes the first updateFrame push the initial camera to the renderer.
        this.redrawRequested = true;
    }

    public void setAnnotationLocalMode2(boolean enabled) {
        this.mapRenderer.getMapData().getAnnotationManager().setAnnotationLocalMode(enabled);
    }

    /**
     * Does nothing when the renderer has no spot lettering manager; the other spot lettering
     * methods follow the same rule.
     */
    public void clearSpotLettering() {
        NTMapSpotLetteringManager manager = this.mapRenderer.getMapData().getMapSpotLetteringManager();
        if (manager != null) {
            manager.clearCondition();
        }

    }

    public void setDashIntervals(float[] intervals) {
        this.mapRenderer.getMapData().getMapManager().setAdjustableDashIntervals(intervals);
    }


    /**
     * Without animation the tilt is written at once. With animation, a fixed 500 ms in-out
     * animation from the current tilt is queued as MAP_TILT on animationQueue, and each step comes
     * back here with animate false.
     */
    public void animateTilt(float tilt, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            this.camera.setTilt(tilt);
            this.redrawRequested = true;
        } else {
            NTAnimationOption option = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            Animation2 animation = AnimationFactory.createRotationAnimation(this.camera.getTilt(), tilt, option, this.tiltListener, listener);
            animation.setType(NTAnimationType.MAP_TILT);
            this.animationQueue.add(animation);
        }

    }

    public PointF toGroundPoint(PointF point) {
        return this.camera.getMapCamera().clientToGround(point);
    }


    public void setDefinedRegulationCondition(NTDefinedRegulationCondition condition) {
        NTDefinedRegulationManager manager = this.mapRenderer.getMapData().getDefinedRegulationManager();
        if (manager != null) {
            manager.setCondition(condition);
        }

    }

    public void setTouchTiltEnabled(boolean enabled) {
        this.mapView.setTouchTiltEnabled(enabled);
    }

    /**
     * Converts a client pixel to a world location through the camera; the PointF overload below
     * does the same without building a point.
     */
    public NTGeoLocation screenToWorld(float x, float y) {
        return this.camera.getMapCamera().clientToNormalizedWorld(new PointF(x, y));
    }

    public void setDefinedRegulationEnabled(boolean enabled) {
        NTDefinedRegulationManager manager = this.mapRenderer.getMapData().getDefinedRegulationManager();
        if (manager != null) {
            manager.setEnabled(enabled);
        }

    }

    /**
     * The whole body is skipped when the mode does not change, so a repeated call neither restarts
     * the user-location animations nor notifies the listener again.
     */
    public void setTrackingMode(final NTMapDataType.NTTrackingMode mode, boolean animate) {
        if (this.tracking.getTrackingMode() != mode) {
            if (mode == NTMapDataType.NTTrackingMode.FOLLOW || mode == NTMapDataType.NTTrackingMode.FOLLOW_HEADINGUP || mode == NTMapDataType.NTTrackingMode.FOLLOW_NORTHING) {
                // Entering any of the three FOLLOW modes resets the map view's touch state through
                // clearTouchState.
                this.clearTouchState();
            }

            // The new mode is stored before panCenterOffset can run, because panCenterOffset calls
            // setTrackingMode(NONE) itself; with the mode already NONE, that inner call stops at
            // the equality check instead of recursing.
            this.tracking.setTrackingMode(mode);
            if (mode == NTMapDataType.NTTrackingMode.NONE) {
                // When tracking is switched off and the camera reports that the scroll offset
                // should be cleared, a running offset animation is cancelled first so it cannot
                // overwrite the reset to a zero offset.
                boolean clearOffset = this.camera.isClearScrollOffset();
                if (clearOffset) {
                    this.cancelAnimation(NTAnimationType.NORMAL_CENTER_OFFSET);
                    this.panCenterOffset(0, 0);
                }
            }

            // Applies the last user-location request again under the new mode, so the camera
            // starts or stops following at once, animated if requested.
            this.setUserLocation(this.tracking.createRequest(), animate);
            // The listener hears about the change on the main thread, after this method has
            // returned.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (MapController2.this.trackingListener != null) {
                        MapController2.this.trackingListener.onTrackingModeChanged(mode);
                    }

                }
            });
        }

    }

    public NTGeoLocation screenToWorld(PointF point) {
        return this.camera.getMapCamera().clientToNormalizedWorld(point);
    }

    public void setDirection(float direction, NTGeoLocation anchor, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            // Without an anchor the camera turns about its own center.
            if (anchor == null) {
                this.camera.setDirection(direction);
            } else {
                // keep the anchor location at the same ground position while rotating
                NTNvCamera mapCamera = this.camera.getMapCamera();
                NTGeoLocation anchorLocation = anchor;
                // Records where the anchor lies on the ground plane before the rotation; the
                // ground point is truncated to whole units when it is converted back.
                PointF groundPoint = mapCamera.worldToGround(anchorLocation);
                this.camera.setDirection(direction);
                // After the rotation, finds which world point now lies at that same ground
                // position. Example: if the anchor is world (500, 300) and that ground spot now
                // shows world (520, 290), the camera moves by (-20, +10), which brings the anchor
                // back to its spot.
                Point worldPoint = mapCamera.groundToWorld((int) groundPoint.x, (int) groundPoint.y);
                Point cameraLocation = mapCamera.getLocation();
                // The constructor receives the y sums first and the x sums second.
                NTGeoLocation newLocation = new NTGeoLocation(cameraLocation.y - worldPoint.y + anchorLocation.y, cameraLocation.x - worldPoint.x + anchorLocation.x);
                this.camera.setLocation(newLocation);
            }

            this.redrawRequested = true;
        } else {
            // An animated rotation ignores the anchor: a 500 ms in-out angle animation is queued
            // as MAP_DIRECTION, and each step comes back here without an anchor.
            NTAnimationOption option = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            Animation2 animation = AnimationFactory.createAngleAnimation(this.camera.getDirection(), direction, option, this.directionListener, listener);
            animation.setType(NTAnimationType.MAP_DIRECTION);
            this.animationQueue.add(animation);
        }

    }

    public void setTrafficCongestionClickable(boolean clickable) {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.setTrafficCongestionClickable(clickable);
        }

    }

    public NTGeoLocation getCenterLocation() {
        return this.camera.getLocation();
    }

    public void setRainfallTime(NTMapDataType.NTRainfallTime time) {
        NTRainfallManager manager = this.mapRenderer.getMapData().getRainfallManager();
        if (manager != null) {
            manager.setDrawRainfallTime(time);
        }

    }

    public void setTrafficInfoCallback(MapController.TrafficInfoCallback callback) {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.setTrafficInfoCallback(callback);
        }

    }

    /**
     * Returns the camera's fixation ratio for x; moveCenterOffset uses it together with
     * getCenterPixelY as the start of its offset animation.
     */
    public int getCenterPixelX() {
        return this.camera.getFixationRatioX();
    }

    /**
     * The flag is pushed to four managers without a null check, so all four must exist in the
     * renderer's map data.
     */
    public void setWorldwideMapEnabled(boolean enabled) {
        this.mapRenderer.getMapData().getMapManager().setEnableWorldwideMap(enabled);
        this.mapRenderer.getMapData().getLocalModeManager().setEnableWorldwideMap(enabled);
        this.mapRenderer.getMapData().getAnnotationManager().setEnableWorldwideMap(enabled);
        this.mapRenderer.getMapData().getWorldwideMapManager().setEnableWorldwideMap(enabled);
    }

    public void setTrafficInfoCondition(NTTrafficInfoCondition condition) {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.setCondition(condition);
        }

    }

    public int getCenterPixelY() {
        return this.camera.getOffsetRatioY();
    }

    public void setExternalCharTypeface(Typeface typeface) {
        NTMapAnnotationManager manager = this.mapRenderer.getMapData().getAnnotationManager();
        if (manager != null) {
            manager.setExternalCharTypeface(typeface);
        }

    }

    public void setTurnRestrictionCondition(NTTurnRestrictionCondition condition) {
        NTTurnRestrictionManager manager = this.mapRenderer.getMapData().getTurnRestrictionManager();
        if (manager != null) {
            manager.setTurnRestrictionCondition(condition);
        }

    }

    public float getDirection() {
        return this.camera.getDirection();
    }

    public void setGeoJsonFigureCallback2(MapController.GeoJsonCallback callback) {
        this.mapRenderer.getMapData().getGeoJsonFigureManager().setGeoJsonFigureCallback(callback);
    }

    public void setTyphoonCallback(MapController.TyphoonCallback callback) {
        NTTyphoonManager manager = this.mapRenderer.getMapData().getTyphoonManager();
        if (manager != null) {
            manager.setTyphoonCallback(callback);
        }

    }

    /**
     * Returns null when the renderer has no rainfall manager; getRainfallDate below does the same.
     */
    public NTMapDataType.NTRainfallTime getRainfallTime() {
        NTRainfallManager manager = this.mapRenderer.getMapData().getRainfallManager();
        return manager != null ? manager.getDrawRainfallTime() : null;
    }

    public void setTyphoonCondition(NTTyphoonCondition condition) {
        NTTyphoonManager manager = this.mapRenderer.getMapData().getTyphoonManager();
        if (manager != null) {
            manager.setTyphoonCondition(condition);
        }

    }

    public Set<String> getCopyrights() {
        return this.mapRenderer.getMapData().getCopyrightHandler().getCopyrights((int) this.camera.getZoomLevel(), this.camera.getLocation());
    }

    public void setLandmarkCondition(NTLandmarkCondition condition) {
        NTLandmarkManager manager = this.mapRenderer.getMapData().getLandmarkManager();
        if (manager != null) {
            manager.setCondition(condition);
        }

    }

    /**
     * Once the marker is installed, the stored user-location request is applied again without
     * animation, so the new marker gets the last known position straight away.
     */
    public void addMarkerLayer(LocationMarker marker) {
        this.mapRenderer.getMarkerLayer().setLocationMarker(marker);
        this.setUserLocation(this.tracking.createRequest(), false);
    }

    /**
     * The zoom stored here is the camera's zoom index, not its zoom level, which is the form
     * applyMapPosition and setScale take back.
     */
    public MapPosition getMapPosition() {
        return MapPosition.builder().location(this.camera.getLocation()).zoom(this.camera.getCurrentZoomIndex()).direction(this.camera.getDirection()).tilt(this.camera.getTilt()).polar(this.camera.getPolar()).build();
    }

    public void setLandmarkEnabled(boolean enabled) {
        NTLandmarkManager manager = this.mapRenderer.getMapData().getLandmarkManager();
        if (manager != null) {
            manager.setEnabled(enabled);
        }

    }

    public void setUserLocation(MapDefaults request, boolean animate) {
        // Tracking listeners are notified first, and any running user-location camera set is
        // cancelled, so the set built below replaces it.
        this.tracking.notifyListeners();
        this.animationManager.cancel(NTAnimationType.NORMAL_USERLOCATION);
        int duration;
        if (animate) {
            // An animated update lasts one tracking interval, as set by setTrackingDelay;
            // otherwise a zero duration is used.
            duration = this.tracking.getInterval();
        } else {
            duration = 0;
        }

        NTAnimationOption option = new NTAnimationOption(duration, NTAnimationOption.NTAnimationInterpolatorType.LINEAR);
        AnimationSet mapAnimations = new AnimationSet();
        // Each part of the request is used only when it is set. A location equal to MapDefaults.NO_LOCATION, or an
        // angle equal to Float.MIN_VALUE, counts as unset.
        boolean hasLocation = !request.getLocation().equals(MapDefaults.NO_LOCATION);
        // Float.MIN_VALUE is the smallest positive float, not the most negative one, so only that
        // exact value counts as unset.
        boolean hasDirection = request.getDirection() != Float.MIN_VALUE;
        boolean hasPolar = request.getAccuracy() != Float.MIN_VALUE;
        // Only the three FOLLOW modes move the camera; in any other mode mapAnimations stays empty
        // and only the marker is animated below.
        switch (this.tracking.getTrackingMode()) {
        case FOLLOW:
            if (hasLocation) {
                LocationAnimation locationAnimation = AnimationFactory.createLocationAnimation(this.getCenterLocation(), request.getLocation(), option, this.locationCallback, null);
                // A queued MAP_LOCATION animation, from moveToLocation or scrollTo, is cancelled
                // so that it cannot pull the camera away from the followed location.
                this.animationQueue.cancel(NTAnimationType.MAP_LOCATION);
                mapAnimations.add(locationAnimation);
            }
            break;
        case FOLLOW_HEADINGUP:
            if (hasLocation) {
                LocationAnimation locationAnimation = AnimationFactory.createLocationAnimation(this.getCenterLocation(), request.getLocation(), option, this.locationCallback, null);
                this.animationQueue.cancel(NTAnimationType.MAP_LOCATION);
                mapAnimations.add(locationAnimation);
            }

            if (hasDirection) {
                // Heading-up turns the camera from its current direction to the request's
                // direction.
                AngleAnimation directionAnimation = AnimationFactory.createAngleAnimation(this.getDirection(), request.getDirection(), option, this.directionListener, null);
                this.animationQueue.cancel(NTAnimationType.MAP_DIRECTION);
                mapAnimations.add(directionAnimation);
            }
            break;
        case FOLLOW_NORTHING:
            if (hasLocation) {
                LocationAnimation locationAnimation = AnimationFactory.createLocationAnimation(this.getCenterLocation(), request.getLocation(), option, this.locationCallback, null);
                this.animationQueue.cancel(NTAnimationType.MAP_LOCATION);
                mapAnimations.add(locationAnimation);
            }

            if (hasDirection) {
                // Northing turns the camera back to 0 degrees, and only when the request carries a
                // direction; a request without one leaves the direction alone.
                AngleAnimation directionAnimation = AnimationFactory.createAngleAnimation(this.getDirection(), 0.0F, option, this.directionListener, null);
                this.animationQueue.cancel(NTAnimationType.MAP_DIRECTION);
                mapAnimations.add(directionAnimation);
            }
            break;
        default:
            break;
        }

        mapAnimations.setType(NTAnimationType.NORMAL_USERLOCATION);
        // The camera set is given to the tracking controller as its start listener before it is
        // started on animationManager; the marker set below is given the stop listener.
        this.tracking.setStartListener(mapAnimations);
        this.animationManager.add(mapAnimations);
        AnimationSet markerAnimations = new AnimationSet();
        // current is the previous request, read before applyRequest stores the new one at the end;
        // the marker animations below start from its values, so this order matters.
        MapDefaults current = this.tracking.createRequest();
        // The marker animates only the parts that both the previous and the new request carry; on
        // a first fix without a previous location no location animation is built, and only
        // applyRequest records the location.
        if (!current.getLocation().equals(MapDefaults.NO_LOCATION) && hasLocation) {
            // The marker's location animation starts from the marker layer's selected location,
            // not from the previous request.
            markerAnimations.add(AnimationFactory.createLocationAnimation(this.mapRenderer.getMarkerLayer().getSelectedLocation(), request.getLocation(), option, this.locationListener, null));
        }

        if (current.getDirection() != Float.MIN_VALUE && hasDirection) {
            markerAnimations.add(AnimationFactory.createAngleAnimation(current.getDirection(), request.getDirection(), option, this.markerDirectionListener, null));
        }

        if (current.getAccuracy() != Float.MIN_VALUE && hasPolar) {
            // The accuracy change goes through createRotationAnimation, the same factory used for
            // zoom and tilt values, with radiusListener as its step callback.
            markerAnimations.add(AnimationFactory.createRotationAnimation(current.getAccuracy(), request.getAccuracy(), option, this.radiusListener, null));
        }

        markerAnimations.setType(NTAnimationType.USER_USERLOCATION);
        this.tracking.setStopListener(markerAnimations);
        this.animationManager.add(markerAnimations);
        // From here on createRequest returns the new request, and a redraw is flagged for the next
        // frame.
        this.tracking.applyRequest(request);
        this.redrawRequested = true;
    }

    public MapCameraController getCamera() {
        return this.camera;
    }

    public void setMapDrawPriority2(NTMapDataType.NTMapDrawPriority priority) {
        this.mapRenderer.getMapData().getMapManager().setMapDrawPriority(priority);
        NTMapAnnotationManager manager = this.mapRenderer.getMapData().getAnnotationManager();
        if (manager != null) {
            manager.setMapDrawPriority(priority);
        }

    }

    /**
     * Sets the tracking interval that setUserLocation uses as its animation duration when animate
     * is true.
     */
    public void setTrackingDelay(int delay) {
        this.tracking.setInterval(delay);
    }

    public float getCameraScale() {
        return this.camera.getMaxZoomIndex();
    }

    public void setTileCacheSize(int size) {
        this.mapRenderer.setRefreshInterval(size);
    }

    /**
     * Only updates the camera's client size and flags no redraw, so the new size reaches the
     * renderer with the next frame that has one.
     */
    public void setViewSize(int width, int height) {
        this.camera.setClientSize(width, height);
    }

    public float getMeshClusterProgress() {
        NTMeshClusterManager manager = this.mapRenderer.getMapData().getMeshClusterManager();
        // Returns 0 when there is no mesh cluster manager.
        return manager != null ? manager.getProgress() : 0.0F;
    }

    /**
     * Local mode goes to both the map manager and the local mode manager, with no null check.
     */
    public void setMapLocalMode2(boolean enabled) {
        this.mapRenderer.getMapData().getMapManager().setMapLocalMode(enabled);
        this.mapRenderer.getMapData().getLocalModeManager().setLocalMode(enabled);
    }

    public void setZoomLevel(float zoomLevel, final NTGeoLocation anchor, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            if (anchor == null) {
                // Without an anchor the camera zooms about its own center.
                this.camera.setZoomLevel(zoomLevel);
            } else {
                // keep the anchor location at the same ground position while zooming
                NTNvCamera mapCamera = this.camera.getMapCamera();
                NTGeoLocation anchorLocation = anchor;
                // The anchor is kept in place with the same steps as in setDirection: its ground
                // position before the change, the world point at that position afterwards, then a
                // camera shift by the difference.
                PointF groundPoint = mapCamera.worldToGround(anchorLocation);
                this.camera.setZoomLevel(zoomLevel);
                Point worldPoint = mapCamera.groundToWorld((int) groundPoint.x, (int) groundPoint.y);
                Point cameraLocation = mapCamera.getLocation();
                this.camera.setLocation(new NTGeoLocation(cameraLocation.y - worldPoint.y + anchorLocation.y, cameraLocation.x - worldPoint.x + anchorLocation.x));
            }

            this.redrawRequested = true;
        } else {
            // The animation runs 60 ms per zoom level crossed, with a floor of 367 ms: going from
            // 12 to 14 gives 120 ms, raised to 367, and going from 4 to 16 gives 720 ms.
            int duration = (int) (Math.abs(this.getZoomLevel() - zoomLevel) * 60.0F);
            if (duration < 367) {
                duration = 367;
            }

            NTAnimationOption option = new NTAnimationOption(duration, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            // The step callback is built per call so it keeps the anchor; each step comes back
            // here with animate false, which holds the anchor in place for the whole animation.
            Animation2 animation = AnimationFactory.createRotationAnimation(this.camera.getZoomLevel(), zoomLevel, option, new AngleAnimation.DoubleUpdateListener() {
                @Override
                public void onValueUpdate(double value) {
                    MapController2.this.lock();
                    MapController2.this.setZoomLevel((float) value, anchor, false, null);
                    MapController2.this.unlock();
                }
            }, listener);
            animation.setType(NTAnimationType.MAP_ZOOM);
            this.animationQueue.add(animation);
        }

    }

    /**
     * Returns the camera's minimum zoom index; moveToRegion uses it as its zoom floor.
     */
    public float getZoomFactor() {
        return this.camera.getMinZoomIndex();
    }

    /**
     * The mode goes to both the map manager and the opened road manager, with no null check.
     */
    public void setMapMode2(NTMapDataType.NTMapMode mode) {
        this.mapRenderer.getMapData().getMapManager().setMapMode(mode);
        this.mapRenderer.getMapData().getOpenedRoadManager().setMapMode(mode);
    }

    public void setScale(float zoomIndex, boolean animate, MapController.AnimationListener listener) {
        // The argument is a zoom index; it is converted to a zoom level and applied without an
        // anchor.
        this.setZoomLevel(this.camera.indexToZoom(zoomIndex), null, animate, listener);
    }

    public NTMapDataType.NTDayNightMode getDayNightMode() {
        return this.mapRenderer.getMapData().getPaletteManager().getDayNightMode();
    }

    public void setSpotLetteringClickable(boolean clickable) {
        NTMapSpotLetteringManager manager = this.mapRenderer.getMapData().getMapSpotLetteringManager();
        if (manager != null) {
            manager.setClickable(clickable);
        }

    }

    public void setMapEventListener(MapController.MapEventListener listener) {
        this.mapRenderer.addCaptureCallback(listener);
    }

    public NTMapDataType.NTPaletteType getPaletteType() {
        return this.mapRenderer.getMapData().getPaletteManager().getPaletteType();
    }

    public void setSpotLetteringCondition(NTMapSpotLetteringCondition condition) {
        NTMapSpotLetteringManager manager = this.mapRenderer.getMapData().getMapSpotLetteringManager();
        if (manager != null) {
            manager.setCondition(condition);
        }

    }

    public void startOpenedRoad() {
        NTOpenedRoadManager manager = this.mapRenderer.getMapData().getOpenedRoadManager();
        if (manager != null) {
            manager.startOpenedRoute();
        }

    }

    public Date getRainfallDate() {
        NTRainfallManager manager = this.mapRenderer.getMapData().getRainfallManager();
        return manager != null ? manager.getConvertDate() : null;
    }

    /**
     * Unlike animateTilt, this writes the camera's maximum tilt. The animated form starts from the
     * current tilt, lasts 500 ms and runs on animationManager as NORMAL_MAX_TILT, so
     * cancelAnimations does not stop it but cancelAnimation(NORMAL_MAX_TILT) does.
     */
    public void setTiltAngle(float tilt, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            this.camera.setMaxTilt(tilt);
            this.redrawRequested = true;
        } else {
            NTAnimationOption option = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            Animation2 animation = AnimationFactory.createRotationAnimation(this.camera.getTilt(), tilt, option, this.maxTiltListener, listener);
            animation.setType(NTAnimationType.NORMAL_MAX_TILT);
            this.animationManager.add(animation);
        }

    }

    public void startRoadRegulation() {
        NTRoadRegulationManager manager = this.mapRenderer.getMapData().getRoadRegulationManager();
        if (manager != null) {
            manager.startRoadRegulation();
        }

    }

    public ScaleInfo getRegionInfo() {
        // The renderer's road layer looks the information up at the current center, zoom level and
        // tile size.
        return this.mapRenderer.getRoadLayer().findDistanceAt(this.camera.getLocation(), this.camera.getZoomLevel(), this.camera.getTileSize());
    }

    public void setMapStatusListener(MapController.MapStatusListener listener) {
        this.mapRenderer.setPerformanceListener(listener);
    }

    public void startTrafficInfo() {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.startTrafficInfo();
        }

    }

    public float getTilt() {
        return this.camera.getTilt();
    }

    public void setMeshClusterCondition(NTMeshClusterCondition condition) {
        NTMeshClusterManager manager = this.mapRenderer.getMapData().getMeshClusterManager();
        if (manager != null) {
            manager.setCondition(condition);
        }

    }

    public void startTrafficInfoAt(Date date) {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.startTrafficInfo(date);
        }

    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return this.tracking.getTrackingMode();
    }

    public void setCopyrightListener(MapController.CopyrightListener listener) {
        this.copyrightListener = listener;
        // The wrapper registered here stays in place; because the field is read again on the main
        // thread, passing null later stops notifications without removing the wrapper.
        this.mapRenderer.getMapData().getCopyrightHandler().setListener(new NTCopyrightHandler.CopyrightListener() {
            @Override
            public void onCopyrightChanged(final Set<String> copyrights) {
                MapController2.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MapController2.this.copyrightListener != null) {
                            MapController2.this.copyrightListener.onCopyrights(copyrights);
                        }

                    }
                });
            }
        });
    }

    public void cancelAnimation(NTAnimationType type) {
        // Cancels only animationManager entries of this type; camera animations on animationQueue
        // are left running.
        this.animationManager.cancel(type);
    }

    public Date getTrafficResultDate() {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        return manager != null ? manager.getResultDate() : null;
    }

    public void setRenderListener(MapController.RenderListener listener) {
        this.renderListener = listener;
    }

    public void cancelAnimations() {
        // Clears animationQueue only; the user-location, center-offset and max-tilt animations on
        // animationManager keep running.
        this.animationQueue.clear();
    }

    public Map<String, NTGeoRect> getTyphoonBoundingRects(NTMapDataType.NTTyphoonForecastType type) {
        NTTyphoonManager manager = this.mapRenderer.getMapData().getTyphoonManager();
        // Returns null when the renderer has no typhoon manager.
        return manager != null ? manager.getBoundingRectMap(type) : null;
    }

    public void setTrackingListener(MapController.TrackingListener listener) {
        this.trackingListener = listener;
    }

    public void stopOpenedRoad() {
        NTOpenedRoadManager manager = this.mapRenderer.getMapData().getOpenedRoadManager();
        if (manager != null) {
            manager.stopOpenedRoad();
        }

    }

    public MapDefaults getUserLocation() {
        // Returns the stored user-location request, which each setUserLocation call replaces.
        return this.tracking.createRequest();
    }

    public void addFigure(NTAbstractFigure figure) {
        // Figures are routed by isMapNoteOverlay; removeFigure reads the same flag, so it must not
        // change between adding and removing a figure, or the removal goes to the other layer.
        if (figure.isMapNoteOverlay()) {
            this.mapRenderer.getFigureLayer().addFigure(figure);
        } else {
            this.mapRenderer.getSecondFigureLayer().addFigure(figure);
        }

    }

    public void setDefinedRegulationClickListener(MapController.DefinedRegulationClickListener listener) {
        NTDefinedRegulationManager manager = this.mapRenderer.getMapData().getDefinedRegulationManager();
        if (manager != null) {
            manager.setOnClickListener(listener);
        }

    }

    public void stopRoadRegulation() {
        NTRoadRegulationManager manager = this.mapRenderer.getMapData().getRoadRegulationManager();
        if (manager != null) {
            manager.stopRoadRegulation();
        }

    }

    /**
     * Client height as the camera sees it; containsPoint and panCenterOffset use it together with
     * getClientWidth2.
     */
    public float getClientHeight2() {
        return this.camera.getMapCamera().getClientHeight();
    }

    public void setMapLayoutListener(MapController.MapLayoutListener listener) {
        this.mapView.setOnMapLayoutListener(listener);
    }

    public void stopTrafficInfo() {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.stopTrafficInfo();
        }

    }

    public float getClientWidth2() {
        return this.camera.getMapCamera().getClientWidth();
    }

    public void setSpotLetteringClickListener(MapController.SpotLetteringClickListener listener) {
        NTMapSpotLetteringManager manager = this.mapRenderer.getMapData().getMapSpotLetteringManager();
        if (manager != null) {
            manager.setOnClickListener(listener);
        }

    }

    /**
     * Must pair with an earlier lock() on the same thread; ReentrantLock throws
     * IllegalMonitorStateException when the current thread does not hold it.
     */
    public void unlock() {
        this.lock.unlock();
    }

    public float getCameraDistance() {
        return this.camera.getCurrentZoomIndex();
    }

    public void setMapTouchListener(MapController.MapTouchListener listener) {
        this.mapView.setOnMapTouchListener(listener);
    }

    public boolean updateFrame(long time) {
        // The frame time goes to the map view first, then both animation containers advance; their
        // step callbacks set redrawRequested, so changes made by this frame's animations are
        // pushed in this same call.
        this.mapView.setTiltAngle(time);
        this.animationQueue.update(time);
        this.animationManager.update(time);
        boolean redraw = this.redrawRequested;
        if (redraw) {
            // The flag is cleared before the camera is pushed. A caller that needs another frame
            // must set it again.
            this.redrawRequested = false;
            // Hands the camera's current state to the renderer.
            this.mapRenderer.setPosition(this.camera.getMapCamera());
            if (this.renderListener != null) {
                // The position is captured now, on the calling thread, so the listener gets the
                // values read at this frame even if the camera moves before the runnable runs.
                final MapPosition position = this.getMapPosition();
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MapController2.this.renderListener != null) {
                            MapController2.this.renderListener.onRender(position);
                        }
                    }
                });
            }
        }

        // True when this call pushed the camera to the renderer, false when no redraw had been
        // requested.
        return redraw;
    }

    public float getZoomLevel() {
        return this.camera.getZoomLevel();
    }

    public void setMeshClusterClickListener(MapController.MeshClusterClickListener listener) {
        NTMeshClusterManager manager = this.mapRenderer.getMapData().getMeshClusterManager();
        if (manager != null) {
            manager.setOnMeshClusterClickListener(listener);
        }

    }

    public PointF toClientPoint(NTGeoLocation location) {
        return this.camera.getMapCamera().worldToClient(location);
    }

    /**
     * Reports not ready while the renderer has no clip layer, and otherwise the clip layer's
     * enabled state.
     */
    public boolean isMapReady() {
        return this.mapRenderer.getClipLayer() == null ? false : this.mapRenderer.getClipLayer().isEnabled();
    }

    public void setRoadRegulationClickListener(MapController.RoadRegulationClickListener listener) {
        NTRoadRegulationManager manager = this.mapRenderer.getMapData().getRoadRegulationManager();
        if (manager != null) {
            manager.setOnRoadRegulationClickListener(listener);
        }

    }

    /**
     * Moves at least one whole index above the integer part of the current index, and two when the
     * fraction is 0.75 or more: 3.2 becomes 4 and 3.8 becomes 5. The index is then converted to a
     * zoom level and applied through setZoomLevel with the anchor.
     */
    public void zoomRoundUp(NTGeoLocation anchor, boolean animate, MapController.AnimationListener listener) {
        float zoomIndex = this.camera.getCurrentZoomIndex();
        int target = (int) zoomIndex;
        float fraction = zoomIndex % 1.0F;
        if ((double) fraction >= 0.75D) {
            ++target;
        }

        ++target;
        float zoomLevel = this.camera.indexToZoom(target);
        this.setZoomLevel(zoomLevel, anchor, animate, listener);
    }

    public boolean isOutOfRange(float x, float y) {
        // Tests the point against the camera's out-of-range rectangle.
        return this.camera.getMapCamera().getOutrangeRect().contains(x, y);
    }

    public void setTrafficInfoClickListener(MapController.TrafficInfoClickListener listener) {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.setOnTrafficInfoClickListener(listener);
        }

    }

    /**
     * The target index is computed as in zoomRoundUp, but the zoom is applied through
     * applyMapPosition, centred on the anchor's location. The anchor must not be null here,
     * because anchor is always called.
     */
    public void zoomToNearestLevel(NTGeoLocation anchor, boolean animate, MapController.AnimationListener listener) {
        float zoomIndex = this.camera.getCurrentZoomIndex();
        int target = (int) zoomIndex;
        float fraction = zoomIndex % 1.0F;
        if ((double) fraction >= 0.75D) {
            ++target;
        }

        ++target;
        NTAnimationOption option;
        if (animate) {
            // A null option makes applyMapPosition apply the position at once.
            option = new NTAnimationOption(500L, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        } else {
            option = null;
        }

        // The anchor becomes the new center, and target goes in as an index, because
        // applyMapPosition converts zoom through indexToZoom.
        MapPosition position = MapPosition.builder().location(anchor).zoom((float) target).build();
        this.applyMapPosition(position, option, listener);
    }

    public boolean isInSky(float x, float y) {
        // containsPoint uses this to reject points that fall in the camera's sky rectangle.
        return this.camera.getMapCamera().getSkyRect().contains(x, y);
    }

    public void setTurnRestrictionClickListener(MapController.TurnRestrictionClickListener listener) {
        NTTurnRestrictionManager manager = this.mapRenderer.getMapData().getTurnRestrictionManager();
        if (manager != null) {
            manager.setOnTurnRestrictionClickListener(listener);
        }

    }

    /**
     * Drops to the integer part of the index, or one index further when the fraction is 0.25 or
     * less: 3.6 becomes 3, 3.2 becomes 2 and 3.0 becomes 2.
     */
    public void zoomRoundDown(NTGeoLocation anchor, boolean animate, MapController.AnimationListener listener) {
        float zoomIndex = this.camera.getCurrentZoomIndex();
        float target = (int) zoomIndex;
        float fraction = zoomIndex % 1.0F;
        if ((double) fraction <= 0.25D) {
            target -= 1.0F;
        }

        float zoomLevel = this.camera.indexToZoom(target);
        this.setZoomLevel(zoomLevel, anchor, animate, listener);
    }

    /**
     * Blocks until the lock is free. Every animation step callback takes the same lock, so while
     * one thread holds it, steps run on other threads cannot change the camera until unlock.
     */
    public void lock() {
        this.lock.lock();
    }

    public void setPaletteRefreshStyle2(NTMapDataType.NTPaletteRefreshStyle style) {
        this.mapRenderer.getMapData().getMapManager().setPaletteRefreshStyle(style);
        NTMapAnnotationManager manager = this.mapRenderer.getMapData().getAnnotationManager();
        if (manager != null) {
            manager.setPaletteRefreshStyle(style);
        }

    }

    public void applyMapPosition(MapPosition position, NTAnimationOption option, MapController.AnimationListener listener) {
        // With a null option the parts are applied at once in a fixed order: location, zoom as an
        // index, tilt, polar, direction. A part is skipped when it is unset, meaning a null
        // location or Float.MIN_VALUE for the others.
        if (option == null) {
            if (position.getLocation() != null) {
                this.moveToLocation(position.getLocation(), false, null);
            }
            if (position.getZoom() != Float.MIN_VALUE) {
                this.setScale(position.getZoom(), false, null);
            }
            if (position.getTilt() != Float.MIN_VALUE) {
                this.animateTilt(position.getTilt(), false, null);
            }
            if (position.getPolar() != Float.MIN_VALUE) {
                this.setPolarAngle(position.getPolar(), false, null);
            }
            if (position.getDirection() != Float.MIN_VALUE) {
                this.setDirection(position.getDirection(), null, false, null);
            }
            return;
        }

        // With an option, all set parts animate together in one set using that option, and the
        // listener is attached to the whole set, not to each part.
        AnimationSet animations = new AnimationSet();
        if (position.getLocation() != null) {
            // The location animation runs straight from the camera's location to the target,
            // without the convertNearLocation step that moveToLocation uses.
            animations.add(AnimationFactory.createLocationAnimation(this.camera.getLocation(), position.getLocation(), option, this.locationCallback, null));
        }
        if (position.getZoom() != Float.MIN_VALUE) {
            // The target index is converted to a zoom level so that the animation interpolates
            // levels, which is what zoomListener writes back.
            animations.add(AnimationFactory.createRotationAnimation(this.camera.getZoomLevel(), this.camera.indexToZoom(position.getZoom()), option, this.zoomListener, null));
        }
        if (position.getTilt() != Float.MIN_VALUE) {
            animations.add(AnimationFactory.createRotationAnimation(this.camera.getTilt(), position.getTilt(), option, this.tiltListener, null));
        }
        if (position.getPolar() != Float.MIN_VALUE) {
            float from = this.camera.getPolar();
            float to = position.getPolar();
            // rotate the shorter way around
            if (from > to) {
                // Example: from 350 to 10 animates from 350 to 370, and from 10 to 350 animates
                // from 370 to 350; each turns 20 degrees instead of 340.
                if (from - to > 180.0F) {
                    to += 360.0F;
                }
            } else if (to - from > 180.0F) {
                from += 360.0F;
            }
            animations.add(AnimationFactory.createRotationAnimation(from, to, option, this.polarListener, null));
        }
        if (position.getDirection() != Float.MIN_VALUE) {
            animations.add(AnimationFactory.createAngleAnimation(this.camera.getDirection(), position.getDirection(), option, this.directionListener, null));
        }
        animations.setAnimationListener(listener);
        // Runs on animationQueue, so cancelAnimations stops it.
        this.animationQueue.add(animations);
    }

    public void setPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode) {
        this.mapRenderer.getMapData().getPaletteManager().setPaletteTypeMode(type, mode);
    }

    public void destroy() {
        // Releases the camera and drops every listener notification still queued on the handler,
        // so none of those is delivered after this returns.
        this.camera.destroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    public void refreshSpotLettering() {
        NTMapSpotLetteringManager manager = this.mapRenderer.getMapData().getMapSpotLetteringManager();
        if (manager != null) {
            manager.refresh();
        }

    }

    public void setRainfallCondition(NTRainfallCondition condition) {
        NTRainfallManager manager = this.mapRenderer.getMapData().getRainfallManager();
        if (manager != null) {
            manager.setCondition(condition);
        }

    }

    public void refreshSnowCover() {
        NTSnowCoverManager manager = this.mapRenderer.getMapData().getSnowCoverManager();
        if (manager != null) {
            manager.refresh();
        }

    }

    public void setRainfallDate(Date date) {
        NTRainfallManager manager = this.mapRenderer.getMapData().getRainfallManager();
        if (manager != null) {
            manager.setConvertDate(date);
        }

    }

    public void rotateBy(NTGeoLocation anchor, float angle) {
        // Adds angle to the current direction and turns at once about the anchor; a null anchor
        // turns about the center.
        this.setDirection(this.camera.getDirection() + angle, anchor, false, null);
    }

    public void refreshTrafficInfo() {
        NTTrafficInfoManager manager = this.mapRenderer.getMapData().getTrafficInfoManager();
        if (manager != null) {
            manager.refreshTrafficInfo();
        }

    }

    public void setRainfallGradationDetail(boolean detail) {
        NTRainfallGradationManager manager = this.mapRenderer.getMapData().getRainfallGradationManager();
        if (manager != null) {
            manager.setDetail(detail);
        }

    }

    public void refreshTyphoon() {
        NTTyphoonManager manager = this.mapRenderer.getMapData().getTyphoonManager();
        if (manager != null) {
            manager.refreshTyphoon();
        }

    }

    public void setRainfallDetail(boolean detail) {
        // Uses the manager fetched in the constructor, not a fresh lookup.
        if (this.rainfallManager != null) {
            this.rainfallManager.setRainfallIsDetail(detail);
        }

    }

    public NTGeoJsonFigureCondition addGeoJsonFigure2(String geoJson, boolean visible) {
        // The returned condition is the handle that removeGeoJsonFigure2 takes to remove the
        // figure again.
        return this.mapRenderer.getMapData().getGeoJsonFigureManager().addGeoJsonFigure(geoJson, visible);
    }

    public void removeFigure(NTAbstractFigure figure) {
        if (figure.isMapNoteOverlay()) {
            this.mapRenderer.getFigureLayer().removeFigure(figure);
        } else {
            this.mapRenderer.getSecondFigureLayer().removeFigure(figure);
        }

    }

    /**
     * The position is computed for the region and then may be replaced by option.getCameraPosition(). It is then
     * applied with a fixed 500 ms animation, or at once.
     */
    public void moveToRegion(NTCoordinateRegion region, RegionOption option, boolean animate, MapController.AnimationListener listener) {
        MapPosition position = this.camera.buildCameraPositionForRegion(region, option);
        if (option != null && option.getCameraPosition() != null) {
            // The floor is the camera's minimum zoom index, raised to the limit from option.getZoomRange()
            // when that limit is higher.
            float minZoomIndex = this.getZoomFactor();
            if (option.getZoomRange() != null) {
                float limit = this.camera.zoomLevelToIndex(option.getZoomRange().getMinZoom());
                if (minZoomIndex < limit) {
                    minZoomIndex = limit;
                }
            }

            // fall back to the given position when the region needs a zoom below the allowed minimum
            if (position.getZoom() <= minZoomIndex) {
                position = option.getCameraPosition();
            }
        }

        NTAnimationOption animationOption;
        if (animate) {
            animationOption = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        } else {
            animationOption = null;
        }

        this.applyMapPosition(position, animationOption, listener);
    }

    public void addOverlay(RouteGuideArrow arrow) {
        this.mapRenderer.getGuideLayer().addGuide(arrow);
        // Adding or removing a guide flags a redraw; the marker, route and figure methods below do
        // not.
        this.redrawRequested = true;
    }

    public void removeGeoJsonFigure2(NTGeoJsonFigureCondition condition) {
        this.mapRenderer.getMapData().getGeoJsonFigureManager().removeGeoJsonFigure(condition);
    }

    public void setRedrawRequired() {
        // Makes the next updateFrame push the camera even if nothing moved.
        this.redrawRequested = true;
    }

    public void addMarker(CalloutLocationMarker marker) {
        this.mapRenderer.getMarkerLayer().addMarker(marker);
    }

    public void removeOverlay(RouteGuideArrow arrow) {
        this.mapRenderer.getGuideLayer().removeGuide(arrow);
        this.redrawRequested = true;
    }

    public void setRoadRegulationCondition(NTRoadRegulationCondition condition) {
        NTRoadRegulationManager manager = this.mapRenderer.getMapData().getRoadRegulationManager();
        if (manager != null) {
            manager.setRoadRegulationCondition(condition);
        }

    }

    public void addMarker(InteractiveMarker marker) {
        this.mapRenderer.getMarkerLayer().addMarker(marker);
    }

    public void removeMarker(CalloutLocationMarker marker) {
        this.mapRenderer.getMarkerLayer().removeMarker(marker);
    }

    public void setRoadVisible(boolean visible) {
        // Toggles the renderer's elevation layer and flags a redraw.
        this.mapRenderer.getElevationLayer().setEnabled(visible);
        this.redrawRequested = true;
    }

    public void addLayer(OverlayUi overlay) {
        this.mapRenderer.getCaptureLayer().addOverlay(overlay);
    }

    public void removeMarker(InteractiveMarker marker) {
        this.mapRenderer.getMarkerLayer().removeMarker(marker);
    }

    public void setScaleGravity(NTMapDataType.NTGravity gravity) {
        this.mapRenderer.getRoadLayer().setGravity(gravity);
    }

    public void addRoute(NTAbstractRoute route) {
        this.mapRenderer.getRouteLayer().addRoute(route);
    }

    public void removeRoute(NTAbstractRoute route) {
        this.mapRenderer.getRouteLayer().removeRoute(route);
    }

    public void setScaleOffset(float x, float y) {
        this.mapRenderer.getRoadLayer().setOffset(new PointF(x, y));
    }

    public void addOverlayItem(TrackOverlay overlay) {
        this.mapRenderer.getGestureLayer().addOverlay(overlay);
    }

    public void zoomToScale(NTGeoLocation anchor, float scale) {
        // log2(2^z * scale) equals z + log2(scale): a scale of 2 adds one level, 0.5 removes one,
        // and 1 changes nothing. Math.log makes a scale of 0 give negative infinity and a negative
        // scale give NaN.
        float zoomLevel = (float) (Math.log(Math.pow(2.0D, (double) this.camera.getZoomLevel()) * (double) scale) / Math.log(2.0D));
        this.setZoomLevel(zoomLevel, anchor, false, null);
    }

    public void setScaleOffset(PointF offset) {
        this.mapRenderer.getRoadLayer().setOffset(offset);
    }

    public void tiltBy(float delta) {
        // Applied at once, with no animation.
        this.animateTilt(this.camera.getTilt() + delta, false, null);
    }

    /**
     * The coordinates are a relative scroll passed to the camera's scrollBy, not an absolute
     * position. The animated form runs 500 ms linearly as MAP_LOCATION on animationQueue, so a
     * FOLLOW-mode update in setUserLocation cancels it.
     */
    public void scrollTo(float x, float y, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            this.camera.scrollBy(new PointF(x, y));
            this.redrawRequested = true;
        } else {
            Animation2 animation = AnimationFactory.createFloatAnimation(x, y, new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.LINEAR), this.scrollListener, listener);
            animation.setType(NTAnimationType.MAP_LOCATION);
            this.animationQueue.add(animation);
        }

    }

    public void setScaleVisible(boolean visible) {
        this.mapRenderer.getRoadLayer().setEnabled(visible);
    }

    public void zoomBy(float delta) {
        // Applied at once about the center.
        this.setZoomLevel(this.camera.getZoomLevel() + delta, null, false, null);
    }

    public void addRenderer(ScaleBar scaleBar) {
        this.mapRenderer.getDotLayer().setScaleBar(scaleBar);
    }

    public void panCenterOffset(int offsetX, int offsetY) {
        float width = this.getClientWidth2();
        float height = this.getClientHeight2();
        float halfWidth = width / 2.0F;
        float halfHeight = height / 2.0F;
        // offsets are percentages of half the view size
        float groundX = halfWidth + (float) offsetX * halfWidth / 100.0F;
        float groundY = halfHeight + (float) offsetY * halfHeight / 100.0F;
        NTNvCamera mapCamera = this.camera.getMapCamera();
        // The world location at that ground point is read before the margins change, and the
        // camera is moved to it afterwards.
        NTGeoLocation location = mapCamera.groundToWorld((int) groundX, (int) groundY);
        // Panning the offset ends any tracking; setTrackingMode stores NONE before it could call
        // back here, so this does not recurse.
        this.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        this.moveCenterOffset(offsetX, offsetY, false, null);
        this.moveToLocation(location, false, null);
    }

    public void setBuildingVisible(boolean visible) {
        this.mapRenderer.getMeshTileLayer().setEnabled(visible);
        this.redrawRequested = true;
    }

    public void setSymbolProvider(MarkerAnchors anchors) {
        this.mapRenderer.setIndoorListener(anchors);
    }

    public void changeStringRatio(float ratio) {
        // The ratio goes to both annotation managers, and each one is skipped if missing.
        NTMapAnnotationManager annotationManager = this.mapRenderer.getMapData().getAnnotationManager();
        if (annotationManager != null) {
            annotationManager.changeStringRatio(ratio);
        }

        NTAnnotationAlongLineManager alongLineManager = this.mapRenderer.getMapData().getAnnotationAlongLineManager();
        if (alongLineManager != null) {
            alongLineManager.changeStringRatio(ratio);
        }

    }

    public void moveToLocation(final NTGeoLocation location, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            // Without animation the location is set at once, as given.
            this.camera.setLocation(location);
            this.redrawRequested = true;
        } else {
            NTNvCamera mapCamera = this.camera.getMapCamera();
            // The target is passed through convertNearLocation first, and both the distance
            // measurement and the animation use the converted location.
            NTGeoLocation target = mapCamera.convertNearLocation(location);
            PointF center = new PointF(mapCamera.getCenterPixelX(), mapCamera.getCenterPixelY());
            PointF targetPoint = mapCamera.worldToClient(target);
            float dx = center.x - targetPoint.x;
            float dy = center.y - targetPoint.y;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            double diagonalSquared = Math.pow(mapCamera.getClientWidth(), 2.0D) + Math.pow(mapCamera.getClientHeight(), 2.0D);
            float diagonal = (float) Math.sqrt(diagonalSquared);
            // duration grows with the distance measured in screen diagonals
            int duration = (int) (distance / diagonal);
            // The quotient counts whole screen diagonals, truncated. In a 1080 by 1920 view
            // (diagonal about 2203 px), a target 3000 px away gives 1 and 367 ms, 30000 px gives
            // 13 and 1200 ms, and 200 or more diagonals give 3000 ms.
            if (duration >= 200) {
                duration = 3000;
            } else if (duration > 100) {
                duration = 1500;
            } else if (duration > 10) {
                duration = 1200;
            } else if (duration > 1) {
                duration = 667;
            } else {
                duration = 367;
            }

            NTAnimationOption option = new NTAnimationOption(duration, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            Animation2 animation = AnimationFactory.createLocationAnimation(this.camera.getLocation(), target, option, this.locationCallback, listener);
            // Queued as MAP_LOCATION, so a FOLLOW-mode update in setUserLocation cancels it.
            animation.setType(NTAnimationType.MAP_LOCATION);
            this.animationQueue.add(animation);
        }

    }

    public void setSnowCoverCallback(MapController.SnowCoverCallback callback) {
        NTSnowCoverManager manager = this.mapRenderer.getMapData().getSnowCoverManager();
        if (manager != null) {
            manager.setSnowCoverCallback(callback);
        }

    }

    public void resetPalette() {
        this.mapRenderer.getMapData().getPaletteManager().clearCustomPalette();
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // All four values go to the camera's setOffsetRatio, and a redraw is flagged.
        this.camera.setOffsetRatio(left, top, right, bottom);
        this.redrawRequested = true;
    }

    public void setSnowCoverResources(Map<NTMapDataType.NTSnowCoverLevel, Integer> resources) {
        this.mapRenderer.setSnowCoverLevels(resources);
    }

    public void clearTouchState() {
        // setTrackingMode calls this when entering a FOLLOW mode.
        this.mapView.reset();
    }

    /**
     * Without animation the x offset becomes the left margin and the y offset the bottom margin,
     * with top and right set to 0. The animated form runs 500 ms from the getCenterPixelX and
     * getCenterPixelY values on animationManager as NORMAL_CENTER_OFFSET, which setTrackingMode
     * cancels when it clears the offset.
     */
    public void moveCenterOffset(int offsetX, int offsetY, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            this.setMargins(offsetX, 0, 0, offsetY);
        } else {
            NTAnimationOption option = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            Animation2 animation = AnimationFactory.createPointAnimation(new PointF((float) this.getCenterPixelX(), (float) this.getCenterPixelY()), new PointF((float) offsetX, (float) offsetY), option, this.centerOffsetListener, listener);
            animation.setType(NTAnimationType.NORMAL_CENTER_OFFSET);
            this.animationManager.add(animation);
        }

    }

    public void setAnnotationVisible(boolean visible) {
        this.mapRenderer.setSnowCoverVisible(visible);
    }

    public void clearAll() {
        this.mapRenderer.refreshTimer();
    }

    public void setCustomPalette(String paletteName) {
        this.mapRenderer.getMapData().getPaletteManager().setCustomPaletteName(paletteName);
    }

    public void moveWithOffset(PointF point, NTGeoLocation location, boolean animate, MapController.AnimationListener listener) {
        // a scratch camera is used to find the center that puts the location under the given point
        MarkerCallout scratch = new MarkerCallout(this.context);
        scratch.setCamera(this.camera.getMapCamera());
        NTGeoLocation pointLocation = this.screenToWorld(point);
        NTGeoLocation center = this.getCenterLocation();
        // First estimate: the difference between the wanted location and the location now under
        // the point is added to the current center. For example, wanting (35.0, 139.0) with (34.9,
        // 139.2) under the point shifts the center by (0.1, -0.2); if delta.existValue() is false,
        // the center is kept.
        NTGeoLocation delta = new NTGeoLocation(location.getLatitude() - pointLocation.getLatitude(), location.getLongitude() - pointLocation.getLongitude());
        NTGeoLocation firstGuess;
        if (delta.existValue()) {
            firstGuess = new NTGeoLocation(center.getLatitude() + delta.getLatitude(), center.getLongitude() + delta.getLongitude());
        } else {
            firstGuess = new NTGeoLocation(center);
        }

        // Second pass: the guess is applied to the scratch camera, the location under the point is
        // measured again, and the remaining error is added to the scratch center.
        scratch.setLocation(firstGuess);
        NTGeoLocation guessedPointLocation = scratch.clientToWorld(point);
        NTGeoLocation scratchCenter = scratch.getLocation();
        NTGeoLocation correction = new NTGeoLocation(location.getLatitude() - guessedPointLocation.getLatitude(), location.getLongitude() - guessedPointLocation.getLongitude());
        NTGeoLocation target;
        if (correction.existValue()) {
            target = new NTGeoLocation(scratchCenter.getLatitude() + correction.getLatitude(), scratchCenter.getLongitude() + correction.getLongitude());
        } else {
            target = new NTGeoLocation(scratchCenter);
        }

        // The scratch camera is destroyed before the move, which may then animate.
        scratch.destroy();
        this.moveToLocation(target, animate, listener);
    }

    public void setPolarAngle(float polar, boolean animate, MapController.AnimationListener listener) {
        if (!animate) {
            this.camera.setPolar(polar);
            this.redrawRequested = true;
        } else {
            NTAnimationOption option = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
            float current = this.camera.getPolar();
            float difference;
            // rotate the shorter way around
            if (current > polar) {
                difference = current - polar;
                // Example: from 20 to 300, the difference of 280 is over 180, so the start becomes
                // 380 and the animation turns 80 degrees down to 300.
                if ((double) difference > 180.0D) {
                    polar += 360.0F;
                }
            } else {
                difference = polar - current;
                if ((double) difference > 180.0D) {
                    current += 360.0F;
                }
            }

            Animation2 animation = AnimationFactory.createRotationAnimation(current, polar, option, this.polarListener, listener);
            animation.setType(NTAnimationType.MAP_POLAR);
            // Queued as MAP_POLAR on animationQueue, so cancelAnimations stops it.
            this.animationQueue.add(animation);
        }

    }

    public void setIndoorVisible(boolean visible) {
    }

}
