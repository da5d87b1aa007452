/*
 * Lets the user pick a point on one sub-route of the current route and search for spots along the
 * route in both directions from that point. When the view is created, the sub-route's coordinate
 * factors become map route features, start and goal markers are added, and the camera is fitted to
 * the sub-route. The search button snaps the map center to the nearest route coordinate, drops a
 * pin there and records the nearest link index; a bidirectional spot request is then sent from
 * that index. Results are ordered with the backward spots first and handed to the spot detail
 * handler, opening at the spot closest to the pin. The condition dialog's result reruns the
 * request with the stored link index, so that path does nothing until a first search has run.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.contents.data.gson.spot.BidirectionalLineSpotInfo
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.contents.url.builder.SpotListLineBidirectionalUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog.RouteSideSearchIntroductionDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog.SettingSearchConditionDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.util.RouteSideSearchUtil
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.feature.FeatureUtils
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.util.MapUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.JapanBoundary

/**
 * Requires the arguments written by newInstance, because onCreate casts each serialized argument
 * without a fallback.
 */
class RouteSideSearchFragment : BaseFragment() {

    private lateinit var mapHelper: MapFragmentHelper
    /**
     * Both helpers are looked up once from the activity and can be null, so every use goes through
     * a safe call.
     */
    private val routeHelper by lazy { MapRouteHelper.find(activity) }
    private val markerHelper by lazy { MapMarkerHelper.find(activity) }

    private var toolbarHelper: ToolbarHelper? = null
    private var request: GsonRequest<BidirectionalLineSpotInfo>? = null
    private lateinit var loadingLayout: View
    private lateinit var retryLayout: LoadingLayout

    /**
     * Stays -1 only when the fragment has no arguments at all.
     */
    private var subRouteIndex = -1
    private var startPointData: MapSpotPointData? = null
    private lateinit var startDetailData: RoutePointDetailData
    private var goalPointData: MapSpotPointData? = null
    private lateinit var goalDetailData: RoutePointDetailData
    private var routeSearchParameter: RouteSearchParameter? = null
    /**
     * Pin for the most recent search point; null until the first search, and re-added by
     * addSubRouteMarker when the view is recreated.
     */
    private var targetPointData: MapSpotPinData? = null

    /**
     * Built once by showSubRoute and reused if the view is recreated; onRemoveView removes them
     * from the map but does not clear the list.
     */
    private val features = arrayListOf<NTAbstractRoute>()
    /**
     * Replaced by the helper's result in showSubRoute; createSubRouteLocationList reads either its
     * coords or its linkCoords.
     */
    private var factors = arrayListOf<RouteSideSpotSearchCoordinateFactor>()
    /**
     * Index into the flattened linkCoords list; -1 until a search has run, and
     * onClickDialogFragment checks it before re-requesting.
     */
    private var targetLinkIndex = -1

    override fun getScreenName() = "RouteSideSearchFragment"

    override fun getJapaneseScreenName() = "ルート沿い施設検索"

    companion object {
        private const val TAG = "RouteSideSearchFragment"
        private const val BUNDLE_KEY_SUB_ROUTE_POSITION = "bundle_key_sub_route_position"
        private const val BUNDLE_KEY_SUB_ROUTE_START_POINT = "bundle_key_sub_route_start_point"
        private const val BUNDLE_KEY_SUB_ROUTE_GOAL_POINT = "bundle_key_sub_route_goal_point"
        private const val BUNDLE_KEY_ROUTE_SEARCH_PARAMETER = "bundle_key_route_search_parameter"
        private const val DIALOG_SETTING_SEARCH_CONDITION = 100
        private const val DIALOG_INTRODUCTION = 120
        /**
         * Thirty thousand metres, used for both the forward and the backward search factors.
         */
        private const val SEARCH_RANGE_METER = 30 * 1000

        @JvmStatic
        fun newInstance(
            subRoutePosition: Int,
            startPoint: RoutePointDetailData,
            goalPoint: RoutePointDetailData,
            parameter: RouteSearchParameter
        ): RouteSideSearchFragment {
            // Sub-route position, start, goal and search parameter travel in the arguments bundle
            // so that they are restored with the fragment.
            return RouteSideSearchFragment().apply {
                val bundle = Bundle().apply {
                    putInt(BUNDLE_KEY_SUB_ROUTE_POSITION, subRoutePosition)
                    putSerializable(BUNDLE_KEY_SUB_ROUTE_START_POINT, startPoint)
                    putSerializable(BUNDLE_KEY_SUB_ROUTE_GOAL_POINT, goalPoint)
                    putSerializable(BUNDLE_KEY_ROUTE_SEARCH_PARAMETER, parameter)
                }
                arguments = bundle
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Bundle.getInt returns 0 for a missing key, so the -1 fallback applies only when there
        // are no arguments.
        subRouteIndex = arguments?.getInt(BUNDLE_KEY_SUB_ROUTE_POSITION) ?: -1

        (arguments?.getSerializable(BUNDLE_KEY_SUB_ROUTE_START_POINT) as RoutePointDetailData).also { data ->
            startDetailData = data
            // The last flag is true for the start end and false for the goal end of the sub-route.
            startPointData = MapMarkerUtils.createBothEndsPointData(data, subRouteIndex, true)
        }

        (arguments?.getSerializable(BUNDLE_KEY_SUB_ROUTE_GOAL_POINT) as RoutePointDetailData).also { data ->
            goalDetailData = data
            goalPointData = MapMarkerUtils.createBothEndsPointData(data, subRouteIndex, false)
        }

        // This cast, like the two above it, requires the argument to be present.
        routeSearchParameter = arguments?.getSerializable(BUNDLE_KEY_ROUTE_SEARCH_PARAMETER) as RouteSearchParameter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.route_side_search_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup stops here if the fragment has no context or no map helper is found.
        val context = this.context ?: return
        val helper = MapFragmentHelper.find(activity) ?: return
        mapHelper = helper

        mapActivity?.actionHandler?.run {
            // ドロワーを固定状態にする
            drawerLock()
        }

        // マップモードの設定
        mapHelper.setMapDisplayMode(MapDisplayMode.ROUTE_SIDE_SEARCH)

        // toolbarの設定
        toolbarHelper = setToolbar(view)?.apply {
            setTitle(R.string.route_side_search_title)
            addBackNavigation { mapActivity?.actionHandler?.backPage() }
            toolbar?.run {
                inflateMenu(R.menu.menu_route_side_spot_search)
                // Any menu item first cancels an in-flight request, then opens the condition
                // dialog in its normal, not no-result, mode.
                setOnMenuItemClickListener {
                    request?.cancel()
                    showSettingSearchConditionDialog(false)
                    true
                }
            }
        }
        // Moves the map controls down so the toolbar does not cover them.
        mapHelper.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(context))

        // Loading画面の設定
        loadingLayout = view.findViewById<View>(R.id.route_side_search_loading_layout).also {
            it.findViewById<View>(R.id.route_side_search_loading_layout_cancel_button)
                .setOnClickListener { request?.cancel() }
            // Hidden until the request listener's onStartRequest shows it.
            it.visibility = View.GONE
        }
        retryLayout = view.findViewById<LoadingLayout>(R.id.route_side_search_retry_layout).also {
            it.changeState(LoadingLayout.State.GONE)
        }

        // 検索ボタンの設定
        view.findViewById<View>(R.id.route_side_search_button)
            .setOnClickListener { searchRouteSide(false) }

        // Order matters: showSubRoute fills factors, and showOverRollSubRoute returns early while
        // factors is still empty.
        addSubRouteMarker()
        showSubRoute()
        showOverRollSubRoute()
        showIntroductionDialogIfNeeds()
    }

    /**
     * Removes the route features and markers, cancels any pending request and unlocks the drawer
     * that onViewCreated locked.
     */
    override fun onRemoveView() {
        super.onRemoveView()

        // 地図上の要素を削除
        routeHelper?.removeRouteFeature(features)
        removeSubRouteMarker()

        // リクエストのキャンセル
        request?.cancel()

        mapActivity?.actionHandler?.run {
            // ドロワーの固定状態を解除
            drawerUnLock()
        }
    }

    /**
     * Point markers are added with false and the search pin with true.
     */
    private fun addSubRouteMarker() {
        startPointData?.let { markerHelper?.addSpotPointMarker(it, false) }
        goalPointData?.let { markerHelper?.addSpotPointMarker(it, false) }
        targetPointData?.let { markerHelper?.addSpotPinMarker(it, true) }
    }

    private fun removeSubRouteMarker() {
        startPointData?.let { markerHelper?.removeSpotPointMarker(it) }
        goalPointData?.let { markerHelper?.removeSpotPointMarker(it) }
        targetPointData?.let { markerHelper?.removeSpotPinMarker(it) }
    }

    /**
     * Turns each coordinate factor of the chosen sub-route into one route feature; the list is
     * only rebuilt while it is empty.
     */
    private fun showSubRoute() {
        val context = this.context ?: return
        if (routeHelper?.hasRoute() == false) return

        if (features.isEmpty()) {
            val route = routeHelper?.getCurrentRouteInfo()?.searchResult?.nvRouteResult?.theRoute?.getSubRoute(subRouteIndex)

            if (route != null) {
                // If the route helper is null, the previous factors are kept.
                factors = routeHelper?.createRouteSideSpotCoordinateFactors(route) ?: factors

                for (factor in factors) {
                    val locations = arrayListOf<NTGeoLocation>()
                    for (coord in factor.coords) {
                        locations.add(JapanBoundary.createLocation(coord.lat, coord.lon))
                    }
                    // Highway factors get a highway-styled route feature.
                    val highway = (factor.roadType == RouteSideSpotSearchCoordinateFactor.RoadType.highway)
                    val feature = FeatureUtils.createRouteFeature(context, locations, highway)
                    features.add(feature)
                }
            }
        }

        routeHelper?.addRouteFeatures(features)
    }

    /**
     * Fits the camera to the bounding region of every sub-route coordinate, with top padding for
     * the toolbar and bottom padding for the footer button.
     */
    private fun showOverRollSubRoute() {
        val context = this.context ?: return
        if (routeHelper?.hasRoute() == false) return
        // An empty list here means showSubRoute produced no factors.
        if (createSubRouteLocationList(false).isEmpty()) return

        // The camera is set flat and north-up at the first sub-route coordinate.
        val pinOption = MapPosition.builder()
            .tilt(0f)
            .location(createSubRouteLocationList(false).first())
            .direction(0f)
            .build()

        val markerPadding = MapUtils.createMarkerPadding(context)
        val paddingRect = MapPadding(
            0f,
            ToolbarHelper.getToolbarHeight(context).toFloat(),
            0f,
            context.resources.getDimension(R.dimen.footer_button_size)
        )
        val cameraOption = RegionOption.builder()
            .tilt(0f)
            .padding(paddingRect)
            .markerPadding(markerPadding)
            .cameraPosition(pinOption)
            .build()

        val region = GeoRegionUtil.createRegion(createSubRouteLocationList(false))
        mapHelper.setRegion(region, cameraOption, false)
    }

    /**
     * Flattens every factor's coordinates in factor order; with two factors of three and two
     * points the result holds five locations. isLinkPoint chooses linkCoords instead of coords.
     */
    private fun createSubRouteLocationList(isLinkPoint: Boolean): ArrayList<NTGeoLocation> {
        val coords = arrayListOf<NTGeoLocation>()
        if (factors.isEmpty()) return coords

        for (factor in factors) {
            val factorCoords = if (isLinkPoint) factor.linkCoords else factor.coords
            for (coord in factorCoords) {
                coords.add(JapanBoundary.createLocation(coord.lat, coord.lon))
            }
        }
        return coords
    }

    /**
     * Uses the current map center as the search origin, so the result depends on where the user
     * has panned.
     */
    private fun searchRouteSide(isResearch: Boolean) {
        // 検索地点の設定
        val lat = mapHelper.mapCenterLocation.latitudeMillSec
        val lon = mapHelper.mapCenterLocation.longitudeMillSec
        val location = NTGeoLocation(lat, lon)
        // Snaps the center to the nearest drawn route coordinate so the pin always sits on the
        // sub-route.
        val targetLocation = NTLocationUtil.calcNearestLocation(location, createSubRouteLocationList(false))
        // The previous pin is removed before the new one is added, leaving only one pin on the
        // map.
        targetPointData?.let { markerHelper?.removeSpotPinMarker(it) }
        targetPointData = MapSpotPinData(targetLocation, R.drawable.map_spot_route_side_search_pin, null)
        targetPointData?.let { markerHelper?.addSpotPinMarker(it, true) }

        // linkIndexの特定
        targetLinkIndex = NTLocationUtil.findNearestLocationIndex(location, createSubRouteLocationList(true))

        // リクエストの準備
        request(isResearch, targetLinkIndex)
    }

    /**
     * Builds and starts the POST spot search; isResearch selects category-based conditions instead
     * of the tag-based first search.
     */
    private fun request(isResearch: Boolean, searchIndex: Int) {
        val context = this.context ?: return
        val result = routeHelper?.getCurrentRouteInfo()?.searchResult ?: return
        val theRoute = result.nvRouteResult?.theRoute ?: return
        // The sub-route is fetched again from the route helper rather than taken from factors.
        val route = theRoute.getSubRoute(subRouteIndex) ?: return

        // 検索座標を作成
        val searchFrontFactors = RouteSideSearchUtil.createRouteSideSearchFactors(route, searchIndex, true, SEARCH_RANGE_METER)
        val searchBackFactors = RouteSideSearchUtil.createRouteSideSearchFactors(route, searchIndex, false, SEARCH_RANGE_METER)

        // 検索条件を取得
        val conditions = RouteSideSearchUtil.loadSearchConditions(context, isResearch).filter { it.isEnable }

        // urlbuilderにパラメータを設定
        val spotListUrlBuilder = SpotListLineBidirectionalUrlBuilder(context, searchFrontFactors, searchBackFactors).apply {
            setAdd("realtime_status.detail.ticket_sales.opening_hours.partnership")
            // Categories of all conditions are joined with dots; conditions with categories [a, b]
            // and [c] give "a.b.c".
            if (isResearch) {
                val categoryString = conditions.joinToString(".") {
                    it.type.categoryList.joinToString(".")
                }
                setCategory(categoryString)
            } else {
                // The first search sends a fixed tag plus the dot-joined tags of the enabled
                // conditions as filters.
                setTag("000050")
                val tagString = conditions.joinToString(".") {
                    it.type.tag
                }
                setFilterTags(tagString)
            }
        }

        // リクエストを生成
        request = GsonRequest.createPostInstance(context, spotListUrlBuilder.buildUrl(), BidirectionalLineSpotInfo::class.java)?.also {
            it.setPostData(spotListUrlBuilder.getQueryParams())
        }
        // Every terminal callback sets request back to null, so a later request?.cancel() does
        // nothing.
        request?.setRequestListener(object : GsonRequest.GsonListener<BidirectionalLineSpotInfo> {
            override fun onStartRequest() {
                loadingLayout.visibility = View.VISIBLE
                retryLayout.changeState(LoadingLayout.State.GONE)
            }

            override fun onCancel() {
                loadingLayout.visibility = View.GONE
                retryLayout.changeState(LoadingLayout.State.GONE)
                request = null
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                loadingLayout.visibility = View.GONE
                // Only an HTTP failure shows the retry state; a contents failure just hides the
                // loading view.
                retryLayout.changeState(LoadingLayout.State.CONNECTION_ERROR)
                request = null
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                loadingLayout.visibility = View.GONE
                retryLayout.changeState(LoadingLayout.State.GONE)
                request = null
            }

            override fun onComplete(info: BidirectionalLineSpotInfo?) {
                loadingLayout.visibility = View.GONE
                retryLayout.changeState(LoadingLayout.State.GONE)

                // 後方のスポットは逆順にして先頭に並べる
                val spots = arrayListOf<Spot>().apply {
                    info?.result?.backward?.items?.reversed()?.forEach { add(it) }
                    info?.result?.forward?.items?.forEach { add(it) }
                }
                // With no usable spot, the first search opens the condition dialog in no-result
                // mode, while a repeat search shows a toast.
                if (spots.isEmpty() || (calcFirstShowIndex(spots) == -1)) {
                    if (!isResearch) {
                        showSettingSearchConditionDialog(true)
                    } else {
                        TruckToast.show(activity, R.string.route_side_search_no_spot_error, TruckToast.Duration.LENGTH_SHORT)
                    }
                } else {
                    showResultRouteSideSpotList(spots, calcFirstShowIndex(spots))
                }
                request = null
            }
        })
        request?.start(context)

        // リトライボタンの設定
        setupOnRetryButtonClickEvent(isResearch)
    }

    /**
     * Linear scan for the spot closest to the pin, with -1.0 meaning no distance yet; on equal
     * distances the earlier spot wins. Returns -1 if the list is empty or there is no pin.
     */
    private fun calcFirstShowIndex(spots: ArrayList<Spot>): Int {
        if (spots.isEmpty()) return -1
        val targetPoint = targetPointData?.location ?: return -1
        var index = -1
        var distance = -1.0
        for (spot in spots) {
            if ((distance == -1.0) ||
                (distance > NTLocationUtil.getDistance(spot.coord.lon, spot.coord.lat, targetPoint.longitudeMillSec, targetPoint.latitudeMillSec))
            ) {
                distance = NTLocationUtil.getDistance(spot.coord.lon, spot.coord.lat, targetPoint.longitudeMillSec, targetPoint.latitudeMillSec)
                // indexOf returns the position of the first element equal to this spot.
                index = spots.indexOf(spot)
            }
        }
        return index
    }

    /**
     * A retry calls searchRouteSide again, so it re-reads the map center and moves the pin.
     */
    private fun setupOnRetryButtonClickEvent(isResearch: Boolean) {
        retryLayout.setOnRetryButtonClickListener {
            searchRouteSide(isResearch)
        }
    }

    /**
     * isNoResult is true only when a first search returned nothing usable.
     */
    private fun showSettingSearchConditionDialog(isNoResult: Boolean) {
        val dialog = SettingSearchConditionDialogFragment.newInstance(isNoResult)
        showDialogFragment(dialog, DIALOG_SETTING_SEARCH_CONDITION)
    }

    /**
     * The flag is cleared right after showing the dialog, so it appears only once.
     */
    private fun showIntroductionDialogIfNeeds() {
        val context = this.context ?: return
        if (RouteSideSearchUtil.shouldShowRouteSideSearchIntroductionDialog(context)) {
            showDialogFragment(RouteSideSearchIntroductionDialogFragment.newInstance(), DIALOG_INTRODUCTION)
            RouteSideSearchUtil.setShouldShowRouteSideSearchIntroductionDialog(context, false)
        }
    }

    /**
     * Opens the spot detail list at position, passing along the sub-route and the route context;
     * otherwise shows the no-spot toast.
     */
    private fun showResultRouteSideSpotList(spots: ArrayList<Spot>, position: Int) {
        if (spots.isNotEmpty() && position >= 0) {
            mapActivity?.spotActionHandler?.showDetail(
                spots,
                position,
                subRouteIndex,
                startDetailData,
                goalDetailData,
                routeSearchParameter,
                null,
                true
            )
        } else {
            TruckToast.show(activity, R.string.route_side_search_no_spot_error, TruckToast.Duration.LENGTH_SHORT)
        }
    }

    /**
     * For the condition dialog, result 500 shows a warning toast and reshows the same dialog
     * instance; result 1000 reruns the category search at the stored link index, but only after a
     * search has set it.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        when (requestCode) {
            DIALOG_SETTING_SEARCH_CONDITION -> {
                if (resultCode == 500) {
                    // 注意のトースト表示と、ダイアログ再表示
                    TruckToast.show(activity, R.string.route_side_search_setting_search_all_conditions_disable, TruckToast.Duration.LENGTH_SHORT)
                    showDialogFragment(dialog as SettingSearchConditionDialogFragment, DIALOG_SETTING_SEARCH_CONDITION)
                } else if (resultCode == 1000) {
                    if (targetLinkIndex >= 0) request(true, targetLinkIndex)
                }
            }
        }
    }
}
