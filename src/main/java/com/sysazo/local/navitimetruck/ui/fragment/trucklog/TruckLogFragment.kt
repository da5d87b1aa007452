/*
 * Shows a user's truck driving logs on the map and in a bottom-sheet pager, with daily, monthly
 * and realtime views. Parsed GeoJSON results come back through onEndParse or onErrorParse and are
 * stored in userLogDetailDataMap by log key. The stored region, distance and time then drive
 * updateLayout and the loading state for whichever tab is active. The selected day and month keys,
 * the user info and the menu flag survive recreation through the saved-state bundle. Delayed UI
 * work runs as coroutines on the main thread, and onDestroy cancels them.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.consts.TruckConnectTutorialParameter
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.contents.data.gson.sharelog.ShareLogSpotInfo
import com.sysazo.contents.data.gson.trucklog.UserLogInfo
import com.sysazo.contents.data.internal.trucklog.TruckLogDetailData
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogManager
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.dialog.DailyTruckLogCalenderDialogView
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.dialog.MonthlyTruckLogListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.helper.TruckLogHelper
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.page.DetailTruckLogPage
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.viewholder.TruckLogFooterViewListener
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget.TruckLogBottomSheetBehavior
import com.sysazo.local.navitimetruck.ui.widget.BottomSheetViewPager
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.SwipeableViewPager
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DateUtils
import com.sysazo.util.FragmentLayoutUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * トラックログ画面
 */
class TruckLogFragment :
    BaseFragment(),
    IMapEvent.IGeoJsonFigure,
    TruckLogFooterViewListener,
    IMapEvent.ITruckLogEvent,
    CoroutineScope {

    companion object {
        private const val TAG = "TruckLogFragment"

        // 日本語の画面タグ
        private const val JAPANESE_TAG = "トラックログ"

        // リアルタイム更新インターバル(ms)
        const val REALTIME_REFRESH_INTERVAL = 60 * 1000

        // リアルタイム更新インターバル打ち切り(ms)
        const val REALTIME_UPDATE_ENDED_INTERVAL = 4 * 60 * 60 * 1000

        // リアルタイムlogKey
        const val LOG_KEY_REALTIME = "realtime"

        // 本日のkey
        private const val KEY_CURRENT_DATE = "key_current_date"

        // 当月のkey
        private const val KEY_CURRENT_MONTH = "key_current_month"

        // ユーザ情報のkey
        private const val KEY_USER_INFO = "key_user_info"

        // サイドメニュー表示許可のkey
        private const val KEY_IS_SHOW_MENU = "key_is_show_menu"

        // 月別選択ダイアログ
        private const val DIALOG_MONTHLY_SELECT = 100

        /**
         * isShowMenu goes into the arguments bundle, and onCreate reads it back with true as the
         * default.
         */
        fun newInstance(isShowMenu: Boolean): TruckLogFragment {
            return TruckLogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IS_SHOW_MENU, isShowMenu)
                }
            }
        }
    }

    internal val truckLogHelper: TruckLogHelper by lazy { TruckLogHelper() }

    internal var behavior: TruckLogBottomSheetBehavior<BottomSheetViewPager>? = null

    internal var logRequest: ByteArrayRequest? = null

    internal var mapHelper: MapFragmentHelper? = null

    /**
     * Pages of the bottom-sheet pager. The last page may be the realtime page, as checked in
     * showUpdateTimeViewIfNeed; onClickCalendar's date dialog finds a page's position here by its
     * pageKey.
     */
    internal var pageList: ArrayList<DetailTruckLogPage> = ArrayList()

    internal lateinit var pageAdapter: PageAdapter

    internal var pageListForTab: ArrayList<DetailTruckLogPage> = ArrayList()

    internal lateinit var pageAdapterForTab: PageAdapter

    internal var userLogInfo: UserLogInfo? = null

    /**
     * Selected day key. It stays empty until initCurrentDate fills it or onCreate restores it from
     * the saved state.
     */
    internal var currentDailyKey: String = ""

    internal var currentMonthlyKey: String = ""

    internal val selectableDateList: ArrayList<CalendarDay> = ArrayList()

    /**
     * Built once on first access, so later changes to the month list are not seen. Its positions
     * match the `which` index returned by the monthly dialog.
     */
    private val selectableMonthList: ArrayList<String> by lazy { truckLogHelper.makeSelectableMonthList() }

    /**
     * Parsed detail per log key: a day, a month or LOG_KEY_REALTIME. saveProperty only fills
     * entries that already exist, and onErrorParse removes the entry for its key.
     */
    internal var userLogDetailDataMap: LinkedHashMap<String, TruckLogDetailData> = LinkedHashMap()

    internal var isNoTruckLog: Boolean = false // ログ無しか：パース失敗扱い

    /**
     * Null until it is set, so code that reads it can tell "not decided yet" apart from true and
     * false.
     */
    internal var isLogUpdateEnded: Boolean? = null // 定期更新打ち切り状態か

    internal var isEnableRealtimeLog: Boolean = false

    internal var isExistedRealtimeCache: Boolean = false

    internal var isMonthlyTab: Boolean = false // 月別タブ選択済かどうか

    private var isShowMenu: Boolean = true

    internal var isShowRealtimeLog: Boolean = false // リアルタイム更新ボタンを表示するか

    /**
     * Null until the first realtime request. While it is null, isRealtimeRequestForce returns
     * false.
     */
    internal var realtimeRequestTime: Long? = null // リアルタイム最終リクエスト時間

    /**
     * Stays true while a balloon hide-and-show cycle is running in onConfigurationChanged, so a
     * second rotation does not start an overlapping one.
     */
    private var isUpdateTimeBalloonRedrawing: Boolean? = null

    /**
     * Starts true and becomes false after the first successful parse. Once false,
     * refreshMapConditionForGeoJsonFigureParse does nothing.
     */
    internal var isNotEndParse: Boolean = true // 解析が終わっていないか

    /**
     * 現在表示しているダイアログ
     */
    private var showingDialog: BaseDialogFragment? = null

    /**
     * ローディング表示
     */
    internal lateinit var loadingView: LoadingLayout

    internal lateinit var bottomSheetViewPager: BottomSheetViewPager

    internal lateinit var viewPagerForTab: SwipeableViewPager

    internal lateinit var tab: TabLayout

    override fun isLimitedWhileDrivingPage(): Boolean = true

    override fun isOrientationPortrait(): Boolean? {
        // Portrait is forced on every device except a 10-inch tablet.
        return !FragmentLayoutUtils.isTablet10(context)
    }

    /**
     * Used when the fragment has user info but no selectable dates. It shows an error toast and
     * returns to the app's top screen.
     */
    private fun backToAppTopForce() {
        TruckToast.show(activity, R.string.truck_log_invalid_state_message, TruckToast.Duration.LENGTH_LONG)
        mapActivity?.actionHandler?.showTop()
    }

    private fun initCurrentDate() {
        // A key restored in onCreate is kept, so recreation does not reset the user's choice.
        if (currentDailyKey.isNotEmpty()) {
            return
        }

        // Uses the first selectable day if there is one. Otherwise it uses the day before the
        // current date, because Calendar.add with -1 on DATE rolls back across month and year
        // bounds.
        currentDailyKey = if (selectableDateList.isNotEmpty()) {
            DateUtils.formatCalendarDay(selectableDateList[0])
        } else {
            val cal = Calendar.getInstance().apply {
                time = Date()
                add(Calendar.DATE, -1)
            }
            DateUtils.formatDate(cal.time, DateUtils.DateFormat.DATE)
        }
    }

    private fun initCurrentMonth() {
        if (currentMonthlyKey.isNotEmpty()) {
            return
        }
        // Current month in the DATE_MONTH format. It is only set when no month was restored.
        currentMonthlyKey = DateUtils.formatDate(Date(), DateUtils.DateFormat.DATE_MONTH)
    }

    /**
     * Removes one key's drawn log, its map cache and its detail entry, so a parse that never
     * finished leaves nothing stale. Both onViewCreated and onRemoveView call it.
     */
    private fun refreshMapConditionForGeoJsonFigureParse() {
        // 解析完了済みならスキップする
        if (!isNotEndParse) {
            return
        }

        val currentKey = if (isMonthlyTab) {
            currentDailyKey
        } else {
            currentMonthlyKey
        }
        mapHelper?.removeTruckLog(currentKey, false)
        mapHelper?.clearTruckLogCache(currentKey)
        userLogDetailDataMap.remove(currentKey)
    }

    /**
     * 最終リアルタイムリクエストから1分以上経過しているか
     */
    internal fun isRealtimeRequestForce(): Boolean {
        val now = System.currentTimeMillis()
        // If there has never been a request, now is compared with now + 60,000 and the result is
        // false. For example, a last request at T and a current time of T + 61,000 gives true.
        return (now > (realtimeRequestTime ?: now) + REALTIME_REFRESH_INTERVAL)
    }

    private fun saveProperty(logKey: String, geoJson: JsonObject, geoRegion: NTCoordinateRegion) {
        // The safe call skips unknown keys. Only entries created elsewhere receive the region and
        // the totals.
        userLogDetailDataMap[logKey]?.apply {
            this.centerLat = geoRegion.center.latitude
            this.centerLon = geoRegion.center.longitude
            this.spanLat = geoRegion.span.latitudeSpan
            this.spanLon = geoRegion.span.longitudeSpan
            // The GeoJSON object must contain "distance" and "transit_time" members with integer
            // values.
            this.distance = geoJson["distance"].asInt
            this.totalTime = geoJson["transit_time"].asInt
        }
    }

    /**
     * 日別選択ダイアログ
     * @param isShowRealtimeButton リアルタイム更新ボタンを表示させるか
     */
    private fun showDailyLogSelectDialog(isShowRealtimeButton: Boolean) {
        mapActivity?.dialogActionHandler?.showComposeDialog {
            // The dialog's picked key is turned into a pager position. The dialog is only
            // dismissed when that key matches a page, so an unknown key leaves it open.
            DailyTruckLogCalenderDialogView(
                selectableDays = selectableDateList,
                selectedKey = currentDailyKey,
                isShowRealTimeButton = isShowRealtimeButton,
                isPremiumPlus = MemberUtils.isTruckProPlus(context),
                onClickPositiveButton = { logKey ->
                    val selectedDateIndex = pageList.indexOfFirst { it.pageKey == logKey }
                    if (selectedDateIndex != -1) {
                        bottomSheetViewPager.currentItem = selectedDateIndex
                        mapActivity?.dialogActionHandler?.dismissComposeDialog()
                    }
                },
                onClickInductionButton = {
                    mapActivity?.actionHandler?.showPremiumPlusInductionDialog(
                        PremiumPlusInductionType.REALTIME_TRUCK_LOG
                    )
                },
                onDismiss = {
                    mapActivity?.dialogActionHandler?.dismissComposeDialog()
                }
            )
        }
    }

    /**
     * 月別選択ダイアログ
     */
    private fun showMonthlySelectDialog() {
        // indexOf gives -1 when the current month is not in the list, so the dialog then opens
        // without a preselected row.
        val dialog = MonthlyTruckLogListDialogFragment.newInstance(
            selectableMonthList,
            selectableMonthList.indexOf(currentMonthlyKey)
        )
        showDialogFragment(dialog, DIALOG_MONTHLY_SELECT)
    }

    internal fun showUpdateTimeViewIfNeed(updateTime: Long? = null) {
        // The update-time balloon needs every condition at once: the daily tab, the last page, a
        // realtime page key and a Pro Plus user. In every other case it is hidden.
        val isLastPage = bottomSheetViewPager.currentItem == pageList.lastIndex
        val isRealtimePage = isLastPage && getDetailPage(false)?.pageKey == LOG_KEY_REALTIME

        if (!isMonthlyTab && isRealtimePage && isShowRealtimeLog) {
            // 日別タブのリアルタイム更新のみ表示
            mapHelper?.showRealtimeUpdateTimeView(updateTime)
        } else {
            mapHelper?.hideRealtimeUpdateTimeView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // サイドメニューボタン表示設定
        isShowMenu = arguments?.getBoolean(KEY_IS_SHOW_MENU, true) ?: true

        savedInstanceState?.let {
            // The safe cast gives null if the stored value is missing or of another type.
            // onViewCreated then treats the screen as not yet loaded and starts initRequest.
            userLogInfo = it.getSerializable(KEY_USER_INFO) as? UserLogInfo
            currentDailyKey = it.getString(KEY_CURRENT_DATE, "")
            currentMonthlyKey = it.getString(KEY_CURRENT_MONTH, "")
            isShowMenu = it.getBoolean(KEY_IS_SHOW_MENU, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.truck_log_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapHelper = MapFragmentHelper.find(activity)
        // Runs before any new request, so a parse left over from an earlier view does not leave
        // its data on the map.
        refreshMapConditionForGeoJsonFigureParse()

        // リアルタイム更新ボタンを表示するかどうか
        isShowRealtimeLog = MemberUtils.isTruckProPlus(context)

        // 走行制限
        val routeHelper = MapRouteHelper.find(activity)
        // Truck logs are not shown during active, unpaused navigation. The user is sent back to
        // the top screen and the rest of the setup is skipped.
        if (routeHelper != null && routeHelper.isDuringNavigation() && !routeHelper.isPauseNavigation()) {
            TruckToast.show(
                activity,
                R.string.disable_truck_log_during_navigation,
                TruckToast.Duration.LENGTH_LONG
            )
            mapActivity?.actionHandler?.showTop()
            return
        }

        // ツールバー設定
        setToolbar(view)?.apply {
            toolbar?.title = getString(R.string.truck_log_title)
            if (isShowMenu) {
                toolbar?.inflateMenu(R.menu.menu_truck_log)
                toolbar?.setOnMenuItemClickListener {
                    return@setOnMenuItemClickListener onOptionsItemSelected(it)
                }
            }
        }

        tab = view.findViewById(R.id.truck_log_tab_layout)

        // Both keys must be set before the pager is built, because the pages are keyed by them.
        initCurrentDate()
        initCurrentMonth()

        bottomSheetViewPager = view.findViewById(R.id.truck_log_bottom_sheet_view_pager)
        viewPagerForTab = view.findViewById(R.id.truck_log_pager_for_tab)

        // ViewPagerのセットアップ
        setupViewPagerWithTab()

        // マップ設定
        mapHelper?.setMapDisplayMode(MapDisplayMode.TRUCK_LOG)
        // The map is put into truck-log mode here; onRemoveView undoes this with
        // restoreTruckLogMapConfig.
        mapHelper?.setupTruckLogMapConfig(false)

        loadingView = view.findViewById(R.id.truck_log_loading_layout)
        loadingView.apply {
            changeState(LoadingLayout.State.GONE)
            // The retry button on the loading layout repeats the whole initial request, not just
            // one tab's request.
            setOnRetryButtonClickListener { this@TruckLogFragment.initRequest() }
        }

        // ユーザセッションがnullならアクセスする
        if (userLogInfo == null) {
            // With no user info yet (first open, or nothing restored), the data is fetched and a
            // page view is logged.
            initRequest()
            TruckAnalytics.TruckLogAnalytics.pv()
            return
        }

        // User info exists but no day can be selected, so the screen cannot show anything and
        // closes itself.
        if (selectableDateList.isEmpty()) {
            backToAppTopForce()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val context = activity ?: return false
        when (item.itemId) {
            R.id.action_custom_log_manage_list -> {
                // The tutorial is shown when the first-shown flag is still set or the user is not
                // Pro. The flag is then cleared, so Pro users go straight to the list the next
                // time.
                if (FriendsManagePrefs.isShareLogFirstShown(context) || !MemberUtils.isTruckPro(context)) {
                    mapActivity?.truckConnectActionHandler?.showTruckConnectTutorialWebViewFragment(
                        context,
                        TruckConnectTutorialParameter.FromSent.TRUCK_LOG,
                        TruckConnectTutorialParameter.FunctionType.SHARE_LOG
                    )
                    FriendsManagePrefs.setShareLogFirstShown(context, false)
                } else {
                    mapActivity?.truckLogActionHandler?.showCustomLogList()
                }
                TruckAnalytics.TruckLogAnalytics.tapCustomLogManage()
            }
        }
        // Returns false even for a handled item.
        return false
    }

    override fun onEndParse(rect: NTGeoRect?, geoJson: JsonObject?, logKey: String?) {
        if (geoJson == null || rect == null || logKey == null) {
            return
        }

        val region = GeoRegionUtil.toRegion(rect)
        // The key alone decides the tab: a key equal to the current month is monthly, and any
        // other key is treated as daily or realtime.
        val isMonthly = logKey == currentMonthlyKey
        saveProperty(
            logKey,
            geoJson,
            region
        )
        isNotEndParse = false

        // Runs on the main thread because the layout and map calls change views.
        launch {
            updateLayout(isMonthly, logKey)
            changeLoadingState(isMonthly, logKey, TruckLogLoadingState.COMPLETE, null)

            // ユーザがタブ切り替えしてたら切り替え後のデータを再描画
            if (isMonthly != isMonthlyTab) {
                mapHelper?.setTruckLogVisible(logKey, false, false)

                val currentKey = if (isMonthlyTab) {
                    currentMonthlyKey
                } else {
                    currentDailyKey
                }
                mapHelper?.setTruckLogVisible(currentKey, true, false)
                updateLayout(isMonthlyTab, currentKey)
            }

            showUpdateTimeViewIfNeed(realtimeRequestTime)
        }
    }

    override fun onErrorParse(errorType: NTGeoJsonFigureErrorType?, logKey: String?) {
        userLogDetailDataMap.remove(logKey)
        // The failed key's entry is dropped and its tab shows NO_DATA. Monthly is chosen when the
        // key equals the current month.
        changeLoadingState(logKey == currentMonthlyKey, logKey, TruckLogLoadingState.NO_DATA, null)
    }

    override fun onRemoveView() {
        super.onRemoveView()

        // FragmentがAttachされていないとActivityの参照が取得できないため途中でハンドリング
        val context = activity
        // Without an attached, live activity the map cleanup is skipped, because the helpers
        // cannot be reached.
        if (context == null || context.isFinishing) {
            return
        }

        // マップ上にあるログデータ削除
        mapHelper?.hideRealtimeUpdateTimeView()
        mapHelper?.hideTruckLogAll(false)
        mapHelper?.restoreTruckLogMapConfig(false)

        // APIリクエストキャンセル
        cancelRequest()

        // ダイアログ削除
        showingDialog?.dismiss()
        showingDialog = null

        // 解析中に画面を離脱する可能性があるので画面表示の条件を削除
        refreshMapConditionForGeoJsonFigureParse()
    }

    override fun onDestroy() {
        // Cancelling the SupervisorJob stops any pending delayed work started from launch, such as
        // the balloon redraw or realtime request.
        job.cancel()
        super.onDestroy()

        if (activity != null) {
            // マップ上にあるログデータ削除
            mapHelper?.removeTruckLogAll(false)
        }
    }

    override fun onClickEstimateStayMarker(index: Int) {
        // 月間タブには存在しないためreturn
        if (isMonthlyTab) {
            return
        }

        // Posted so the work runs after the current tap is handled.
        view?.post {
            // 休息個所をタップしてるので即座に画面丸ごと上に上げる
            behavior?.scrollTo(TruckLogBottomSheetBehavior.Mode.TOP)

            // 表示中の詳細ページで該当項目までスクロールしハイライトする
            getDetailPage(false)?.run {
                scrollTo(index) // ページのスクロール処理
                // The 300 ms delay lets the page scroll finish before the item at the same index
                // is highlighted.
                view.postDelayed({ highlightItemView(index) }, 300)
            }
        }
    }

    override fun onClickDetailBackgroundView() {
        // Taps are ignored unless the fragment is resumed. The sheet only moves to its next
        // position when nested scrolling is on.
        if (!this.isResumed) return

        if (behavior?.isNestedScrollEnabled == true) {
            behavior?.scrollToNext()
        }
    }

    override fun onClickCalendar(truckLogType: TruckLogType) {
        when (truckLogType) {
            TruckLogType.DAILY -> {
                showDailyLogSelectDialog(
                    isShowRealtimeLog && isEnableRealtimeLog
                )
                TruckAnalytics.TruckLogAnalytics.selectDate()
            }
            TruckLogType.MONTHLY -> {
                showMonthlySelectDialog()
                TruckAnalytics.TruckLogAnalytics.selectMonth()
            }
            TruckLogType.REALTIME -> {
                showDailyLogSelectDialog(
                    isShowRealtimeLog && isEnableRealtimeLog
                )
                TruckAnalytics.TruckLogAnalytics.realtimeSelectDate()
            }
            else -> {}
        }
    }

    override fun onClickRealtimeUpdateTimeView() {
        launch {
            // The loading state is shown first. The 200 ms delay lets it appear before the
            // request, which is forced only when more than a minute has passed.
            changeLoadingState(false, LOG_KEY_REALTIME, TruckLogLoadingState.TRUCK_LOG_LOADING, null)
            delay(200)
            requestRealtimeTruckLog(isRealtimeRequestForce())
        }
        TruckAnalytics.TruckLogAnalytics.realtimeRefresh()
    }

    override fun onClickLogSave() {
        TruckAnalytics.TruckLogAnalytics.addToManage()

        // 保存件数の上限に達している場合は保存しない
        if (ShareLogManager(context).getSavedLogCount() >= 10) {
            TruckToast.show(
                activity,
                getString(R.string.truck_log_save_button_error_message),
                TruckToast.Duration.LENGTH_SHORT
            )
            TruckAnalytics.TruckLogAnalytics.addToManageBlocked()
            return
        }

        val spotList = ArrayList<ShareLogSpotInfo>()
        userLogDetailDataMap[currentDailyKey]?.let { data ->
            data.stayPoints.forEachIndexed { index, properties ->
                val spotName = properties?.spotName ?: properties?.addressName ?: "滞在地点"
                // stayPoints and stayLocations are paired by index. A point with no matching
                // location is skipped, and missing coordinates become 0.0.
                data.stayLocations.getOrNull(index)?.let { stayLocation ->
                    val location = NTGeoLocation(
                        stayLocation["latitude"] ?: 0.0,
                        stayLocation["longitude"] ?: 0.0
                    )
                    spotList.add(ShareLogSpotInfo(spotName, location.latitudeMillSec, location.longitudeMillSec))
                }
            }
        }
        // Opens registration even when there is no data for the current day, in which case the
        // spot list is empty.
        mapActivity?.truckLogActionHandler?.showCustomLogRegister(currentDailyKey, spotList)
    }

    override fun onClickRetryRequest(truckLogType: TruckLogType) {
        // Without user info the whole screen is loaded again. With it, only the tapped tab's data
        // is requested.
        if (userLogInfo == null) {
            initRequest()
        } else {
            when (truckLogType) {
                TruckLogType.REALTIME -> requestRealtimeTruckLog()
                TruckLogType.DAILY -> requestDailyTruckLog(currentDailyKey)
                TruckLogType.MONTHLY -> requestMonthlyTruckLog(currentMonthlyKey)
                else -> {}
            }
        }
    }

    override fun onClickStayPointItem(index: Int) {
        // 滞在地点タップ時の処理
        val data = userLogDetailDataMap[currentDailyKey] ?: return
        // Reads the list at the given index directly, so the index must be inside stayLocations.
        val stayPoint = data.stayLocations[index]
        val latitude = stayPoint["latitude"] ?: 0.0
        val longitude = stayPoint["longitude"] ?: 0.0
        // A coordinate of exactly 0.0 counts as missing, so the map is not centred on it.
        if (latitude != 0.0 && longitude != 0.0) {
            behavior?.scrollToNext()
            mapHelper?.setCenterStayPoint(NTGeoLocation(latitude, longitude))
        }
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, tag: Int, which: Int) {
        when (tag) {
            DIALOG_MONTHLY_SELECT -> {
                (dialog as? MonthlyTruckLogListDialogFragment)?.let {
                    // `which` is a position in selectableMonthList, the same list the dialog was
                    // built from.
                    currentMonthlyKey = selectableMonthList[which]
                    requestMonthlyTruckLog(currentMonthlyKey)
                }
            }
        }
    }

    override fun onShowDialogFragment(dialog: BaseDialogFragment, tag: Int) {
        // 複数ダイアログが重なって表示されないように制御
        showingDialog?.dismiss()
        showingDialog = dialog
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, tag: Int) {
        showingDialog = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (!isMonthlyTab) {
            // タブのポートレート・ランドスケープ可否で表示切替
            getDetailPage(false, currentDailyKey)?.apply {
                onConfigurationChanged()

                if (MemberUtils.isTruckProPlus(this@TruckLogFragment.context)){
                    // リアルタイム更新ログを表示中ならバルーンは削除して再描画
                    if (pageKey == LOG_KEY_REALTIME && isUpdateTimeBalloonRedrawing != true) {
                        isUpdateTimeBalloonRedrawing = true
                        launch {
                            mapHelper?.hideRealtimeUpdateTimeView()
                            delay(100)
                            mapHelper?.showRealtimeUpdateTimeView(realtimeRequestTime)
                            isUpdateTimeBalloonRedrawing = false
                        }
                    }
                }
            }
        }

        // ダイアログが表示中の場合は閉じる
        showingDialog?.dismiss()
        showingDialog = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        userLogInfo?.let {
            // The same keys are read back in onCreate. User info is stored only when it is not
            // null.
            outState.putSerializable(KEY_USER_INFO, it)
        }
        outState.putString(KEY_CURRENT_DATE, currentDailyKey)
        outState.putString(KEY_CURRENT_MONTH, currentMonthlyKey)
        outState.putBoolean(KEY_IS_SHOW_MENU, isShowMenu)

        AnyBundleSink.accept(this, outState)
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String? = JAPANESE_TAG

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job: Job = SupervisorJob()
}
