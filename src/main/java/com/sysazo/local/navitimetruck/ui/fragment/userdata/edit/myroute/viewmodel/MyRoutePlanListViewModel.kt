/*
 * Backs a three-tab screen of route plan templates, dated schedules and route logs, and handles
 * applying a plan to the route and deleting plans. On first display onInit marks every tab as
 * loading, fetches logs at once and asks the sync service for plan data. The broadcast receiver
 * registered in onCreate then hears sync results and calls repositoryAccess, which fetches
 * templates and schedules in parallel, sorts schedules into expired, today and future buckets, and
 * publishes Ready states. Screen state lives in Compose MutableState fields, while one-off events
 * go out through the action flow. Delete mode builds per-key checkbox maps from the current lists;
 * item taps toggle them, and deleteTemplate or deleteSchedule reads them to pick a bulk request or
 * per-item requests.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MyRoutePlanDeleteType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogCustomLogType
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogDetailFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model.IMyRoutePlanListRepository
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.TabTitle
import com.sysazo.net.NetworkResult
import com.sysazo.util.DateUtils
import com.sysazo.util.UserDataUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

/**
 * The activity may be null; every use of it goes through a safe call, so without it the data
 * manager updates, route point setting and log detail navigation are skipped.
 */
class MyRoutePlanListViewModel(
    internal val application: Application,
    private val iMapActivity: IMapActivity?,
    internal val repository: IMyRoutePlanListRepository,
) : ViewModel(), DefaultLifecycleObserver {

    /** 編集モード切替 */
    private val canMoveEditMode = mutableStateOf(false)
    /**
     * Returns the state object itself, so callers observe it and can also write it. It is false
     * while loading or after a failed sync, and repositoryAccess leaves it true only when both the
     * template and schedule fetches succeeded.
     */
    fun getCanMoveEditMode() = canMoveEditMode

    /** オペレーションUIモード */
    private val operationUiState = mutableStateOf<OperationUiState>(OperationUiState.EditMode)

    /** 画面タブの状態管理 */
    private val tabState = mutableStateOf<TabState>(TabState.Template(UiState.Initial))
    /**
     * tabState is what the screen shows. changeTabState and onRetryButtonTapped copy one of these
     * three per-tab values into it, and later writes to a per-tab state do not reach tabState
     * until one of those methods copies it again.
     */
    private val templateTabState = mutableStateOf<TabState>(TabState.Template(UiState.Initial))
    private val scheduleTabState = mutableStateOf<TabState>(TabState.Schedule(UiState.Initial))
    internal val logTabState = mutableStateOf<TabState>(TabState.Log(UiState.Initial))
    fun getTabState() = tabState

    /** 各タブごとのデータ */
    internal val templateList = ArrayList<MyRoutePlan>()
    /**
     * These list objects are passed by reference into every Ready state, so the clear, addAll and
     * removeAll calls below change what an already-published Ready state holds without assigning a
     * new state value.
     */
    internal val scheduleList = ArrayList<MyRoutePlan>()
    internal var logList = ArrayList<ShareLogCustomLogInfo>()
    /** スケジュールデータ */
    internal var expiredPlanList: ArrayList<MyRoutePlan>? = null
    /**
     * The schedule buckets stay null until repositoryAccess finishes its first split, and each
     * fetch replaces them with new lists. A plan without a schedule time goes into none of them.
     */
    internal var featurePlanList: ArrayList<MyRoutePlan>? = null
    internal var todayPlanList: ArrayList<MyRoutePlan>? = null

    /** 画面表示モード */
    private val pageModeUiState = mutableStateOf<PageModeUiState>(PageModeUiState.Default)
    /**
     * Default is normal browsing; DeleteMode carries the checkbox maps the list renders in delete
     * mode.
     */
    fun getPageModeUiState(): MutableState<PageModeUiState> = pageModeUiState

    /** ダイアログ表示モード */
    private val showDialogUiState = mutableStateOf<ShowDialogUiState>(ShowDialogUiState.Dismiss)
    /**
     * Delete is opened only by the footer delete button while in delete mode, and Apply only by an
     * item tap in SelectMode.
     */
    fun getShowDialogUiState(): MutableState<ShowDialogUiState> = showDialogUiState

    /** 期限切れプラン選択モード */
    internal val expiredPlanSelectUiState =
        mutableStateOf<ExpiredPlanSelectUiState>(ExpiredPlanSelectUiState.UnSelect)

    /**
     * Set true by onRotateScreen and cleared by onPagerSizeChanged. While it is true, onPageSelect
     * ignores the pager's page changes, so the remembered page survives the relayout.
     */
    private var isRotatingScreen = false

    /**
     * Portrait is stored only for portrait orientation; every other orientation value, undefined
     * included, is stored as Landscape.
     */
    private val rotateUiState = mutableStateOf<RotateUiState>(RotateUiState.Init)

    /**
     * Scroll carries the page index the pager should return to after its size changes.
     */
    private val pageScrollUiState = mutableStateOf<PageScrollUiState>(PageScrollUiState.Init)
    fun getPageScrollUiState(): MutableState<PageScrollUiState> = pageScrollUiState

    fun getExpiredPlanSelectUiState(): MutableState<ExpiredPlanSelectUiState> = expiredPlanSelectUiState

    /** 一括削除選択された期限切れスケジュールPLANリスト */
    private var expiredPlanDeleteMap: Map<String, MutableState<Boolean>>? = null
    /**
     * Each map goes from a plan key to that plan's checkbox state. callDeleteMode rebuilds all
     * four, and a map stays null when its source list is null.
     */
    private var featurePlanDeleteMap: Map<String, MutableState<Boolean>>? = null
    private var todayPlanDeleteMap: Map<String, MutableState<Boolean>>? = null
    private var templatePlanDeleteMap: Map<String, MutableState<Boolean>>? = null

    /**
     * Written by onInit and onPageSelect. onRetryButtonTapped reads it to choose between
     * refetching plans and refetching logs.
     */
    private var selectedPageIndex = 0

    /**
     * Created with no replay and no buffer: an action emitted while nothing collects is dropped,
     * and with collectors emit suspends until each one has received it.
     */
    private val _event: MutableSharedFlow<Action> = MutableSharedFlow()
    val action: SharedFlow<Action>
        get() = _event

    /** 同期完了イベントを受信 */
    private val syncCompleteMsgReceiver: BroadcastReceiver =
        object : UserDataAllSyncCompleteEventReceiver() {
            /** 全ての同期完了を受信 */
            override fun onAllSyncComplete(isSuccess: Boolean) {
                // After a full successful sync, member data is reloaded and the route log flag is
                // set. From then on, the single-sync and failure callbacks below also refetch
                // instead of showing the retry state.
                iMapActivity?.dataManager?.loadMemberData()
                iMapActivity?.dataManager?.isRouteLogEnabled = true

                repositoryAccess()
            }

            /** 全ての同期失敗を受信 */
            override fun onAllSyncFailed() {
                // A failure before any full sync has set the flag, or with no activity at all,
                // shows retry on both plan tabs and a connection error. Once the flag is set, a
                // failure still refetches, so data already stored can be shown.
                if (iMapActivity?.dataManager?.isRouteLogEnabled != true) {
                    templateTabState.value = TabState.Template(UiState.Retry)
                    scheduleTabState.value = TabState.Schedule(UiState.Retry)
                    canMoveEditMode.value = false
                    sendAction(Action.ShowConnectionError)
                } else {
                    repositoryAccess()
                }
            }

            // A single sync completion refetches only after a full sync has set the flag; before
            // that, only the full sync callback loads the lists.
            override fun onSyncComplete(isSuccess: Boolean) {
                if (iMapActivity?.dataManager?.isRouteLogEnabled == true) {
                    repositoryAccess()
                }
            }

            // Same rule as onAllSyncFailed, applied to one failed sync.
            override fun onSyncFailed() {
                if (iMapActivity?.dataManager?.isRouteLogEnabled != true) {
                    templateTabState.value = TabState.Template(UiState.Retry)
                    scheduleTabState.value = TabState.Schedule(UiState.Retry)
                    canMoveEditMode.value = false
                    sendAction(Action.ShowConnectionError)
                } else {
                    repositoryAccess()
                }
            }
        }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registered as not exported, so only broadcasts sent from inside the app with this action
        // reach the receiver. Each registration here must be matched by the unregister in
        // onDestroy; Android throws if a receiver is unregistered when it is not registered.
        ContextCompat.registerReceiver(
            application.applicationContext, syncCompleteMsgReceiver,
            IntentFilter("action_my_data_event_intent"), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Pending repository requests are cancelled before the receiver is removed, so no late
        // result arrives after the screen is gone.
        repository.cancelAllRequest()
        application.applicationContext.unregisterReceiver(syncCompleteMsgReceiver)
    }

    /** 選択されているタブ変更時 */
    fun changeTabState(tabPos: Int) {
        // An index that matches no tab title leaves tabState unchanged.
        when (tabPos) {
            TabTitle.Schedule.index -> {
                tabState.value = scheduleTabState.value
            }

            TabTitle.Template.index -> {
                tabState.value = templateTabState.value
            }

            TabTitle.Log.index -> {
                tabState.value = logTabState.value
            }
        }
    }

    /** 初回GUI表示帯降るされた時(再表示を含む) */
    fun onInit(selectedPageIndex: Int, isReload: Boolean = false) {
        // The page index is stored before the early return, so a reload also updates it.
        this.selectedPageIndex = selectedPageIndex
        if (isReload) {
            // A reload only refetches templates and schedules from the repository. It sets no
            // loading states, starts no sync and does not refetch logs.
            CoroutineScope(Dispatchers.Main).launch {
                repositoryAccess()
            }
            return
        }

        // On first display every tab shows loading and editing is disabled. Logs are fetched
        // directly, while templates and schedules wait for the sync broadcast, which calls
        // repositoryAccess.
        templateTabState.value = TabState.Template(UiState.Loading)
        scheduleTabState.value = TabState.Schedule(UiState.Loading)
        logTabState.value = TabState.Log(UiState.Loading)
        canMoveEditMode.value = false

        val context = application.applicationContext
        updateLog()

        // Only the route plan data type is queued for sync, and its completion or failure comes
        // back through syncCompleteMsgReceiver.
        UserDataSynchronizedService.enqueueTypes(
            context, UserDataSearchType.MY_ROUTE_PLAN
        )
    }

    /** 画面を閉じるタップ時 */
    fun backScreen() {
        sendAction(Action.Back)
    }

    /** フッター編集ボタンタップ時 */
    fun callDeleteMode() {
        // Every plan starts unchecked, taken from the lists as they are now; a schedule bucket
        // that is still null gives a null map. associate keeps the last pair for a repeated key,
        // so plans that share a key share one checkbox state.
        templatePlanDeleteMap = templateList.associate { it.key to mutableStateOf(false) }
        expiredPlanDeleteMap = expiredPlanList?.associate { it.key to mutableStateOf(false) }
        featurePlanDeleteMap = featurePlanList?.associate { it.key to mutableStateOf(false) }
        todayPlanDeleteMap = todayPlanList?.associate { it.key to mutableStateOf(false) }

        val pageModeUiState = PageModeUiState.DeleteMode(
            templatePlanDeleteMap = templatePlanDeleteMap,
            expiredPlanDeleteMap = expiredPlanDeleteMap,
            featurePlanDeleteMap = featurePlanDeleteMap,
            todayPlanDeleteMap = todayPlanDeleteMap,
        )
        // The DeleteMode state holds these same map objects, so toggling an entry in onItemSelect
        // updates the checkboxes without replacing pageModeUiState.
        this.pageModeUiState.value = pageModeUiState
    }

    /** フッター編集ボタンキャンセルタップ時 */
    fun cancelDeleteMode() {
        // The maps are left in place but are not read in Default mode, and callDeleteMode rebuilds
        // them the next time delete mode starts.
        cancelExpiredPlanSelect()
        pageModeUiState.value = PageModeUiState.Default
    }

    /** フッター編集ボタン 削除ボタンタップ時 */
    fun onFooterDeleteButtonTap() {
        // Outside delete mode the button does nothing, so the delete dialog can only confirm a
        // selection made in delete mode.
        if (pageModeUiState.value is PageModeUiState.DeleteMode) {
            showDialogUiState.value = ShowDialogUiState.Delete
        }
    }

    /** ダイアログの閉じるボタンタップ時 */
    fun onDismissDialog() {
        showDialogUiState.value = ShowDialogUiState.Dismiss
    }

    /** 操作モードの変更時 */
    fun onChangeOperationUiState(changeState: OperationUiState) {
        operationUiState.value = changeState
    }

    /** オプメニューのPlan作成タップ時 */
    fun onCreateNewPlanButtonTapped() {
        // The event is sent before logging. Any tab other than Template, the log tab included, is
        // logged as a schedule plan.
        sendAction(Action.CreateNew)
        val planType =
            if (tabState.value is TabState.Template) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule
        TruckAnalytics.MyRoutePlanAnalytics.instance.logNewPlan(planType)
    }

    /** リトライボタンタップ時 */
    fun onRetryButtonTapped() {
        // The template and schedule pages come from the same sync, so retrying either reloads
        // both. tabState is set to the selected page's loading state so the retry shows at once;
        // the log page refetches only logs, and any other index does nothing.
        if (selectedPageIndex == TabTitle.Schedule.index || selectedPageIndex == TabTitle.Template.index) {
            templateTabState.value = TabState.Template(UiState.Loading)
            scheduleTabState.value = TabState.Schedule(UiState.Loading)
            tabState.value =
                if (selectedPageIndex == TabTitle.Schedule.index) scheduleTabState.value else templateTabState.value
            canMoveEditMode.value = false
            UserDataSynchronizedService.enqueueTypes(
                application.applicationContext, UserDataSearchType.MY_ROUTE_PLAN
            )
        } else if (selectedPageIndex == TabTitle.Log.index) {
            logTabState.value = TabState.Log(UiState.Loading)
            tabState.value = logTabState.value
            updateLog()
        }
    }

    /** MyRoutePlanの適応処理 */
    fun applyMyRoutePlan(myRoutePlan: MyRoutePlan) {
        // A null conversion result sends only the failure action. Otherwise the first spot becomes
        // the start and every later spot, in order, becomes a via point: for spots [A, B, C] the
        // start is A and the vias are [B, C].
        MyRoutePlan.convertToMyRouteSpotList(myRoutePlan.routeParameter)?.let {
            val viaList = ArrayList<MasterViaPoint>()
            var fromPoint: IRoutePoint? = null
            it.forEach { spot ->
                if (it.indexOf(spot) == 0) {
                    fromPoint = spot
                } else {
                    viaList.add(MasterViaPoint(spot))
                }
            }
            // With an empty spot list there is no first spot, so the start falls back to the
            // current location and the via list is empty.
            val from = fromPoint ?: RoutePointCreator.createMyLocation(application.applicationContext)
            iMapActivity?.dataManager?.routePoint?.setRoutePoint(
                application.applicationContext, RoutePointType.START, from
            )
            iMapActivity?.dataManager?.routePoint?.setRoutePoint(
                application.applicationContext, RoutePointType.VIA_1, viaList
            )
            // Back is emitted before the success action, so the screen closes and the success
            // message follows.
            backScreen()
            sendAction(Action.ShowRoutePlanApplySuccess)
            val myPlanType =
                if (tabState.value is TabState.Template) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule
            TruckAnalytics.MyRoutePlanAnalytics.instance.logAdaptation(
                myRoutePlan.name,
                myPlanType
            )
        } ?: run {
            sendAction(Action.ShowRoutePlanApplyFailure)
        }
    }

    /** リストからPlanのアイテムをタップ時 */
    fun onItemSelect(myRoutePlan: MyRoutePlan) {
        // EditMode in Default mode opens the edit page, EditMode in delete mode toggles the tapped
        // plan's checkbox, and SelectMode asks for confirmation before applying.
        when (operationUiState.value) {
            OperationUiState.EditMode -> {
                if (pageModeUiState.value == PageModeUiState.Default) {
                    sendAction(Action.ShowEditPage(myRoutePlan))
                } else {
                    if (tabState.value is TabState.Template) {
                        templatePlanDeleteMap?.get(myRoutePlan.key)?.let {
                            it.value = !it.value
                        }
                    } else if (tabState.value is TabState.Schedule) {
                        expiredPlanDeleteMap?.get(myRoutePlan.key)?.let {
                            it.value = !it.value
                        }
                        featurePlanDeleteMap?.get(myRoutePlan.key)?.let {
                            it.value = !it.value
                        }
                        todayPlanDeleteMap?.get(myRoutePlan.key)?.let {
                            it.value = !it.value
                        }
                    }
                    // Run after every toggle so the expired plans' select-all state follows the
                    // item checkboxes.
                    expiredPlanCheckBoxStatus()
                }
            }

            OperationUiState.SelectMode -> {
                showDialogUiState.value = ShowDialogUiState.Apply(myRoutePlan)
            }
        }
    }

    /** リストからLogのアイテムをタップ時 */
    fun onLogItemTapped(info: ShareLogCustomLogInfo){
        // A log without a parent opens as a custom log; one with a parent opens as a read log.
        val logType =
            if (info.parent == null) ShareLogCustomLogType.CUSTOM else ShareLogCustomLogType.READ
        iMapActivity?.truckLogActionHandler?.showLogDetail(
            info.logKey,
            logType,
            ShareLogDetailFragment.EntryPoint.MY_ROUTE_PLAN
        )
    }

    /** 期限切れプランの全選択or全解除タップ時  */
    fun onCheckSelectExpiredPlan(date: Date) {
        // Toggles every expired plan at once, based on the current select-all state. The date kept
        // in Select is what deleteSchedule later passes to the date-based bulk delete, and only
        // the selecting direction is logged.
        val keys = expiredPlanList?.map {
            it.key
        }

        when (expiredPlanSelectUiState.value) {
            ExpiredPlanSelectUiState.UnSelect -> {
                expiredPlanSelectUiState.value = ExpiredPlanSelectUiState.Select(date)
                keys?.forEach {
                    expiredPlanDeleteMap?.get(it)?.value = true
                }
                TruckAnalytics.MyRoutePlanAnalytics.instance.logSelectExpired()
            }

            is ExpiredPlanSelectUiState.Select -> {
                expiredPlanSelectUiState.value = ExpiredPlanSelectUiState.UnSelect
                keys?.forEach {
                    expiredPlanDeleteMap?.get(it)?.value = false
                }
            }
        }
    }

    /** オペレーションモードダイアログの決定ボタンタップ時 */
    fun deleteMyRoutePlan() {
        /** 選択モードによって削除対象分別 */
        if (tabState.value is TabState.Template) {
            deleteTemplate()
        } else {
            deleteSchedule()
        }
    }

    /** 初回・選択・非選択時に呼び出し */
    fun expiredPlanCheckBoxStatus() {
        // With no expired plans, whether the list is null or empty, the select-all state is left
        // untouched. If any expired key is unchecked the state becomes UnSelect. Otherwise it
        // becomes Select with today's date at 00:00:00; Calendar months count from zero, hence the
        // minus one. A key with no map entry is not counted as unchecked.
        if ((expiredPlanList?.size ?: 0) > 0) {
            //期限切れで1つでも非選択になったらステータス切り替え
            val expiredList = expiredPlanList?.map { it.key }
            val unSelectExpiredList = ArrayList<String>()
            expiredList?.forEach {
                if (expiredPlanDeleteMap?.get(it)?.value == false) {
                    unSelectExpiredList.add(it)
                }
            }
            if (unSelectExpiredList.isNotEmpty()) {
                cancelExpiredPlanSelect()
            } else {
                expiredPlanSelectUiState.value = ExpiredPlanSelectUiState.Select(
                    selectedDate = Calendar.getInstance().apply {
                        set(
                            DateUtils.currentYear(),
                            DateUtils.currentMonth() - 1,
                            DateUtils.currentDayOfMonth(),
                            0,
                            0,
                            0
                        )
                    }.time
                )
            }
        }
    }

    /** リクエスト処理呼び出し ここからRepository経由で通信処理が処理される */
    private fun repositoryAccess() {
        // The template and schedule fetches run in parallel, and both finish before the schedule
        // split below. A tab whose fetch succeeded then gets the Ready state at the end of this
        // block, and edit mode is enabled only when both fetches succeeded.
        viewModelScope.launch {
            //Log以外の処理(テンプレート・スケッショール)
            val (isTemplateFetched, isScheduleFetched) = listOf(
                async {
                    // テンプレート一覧の取得
                    val result = runCatching { repository.requestMyRoutePlanTemplate() }
                    // The list is cleared before the result is checked, so after a failure it
                    // stays empty, and so do Ready states that still share it.
                    templateList.clear()
                    if (result.isSuccess) {
                        val resultTemplateList = result.getOrThrow()
                        if (resultTemplateList?.isNotEmpty() == true) {
                            templateList.addAll(resultTemplateList)
                            // Both branches publish the same Ready state, so an empty result still
                            // shows the tab with an empty template list. The schedule buckets used
                            // here come from the previous fetch, or are empty on the first one,
                            // and are replaced after the split below.
                            templateTabState.value = TabState.Template(
                                UiState.Ready(
                                    templates = templateList,
                                    expiredScheduleList = expiredPlanList ?: ArrayList(),
                                    featureScheduleList = featurePlanList ?: ArrayList(),
                                    todayScheduleList = todayPlanList ?: ArrayList(),
                                    logList = logList,
                                )
                            )
                        } else {
                            templateTabState.value = TabState.Template(UiState.Ready(
                                templates = templateList,
                                expiredScheduleList = expiredPlanList ?: ArrayList(),
                                featureScheduleList = featurePlanList ?: ArrayList(),
                                todayScheduleList = todayPlanList ?: ArrayList(),
                                logList = logList,
                            ))
                        }
                        // This value is only provisional; the last line of the coroutine sets the
                        // final value from both fetch results.
                        canMoveEditMode.value = true
                    } else {
                        templateTabState.value = TabState.Template(UiState.Retry)
                    }
                    // Returned through awaitAll into the destructured pair, so the first flag is
                    // for templates and the second for schedules.
                    result.isSuccess
                },
                async {
                    // スケジュール一覧の取得
                    val result = runCatching { repository.requestMyRoutePlanSchedule() }
                    // On success this branch only fills the list. The schedule tab's Ready state
                    // is published after the list is split into buckets.
                    scheduleList.clear()
                    if (result.isSuccess) {
                        val resultScheduleList = result.getOrThrow()
                        if (resultScheduleList?.isNotEmpty() == true) {
                            scheduleList.clear()
                            scheduleList.addAll(resultScheduleList)
                        } else {
                            scheduleList.clear()
                        }
                    }else{
                        scheduleList.clear()
                        // After a failed schedule fetch the split below still runs on an empty
                        // list, so every bucket becomes empty while the tab shows retry.
                        scheduleTabState.value = TabState.Schedule(UiState.Retry)
                    }
                    result.isSuccess
                },
            ).awaitAll()

            // The buckets are filtered from a copy of the fetched schedules.
            val scheduleAccessList = ArrayList<MyRoutePlan>()
            scheduleAccessList.addAll(scheduleList)

            /** 昨日を含む過去の期限切れスケジュール */
            expiredPlanList = ArrayList(scheduleAccessList.filter {
                // A plan with no schedule time is excluded from all three buckets.
                val scheduleTime = it.scheduleTimeDate?.time ?: return@filter false
                scheduleTime <= UserDataUtils.yesterdayLastTime
            })

            /** 明日以降の未来スケジュール */
            featurePlanList = ArrayList(scheduleAccessList.filter {
                val scheduleTime = it.scheduleTimeDate?.time ?: return@filter false
                scheduleTime > UserDataUtils.todayLastTime
            })

            /** 本日の期限内スケジュール */
            todayPlanList = ArrayList(scheduleAccessList.filter {
                val scheduleTime = it.scheduleTimeDate?.time ?: return@filter false
                val yesterdayLastTime = UserDataUtils.yesterdayLastTime
                val todayLastTime = UserDataUtils.todayLastTime
                // The buckets split on two boundaries: a time equal to yesterdayLastTime is
                // expired, yesterdayLastTime + 1 up to todayLastTime inclusive is today, and
                // todayLastTime + 1 or later is future. inc() keeps yesterday's last instant out
                // of today.
                scheduleTime in (yesterdayLastTime.inc())..todayLastTime
            })
            // Only a tab whose fetch succeeded becomes Ready; a failed tab keeps its Retry state.
            // Both Ready states carry every list.
            if (isTemplateFetched) templateTabState.value = TabState.Template(
                UiState.Ready(
                    templates = templateList,
                    expiredScheduleList = expiredPlanList ?: ArrayList(),
                    featureScheduleList = featurePlanList ?: ArrayList(),
                    todayScheduleList = todayPlanList ?: ArrayList(),
                    logList = logList,
                )
            )

            if (isScheduleFetched) scheduleTabState.value = TabState.Schedule(
                UiState.Ready(
                    templates = templateList,
                    expiredScheduleList = expiredPlanList ?: ArrayList(),
                    featureScheduleList = featurePlanList ?: ArrayList(),
                    todayScheduleList = todayPlanList ?: ArrayList(),
                    logList = logList,
                )
            )
            // Editing is allowed only when both fetches succeeded; one failure disables it even
            // though the other tab is Ready.
            canMoveEditMode.value = isTemplateFetched && isScheduleFetched
        }
    }

    /** Fragmentへのイベント送信処理 */
    internal fun sendAction(action: Action) {
        // Each action is emitted in its own coroutine, so callers need not suspend while emit
        // waits for collectors.
        viewModelScope.launch {
            _event.emit(action)
        }
    }

    /** Logの更新処理 */
    private fun updateLog() {
        // A single async is started and awaited here, and no result is read from awaitAll.
        viewModelScope.launch {
            //Logの取得処理
            listOf(
                async {
                    // Saved logs, then the logs others share; a result other than Success counts as a failure.
                    val result = runCatching {
                        // Any result other than Success, null included, is turned into an
                        // exception and counted as a failed fetch. Saved logs come before shared
                        // logs in the combined list.
                        val log = repository.requestLog() as? NetworkResult.Success ?: error("log list not received")
                        log.data.savedLogList + log.data.sharedLogList
                    }
                    // Cleared before the result is checked, so a failed fetch leaves no stale logs
                    // behind.
                    logList.clear()
                    if (result.isSuccess) {
                        val resultLogList = result.getOrThrow()
                        if (resultLogList.isNotEmpty()) {
                            logList.clear()
                            logList.addAll(resultLogList)
                            // The induction action is sent only when at least one log arrived; an
                            // empty result still makes the tab Ready.
                            sendAction(Action.ShowLogRoutePPInduction)
                        }

                        logTabState.value = TabState.Log(
                            UiState.Ready(
                                templates = templateList,
                                expiredScheduleList = expiredPlanList ?: ArrayList(),
                                featureScheduleList = featurePlanList ?: ArrayList(),
                                todayScheduleList = todayPlanList ?: ArrayList(),
                                logList = logList,
                            )
                        )
                    } else {
                        // A failed log fetch shows retry on the log tab only.
                        logTabState.value = TabState.Log(UiState.Retry)
                    }
                },
            ).awaitAll()
        }
    }

    /** メモリ上のテンプレートスケジュールの削除処理  */
    private fun deleteTemplate() {
        // Nothing happens when delete mode has not built the map. When the number of checked
        // entries equals the number of templates, the delete-all request is used; otherwise only
        // the checked templates are sent. With 3 templates, 3 checked means delete all and 2
        // checked means those two.
        templatePlanDeleteMap?.let {
            val deleteMap = it.filter { mapItem ->
                mapItem.value.value
            }
            if (deleteMap.size == templateList.size) {
                //全削除
                execDeleteTemplateAll()
            } else {
                val selectPlanList = ArrayList<MyRoutePlan>()
                // The filter keeps the templates in list order.
                selectPlanList.addAll(templateList.filter { templateMap ->
                    deleteMap.containsKey(templateMap.key)
                })
                execDeleteTemplate(selectPlanList)
            }
        }
    }

    /** テンプレート個別削除処理 */
    private fun execDeleteTemplate(selectPlanList: ArrayList<MyRoutePlan>) {
        viewModelScope.launch {
            runCatching {
                // The result is the count the repository reports deleted.
                repository.deleteMyRoutePlanTemplateList(selectPlanList)
            }.onSuccess {
                // The dialog, list and mode change only when the repository reports more than 0
                // deletions. A result of 0 or an exception closes the dialog and sends the failure
                // action.
                if (it > 0) {
                    onDismissDialog()
                    sendAction(Action.ShowDeleteSuccess(it))
                    // Removes the deleted plans from the shared list, which the published Ready
                    // states also hold.
                    templateList.removeAll(selectPlanList.toSet())
                    val savedRouteCount = UserDataUtils.getSavedRouteCount(application.applicationContext)
                    TruckAnalytics.MyRoutePlanAnalytics.instance.logDelete(
                        MyRoutePlanDeleteType.Select,
                        savedRouteCount,
                        null,
                        RoutePlanType.MyRoutePlanTemplate
                    )
                    // Leaving delete mode also clears the expired plans' select-all state.
                    cancelDeleteMode()
                } else {
                    onDismissDialog()
                    sendAction(Action.ShowDeleteFailure)
                }
            }.onFailure {
                onDismissDialog()
                sendAction(Action.ShowDeleteFailure)
            }
        }
    }

    /** テンプレートの一括削除処理(全選択) */
    private fun execDeleteTemplateAll() {
        viewModelScope.launch {
            runCatching {
                repository.requestDeleteAll(true, false)
            }.onSuccess {
                // Success closes the dialog and reports the returned count, or 0 if none came
                // back. Errors, Idle and null report failure. Loading changes nothing, so the
                // dialog stays open.
                when (it) {
                    is NetworkResult.Success -> {
                        onDismissDialog()
                        sendAction(Action.ShowDeleteSuccess(it.data ?: 0))
                        templateList.clear()
                        cancelDeleteMode()
                        val savedRouteCount = UserDataUtils.getSavedRouteCount(application.applicationContext)
                        TruckAnalytics.MyRoutePlanAnalytics.instance.logDelete(
                            MyRoutePlanDeleteType.Select,
                            savedRouteCount,
                            null,
                            RoutePlanType.MyRoutePlanTemplate
                        )
                    }

                    is NetworkResult.HttpError, is NetworkResult.ContentsError, NetworkResult.Idle, null -> {
                        onDismissDialog()
                        sendAction(Action.ShowDeleteFailure)
                    }

                    NetworkResult.Loading -> { /* nothing to do */
                    }
                }
            }.onFailure {
                onDismissDialog()
                sendAction(Action.ShowDeleteFailure)
            }
        }
    }

    /** スケジュールデータの削除処理(選択削除) */
    private fun deleteSchedule() {
        // All three schedule maps are needed; if any one is null the method returns and the dialog
        // stays open. callDeleteMode builds them only once a schedule fetch has filled the
        // buckets.
        val expiredList = expiredPlanDeleteMap?.filter {
            it.value.value
        } ?: return
        val featureList = featurePlanDeleteMap?.filter {
            it.value.value
        } ?: return
        val todayList = todayPlanDeleteMap?.filter {
            it.value.value
        } ?: return

        // True when every bucket is fully checked. With 2 expired, 0 today and 1 future plans, all
        // checked, the sizes are 2, 0 and 1 on both sides and the delete-all request is used.
        val isAllDeleteSchedule = (expiredList.size == expiredPlanList?.size
                && featureList.size == featurePlanList?.size
                && todayList.size == todayPlanList?.size)
        
        //全選択チェック
        val isExpiredAllSelected = expiredList.isNotEmpty() && expiredList.size == expiredPlanList?.size

        if (isAllDeleteSchedule) {
            execDeleteScheduleAll()
        } else {
            val deleteRequestList = ArrayList<Deferred<Boolean>>()
            val deletePlanList = ArrayList<MyRoutePlan>()
            CoroutineScope(Dispatchers.Main).launch {
                // The plans whose key is checked in any bucket; this list supplies the reported
                // count and the local removal.
                val targetList = scheduleList.filter {
                    expiredList.containsKey(it.key) || featureList.containsKey(it.key) || todayList.containsKey(it.key)
                }
                val expiredDate = (expiredPlanSelectUiState.value as? ExpiredPlanSelectUiState.Select)?.selectedDate
                // When every expired plan is checked and Select holds a date, the expired plans go
                // in one date-based request and the rest go per item. For 3 checked expired plans
                // and 1 checked today plan, there is one date request plus one request for the
                // single today plan, and the two run at the same time.
                if (isExpiredAllSelected && expiredDate != null) {
                    // 期限切れが全選択の場合は日付指定でまとめて削除し、残りを個別に削除
                    deleteRequestList.add(async { awaitDeleteScheduleExpiredAll(expiredDate) })
                    deletePlanList.addAll(targetList.filterNot { expiredList.containsKey(it.key) })
                } else {
                    deletePlanList.addAll(targetList)
                }
                // An empty per-item list sends no request.
                if (deletePlanList.isNotEmpty()) {
                    deleteRequestList.add(async { awaitDeleteSchedule(deletePlanList) })
                }
                // The delete succeeds only when every request returned true. With nothing checked
                // no request is made, all() on the empty list is true, and success is reported
                // with a count of 0.
                val isDeleteSuccess = deleteRequestList.awaitAll().all { it }

                // The dialog closes whether the delete succeeded or failed.
                onDismissDialog()
                if (!isDeleteSuccess) {
                    sendAction(Action.ShowDeleteFailure)
                    return@launch
                }
                // After every request succeeds, the count and the local pruning come from
                // targetList, the user's selection.
                sendAction(Action.ShowDeleteSuccess(targetList.size))
                // Each schedule list drops the removed plans locally; nothing is refetched.
                scheduleList.removeAll(targetList.toSet())
                expiredPlanList?.removeAll(targetList.toSet())
                featurePlanList?.removeAll(targetList.toSet())
                todayPlanList?.removeAll(targetList.toSet())
                cancelDeleteMode()
            }
        }
    }

    /** スケジュールデータの一括削除処理(全選択) */
    private fun execDeleteScheduleAll() {
        // Same result handling as execDeleteTemplateAll, applied to the schedule buckets.
        viewModelScope.launch {
            runCatching {
                repository.requestDeleteAll(false, true)
            }.onSuccess {
                when (it) {
                    is NetworkResult.Success -> {
                        onDismissDialog()
                        sendAction(Action.ShowDeleteSuccess(it.data ?: 0))
                        expiredPlanList?.clear()
                        featurePlanList?.clear()
                        todayPlanList?.clear()
                        cancelDeleteMode()
                        // Schedules log the route plan count, whereas templates log the saved
                        // route count.
                        val savedRouteCount = UserDataUtils.getRoutePlanCount(application.applicationContext)
                        TruckAnalytics.MyRoutePlanAnalytics.instance.logDelete(
                            MyRoutePlanDeleteType.Select,
                            savedRouteCount,
                            null,
                            RoutePlanType.MyRoutePlanSchedule
                        )
                    }

                    is NetworkResult.HttpError, is NetworkResult.ContentsError, NetworkResult.Idle, null -> {
                        onDismissDialog()
                        sendAction(Action.ShowDeleteFailure)
                    }

                    NetworkResult.Loading -> { /* nothing to do */
                    }
                }
            }.onFailure {
                onDismissDialog()
                sendAction(Action.ShowDeleteFailure)
            }
        }
    }

    /** 期限切れプランの全選択状態を解除 */
    private fun cancelExpiredPlanSelect() {
        expiredPlanSelectUiState.value = ExpiredPlanSelectUiState.UnSelect
    }

    /** 期限切れスケジュール全削除 失敗時は個別削除で対応 */
    internal fun execDeleteScheduleExpiredAll(date: Date) {
        // Starts the delete without waiting for it, and the result is discarded.
        viewModelScope.launch {
            awaitDeleteScheduleExpiredAll(date)
        }
    }

    /** 期限切れスケジュール全削除の完了を待ち、成否を返す */
    private suspend fun awaitDeleteScheduleExpiredAll(date: Date): Boolean {
        // Success and Loading give true. Errors, Idle, null or an exception fall back to deleting
        // the whole current expired list one by one, and that result is returned.
        var isSuccess = true
        runCatching {
            repository.requestDeleteOverScheduleTime(date)
        }.onSuccess {
            when (it) {
                is NetworkResult.Success -> { /* nothing to do */
                }

                is NetworkResult.HttpError, is NetworkResult.ContentsError, NetworkResult.Idle, null -> {
                    isSuccess = awaitDeleteSchedule(expiredPlanList ?: ArrayList())
                }

                NetworkResult.Loading -> { /* nothing to do */
                }
            }
        }.onFailure {
            isSuccess = awaitDeleteSchedule(expiredPlanList ?: ArrayList())
        }
        return isSuccess
    }

    /** スケジュール個別削除 */
    internal fun execDeleteSchedule(scheduleList: ArrayList<MyRoutePlan>) {
        // Starts the per-item delete without waiting for it, and the result is discarded.
        viewModelScope.launch {
            awaitDeleteSchedule(scheduleList)
        }
    }

    /** スケジュール個別削除の完了を待ち、成否を返す */
    private suspend fun awaitDeleteSchedule(scheduleList: ArrayList<MyRoutePlan>): Boolean {
        return runCatching {
            // A failed delete is reported as 0 deleted; that or an exception gives false.
            repository.deleteMyRoutePlanScheduleList(scheduleList)
        }.getOrDefault(0) > 0
    }

    /**
     * One-off events for the fragment, delivered through the action flow.
     */
    sealed class Action {
        /** 画面を戻す */
        object Back : Action()

        /** 編集画面へ遷移 */
        data class ShowEditPage(val myRoutePlan: MyRoutePlan) : Action()

        /** マイPlan適応失敗 */
        object ShowRoutePlanApplyFailure : Action()

        /** マイPlan適応成功 */
        object ShowRoutePlanApplySuccess : Action()

        /** 通信失敗ダイアログを表示 */
        object ShowConnectionError : Action()

        /**
         * Sent from the option menu's create action, just before it is logged.
         */
        object CreateNew : Action()

        /**
         * Carries the number of plans to report as deleted.
         */
        data class ShowDeleteSuccess(val count: Int) : Action()

        object ShowDeleteFailure : Action()

        /**
         * Sent when a log fetch returns logs and when the more-details button is tapped.
         */
        object ShowLogRoutePPInduction : Action()
    }

    // 画面遷移の状態管理
    sealed class OperationUiState {
        /** 編集モード */
        object EditMode : OperationUiState()

        /** 選択モード */
        object SelectMode : OperationUiState()
    }

    // 表示タブのState
    sealed class TabState {
        /**
         * Each tab state exposes its UiState under the same name, so the screen can read it
         * without checking which tab it is.
         */
        abstract val uiState: UiState

        /** テンプレートのタブState */
        data class Template(override val uiState: UiState) : TabState()

        /** スケジュールのタブState */
        data class Schedule(override val uiState: UiState) : TabState()

        data class Log(override val uiState: UiState) : TabState()
    }

    // UIの状態を管理
    sealed class UiState {
        /** 初期状態 */
        object Initial : UiState()

        /** 再試行の状態 */
        object Retry : UiState()

        /** 読み込み中のインジケータを表示状態 */
        object Loading : UiState()

        /** 準備完了の状態 */
        data class Ready(
            val templates: ArrayList<MyRoutePlan>,
            val expiredScheduleList: ArrayList<MyRoutePlan>,
            val featureScheduleList: ArrayList<MyRoutePlan>,
            val todayScheduleList: ArrayList<MyRoutePlan>,
            val logList: ArrayList<ShareLogCustomLogInfo>,
        ) : UiState()
    }

    // ダイアログの表示状態を管理
    sealed class ShowDialogUiState {
        /** 非表示状態 */
        object Dismiss : ShowDialogUiState()

        /** 削除ダイアログを表示状態 */
        object Delete : ShowDialogUiState()

        /** 選択ダイアログを表示状態 */
        data class Apply(val myRoutePlan: MyRoutePlan) : ShowDialogUiState()
    }

    // 画面表示モードの状態を管理
    sealed class PageModeUiState {
        /** デフォルトのモード */
        object Default : PageModeUiState()

        /** 一括削除モード(機能切替) */
        data class DeleteMode(
            /** 一括削除モード用の選択状態 */
            val templatePlanDeleteMap: Map<String, MutableState<Boolean>>?,
            /** 一括削除モード用の過去スケジュール選択状態 */
            val expiredPlanDeleteMap: Map<String, MutableState<Boolean>>?,
            /** 一括削除モード用の未来スケジュール選択状態 */
            val featurePlanDeleteMap: Map<String, MutableState<Boolean>>?,
            /** 一括削除モード用の今日スケジュール選択状態 */
            val todayPlanDeleteMap: Map<String, MutableState<Boolean>>?,
        ) : PageModeUiState()
    }

    // 期限切れスケジュールの選択モードを管理
    sealed class ExpiredPlanSelectUiState {
        /** 未選択状態 */
        object UnSelect : ExpiredPlanSelectUiState()

        /** 選択状態 */
        data class Select(val selectedDate: Date) : ExpiredPlanSelectUiState()
    }

    /**
     * Written by onRotateScreen.
     */
    sealed class RotateUiState {
        object Init : RotateUiState()

        object Landscape : RotateUiState()

        object Portrait : RotateUiState()
    }

    /**
     * Init until the first pager size change; after that, Scroll names the page to restore.
     */
    sealed class PageScrollUiState {
        object Init : PageScrollUiState()
        data class Scroll(val position: Int) : PageScrollUiState()
    }

    /**
     * Marks the start of a rotation, which makes onPageSelect ignore page changes until
     * onPagerSizeChanged.
     */
    fun onRotateScreen(orientation: Int) {
        isRotatingScreen = true
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rotateUiState.value = RotateUiState.Portrait
        } else {
            rotateUiState.value = RotateUiState.Landscape
        }
    }

    /**
     * Ends the rotation and asks the pager to scroll back to the page remembered before it.
     */
    fun onPagerSizeChanged() {
        isRotatingScreen = false
        pageScrollUiState.value = PageScrollUiState.Scroll(selectedPageIndex)
    }

    /**
     * Page changes during a rotation are ignored, and a null index leaves the stored page
     * unchanged.
     */
    fun onPageSelect(selectedPageIndex: Int?) {
        if (isRotatingScreen) return
        selectedPageIndex?.let {
            this.selectedPageIndex = it
        }
    }

    /**
     * Sends the same induction action that a log fetch with results sends.
     */
    fun onMoreDetailButtonTapped() {
        sendAction(Action.ShowLogRoutePPInduction)
    }
}
