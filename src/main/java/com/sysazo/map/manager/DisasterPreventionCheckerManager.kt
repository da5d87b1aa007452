/*
 * Shows and hides one selected search route for the disaster prevention checker: its start, goal
 * and via markers, its route feature, the alert route features from a DisasterAlertDataStore and
 * one DisasterAlertMarker per alert. Callers supply the data store, the RouteResultItem and the
 * selected identifier through setters. setAlertDataStore must come before setIdentifier, because
 * the markers are built there. show and hide then read all three. selectMarker moves the highlight
 * between alerts, while setupMapConfig and restoreMapConfig change the map styling and put it
 * back.
 */
package com.sysazo.map.manager

import androidx.core.content.ContextCompat
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode
import com.sysazo.components.routesearch.route.NTRouteSummary.RouteSearchIdentifier
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.map.feature.widget.RouteResultRouteFeature
import com.sysazo.map.marker.widget.DisasterAlertMarker
import com.sysazo.map.marker.widget.RouteSpotMarker
import com.sysazo.map.route.disasteralert.DisasterAlertDataStore
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.map.route.item.RouteResultItem
import com.sysazo.map.setting.MapSetting

class DisasterPreventionCheckerManager(
    private val mapContext: MapContext
) : AbstractManager(mapContext) {

    private val mapManager = mapContext.mapManager
    private val markerManager = mapContext.markerManager
    private val featureManager = mapContext.featureManager

    /**
     * Saved by setupMapConfig for restoreMapConfig; if restore runs without a prior setup, it
     * applies AUTOMATIC.
     */
    private var paletteMode = NTDayNightMode.AUTOMATIC
    private var disasterAlertDataStore: DisasterAlertDataStore? = null
    private var selectedIdentifier: RouteSearchIdentifier? = null
    /**
     * Looked up on every access, so it follows later setItem and setIdentifier calls. It is null
     * when no item is set or when no feature's routeIdentifier equals the selected one, and
     * FeatureManager.addRoute ignores null.
     */
    private val routeFeature: RouteResultRouteFeature?
        get() = routeResultItem?.routeResultRouteFeatureList?.firstOrNull {
            selectedIdentifier == it.routeIdentifier
        }
    /**
     * Filled by setIdentifier and emptied only by hide, so calling setIdentifier twice without
     * hide in between appends a second set of markers.
     */
    private val disasterAlertMarkerList = arrayListOf<DisasterAlertMarker>()
    private var routeResultItem: RouteResultItem? = null

    override fun init() { /* do-nothing */
    }

    fun setIdentifier(identifier: RouteSearchResultIdentifier) {
        this.selectedIdentifier = identifier.identifier
        // Without a data store, the identifier is still stored but no markers are built. Otherwise
        // there is one marker per route info: three route infos give three markers.
        disasterAlertDataStore?.let { alertDataStore ->
            alertDataStore.getRouteInfoList(identifier.identifier)?.forEach {
                disasterAlertMarkerList.add(
                    DisasterAlertMarker(
                        mapContext,
                        it.defaultMarkerResId,
                        it
                    )
                )
            }
        }
    }

    fun setItem(item: RouteResultItem?) {
        this.routeResultItem = item
    }

    fun setAlertDataStore(dataStore: DisasterAlertDataStore) {
        this.disasterAlertDataStore = dataStore
    }

    fun show() {
        routeResultItem?.let { item ->
            item.startMarker?.let { startMarker ->
                markerManager?.addMarker(startMarker)
            }

            (item.goalMarkerMap[selectedIdentifier] as? RouteSpotMarker)?.let { goalMarker ->
                markerManager?.let {
                    goalMarker.hideCallout()
                    it.addMarker(goalMarker)
                }
            }

            // The trailing elvis triggers only when the via map has no entry for the selected
            // identifier, since forEach itself yields Unit. In that case the route feature, the
            // alert features and the alert markers below are skipped, while the start and goal
            // markers are already added.
            item.viaMarkersMap[selectedIdentifier]?.forEach { viaMarker ->
                markerManager?.let {
                    viaMarker.hideCallout()
                    it.addMarker(viaMarker)
                }
            } ?: return

            featureManager?.addRoute(routeFeature)

            selectedIdentifier?.let { identifier ->
                disasterAlertDataStore?.getRouteInfoList(identifier)?.forEach {
                    featureManager?.addRoute(it.defaultRouteFeature)
                }
            }

            disasterAlertMarkerList.forEach {
                markerManager?.addMarker(it)
            }
        }
    }

    fun hide() {
        routeResultItem?.let { item ->
            item.startMarker?.let { startMarker ->
                markerManager?.removeMarker(startMarker)
            }

            (item.goalMarkerMap[selectedIdentifier] as? RouteSpotMarker)?.let { goalMarker ->
                markerManager?.removeMarker(goalMarker)
            }

            item.viaMarkersMap[selectedIdentifier]?.forEach { viaMarker ->
                markerManager?.removeMarker(viaMarker)
            }
        }
        routeFeature?.let {
            featureManager?.removeRouteFeature(it)
        }

        selectedIdentifier?.let { identifier ->
            disasterAlertDataStore?.getRouteInfoList(identifier)?.forEach {
                featureManager?.removeRouteFeature(it.defaultRouteFeature)
            }
        }

        // A selected marker's highlighted route feature is removed along with the marker, since
        // selectMarker added it separately. The list is then cleared, so setIdentifier must
        // rebuild the markers before the next show.
        disasterAlertMarkerList.forEach {
            markerManager?.removeMarker(it)
            if (it.isSelected) {
                featureManager?.removeRouteFeature(it.selectedRouteInfo?.selectedRouteFeature)
            }
        }
        disasterAlertMarkerList.clear()
    }

    fun getAlertRouteInfoList(identifier: RouteSearchIdentifier) =
        disasterAlertDataStore?.getRouteInfoList(identifier)

    /**
     * False when no data store is set, when it has no list for the identifier, or when that list
     * is empty.
     */
    fun isExistAlert(identifier: RouteSearchIdentifier) =
        disasterAlertDataStore?.getRouteInfoList(identifier)?.isNotEmpty() ?: false

    fun getMarker(alertRouteInfo: DisasterAlertRouteInfo) =
        disasterAlertMarkerList.find {
            // Matches on disasterAlertIndex rather than identity and returns the first marker with
            // that index.
            it.routeInfo.disasterAlertIndex == alertRouteInfo.disasterAlertIndex
        }

    fun selectMarker(alertRouteInfo: DisasterAlertRouteInfo) {
        // Every marker is reset first, so at most one alert stays highlighted; if none matches,
        // all end up unselected.
        disasterAlertMarkerList.forEach {
            it.setDefaultIcon()
            featureManager?.removeRouteFeature(it.routeInfo.selectedRouteFeature)
        }

        getMarker(alertRouteInfo)?.let {
            it.setSelectedIcon()
            featureManager?.addRoute(alertRouteInfo.selectedRouteFeature)
        }
    }

    fun setupMapConfig() {
        // The current mode is saved before DAY is forced; without a map manager, the saved value
        // falls back to AUTOMATIC.
        paletteMode = mapManager?.paletteMode ?: NTDayNightMode.AUTOMATIC
        mapManager?.setPaletteMode(NTDayNightMode.DAY)

        mapManager?.setMapFilterColor(
            ContextCompat.getColor(
                mapContext,
                R.color.disaster_prevention_checker_map_filter
            )
        )
        mapContext.myLocationManager?.setSweptPathVisible(false)
        mapManager?.setLandmarkEnabled(false)
        mapManager?.stopRoadRegulation()
    }

    fun restoreMapConfig() {
        // Swept path, landmarks and road regulation come from the stored settings rather than from
        // their state before setupMapConfig. Road regulation is only ever started here, never
        // stopped.
        val mapRepository = MapSetting.getInstance(mMapContext)
        mapManager?.setPaletteMode(paletteMode)
        mapManager?.clearMapFilterColor()
        mapContext.myLocationManager?.setSweptPathVisible(mapRepository.isMapSweptPathEnabled)
        mapManager?.setLandmarkEnabled(mapRepository.isMapLandmarkEnabled)
        if (mapRepository.isMapRegulationInfoEnabled) {
            mapManager?.startRoadRegulation()
        }
    }
}
