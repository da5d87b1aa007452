/*
 * Shows route search results on a car screen, lets the driver pick one route and starts guidance
 * for it. onScreenCreate clears old results, applies the optional route point and prepares a
 * search; only Ok or Error results go on to run researchRoute. When results arrive,
 * onRouteResultsUpdate copies them, selects the first route and invalidates. onGetTemplate then
 * builds the route list, or a loading template while the manager has no results. Starting guidance
 * sets the startNavigation flag and pushes the navigation screen; onScreenDestroy reads that flag
 * to choose between starting guidance and clearing the route.
 */
package com.sysazo.auto.screen.route

import android.text.Spannable
import android.text.SpannableString
import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.DurationSpan
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.action.CarTemplates
import app.guidance.GuideIconInfo
import routecheck.RouteCheckResult
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.manager.map.AutoRouteSearchManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import com.sysazo.map.helper.type.RouteResultData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Keeps per-screen state: the selected index, a copy of the results, the last built ItemList, the
 * route check result and the pending-guidance flag.
 */
@Suppress("DEPRECATION")
class RouteResultScreen(
    carContext: CarContext,
    private val autoManager: AutoManager,
    private val routePoint: IRoutePoint?,
) : BaseAutoScreen(carContext, autoManager) {

    /**
     * 作成
     *
     * @param context : コンテキスト
     * @param autoManager : AutoManager
     * @param routePoint : IRoutePoint
     */
    companion object {
        /**
         * A null routePoint makes onScreenCreate skip setRoutePointsForSearch, so this screen
         * leaves the search manager's route points unchanged.
         */
        fun createScreen(
            context: CarContext,
            autoManager: AutoManager,
            routePoint: IRoutePoint?
        ): Screen {
            return RouteResultScreen(context, autoManager, routePoint)
        }
    }

    /** 現在の選択経路のインデックス */
    private var selectedIndex: Int = 0

    /** ルート結果リスト */
    private val results: ArrayList<RouteResultData> = ArrayList()

    /** ルート集リストテンプレート */
    private var list: ItemList? = null

    /** 経路状態 */
    private var routeCheckResult: RouteCheckResult = RouteCheckResult.None

    /** 案内開始 */
    private var startNavigation = false

    /** ナビゲーションアクション */
    private val navigationAction = ActionStripHelper.buildAction(
        carContext,
        GuideIconInfo(R.string.auto_start_navigation, R.drawable.auto_menu_my_spot, {
            // Runs when the navigate action in the route preview template is tapped.
            startNavigationScreenWithCheck()
        })
    )


    /**
     * 経路行の作成
     *
     * @param title : 文字列
     * @param distance : 距離
     * @param time : 時間
     * @return Row : Row
     */
    @Suppress("deprecation")
    private fun createRow(
        title: String,
        distance: String,
        time: Long
    ): Row {
        // The span covers only the first character, so the host draws the duration in its place
        // and the title follows after the dot separator.
        val spanItem = "   · $title"
        // DurationSpan takes seconds, and callers pass minutes times 60, so a requiredTime of 45
        // gives 2700 seconds.
        val durationSpan = DurationSpan.create(time)
        val routeTimeString = SpannableString(spanItem).apply {
            setSpan(
                durationSpan,
                0,   // 開始インデックス
                1,                  // 終了インデックス
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // The title carries the duration and label; the text line carries the fare and distance.
        return Row.Builder()
            .setTitle(routeTimeString)
            .addText(distance)
            .build()
    }

    /**
     * ルート更新
     *
     * @param idx : インデックス
     */
    private fun updateRoute(idx: Int) {
        // The route is selected before the overview is shown, so the map frames the newly chosen
        // route.
        autoManager.routeSearchManager?.selectRoute(idx)
        autoManager.routeSearchManager?.showOverallRoute()
    }

    /**
     * 案内開始
     */
    private fun reserveStartNavigation() {
        // Set the flag before pushing, so that onScreenDestroy starts guidance instead of
        // clearing the route when this screen goes away.
        startNavigation = true
        // Pushes the navigation screen; guidance itself starts later, in onScreenDestroy, when it
        // sees the flag.
        pushNavigationScreen()
    }

    /**
     * 案内を停止し、案内開始が可能な場合は案内を開始する
     */
    private fun researchRouteAndReopenNavigationIfPossible() {
        // Once guidance has stopped, the selected route is checked again; if it is still not
        // valid, nothing more happens.
        autoManager.routeSearchManager?.stopNavigation {
            if (isPossibleNavi()) {
                reserveStartNavigation()
            }
        }
    }

    /**
     * 案内開始
     */
    fun startNavigation() {
        // Clears the flag first, so that a later destroy does not start guidance a second time.
        runBlocking {
            startNavigation = false
            autoManager.routeSearchManager?.startNavigation()
            pushNavigationScreen()
        }
    }

    @Suppress("deprecation")
    private fun createRouteListTemplate(): Template {
        // Selecting the route that is already selected does nothing; any other index moves the map
        // route first and then records the index.
        val itemList = ItemList.Builder()
            .setOnSelectedListener { idx ->
                if (selectedIndex == idx) return@setOnSelectedListener
                updateRoute(idx)
                selectedIndex = idx
            }
            .apply {
                for (route in results) {
                    // These parameters are the same for every route, so all rows share one label
                    // whenever a log route or interchange selection is active.
                    val parameter = autoManager.routeSearchManager?.routeSearchParameter
                    val rpHashContainers = parameter?.getLogRoutePath()
                    val isFixedRoute = rpHashContainers?.isNotEmpty() ?: false
                    val isSelectInterchange =
                        autoManager.routeSearchManager?.routeSearchParameter?.isSelectInterchangeEnabled
                            ?: false
                    // Label precedence: a non-empty log route path wins, then interchange
                    // selection, then the route's own priority label.
                    val priority =
                        if (isFixedRoute) {
                            carContext.resources.getString(R.string.route_search_priority_log_route_label)
                        } else {
                            if (isSelectInterchange) {
                                carContext.resources.getString(R.string.route_search_priority_select_interchange_label)
                            } else {
                                route.priority.getLabel(carContext)
                            }
                        }
                    // An empty fare string adds no prefix; otherwise the prefix is the fare, the
                    // cost unit and a comma, placed before the distance and its unit.
                    val fare = RouteResultUtils.createFareString(route.totalToll)
                    val fareText =
                        if (fare.isEmpty()) {
                            ""
                        } else {
                            fare + carContext.resources.getString(R.string.route_result_route_info_total_cost_unit) + ", "
                        }
                    val distanceText =
                        fareText + RouteResultUtils.createDistance(
                            carContext,
                            route.totalDistance
                        ) + RouteResultUtils.createUnitByDistance(carContext, route.totalDistance)

                    // 時間
                    val time = route.requiredTime * 60L
                    addItem(
                        createRow(
                            priority,
                            distanceText.toString(),
                            time
                        )
                    )
                }
            }
            .setSelectedIndex(selectedIndex)
            .build()
        // Kept so that onScreenResume can read the selection back from the last built list.
        list = itemList
        // 選択可能アイテムをセット
        selectedIndex = itemList.selectedIndex
        // The template combines the route list, a back header, the navigate action and the map
        // action strip.
        return RoutePreviewNavigationTemplate.Builder()
            .setTitle(carContext.getString(R.string.auto_route_result_title))
            .setHeaderAction(Action.BACK)
            .setItemList(itemList)
            .setNavigateAction(navigationAction)
            .setMapActionStrip(buildActionStrip())
            .build()
    }

    /**
     * 読み込み中のテンプレート
     *
     * @return Template
     */
    @Suppress("deprecation")
    private fun createEmptyTemplate(): Template {
        // Shown while there are no results: loading spinner, back header and map strip, but no
        // list or navigate action.
        return RoutePreviewNavigationTemplate.Builder()
            .setTitle(carContext.getString(R.string.auto_route_result_title))
            .setHeaderAction(Action.BACK)
            .setLoading(true)
            .setMapActionStrip(buildActionStrip())
            .build()
    }

    /**
     * 案内開始可能か
     */
    private fun isPossibleNavi(): Boolean {
        // A missing route search manager counts as not possible.
        return (autoManager.routeSearchManager?.isRouteSelected(selectedIndex) ?: false)
    }

    /**
     * 案内開始か確認後に案内開始
     */
    private fun startNavigationScreenWithCheck() {
        // Starts a new coroutine on the main dispatcher, so the check and the screen push run on
        // the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            if (isPossibleNavi()) {
                reserveStartNavigation()
            } else {
                researchRouteAndReopenNavigationIfPossible()
            }
        }
    }

    /**
     * マップアンロード時に実行される処理
     */
    override fun onMapUnloaded() {
        super.onMapUnloaded()
        // Rebuilds the template after the map goes away.
        refreshScreen()
    }

    /**
     * マップのロード時に実行される処理
     */
    override fun onMapLoaded() {
        // Shows the search error message every time the map loads, then refreshes the template.
        super.onMapLoaded()
        // エラーメッセージを表示
        CarTemplates.showMessage(this, R.string.auto_route_result_error_search)
        refreshScreen()
    }

    /**
     * ルート結果が更新されたときに呼び出される。
     *
     * @param results : 経路結果の配列
     */
    override fun onRouteResultsUpdate(results: java.util.ArrayList<RouteResultData>) {
        // Replaces the local copy of the results, resets the selection to the first route on both
        // the map and the screen, and asks for a new template.
        super.onRouteResultsUpdate(results)

        // 経路結果を更新
        this.results.apply {
            clear()
            addAll(results)
        }
        // ルート更新
        updateRoute(0)
        selectedIndex = 0
        // 無効化
        invalidateSafely()
    }

    /**
     * ライフサイクルのホーストが作成されたときにコールされる
     *
     * @param owner : LifecycleOwner
     */
    override fun onScreenCreate(owner: LifecycleOwner) {
        // Old results are cleared before the new search so the loading template shows until fresh
        // results arrive.
        super.onScreenCreate(owner)
        // ルート結果アイテムのクリア
        autoManager.mapContext?.routeSearchManager?.clearRouteResults()

        // 経由地の設定
        routePoint?.let {
            // Sets the route points before prepareRouteSearch, which reads them to build the check
            // result.
            autoManager.routeSearchManager?.setRoutePointsForSearch(routePoint)
        }

        // 経路を探索
        routeCheckResult =
            autoManager.mapContext?.routeSearchManager?.prepareRouteSearch() ?: RouteCheckResult.None

        // 経路の状態に応じて経路検索を行う
        when (routeCheckResult) {
            // Only Ok and Error run a search. Warning and None leave the results empty, and
            // onGetTemplate then shows the loading template.
            RouteCheckResult.Ok, is RouteCheckResult.Error -> {
                // Only Ok and Error start a search; Warning and None leave the screen on the
                // loading template.
                autoManager.mapContext?.routeSearchManager?.researchRoute()
            }
            else -> {}
        }
    }

    /**
     * ライフサイクルのホーストが破棄されたときにコールされる
     *
     * @param owner : LifecycleOwner
     */
    override fun onScreenDestroy(owner: LifecycleOwner) {
        // Cleanup on leaving the screen: resets the map display mode, then starts guidance or
        // clears the route, cancels any search and hides the result items.
        super.onScreenDestroy(owner)

        // Without a map context, every cleanup step below is skipped.
        val mapContext = autoManager.mapContext ?: return
        // 地図表示モードを戻す
        MapHelper(mapContext).setMapDisplayMode(
            MapDisplayMode.DEFAULT
        )
        // 案内開始が予約されている場合は案内を開始する
        if (startNavigation) {
            startNavigation()
        } else {
            autoManager.routeSearchManager?.clearRoute()
        }
        // Runs on both branches, after the start or clear step.
        autoManager.routeSearchManager?.cancelRouteSearch2()

        // 経路結果アイテムを非表示にする
        autoManager.routeSearchManager?.removeRouteResultItem()
    }

    /**
     * ライフサイクルのホーストが再開されたときにコールされる
     *
     * @param owner : LifecycleOwner
     */
    override fun onScreenResume(owner: LifecycleOwner) {
        // Warning shows its message and only refreshes. None only refreshes. Ok and Error switch
        // the map to route result mode, show the result items and reapply the selection.
        super.onScreenResume(owner)
        when (val result = routeCheckResult) {
            is RouteCheckResult.Warning -> {
                CarTemplates.showMessage(this, result.messageId)
                refreshScreen()
            }

            RouteCheckResult.None -> {
                refreshScreen()
            }

            else -> {
                when (result) {
                    is RouteCheckResult.Error -> CarTemplates.showMessage(
                        this,
                        result.messageId
                    )

                    RouteCheckResult.Ok -> {
                    }

                    else -> {
                    }
                }

                // 経路結果画面に入ったときは、ちゃんとエリア全体を表示にする
                autoManager.mapContext?.let {
                    MapHelper(it).setMapDisplayMode(
                        MapDisplayMode.CONTENTS_ROUTE_RESULT
                    )
                }

                // 経路結果アイテムを再表示して経路を選択状態にする
                autoManager.routeSearchManager?.showRouteResultItems()
                // If no list has been built yet, the map keeps whatever route is already selected.
                list?.let {
                    selectedIndex = it.selectedIndex
                    updateRoute(selectedIndex)
                }
            }
        }
    }

    /**
     * デフォルトのテンプレートを取得
     *
     * @return テンプレート
     */
    override fun onGetTemplate(): Template {
        // 経路検索アイテムがある場合
        return if (autoManager.routeSearchManager?.hasRouteResults() == true) {
            // Checks the manager's results, not the local copy, to choose between the list and the
            // loading template.
            createRouteListTemplate()
        } else {
            createEmptyTemplate()
        }
    }

    /**
     * ナビゲーション中フラグを取得する。
     *
     * @return ナビゲーション中の場合はtrue、それ以外の場合はfalse
     */
    override fun isNavigating(): Boolean {
        // Always true, whatever the route or guidance state.
        return true
    }
}
