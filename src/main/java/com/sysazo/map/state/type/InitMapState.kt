/*
 * Sets up the map's initial, non-navigating state. On entry it lays out no map parts except the
 * search menu and saves the status string "INIT". It then applies each stored map setting to the
 * map, location, traffic and regulation managers. Traffic and regulation updates run only for
 * TruckPro members with the matching setting on; otherwise they are hidden or stopped. If a
 * restorable route section exists and no paused-navigation contents are shown, it either restarts
 * that route search directly or asks through a confirmation dialog. Leaving only clears isArrive,
 * and the navigation callbacks defer to the base class.
 */
package com.sysazo.map.state.type

import android.os.Bundle
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.state.IMapStateController
import com.sysazo.map.state.MapStateType
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.navi.NaviDataType
import com.sysazo.util.AppUtils
import com.sysazo.util.MemberUtils

/**
 * マップ初期状態。
 *
 */
class InitMapState(
    mapContext: MapContext,
    stateController: IMapStateController,
    mapStateType: MapStateType
) : AbstractBaseMapState(
    mapContext,
    stateController,
    mapStateType
) {
    /**
     * @inheritdoc
     */
    override fun onStartedNavigation() {
        super.onStartedNavigation()
    }

    /**
     * @inheritdoc
     */
    override fun onEndedNavigation(
        route: RouteSearchResult,
        reason: Int
    ) {
        super.onEndedNavigation(route, reason)
    }

    /**
     * @inheritdoc
     */
    override fun `in`(bundle: Bundle?): Boolean {
        isArrive = true

        // The posted block runs later on mapContext's queue, so the layout change happens after in
        // has returned true.
        mapContext.post {
            changeMapPartsLayout(MapPartsManager.MapPartsType.NONE)
            mapPartsManager?.setSearchMenuVisibility(true)
        }

        mapSetting?.saveNaviStatusString("INIT")

        setTrackingInternal(true, false)

        // A missing setting means north-up off.
        setNorthUpStatusInternal(
            mapSetting?.mapNorthUp ?: false,
            true,
            false
        )

        mapManager?.setPaletteMode(mapSetting?.mapPaletteMode?.dayNightMode)
        // Without a stored font size the MEDIUM ratio is used.
        mapManager?.changeStringRatio((mapSetting?.mapFontSize ?: MapDataType.MapFontSize.MEDIUM).ratio)

        mapManager?.setLandmarkEnabled(mapSetting?.isMapLandmarkEnabled ?: true)

        if (MemberUtils.isTruckPro(mapContext)
            && mapSetting?.isMapTrafficInfoEnabled == true
        ) {
            trafficInfomationManager?.startUpdateTrafficInformation()
        } else {
            trafficInfomationManager?.hideTrafficInformation()
        }

        if (MemberUtils.isTruckPro(mapContext)
            && mapSetting?.isMapRegulationInfoEnabled == true
        ) {
            roadRegulationManager?.startRoadRegulation()
        } else {
            roadRegulationManager?.stopRoadRegulation()
        }

        mapPartsManager?.setAutoExpressModeEnabled(mapSetting?.isMapAutoExpressModeEnabled ?: true)
        mapPartsManager?.setLimitSpeedEnabled(mapSetting?.isLimitSpeedEnabled ?: true)

        // Auto zoom is only started here; a false or missing setting leaves any running mode
        // untouched.
        if (mapSetting?.isMapAutoIntersectionZoomEnabled == true) {
            navigationManager?.autoZoomNaviHandler?.startAutoZoomMode()
        }

        mapManager?.navigationTiltMode =
            NaviDataType.NavigationTiltMode.getMode(mapSetting?.navigationTiltModeId)

        myLocationManager?.setSweptPathVisible(mapSetting?.isMapSweptPathEnabled ?: true)

        // The GPS flag starts false until a location update reports a successful fix.
        myLocationManager?.setIsGpsGot(false)

        val contentsManager = contentsManager
        // Comparing with false means a null contentsManager skips restoration entirely.
        if (contentsManager?.isNavigationPausingContentsShown() == false
            && navigationManager?.hasRestorationRouteSection() == true
        ) {
            if (AppUtils.isFeatureDisabled()) {
                mapContext.mapStateController?.startRestorationRouteSearch(true)
            } else {
                dialogManager?.showDialog(MapDialogType.RESTORE_ROUTE_CONFIRM)
            }
        }

        return true
    }

    /**
     * @inheritdoc
     */
    override fun out(): Boolean {
        isArrive = false
        return true
    }

    /**
     * Exposes the base class's front-wide update publicly, with no extra logic.
     */
    public override fun updateFrontWide(isFrontWide: Boolean) {
        updateFrontWideInternal(isFrontWide)
    }
}
