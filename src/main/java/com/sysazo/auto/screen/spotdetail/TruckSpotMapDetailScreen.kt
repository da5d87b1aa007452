/*
 * Searches for truck spots of one type near the last known location, lists up to six results with
 * distances and numbered icons, and puts matching numbered markers on the map. onScreenCreate
 * starts the search, and the coroutine started in init collects the search events, rebuilding the
 * template, the markers and the map region on each one. Pausing removes the markers and resets the
 * map display mode. Resuming re-adds them after a delay and reapplies the saved region. Tapping a
 * row starts route calculation, first asking to overwrite the route when there are two or more via
 * points.
 */
package com.sysazo.auto.screen.spotdetail

import android.text.SpannableString
import android.text.Spanned
import androidx.annotation.DrawableRes
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ItemList
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.PlaceListNavigationTemplate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.action.ActionStripHelper
import app.action.CarItemBuilders
import app.action.CarTemplates
import app.auto.dialog.RoutePlanOverwriteScreen
import app.guidance.DistanceLabel
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.auto.screen.truckspot.TruckSpotType
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.type.MapSpotPointData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TruckSpotMapDetailScreen(
    carContext: CarContext,
    val manager: AutoManager,
    private val trucSpotType: TruckSpotType
) : BaseAutoScreen(carContext, manager) {

    companion object {
        /**
         * Returns the screen typed as Screen, taking the same arguments as the constructor.
         */
        fun create(carContext: CarContext, manager: AutoManager, trucSpotType: TruckSpotType): Screen {
            return TruckSpotMapDetailScreen(carContext, manager, trucSpotType)
        }
    }

    /**
     * Its events reach this screen only through eventFlow, which is collected in init.
     */
    private val searchManager = SearchTruckSpotManager(carContext, manager.lifecycleOwner)
    /**
     * Marker data for the latest result, cleared on each Completed event; element i uses marker i,
     * matching the icon of list row i, and the same objects are removed on pause and re-added on
     * resume.
     */
    private val spotPoints = ArrayList<MapSpotPointData>()
    /**
     * Starts as an empty place list; each search event replaces it, and onGetTemplate returns
     * whichever one is current.
     */
    private var template = CarTemplates.createPlaceListNavigationTemplate(this)
    override fun onGetTemplate(): Template = template

    /**
     * Set only in onScreenCreate and only when mapContext exists; while null, every marker add and
     * remove is skipped.
     */
    private var markerHelper: MapMarkerHelper? = null
    /**
     * Set from the overwrite dialog's result and consumed once in onScreenResume together with
     * pendingSpot.
     */
    private var routeOnResume = false
    private var pendingSpot: Spot? = null

    /**
     * Computed in fitRegionToSpots and reapplied on resume so the map returns to the same spot
     * framing.
     */
    private var spotRegion: NTCoordinateRegion? = null
    private var regionOption: RegionOption? = null

    init {
        // SpotManagerのイベントを受け取り、成功/失敗に応じて表示を切り替える
        lifecycleScope.launch {
            // Collection runs while the screen is at least CREATED, so events are also handled
            // while paused.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                searchManager.eventFlow.collect { event ->
                    when (event) {
                        is SearchTruckSpotManager.SpotEvent.Loading -> {
                            // 暫定の空表示
                            template = CarTemplates.createPlaceListNavigationTemplate(this@TruckSpotMapDetailScreen)
                            invalidateSafely()
                        }
                        is SearchTruckSpotManager.SpotEvent.Completed -> {
                            val spots = event.spots
                            spotPoints.clear()
                            // A null list adds no markers but still clears the old ones from
                            // spotPoints; more than six spots would fail here, because markerIcon
                            // only maps indexes 0 to 5.
                            spots?.forEachIndexed { index, spot ->
                                    val data = MapSpotPointData(
                                        NTGeoLocation(spot.coord.lat, spot.coord.lon),
                                        markerIcon(index),
                                        spot,
                                        NTMapDataType.NTGravity.BOTTOM
                                    )
                                    spotPoints.add(data)
                                    markerHelper?.addSpotPointMarker(data, false)
                                }
                            // 画面を更新する
                            template = createPlaceListTemplate(spots, false)
                            // Runs after spotPoints is filled; with no spots it returns early,
                            // leaving any earlier region stored.
                            fitRegionToSpots(spotPoints)
                            invalidateSafely()
                        }
                        is SearchTruckSpotManager.SpotEvent.Failed -> {
                            // A null list with the error flag shows the search-error message
                            // instead of the not-found message.
                            template = createPlaceListTemplate(null, true)
                            invalidateSafely()
                        }
                    }
                }
            }
        }
    }

    override fun isNavigating(): Boolean {
        return true
    }

    override fun onScreenCreate(owner: LifecycleOwner) {
        super.onScreenCreate(owner)
        val mapContext = manager.mapContext
        if (mapContext != null) {
            markerHelper = MapMarkerHelper(mapContext)
        }

        // 現在地を取得する
        val location = manager.mapContext?.application?.naviController?.lastLocation
        // Without a last location the search still runs, using coordinates 0, 0.
        val currentLocation = location ?: NTGeoLocation(0, 0)

        // Managerからデータを取得する
        searchManager.searchSpots(
            trucSpotType,
            currentLocation.latitudeMillSec,
            currentLocation.longitudeMillSec
        )
    }

    override fun onScreenPause(owner: LifecycleOwner) {
        super.onScreenPause(owner)
        // Removes the same objects that were added, so spotPoints must not be cleared before this
        // runs.
        lifecycleScope.launch {
            spotPoints.forEach {
                markerHelper?.removeSpotPointMarker(it)
            }
            manager.mapContext?.let {
                MapHelper(it).setMapDisplayMode(MapDisplayMode.DEFAULT)
            }
        }
    }

    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        manager.mapContext?.let {
            MapHelper(it).setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_SELECT)
        }
        // On the first resume the search has usually not completed, so nothing is re-added here;
        // the Completed event adds the markers instead.
        if (spotPoints.isNotEmpty()) {
            lifecycleScope.launch {
                // Markers and region are restored after 500 ms, and any pending route is shown
                // after 1000 ms, so the route screen follows the marker restore.
                delay(500)
                spotPoints.forEach {
                    markerHelper?.addSpotPointMarker( it, false)
                }
                spotRegion?.let { region ->
                    regionOption?.let { regionOption ->
                        manager.mapManager?.setRegion(region, regionOption, false, null)
                    }
                }
            }
        }
        if (routeOnResume) {
            // Cleared before launching, so a confirmed overwrite triggers only one route
            // calculation; pendingSpot itself stays set.
            routeOnResume = false
            lifecycleScope.launch {
                delay(1000)
                pendingSpot?.let {
                    showRouteResult(RouteSpotCarAuto(it))
                }
            }
        }
    }

    private fun createPlaceListTemplate(spots: List<Spot>?, isInternalError: Boolean): PlaceListNavigationTemplate {
        return PlaceListNavigationTemplate.Builder().run {
            setTitle(carContext.getString(R.string.auto_common_search_result))
            setHeaderAction(Action.BACK)
            setItemList(spots.asItemList(isInternalError))
            setActionStrip(buildActionStrip())
            build()
        }
    }

    /**
     * Extension on a nullable list so that a failure (null) and an empty result share one builder;
     * the no-items message appears only when no rows are added.
     */
    private fun List<Spot>?.asItemList(isInternalError: Boolean): ItemList {
        return ItemList.Builder().run {
            if (isInternalError) {
                // データ取得に失敗した場合
                setNoItemsMessage(carContext.getString(R.string.auto_common_search_error))
            } else {
                // データ取得結果が0件の場合
                setNoItemsMessage(carContext.getString(R.string.auto_common_search_not_found_2_line))
            }
            // Row index i gets indexedSpotIcon(i), which maps indexes 0 to 5 only, like
            // markerIcon.
            this@asItemList?.forEachIndexed { index, spot ->
                addItem(
                    CarItemBuilders.buildRow(
                        context = carContext,
                        title = spot.name,
                        text = createDistanceSpan(spot),
                        drawableResId = indexedSpotIcon(index)
                    ) {
                        val routePoint =
                            manager.application?.appDataManager?.routePoint?.getViaPoints(
                                carContext
                            )
                        // A missing app data manager or route point counts as zero via points and
                        // goes straight to route search.
                        val viaCount = routePoint?.size ?: 0
                        if (viaCount >= 2) {
                            // 経由地が2箇所以上ある場合は上書き確認を行ってからルート計算を行う
                            val overwriteScreen =
                                RoutePlanOverwriteScreen.create(manager, carContext)
                            screenManager.pushForResult(overwriteScreen) {
                                // Any result that is not a Boolean, including null, becomes false,
                                // so the route is then skipped on resume.
                                routeOnResume = it as? Boolean ?: false
                                pendingSpot = spot
                            }
                        } else {
                            // 経由地が1箇所以下の場合はそのままルート検索
                            showRouteResult(RouteSpotCarAuto(spot))
                        }
                    })
            }
            build()
        }
    }

    private fun createDistanceSpan(spot: Spot): SpannableString {
        // The text is a single space and the span covers index 0 to 1, so the visible distance
        // comes only from the span built from spot.distance.
        return SpannableString(" ").apply {
            val label = DistanceLabel.fromMeters(spot.distance)
            val distanceSpan = label.toSpan()
            setSpan(distanceSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    @DrawableRes
    private fun indexedSpotIcon(index: Int): Int {
        // Index 0 gives auto_indexed_spot_1, the same number as mapdomain_auto_index_marker_1, so
        // list rows and map markers match.
        return when(index) {
            0 -> R.drawable.auto_indexed_spot_1
            1 -> R.drawable.auto_indexed_spot_2
            2 -> R.drawable.auto_indexed_spot_3
            3 -> R.drawable.auto_indexed_spot_4
            4 -> R.drawable.auto_indexed_spot_5
            5 -> R.drawable.auto_indexed_spot_6
            else -> error("a specified index was the unexpected value $index .")
        }
    }

    @DrawableRes
    private fun markerIcon(index: Int): Int {
        return when (index) {
            0 -> R.drawable.mapdomain_auto_index_marker_1
            1 -> R.drawable.mapdomain_auto_index_marker_2
            2 -> R.drawable.mapdomain_auto_index_marker_3
            3 -> R.drawable.mapdomain_auto_index_marker_4
            4 -> R.drawable.mapdomain_auto_index_marker_5
            5 -> R.drawable.mapdomain_auto_index_marker_6
            else -> error("a specified index was the unexpected value $index .")
        }
    }

    /**
     * If any map object or the visible area is missing, it returns before saving a region, so
     * resume reuses the previous one.
     */
    private fun fitRegionToSpots(spots: ArrayList<MapSpotPointData>?) {
        // スポットが全て表示領域に収まるように余白を設けて地図の表示範囲を設定する
        val mapManager = manager.mapManager ?: return
        val visibleArea = mapManager.visibleArea ?: return
        val mapContext = manager.mapContext ?: return
        val contextMapManager = mapContext.mapManager ?: return

        val mapWidth = contextMapManager.mapWidth
        val mapHeight = contextMapManager.mapHeight

        val margins = ActionStripHelper.getMapPadding(carContext)
        val pointMarkerSize = carContext.resources.getDimensionPixelSize(R.dimen.auto_map_point_marker_size)
        val buttonSize = carContext.resources.getDimensionPixelSize(R.dimen.autoui_button_size)

        // Checked after the resource reads; an empty list leaves spotRegion and regionOption
        // untouched.
        if (spots.isNullOrEmpty()) {
            return
        }

        // 現在の visibleArea から余白を引いた矩形
        val fitLocations = ArrayList<NTGeoLocation>(spots.size)
        for (spot in spots) {
            fitLocations.add(spot.location)
        }
        spotRegion = GeoRegionUtil.createRegion(fitLocations)
        // Right padding example: mapWidth 800 and visibleArea.right 700 give 100, plus
        // margins.right, one marker size and one button size; with visibleArea.right 850 the
        // negative value becomes 0. The top padding adds half a marker size.
        regionOption = RegionOption.builder()
            .direction(0f)
            .padding(
                MapPadding(
                visibleArea.left + margins.left,
                visibleArea.top + margins.top + pointMarkerSize / 2,
                ((mapWidth.toFloat() - visibleArea.right).takeIf { value -> value >= 0f } ?: 0f) + margins.right + pointMarkerSize + buttonSize,
                ((mapHeight.toFloat() - visibleArea.bottom).takeIf { value -> value >= 0f } ?: 0f) + margins.bottom))
            .build()
        // Applied immediately as well as being saved for later resumes.
        manager.mapManager?.setRegion(spotRegion, regionOption, false, null)
    }

}
