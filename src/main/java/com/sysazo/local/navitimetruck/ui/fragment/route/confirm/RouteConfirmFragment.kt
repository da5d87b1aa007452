/*
 * Shows a swipeable list of the points along one route result, keeps the map's selected route and
 * point in step with the visible page, and starts street view or navigation from this screen.
 * `onCreate` reads the search parameter, route data and starting index from the arguments that
 * `newInstance` stores. `onViewCreated` saves the map's tilt and zoom, builds the pager and
 * buttons, then selects the route and the starting point on the map. Each page change re-selects
 * the point on the map and rebinds the street view button to that page. `onRemoveView` restores
 * the saved tilt and zoom and clears the route unless navigation has started.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.confirm

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.viewpager.widget.ViewPager

import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.confirm.adapter.RouteConfirmPagerAdapter
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.standard.StartNavigationHelper
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.util.OfflineUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RouteConfirmFragment : BaseFragment() {

    /**
     * Zoom captured in `onViewCreated` and restored in `onRemoveView`; it holds
     * `UNKNOWN_ZOOM_LEVEL` (-1) until captured, and while it does, no zoom is restored.
     */
    private var backupZoomLevel = 0f
    private var backupTilt = 0f
    private lateinit var pager: ViewPager
    private lateinit var adapter: RouteConfirmPagerAdapter
    private lateinit var streetViewButton: View
    private var initialIndex: Int = 0
    private var routeSearchParameter: RouteSearchParameter? = null
    private var routeResultData: RouteResultData? = null
    private lateinit var startNavigationButton: Button
    private var startNavigationHelper: StartNavigationHelper? = null
    private var streetViewBalloon: TutorialBalloon? = null

    private var streetViewIntentHelper: StreetViewIntentHelper? = null

    /**
     * A new listener object is built on every read of this property; it is read once, when the
     * pager is set up.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener
        get() = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: kotlin.Float,
                positionOffsetPixels: Int,
            ) {

            }

            override fun onPageSelected(position: Int) {
                selectRouteIndex(position)
                setupStreetViewButton(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    override fun getScreenName(): String =
        TAG
    override fun getJapaneseScreenName(): String =
        JAPANESE_TAG

    /**
     * Each call replaces the button's click listener, so the button acts for the last index passed
     * here. On click, the street view is aimed from the page's point toward a matching search
     * point if one is found; otherwise viewpoints are looked up along the current route's
     * sub-routes.
     */
    private fun setupStreetViewButton(index: Int) {
        streetViewButton.setOnClickListener {
            if (OfflineUtils.showOfflineErrorIfNeeded(mapActivity as MapActivity?)) {
                return@setOnClickListener
            }

            // A missing detail list, map route helper or current route info ends the click without
            // any street view, balloon update or analytics.
            val routePointDetailData = routeResultData?.routePointDetailDataList?.get(index) ?: return@setOnClickListener
            val routeHelper = MapRouteHelper.find(activity) ?: return@setOnClickListener
            val currentRouteInfo = routeHelper.getCurrentRouteInfo() ?: return@setOnClickListener
            val pinLocation = NTGeoLocation(routePointDetailData.latitudeMs, routePointDetailData.longitudeMs)
            val viaLocation: NTGeoLocation? =
                when (routePointDetailData.targetPointType) {
                    // via points: nearest via point with the same name
                    2, 1 -> {
                        var nTGeoLocation: NTGeoLocation? = null
                        // Starting at `Integer.MAX_VALUE` lets the first name match always win;
                        // later matches replace it only when strictly closer, so a tie keeps the
                        // earlier one. Example: matches at 300 and then 120 leave the 120 one.
                        var shortestDistance = Integer.MAX_VALUE
                        for (master in routeSearchParameter?.viaRoutePoint.orEmpty()) {
                            val distance = NTLocationUtil.getDistance(pinLocation, NTGeoLocation(master.point.latitude, master.point.longitude))

                            val name = master.point.name

                            // The page's intersection name is restored through `RouteSectionUtil`
                            // before it is compared with each via point's name; `compareTo`
                            // returning 0 means the two strings are exactly equal.
                            val travelPointMarkerText = RouteSectionUtil.restoreViaMarkedPointName(routePointDetailData.intersectionName)
                            if (name.compareTo(travelPointMarkerText) == 0 && distance < shortestDistance) {
                                nTGeoLocation = NTGeoLocation(master.point.latitude, master.point.longitude)
                                shortestDistance = distance
                            }
                        }
                        nTGeoLocation
                    }
                    // start point
                    38 -> {
                        // The safe-call chain makes the comparison false when the start point or
                        // its name is null, so no location is chosen.
                        if (routeSearchParameter?.startRoutePoint?.name?.compareTo(routePointDetailData.intersectionName) == 0) {
                            routeSearchParameter?.startRoutePoint?.let {
                                NTGeoLocation(it.latitude, it.longitude)
                            }
                        } else {
                            null
                        }
                    }

                    else -> {
                        null
                    }
                }

            // When a matching search point was found, the bearing from the pin toward it becomes
            // the street view direction.
            if (null != viaLocation) {
                streetViewIntentHelper?.openStreetView(
                    routePointDetailData.latitudeMs,
                    routePointDetailData.longitudeMs,
                    NTLocationUtil.getGPSDirection(pinLocation, viaLocation)
                )
            } else {
                // Fallback: the route is looked up by this result's identifier. A null at any step
                // gives a sub-route count of 0 and an empty list.
                val nvRoute = currentRouteInfo.libraGuidanceRoute.findRouteForIdentifier(routeResultData?.identifier?.identifier)?.nvRouteResult?.theRoute
                val list = mutableListOf<NTNvSubRoute>()
                for (i in 0 until (nvRoute?.subRouteCount ?: 0)) {
                    nvRoute?.getSubRoute(i)?.let {
                        list.add(it)
                    }
                }
                // The FROM and TO viewpoints use the same sub-route index, link index and pin, and
                // differ only in `StreetViewType`.
                val viewPointFrom = StreetViewIntentHelper
                    .findViewPointInfo(
                        routePointDetailData.subRouteIndex,
                        routePointDetailData.linkIndex, pinLocation, list, StreetViewIntentHelper.StreetViewType.FROM
                    )

                val viewPointTo = StreetViewIntentHelper
                    .findViewPointInfo(
                        routePointDetailData.subRouteIndex,
                        routePointDetailData.linkIndex, pinLocation, list, StreetViewIntentHelper.StreetViewType.TO
                    )

                streetViewIntentHelper?.showStreetView(viewPointFrom, viewPointTo)
            }
            // Reached after either path, so the tutorial balloon is marked as shown and analytics
            // are logged even when `streetViewIntentHelper` is null.
            activity?.let { RouteResultUtils.setRouteResultDetailStreetViewBalloonShown(it) }
            TruckAnalytics.StreetViewAnalytics.instance.showFromRouteResult()
        }
    }

    /**
     * The helper is looked up now, but clearing runs later on the main dispatcher in a new scope
     * that is not tied to this fragment's lifecycle.
     */
    fun clearRoute() {
        val routeHelper = MapRouteHelper.find(activity)
        CoroutineScope(Dispatchers.Main).launch {
            routeHelper?.clearRoute()
        }
    }

    /**
     * Only `which == 1` acts; any other button and any other dialog id are ignored. Each dialog id
     * resumes its own step in `StartNavigationHelper`, and the closed-route case also tracks
     * analytics.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, dialogId: Int, which: Int) {
        when (dialogId) {
            StartNavigationHelper.DIALOG_LARGE_CAR_ATTENTION -> if (which == 1) {
                startNavigationHelper?.onClosedLargeCarAttention()
            }

            StartNavigationHelper.DIALOG_CLOSE_ROUTE -> if (which == 1) {
                startNavigationHelper?.onClosedRouteConfirmed()
                TruckAnalytics.trackStartClosedRouteNavigation()
            }

            StartNavigationHelper.DIALOG_NAVIGATION_EULAR -> if (which == 1) {
                startNavigationHelper?.onNavigationEulaAgreed()
            }

            else -> {}
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        // The tutorial balloon is dismissed on any configuration change and is not shown again
        // here.
        streetViewBalloon?.dismiss()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Keys match those written by `newInstance`; with no arguments, both values stay null and
        // the index falls back to 0.
        routeSearchParameter = arguments?.getSerializable(BUNDLE_KEY_SEARCH_PARAM) as RouteSearchParameter?
        routeResultData = arguments?.getParcelable<RouteResultData>(BUNDLE_KEY_ROUTE_DATA)
        initialIndex = arguments?.getInt(BUNDLE_KEY_INITIAL_INDEX) ?: 0
        // The helper receives this fragment, which relays dialog and permission results to it, and
        // the possibly null search parameter.
        startNavigationHelper = StartNavigationHelper(this, routeSearchParameter)
        // Resetting to the sentinel makes `onRemoveView` skip the zoom restore unless
        // `onViewCreated` captured a zoom.
        backupZoomLevel = UNKNOWN_ZOOM_LEVEL
        backupTilt = 0f
        streetViewIntentHelper = StreetViewIntentHelper(activity)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        return layoutInflater.inflate(R.layout.route_confirm_fragment, viewGroup, false)
    }

    override fun onDeniedLocationPermissions() {
        super.onDeniedLocationPermissions()
        startNavigationHelper?.onDeniedLocationPermissions()
    }

    override fun onGrantedLocationPermissions() {
        super.onGrantedLocationPermissions()
        startNavigationHelper?.onGrantedLocationPermissions()
    }

    /**
     * Locks on this fragment instance.
     */
    @Synchronized
    override fun onRemoveView() {
        val iMapActivity = activity as? IMapActivity
        iMapActivity?.tutorialHandler?.finishTutorialFragment()
        // Comparing with false means a null helper never clears the route; only a helper that
        // reports no navigation start does.
        if (startNavigationHelper?.isNavigationStarted() == false) {
            clearRoute()
        }
        MapFragmentHelper.find(activity)?.let { mapFragmentHelper ->
            mapFragmentHelper.setMapTilt(backupTilt, false)
            if (backupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
                mapFragmentHelper.setMapZoom(backupZoomLevel, false)
            }
        }
        streetViewBalloon?.dismiss()
        super.onRemoveView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a map helper, every step below is skipped, including the pager and button setup.
        val mapFragmentHelper = MapFragmentHelper.find(activity) ?: return

        // Tilt is read before the display mode switch, and zoom after it.
        backupTilt = mapFragmentHelper.mapTilt
        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_RESULT_DETAIL)
        backupZoomLevel = mapFragmentHelper.mapZoom

        setToolbar(view)

        streetViewButton = view.findViewById(R.id.route_checker_street_view_button)
        streetViewButton.visibility = View.VISIBLE

        val builder = TutorialBalloon.Builder(Shape.ROUTE_RESULT_DETAIL_STREET_VIEW_CLICK_HERE)
        streetViewBalloon = TutorialBalloon.build(
            context,
            builder.anchor(streetViewButton, TutorialBalloon.Gravity.TOP)
                .setOverlay(!RouteResultUtils.isRouteResultDetailStreetViewBalloonShown(context))
                .done()
        )
        streetViewBalloon?.showIfNeeded()

        pager = view.findViewById(R.id.pager)
        adapter = RouteConfirmPagerAdapter(activity, routeResultData?.routePointDetailDataList)

        pager.adapter = adapter
        pager.addOnPageChangeListener(pageChangeListener)
        // `setupStreetViewButton` and `selectRouteIndex` are also called directly with
        // `initialIndex` below, so the starting page is bound and selected on the map.
        pager.currentItem = initialIndex

        setupStreetViewButton(initialIndex)

        startNavigationButton = view.findViewById(R.id.route_result_start_navigation_button)
        startNavigationButton.setOnClickListener { startNavigation() }

        // Resets the navigation-started state before the user can press start; `onRemoveView`
        // reads that state to decide whether to clear the route.
        startNavigationHelper?.clearNavigationStart()

        // The zoom is forced to 10 only after the previous zoom was saved for restoring.
        mapFragmentHelper.setMapZoom(10f, false)

        TruckAnalytics.RouteDetailLogger.instance.logRouteConfirmPv()

        // If the route cannot be selected, the screen goes back a page; `selectRouteIndex` below
        // still runs afterwards.
        if (!selectRoute()) {
            mapActivity?.actionHandler?.backPage()
        }
        selectRouteIndex(initialIndex)
    }

    /**
     * Returns true only when the map holds both the route for this search tag and this result's
     * data. The delete and select then run later on the main dispatcher, so the return value is
     * decided before the selection happens.
     */
    fun selectRoute(): Boolean {
        val routeHelper = MapRouteHelper.find(activity)
        val hasRoute = routeHelper?.hasRoute(routeSearchParameter?.routeSearchTag) ?: false
        val hasRouteData = routeHelper?.hasRouteData(routeResultData?.identifier) ?: false

        if (hasRoute && hasRouteData) {
            CoroutineScope(Dispatchers.Main).launch {
                routeHelper?.deleteRoute()
                routeHelper?.selectRoute(routeResultData?.identifier)
            }
            return true
        }
        return false
    }

    /**
     * The page's detail data is taken from the adapter right away; the map selection itself runs
     * later on the main dispatcher.
     */
    fun selectRouteIndex(index: Int) {
        val detailData = adapter.getRoutePointDetailData(index)
        val routeHelper = MapRouteHelper.find(activity)
        CoroutineScope(Dispatchers.Main).launch {
            routeHelper?.selectRouteIndex(detailData)
        }
    }

    /**
     * In FREE search mode, an introduction dialog is shown instead of starting navigation.
     */
    fun startNavigation() {
        if (routeSearchParameter?.routeSearchMode == RouteSearchParameter.RouteSearchMode.FREE) {
            mapActivity?.actionHandler?.showIntroductionDialog(InductionType.NAVIGATION, null)
            return
        }
        startNavigationHelper?.startNavigation(routeResultData)
    }

    companion object {
        const val TAG = "RouteConfirmFragment"
        const val JAPANESE_TAG = "ルート確認画面"

        private const val BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM"
        private const val BUNDLE_KEY_ROUTE_DATA = "BUNDLE_KEY_ROUTE_DATA"
        private const val BUNDLE_KEY_INITIAL_INDEX = "BUNDLE_KEY_INITIAL_INDEX"

        /**
         * A zoom value that `onViewCreated` overwrites when it captures the map zoom.
         */
        private const val UNKNOWN_ZOOM_LEVEL = -1f

        /**
         * Packs the three values into the arguments bundle under the keys that `onCreate` reads
         * back.
         */
        fun newInstance(
            searchParameter: RouteSearchParameter?,
            routeResultData: RouteResultData?,
            initialIndex: Int,
        ): RouteConfirmFragment {
            val routeConfirmFragment = RouteConfirmFragment()
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_SEARCH_PARAM, searchParameter)
            args.putParcelable(BUNDLE_KEY_ROUTE_DATA, routeResultData)
            args.putInt(BUNDLE_KEY_INITIAL_INDEX, initialIndex)
            routeConfirmFragment.arguments = args
            return routeConfirmFragment
        }
    }
}
