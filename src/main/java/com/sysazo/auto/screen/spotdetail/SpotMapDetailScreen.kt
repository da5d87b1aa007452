/*
 * Shows a car-screen detail view for one map spot and lets the driver start a route to it. When
 * built without a spot, it asks SearchAddressManager to look up the map-centre address on each
 * resume and collects that manager's events, rebuilding the template as they arrive; until a spot
 * exists, onGetTemplate returns a loading template. Each resume places a pin marker after a delay
 * and recentres the map, and each pause removes it and restores the default map mode. The search
 * action records history, then either routes directly or, with two or more via points, first
 * pushes RoutePlanOverwriteScreen and opens the route on the next resume if confirmed.
 */
package com.sysazo.auto.screen.spotdetail

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.Item
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.action.ActionStripHelper
import app.action.CarTemplates
import app.guidance.GuideIconInfo
import app.guidance.DistanceLabel
import app.auto.dialog.RoutePlanOverwriteScreen

import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RouteSpotCarAuto
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.manager.MapManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 選択中スポットの詳細画面
 * スポット未指定の場合は地図中心の住所を検索して表示する。
 */
class SpotMapDetailScreen internal constructor(
    carContext: CarContext,
    autoManager: AutoManager,
    spot: RouteSpotCarAuto?
) : BaseAutoScreen(carContext, autoManager) {

    val autoManager: AutoManager = autoManager
    private val initialSpot: RouteSpotCarAuto? = spot
    /**
     * Stays null until a spot is known; while null, the template is the loading one and every
     * resume starts another address search.
     */
    private var spot: RouteSpotCarAuto? = null
    private val searchAction: Action
    /**
     * Created only when no spot was passed in, so the address-search calls on resume do nothing
     * when a spot was given.
     */
    private var searchAddressManager: SearchAddressManager? = null
    private var markerHelper: MapMarkerHelper? = null
    private var spotPointData: MapSpotPointData? = null
    /**
     * Set from the overwrite screen's result and consumed once by the next onScreenResume.
     */
    private var shouldOpenRoute: Boolean = false
    /**
     * Keeps the marker from being placed more than once per resume; onScreenPause resets it.
     */
    private var markerShown: Boolean = false

    init {
        if (spot != null) {
            this.spot = spot
            spotPointData = MapSpotPointData(
                NTGeoLocation(spot.getLatitude(), spot.getLongitude()),
                R.drawable.map_spot_pin,
                this.spot,
                NTMapDataType.NTGravity.BOTTOM
            )
        } else {
            searchAddressManager = SearchAddressManager(carContext, this)
            lifecycleScope.launch {
                // Collection starts when the lifecycle reaches CREATED and is cancelled when it
                // drops below, restarting if it reaches CREATED again.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    val manager: SearchAddressManager =
                        searchAddressManager
                            ?: return@repeatOnLifecycle
                    // A null eventFlow ends this round of collection without handling any events.
                    val flow =
                        manager.eventFlow ?: return@repeatOnLifecycle
                    flow.collect { event ->
                        if (event is SearchAddressManager.SearchAddressEvent.Completed) {
                            // If the event carries no spot, spot becomes null and the screen keeps
                            // showing the loading template.
                            this@SpotMapDetailScreen.spot = event.routeSpot
                            this@SpotMapDetailScreen.spot?.let { routeSpot ->
                                spotPointData = MapSpotPointData(
                                    NTGeoLocation(
                                        routeSpot.getLatitude(),
                                        routeSpot.getLongitude()
                                    ),
                                    R.drawable.map_spot_pin,
                                    routeSpot,
                                    NTMapDataType.NTGravity.BOTTOM
                                )
                            }
                            invalidateSafely()
                        } else if (event is SearchAddressManager.SearchAddressEvent.Loading) {
                            // Rebuilds the template with whatever spot is current; with none yet,
                            // that is the loading template.
                            invalidateSafely()
                        } else if (event is SearchAddressManager.SearchAddressEvent.Failed) {
                            CarTemplates.showMessage(
                                this@SpotMapDetailScreen,
                                R.string.auto_spot_from_map_setting_search_address_error
                            )
                            // The error message is shown first and the screen is refreshed 300 ms
                            // later.
                            lifecycleScope.launch {
                                delay(300L)
                                refreshScreen()
                            }
                        }
                    }
                }
            }
        }
        // Built once; its lambda reads spot only when pressed, so a spot found later by address
        // search is used.
        this.searchAction =
            ActionStripHelper.buildAction(
                carContext,
                GuideIconInfo(
                    R.string.auto_spot_detail_search_action,
                    R.drawable.auto_menu_my_spot,
                    { onSearchAction(carContext) }
                )
            )
    }

    /**
     * Always reports navigating, whatever the screen's state.
     */
    override fun isNavigating(): Boolean {
        return true
    }

    private fun getDistanceFromLastLocation(latitude: Int, longitude: Int): Int {
        // With no last location the distance is measured from (0, 0) instead.
        val lastLocation: NTGeoLocation =
            autoManager.mapContext?.application?.naviController?.lastLocation ?: NTGeoLocation(0, 0)
        return NTLocationUtil.getDistance(lastLocation, NTGeoLocation(latitude, longitude))
    }

    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        // Location values are passed in milliseconds of arc, as the address search expects.
        if (spot == null) {
            autoManager.mapManager?.centerLocation?.let { location ->
                searchAddressManager?.searchAddress(
                    autoManager,
                    location.latitudeMillSec,
                    location.longitudeMillSec
                )
            }
        }
        autoManager.mapContext?.let {
            MapHelper(it).setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_SELECT)
        }
        if (!markerShown) {
            markerShown = true
            lifecycleScope.launch {
                // spotPointData is read only after the 500 ms delay; if it is still null, no
                // marker is placed and markerShown stays true until the next pause.
                delay(500L)
                spotPointData?.let { data ->
                    markerHelper?.addSpotPointMarker(data, false)
                    // Shifts the map centre by the percentage from computeCenterOffsetRatio before
                    // centring on the spot, so the pin sits inside the visible area.
                    autoManager.mapManager?.setCenterOffsetRatio(
                        computeCenterOffsetRatio(),
                        0,
                        false
                    )
                    autoManager.mapManager?.setCenterLocation(
                        data.location,
                        false
                    )
                }
            }
        }
        if (shouldOpenRoute) {
            shouldOpenRoute = false
            lifecycleScope.launch {
                // spot is read after the 1000 ms delay, when the returning screen has settled.
                delay(1000L)
                showRouteResult(spot)
            }
        }
    }

    /**
     * Gives the visible area's left edge as an integer percentage of the map width, for example
     * left 300 and width 1200 give 300*100/1200 = 25; returns 0 when the map manager, visible area
     * or width is unavailable.
     */
    private fun computeCenterOffsetRatio(): Int {
        val manager: MapManager = autoManager.mapManager ?: return 0
        val visibleArea: Rect = manager.visibleArea ?: return 0
        val mapWidth: Int = autoManager.mapContext?.mapManager?.mapWidth ?: return 0
        return visibleArea.left * 100 / mapWidth
    }

    override fun onScreenCreate(owner: LifecycleOwner) {
        super.onScreenCreate(owner)
        autoManager.mapContext?.let {
            // Without a map context markerHelper stays null, and later marker add and remove calls
            // do nothing.
            markerHelper = MapMarkerHelper(it)
        }
    }

    override fun onScreenPause(owner: LifecycleOwner) {
        super.onScreenPause(owner)
        // Marker removal, mode reset and the markerShown reset run in a coroutine, so the next
        // resume can place the marker again.
        lifecycleScope.launch {
            markerHelper?.removeSpotPointMarker(spotPointData)
            autoManager.mapContext?.let {
                MapHelper(it).setMapDisplayMode(MapDisplayMode.DEFAULT)
            }
            markerShown = false
        }
    }

    /**
     * Loading template used while no spot is known: title, back action and action strip, but no
     * list or navigate action.
     */
    private fun buildEmptyTemplate(): Template {
        val builder: RoutePreviewNavigationTemplate.Builder = RoutePreviewNavigationTemplate.Builder()
        builder.setTitle(
            carContext
                .getString(R.string.auto_spot_detail_title)
        )
        builder.setHeaderAction(Action.BACK)
        builder.setLoading(true)
        builder.setMapActionStrip(buildActionStrip())
        return builder.build()
    }

    /**
     * 選択中スポットの行と検索アクションを表示する。
     * スポット未確定の間は読み込み中のテンプレートを返す。
     */
    override fun onGetTemplate(): Template {
        val carSpot: RouteSpotCarAuto = spot ?: return buildEmptyTemplate()

        val listBuilder: ItemList.Builder = ItemList.Builder()
            .setNoItemsMessage(carContext.getString(R.string.auto_common_search_not_found_2_line))
            .setOnSelectedListener(::onItemClick)
        val spotRow: Item = buildSpotRow(
            carSpot
        )
        listBuilder.addItem(spotRow)
        val builder: RoutePreviewNavigationTemplate.Builder = RoutePreviewNavigationTemplate.Builder()
        builder.setTitle(
            carContext.getString(R.string.auto_spot_detail_title)
        )
        builder.setHeaderAction(Action.BACK)
        builder.setItemList(listBuilder.build())
        // The navigate button is the search action, which starts the route flow in onSearchAction.
        builder.setNavigateAction(searchAction)
        builder.setMapActionStrip(buildActionStrip())
        return builder.build()
    }

    /**
     * 先頭に距離を入れたいのでスペースも大事
     */
    private fun buildSpotRow(carSpot: RouteSpotCarAuto): Item {
        val distanceLabel: DistanceLabel =
            DistanceLabel.fromMeters(
                getDistanceFromLastLocation(
                    carSpot.getLatitude(),
                    carSpot.getLongitude()
                )
            )
        val spanString: SpannableString
        val address: String? = carSpot.addressName
        // The first character only reserves the place the distance span covers; for address
        // "Tokyo" the text is "  · Tokyo ", and with no address a single space still carries the
        // span.
        spanString = if (address == null || address.isEmpty()) {
            SpannableString(" ")
        } else {
            SpannableString("  · $address ")
        }
        // Covers index 0 only, so the distance label replaces that first character.
        spanString.setSpan(
            distanceLabel.toSpan(),
            0,
            1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val rowBuilder: Row.Builder = Row.Builder()
        // A null name gives an empty title.
        rowBuilder.setTitle(carSpot.getName() ?: "")
        rowBuilder.addText(spanString)
        return rowBuilder.build()
    }

    private fun onItemClick(position: Int) {}
    private fun onSearchAction(carContext: CarContext) {
        // Does nothing while no spot has been found.
        val carSpot: RouteSpotCarAuto = spot ?: return
        // History is written before the via-point check, so it is recorded even if the driver then
        // declines the overwrite.
        UserDataDBAccessor.getInstance(carContext.applicationContext)
            .addHistoryRecord(
                carSpot.getName(), carSpot.getLongitude(),
                carSpot.getLatitude(), null, null, null,
                carSpot.getProviderId(), carSpot.spotId, carSpot.categoryCode, null
            )
        val mViaPointArrayList: ArrayList<MasterViaPoint>? = autoManager.application?.appDataManager?.routePoint?.getViaPoints(
            carContext
        )
        // A null via-point list counts as zero; two or more via points lead to the overwrite
        // confirmation, fewer route directly.
        if ((if (mViaPointArrayList == null) 0 else mViaPointArrayList.size) >= 2) {
            screenManager.pushForResult(
                RoutePlanOverwriteScreen.create(
                    autoManager,
                    carContext
                ),
                ::onViaPointCheckResult
            )
        } else {
            showRouteResult(carSpot)
        }
    }


    private fun onViaPointCheckResult(result: Any?) {
        // A null or non-Boolean result counts as false, so the route is not opened.
        shouldOpenRoute = (result as? Boolean) ?: false
    }

    companion object {
        /**
         * Factory that returns the screen typed as Screen; a null spot starts map-centre address
         * search mode.
         */
        fun create(
            carContext: CarContext,
            autoManager: AutoManager,
            spot: RouteSpotCarAuto?
        ): Screen {
            return SpotMapDetailScreen(
                carContext,
                autoManager,
                spot
            )
        }
    }
}
