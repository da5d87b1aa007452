/*
 * Shows the list of route search results and connects it to the map's route search.
 * onActivityCreated starts searchRoute, which resolves via points through ArrivalPointCacheManager
 * and then asks MapRouteHelper to search. The outcome returns through the IRouteResult callbacks:
 * onCompleteRouteResult sorts and stores the routes, and showResults fills the adapter, the route
 * count, the truck name and the road-linked ads. Tapping a row goes to onSelectRouteSearchResult,
 * which opens the detailed result through the route action handler. The lifecycle methods keep
 * isRouteSearching, the ETC discount request and pending requests consistent, so that leaving the
 * screen cancels work that is still in flight.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.EtcDiscountPlanValue
import com.sysazo.consts.route.RouteSearchPriority
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager
import com.sysazo.contents.action.commonlog.AppProfileLogUtils
import com.sysazo.contents.data.gson.road.RoadLinkedAdData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.road.RoadLinkedAdDataCache
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.builder.RoadLinkedAdBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IRouteResult
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdManager
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RouteResultLoadingLayout
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.StartNavigationHelper
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.VehicleListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RouteSearchTag
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.RequestHeader
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DateUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.skydoves.balloon.BalloonAnimation
import disaster.alert.DisasterAlertRepository
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * ルート検索結果のリスト.
 */
class RouteResultListFragment : BaseFragment(), IRouteResult, RouteResultListListener,
    RouteResultRoadLinkedAdScheduleListener {
    private lateinit var loadingLayout: RouteResultLoadingLayout
    private lateinit var routeListView: RecyclerView
    private lateinit var routeCountView: TextView
    private var myTruckName: TextView? = null
    /**
     * Holds the routes sorted by priority and then depth2. onCompleteRouteResult replaces its
     * contents, and showResults, prepareRouteResultMap and onSelectRouteSearchResult all read the
     * same instance.
     */
    private val routeResultDataList: ArrayList<RouteResultData> = ArrayList()
    /**
     * Initialised in onCreate from the arguments, so onViewCreated and searchRoute rely on it
     * being set. searchRoute and updateSearchResult can replace it with a copy built for a
     * different truck.
     */
    private lateinit var routeSearchParameter: RouteSearchParameter
    private var routeResultAdapter: RouteResultListAdapter? = null
    /**
     * Stays null until the ETC discount request completes, so a route selected earlier passes null
     * to showRouteSearchResult.
     */
    private var etcDiscountPlanMap: HashMap<String, EtcDiscountPlanValue>? = null
    private var etcDiscountRequest: JsonObjectRequest? = null
    private var startNavigationHelper: StartNavigationHelper? = null
    /**
     * Guards requestEtcDiscountPlan against starting a second request. onStartRequest sets it, and
     * every completion, failure or cancel callback clears it.
     */
    private var isEtcDiscountRequesting: Boolean = false
    private var isAvoidRegulationRoadEnabled: Boolean = false
    /**
     * True between onStartRouteSearch and any of the complete, failure, error or cancel callbacks.
     * onPause reads it to decide whether a running search must be cancelled.
     */
    private var isRouteSearching: Boolean = false
    /**
     * Set to true only for the duration of the automatic selection in showResults, so manual taps
     * always pass false to showRouteSearchResult.
     */
    private var isPointSelectMapMode = false
    private var balloon: TutorialBalloon? = null
    /**
     * The route to open automatically once results arrive. It is matched by identifier first, then
     * by priority, and cleared after one use.
     */
    private var autoSelectIdentifier: RouteSearchResultIdentifier? = null
    /**
     * Set only by the first newInstance overload and not stored in the arguments. The value -1
     * means no tab was chosen, and showResults resets it to -1 after an automatic selection.
     */
    private var selectedTabIndex = -1

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun getScreenName() = TAG

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.route_result_list_fragment,
            container,
            false
        )
    }

    /**
     * Builds the views and wires the retry button, the optional tutorial balloon and the vehicle
     * switcher. routeSearchParameter must already be set by onCreate, because the adapter is built
     * with it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = this.context ?: return
        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(R.string.route_result_title)
        loadingLayout = view.findViewById(R.id.loadingLayout)
        loadingLayout.setOnRetryClickListener(object : RouteResultLoadingLayout.OnRetryClickListener {
            override fun onRetryClick() {
                // Retry reruns the whole search path, including the arrival point cache update.
                searchRoute()
            }
        })
        loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.GONE)
        routeResultAdapter = RouteResultListAdapter(context, routeSearchParameter, this, this)
        routeListView = view.findViewById(R.id.route_list_view)
        val layoutManager = RouteResultListAdapter.CustomLayoutManager(context)
        routeListView.layoutManager = layoutManager
        val date = DateUtils.parseDate(RequestHeader.getFirstActiveDate(context), DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
        // 初回利用日のみ、最初のルートにチュートリアルバルーンを表示する
        if (date != null && DateUtils.isAfterOffset(date, Calendar.DATE, -1) && DateUtils.isBeforeOffset(date, Calendar.DATE, 0)) {
            // The drawing order callback returns i unchanged, so the drawing order stays the same.
            // It serves only as a per-draw hook: when the last child is drawn and no balloon
            // exists yet, it anchors one to the view at adapter position 0.
            routeListView.setChildDrawingOrderCallback { childCount, i ->
                if (i == childCount - 1) {
                    // The null check keeps the balloon from being created more than once. If
                    // position 0 has no view holder yet, the attempt simply repeats on a later
                    // draw.
                    if (balloon == null) {
                        val holder = routeListView.findViewHolderForAdapterPosition(0)
                        if (holder != null) {
                            holder.itemView?.let { itemView ->
                                balloon = TutorialBalloon.create(
                                    context,
                                    TutorialBalloon.Builder(Shape.ROUTE_PRIORITY)
                                        .anchor(itemView, TutorialBalloon.Gravity.BOTTOM)
                                        .setAnimation(BalloonAnimation.NONE)
                                        .setOffset(60000)
                                        .done()
                                )?.setDelay(0)
                                balloon?.showIfNeeded()
                            }
                        }
                    }
                }
                i
            }
        }
        view.findViewById<View>(R.id.route_result_top_header_view).setOnClickListener {
            (mapActivity as? MapActivity)?.setDialogContent {
                // Selecting a vehicle reruns the search only when the choice actually differs. Pro
                // members are compared by userCarId against the data manager's truck. Others are
                // compared by reference against the saved sample, and their new sample index is
                // saved first.
                VehicleListDialogFragment(
                    "routeplan",
                    { index, vehicle ->
                        if (MemberUtils.isTruckPro(context)) {
                            val themeVehicle = mapActivity?.dataManager?.truck
                            if (themeVehicle == null || (vehicle as MyTruck).userCarId != themeVehicle.userCarId) {
                                mapActivity?.dataManager?.truck = vehicle as MyTruck
                                updateSearchResult()
                            }
                        } else {
                            if (vehicle !== CarRouteSearchValuesSample.loadSelectedSample(context)) {
                                CarRouteSearchValuesSample.saveSampleIndex(
                                    context,
                                    index
                                )
                                updateSearchResult()
                            }
                        }
                    },
                    { source ->
                        (mapActivity as? MapActivity)?.clearDialogContent()

                        // When the dialog closes, non-Pro members see the vehicle registration
                        // introduction, tagged with the reported source. Nothing is shown if the
                        // source is null.
                        if (!MemberUtils.isTruckPro(context)) {
                            if (source != null) {
                                mapActivity?.actionHandler?.showIntroductionDialog(InductionType.VEHICLE_REGISTER, hashMapOf("from" to source))
                            }
                        }
                    },
                )
            }
        }
        routeCountView = view.findViewById(R.id.route_count_view)
        myTruckName = view.findViewById(R.id.route_result_list_my_truck_name)
        TruckAnalytics.ListingAdsAnalytics.instance.logRouteSearch(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is non-null, so this fragment must be created through newInstance or with that
        // argument present.
        routeSearchParameter = arguments?.getSerializable(BUNDLE_KEY_SEARCH_PARAM) as RouteSearchParameter
        isAvoidRegulationRoadEnabled =
            arguments?.getBoolean(BUNDLE_KEY_AVOID_OLYMPIC_REGULATION_ROUTE) ?: false
        autoSelectIdentifier =
            arguments?.getParcelable(BUNDLE_KEY_ROUTE_AUTO_SELECT_IDENTIFIER)
        // A saved state overrides the argument value. This keeps the flag from onSaveInstanceState
        // after the fragment is recreated.
        savedInstanceState?.let {
            isAvoidRegulationRoadEnabled =
                it.getBoolean(BUNDLE_KEY_AVOID_OLYMPIC_REGULATION_ROUTE)
        }
        startNavigationHelper = StartNavigationHelper(this, routeSearchParameter)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Ad data is fetched on a background coroutine only while the shared cache is empty.
        // searchRoute does not wait for it, so the first results may be shown without ads.
        if (RoadLinkedAdDataCache.data == null) {
            CoroutineScope(Dispatchers.Default).launch {
                requestRoadLinkedAdData()
            }
        }
        searchRoute()
    }

    /**
     * Fetches road-linked ads into RoadLinkedAdDataCache for non-paid members. Failures and
     * cancels are ignored, so the cache stays null and the next onActivityCreated tries again.
     */
    private fun requestRoadLinkedAdData() {
        context ?: return
        if (MemberUtils.isPaidMember(requireContext())) {
            return
        }
        val request = GsonRequest.createGetInstance(
            context,
            RoadLinkedAdBuilder(context).buildUrl(),
            RoadLinkedAdData::class.java
        )
        request.setRequestListener(object : GsonRequest.GsonListener<RoadLinkedAdData> {
            override fun onComplete(data: RoadLinkedAdData?) {
                // Stores only the items list. A null response leaves the cache null.
                RoadLinkedAdDataCache.data = data?.items
            }

            override fun onCancel() {}

            override fun onContentsFail(value: ContentsErrorValue?) {}

            override fun onHttpFail(status: HttpErrorStatus?) {}

            override fun onStartRequest() {}
        })
        request.start(context)
    }

    private fun searchRoute() {
        // Any route already drawn on the map is deleted before anything else, even on the early
        // return paths below.
        val mapHelper = MapRouteHelper.find(activity)
        mapHelper?.deleteRoute()

        val context = this.context ?: return
        val truck = mapActivity?.dataManager?.truck
        // A Pro member without a selected truck cannot search, so the user is sent to the top
        // screen and the new-vehicle registration form, with a toast explaining why.
        if (MemberUtils.isTruckPro(context) && truck == null) {
            mapActivity?.actionHandler?.showTop()
            mapActivity?.vehicleManageActionHandler?.showVehicleSettingRegister(
                VehicleSettingRegisterMode.NEW,
                false
            )
            TruckToast.show(
                activity,
                getString(R.string.route_search_vehicle_register_alert_message),
                TruckToast.Duration.LENGTH_LONG
            )
            return
        }

        //車両が変更された場合は、ルート結果を必ず更新する
        val needsUpdateAvoidOlympic =
            MemberUtils.isTruckPro(context) && !MyTruck.equals(
                truck,
                routeSearchParameter.myTruck
            )
        //ルートマップに検索結果が存在した場合は改めて検索しない
        val hasResult =
            mapHelper?.hasRoute(routeSearchParameter.routeSearchTag) ?: false
        // Reuses the existing results without a new request when the map still holds a route for
        // this search tag, the list is not empty and the truck has not changed.
        if (hasResult && !routeResultDataList.isEmpty() && !needsUpdateAvoidOlympic) {
            showResults()
        } else {
            // The parameter is rebuilt for the new truck and written back into the arguments, so a
            // recreated fragment searches with the current truck.
            if (needsUpdateAvoidOlympic) {
                val newSearchParam =
                    createRouteSearchParameter(truck, isAvoidRegulationRoadEnabled)
                routeSearchParameter = newSearchParam
                arguments?.putSerializable(BUNDLE_KEY_SEARCH_PARAM, routeSearchParameter)
            }
            // Via points are resolved through the arrival point cache first. The map search starts
            // only from onComplete, or from onError when the app is offline.
            ArrivalPointCacheManager.getInstanceOrCreate()
                ?.update(context, routeSearchParameter.viaRoutePoint, object : ArrivalPointCacheManager.CacheListener {
                    override fun onCancel() {
                        // If the fragment's state no longer allows the layout update or hiding the
                        // list and an IllegalStateException is thrown, the failure is reported as
                        // a failed route search.
                        try {
                            loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.GONE)
                            mapActivity?.routeActionHandler?.hideRouteSearchResultList()
                        } catch (e: IllegalStateException) {
                            mapActivity?.mapEventHandler?.onFailureRouteSearch()
                        }
                    }

                    override fun onStart() {
                        AppProfileLogUtils.logRouteSearchStart(context)
                        loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.LOADING)
                    }

                    override fun onError() {
                        // In offline mode a failed cache update still lets the search run with the
                        // existing parameter. Online, it is treated as a search failure.
                        if (OfflineUtils.isOfflineMode(mapActivity as? MapActivity)) {
                            mapHelper?.searchRoute(routeSearchParameter)
                        } else {
                            loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.GONE)
                            mapActivity?.mapEventHandler?.onFailureRouteSearch()
                        }
                    }

                    override fun onComplete(responseCode: Int) {
                        showSpeedFilteredAlert(context, routeSearchParameter.isFilteredMaxSpeed)
                        mapHelper?.searchRoute(routeSearchParameter)
                    }
                })
        }
    }

    private fun showSpeedFilteredAlert(context: Context?, isMaxSpeedFiltered: Boolean) {
        if (context == null) {
            return
        }
        if (isMaxSpeedFiltered) {
            Toast.makeText(
                context,
                R.string.setting_navi_route_condition_max_speed_filtering_message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Copies the current parameter with the given truck. When the flag is set, it also enables
     * avoidance of the BUNDLE_KEY_AVOID_OLYMPIC_REGULATION_ROUTE regulation roads and passes a
     * fresh copy of the priority list to the builder.
     */
    private fun createRouteSearchParameter(
        truck: MyTruck?,
        useOlympicRegulation: Boolean
    ): RouteSearchParameter {
        val searchParamBuilder = RouteSearchParameter.Builder(routeSearchParameter)
        searchParamBuilder.setMyTruck(truck)

        if (useOlympicRegulation) {
            val routeSearchPriorityList:
                    ArrayList<NTCarRouteSearchParam.NTCarRouteSearchPriority> = arrayListOf()
            routeSearchParameter.routeSearchPriorityList.forEach {
                routeSearchPriorityList.add(it)
            }
            searchParamBuilder.setIsAvoidOlympicRegulationRouteEnabled(true)
            searchParamBuilder.setRouteSearchPriorityList(routeSearchPriorityList)
        }
        return searchParamBuilder.build(context)
    }

    /**
     * The map display mode is switched only when no tab index was supplied (-1). The layout and
     * page caches are refreshed every time.
     */
    private fun prepareRouteResultMap() {
        val context = this.context ?: return
        if (selectedTabIndex == -1) {
            MapFragmentHelper.find(activity)?.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT)
        }
        RouteResultUtils.cacheRouteResultLayout(context)
        RouteResultUtils.cacheRouteResultPageList(context, routeSearchParameter, routeResultDataList)
    }

    override fun onCompleteRouteResult(
        tag: RouteSearchTag,
        routeResultDataList: List<RouteResultData>,
    ) {
        // Results tagged for another search are ignored, so a late response from an earlier search
        // cannot overwrite this list.
        if (routeSearchParameter.routeSearchTag != tag) {
            return
        }

        // An empty result is shown as an error for every member.
        if (routeResultDataList.isEmpty()) {
            loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.CONTENTS_ERROR)
            isRouteSearching = false
            return
        }
        loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.GONE)
        isRouteSearching = false
        this.routeResultDataList.clear()
        // Sorted by priority and then by depth2. For example, two routes with the same priority
        // and depth2 values 1 and 0 end up in the order depth 0, depth 1.
        val sortedRouteResultList = routeResultDataList.sortedWith(
            compareBy(
                { it.priority },
                { it.identifier.depth2 }
            )
        )
        this.routeResultDataList.addAll(sortedRouteResultList)
        showResults()
        context?.let {
            DisasterAlertRepository(it).fetchAlertTable()
        }
    }

    /**
     * Does nothing when there are no results. Otherwise it fills the header, hands routes and ads
     * to the adapter, refreshes the map caches and runs any pending automatic selection.
     */
    private fun showResults() {
        val context = this.context ?: return
        if (routeResultDataList.isEmpty()) {
            return
        }
        routeCountView.text =
            context.getString(R.string.route_result_count_message, routeResultDataList.size)
        myTruckName?.let {
            // Falls back to the name of the sample truck when the parameter carries no truck.
            val myTruckName = routeSearchParameter.myTruck?.displayName
                ?: CarRouteSearchValuesSample.createMyTruck(context).displayName
            it.text = myTruckName
        }
        routeResultAdapter?.let { adapter ->
            RouteResultUtils.cacheAdvantageSummaryData(routeResultDataList)
            // The advantage summary is written to the cache before it is loaded back, so the
            // adapter receives data computed from this list.
            adapter.setRouteResultList(
                routeResultDataList,
                RouteResultUtils.loadAdvantageSummaryData(routeResultDataList)
            )

            // Road names are collected from every route and deduplicated, so a road shared by
            // several routes leads to one ad search entry.
            val officialNameList: List<String> = routeResultDataList.flatMap { routeResult ->
                RoadLinkedAdManager.extractOfficialRoadNameList(routeResult)
            }.distinct().toList()
            adapter.setAdInfoList(RoadLinkedAdManager.searchAdList(officialNameList))

            routeListView.let { recyclerView ->
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        AppProfileLogUtils.logRouteSearchEnd(context)
                        recyclerView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
                recyclerView.viewTreeObserver?.addOnGlobalLayoutListener(listener)
            }
            routeListView.adapter = adapter
        }

        prepareRouteResultMap()

        if (autoSelectIdentifier != null) {
            // An identifier match is preferred. When no route has the same identifier, the first
            // route with the same priority is chosen instead.
            var selectedRouteIndex =
                routeResultDataList.firstOrNull { it.identifier.identifier == autoSelectIdentifier?.identifier }
            if (selectedRouteIndex == null) {
                selectedRouteIndex =
                    routeResultDataList.firstOrNull { it.identifier.priority == autoSelectIdentifier?.priority }
            }
            selectedRouteIndex?.apply {
                // The flags are set around the selection call so that only this call runs in
                // point-select map mode. Clearing the argument keeps a recreated fragment from
                // selecting again.
                isPointSelectMapMode = true
                val index = routeResultDataList.indexOf(this)
                onSelectRouteSearchResult(index)
                autoSelectIdentifier = null
                isPointSelectMapMode = false
                selectedTabIndex = -1
                arguments?.putParcelable(
                    BUNDLE_KEY_ROUTE_AUTO_SELECT_IDENTIFIER,
                    null
                )
            }
        }
    }

    override fun onFailureRouteSearch() {
        loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.CONNECTION_ERROR)
        isRouteSearching = false
    }

    override fun onErrorRouteSearch() {
        loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.CONTENTS_ERROR)
        isRouteSearching = false
    }

    override fun onCancelRouteSearch() {
        isRouteSearching = false
    }

    override fun onStartRouteSearch() {
        loadingLayout.setLoadingState(RouteResultLoadingLayout.LoadingState.LOADING)
        isRouteSearching = true
    }

    /**
     * Dismisses the balloon and reassigns the adapter so the rows are rebound for the new
     * configuration. The layout cache is then rebuilt.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        balloon?.dismiss()
        routeListView.adapter = routeResultAdapter
        context?.let { context ->
            RouteResultUtils.cacheRouteResultLayout(context)
        }
    }

    override fun onResume() {
        super.onResume()
        requestEtcDiscountPlan()
    }

    override fun onPause() {
        // Impressions are sent before super.onPause. A search still in progress is cancelled and
        // the result list is hidden.
        sendRoadLinkedAdImpLog()

        super.onPause()
        ArrivalPointCacheManager.getInstanceOrCreate()?.cancelRequests()
        if (isRouteSearching) {
            cancelSearchRoute()
            ArrivalPointCacheManager.getInstanceOrCreate()?.cancelRequests()
            mapActivity?.routeActionHandler?.hideRouteSearchResultList()
        }
    }

    /**
     * Releases the map search, the ETC request, the result cache and the balloon before the base
     * class removes the view.
     */
    @Synchronized
    override fun onRemoveView() {
        cancelSearchRoute()
        cancelEtcDiscountRequest()
        RouteResultUtils.flushRouteResultCache()
        balloon?.dismiss()
        super.onRemoveView()
    }

    /**
     * 主要道路と連動型広告のインプレッションログを送信する.
     */
    private fun sendRoadLinkedAdImpLog() {
        activity ?: return

        val adInfoList = routeResultAdapter?.adInfoList ?: return
        // Uses the adId of the first road in each ad's condition, giving one id per displayed ad.
        val adIdList: List<String> =
            adInfoList
                .map { it.condition.roadList[0].adId }

        // The same id list is reported through three separate channels: the ad manager, the
        // impression log helper and analytics.
        RoadLinkedAdManager.sendImpLog(context, adIdList)
        RouteResultUtils.sendImpLogForRoadLinkedAd(
            requireActivity(),
            adIdList,
            RoadLinkedAdScreenType.ROUTE_RESULT_LIST
        )
        adIdList.forEach {
            TruckAnalytics.AdvertisingAnalytics.instance.trackRoadLinkedAdImpList(it)
        }
    }

    private fun cancelSearchRoute() {
        MapRouteHelper.find(activity)?.cancelSearchRoute()
    }

    private fun cancelEtcDiscountRequest() {
        etcDiscountRequest?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(
            BUNDLE_KEY_AVOID_OLYMPIC_REGULATION_ROUTE,
            isAvoidRegulationRoadEnabled
        )
        AnyBundleSink.accept(this, outState)
    }

    override fun onSelectConstructionSchedule() {
        val adapter = routeResultAdapter ?: return
        val adInfoList = adapter.adInfoList
        // Targets the position just before the trailing ad rows. For example, 10 items with 2 ads
        // scrolls to index 7.
        val index = adapter.itemCount - adInfoList.size - 1
        routeListView.smoothScrollToPosition(index)
    }

    override fun onSelectRoute(identifier: NTRouteSummary.RouteSearchIdentifier) { }

    override fun onSelectRouteSearchResult(
        index: Int,
    ) {
        if (context == null) {
            return
        }

        // Non-Pro members may open only routes whose depth2 is not deeper than the lowest
        // selectable depth. Deeper routes open the route result introduction dialog instead.
        if (!MemberUtils.isTruckPro(context)) {
            val routeData = routeResultDataList[index]
            val routeDepth = routeData.identifier.depth2
            val lowestSelectedDepth: Int =
                RouteResultUtils.calculateLowestDepthInSelected(
                    routeResultDataList,
                    index
                )
            if (routeDepth > lowestSelectedDepth) {
                val offsetBuilder = StringBuilder()
                // The dialog parameter is the priority TAG, followed by depth2 + 1 for EXPRESS or
                // FREE. For example, a FREE route with depth2 2 appends "3".
                offsetBuilder.append(routeData.priority.TAG)
                if (
                    routeData.priority == RouteSearchPriority.EXPRESS ||
                    routeData.priority == RouteSearchPriority.FREE
                ) {
                    offsetBuilder.append(routeDepth + 1)
                }
                val offsetString = offsetBuilder.toString()
                val params = hashMapOf("priority" to offsetString)
                mapActivity?.actionHandler?.showIntroductionDialog(InductionType.ROUTE_RESULT, params)
                return
            }

            // Collects each route whose depth2 equals the lowest selectable depth for its own
            // index. The tapped route's position in this reduced list becomes the index passed on.
            val routeDepthStartIndexMap: ArrayList<RouteResultData> = ArrayList()
            for (currentItem in routeResultDataList) {
                val selectedDepth: Int =
                    RouteResultUtils.calculateLowestDepthInSelected(
                        routeResultDataList,
                        routeResultDataList.indexOf(currentItem)
                    )
                if (currentItem.identifier.depth2 == selectedDepth) {
                    routeDepthStartIndexMap.add(currentItem)
                }
            }
            val selectDepthListIndex: Int = routeDepthStartIndexMap.indexOf(routeData)

            mapActivity?.routeActionHandler?.showRouteSearchResult(
                routeResultDataList,
                etcDiscountPlanMap,
                selectDepthListIndex,
                routeSearchParameter,
                isPointSelectMapMode,
                selectedTabIndex
            )
        } else {
            // Pro members pass the list index unchanged.
            mapActivity?.routeActionHandler?.showRouteSearchResult(
                routeResultDataList,
                etcDiscountPlanMap,
                index,
                routeSearchParameter,
                isPointSelectMapMode,
                selectedTabIndex
            )
        }
    }

    /**
     * Requests the ETC discount table only while none has been loaded and no request is in flight.
     * This makes calls from onResume idempotent once the map exists.
     */
    private fun requestEtcDiscountPlan() {
        if (etcDiscountPlanMap != null || isEtcDiscountRequesting) {
            return
        }
        val uri = ContentsUrl.ETC_DISCOUNT_LIST.getUriBuilder(activity).build()
        etcDiscountRequest = JsonObjectRequest.createJsonGetInstance(activity, uri.toString())
        etcDiscountRequest?.setJsonRequestListener(object : JsonObjectRequest.JsonObjectListener {
            override fun onComplete(response: JSONObject) {
                RouteResultUtils.parseFareTableResult(response) {
                    etcDiscountPlanMap = it as HashMap<String, EtcDiscountPlanValue>
                    isEtcDiscountRequesting = false
                }
            }

            override fun onStartRequest() {
                isEtcDiscountRequesting = true
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                isEtcDiscountRequesting = false
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                isEtcDiscountRequesting = false
            }

            override fun onCancel() {
                isEtcDiscountRequesting = false
            }
        })
        etcDiscountRequest?.start(activity)
    }

    /**
     * Switches the result list to a new truck: the Pro member's selected truck, or a truck built
     * from the sample. The current fragment is marked as removed and a new list is pushed with
     * isClearTop set to false.
     */
    private fun updateSearchResult() {
        val context = this.context ?: return
        val truck = if (MemberUtils.isTruckPro(context)) {
            mapActivity?.dataManager?.truck ?: return
        } else {
            CarRouteSearchValuesSample.createMyTruck(context)
        }
        setFragmentRemoved(true)
        mapActivity?.routeActionHandler?.showRouteSearchResultList(
            createRouteSearchParameter(truck, isAvoidRegulationRoadEnabled), isClearTop = false
        )
    }

    companion object {
        private const val TAG = "RouteResultListFragment"
        private const val JAPANESE_TAG = "ルート検索結果リスト画面"

        private const val BUNDLE_KEY_SEARCH_PARAM = "bundle_key_search_param"
        private const val BUNDLE_KEY_AVOID_OLYMPIC_REGULATION_ROUTE =
            "bundle_key_avoid_olympic_regulation_route"
        private const val BUNDLE_KEY_ROUTE_AUTO_SELECT_IDENTIFIER =
            "bundle_key_route_auto_select_identifier"

        /**
         * ルート検索結果のリストのインスタンスを取得.
         *
         * @param param  ルート検索のパラメーター
         * @return インスタンス
         */
        @JvmStatic
        fun newInstance(
            param: RouteSearchParameter,
            autoSelectIdentifier: RouteSearchResultIdentifier? = null,
            selectedTabIndex: Int = -1
        ) = RouteResultListFragment().apply {
            // The tab index is set directly on the new instance rather than stored in the bundle.
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_SEARCH_PARAM, param)
            args.putParcelable(BUNDLE_KEY_ROUTE_AUTO_SELECT_IDENTIFIER, autoSelectIdentifier)
            arguments = args
            this.selectedTabIndex = selectedTabIndex
        }

        @JvmStatic
        fun newInstance(
            param: RouteSearchParameter,
            isAvoidOlympicRegulationRouteEnabled: Boolean,
            autoSelectIdentifier: RouteSearchResultIdentifier? = null
        ): RouteResultListFragment = RouteResultListFragment().apply {
            // This overload also stores the avoidance flag, which onCreate reads unless a saved
            // state overrides it.
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_SEARCH_PARAM, param)
            args.putBoolean(
                BUNDLE_KEY_AVOID_OLYMPIC_REGULATION_ROUTE,
                isAvoidOlympicRegulationRouteEnabled
            )
            args.putParcelable(BUNDLE_KEY_ROUTE_AUTO_SELECT_IDENTIFIER, autoSelectIdentifier)
            arguments = args
        }

    }
}
