/*
 * Formats route-search results for display and caches the result screen's layout, pages and
 * summary, and it turns map-mode and checker tab taps into calls on the map activity's handlers.
 * The three top-level variables are filled lazily by the load* functions through the matching
 * cache* functions. They are cleared together by flushRouteResultCache, so a new search must flush
 * before loading or the old data is returned. Road-linked ad IDs are gathered in roadLinkedAdMap,
 * and sendRoadLinkedAdImpIfNeed logs the flagged ones once and then clears the flags. The
 * distance, time and fare helpers turn raw integers into localized strings.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.sysazo.components.routesearch.route.NTNvRouteResult
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.consts.route.EtcDiscountPlanValue
import com.sysazo.consts.route.RouteResultCheckerDisplayMode
import com.sysazo.consts.route.RouteSearchPriority
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.data.RoadNames as RoadName
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.BuildConfig
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.passableroute.PassableRouteSelectDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteCheckerFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultPage
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdManager
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.TollDetailData
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.DateUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.SharedPrefsUtils
import app.databinding.RouteResultFragmentBinding
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Root view of the inflated result layout, reused across loads; null means it has not been
 * inflated yet or was flushed.
 */
var routeResultLayout: View? = null

/**
 * Null means the pages are not built yet; an empty list counts as built, and
 * loadRouteResultPageList will not rebuild it.
 */
var routeResultPageList: ArrayList<RouteResultPage>? = null

/**
 * One summary aggregated over all results; every page built in cacheRouteResultPageList receives
 * this same instance.
 */
var advantageSummaryData: AdvantageSummaryData? = null

@Suppress("TooManyFunctions", "LargeClass")
object RouteResultUtils {

    /**
     * Key under the "street_view" preference name; it is written only with true.
     */
    private const val PREF_KEY_ROUTE_RESULT_DETAIL_STREET_VIEW_SHOWN = "pref_key_route_result_detail_street_view_shown"

    var routeSearchTime: Long = 0L

    /**
     * Decides what tab 2 of switchMapMode opens when road alerts exist;
     * DISASTER_PREVENTION_CHECKER falls back to the route checker if the route has no disaster
     * alert.
     */
    var checkerDisplayMode: RouteResultCheckerDisplayMode = RouteResultCheckerDisplayMode.ROUTE_CHECKER

    /**
     * When false, sendRoadLinkedAdImpIfNeed does nothing at all, including leaving the pending
     * flags untouched.
     */
    var shouldSendRoadLinkedAdImpLog: Boolean = true

    /**
     * Per route identifier, its ad IDs and a pending flag; only entries flagged true are sent, and
     * sending sets every flag to false while keeping the IDs.
     */
    var roadLinkedAdMap: HashMap<NTRouteSummary.RouteSearchIdentifier, Pair<List<String>, Boolean>> = HashMap()

    /**
     * Defaults to false until setRouteResultDetailStreetViewBalloonShown has stored true; nothing
     * here resets it.
     */
    @JvmStatic
    fun isRouteResultDetailStreetViewBalloonShown(context: Context?): Boolean = SharedPrefsUtils.getBoolean(
        context,
        "street_view",
        PREF_KEY_ROUTE_RESULT_DETAIL_STREET_VIEW_SHOWN,
        false
    )

    /**
     * 公式名称表示の設定が有効なら公式名称を優先し、空なら通称を返す。
     * 無効なら通称を優先し、空なら公式名称を返す
     */
    @JvmStatic
    fun selectRoadName(context: Context, roadName: RoadName): String = if (NaviSetting.getInstance(context).isNaviOfficialStreetNameEnabled) {
        roadName.officialName.ifEmpty { roadName.popularName }
    } else {
        roadName.popularName.ifEmpty { roadName.officialName }
    }

    @JvmStatic
    fun setRouteResultDetailStreetViewBalloonShown(context: Context) {
        SharedPrefsUtils.putBoolean(
            context,
            "street_view",
            PREF_KEY_ROUTE_RESULT_DETAIL_STREET_VIEW_SHOWN,
            true
        )
    }

    /**
     * switchMapMode passes passableRouteIndexOfPriority as the request code, so the dialog result
     * can be matched to that index.
     */
    private fun showPassableRouteSelectDialog(fragment: BaseFragment, requestCode: Int) {
        val dialog = PassableRouteSelectDialogFragment.newInstance()
        fragment.showDialogFragment(dialog, requestCode)

    }

    /**
     * Always replaces the previous summary with a fresh one, then feeds each result's total time,
     * distance and toll into update; an empty list leaves a new summary that was never updated.
     */
    fun cacheAdvantageSummaryData(resultDataList: ArrayList<RouteResultData>) {
        advantageSummaryData = AdvantageSummaryData()

        resultDataList.forEach { resultData ->
            advantageSummaryData?.update(resultData.totalTime, resultData.totalDistance, resultData.totalToll)
        }
    }

    fun cacheRouteResultLayout(context: Context) {
        routeResultLayout = RouteResultFragmentBinding.inflate(LayoutInflater.from(context)).root
    }

    /**
     * Rebuilds the list from scratch. For non-Pro members a result is dropped when its depth2
     * exceeds the smallest depth2 of results with the same priority. For example, depths 0, 1 and
     * 2 in one priority keep only depth 0, and ties at the minimum are all kept. Pro members keep
     * every result.
     */
    fun cacheRouteResultPageList(
        context: Context,
        parameter: RouteSearchParameter,
        resultDataList: ArrayList<RouteResultData>
    ) {
        routeResultPageList = arrayListOf()

        resultDataList.forEachIndexed rDList@{ index, routeResultData ->
            // 無料会員の場合、選択されたところより上のデプスにあたるルートは表示しない
            if (!MemberUtils.isTruckPro(context)) {
                // The selected index is the current index, so the minimum is taken over the
                // current result's own priority group.
                val minDepthInSelectedPriority = calculateLowestDepthInSelected(resultDataList, index)

                if (routeResultData.identifier.depth2 > minDepthInSelectedPriority) {
                    return@rDList // 次の要素へ
                }

            }

            // loadAdvantageSummaryData builds the shared summary on the first page if none is
            // cached, and hands the same instance to the later pages.
            routeResultPageList?.add(
                RouteResultPage(
                    context = context,
                    routeSearchParameter = parameter,
                    priority = routeResultData.priority,
                    routeResultData = routeResultData,
                    advantageSummaryData = loadAdvantageSummaryData(resultDataList)
                )
            )

        }
    }

    /**
     * Filters to entries whose priority equals the one at selectedIndex and returns their smallest
     * depth2. That entry is always in the filtered list, so minBy has at least one element, but an
     * out-of-range index throws. For example, depths 3, 1 and 2 give 1.
     */
    fun calculateLowestDepthInSelected(
        routeResultDataList: List<RouteResultData>,
        selectedIndex: Int
    ) = routeResultDataList.filter {
        // selectedIndexで選択のプライオリティのRouteResultDataを抽出する
        it.identifier.priority == routeResultDataList[selectedIndex].identifier.priority
    }.minBy {
        // 一番小さいデプスを取る
        it.identifier.depth2
    }.identifier.depth2

    /**
     * Returns only the number; createUnitByDistance supplies the unit with the same 1000
     * threshold. For example, 850 gives "850", 12345 passes 12.345f to the kilometre format, and
     * 150999 gives "150" because integer division truncates.
     */
    fun createDistance(context: Context, distance: Int): String = when {
        distance < 1000 -> distance.toString()
        distance < 100000 -> context.getString(R.string.route_result_distance_format_kilo_meter_no_unit, distance / 1000.0f)
        else -> (distance / 1000).toString()
    }

    /**
     * Uses the same thresholds as createDistance but adds the unit. Only the 1000–99999 range
     * shows a fraction, with the precision set by the string resource.
     */
    fun createDistanceAndUnit(context: Context, distance: Int): String = when {
        distance < 1000 -> context.getString(R.string.route_result_distance_format_meter, distance)
        distance < 100000 -> context.getString(R.string.route_result_distance_format_kilo_meter_float, distance / 1000.0f)
        else -> context.getString(R.string.route_result_distance_format_kilo_meter_int, distance / 1000)
    }

    /**
     * A fare of -1 means no fare and yields an empty string. Any other value is grouped with the
     * default locale's number format before it goes into the fare format; for example, 1500
     * becomes "1,500" where commas group digits.
     */
    fun createFareString(context: Context, fare: Int): String = NumberFormat.getNumberInstance()
        .let { if (fare == -1) "" else context.getString(R.string.route_result_fare_format, it.format(fare.toLong())) }

    /**
     * Time is in minutes, so 125 gives hour 2 and minute 5 and uses the over-hour format. Zero, or
     * any value below one minute, is shown as 1 minute.
     */
    fun createTimeString(context: Context, time: Int): String {
        val hour = time / 60
        val minute = time % 60
        return when {
            hour > 0 -> context.getString(R.string.route_result_time_format_over_hour, hour, minute)
            minute > 0 -> context.getString(R.string.route_result_time_format_minute, minute)
            else -> context.getString(R.string.route_result_time_format_minute, 1)
        }
    }

    /**
     * Whole hours, truncated; the remaining minutes come from createTimeStringMinute.
     */
    fun createTimeStringHour(time: Int) = (time / 60).toString()

    /**
     * Minutes past the hour, with any value below 1 shown as "1" to match createTimeString. An
     * exact hour such as 60 gives "0".
     */
    fun createTimeStringMinute(time: Int) = (if (time >= 1) (time % 60) else 1).toString()

    /**
     * Both times use the same colon-separated format before being inserted into the time-table
     * string.
     */
    fun createTimeTableString(context: Context, startTime: Date, goalTime: Date): String {
        val formatString = DateUtils.DateFormat.TIME_SPLIT_COLON
        return context.getString(
            R.string.route_result_time_format_time_table,
            DateUtils.formatDate(startTime, formatString),
            DateUtils.formatDate(goalTime, formatString)
        )
    }

    /**
     * Builds one line per toll entry with its name and formatted charge, and puts no newline after
     * the entry equal to the last element. An empty list returns an empty string, and a charge of
     * -1 shows no fare.
     */
    fun createTollInfoString(context: Context, tollDetailDataList: List<TollDetailData>): String {
        val builder = StringBuilder()
        val lastIndex = tollDetailDataList.size - 1
        // 有料路情報の表示
        tollDetailDataList.forEach {
            builder.append(
                context.getString(
                    R.string.route_result_toll_fare_format,
                    it.name,
                    createFareString(context, it.charge)
                )
            )
            if (it != tollDetailDataList[lastIndex]) {
                builder.append("\n")
            }
        }

        return builder.toString()
    }

    /**
     * The threshold matches createDistance and createDistanceAndUnit, so the number and its unit
     * stay consistent.
     */
    fun createUnitByDistance(context: Context, distance: Int): String = if (distance < 1000) {
        context.getString(R.string.route_result_route_info_total_distance_unit_meter)
    } else {
        context.getString(R.string.route_result_route_info_total_distance_unit_kilometer)
    }


    /**
     * After this, the next load* call rebuilds from whatever arguments it is given.
     */
    fun flushRouteResultCache() {
        routeResultLayout = null
        routeResultPageList = null
        advantageSummaryData = null
    }

    /**
     * Returns the first identifier whose priority equals priority.value. It returns null when the
     * result, the priority or the identifier list is null, or when nothing matches.
     */
    fun getRouteSearchIdentifierByPriority(
        routeSearchResult: RouteSearchResult?,
        priority: NTCarRouteSearchParam.NTCarRouteSearchPriority?
    )
            : NTRouteSummary.RouteSearchIdentifier? {
        if (routeSearchResult == null) {
            return null
        }
        if (priority == null) {
            return null
        }
        if (routeSearchResult.routeSearchIdentifiers == null) {
            return null
        }

        routeSearchResult.routeSearchIdentifiers!!.forEach {

            if (it.priority == priority.value) {
                return it
            }
        }
        return null
    }

    /**
     * True only when the charge list exists and at least one charge is above zero; a null list
     * gives false.
     */
    fun isTollRoute(result: NTNvRouteResult): Boolean = result.chargeDetailList?.any { it.charge > 0 } ?: false

    /**
     * The view's layoutParams must be MarginLayoutParams or the cast throws. Only the bottom
     * margin changes.
     */
    fun layoutBottomMargin(v: View, bottomMargin: Int) {
        val layoutParams = v.layoutParams
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.setMargins(
            marginLayoutParams.leftMargin,
            marginLayoutParams.topMargin,
            marginLayoutParams.rightMargin,
            bottomMargin
        )
        // Assigning the params back makes the view request a new layout, so the changed margin
        // takes effect.
        v.layoutParams = layoutParams
    }

    /**
     * Returns the cached instance unchanged until flushRouteResultCache; once cached,
     * resultDataList is ignored.
     */
    fun loadAdvantageSummaryData(resultDataList: ArrayList<RouteResultData>): AdvantageSummaryData {
        if (advantageSummaryData == null) {
            cacheAdvantageSummaryData(resultDataList)
        }

        return advantageSummaryData!!
    }

    /**
     * Inflates once and then returns the same view to every caller; context is used only on the
     * first call.
     */
    fun loadRouteResultLayout(context: Context): View {
        if (routeResultLayout == null) {
            cacheRouteResultLayout(context)
        }

        return routeResultLayout!!
    }

    /**
     * When a list is cached, it is returned without looking at parameter or resultDataList, so a
     * new search needs a flush first.
     */
    fun loadRouteResultPageList(
        context: Context,
        parameter: RouteSearchParameter,
        resultDataList: ArrayList<RouteResultData>
    ): ArrayList<RouteResultPage> {
        if (routeResultPageList == null) {
            cacheRouteResultPageList(context, parameter, resultDataList)
        }

        return routeResultPageList!!
    }

    /**
     * Parses "items" on the Default dispatcher, where each item is an array whose element 0 is the
     * key and elements 1–4 are the plan fields. Rows with fewer than five elements are skipped,
     * and a later duplicate key overwrites an earlier one. The callback runs on that background
     * thread, so callers touching views must switch to the main thread.
     */
    fun parseFareTableResult(
        result: JSONObject,
        onPostExecute: (
            Map<String, EtcDiscountPlanValue>
        ) -> Unit
    ) {
        CoroutineScope(Dispatchers.Default).launch {
            val etcDiscountPlanMap = mutableMapOf<String, EtcDiscountPlanValue>()

            try {
                val itemArray = result.getJSONArray("items")
                val arrayLength = itemArray.length()
                for (i in 0 until arrayLength) {
                    val fareObject = itemArray.getJSONArray(i)

                    if (fareObject.length() >= 5) {
                        val key = fareObject.getString(0)
                        val etcPlanValue = EtcDiscountPlanValue(
                            planName = fareObject.getString(1),
                            dayCondition = fareObject.getString(2),
                            timeCondition = fareObject.getString(3),
                            noticeText = fareObject.getString(4)
                        )
                        etcDiscountPlanMap[key] = etcPlanValue
                    }
                }
            } catch (e: JSONException) {
                // 解析できた分だけを返す
            }

            onPostExecute(etcDiscountPlanMap)
        }
    }

    /**
     * In debug builds a toast shows the screen type and IDs, even for an empty list. The manager
     * is called only when there is at least one ID.
     */
    fun sendImpLogForRoadLinkedAd(
        activity: FragmentActivity,
        adIdList: List<String>,
        screenType: RoadLinkedAdScreenType
    ) {
        if (BuildConfig.DEBUG) {
            CoroutineScope(Dispatchers.Main).launch {
                Toast.makeText(activity, "${screenType.name}\n広告ID: $adIdList", Toast.LENGTH_LONG).show()
            }
        }

        if (adIdList.isEmpty()) {
            return
        }

        RoadLinkedAdManager.sendImpLog(
            context = activity,
            adIdList = adIdList
        )
    }

    /**
     * Collects IDs from flagged entries without duplicates, keeping first-seen order, and sends
     * one impression log plus one analytics event per ID. For example, A(["x","y"],true),
     * B(["y","z"],true) and C(["w"],false) give ["x","y","z"].
     */
    fun sendRoadLinkedAdImpIfNeed(
        activity: FragmentActivity,
        screenType: RoadLinkedAdScreenType
    ) {
        if (shouldSendRoadLinkedAdImpLog) {

            val adIdList = mutableListOf<String>()
            roadLinkedAdMap.values.filter { it.second }.forEach { roadLinkedAdPair ->
                roadLinkedAdPair.first.forEach { adId ->
                    if (!adIdList.contains(adId)) {
                        adIdList.add(adId)
                    }
                }
            }

            if (adIdList.isNotEmpty()) {
                sendImpLogForRoadLinkedAd(
                    activity = activity,
                    adIdList = adIdList,
                    screenType = screenType
                )

                adIdList.forEach {
                    TruckAnalytics.AdvertisingAnalytics.instance.trackRoadLinkedAdImpMap(it)
                }
            }
            // Flags are cleared even when nothing was sent. Only the values of existing keys are
            // replaced, so the key set is unchanged.
            roadLinkedAdMap.keys.forEach {
                roadLinkedAdMap[it]?.let { pair ->
                    roadLinkedAdMap[it] = pair.first to false
                }
            }
        }
    }

    /**
     * Runs a 100 ms fade-in. Because fillAfter is false, the view's own alpha and visibility apply
     * once the animation ends. The target is returned for chaining.
     */
    fun startFadeIn(target: View): View {
        val fadeIn = AlphaAnimation(0f, 1f).also {
            it.duration = 100
            it.fillAfter = false
        }
        target.startAnimation(fadeIn)

        return target
    }

    /**
     * Because fillAfter is false, the view shows again at its own alpha after 100 ms unless the
     * caller hides it.
     */
    fun startFadeOut(target: View): View {
        val fadeIn = AlphaAnimation(1f, 0f).also {
            it.duration = 100
            it.fillAfter = false
        }
        target.startAnimation(fadeIn)

        return target
    }

    /**
     * Type 0 opens the route checker if road alerts exist, and type 1 opens the disaster checker
     * if disaster alerts exist. Otherwise a toast is shown and onFailed runs. Other types, or no
     * MapRouteHelper, do nothing, and onFailed is not called in those cases.
     */
    fun switchCheckerMode(
        fragment: BaseFragment,
        identifier: RouteSearchResultIdentifier,
        checkerSwitchType: Int,
        onFailed: () -> Unit
    ) {
        val mapActivity = fragment.mapActivity
        val context = fragment.context

        MapRouteHelper.find(mapActivity as FragmentActivity)?.let { routeHelper ->

            when (checkerSwitchType) {
                // ルートチェッカー
                0 -> {
                    if (routeHelper.isExistRoadAlert(identifier.identifier)) {
                        mapActivity.routeActionHandler.showRouteChecker(identifier)
                    } else {
                        Toast.makeText(
                            context,
                            R.string.disaster_prevention_switch_checker_no_data_message,
                            Toast.LENGTH_SHORT
                        ).show()
                        onFailed.invoke()
                    }
                }
                // 防災チェッカー
                1 -> {
                    if (routeHelper.isExistDisasterAlert(identifier)) {
                        mapActivity.routeActionHandler.showDisasterPreventionCheckerFragment(identifier)
                    } else {
                        // The no-data toast is skipped when showOfflineErrorIfNeeded returns true,
                        // but onFailed still runs.
                        if (!OfflineUtils.showOfflineErrorIfNeeded(fragment.mapActivity as? MapActivity)) {
                            Toast.makeText(
                                context,
                                R.string.route_checker_switch_checker_no_data_message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        onFailed.invoke()
                    }
                }
            }
        }
    }

    /**
     * Tab 0 is the passable route, tab 1 returns to the detail page, and tab 2 opens a checker
     * chosen from the road and disaster alerts.
     */
    @Suppress("CyclomaticComplexMethod")
    fun switchMapMode(
        fragment: BaseFragment,
        identifier: RouteSearchResultIdentifier,
        passableRouteIndexOfPriority: Int,
        mapModeTabIndex: Int
    ) {
        val mapActivity = fragment.mapActivity
        val context = fragment.context
        when (mapModeTabIndex) {
            // 通れるルート
            0 -> {
                // The return value is ignored, so the flow continues even when an offline error is
                // shown.
                OfflineUtils.showOfflineErrorIfNeeded(mapActivity as? MapActivity)

                // With short-term routes enabled, the dialog lets the user choose the term.
                // Otherwise Pro members get the NORMAL term directly, with -1 passed in place of
                // an index.
                if (StartupWebManager.isShortTermRouteEnabled()) {
                    showPassableRouteSelectDialog(fragment, passableRouteIndexOfPriority)
                } else {
                    if (MemberUtils.isTruckPro(context)) {
                        mapActivity?.routeActionHandler?.showPassableRoute(
                            identifier,
                            -1,
                            PassableRouteTermType.NORMAL
                        )
                    } else {
                        mapActivity?.actionHandler?.showIntroductionDialog(
                            induction = InductionType.MAP_PASSABLE_ROUTE,
                            map = null
                        )

                        // Non-Pro members only see the introduction, so the tab is set back to the
                        // calling fragment's own tab: 1 for the result and 2 for the checker.
                        MapFragmentHelper.find(fragment.activity)?.let { helper ->
                            when (fragment) {
                                is RouteResultFragment -> helper.setMapModeTabIndex(1)
                                is RouteCheckerFragment -> helper.setMapModeTabIndex(2)
                                // 他に対する処理を追加する場合はwhenで処理を追加
                            }
                        }
                    }
                    // Logged only when short-term routes are disabled, for both Pro and non-Pro
                    // members.
                    TruckAnalytics.RouteResultAnalytics.instance.logPassableRoute(true)
                }
            }
            // 詳細
            1 -> {
                mapActivity?.actionHandler?.backPage(RouteResultFragment::class.java)
            }
            // ルートチェッカー
            2 -> {
                val fragmentActivity = mapActivity as FragmentActivity
                // A non-empty road-alert list lets checkerDisplayMode decide. Otherwise the
                // disaster checker opens if it has data; if not, a toast is shown and the tab
                // buttons are reset.
                MapRouteHelper.find(fragmentActivity)?.let { helper ->
                    if ((helper.getRoadAlertGpInfoList(identifier)?.size
                            ?: 0) > 0
                    ) {
                        when (checkerDisplayMode) {
                            RouteResultCheckerDisplayMode.ROUTE_CHECKER ->
                                mapActivity.routeActionHandler.showRouteChecker(identifier)
                            RouteResultCheckerDisplayMode.DISASTER_PREVENTION_CHECKER -> {
                                if (helper.isExistDisasterAlert(identifier)) {
                                    mapActivity.routeActionHandler.showDisasterPreventionCheckerFragment(
                                        identifier
                                    )
                                } else {
                                    mapActivity.routeActionHandler.showRouteChecker(identifier)
                                }
                            }
                        }
                    } else {
                        if (helper.isExistDisasterAlert(identifier)) {
                            mapActivity.routeActionHandler.showDisasterPreventionCheckerFragment(
                                identifier
                            )
                        } else {
                            Toast.makeText(context, R.string.route_checker_no_alert_point, Toast.LENGTH_SHORT).show()
                            MapFragmentHelper.find(fragmentActivity)?.resetMapModeTabButton()
                        }
                    }
                }
                // Logged on every tab-2 tap, even if no helper was found.
                TruckAnalytics.RouteResultAnalytics.instance.logRoadAlertRouteChecker()
            }
        }
    }

    /**
     * An ordinal label appears only for EXPRESS or FREE with useSummaryData and an index of 1 to
     * 3. For example, EXPRESS with index 2 fills the second-route format with EXPRESS's label. A
     * priority not listed gets a null background.
     */
    fun updatePriorityView(
        context: Context,
        priorityView: TextView,
        priority: RouteSearchPriority,
        passableIndexOfPriority: Int,
        useSummaryData: Boolean
    ) {
        priorityView.text = when {
            (priority == RouteSearchPriority.EXPRESS || priority == RouteSearchPriority.FREE) && useSummaryData ->
                when (passableIndexOfPriority) {
                    1 -> context.getString(R.string.route_result_first_route)
                        .let { String.format(it, priority.getLabel(context)) }
                    2 -> context.getString(R.string.route_result_second_route)
                        .let { String.format(it, priority.getLabel(context)) }
                    3 -> context.getString(R.string.route_result_third_route)
                        .let { String.format(it, priority.getLabel(context)) }
                    else -> priority.getLabel(context)
                }
            else -> priority.getLabel(context)
        }
        priorityView.background = when (priority) {
            RouteSearchPriority.DEFAULT -> ContextCompat.getDrawable(context, R.color.point_blue)
            RouteSearchPriority.EXPRESS -> ContextCompat.getDrawable(context, R.color.point_light_blue)
            RouteSearchPriority.FREE -> ContextCompat.getDrawable(context, R.color.point_green)
            RouteSearchPriority.FREE_MAIN_ROAD -> ContextCompat.getDrawable(context, R.color.point_orange)
            else -> null
        }

    }

    /**
     * Same -1 rule as the other createFareString, but returns only the grouped number without the
     * fare format.
     */
    fun createFareString(fare: Int): String = NumberFormat.getNumberInstance()
        .let { if (fare == -1) "" else it.format(fare.toLong()) }

    /**
     * For labels not tied to a priority; it always uses the other-route background colour.
     */
    fun updatePriorityView(
        context: Context,
        priorityView: TextView,
        label: String
    ) {
        priorityView.text = label
        priorityView.background = ContextCompat.getDrawable(context, R.color.other_route_priority_background)
    }
}
