/*
 * Switches a shared map into a break-spot display and later puts it back the way it was. The init
 * methods first record the landmark, swept-path and footer-button settings, then override them for
 * break-spot viewing; the matching restore methods re-apply the recorded values. The recorded
 * values survive recreation through saveMapState and the bundle passed to init. Markers are added,
 * removed and checked through the marker helper. Each helper may be null, and every call on one is
 * skipped when it is.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.map.MapConfig
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.setting.MapSetting
import com.sysazo.util.MemberUtils

class BreakSpotMapViewHelper(
    private val activity: FragmentActivity?,
    private val mapActivity: IMapActivity?,
) {
    private val mapFragmentHelper: MapFragmentHelper? = MapFragmentHelper.find(activity)
    private val mapSettingsHelper = MapSettingsHelper.find(activity)
    private val mapMarkerHelper = MapMarkerHelper.find(activity)

    /**
     * The did* fields hold the settings in force before this screen changed them, so the restore
     * methods can put them back.
     */
    private var isNorthUp = false
    private var didLandmarkEnabled = false
    private var didSweptPathVisible = true
    private var isFooterButtonShown = false

    /**
     * Recorded values are taken from the bundle when the screen is recreated, since the live map
     * then already shows this screen's overrides. Otherwise they are read from the live map before
     * setLandmark(false) and setSweptPathVisible(false) run, or false would be recorded.
     */
    fun init(savedInstanceState: Bundle?, hasLocationPermission: Boolean) {
        isNorthUp = mapFragmentHelper?.isNorthUp ?: false
        didLandmarkEnabled = if (savedInstanceState != null) {
            savedInstanceState.getBoolean(SAVED_DID_LANDMARK_ENABLED)
        } else {
            mapSettingsHelper?.isLandmark ?: false
        }
        didSweptPathVisible = if (savedInstanceState != null) {
            savedInstanceState.getBoolean(
                SAVED_DID_SWEPT_PATH_VISIBLE,
                true,
            )
        } else {
            mapFragmentHelper?.isSweptPathVisible ?: true
        }
        isFooterButtonShown = if (savedInstanceState != null) {
            savedInstanceState.getBoolean(SAVED_IS_FOOTER_BUTTON_SHOWN)
        } else {
            // With no action handler, the footer is treated as shown, so restoreState will show
            // it.
            mapActivity?.actionHandler?.isFooterBtnShown() ?: true
        }

        mapActivity?.actionHandler?.drawerLock()
        mapActivity?.actionHandler?.hideFooterBtn()
        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.BREAK_SPOT_MAP)
        mapFragmentHelper?.setDayNightMode(MapDataType.MapPaletteMode.DAY.dayNightMode)
        mapFragmentHelper?.setNorthUp(true, false)
        mapSettingsHelper?.setLandmark(false)
        mapFragmentHelper?.setSweptPathVisible(false)
        mapFragmentHelper?.run {
            // Only raises the zoom: a current level at or above ZOOM_TABLE[BASE_ZOOM_INDEX] is
            // left unchanged.
            if (this.mapZoomLevel < MapConfig.ZOOM_TABLE[BASE_ZOOM_INDEX]) {
                this.setMapZoom(BASE_ZOOM_INDEX.toFloat(), false)
            }
        }
        // Without location permission, the view is centred on the helper's last known location.
        if (!hasLocationPermission) mapFragmentHelper?.let {
            it.setMapCenterLocation(it.lastLocation, false)
        }
    }

    /**
     * Records state from the live map only, and leaves the drawer, footer, day/night mode and
     * north-up untouched. For that reason restoreStateForRouteResult does not reset them.
     */
    fun initForRouteResult() {
        didLandmarkEnabled = mapSettingsHelper?.isLandmark ?: false
        didSweptPathVisible = mapFragmentHelper?.isSweptPathVisible ?: true
        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.BREAK_SPOT_MAP)
        mapSettingsHelper?.setLandmark(false)
        mapFragmentHelper?.setSweptPathVisible(false)
        mapFragmentHelper?.setMyLocationVisible(false)
        // Uses the DEFAULT_2023 palette for the TEST layer type, and ZONE30 for every other type.
        if (MapSetting.getInstance(activity?.applicationContext).mapLayerType == MapDataType.MapMode.TEST) {
            mapFragmentHelper?.setCustomPalette(MapDataType.CustomPaletteMode.DEFAULT_2023)
        } else {
            mapFragmentHelper?.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30)
        }
    }

    /**
     * Day/night mode and north-up come from the stored map settings rather than from recorded
     * fields; landmark and swept path use the values recorded by init.
     */
    fun restoreState() {
        mapActivity?.actionHandler?.drawerUnLock()
        if (isFooterButtonShown) mapActivity?.actionHandler?.showFooterBtn()
        mapSettingsHelper?.run {
            mapFragmentHelper?.setDayNightMode(this.mapPaletteMode.dayNightMode)
            mapFragmentHelper?.setNorthUp(this.isMapNorthUp, false)
            this.setLandmark(didLandmarkEnabled)
            mapFragmentHelper?.setSweptPathVisible(didSweptPathVisible)
        }
        // Traffic updates restart only when traffic information is shown and the member check
        // passes.
        if (mapFragmentHelper?.isShowTrafficInformation == true) {
            if (!MemberUtils.isTruckPro(activity)) return
            mapFragmentHelper?.startTrafficUpdates()
        }
    }

    fun restoreStateForRouteResult() {
        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT)
        mapSettingsHelper?.setLandmark(didLandmarkEnabled)
        mapFragmentHelper?.setSweptPathVisible(didSweptPathVisible)
        if (mapFragmentHelper?.isShowTrafficInformation == true) {
            if (!MemberUtils.isTruckPro(activity)) return
            mapFragmentHelper?.startTrafficUpdates()
        }
    }

    fun addMapMarker(infoList: List<BreakSpotInfo>) {
        mapMarkerHelper?.addBreakSpotMarker(infoList)
    }

    fun removeMapMarker() {
        mapMarkerHelper?.removeBreakSpotMarkerAll()
    }

    fun notifyBreakSpotMarkerStateCheck(
        onVisibleMarker: () -> Unit,
        onInvisibleMarker: () -> Unit,
    ) {
        mapMarkerHelper?.notifyBreakSpotMarkerStateCheck(onVisibleMarker, onInvisibleMarker)
    }

    /**
     * These keys are the ones init reads back, so a recreated screen restores the pre-override
     * settings rather than its own.
     */
    fun saveMapState(outState: Bundle) {
        outState.putBoolean(SAVED_IS_FOOTER_BUTTON_SHOWN, isFooterButtonShown)
        outState.putBoolean(SAVED_DID_LANDMARK_ENABLED, didLandmarkEnabled)
        outState.putBoolean(SAVED_DID_SWEPT_PATH_VISIBLE, didSweptPathVisible)
    }

    companion object {
        /**
         * Serves both as an index into MapConfig.ZOOM_TABLE and, converted to a float, as the zoom
         * level that gets set.
         */
        private const val BASE_ZOOM_INDEX = 10

        private const val SAVED_IS_FOOTER_BUTTON_SHOWN = "saved_is_footer_button_shown"
        private const val SAVED_DID_LANDMARK_ENABLED = "saved_did_landmark_enabled"
        private const val SAVED_DID_SWEPT_PATH_VISIBLE = "saved_did_swept_path_visible"
    }
}
