/*
 * Shows the results of a route search as swipeable pages over the map and lets the user add a
 * break spot to the route. onCreate reads the newInstance arguments and starts collecting break
 * spot actions. onViewCreated builds one page per result and wires the pager so that every page
 * change goes through selectPage, which selects that route on the map. It also sets up the break
 * spot marker helper and bottom sheet. Choosing a spot in the sheet stores it in selectedBreakSpot
 * and opens a dialog. searchPointAddRouteResult later uses that spot with the current page's route
 * identifier. onRemoveView undoes the map changes made during setup.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.ActivityNotFoundException
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import app.databinding.RouteResultFragmentBinding
import com.sysazo.consts.route.EtcDiscountPlanValue
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.consts.app.InductionType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view.BreakSpotBottomSheetViewManager
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view.BreakSpotMapViewHelper
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.navi.NaviConfig
import com.sysazo.util.MemberUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.result.dialog.EtcDiscountListDialogFragment
import kotlinx.coroutines.launch

/**
 * ルート結果画面. One page per route of the search; the selected page's route is the one selected on
 * the map. A break spot chosen in the bottom sheet can be added to the route as a via point.
 */
class RouteResultFragment : BaseFragment(), OnBackPressedListener, RouteResultViewPagerListener, IMapEvent.IMapMode {

    companion object {
        private const val JAPANESE_TAG = "ルート結果画面"
        private const val KEY_RESULT_DATA_LIST = "key_result_data_list"
        private const val KEY_ETC_DISCOUNT_PLAN_MAP = "key_etc_discount_plan_map"
        private const val KEY_SELECTED_INDEX = "key_selected_index"
        private const val KEY_PARAMETER = "key_parameter"
        private const val KEY_POINT_SELECT_MAP_MODE = "key_point_select_map_mode"
        private const val KEY_MAP_MODE_TAB_INDEX = "key_map_mode_tab_index"
        /**
         * Request code used when switchMapMode opens the passable route term dialog.
         * onClickDialogFragment and onDismissDialogFragment match on it to recognise that dialog's
         * results.
         */
        private const val DIALOG_PASSABLE_ROUTE_SELECT = 2000

        /**
         * The ETC plan map may be null. It is not read in onCreate, only when a page's ETC
         * discount button is tapped. The point select flag is likewise read straight from the
         * arguments in onViewCreated.
         */
        @JvmStatic
        fun newInstance(
            resultDataList: ArrayList<RouteResultData>,
            etcDiscountPlanMap: HashMap<String, EtcDiscountPlanValue>?,
            selectedIndex: Int,
            parameter: RouteSearchParameter,
            isPointSelectMapMode: Boolean = false,
            mapModeTabIndex: Int = -1
        ): RouteResultFragment = RouteResultFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(KEY_RESULT_DATA_LIST, resultDataList)
                putSerializable(KEY_ETC_DISCOUNT_PLAN_MAP, etcDiscountPlanMap)
                putInt(KEY_SELECTED_INDEX, selectedIndex)
                putSerializable(KEY_PARAMETER, parameter)
                putBoolean(KEY_POINT_SELECT_MAP_MODE, isPointSelectMapMode)
                putInt(KEY_MAP_MODE_TAB_INDEX, mapModeTabIndex)
            }
        }
    }

    /**
     * Scoped to this fragment by viewModels(). Its actions drive the map markers and the bottom
     * sheet through doAction.
     */
    val breakSpotViewModel by viewModels<BreakSpotViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView. Code that can run outside that window
     * reads it through safe calls.
     */
    private var binding: RouteResultFragmentBinding? = null
    private var resultDataList: ArrayList<RouteResultData> = ArrayList()
    private var parameter: RouteSearchParameter? = null
    /**
     * Starts from the arguments and is then kept in step by selectPage. The identifier lookups
     * fall back to it when the pager is gone.
     */
    private var selectedIndex: Int = 0
    /**
     * Kept from the arguments and passed unchanged to showPointAddedRouteResult.
     */
    private var mapModeTabIndex: Int = -1
    private var pages: ArrayList<RouteResultPage> = ArrayList()
    private var mapViewHelper: BreakSpotMapViewHelper? = null
    private var bottomSheetManager: BreakSpotBottomSheetViewManager? = null

    /** The break spot the user asked to add to the route; searchPointAddRouteResult uses it. */
    private var selectedBreakSpot: Spot? = null

    override fun getScreenName(): String? = RouteResultFragment::class.java.simpleName

    override fun getJapaneseScreenName(): String? = JAPANESE_TAG

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            resultDataList = it.getParcelableArrayList(KEY_RESULT_DATA_LIST) ?: ArrayList()
            // With no parameter argument this stays null, and onViewCreated then returns before
            // building any page.
            parameter = it.getSerializable(KEY_PARAMETER) as RouteSearchParameter?
            selectedIndex = it.getInt(KEY_SELECTED_INDEX, 0)
            mapModeTabIndex = it.getInt(KEY_MAP_MODE_TAB_INDEX, -1)
        }
        lifecycleScope.launch {
            // Collection runs for as long as the lifecycle is at least CREATED, which outlasts the
            // view. The handlers in doAction therefore go through nullable helpers.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                collectBreakSpotActions()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RouteResultFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If binding, parameter or context is missing, nothing below is set up. pages stays empty,
        // and every later lookup by index then finds no page and returns.
        val binding = binding ?: return
        val parameter = parameter ?: return
        val context = context ?: return

        setToolbar(view)?.toolbar?.setNavigationOnClickListener {
            mapActivity?.routeActionHandler?.backToRouteResultListPage()
        }
        binding.returnListButton.setOnClickListener {
            mapActivity?.routeActionHandler?.backToRouteResultListPage()
        }
        // A missing flag reads as false, so the cursor is hidden unless the caller asked for point
        // select mode.
        binding.pointSelectCursor.visibility =
            if (arguments?.getBoolean(KEY_POINT_SELECT_MAP_MODE) == true) View.VISIBLE else View.GONE

        // ルート結果ページ
        pages = RouteResultUtils.loadRouteResultPageList(context, parameter, resultDataList)
        pages.forEach { it.setRouteResultPageListener(pageListener) }
        // Lets the pager report its layout back through onFinishViewPagerLayout.
        binding.pager.listener = this
        binding.pager.adapter = PageAdapter(context, pages)
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPage(position)
            }
        })
        // With 3 pages and a selectedIndex of 5 this gives 2. With no pages the upper bound is
        // raised to 0, so coerceIn(0, 0) does not throw, and selectPage(0) then finds no page and
        // does nothing.
        val index = selectedIndex.coerceIn(0, (pages.size - 1).coerceAtLeast(0))
        binding.pager.currentItem = index
        // Called directly because ViewPager does not report a page change when the index already
        // equals its current item, as with index 0. Without this call the map would not select the
        // first route.
        selectPage(index)

        // 休憩地点
        mapViewHelper = BreakSpotMapViewHelper(activity, mapActivity).apply { initForRouteResult() }
        // The toolbar height is used as padding so the map's mode tab sits below the toolbar.
        MapFragmentHelper.find(activity)?.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(activity))
        // The sheet's route search callback opens the add-to-route dialog for the tapped spot
        // instead of starting a search.
        bottomSheetManager = BreakSpotBottomSheetViewManager(
            activity,
            mapActivity,
            breakSpotViewModel,
            view,
            binding.mapArea,
            binding.mapBottomSheet,
            binding.mapBottomSheetHeader,
            binding.mapBottomSheetBodyMain,
            binding.mapBottomSheetBodyDetail,
            binding.mapBottomSheetScrollView,
            binding.detailRegisterButton,
            isSearchRoute = true,
            searchRoute = { spot -> showAddBreakSpotDialog(spot) }
        )
        val carType = mapActivity?.dataManager?.truck?.carType
        // The narrow button gets an empty string when no truck type is known, while onInit
        // receives the nullable value as it is.
        binding.breakSpotNarrowButton.setOnClickListener(NarrowButtonClickAction(this, carType ?: "").let { action -> View.OnClickListener { action() } })
        breakSpotViewModel.onInit(truckId = carType)
    }

    /** What a page's buttons open: the route's point list, interchange choice, ETC discounts, side search along its first leg, the route report. */
    private val pageListener = object : RouteResultPage.RouteResultPageListener {
        override fun onClickRouteList(index: Int, routeResultData: RouteResultData?) {
            mapActivity?.routeActionHandler?.showRoutePointList(parameter, routeResultData, index)
        }

        override fun onClickRouteDetailHeader() {
            // the header only sums the route up
        }

        override fun onClickIcChange(startIndex: Int, endIndex: Int, startPoint: RoutePointDetailData, endPoint: RoutePointDetailData) {
            mapActivity?.spotActionHandler?.showInterchangeSelectMap(null, startPoint, endPoint)
        }

        override fun onClickEtcDiscount(routeResultData: RouteResultData?) {
            // Nothing opens if the plan map argument is absent or not a HashMap, or if the route
            // has no toll detail list.
            val plans = arguments?.getSerializable(KEY_ETC_DISCOUNT_PLAN_MAP) as? HashMap<*, *> ?: return
            @Suppress("UNCHECKED_CAST")
            EtcDiscountListDialogFragment.newInstance(routeResultData?.tollDetailDataList ?: return,
                plans as Map<String, EtcDiscountPlanValue>).show(childFragmentManager, null)
        }

        override fun onClickRouteSideSearch(routeResultData: RouteResultData?) {
            val points = routeResultData?.routePointDetailDataList ?: return
            // The side search runs from the route's first point to the first point whose
            // targetPointType is 1 or 2. Finding such a point also guarantees the list is not
            // empty, so points.first() cannot throw.
            val goal = points.firstOrNull { it.targetPointType == 1 || it.targetPointType == 2 } ?: return
            mapActivity?.routeActionHandler?.showRouteSideSearch(0, points.first(), goal, parameter)
        }

        override fun onClickRouteReport() {
            MapRouteHelper.find(activity)?.showRouteReportPage()
        }
    }

    /**
     * Forwards the configuration change to the bottom sheet so it can adapt its layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        bottomSheetManager?.onConfigurationChanged()
    }

    /**
     * Reverses onViewCreated's map setup. It removes the break spot markers, restores the map
     * state, resets the top padding to 0, cancels any pending break spot request and dismisses an
     * open compose dialog.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        mapViewHelper?.removeMapMarker()
        mapViewHelper?.restoreStateForRouteResult()
        MapFragmentHelper.find(activity)?.setMapPartsControllerTopPadding(0)
        breakSpotViewModel.cancelRequest()
        mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Always consumes back. An open bottom sheet handles it first, and only otherwise does the
     * user go back to the route list.
     */
    override fun onBackPressed(): Boolean {
        if (bottomSheetManager?.isShownBottomSheet() == true) {
            bottomSheetManager?.onBackPressed()
        } else {
            mapActivity?.routeActionHandler?.backToRouteResultListPage()
        }
        return true
    }

    /**
     * The map's mode tabs (passable route, route, checker) for the route shown, as the checker pages take them.
     */
    override fun onSelectMapMode(mapMode: Int) {
        // Uses the pager's current item, or selectedIndex once the view is gone. Nothing happens
        // when no page exists at that index.
        val identifier = pages.getOrNull(binding?.pager?.currentItem ?: selectedIndex)?.routeResultData?.identifier ?: return
        // stop sending road-linked ad imp log
        RouteResultUtils.shouldSendRoadLinkedAdImpLog = false
        RouteResultUtils.switchMapMode(this, identifier, DIALOG_PASSABLE_ROUTE_SELECT, mapMode)
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, index: Int) {
        super.onClickDialogFragment(dialog, requestCode, index)
        val identifier = pages.getOrNull(binding?.pager?.currentItem ?: selectedIndex)?.routeResultData?.identifier ?: return
        // the passable route tab's term chosen, as on the checker pages
        if (requestCode == DIALOG_PASSABLE_ROUTE_SELECT && index < PassableRouteTermType.values().size) {
            val passableRouteTermType = PassableRouteTermType.values()[index]
            // The NORMAL term needs a Pro member. Anyone else sees the introduction dialog
            // instead, and no passable route is shown.
            if (passableRouteTermType == PassableRouteTermType.NORMAL && !MemberUtils.isTruckPro(context)) {
                mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null)
                return
            }
            mapActivity?.routeActionHandler?.showPassableRoute(identifier, -1, passableRouteTermType)
        }
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        super.onDismissDialogFragment(dialog, requestCode)
        // the route's entry checked again, as the checker pages do
        if (requestCode == DIALOG_PASSABLE_ROUTE_SELECT) {
            MapFragmentHelper.find(activity)?.setMapModeTabIndex(1)
        }
    }

    /**
     * The pager has laid out: each page's body takes the height left under the header.
     */
    override fun onFinishViewPagerLayout() {
        // Returns if the view is gone. Otherwise each page is given the app bar's height, and the
        // pages also set their body width.
        val headerHeight = binding?.appBarLayout?.height ?: return
        pages.forEach {
            it.setPageBodyHeight(headerHeight)
            it.setPageBodyWidth()
        }
    }

    /**
     * Adds the chosen break spot to the route (as a via point to stop at, or as a point passed
     * through) and searches again.
     */
    fun searchPointAddRouteResult(isViaSpot: Boolean) {
        // If the spot, the parameter or the current page's identifier is missing, this returns
        // early and selectedBreakSpot keeps its spot.
        val spot = selectedBreakSpot ?: return
        val parameter = parameter ?: return
        val identifier = pages.getOrNull(binding?.pager?.currentItem ?: selectedIndex)?.routeResultData?.identifier ?: return
        // Cleared before the search is requested, so one chosen spot starts at most one search.
        // The isViaSpot flag is passed inverted as the second argument.
        selectedBreakSpot = null
        mapActivity?.routeActionHandler?.showPointAddedRouteResult(
            RoutePointCreator.create(spot),
            !isViaSpot,
            identifier,
            parameter,
            mapModeTabIndex
        )
    }

    /**
     * Carries out one break spot action on the map helper, bottom sheet, route handler or a toast.
     * The map and sheet branches do nothing while their helpers are null.
     */
    internal fun doAction(action: BreakSpotViewModel.Action) {
        when (action) {
            is BreakSpotViewModel.Action.AddMapMarker -> mapViewHelper?.addMapMarker(action.infoList)
            is BreakSpotViewModel.Action.RemoveMarker -> mapViewHelper?.removeMapMarker()
            is BreakSpotViewModel.Action.ShowBottomSheet -> bottomSheetManager?.showBottomSheet(action.info)
            is BreakSpotViewModel.Action.RestoreBottomSheet -> bottomSheetManager?.restoreBottomSheet(action.info, action.data)
            is BreakSpotViewModel.Action.ShowBottomSheetDetail -> bottomSheetManager?.showDetailView(action.info, action.data)
            is BreakSpotViewModel.Action.TieupCampaign2023AppLink -> {
                try {
                    // If no activity can handle the link intent, the exception is caught and a
                    // toast saying no browser was found is shown instead.
                    activity?.startActivity(action.intent)
                } catch (exception: ActivityNotFoundException) {
                    TruckToast.show(activity, getString(R.string.common_not_found_browser), TruckToast.Duration.LENGTH_SHORT)
                }
            }
            is BreakSpotViewModel.Action.ShowRoutePlanTop -> mapActivity?.routeActionHandler?.showTop(true)
            is BreakSpotViewModel.Action.ShowLimitErrorToast -> {
                // The message is formatted with NaviConfig.VIA_MAX as the via point limit.
                TruckToast.show(activity, getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX), TruckToast.Duration.LENGTH_SHORT)
            }
        }
    }

    /**
     * An out-of-range position changes neither selectedIndex nor the route selected on the map.
     */
    private fun selectPage(position: Int) {
        val page = pages.getOrNull(position) ?: return
        selectedIndex = position
        MapRouteHelper.find(activity)?.selectRoute(page.routeResultData.identifier)
    }

    private fun showAddBreakSpotDialog(spot: Spot) {
        // Stored before the dialog opens, and a later choice overwrites it.
        // searchPointAddRouteResult reads and clears it.
        selectedBreakSpot = spot
        mapActivity?.dialogActionHandler?.showComposeDialog {
            ComponentSingleButtonDialog(
                message = spot.name,
                mainButtonRes = R.string.common_via,
                optionButtonRes = R.string.common_text_cancel,
                onDismiss = DismissComposeDialogAction(this),
                onClickMainButton = DismissAndSearchPointAction(this, true),
                onClickOptionButton = DismissComposeDialogOnlyAction(this),
            )
        }
    }
}
