/*
 * Lets the user pick the getting-on, via-junction and getting-off interchanges on the map and then
 * writes them into the current route plan or a my-route-plan edit. The flow starts in
 * onViewCreated, which saves the map camera, downloads or reuses the cached interchange list, and
 * thins it into three coordinate lists for low zoom levels. Marker callouts, the header and the
 * free-word search fill three selection slots kept in the companion object. Once both the
 * getting-on and getting-off slots are set, searchRoute runs a trial route. The IRouteResult
 * callbacks then show its time and maximum toll in the Compose header. The register button copies
 * the slots into the route points, and onRemoveView puts the saved camera state back.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.marker.MarkerIcon
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.routesearch.route.NTRouteSummary
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.route.EtcDiscountPlanValue
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.gson.spot.InterchangePoint
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.builder.InterchangeListUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.IRouteResult
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.route.result.dialog.EtcDiscountListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RouteResultLoadingLayout
import com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view.InterChangeSelectMapHeader
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.helper.type.ContentsMargin
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RouteSearchTag
import com.sysazo.map.marker.widget.SelectInterchangePointMarker
import com.sysazo.navi.NaviConfig
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DeviceInfo
import com.sysazo.util.TextLayoutUtils
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier

import route.settings.RouteSettings

import org.json.JSONObject

import app.databinding.InterchangeSelectMapFragmentBinding

/**
 * Receives map taps, camera changes and interchange-marker clicks through IMapEvent, route search
 * results through IRouteResult, and back presses through OnBackPressedListener.
 */
class InterchangeSelectMapFragment : BaseFragment(), IMapEvent.ISimpleEvent, IMapEvent.IMapStatus,
        IMapEvent.IInterchangeMarkerEvent, IRouteResult, OnBackPressedListener {
    private var options: SpotSearchOptions? = null
    private var mapHelper: MapFragmentHelper? = null
    private lateinit var binding: InterchangeSelectMapFragmentBinding
    /**
     * Latitude and longitude in the integer units of NTGeoLocation, filled from latitudeMillSec in
     * restoreInterchangePointDataWith. The value 0 is treated as "no location given", so the map
     * falls back to the last known position.
     */
    private var lat = 0
    private var lon = 0
    /**
     * isSearched, searchType and searchedIcId carry a free-word search result into this screen.
     * initInterchangePointMap uses them to pre-select that interchange, and resetSearchedValues
     * clears them.
     */
    private var isSearched = false
    private var searchType: InterchangeSettingType? = null
    private var searchedIcId: String? = null
    /**
     * The zoom the map had before this screen opened. onViewCreated overwrites it, and
     * onRemoveView restores it.
     */
    private var restoreZoom: Float? = -1F
    /**
     * The zoom seen at the last camera change, so onPositionChanged can ignore pans that leave the
     * zoom unchanged.
     */
    private var lastZoom: Float? = -1F
    private var loadingLayout: RouteResultLoadingLayout? = null
    /**
     * Holds the current loading state so that setupLoadingLayout can apply it again when a
     * rotation swaps in a different loading view.
     */
    private var loadingState = mutableStateOf(RouteResultLoadingLayout.LoadingState.GONE)
    /**
     * The top padding of the map controls before this screen changed it, handed back to the map in
     * onRemoveView.
     */
    var toolbarInitSpace = 0
    /**
     * firstIc and lastIc are the interchanges already on the route, passed in through the two-IC
     * newInstance. setIcData uses them to seed the getting-on and getting-off slots, and
     * onBackPressed uses them to tell whether anything changed.
     */
    private var firstIc: RoutePointDetailData? = null
    private var lastIc: RoutePointDetailData? = null

    /** IC点データ */
    private var interchangePointListData = ArrayList<InterchangePointData>()

    /** キャッシュされた有料道路割引情報 */
    internal var etcDiscountPlanMap: Map<String, EtcDiscountPlanValue>? = null

    /** 有料道路割引のリクエスト */
    private var etcDiscountRequest: JsonObjectRequest? = null

    /** リクエスト中かどうか */
    internal var isEtcDiscountRequesting = false

    /** 路線結果データ */
    private var routeResultData: RouteResultData? = null

    /**
     * The zoom band whose markers are drawn now, so updateInterchangePoint redraws only when the
     * band changes or a redraw is forced.
     */
    private var currentDisplayZoomLevel: DisplayLevelForICMarker? = null

    /** 表示用のIC点 */
    var lowZoomInterchangeList: List<Coordinate>? = null
    /** 表示用のIC点 */
    var midZoomInterchangeList: List<Coordinate>? = null
    /** 表示用のIC点 */
    var highZoomInterchangeList: List<Coordinate>? = null

    /** ルート検索パラメータ */
    var routeSearchParameter: RouteSearchParameter? = null

    /** ルート検索中かどうか */
    private var isRouteSearching = false

    /** マーカー管理 */
    private var mapMarkerHelper: MapMarkerHelper? = null

    /** マップの北アップ状態 */
    private var isMapNorthUp = false

    /** マップのトラッキングモード */
    private var isMapTracking = false

    /**
     * The interchange-list download. searchInterchangeList refuses to start a second one while
     * this request is still running.
     */
    private var request: StringRequest? = null

    /**
     * Compose state read by the header: total time and maximum toll of the trial route, the
     * search-error row, and the zoom-in guide. Setting any of them recomposes the header.
     */
    private val totalTime = mutableStateOf("")
    private val maxTolls = mutableStateOf("")
    private val isShowSearchErrorView = mutableStateOf(false)
    private val isShowingZoomInGuideView = mutableStateOf(false)

    /**
     * The retry button of the loading view restarts the interchange-list download. That download
     * reuses the cache when it holds points.
     */
    private var onClickRetryLoadingListener: RouteResultLoadingLayout.OnRetryClickListener = object: RouteResultLoadingLayout.OnRetryClickListener {
        override fun onRetryClick() {
            searchInterchangeList()
        }
    }

    /**
     * zoomValue is used as an exclusive upper bound in updateInterchangePoint, and thinValue is
     * the Douglas-Peucker tolerance in coordinate degrees. For example, zoom 1.5 selects LOW
     * (tolerance 0.1), zoom 2.5 selects MIDDLE (0.05), and zoom 5 selects HIGH (0.01). The default
     * 6.5 reaches the FULL_DISPLAY branch, which draws every interchange unthinned.
     */
    private enum class DisplayLevelForICMarker (
        val zoomValue: Float,
        val thinValue: Double
    ) {
        FULL_DISPLAY(zoomValue = 4f, thinValue = 0.0),
        HIGH_LEVEL(zoomValue = 6f, thinValue = 0.01),
        MIDDLE_LEVEL(zoomValue = 3f, thinValue = 0.05),
        LOW_LEVEL(zoomValue = 2f, thinValue = 0.1)
    }
    
    /**
     * Called from the header's delete button. It clears one slot, removes that slot's marker, and
     * cancels and clears any trial route.
     */
    internal fun onClickDeleteHeaderItem(type: InterchangeSettingType) {
        when (type) {
            InterchangeSettingType.GETTING_ON -> {
                deleteSelectedIcPointData(settingGettingOnInterchange.value)
                settingGettingOnInterchange.value = null
            }

            InterchangeSettingType.GETTING_OFF -> {
                deleteSelectedIcPointData(settingGettingOffInterchange.value)
                settingGettingOffInterchange.value = null
            }

            InterchangeSettingType.VIA_JUNCTION -> {
                deleteSelectedIcPointData(settingViaJunction.value)
                settingViaJunction.value = null
                // Only a via deletion triggers a new search here. searchRoute needs both the
                // getting-on and getting-off slots, so after either of those is deleted it would
                // return at once.
                searchRoute(true)
            }

            else -> {}
        }
        // Empties the time and toll row and hides the error row, because the route they described
        // was just cleared.
        setupDetailView("","", false)
        // The free-word search result is forgotten only when the deleted slot is the one that
        // search filled.
        resetSearchedValues(searchType == type)
        updateInterchangePoint(true)
    }

    /**
     * Opens the interchange free-word search for the tapped header slot, passing the same options
     * through.
     */
    internal fun onClickHeaderItem(type: InterchangeSettingType) {
        mapActivity?.spotActionHandler?.showInterchangeFreeWordSearch(options, type)
    }

    /**
     * Shows the ETC discount list for the current trial route. Reading the plan map starts its
     * download when no map is cached and no request is running, and an empty map is used until one
     * arrives.
     */
    internal fun onClickHeaderDetail() {
        val etcDiscountPlan = getEtcDiscountPlan() ?: emptyMap()

        // The dialog depends on a route result, yet the toast text below depends only on whether
        // the discount request is still running.
        val routeResultData = routeResultData
        if (routeResultData != null) {
            val dialog = EtcDiscountListDialogFragment.newInstance(
                routeResultData.tollDetailDataList,
                etcDiscountPlan
            )
            showDialogFragment(dialog, DIALOG_ETC_DISCOUNT)
        } else {
            if (isEtcDiscountRequesting) {
                TruckToast.show(activity, R.string.spot_ic_discount_plan_loading_message, TruckToast.Duration.LENGTH_LONG)
            } else {
                TruckToast.show(activity, R.string.spot_ic_discount_plan_failure_message, TruckToast.Duration.LENGTH_LONG)
            }
        }
    }

    /**
     * Saves the map's zoom, north-up and tracking state for onRemoveView. It then switches the map
     * to interchange-select mode and zooms to DEFAULT_ZOOM_VALUE. After setting up the buttons,
     * the loading view and the header, it starts the interchange list load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapHelper = MapFragmentHelper.find(activity)
        mapMarkerHelper = MapMarkerHelper.find(activity)
        interchangePointListData = ArrayList()
        mapHelper?.setMapDisplayMode(MapDisplayMode.INTERCHANGE_SELECT)
        restoreZoom = mapHelper?.mapZoom
        lastZoom = restoreZoom
        isMapNorthUp = mapHelper?.isNorthUp ?: false
        isMapTracking = mapHelper?.isTrackingMode ?: false
        // 6.5 lies in the FULL_DISPLAY band, so the first draw shows every interchange rather than
        // a thinned list.
        mapHelper?.setMapZoom(DEFAULT_ZOOM_VALUE, false)
        // A location passed in from a search centres the map. Otherwise the map's last location is
        // used, or a default NTGeoLocation when the map has none.
        if (lat != 0 && lon != 0) {
            setCenterLocation(NTGeoLocation(lat, lon), false)
        } else {
            setCenterLocation(mapHelper?.lastLocation ?: NTGeoLocation(), false)
        }
        mapHelper?.setNorthUp(true, false)
        
        // 登録ボタン
        binding.registrationButton.setOnClickListener { onClickEnterButton() }
        binding.registrationButtonLand.setOnClickListener { onClickEnterButton() }
        binding.registrationButtonLandSmallDevice.setOnClickListener { onClickEnterButton() }
        setupRegisterButton()
        // The register buttons stay disabled until drawSettingPoints finds at least one slot
        // filled.
        binding.registrationButton.isEnabled = false
        binding.registrationButtonLand.isEnabled = false
        binding.registrationButtonLandSmallDevice.isEnabled = false

        // The loading view stays in LOADING until the interchange list is drawn or its download
        // fails.
        setupLoadingLayout(view)
        loadingState.value = RouteResultLoadingLayout.LoadingState.LOADING
        loadingLayout?.setLoadingState(loadingState.value)

        // updateMapPartsTopMargin returns early unless the fragment is resumed, so at this point
        // it changes nothing. onResume applies the padding through updateInterchangePoint.
        toolbarInitSpace = mapHelper?.mapPartsControllerTopPadding ?: 0
        updateMapPartsTopMargin()

        binding.explainMap.setContent { }

        setupExplain()
        setupHeader()
        // Runs last, because the download callbacks and the cached path both use loadingLayout,
        // the map helpers and the header state set above.
        searchInterchangeList()
    }

    private fun onClickEnterButton() {
        if (isFragmentRemoved) return
        setRoutePlan()
    }

    /**
     * Portrait screens and tablets use the single bottom button. Landscape phones use the narrow
     * small-device variant when DeviceInfo.isWidthWithin reports the width within
     * spot_ic_setting_header_land_max_width, and the wide landscape button otherwise.
     */
    private fun setupRegisterButton() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || DeviceInfo.isTablet(requireContext())) {
            binding.registrationButton.visibility = View.VISIBLE
            binding.registrationButtonLand.visibility = View.GONE
            binding.registrationButtonLandSmallDevice.visibility = View.GONE
        } else {
            binding.registrationButton.visibility = View.GONE
            if (DeviceInfo.isWidthWithin(
                    requireContext(), resources
                        .getDimensionPixelSize(R.dimen.spot_ic_setting_header_land_max_width)
                )) {
                binding.registrationButtonLand.visibility = View.GONE
                binding.registrationButtonLandSmallDevice.visibility = View.VISIBLE
            } else {
                binding.registrationButtonLand.visibility = View.VISIBLE
                binding.registrationButtonLandSmallDevice.visibility = View.GONE
            }
        }
    }

    private fun setupHeader() {
        // The header is given the long side of the screen in dp. That is the y size in portrait
        // and the x size in landscape.
        val screenHeight = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DeviceInfo.getScreenSizeDp(requireContext()).y.toFloat()
        } else {
            DeviceInfo.getScreenSizeDp(requireContext()).x.toFloat()
        }
        // Plug Composable into existing ComposeView
        binding.header.setContent {
            // Every State value read here (slot names, time, toll, error and zoom-guide flags)
            // recomposes the header when it changes. An empty slot shows an empty name.
            InterChangeSelectMapHeader(
                modifier = Modifier,
                isShowZoomInGuideView = isShowingZoomInGuideView.value,
                isTablet = DeviceInfo.isTablet(requireContext()),
                deviceY = screenHeight,
                gettingOn = settingGettingOnInterchange.value?.name ?: "",
                gettingOff = settingGettingOffInterchange.value?.name ?: "",
                viaJunction = settingViaJunction.value?.name ?: "",
                totalTime = totalTime.value,
                maxTolls = maxTolls.value,
                onClickHeaderItem = { onClickHeaderItem(it) },
                onClickDeleteHeaderItem = { onClickDeleteHeaderItem(it) },
                isShowSearchErrorView = isShowSearchErrorView.value,
                onClickDetail = { onClickHeaderDetail() })
        }
    }

    /**
     * The explanation view is shown only in portrait.
     */
    private fun setupExplain() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.explainMap.visibility = View.VISIBLE
        } else {
            binding.explainMap.visibility = View.GONE
        }
    }

    /**
     * The layout-dependent choices are all redone because button variant, explanation, header
     * height and loading view differ between orientations. The map centre offset is recomputed
     * from the new sizes.
     */
    @Suppress("NAME_SHADOWING")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mapHelper?.setMapDisplayMode(MapDisplayMode.INTERCHANGE_SELECT)
        updateMapPartsTopMargin()
        setupRegisterButton()
        setupExplain()
        setCenterOffsetRatio()
        view?.let { setupLoadingLayout(it) }
    }

    /**
     * Three loading views exist, for portrait, landscape and narrow landscape. This hides the two
     * not in use and keeps a reference to the visible one.
     */
    private fun setupLoadingLayout(view: View) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.findViewById<View>(R.id.interchange_list_loading_layout_land)
                .visibility = View.GONE
            view.findViewById<View>(R.id.interchange_list_loading_layout_land_small_device)
                .visibility = View.GONE
            loadingLayout = view.findViewById<View>(R.id.interchange_list_loading_layout) as RouteResultLoadingLayout
        } else {
            if (DeviceInfo.isWidthWithin(
                    requireContext(),
                    resources.getDimensionPixelSize(R.dimen.spot_ic_setting_header_land_max_width)
                )) {
                view.findViewById<View>(R.id.interchange_list_loading_layout)
                    .visibility = View.GONE
                view.findViewById<View>(R.id.interchange_list_loading_layout_land)
                    .visibility = View.GONE
                loadingLayout =
                    view.findViewById<View>(R.id.interchange_list_loading_layout_land_small_device) as RouteResultLoadingLayout
            } else {
                view.findViewById<View>(R.id.interchange_list_loading_layout)
                    .visibility = View.GONE
                view.findViewById<View>(R.id.interchange_list_loading_layout_land_small_device)
                    .visibility = View.GONE
                loadingLayout = view.findViewById<View>(R.id.interchange_list_loading_layout_land) as RouteResultLoadingLayout
            }
        }
        // The listener and the saved state are applied to whichever view was just chosen, so a
        // rotation mid-load keeps showing the same progress or error.
        loadingLayout?.setOnRetryClickListener(onClickRetryLoadingListener)
        loadingLayout?.setLoadingState(loadingState.value)
    }

    /**
     * Returns the pixel height the header covers, used for the map centre offset, the map-controls
     * padding and the route fit margin. Example in portrait with no zoom guide: default header +
     * JCT row when a via is set + detail row when time and toll are both set or an error shows +
     * toolbar.
     */
    private fun getHeaderHeight(): Int {
        val resources = resources
        var height = 0
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            val zoomInViewVisible = isShowingZoomInGuideView.value
            if (zoomInViewVisible) {
                height += resources.getDimensionPixelSize(R.dimen.listitem_height_l)
                // Reads as (time set and toll set) or error shown, since && binds tighter than ||.
                if (totalTime
                        .value
                        .isNotEmpty() && maxTolls.value.isNotEmpty() || isShowSearchErrorView.value
                ) {
                    height += resources
                        .getDimensionPixelSize(R.dimen.spot_ic_setting_header_list_item_height)
                }
            } else {
                height += resources.getDimensionPixelSize(R.dimen.spot_ic_setting_default_header_height)
                if (settingViaJunction.value != null) {
                    height += resources.getDimensionPixelSize(R.dimen.spot_ic_setting_header_jct_height)
                }
                if (totalTime
                        .value
                        .isNotEmpty() && maxTolls.value.isNotEmpty() || isShowSearchErrorView.value
                ) {
                    height += resources
                        .getDimensionPixelSize(R.dimen.spot_ic_setting_header_list_item_height)
                }
            }
            height += ToolbarHelper.getToolbarHeight(context)
        } else {
            // In landscape the header sits beside the map, so only the toolbar and a small gap are
            // counted.
            height += ToolbarHelper.getToolbarHeight(context)
            height += resources.getDimensionPixelSize(R.dimen.design_space_xxsmall)
        }
        return height
    }

    /**
     * Moves the map centre so that points land in the visible part of the map and not under the
     * header or footer. The ratio is a percentage of half the screen.
     */
    private fun setCenterOffsetRatio() {
        val context = context ?: return
        val scale = context.resources.displayMetrics.density
        val screenHeight = DeviceInfo.getScreenSizeDp(requireContext()).y * scale
        val screenWidth = DeviceInfo.getScreenSizeDp(requireContext()).x * scale
        val footerHeight = resources.getDimensionPixelSize(R.dimen.fragment_footer_area_button_height)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val availableMapHeight = screenHeight - (getHeaderHeight() + footerHeight)
            val mapHalfHeight = screenHeight / 2
            // Example: screen 2000 px, header 400, footer 200. Available height is 1400 and half
            // the screen is 1000, so the offset is 1000 − (350 + 200) = 450, giving a ratio of 45.
            val offsetPixel = mapHalfHeight - (availableMapHeight / 4 + footerHeight)
            val offsetRatioY = ((offsetPixel / mapHalfHeight.toFloat()) * 100f).toInt()
            mapHelper?.setCenterOffsetRatio(0, offsetRatioY, false)
        } else {
            val mapHalfHeight = (screenHeight / 2).toFloat()
            val offsetPixel = if (DeviceInfo.isTablet(context)) {
                val availableMapHeight = screenHeight - (getHeaderHeight() + footerHeight)
                mapHalfHeight - (availableMapHeight / 4) - footerHeight
            } else {
                // Landscape phone example: height 1000 px, header 200. Then the offset is 500 −
                // 800 / 5 = 340, giving a ratio of 68. The footer is not counted on this path.
                val availableMapHeight = screenHeight - getHeaderHeight()
                mapHalfHeight - (availableMapHeight / 5)
            }
            val offsetRatioY = ((offsetPixel / mapHalfHeight) * 100f).toInt()

            val mapWidthHalf = screenWidth / 2
            val headerMaxWidth = resources.getDimension(R.dimen.spot_ic_setting_header_land_max_width)
            // On narrow screens the map is taken as half the width. Otherwise it is the width left
            // beside the landscape header.
            val mapMaxWidth = if (screenWidth <= headerMaxWidth) {
                screenWidth / 2
            } else {
                screenWidth - resources.getDimensionPixelSize(R.dimen.spot_ic_setting_header_land_width)
            }
            // Example: width 2000 px with 1200 px of map. The offset is 1000 − 600 = 400 px, a
            // ratio of 40, passed as −40 so the centre moves away from the header side.
            val offsetPixelX = mapWidthHalf - (mapMaxWidth / 2)
            val offsetRatioX = ((offsetPixelX / mapWidthHalf.toFloat()) * 100f).toInt()

            mapHelper?.setCenterOffsetRatio(-offsetRatioX, offsetRatioY, false)
        }
    }

    /**
     * The offset is refreshed before every centring because the header height changes with the
     * slots and the detail row.
     */
    private fun setCenterLocation(location: NTGeoLocation, animated: Boolean) {
        setCenterOffsetRatio()
        mapHelper?.setMapCenterLocation(location, animated)
    }

    private fun removeAllPoints() {
        mapMarkerHelper?.removeAllInterchangePointMarker()
        mapMarkerHelper?.removeAllSpotPointMarker()
    }

    /**
     * Builds the markers from the shared cached list. Nothing happens while the cache is unset.
     */
    private fun initInterchangePointMap() {
        val data = InterchangePointCacheData.pointList
        if (data != null) {
            initInterchangePointMap(data)
        }
    }

    /**
     * Fills interchangePointListData and the three thinned lists from the downloaded points, then
     * pre-selects an interchange and draws. An empty list returns at once, which leaves the
     * loading view as it was.
     */
    private fun initInterchangePointMap(data: ArrayList<InterchangePoint>) {
        if (data.isEmpty()) return
        // 最初にリスト化
        val listForThin = ArrayList<Coordinate>()
        // Each point becomes marker data for the full display and a (lat, lon) coordinate. The
        // latitude goes into x and the longitude into y, and drawSimplifiedPoints passes them back
        // in that order.
        for (point in data) {
            val icData = InterchangePointData(point)
            interchangePointListData.add(icData)
            val lat: Double = point.lat.toDouble()
            val lon: Double = point.lon.toDouble()
            listForThin.add(Coordinate(lat, lon))
        }
        lowZoomInterchangeList = thinLine(listForThin, DisplayLevelForICMarker.LOW_LEVEL.thinValue)
        midZoomInterchangeList = thinLine(listForThin, DisplayLevelForICMarker.MIDDLE_LEVEL.thinValue)
        highZoomInterchangeList = thinLine(listForThin, DisplayLevelForICMarker.HIGH_LEVEL.thinValue)

        // The map is centred again, now with animation, once the interchanges are known.
        if (lat != 0 && lon != 0) {
            setCenterLocation(NTGeoLocation(lat, lon), true)
        }

        // A free-word search result takes precedence. Otherwise options.icId pre-fills the slot
        // named by options.settingType, and any type other than GETTING_ON or GETTING_OFF, null
        // included, fills the via slot.
        if (isSearched) {
            updateSearchedInterchangePoint(interchangePointListData, searchType, searchedIcId)
        } else {
            options?.icId?.let {
                if (it.isNotEmpty()) {
                    val pointList = InterchangePointCacheData.pointList
                    // When the id is not in the list, the whole pre-selection block is skipped.
                    val icData = pointList?.firstOrNull { point -> point.icId == options?.icId } ?: return@let
                    when (options?.settingType) {
                        InterchangeSettingType.GETTING_ON -> {
                            settingGettingOnInterchange.value = InterchangePointData(icData)
                            settingGettingOnInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_ON
                        }
                        InterchangeSettingType.GETTING_OFF -> {
                            settingGettingOffInterchange.value = InterchangePointData(icData)
                            settingGettingOffInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_OFF
                        }
                        else -> {
                            settingViaJunction.value = InterchangePointData(icData)
                            settingViaJunction.value?.interchangeSettingType = InterchangeSettingType.VIA_JUNCTION
                        }
                    }
                }
            }
        }
        // Forced so that markers are drawn even if the zoom band matches the one stored before the
        // list existed.
        updateInterchangePoint(true)
        // While a trial route search runs, the loading view stays up; the route callbacks hide it.
        if (!isRouteSearching) {
            loadingLayout?.visibility = View.GONE
            loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
        }
    }

    /**
     * Seeds the getting-on and getting-off slots from the interchanges already on the route, using
     * the cached list.
     */
    private fun setIcData() {
        val pointList = InterchangePointCacheData.pointList
        if (pointList != null) {
            setIcData(pointList)
        }
    }

    /**
     * Matches firstIc and lastIc by icId. A slot is overwritten only when a match is found, so an
     * unmatched id leaves the current selection in place.
     */
    private fun setIcData(data: ArrayList<InterchangePoint>) {
        val point1 = firstIc?.let { ic ->
            data.firstOrNull { it.icId == ic.icId }
        }
        if (point1 != null) {
            settingGettingOnInterchange.value = InterchangePointData(point1)
            settingGettingOnInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_ON
        }
        val point2 = lastIc?.let { ic ->
            data.firstOrNull { it.icId == ic.icId }
        }
        if (point2 != null) {
            settingGettingOffInterchange.value = InterchangePointData(point2)
            settingGettingOffInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_OFF
        }
        updateInterchangePoint(true)
    }

    /**
     * Loads the interchange list, using the cache when it holds points. Nothing happens without a
     * context or while the previous download is still running.
     */
    private fun searchInterchangeList() {
        val context = context ?: return
        if (request != null && request!!.isRequesting) return

        // With points cached, no request is made and the markers and route slots are set up at
        // once.
        val pointList = InterchangePointCacheData.pointList
        if (pointList != null && pointList.isNotEmpty()) {
            initInterchangePointMap()
            setIcData()
            return
        }

        val url = InterchangeListUrlBuilder(context).buildUrl()
        request = StringRequest.createStringGetInstance(context, url)
        request?.setStringRequestListener(object : StringRequest.StringListener {

            // A parse failure is shown with the same connection-error state as a network failure,
            // which exposes the retry button.
            private fun parseError() {
                loadingState.value = RouteResultLoadingLayout.LoadingState.CONNECTION_ERROR
                loadingLayout?.setLoadingState(loadingState.value)
            }

            override fun onContentsFail(value: ContentsErrorValue?) {
                loadingState.value = RouteResultLoadingLayout.LoadingState.CONNECTION_ERROR
                loadingLayout?.setLoadingState(loadingState.value)
            }

            // Cancellation leaves the loading view in its current state.
            override fun onCancel() {
            }

            override fun onHttpFail(status: HttpErrorStatus?) {
                loadingState.value = RouteResultLoadingLayout.LoadingState.CONNECTION_ERROR
                loadingLayout?.setLoadingState(loadingState.value)
            }

            override fun onStartRequest() {
                loadingLayout?.visibility = View.VISIBLE
                loadingState.value = RouteResultLoadingLayout.LoadingState.LOADING
                loadingLayout?.setLoadingState(loadingState.value)
            }

            /**
             * 通信完了.
             *
             * @param result データ結果
             */
            override fun onComplete(result: String) {
                var data: ArrayList<InterchangePoint> = ArrayList()
                val gson = Gson()

                // Parse errors leave data as the empty list, so nothing is cached and
                // initInterchangePointMap returns at once. setIcData still runs and forces a
                // redraw.
                try {
                    data = gson.fromJson<ArrayList<InterchangePoint>>(
                        result, object : TypeToken<ArrayList<InterchangePoint>>() {}.type
                    )
                } catch (e: IllegalStateException) {
                    parseError()
                } catch (e: JsonSyntaxException) {
                    parseError()
                }

                // Only a non-empty result replaces the shared cache, so a later screen can skip
                // the download.
                if (data.isNotEmpty()) {
                    InterchangePointCacheData.pointList = data
                }

                initInterchangePointMap(data)
                setIcData(data)
            }
        })
        request?.start(context)
    }

    /**
     * Stops the interchange-list download, if one was created.
     */
    private fun searchCancel() {
        request?.cancel()
    }

    /**
     * Draws one selectable marker per interchange, used only in the full-display band.
     */
    private fun drawPoints(data: List<InterchangePointData>?) {
        if (data == null) {
            return
        }
        for (points in data) {
            mapMarkerHelper?.addSelectInterchangePointMarker(points, false)
        }
    }

    /**
     * Draws the thinned coordinates as simplified markers. Their data carries only the position;
     * names are empty and every role flag is false.
     */
    private fun drawSimplifiedPoints(data: List<Coordinate>?) {
        if (data == null) {
            return
        }
        for (point in data) {
            val pointData = InterchangePointData("",
                    "",
                    false,
                    false,
                    false,
                    false,
                    false,
                    point.x, point.y,
                    "",
                    null
            )
            mapMarkerHelper?.addSimplifiedInterchangePointMarker(pointData, false)
        }
    }

    /**
     * Shows the existing start and via points of the route being edited, behind the interchanges.
     * This happens only when the screen was opened from the route plan, from route-result IC
     * insertion, or for a my-route-plan return, and never during navigation.
     */
    private fun drawRoutePlanViaPoints() {
        if (mapActivity == null) {
            return
        }

        val context = context ?: return

        val options = options
        val resultReturnSearchData = options?.resultReturnSearchData
        if (options?.fromRoutePlan == true || options?.isIcInsertionFromRouteResult == true || resultReturnSearchData?.type == ResultReturnType.MY_ROUTE_PLAN) {
            // ナビゲーション中は描画しない
            val navigationHelper = MapRouteHelper.find(activity)
            if (navigationHelper != null && navigationHelper.isDuringNavigation()) {
                return
            }
            var startRoutePoint: IRoutePoint?
            var viaPoints: ArrayList<MasterViaPoint>?
            if (resultReturnSearchData?.type == ResultReturnType.MY_ROUTE_PLAN) {
                // A my-route-plan edit supplies its own start and via points. Any other payload
                // falls back to the route points held by the data manager.
                var myRoutePlan = resultReturnSearchData.data
                if (myRoutePlan is MyRoutePlanEditData) {
                    startRoutePoint = myRoutePlan.startPoint
                    viaPoints = myRoutePlan.viaPoints
                } else {
                    val routePointParameter = mapActivity?.dataManager?.routePoint
                    startRoutePoint = routePointParameter?.getRoutePoint(context, RoutePointType.START) as? IRoutePoint
                    viaPoints = routePointParameter?.getViaPoints(context)
                }
            } else {
                val routePointParameter = mapActivity?.dataManager?.routePoint
                startRoutePoint = routePointParameter?.getRoutePoint(context, RoutePointType.START) as? IRoutePoint
                viaPoints = routePointParameter?.getViaPoints(context)
            }
            mapMarkerHelper?.addRoutePlanMarker(startRoutePoint, viaPoints, false)
        }
    }

    /**
     * Redraws the three chosen interchanges, in getting-on, via, getting-off order, over whatever
     * marker they had. The register buttons are enabled when at least one slot is set.
     */
    private fun drawSettingPoints() {
        var isEnableRegistrationButton = false
        if (settingGettingOnInterchange.value != null) {
            // Removing first keeps the plain marker for the same interchange from staying under
            // the selected one.
            mapMarkerHelper?.removeInterchangePointMarker(settingGettingOnInterchange.value)
            mapMarkerHelper?.addSelectInterchangePointMarker(settingGettingOnInterchange.value, false)
            isEnableRegistrationButton = true
        }
        if (settingViaJunction.value != null) {
            mapMarkerHelper?.removeInterchangePointMarker(settingViaJunction.value)
            mapMarkerHelper?.addSelectInterchangePointMarker(settingViaJunction.value, false)
            isEnableRegistrationButton = true
        }
        if (settingGettingOffInterchange.value != null) {
            mapMarkerHelper?.removeInterchangePointMarker(settingGettingOffInterchange.value)
            mapMarkerHelper?.addSelectInterchangePointMarker(settingGettingOffInterchange.value, false)
            isEnableRegistrationButton = true
        }
        updateMapPartsTopMargin()
        binding.registrationButton.isEnabled = isEnableRegistrationButton
        binding.registrationButtonLand.isEnabled = isEnableRegistrationButton
        binding.registrationButtonLandSmallDevice.isEnabled = isEnableRegistrationButton
    }

    /**
     * A tap on empty map closes any open interchange callout.
     */
    override fun onSinglePress(location: NTGeoLocation?) {
        mapMarkerHelper?.hideAllCallout()
    }

    /**
     * ICのマーカークリックイベント
     *
     * @param marker ICマーカー
     */
    override fun onClickInterchangeSelectMarker(marker: SelectInterchangePointMarker?) {
        if (marker == null) return

        // Builds a callout with one button per role the interchange allows, plus a close button,
        // then centres the map on it. Choosing a role replaces that slot, redraws the selections
        // and forces a new trial route.
        val interchangePointData = marker.interchangePointData
        mapMarkerHelper?.hideAllCallout()
        marker.callout = marker.createInterchangeSelectCallout(interchangePointData)
        // The callout height depends on the name and road-name text and on how many role rows
        // there are. See getCalloutHeight.
        val height = getCalloutHeight(interchangePointData)
        val pointHeight = resources.getDimensionPixelSize(R.dimen.spot_ic_setting_list_item_height)
        val marginHeight =
            resources.getDimensionPixelSize(R.dimen.spot_ic_setting_list_item_margin_vertical)

        // モードボタン管理
        var buttonIndex = 0
        // Buttons are placed by offset from this base in getting-off, via, getting-on order. Each
        // button that is added lowers the next offset by one row height.
        val offsetBase = height - pointHeight - marginHeight

        if (interchangePointData.isGettingOff) {
            val markerIcon = MarkerIcon().apply {
                setOffset(PointF(
                    0f, offsetBase - (pointHeight * buttonIndex).toFloat()
                ))
                setNormalResourceId(
                    if (interchangePointData.isEtcOnlyOff) R.drawable.interchange_callout_getting_off_etc_only_btn
                    else R.drawable.interchange_callout_getting_off_btn)
                setClickListener {
                    marker.hideCallout()
                    if (settingGettingOffInterchange.value != null) {
                        removeSettingPoint(settingGettingOffInterchange.value)
                    }
                    // A copy goes into the slot, so setting its interchangeSettingType leaves the
                    // marker's own data object as it was.
                    settingGettingOffInterchange.value = marker.interchangePointData.copy()
                    settingGettingOffInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_OFF
                    drawSettingPoints()
                    searchRoute(true)
                }
            }
            marker.addAccessory(markerIcon)
            buttonIndex++
        }

        // Shown for interchanges flagged isVia; stores a copy as the via junction.
        if (interchangePointData.isVia) {
            val markerIcon = MarkerIcon().apply {
                setOffset(PointF(
                    0f, offsetBase - (pointHeight * buttonIndex).toFloat()
                ))
                setNormalResourceId(R.drawable.interchange_callout_via_junction_btn)
                setClickListener {
                    marker.hideCallout()
                    if (settingViaJunction.value != null) {
                        removeSettingPoint(settingViaJunction.value)
                    }
                    settingViaJunction.value = marker.interchangePointData.copy()
                    settingViaJunction.value?.interchangeSettingType = InterchangeSettingType.VIA_JUNCTION
                    drawSettingPoints()
                    searchRoute(true)
                }
            }
            marker.addAccessory(markerIcon)
            buttonIndex++
        }

        // The getting-on button uses the ETC-only image when isEtcOnlyOn is set. The getting-off
        // button above does the same with isEtcOnlyOff.
        if (interchangePointData.isGettingOn) {
            val markerIcon = MarkerIcon().apply {
                setOffset(PointF(
                    0f, offsetBase - (pointHeight * buttonIndex).toFloat()
                ))
                setNormalResourceId(
                    if (interchangePointData.isEtcOnlyOn) R.drawable.interchange_callout_getting_on_etc_only_btn
                    else R.drawable.interchange_callout_getting_on_btn)
                setClickListener {
                    marker.hideCallout()
                    if (settingGettingOnInterchange.value != null) {
                        removeSettingPoint(settingGettingOnInterchange.value)
                    }
                    settingGettingOnInterchange.value = marker.interchangePointData.copy()
                    settingGettingOnInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_ON
                    drawSettingPoints()
                    searchRoute(true)
                }
            }
            marker.addAccessory(markerIcon)
        }

        // 閉じるボタン
        val markerIconForClose = MarkerIcon().apply {
            // The close button sits at the callout's top-right corner, inset by the same margin on
            // both axes.
            setGravity(NTMapDataType.NTGravity.TOP_RIGHT)
            setOffset(PointF(
                -resources.getDimensionPixelSize(R.dimen.select_ic_callout_close_button_margin).toFloat(),
                resources.getDimensionPixelSize(R.dimen.select_ic_callout_close_button_margin).toFloat()
            ))
            setNormalResourceId(R.drawable.toolbar_ic_close)
            setClickListener {
                mapMarkerHelper?.hideAllCallout()
            }
        }
        marker.addAccessory(markerIconForClose)

        marker.showCallout(true, 100)
        // Centring after showing the callout moves the map to the chosen interchange, using the
        // current centre offset.
        setCenterLocation(interchangePointData.getLocation(), true)
    }

    override fun onClickSimplifiedInterchangeSelectMarker(data: InterchangePointData) {
    }

    override fun onLongPress(location: NTGeoLocation?) {
    }

    override fun onScrollStatusChanged(scrolling: Boolean) {
    }

    override fun onStartTouchScroll(): Boolean {
        return false
    }

    /**
     * Camera moves that leave the zoom unchanged are ignored. A zoom change redraws only when it
     * crosses into another band, because updateInterchangePoint is called unforced here.
     */
    override fun onPositionChanged(cameraPosition: MapPosition?) {
        if (lastZoom == mapHelper?.mapZoom) {
            return
        }
        updateInterchangePoint(false)
        lastZoom = mapHelper?.mapZoom
    }

    override fun onClickMapSpot(data: NTMapSpotData?) {
    }

    /**
     * Picks the marker set for the current zoom band and redraws it when the band changes or
     * isForce is set. Example: going from zoom 2.5 to 2.8 stays in MIDDLE and draws nothing, while
     * going to 3.2 switches to HIGH.
     */
    private fun updateInterchangePoint(isForce: Boolean) {
        val helper = mapHelper ?: return

        // The bands are tested from the lowest upward, each zoomValue being an upper bound: below
        // 2 is LOW, below 3 is MIDDLE, below 6 is HIGH.
        if (helper.mapZoom < DisplayLevelForICMarker.LOW_LEVEL.zoomValue) {
            if (currentDisplayZoomLevel !== DisplayLevelForICMarker.LOW_LEVEL || isForce) {
                currentDisplayZoomLevel = DisplayLevelForICMarker.LOW_LEVEL
                updatePoints(lowZoomInterchangeList)
            }
        } else if (helper.mapZoom < DisplayLevelForICMarker.MIDDLE_LEVEL.zoomValue) {
            if (currentDisplayZoomLevel !== DisplayLevelForICMarker.MIDDLE_LEVEL || isForce) {
                currentDisplayZoomLevel = DisplayLevelForICMarker.MIDDLE_LEVEL
                updatePoints(midZoomInterchangeList)
            }
        } else if (helper.mapZoom < DisplayLevelForICMarker.HIGH_LEVEL.zoomValue) {
            if (currentDisplayZoomLevel !== DisplayLevelForICMarker.HIGH_LEVEL || isForce) {
                currentDisplayZoomLevel = DisplayLevelForICMarker.HIGH_LEVEL
                updatePoints(highZoomInterchangeList)
            }
        } else {
            // Zoom 6 and above always passes this 4f test, so every zoom of 6 or more shows the
            // full unthinned marker set.
            if (helper.mapZoom >= DisplayLevelForICMarker.FULL_DISPLAY.zoomValue) {
                if (currentDisplayZoomLevel !== DisplayLevelForICMarker.FULL_DISPLAY || isForce) {
                    currentDisplayZoomLevel = DisplayLevelForICMarker.FULL_DISPLAY
                    updatePoints(null)
                }
            }
        }
        // The zoom-in guide may have appeared or vanished, and that changes the header height.
        updateMapPartsTopMargin()
    }

    /**
     * Tells the map controls how much space the header takes. This is skipped while the fragment
     * is not resumed.
     */
    private fun updateMapPartsTopMargin() {
        if (!isResumed) {
            return
        }
        mapHelper?.mapPartsControllerTopPadding = getHeaderHeight()
    }

    /**
     * Redraws all markers from scratch: route plan points first, then the thinned or full
     * interchanges, then the selected ones on top. The zoom-in guide shows whenever a thinned list
     * is drawn.
     */
    private fun updatePoints(pointList: List<Coordinate>?) {
        removeAllPoints()
        drawRoutePlanViaPoints()
        if (pointList != null) {
            drawSimplifiedPoints(pointList)
            isShowingZoomInGuideView.value = true
        } else {
            drawPoints(interchangePointListData)
            isShowingZoomInGuideView.value = false
        }
        drawSettingPoints()
    }

    /**
     * Returns false, allowing a normal back, when no options exist, no slot is set, or the
     * selection matches what the screen started with. Otherwise it asks before discarding and
     * returns true.
     */
    override fun onBackPressed(): Boolean {
        // 変更が無ければ無視
        val options = options ?: return false
        // With all three slots empty there is nothing to lose.
        if (settingGettingOnInterchange.value == null
                && settingGettingOffInterchange.value == null
                && settingViaJunction.value == null) {
            return false
        }

        // 変更有無の判定
        val isSelected = settingGettingOnInterchange.value?.id == options.icId ||
                settingGettingOffInterchange.value?.id == options.icId ||
                settingViaJunction.value?.id == options.icId
        // These compare the selection with the route's existing first and last interchanges. A
        // null slot equals a null firstIc or lastIc.
        val isSameStartIc = settingGettingOnInterchange.value?.id == firstIc?.icId
        val isSameLastIc = settingGettingOffInterchange.value?.id == lastIc?.icId
        var isNoChange = false
        // With a getting-on IC but no last IC, the state is unchanged only if the getting-on IC is
        // the same and no getting-off IC was added. The mirror case applies when only lastIc
        // exists.
        if (firstIc == null && lastIc == null) {
            isNoChange = countAddedIC() < 1
        } else if (firstIc != null) {
            isNoChange = if (lastIc != null) {
                isSameStartIc && isSameLastIc
            } else {
                isSameStartIc && settingGettingOffInterchange.value == null
            }
        } else if (lastIc != null) {
            isNoChange = isSameLastIc && settingGettingOnInterchange.value == null
        }
        // Grouped as (icId given and fewer than two slots and a slot holds that icId) or
        // (unchanged and no via). Example: opened for icId X as getting-on with only X selected,
        // count 1, returns without a dialog.
        if (options.icId != null && countAddedIC() < 2 && isSelected || isNoChange && settingViaJunction.value == null) {
            return false
        }

        // 確認ダイアログ表示
        val builder = AlertDialogFragment.createBuilder()
        // When inserting from a route result, the discard message also says the user returns to
        // the route result list.
        if (options.isIcInsertionFromRouteResult) {
            builder.setMessageResId(R.string.spot_ic_setting_select_discard_confirm_and_back_route_result_list)
        } else {
            builder.setMessageResId(R.string.spot_ic_setting_select_discard_confirm)
        }
        val dialog: BaseDialogFragment = builder.setPositiveResId(R.string.spot_ic_setting_select_discard_confirm_positive)
            .setNegativeResId(R.string.spot_ic_setting_select_discard_confirm_negative)
            .create()
        showDialogFragment(dialog as AlertDialogFragment, REQUEST_CODE_CONFIRM_CLOSE)
        return true
    }

    /**
     * Confirming the discard empties the shared slots before going back, so the next open of this
     * screen starts clean.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        if (requestCode == REQUEST_CODE_CONFIRM_CLOSE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                resetSavedPointDataAll()
                mapActivity?.actionHandler?.backPage()
            }
        }
    }

    /**
     * Clears the three companion slots, which every instance of this fragment shares.
     */
    private fun resetSavedPointDataAll() {
        settingGettingOnInterchange.value = null
        settingGettingOffInterchange.value = null
        settingViaJunction.value = null
    }

    /**
     * Sums the highest tollage of each toll section. Example: sections with tollages [1200, 900]
     * and [500] give 1200 + 500 = 1700. A null result gives 0.
     */
    private fun calculateMaxTolls(data: RouteResultData?): Int {
        var maxTolls = 0
        if (data != null) {
            for (toll in data.tollDetailDataList) {
                var maxTags = 0
                for (tag in toll.tollageList) {
                    if (maxTags < tag.tollage) {
                        maxTags = tag.tollage
                    }
                }
                maxTolls += maxTags
            }
        }
        return maxTolls
    }

    /**
     * Finds the interchange with the given id and also records its position in lat and lon, so
     * later centring uses it. Returns null when no id matches.
     */
    private fun restoreInterchangePointDataWith(pointList: ArrayList<InterchangePointData>, icId: String) : InterchangePointData? {
        for (data in pointList) {
            if (data.id == icId) {
                lat = data.getLocation().latitudeMillSec
                lon = data.getLocation().longitudeMillSec
                return data
            }
        }
        return null
    }

    /**
     * Applies a free-word search result to the slot named by type, replacing that slot's old
     * marker, then forces a trial route. Nothing happens without a context, a list or an id, or
     * when the id is not in the list.
     */
    private fun updateSearchedInterchangePoint(pointList: ArrayList<InterchangePointData>?, type: InterchangeSettingType?, icId: String?) {
        if (context == null) return
        if (pointList == null) return
        if (icId == null) return
        val searchedData = restoreInterchangePointDataWith(pointList, icId) ?: return
        when (type) {
            InterchangeSettingType.GETTING_ON -> {
                if (settingGettingOnInterchange.value != null) {
                    removeSettingPoint(settingGettingOnInterchange.value)
                }
                settingGettingOnInterchange.value = searchedData.copy()
                settingGettingOnInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_ON
            }
            InterchangeSettingType.GETTING_OFF -> {
                if (settingGettingOffInterchange.value != null) {
                    removeSettingPoint(settingGettingOffInterchange.value)
                }
                settingGettingOffInterchange.value = searchedData.copy()
                settingGettingOffInterchange.value?.interchangeSettingType = InterchangeSettingType.GETTING_OFF
            }
            InterchangeSettingType.VIA_JUNCTION -> {
                if (settingViaJunction.value != null) {
                    removeSettingPoint(settingViaJunction.value)
                }
                settingViaJunction.value = searchedData.copy()
                settingViaJunction.value?.interchangeSettingType = InterchangeSettingType.VIA_JUNCTION
            }
            else -> {}
        }
        searchRoute(true)
    }

    /**
     * Forgets the free-word search result, including its location, only when reset is true.
     */
    private fun resetSearchedValues(reset: Boolean) {
        if (reset) {
            lat = 0
            lon = 0
            searchType = null
            searchedIcId = null
            isSearched = false
        }
    }

    /**
     * Updates the header's time, toll and error row. The margin is refreshed because that row
     * changes the header height.
     */
    private fun setupDetailView(time: String, tolls: String, isError: Boolean) {
        totalTime.value = time
        maxTolls.value = tolls
        isShowSearchErrorView.value = isError
        updateMapPartsTopMargin()
    }

    /**
     * Measures the callout height in pixels from the wrapped name and road-name text, one row per
     * allowed role, the dividers between rows, and fixed paddings. onClickInterchangeSelectMarker
     * uses it to place the role buttons.
     */
    private fun getCalloutHeight(data: InterchangePointData) : Float {
        val smallTextSize = resources.getDimensionPixelSize(R.dimen.design_text_size_small).toFloat()
        val xSmallTextSize = resources.getDimensionPixelSize(R.dimen.design_text_size_xsmall).toFloat()
        val layoutWidth = resources.getDimensionPixelSize(R.dimen.spot_ic_setting_list_title_text_width).toFloat()
        val nameHeight = TextLayoutUtils.measureTextHeight(data.name, smallTextSize, layoutWidth, false)
        var roadNameHeight = TextLayoutUtils.measureTextHeight(data.roadName, xSmallTextSize, layoutWidth, true)
        val basePaint = Paint()
        basePaint.isAntiAlias = true
        basePaint.textSize = xSmallTextSize
        val basePaintMetrics = basePaint.fontMetrics
        // The gap between the top/bottom and ascent/descent font metrics. It is subtracted when
        // the road name fits in two lines.
        val basePaintHeight =
            basePaintMetrics.bottom - basePaintMetrics.descent - (basePaintMetrics.top - basePaintMetrics.ascent)
        if (TextLayoutUtils.fitsWithinLines(data.roadName, xSmallTextSize, layoutWidth, 2)) {
            roadNameHeight -= basePaintHeight
        }
        val itemHeight = resources.getDimensionPixelSize(R.dimen.spot_ic_setting_list_item_height)
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.spot_ic_setting_list_item_divider_height)
        // A divider is counted only between two rows that are both present. All three roles give 3
        // rows and 2 dividers, getting-on plus getting-off gives 2 and 1, via alone gives 1 and 0.
        var lineCount = 0
        var dividerCount = 0
        if (data.isGettingOn) {
            lineCount++
            if (data.isVia || data.isGettingOff) {
                dividerCount++
            }
        }
        if (data.isVia) {
            lineCount++
            if (data.isGettingOff) {
                dividerCount++
            }
        }
        if (data.isGettingOff) {
            lineCount++
        }
        // The result adds the item margin twice (top and bottom) plus the medium and xxsmall
        // spaces.
        return (nameHeight + roadNameHeight + itemHeight * lineCount
                + dividerHeight * dividerCount
                + resources.getDimensionPixelSize(R.dimen.spot_ic_setting_list_item_margin_vertical) * 2
                + resources.getDimensionPixelSize(R.dimen.design_space_medium)
                + resources.getDimensionPixelSize(R.dimen.design_space_xxsmall))
    }

    /**
     * Calls removeRoutePoint deleteAmount times, always with the same viaIndex. For example, index
     * 1 and amount 2 makes two calls at index 1. The loop stops early if the context is gone.
     */
    private fun removeIC(viaIndex: Int, deleteAmount: Int) {
        val routeData = mapActivity?.dataManager?.routePoint
        for (i in 0 until deleteAmount) {
            val context = context ?: return
            routeData?.removeRoutePoint(context, options?.routePointSearchType, viaIndex)
        }
    }

    /**
     * Returns how many of the three slots are set, from 0 to 3.
     */
    private fun countAddedIC(): Int {
        var count = 0
        if (settingGettingOnInterchange.value != null) {
            count++
        }
        if (settingViaJunction.value != null) {
            count++
        }
        if (settingGettingOffInterchange.value != null) {
            count++
        }
        return count
    }

    /**
     * Writes one chosen interchange into the route points as a MasterViaPoint tagged with its
     * role. It returns false, without writing, when the data, options or context is missing or
     * when the via limit is exceeded, and shows a toast for the limit case.
     */
    private fun setIC(icData: InterchangePointData?, type: InterchangeSettingType, isNeedInsert: Boolean): Boolean {
        if (icData == null) {
            return false
        }
        val options = options ?: return false
        val context = context ?: return false
        val mParam = RoutePointCreator.create(icData)
        val routePoint = mapActivity?.dataManager?.routePoint
        val viaAmount = routePoint?.countAddedViaPoint(context) ?: 0

        //経由地数オーバー表示
        val isViaNoSetting = options.routePointViaIndex == -1
        // A new via slot (index −1) is refused once the route already holds NaviConfig.VIA_MAX
        // vias.
        if (options.routePointSearchType === RoutePointType.VIA_1) {
            if (viaAmount >= NaviConfig.VIA_MAX && isViaNoSetting) {
                val errorMessage = getString(
                    R.string.route_search_via_limit_error,
                    NaviConfig.VIA_MAX
                )
                TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
                return false
            }
        }
        // Whether adding one more via would pass the limit. It blocks only inserts; an overwrite
        // with isNeedInsert false still goes ahead.
        val isOverLimitContainingICData = viaAmount + 1 > NaviConfig.VIA_MAX

        // Two conditions must hold: the target index is below the limit, and the call is either an
        // overwrite or an insert that fits.
        if (options.routePointViaIndex < NaviConfig.VIA_MAX && (!isNeedInsert || !isOverLimitContainingICData)) {
            val routePoint = mapActivity?.dataManager?.routePoint
            return if (routePoint != null) {
                // A new slot keeps index −1 for every point.
                if (isViaNoSetting) {
                    routePoint.setRoutePoint(context,
                            options.routePointSearchType,
                            isNeedInsert,
                            MasterViaPoint(mParam, type),
                            options.routePointViaIndex,
                            options.isInsert
                    )
                } else {
                    // The post-increment stores index+1 back into options. The next setIC call in
                    // setRoutePlan therefore writes the following point right after this one.
                    routePoint.setRoutePoint(context,
                            options.routePointSearchType,
                            isNeedInsert,
                            MasterViaPoint(mParam, type),
                            options.routePointViaIndex++,
                            options.isInsert
                    )
                }
            } else {
                false
            }
        } else {
            //経由地数オーバー表示
            val errorMessage = getString(R.string.route_search_via_limit_error,
                    NaviConfig.VIA_MAX
            )
            TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
            return false
        }
    }

    /**
     * Runs when the register button is pressed. A my-route-plan edit receives the three slots
     * directly. Otherwise the via limit is checked, the replaced points are removed, the slots are
     * written in route order, and the route top screen is shown.
     */
    private fun setRoutePlan() {
        val options = options ?: return
        val context = context ?: return
        if (options.routePointSearchType == null) {
            return
        }
        val resultReturnSearchData = options.resultReturnSearchData
        // The my-route-plan path leaves the slots set.
        if (resultReturnSearchData != null && resultReturnSearchData.type == ResultReturnType.MY_ROUTE_PLAN) {
            mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                    options,
                    settingGettingOnInterchange.value,
                    settingViaJunction.value,
                    settingGettingOffInterchange.value
            )
        } else {
            //追加枠確認
            val routePoint = mapActivity?.dataManager?.routePoint
            val viaAmount = routePoint?.countAddedViaPoint(context) ?: 0
            // Index −1 adds new vias, so every selected IC counts in full. Example: 3 ICs and 2
            // existing vias gives 5, which is compared with NaviConfig.VIA_MAX.
            if (options.routePointViaIndex == -1) {
                if (countAddedIC() + viaAmount > NaviConfig.VIA_MAX) {
                    val errorMessage = getString(
                        R.string.route_search_via_limit_error,
                        NaviConfig.VIA_MAX
                    )
                    TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
                    return
                }
            } else {
                // When an existing range is replaced, the points being deleted are taken out of
                // the count first.
                if (options.routePointViaDeleteAmount >= 0) {
                    if (countAddedIC() + (viaAmount - options.routePointViaDeleteAmount) > NaviConfig.VIA_MAX) {
                        val errorMessage = getString(
                            R.string.route_search_via_limit_error,
                            NaviConfig.VIA_MAX
                        )
                        TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
                        return
                    }
                } else {
                    // With a negative delete amount, one existing point is counted as replaced.
                    if (countAddedIC() + (viaAmount - 1) > NaviConfig.VIA_MAX) {
                        val errorMessage = getString(
                            R.string.route_search_via_limit_error,
                            NaviConfig.VIA_MAX
                        )
                        TruckToast.show(activity, errorMessage, TruckToast.Duration.LENGTH_SHORT)
                        return
                    }
                }
            }

            // Only route-result insertions with a positive delete amount remove points before the
            // new ones are written.
            if (options.isIcInsertionFromRouteResult && options.routePointViaDeleteAmount > 0) {
                removeIC(options.routePointViaIndex, options.routePointViaDeleteAmount)
            }
            // After the first successful write, later points are inserted rather than overwriting,
            // so getting-on, via and getting-off end up in that order.
            var isNeedInsert = options.isIcInsertionFromRouteResult
            if (setIC(settingGettingOnInterchange.value, InterchangeSettingType.GETTING_ON, isNeedInsert)) {
                isNeedInsert = true
                settingGettingOnInterchange.value = null
            }
            if (setIC(settingViaJunction.value, InterchangeSettingType.VIA_JUNCTION, isNeedInsert)) {
                isNeedInsert = true
                settingViaJunction.value = null
            }
            // The getting-off slot is cleared whatever setIC returned. The other two slots are
            // cleared only when they were written.
            setIC(settingGettingOffInterchange.value, InterchangeSettingType.GETTING_OFF, isNeedInsert)
            settingGettingOffInterchange.value = null
            val routeFragment = mapActivity?.routeActionHandler
            routeFragment?.showTop(true)
        }
    }

    /**
     * Marks this screen as restricted while driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    /**
     * A new trial route starts: the old result is dropped and the loading view is shown until a
     * callback arrives.
     */
    override fun onStartRouteSearch() {
        isRouteSearching = true
        routeResultData = null
        loadingLayout?.visibility = View.VISIBLE
        loadingState.value = RouteResultLoadingLayout.LoadingState.LOADING
        loadingLayout?.setLoadingState(loadingState.value)
    }

    /**
     * Handles the trial route result. The first route is selected and shown, and its time and
     * maximum toll go into the header. An empty list shows the search-error row instead.
     */
    @Synchronized
    override fun onCompleteRouteResult(tag: RouteSearchTag, routeResultDataList: List<RouteResultData>) {
        isRouteSearching = false

        // A result whose tag differs from the latest search parameter belongs to an older search
        // and is ignored. isRouteSearching is still cleared above.
        val routeSearchTag = routeSearchParameter?.routeSearchTag
        if (routeSearchTag != null && routeSearchTag != tag) {
            return
        }

        // The loading view is hidden only after the interchange list has loaded, so the list's own
        // loading or error state is not covered up.
        if (routeResultDataList.isEmpty()) {
            if (interchangePointListData.isNotEmpty()) {
                loadingLayout?.visibility = View.GONE
                loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
            }
            isShowSearchErrorView.value = true
            updateMapPartsTopMargin()
            return
        }

        if (interchangePointListData.isNotEmpty()) {
            loadingLayout?.visibility = View.GONE
            loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
        }
        isShowSearchErrorView.value = false
        // Only the first route of the list is used.
        routeResultData = routeResultDataList[0]
        val navigationHelper = MapRouteHelper.find(activity)
        if (navigationHelper != null && routeResultData != null) {
            navigationHelper.selectRoute(routeResultData!!.identifier)
            navigationHelper.setRouteResultMarkerVisible(true, false)
            navigationHelper.setOrbisMarkerVisible(false)
        }
        setupDetailView(RouteResultUtils.createTimeString(requireContext(), routeResultData?.totalTime ?: 0),
                RouteResultUtils.createFareString(requireContext(), calculateMaxTolls(routeResultData)),
                isShowSearchErrorView.value
        )
        showRoute()
        updateMapPartsTopMargin()
    }

    override fun onSelectRoute(identifier: NTRouteSummary.RouteSearchIdentifier) {
    }

    /**
     * Failure and error behave alike: the header shows the error row and any drawn route is
     * cleared.
     */
    override fun onFailureRouteSearch() {
        isRouteSearching = false
        if (interchangePointListData.isNotEmpty()) {
            loadingLayout?.visibility = View.GONE
            loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
        }
        setupDetailView("", "", true)
        clearRoute()
    }

    override fun onErrorRouteSearch() {
        isRouteSearching = false
        if (interchangePointListData.isNotEmpty()) {
            loadingLayout?.visibility = View.GONE
            loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
        }
        setupDetailView("", "", true)
        clearRoute()
    }

    /**
     * A cancelled search only hides the loading view and leaves the header as it was.
     */
    override fun onCancelRouteSearch() {
        isRouteSearching = false
        if (interchangePointListData.isNotEmpty()) {
            loadingLayout?.visibility = View.GONE
            loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
        }
    }

    /**
     * Asks the route helper to cancel, and hides the loading view once the interchange list is
     * loaded. Nothing happens without a route helper.
     */
    fun cancelSearchRoute() {
        var navigationHelper = MapRouteHelper.find(activity)
        if (navigationHelper != null) {
            navigationHelper.cancelSearchRoute()
            if (interchangePointListData.isNotEmpty()) {
                loadingLayout?.visibility = View.GONE
                loadingState.value = RouteResultLoadingLayout.LoadingState.GONE
            }
        }
    }

    /**
     * Tears the screen down and restores the map: it cancels the three requests, removes markers
     * and the trial route, unlocks the drawer, and puts back the padding, zoom and
     * north-up/tracking saved in onViewCreated.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        searchCancel()
        cancelEtcDiscountRequest()
        cancelSearchRoute()
        removeAllPoints()
        clearRoute()
        mapActivity?.actionHandler?.drawerUnLock()
        mapHelper?.mapPartsControllerTopPadding = toolbarInitSpace
        restoreZoom?.let {
            mapHelper?.setMapZoom(it, false)
        }

        // North-up and tracking are restored only when the settings helper is found.
        val helper = MapSettingsHelper.find(activity)
        if (helper != null) {
            helper.setMapNorthUp(isMapNorthUp)
            mapHelper?.setNorthUp(isMapNorthUp, isMapTracking)
        }
    }

    /**
     * Locks the drawer while this screen is shown, forces a marker redraw, starts the ETC discount
     * download if none is cached, and shows a trial route.
     */
    override fun onResume() {
        super.onResume()
        mapActivity?.actionHandler?.drawerLock()
        updateInterchangePoint(true)
        requestEtcDiscountPlan()
        // The unforced search reuses a still-existing route with a cached result instead of
        // searching again, and stays silent during navigation.
        searchRoute(false)
    }

    /**
     * Saves the options, the search result and the three slots. The slots live in the companion
     * object, so they are written into the bundle as well.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_OPTIONS, options)

        outState.putInt(KEY_LAT, lat)
        outState.putInt(KEY_LON, lon)
        outState.putSerializable(KEY_GETTING_ON, settingGettingOnInterchange.value)
        outState.putSerializable(KEY_VIA, settingViaJunction.value)
        outState.putSerializable(KEY_GETTING_OFF, settingGettingOffInterchange.value)
        outState.putSerializable(KEY_SEARCH_TYPE, searchType)
        outState.putBoolean(KEY_IS_SEARCHED, isSearched)
        outState.putString(KEY_SEARCHED_IC_ID, searchedIcId)
        AnyBundleSink.accept(this, outState)
    }

    /**
     * A saved state restores everything written in onSaveInstanceState. A fresh start reads the
     * arguments instead, and only a fresh start reads firstIc and lastIc.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            options = savedInstanceState.getSerializable(KEY_OPTIONS) as SpotSearchOptions?
            lat = savedInstanceState.getInt(KEY_LAT)
            lon = savedInstanceState.getInt(KEY_LON)
            searchType = savedInstanceState.getSerializable(KEY_SEARCH_TYPE) as InterchangeSettingType?
            isSearched = savedInstanceState.getBoolean(KEY_IS_SEARCHED)
            searchedIcId = savedInstanceState.getString((KEY_SEARCHED_IC_ID))
            settingGettingOnInterchange.value = savedInstanceState.getSerializable(KEY_GETTING_ON) as InterchangePointData?
            settingViaJunction.value = savedInstanceState.getSerializable(KEY_VIA) as InterchangePointData?
            settingGettingOffInterchange.value = savedInstanceState.getSerializable(KEY_GETTING_OFF) as InterchangePointData?
        } else {
            val bundle = arguments
            options = bundle?.getSerializable(KEY_OPTIONS) as SpotSearchOptions?
            lat = bundle?.getInt(KEY_LAT) ?: 0
            lon = bundle?.getInt(KEY_LON) ?: 0
            searchType = bundle?.getSerializable(KEY_SEARCH_TYPE) as InterchangeSettingType?
            isSearched = bundle?.getBoolean(KEY_IS_SEARCHED) ?: false
            searchedIcId = bundle?.getString(KEY_SEARCHED_IC_ID)
            // A fresh open without a search type empties the shared slots. An open carrying a
            // search result keeps the selections made earlier on this screen.
            firstIc = arguments?.getSerializable(KEY_FIRST_IC) as RoutePointDetailData?
            lastIc = arguments?.getSerializable(KEY_LAST_IC) as RoutePointDetailData?
            if (searchType == null) resetSavedPointDataAll()
        }
        // No trial route result is carried over, so the first searchRoute always asks the helper
        // for a new search.
        routeResultData = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InterchangeSelectMapFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    /**
     * Returns the cached plan map, or null while it is missing. A null with no request running
     * starts the download.
     */
    private fun getEtcDiscountPlan(): Map<String, EtcDiscountPlanValue>? {
        val etcDiscountPlan = etcDiscountPlanMap
        if (etcDiscountPlan == null && !isEtcDiscountRequesting) {   // まだリクエストが始まっていない場合は始める
            requestEtcDiscountPlan()
        }
        return etcDiscountPlan
    }

    /**
     * Downloads the ETC discount table once, skipping when it is cached or already being fetched.
     * isEtcDiscountRequesting is set on start and cleared on every end state.
     */
    private fun requestEtcDiscountPlan() {
        if (etcDiscountPlanMap == null && !isEtcDiscountRequesting) {
            val url = ContentsUrl.ETC_DISCOUNT_LIST.getUriBuilder(activity).build().toString()
            etcDiscountRequest = JsonObjectRequest.createJsonGetInstance(activity, url)
            etcDiscountRequest?.setJsonRequestListener(object : JsonObjectRequest.JsonObjectListener {
                override fun onStartRequest() {
                    isEtcDiscountRequesting = true
                }

                override fun onComplete(jsonObject: JSONObject) {
                    // The map and the flag are updated inside the parse callback, so they change
                    // only when parseFareTableResult calls back.
                    RouteResultUtils.parseFareTableResult(jsonObject) { planMap ->
                        etcDiscountPlanMap = planMap
                        isEtcDiscountRequesting = false
                    }
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    isEtcDiscountRequesting = false
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    isEtcDiscountRequesting = false
                }

                override fun onCancel() {
                    isEtcDiscountRequesting = false
                }
            })
            etcDiscountRequest?.start(activity)
        }
    }

    private fun cancelEtcDiscountRequest() {
        etcDiscountRequest?.cancel()
    }

    /**
     * Removes the trial route and its result items, but only when no navigation is running.
     */
    fun clearRoute() {
        val navigationHelper = MapRouteHelper.find(activity)
        if (navigationHelper != null && !navigationHelper.isDuringNavigation()) {
            navigationHelper.clearRoute()
            navigationHelper.removeRouteResultItem()
        }
    }

    /**
     * Selects the current result on the map and zooms to the whole route. The margins keep the
     * route clear of the header, the footer buttons and the compass.
     */
    private fun showRoute() {
        val navigationHelper = MapRouteHelper.find(activity)
        if (navigationHelper != null) {
            navigationHelper.selectRoute(routeResultData?.identifier)
            navigationHelper.setRouteResultMarkerVisible(true, false)
            navigationHelper.setOrbisMarkerVisible(false)

            val margin = ContentsMargin()
            margin.top = getHeaderHeight()
            margin.bottom = resources.getDimensionPixelSize(R.dimen.fragment_footer_area_button_height)
            margin.left = mapHelper?.mapCompassSize ?: 0
            margin.right = 0
            navigationHelper.showCurrentOverallRoute(margin)
        }
    }

    /**
     * Runs Douglas-Peucker over the points joined, in list order, as one line string. Points
     * closer than tolerance to the simplified line are dropped, and the end points are kept. A
     * tolerance of 0 or less returns a copy of every point.
     */
    private fun thinLine(coordinateList: List<Coordinate>, tolerance: Double): List<Coordinate> {
        val array = ArrayList<Coordinate>()
        for (coordinate in coordinateList) {
            array.add(Coordinate(coordinate.x, coordinate.y))
        }
        var source = array.toTypedArray()
        val lineString = GeometryFactory().createLineString(source)
        if (tolerance > 0) {
            source = DouglasPeuckerSimplifier.simplify(lineString, tolerance).coordinates
        }
        return listOf(*source)
    }

    /**
     * Runs a trial route from the getting-on IC through the optional via to the getting-off IC. It
     * does nothing unless both end slots are set. force makes it search again even when a result
     * is cached, and enables the navigation toast.
     */
    internal fun searchRoute(force: Boolean) {
        val getOn = settingGettingOnInterchange.value ?: return
        val getOff = settingGettingOffInterchange.value ?: return
        val context = context ?: return
        val navigationHelper = MapRouteHelper.find(activity)
        // During navigation no trial route is made. The toast is shown only for user-triggered
        // (forced) calls.
        if (navigationHelper != null && navigationHelper.isDuringNavigation()) {
            if (force) TruckToast.show(activity,
                    R.string.spot_ic_setting_manage_during_navigation, TruckToast.Duration.LENGTH_SHORT)
            return
        }

        // Identical getting-on and getting-off interchanges without a via give no route, so the
        // header row is emptied and any drawn route cleared.
        if (getOn.id == getOff.id && settingViaJunction.value == null) {
            setupDetailView("", "", isShowSearchErrorView.value)
            clearRoute()
            return
        }

        //ルート削除
        navigationHelper?.deleteRoute()

        // The parameter is stored before the cached-route check, so a later result is compared
        // against the current tag.
        val myTruck = mapActivity?.dataManager?.truck
        routeSearchParameter = createInterchangeRouteSearchParameterWithTruck(myTruck)

        //既存のルートが有効かチェック
        val isHasRoute = navigationHelper != null && navigationHelper.hasRoute()
        val currentRouteResultData = routeResultData
        // With a route still on the map, a cached result and no force, the cached time and toll
        // are shown again instead of searching.
        if (isHasRoute && currentRouteResultData != null && !force) {
            setupDetailView(
                    RouteResultUtils.createTimeString(context, currentRouteResultData.totalTime),
                    RouteResultUtils.createFareString(context, calculateMaxTolls(routeResultData)),
                    isShowSearchErrorView.value)
            showRoute()
            return
        }

        // A new parameter is built and stored for the search, and onCompleteRouteResult matches
        // results against its tag.
        val parameter = createInterchangeRouteSearchParameterWithTruck(myTruck)
        routeSearchParameter = parameter
        navigationHelper?.searchRoute(parameter)
    }

    /**
     * ルート検索パラメータの生成
     *
     * @param myTruck マイトラック
     * @return routeSearchParameter ルート検索パラメータ
     */
    private fun createInterchangeRouteSearchParameterWithTruck(myTruck: MyTruck?): RouteSearchParameter {
        // The getting-on IC is the start point. The via junction, when set, and then the
        // getting-off IC are added as via points, so the getting-off IC is the last via.
        val builder = RouteSearchParameter.Builder()
        builder.setStartRoutePoint(RoutePointCreator.create(settingGettingOnInterchange.value))
        val viaPoints = ArrayList<MasterViaPoint>()
        if (settingViaJunction.value != null) {
            viaPoints.add(MasterViaPoint(RoutePointCreator.create(settingViaJunction.value),
                InterchangeSettingType.VIA_JUNCTION))
        }
        viaPoints.add(
            MasterViaPoint(
                RoutePointCreator.create(settingGettingOffInterchange.value),
                InterchangeSettingType.GETTING_OFF
            )
        )
        builder.setViaRoutePoint(viaPoints)
        builder.setTime(mapActivity?.dataManager?.getRouteDate())
        builder.setBasis(mapActivity?.dataManager?.timeBasis)
        val routeSettings = RouteSettings
        builder.setTrafficInfoEnabed(routeSettings.isUseTrafficInfo(activity))
        builder.setSmartIcEnabled(routeSettings.isUseSmartIc(activity))
        // ETC use and interchange selection are always switched on for these searches; traffic,
        // smart IC and ferry follow the user's route settings.
        builder.setEtcEnabled(true)
        builder.setFerryEnabled(routeSettings.isUseFerry(activity))
        builder.setMyTruck(myTruck)
        builder.setSelectInterchange(true)
        return builder.build(context)
    }

    /**
     * IC設定のクリア[設定から削除]
     *
     * @param icPointData IC設定データ
     */
    private fun deleteSelectedIcPointData(icPointData: InterchangePointData?) {
        // Removes the marker and marks the data as NO_SETTING, then drops any running or shown
        // trial route and its result. The caller empties the slot afterwards.
        removeSettingPoint(icPointData)
        icPointData?.interchangeSettingType = InterchangeSettingType.NO_SETTING
        cancelSearchRoute()
        clearRoute()
        routeResultData = null
        isShowSearchErrorView.value = false
    }

    /**
     * IC設定のクリア[マーカーから削除]
     *
     * @param icPointData IC設定データ
     */
    private fun removeSettingPoint(icPointData: InterchangePointData?) {
        mapMarkerHelper?.removeInterchangePointMarker(icPointData)
    }

    /**
     * Holds the bundle keys and the three selection slots. Because the slots are static Compose
     * state, they are shared by all instances and outlive a single fragment.
     */
    companion object {
        private const val TAG = "InterchangeSelectMapFragment"
        private const val JAPANESE_TAG = "インターチェンジ選択地図画面"

        private const val KEY_OPTIONS = "key_options"
        private const val KEY_GETTING_ON = "key_getting_on"
        private const val KEY_VIA = "key_via"
        private const val KEY_GETTING_OFF = "key_getting_off"
        private const val KEY_LAT = "key_lat"
        private const val KEY_LON = "key_lon"
        private const val KEY_SEARCH_TYPE = "key_search_type"
        private const val KEY_IS_SEARCHED = "key_is_searched"
        private const val KEY_SEARCHED_IC_ID = "key_searched_data"
        private const val KEY_FIRST_IC = "key_start_ic"
        private const val KEY_LAST_IC = "key_last_ic"
        /**
         * This zoom falls in the FULL_DISPLAY band, so the screen opens with every interchange
         * drawn.
         */
        private const val DEFAULT_ZOOM_VALUE = 6.5f

        private const val REQUEST_CODE_CONFIRM_CLOSE = 301
        private const val DIALOG_ETC_DISCOUNT = 1000

        /**
         * The selected getting-on, via and getting-off interchanges. The header reads them
         * directly, so changing one recomposes it.
         */
        private val settingGettingOnInterchange = mutableStateOf<InterchangePointData?>(null)
        private val settingViaJunction = mutableStateOf<InterchangePointData?>(null)
        private val settingGettingOffInterchange = mutableStateOf<InterchangePointData?>(null)

        /**
         * Opens the screen with no location and no search result. The free-word search slots start
         * empty because searchType is not given.
         */
        fun newInstance(options: SpotSearchOptions?): InterchangeSelectMapFragment {
            val arguments = Bundle().apply {
                putSerializable(KEY_OPTIONS, options)
                putInt(KEY_LAT, 0)
                putInt(KEY_LON, 0)
                putBoolean(KEY_IS_SEARCHED, false)
            }
            return InterchangeSelectMapFragment().apply { setArguments(arguments) }
        }

        /**
         * Opens the screen with the route's current first and last interchanges, which setIcData
         * uses to pre-select the getting-on and getting-off slots.
         */
        fun newInstance(
                options: SpotSearchOptions?,
                getOnIc: RoutePointDetailData?,
                getOffIc: RoutePointDetailData?
        ): InterchangeSelectMapFragment {
            val arguments = Bundle().apply {
                putSerializable(KEY_OPTIONS, options)
                putInt(KEY_LAT, 0)
                putInt(KEY_LON, 0)
                putSerializable(KEY_FIRST_IC, getOnIc)
                putSerializable(KEY_LAST_IC, getOffIc)
                putBoolean(KEY_IS_SEARCHED, false)
            }
            return InterchangeSelectMapFragment().apply { setArguments(arguments) }
        }

        /**
         * Opens the screen with a free-word search result. The position centres the map, and
         * initInterchangePointMap places the interchange with icId into the slot named by type.
         */
        fun newInstance(
                options: SpotSearchOptions?,
                lat: Int,
                lon: Int,
                type: InterchangeSettingType?,
                icId: String?
        ): InterchangeSelectMapFragment {
            val arguments = Bundle().apply {
                putSerializable(KEY_OPTIONS, options)
                putInt(KEY_LAT, lat)
                putInt(KEY_LON, lon)
                putSerializable(KEY_SEARCH_TYPE, type)
                putBoolean(KEY_IS_SEARCHED, true)
                putString(KEY_SEARCHED_IC_ID, icId)
            }
            return InterchangeSelectMapFragment().apply { setArguments(arguments) }
        }
    }
}
