/*
 * Switches the map into a whole-route overview of the navigating route and back again. On first
 * entry, showOverallRoute saves north-up, tilt and zoom. It then sets north-up and fits the route
 * region with zero tilt and direction, leaving padding for the side controller and footer.
 * hideOverallRoute restores the saved values and turns tracking back on. Calling show again while
 * already shown refits the region but keeps the first saved state.
 */
package com.sysazo.map.handler;

import android.content.res.Resources;

import com.sysazo.components.map3.type.MapPadding;
import com.sysazo.components.map3.type.RegionOption;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.route.search.AbstractRouteInfo;
import com.sysazo.map.util.MapUtils;
import com.sysazo.map.value.MapRouteSpotData;

import java.util.ArrayList;
import java.util.List;

/**
 * 経路全体表示表示を操作するクラス.
 *
 */
public class OverallRouteHandler {
    /**
     * Marks that no zoom is saved, so hideOverallRoute skips restoring zoom.
     */
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    private MapContext mMapContext;

    private boolean mIsOverallRouteMode;
    private boolean mIsStartNorthUp;
    private float mStartTilt;
    private float mStartZoomIndex;

    public OverallRouteHandler(MapContext mapContext) {
        mMapContext = mapContext;

        mIsOverallRouteMode = false;
        mIsStartNorthUp = false;
        mStartTilt = 0;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    /**
     * 経路全体表示を非表示にする.
     */
    public void hideOverallRoute() {
        // Calling hide when not in overview mode does nothing, so the saved values are applied at
        // most once per show.
        if (!mIsOverallRouteMode) {
            return;
        }
        mIsOverallRouteMode = false;

        MapManager mapManager = mMapContext.getMapManager();

        // Zoom, tilt and north-up are restored without animation, and tracking is always switched
        // on, whatever it was before.
        if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartZoomIndex, false);
        }
        mapManager.setTilt(mStartTilt, false);
        mMapContext.getMapStateController().setNorthUpStatus(mIsStartNorthUp, true, false);
        mMapContext.getMapStateController().setTracking(true, false);

        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    public boolean isOverallRouteMode() {
        return mIsOverallRouteMode;
    }

    /**
     * 経路全体表示を表示する.
     */
    public void showOverallRoute() {
        final MapManager mapManager = mMapContext.getMapManager();
        final AbstractRouteInfo routeInfo = mMapContext.getRouteManager().getNavigatingRouteInformation();
        // With no route being navigated, nothing changes and the mode is not entered.
        if (routeInfo == null) {
            return;
        }

        // State is saved only on entry, so a second show does not record the overview's own
        // north-up, tilt and zoom as the user's.
        if (!mIsOverallRouteMode) {
            mIsStartNorthUp = mapManager.isNorthUp();
            mStartTilt = mapManager.getTilt();
            mStartZoomIndex = mapManager.getZoom();
        }
        mIsOverallRouteMode = true;

        mMapContext.getMapStateController().setNorthUpStatus(true, true, false);

        final List locationList = new ArrayList<>();
        locationList.add(routeInfo.getDepartureSpot().getLocation());
        locationList.add(routeInfo.getArrivalSpot().getLocation());
        for (final MapRouteSpotData via : routeInfo.getViaSpotList()) {
            locationList.add(via.getLocation());
        }
        Resources res = mMapContext.getResources();
        // Pixel padding taken from dimension resources keeps the fitted route clear of the side
        // controller and the footer menu.
        int rightPadding = res.getDimensionPixelOffset(R.dimen.map_parts_controller_width);
        int bottomPadding = res.getDimensionPixelOffset(R.dimen.map_subparts_menu_footer_height);

        MapPadding screenPadding = new MapPadding(rightPadding, 0.0f, 0.0f, bottomPadding);
        MapPadding markerPadding = MapUtils.createMarkerPadding(mMapContext);
        RegionOption regionOption = RegionOption.builder()
                .padding(screenPadding)
                .markerPadding(markerPadding)
                .tilt(0.0f)
                .direction(0.0f)
                .build();
        // Fits the map to the search result's route region without animation, applying the
        // padding, zero tilt and zero direction.
        mapManager.setRegion(routeInfo.getSearchResult().getRouteData().getRegion(), regionOption, false, null);
    }

}
