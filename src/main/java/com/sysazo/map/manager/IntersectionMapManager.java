/*
 * Drives a small, non-interactive intersection map. init builds the map view and takes its
 * controller from it, and almost every other method forwards to that controller, so init must run
 * before them. Map data comes through a hybrid access backed by the local map path when the
 * application exposes offline storage with a non-empty path, and through online access otherwise.
 * The manager keeps one arrow route and a list of added markers so they can be removed or
 * destroyed later. Lifecycle callbacks pass through to the base layout.
 */
package com.sysazo.map.manager;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;

import com.sysazo.application.NaviApplication;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.options.access.NTMapAccess;
import com.sysazo.components.map3.render.layer.marker.LocationMarker;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.MapDefaults;
import com.sysazo.components.map3.view.NTMapBaseLayout;
import com.sysazo.infra.offline.LocalStorageFiles;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapConfig;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.widget.MapMarker;
import com.sysazo.map.util.MapAccessFactory;

import java.util.ArrayList;
import java.util.List;

import app.map.MapController;

public class IntersectionMapManager extends AbstractManager {

    /**
     * Taken from the base layout at the end of init and null before then, so marker, route and
     * move calls made before init throw NullPointerException.
     */
    private MapController mIntersectionMap;

    private NTMapBaseLayout mMiniMapBaseLayout;

    /**
     * Every animated bounds move shares this option: 1000 ms with an in-out interpolator.
     */
    private NTAnimationOption mMoveAnimationOption = new NTAnimationOption(1000L, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);

    private LocationMarker mUserLocation;

    private NTMapAccess mMapAccess;

    /**
     * The single route that setTargetIndex and onDestroy act on; each addRouteFeature call
     * overwrites it.
     */
    private NTRs6Route mArrowRouteFeature;

    /**
     * Holds the markers added through addMarker and drops them in removeMarker; both changes run
     * under the instance lock, together with the matching controller call.
     */
    private List<MapMarker> mMapMarkerList = new ArrayList<>();

    public IntersectionMapManager(MapContext mapContext) {
        super(mapContext);
    }

    public synchronized void addMarker(MapMarker marker) {
        mIntersectionMap.addMarkerGroup(marker);
        mMapMarkerList.add(marker);
    }

    public synchronized void addRouteFeature(NTRs6Route routeFeature) {
        mArrowRouteFeature = routeFeature;
        mIntersectionMap.addRoute(routeFeature);
    }

    /**
     * MapController.stopAnimation resets the palette, so the one set by setCustomPalette is cleared.
     */
    public void clearCustomPalette() {
        mIntersectionMap.stopAnimation();
    }

    public NTMapBaseLayout getIntersectionMapView() {
        return mMiniMapBaseLayout;
    }

    @Override
    public void init() {
        mMiniMapBaseLayout = new NTMapBaseLayout(mMapContext);
        LocalStorageFiles files = null;
        Context applicationContext = mMapContext.getApplicationContext();
        // Offline storage is reached only through NaviApplication, so any other application
        // context leaves files null and falls through to online access.
        if (applicationContext instanceof NaviApplication) {
            files = ((NaviApplication) applicationContext).getOfflineComponent().getLocalStorageFiles();
        }
        if (files != null && !TextUtils.isEmpty(files.getMapPath())) {
            mMapAccess = MapAccessFactory.createHybridIntersectionMapAccess(mMapContext, files.getMapPath());
        } else {
            mMapAccess = MapAccessFactory.createOnlineIntersectionMapAccess(mMapContext);
        }
        NTMapOptions options = new NTMapOptions(mMapAccess);
        // The view is fixed: texture-backed, no scale bar, no touch, tilt capped and set to zero,
        // a set zoom index, a center offset ratio and the day intersection palette.
        options.setMapViewType(NTMapDataType.NTMapViewType.TEXTURE);
        options.setScaleVisible(false);
        options.setTouchEnabled(false);
        options.setMaxTilt(0f);
        options.setTilt(0f);
        options.setZoomIndex(16.45f);
        options.setCenterOffsetRatio(0, -34);
        options.setPaletteTypeMode(NTMapDataType.NTPaletteType.INTERSECTION_ORDINARY, NTMapDataType.NTDayNightMode.DAY);
        mMiniMapBaseLayout.initMap(options);
        mIntersectionMap = mMiniMapBaseLayout.getMap();
        mIntersectionMap.setMapSpotVisible(1000);
        // The map starts centered on the configured default location, without animation, until a
        // position is supplied.
        mIntersectionMap.setCenterLocation(MapDefaults.builder().location(MapConfig.DEFAULT_CENTER_LOCATION).build(), false);
        mUserLocation = new LocationMarker(mMapContext);
        mUserLocation.setProjectionEnabled(true);
        mUserLocation.setGravity(NTMapDataType.NTGravity.CENTER);
        // The vertical offset comes from a dimension resource, which getDimension returns in
        // pixels for the current screen.
        mUserLocation.setOffset(new PointF(0, mMapContext.getResources().getDimension(R.dimen.map_intersection_user_location_offset_y)));
        mUserLocation.setPriority(MapMarkerType.MY_LOCATION.priority);
        mUserLocation.setIconId(R.drawable.map_intersection_location);
        mIntersectionMap.setOnMarkerClickListener(mUserLocation);
    }

    public void move(MapPosition bound, boolean hasAnimation) {
        // Animated moves pass no completion callback, so the caller is not told when the move
        // ends.
        if (hasAnimation) {
            mIntersectionMap.moveToBounds(bound, mMoveAnimationOption, null);
        } else {
            mIntersectionMap.moveToBounds(bound);
        }
    }

    @Override
    public void onDestroy() {
        // The held route is destroyed and cleared before the layout is torn down.
        if (mArrowRouteFeature != null) {
            mArrowRouteFeature.destroy();
            mArrowRouteFeature = null;
        }
        mMiniMapBaseLayout.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pause, stop and destroy notify the layout before the superclass, while start and resume
        // notify it after.
        mMiniMapBaseLayout.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMiniMapBaseLayout.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMiniMapBaseLayout.onStart();
    }

    @Override
    public void onStop() {
        mMiniMapBaseLayout.onStop();
        super.onStop();
    }

    public synchronized void removeMarker(MapMarker marker) {
        mIntersectionMap.removeMarkerGroup(marker);
        mMapMarkerList.remove(marker);
    }

    public synchronized void removeRouteFeature(NTRs6Route routeFeature) {
        // The call is ignored when no route is held or when a different route is passed, so a
        // stale route cannot clear the current one.
        if (mArrowRouteFeature == null) {
            return;
        }
        if (mArrowRouteFeature.equals(routeFeature)) {
            mArrowRouteFeature = null;
            mIntersectionMap.removeRoute(routeFeature);
        }
    }

    public void setCenterLocation(NTGeoLocation centerLocation, boolean hasAnimation) {
        mIntersectionMap.moveToLocation(centerLocation, hasAnimation);
    }

    public void setCustomPalette(MapDataType.CustomPaletteMode mode) {
        // The mode's palette name is passed as the spot category; clearCustomPalette reverses
        // this.
        mIntersectionMap.setMapSpotCategory(mode.getPaletteName());
    }

    public void setTargetIndex(int index, int shapeIndex) {
        // Nothing happens until a route has been added through addRouteFeature.
        if (mArrowRouteFeature == null) {
            return;
        }
        mArrowRouteFeature.setTargetIndex(index, shapeIndex);
    }

    public void setUserLocationData(MapDefaults locationData) {
        // Recenters the map on the given data without animation.
        mIntersectionMap.setCenterLocation(locationData, false);
    }
}
