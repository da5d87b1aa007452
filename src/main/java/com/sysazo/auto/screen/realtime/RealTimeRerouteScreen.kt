/*
 * Shows a car-screen route preview that offers a newly searched route and lists how its travel
 * time, toll charge and distance differ from the current one. The route and its diff are read from
 * the route manager at construction and on resume, and search results later replace them and
 * invalidate the template. While the screen is resumed, each guidance update subtracts the
 * distance driven from a countdown of 500 or 2000. Once the countdown is used up, refreshScreen
 * runs and "old_route" is logged. Map tilt, zoom and tracking are saved in onScreenCreate and
 * restored in onScreenDestroy, and pressing the select action tries switchToNewRoute.
 */
package com.sysazo.auto.screen.realtime

import app.action.ActionStripHelper.buildAction
import app.action.toStyledText
import android.text.SpannableString
import android.text.Spanned
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.DurationSpan
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.auto.data.DiffType
import com.sysazo.auto.data.Toll
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.navigation.unit.Distance
import com.sysazo.auto.navigation.unit.TravelTime
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import app.guidance.GuideIconInfo
import app.guidance.GuidanceNavigator
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RealTimeRerouteScreen(
    carContext: CarContext,
    val autoManager: AutoManager
) : BaseAutoScreen(carContext, autoManager) {

    private val selectAction: Action
    private var guidanceRoute: RouteSearchResult? = null
    private var routeDiff: RouteDiff? = null
    /**
     * Distance budget that updateRerouteCountdown decrements; init sets 500, and it is reset to
     * 500 or 2000 at each re-baseline.
     */
    private var rerouteDistanceThreshold = 0
    /**
     * Remaining distance from the previous guidance update; the change from it gives the distance
     * driven between updates.
     */
    private var previousRemainingDistance = 0
    /**
     * When true, the next guidance update re-baselines the countdown instead of deducting from it;
     * init and onSearchResult set it.
     */
    private var firstGuideUpdate = false
    /**
     * Map tilt, zoom and tracking captured in onScreenCreate so onScreenDestroy can put them back;
     * they keep 0F/false if the map context was null then.
     */
    private var mapTilt = 0F
    private var mapZoom = 0F
    private var wasTrackingMode = false

    init {
        guidanceRoute = autoManager.routeManager?.newRouteInformation?.libraGuidanceRoute
        routeDiff = autoManager.routeManager?.newRouteInformation?.libraRouteDiff
        rerouteDistanceThreshold = 500
        // Built once, and its callback passes this screen to the companion handler so the handler
        // can reach autoManager and refreshScreen.
        selectAction = buildAction(
            carContext, GuideIconInfo(
                R.string.auto_realtime_reroute_action_select,
                R.drawable.auto_menu_my_spot,
                { onRerouteSelected(this@RealTimeRerouteScreen, carContext) }
            )
        )
        firstGuideUpdate = true
    }

    /**
     * The diff values come from the routeDiff field, not from routeResult; only the new route's
     * summary time is taken from the parameter, with 0 when any part of that chain is null.
     */
    private fun buildRouteDiffRow(routeResult: RouteSearchResult): Row {
        val guideRoute = routeResult.selectedRoute
        val guidanceRouteSummary = guideRoute?.routeData?.summary
        val summarizedDirections = guidanceRouteSummary?.time ?: 0

        // 所要時間の差分
        val travelTimeDiffStr = timeDiffText(routeDiff?.time ?: 0)
        // 料金の差分
        val chargeStr =
            carContext.getString(R.string.auto_realtime_reroute_diff_section_charge) + " : " +
                    chargeDiffText(routeDiff?.charge ?: 0)
        // 距離の差分
        val distanceStr =
            carContext.getString(R.string.auto_realtime_reroute_diff_section_distance) + " : " +
                    distanceDiffText(routeDiff?.distance?: 0)

        val time = "  (${travelTimeDiffStr})"
        // The DurationSpan covers only the first character of the title, so the host shows the new
        // route's duration, passed to the span as seconds, in front of "(diff)"; a summary time of
        // 3600 becomes a 3600-second span.
        val path = SpannableString(time).apply {
            setSpan(
                DurationSpan.create(summarizedDirections.toLong()),
                0,
                1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        return Row.Builder()
            .setTitle(path)
            .addText("$chargeStr\n$distanceStr ")
            .build()
    }

    /**
     * 時間の差分を、文字列に変換して返します。
     * @param diff 差分値
     * @return 差分文字列
     */
    private fun timeDiffText(diff: Int): String {
        // The DECREASE branch passes abs(diff), so the minus template gets a positive magnitude;
        // for example, -300 is formatted as 300.
        val diffType = DiffType.fromDifference(diff, Int.MIN_VALUE)
        return when (diffType) {
            DiffType.INCREASE -> carContext.getString(
                R.string.auto_realtime_reroute_diff_plus,
                TravelTime(diff.toLong()).toStyledText(carContext)
            )
            DiffType.DECREASE -> carContext.getString(
                R.string.auto_realtime_reroute_diff_minus,
                TravelTime(abs(diff.toLong())).toStyledText(carContext)
            )
            DiffType.STAY -> carContext.getString(R.string.auto_realtime_reroute_diff_time_0)
            DiffType.UNKNOWN -> carContext.getString(R.string.auto_realtime_reroute_diff_time_error)
        }
    }

    /**
     * 距離の差分を、文字列に変換して返します。
     * @param diff 差分値
     * @return 差分文字列
     */
    private fun distanceDiffText(diff: Int): String {
        // Same four-way mapping as timeDiffText, but the amount is formatted with
        // Distance.displayNaviText.
        val diffType = DiffType.fromDifference(diff, Int.MIN_VALUE)
        return when (diffType) {
            DiffType.INCREASE -> carContext.getString(
                R.string.auto_realtime_reroute_diff_plus,
                Distance(diff).displayNaviText()
            )
            DiffType.DECREASE -> carContext.getString(
                R.string.auto_realtime_reroute_diff_minus,
                Distance(abs(diff)).displayNaviText()
            )
            DiffType.STAY -> carContext.getString(R.string.auto_realtime_reroute_diff_distance_0)
            DiffType.UNKNOWN -> carContext.getString(R.string.auto_realtime_reroute_diff_distance_error)
        }
    }

    /**
     * 料金の差分を、文字列に変換して返します。
     * @param diff 差分値
     * @return 差分文字列
     */
    private fun chargeDiffText(diff: Int): String {
        // Same mapping again, with the amount formatted as a Toll.
        val diffType = DiffType.fromDifference(diff, Int.MIN_VALUE)
        return when (diffType) {
            DiffType.INCREASE -> carContext.getString(
                R.string.auto_realtime_reroute_diff_plus,
                Toll(diff).toStyledText(carContext)
            )
            DiffType.DECREASE -> carContext.getString(
                R.string.auto_realtime_reroute_diff_minus,
                Toll(abs(diff)).toStyledText(carContext)
            )
            DiffType.STAY -> carContext.getString(R.string.auto_realtime_reroute_diff_charge_0)
            DiffType.UNKNOWN -> carContext.getString(R.string.auto_realtime_reroute_diff_charge_error)
        }
    }

    override fun onScreenCreate(owner: LifecycleOwner) {
        super.onScreenCreate(owner)
        // With no map context, nothing is saved and the map mode is left unchanged.
        val mapContext = autoManager.mapContext ?: return
        val mapHelper = MapHelper(mapContext)
        mapTilt = mapHelper.mapTilt
        mapZoom = mapHelper.mapZoom
        wasTrackingMode = mapHelper.isTrackingMode
        // The current tilt, zoom and tracking are read before the display mode changes and
        // tracking is switched off, so onScreenDestroy restores the user's own view.
        mapHelper.setMapDisplayMode(MapDisplayMode.NAVIGATION_PAUSE_CONTENTS_FOR_AUTO)
        mapHelper.setTrackingMode(false, false)
    }

    override fun onScreenDestroy(owner: LifecycleOwner) {
        super.onScreenDestroy(owner)
        val mapContext = autoManager.mapContext ?: return
        val mapHelper = MapHelper(mapContext)
        mapHelper.setMapTilt(mapTilt, false)
        // A saved zoom of -1F is not written back; tracking is turned back on only if it was on
        // when the screen was created.
        if (mapZoom != -1F) mapHelper.setMapZoom(mapZoom, false)
        if (wasTrackingMode) mapHelper.setTrackingMode(true, true)
        mapHelper.setMapDisplayMode(MapDisplayMode.DEFAULT)
    }

    override fun onNavigationStart() {
        super.onNavigationStart()

        refreshScreen()
    }

    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)

        val routeManager = autoManager.routeManager
        guidanceRoute = routeManager?.newRouteInformation?.libraGuidanceRoute
        if (guidanceRoute != null) {
            // The launch runs in lifecycleScope, so the delayed overview is dropped if the
            // lifecycle is destroyed within the 1200 ms.
            lifecycleScope.launch {
                // 少し遅延させてから新ルートの表示を行う。
                delay(1200L)
                autoManager.routeManager?.showNewRouteOverview()
            }
        } else {
            refreshScreen()

            TruckAnalytics.AndroidAutoAnalytics.sendRealtimeRerouteAction("old_route")
        }
    }

    override fun onGetTemplate(): Template {
        // With no route yet, a loading template is returned and refreshScreen is called while that
        // template is being built.
        val guidanceRoute = guidanceRoute ?: return RoutePreviewNavigationTemplate.Builder().let {
            it.setTitle(carContext.getString(R.string.auto_realtime_reroute_title))
            it.setHeaderAction(Action.BACK)
            it.setLoading(true)
            it.setActionStrip(buildActionStrip())
            refreshScreen()
            it.build()
        }

        // The selection listener goes to an empty handler; only the navigate action acts on the
        // route.
        val listBuilder = ItemList.Builder().setOnSelectedListener { onItemClicked(it) }
        listBuilder.addItem(buildRouteDiffRow(guidanceRoute))
        val list = listBuilder.build()

        return RoutePreviewNavigationTemplate.Builder().let {
            it.setTitle(carContext.getString(R.string.auto_realtime_reroute_title))
            it.setHeaderAction(Action.BACK)
            it.setItemList(list)
            it.setNavigateAction(selectAction)
            it.setActionStrip(buildActionStrip())
            it.build()
        }
    }

    override fun onSearchResult(routeSearchResult: RouteSearchResult?, routeDiff: RouteDiff?) {
        super.onSearchResult(routeSearchResult, routeDiff)
        // Re-arming firstGuideUpdate makes the countdown restart with a fresh baseline for the new
        // route.
        firstGuideUpdate = true
        guidanceRoute = routeSearchResult
        this.routeDiff = routeDiff
        invalidateSafely()
    }

    override fun onGuideInfo(guideInfo: GuidanceNavigator) {
        super.onGuideInfo(guideInfo)
        updateRerouteCountdown(guideInfo)
    }

    /**
     * Worked example for a non-highway route: the first update sets the baseline, so 0 is driven
     * and the threshold stays 500. Next, 1200→1000 gives 200 driven, leaving 300. Then 1000→650
     * gives 350 driven, leaving -50, and the screen refreshes.
     */
    private fun updateRerouteCountdown(navigator: GuidanceNavigator) {
        val firstGuide = navigator.findFirstNormalPoint() ?: return
        val nextGuide = navigator.findNextTargetPoint()
        // The remaining distance is taken from the next target point's kind, or 0 when there is no
        // next target point.
        val remainingDistance = nextGuide?.kind ?: 0

        if (firstGuideUpdate) {
            previousRemainingDistance = remainingDistance
            rerouteDistanceThreshold =
                if (!firstGuide.isHighway) 500 else 2000
            firstGuideUpdate = false
        }

        // abs means an increase in remaining distance is also counted as distance driven.
        val traveledDistance = abs(previousRemainingDistance - remainingDistance)
        previousRemainingDistance = remainingDistance

        // The baseline is still updated while the screen is not resumed, so distance covered
        // during that time is never deducted.
        if (!isResumed()) return
        rerouteDistanceThreshold -= traveledDistance
        // The threshold is not reset here, so every later update also refreshes and logs until
        // firstGuideUpdate is set again.
        if (rerouteDistanceThreshold <= 0) {
            refreshScreen()

            TruckAnalytics.AndroidAutoAnalytics.sendRealtimeRerouteAction("old_route")
        }
    }

    companion object {
        fun create(autoManager: AutoManager, context: CarContext): Screen {
            return RealTimeRerouteScreen(context, autoManager)
        }

        private fun onItemClicked(index: Int) {}

        private fun onRerouteSelected(screen: RealTimeRerouteScreen, carContext: CarContext) {
            val routeManager = screen.autoManager.routeManager
            // A null routeManager also takes the else branch, which turns on tracking and logs
            // "new_route"; the toast appears only when switchToNewRoute returns false.
            if (routeManager != null && !routeManager.switchToNewRoute()) {
                TruckToast.show(
                    carContext,
                    R.string.new_route_confirm_reroute_fault_message,
                    TruckToast.Duration.LENGTH_SHORT
                )
            } else {
                val mapManager = screen.autoManager.mapManager
                mapManager?.setTracking(true, true)
                TruckAnalytics.AndroidAutoAnalytics.sendRealtimeRerouteAction("new_route")
            }
            // Runs after both outcomes.
            screen.refreshScreen()
        }
    }
}
