/*
 * Shows one or more spots as swipeable detail pages over the map, keeps the map markers and map
 * centre in step with the selected page, and turns a search button press into the next step:
 * setting a route point, starting a route search, adding a spot-share spot or opening
 * community-spot editing. The newInstance factories pack the spot list, display mode, default
 * centre and route data into the arguments bundle. onViewCreated reads that bundle through
 * initArgument, then builds the toolbar, the coordinator behaviours, the pager, the route features
 * and markers and the search button, and sets up the map through the inner SpotDetailMapManager.
 * Page changes go through PageChangeListenerImpl to selectMapPosition, and app bar position
 * changes go through onChangeAppBarScrollMode to moveMapCenterRatio and updateLikeButton.
 * onRemoveView undoes the map changes: it writes the map centre back into the arguments, removes
 * the features and markers, and restores the saved zoom.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.components.common.location.NTCoordinateRegion
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.action.userdata.MySpotAddressSearch
import com.sysazo.contents.action.userdata.SpotCheck
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RouteAddressData
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.spot.RouteSideSpotSearchCoordinateFactor
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataCreator
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnFabEventListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.dialog.SpotDetailDialogCode
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util.AdditionalDataConverter
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailAppBarBehavior
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailBasePage
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailCommunitySpotLikeButtonLayout
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailContext
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailCoordinatorLayout
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget.SpotDetailScrollingBehavior
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchHelper
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.feature.FeatureUtils
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.navi.NaviConfig
import com.sysazo.tutorial.TutorialType
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.JapanBoundary
import com.sysazo.util.OfflineUtils
import com.nostra13.universalimageloader.core.ImageLoader
import java.io.Serializable
import java.util.ArrayList
import kotlin.math.max

/**
 * Receives app bar and pager scrolling callbacks through the two behaviour listener interfaces,
 * and map taps, long presses and map button presses through the map event interfaces, while the
 * fragment is shown.
 */
class SpotDetailFragment : BaseFragment(), SpotDetailAppBarBehavior.OnChangeAppBarScrollListener, IMapEvent.IShowMapEventActivation, IMapEvent.IMarkerEvent, OnFabEventListener, SpotDetailScrollingBehavior.OnChangeScrollingListener {

    // Toolbar
    private var toolbarInitSpace: Int = 0
    private var toolbarHelper: ToolbarHelper? = null

    /**
     * Becomes true once the like-button balloon has been created, so updateLikeButton creates it
     * at most once per fragment instance.
     */
    private var isCommunitySpotLikeButtonBalloonShown: Boolean = false
    private var communitySpotLikeButtonBalloon: TutorialBalloon? = null
    /**
     * Like count of the current community spot, captured on the first updateLikeButton call in the
     * reference flow. onRemoveView compares it with the count at exit and forces the community
     * spot list to refresh when the two differ, including when one of them is null.
     */
    private var communitySpotLikeFirstCount: Int? = null
    private var searchBtn: TextView? = null

    /**
     * Kept so that initPager can detach the previous listener before it attaches a new one.
     * Without this, every rebuild would add another listener and page selection would be handled
     * several times.
     */
    private var pageChangeListenerImpl: PageChangeListenerImpl? = null
    private var viewPageAdapter: PageAdapter? = null
    /**
     * Filled lazily by SpotDetailContextImpl.imageLoader on first access.
     */
    private var imageLoaderInstance: ImageLoader? = null

    private var viewPager: ViewPager? = null
    @JvmField
    var progressDialog: ProgressDialogFragment? = null
    /**
     * Background view that is visible only while the sheet is scrolled over the top.
     * moveMapCenterRatio sets whether it can be clicked: not in BOTTOM mode, and in every other
     * mode it can.
     */
    private var bgView: View? = null
    private var coordinatorLayout: SpotDetailCoordinatorLayout? = null
    private var appBarLayout: AppBarLayout? = null
    private var appBarBehavior: SpotDetailAppBarBehavior? = null
    private var viewPagerBehavior: SpotDetailScrollingBehavior? = null
    /**
     * Default map centre in the same integer units as NTGeoLocation.latitudeMillSec, where -1
     * means none. initMap uses it as the centre of the fitted region, and onRemoveView overwrites
     * it with the current map centre so that a recreated view starts from there.
     */
    private var defLat: Int = -1
    private var defLon: Int = -1
    /**
     * Page to open first. initPager uses it once and then resets it to -1, so later rebuilds keep
     * the index held by the map manager.
     */
    private var spotListIndex: Int = -1
    /**
     * Sub-route whose road features are drawn and which is passed to route-side spot selection. A
     * value of -1 turns off both uses.
     */
    private var subRouteIndex: Int = -1
    private var communitySpotLikeButtonBody: SpotDetailCommunitySpotLikeButtonLayout? = null
    /**
     * Route features built by showSubRoute on its first call and reused on later calls.
     * onRemoveView removes them from the map.
     */
    private val features = ArrayList<NTAbstractRoute>()

    private var spotShareSpotSearchHelper: SpotShareSpotSearchHelper? = null
    private val spotShareRequestFragmentHelper = SpotShareRequestFragmentHelper(this, null)

    /**
     * Analytics category of a search button press, chosen in sendSpotDetailSearchOnClickEvent from
     * the same flow checks that initSearchBtn uses for the label.
     */
    enum class SpotDetailType {
        SPOT_SHARE,
        COMMUNITY_SPOT,
        ROUTE_PLAN,
        NO_SEARCH_OPTION
    }

    /**
     * Holds the map-side state of the screen: a point marker for each spot when there are two or
     * more, one pin over the selected spot, the initial region to fit, and the zoom to restore on
     * exit. saveMapConfig must run before initMap changes the zoom. The initial region is applied
     * only by the first moveMapCenterRatio call after initMap.
     */
    private inner class SpotDetailMapManager : IMapEvent.IMarkerEvent {
        /**
         * A value of -1 means no zoom was saved, and restoreMapConfig then leaves the zoom alone.
         */
        private var mRestoreZoom = -1.0f
        /**
         * Point markers in dataList order, so a position in this list equals a pager index.
         * onClickSpotPoint relies on this.
         */
        private val mMapPointList = ArrayList<MapSpotPointData>()
        private var mMapSelectPin: MapSpotPinData? = null
        /**
         * Index of the spot that carries the pin. It is set only by selectMapPosition, and
         * initPager reads it to keep the page across rebuilds.
         */
        var selectSpotIndex: Int = 0
            private set
        /**
         * Region covering every spot plus its padding option. initMap sets them, and the first
         * moveMapCenterRatio call applies and clears them.
         */
        private var mInitZoom: NTCoordinateRegion? = null
        private var mInitZoomOption: RegionOption? = null
        private var mInitPositionMoved: Boolean = false
        /**
         * Whether restoreMapConfig puts the saved zoom back. It is cleared when the user leaves
         * through the map (a spot tap, long press, favourite marker or map button), so the map
         * view the user moved to is kept.
         */
        var mIsRestore = true

        /**
         * Vertical centre offset in percent, always zero or negative, used in MIDDLE mode.
         * Example: a 1000x2000 view gives range 1000. With topMiddleMargin 600 and a toolbar
         * height of 100, the value is -((1000 - 300 - 100) / 1000 * 100) = -60. The value is 0
         * when there is no view or no app bar behaviour.
         */
        private val middleRatioY: Int
            get() = view?.let { parent ->
                val appBarBehavior = appBarBehavior ?: return@let 0
                val range = max(parent.width, parent.height).toFloat() / 2
                ((range - appBarBehavior.topMiddleMargin / 2 - ToolbarHelper.getToolbarHeight(activity)) / range * 100).toInt().unaryMinus()
            } ?: 0

        /**
         * Resets the first-move flag and applies the display mode to the map. With two or more
         * spots it adds a point marker for each spot and prepares the region that covers them all;
         * the region is applied later by moveMapCenterRatio. With fewer spots, only DEFAULT mode
         * changes the map, setting zoom 10.
         */
        fun initMap() {
            mInitPositionMoved = false
            // In MAP_ICON mode the zoom the user had is not restored on exit.
            mIsRestore = displayMode != SpotDetailDisplayMode.MAP_ICON
            mapFragmentHelper?.setMapDisplayMode(displayMode?.mapDisplayMode)

            val dataSize = dataList?.size ?: 0
            if (dataSize >= 2) {
                val locationList = ArrayList<NTGeoLocation>(dataSize)

                dataList?.forEach {
                    val geoLocation = NTGeoLocation(it.latitude, it.longitude)
                    val pointData = MapSpotPointData(geoLocation, R.drawable.map_spot_point, it,
                            NTMapDataType.NTGravity.BOTTOM)
                    mMapPointList.add(pointData)
                    mapMarkerHelper?.addSpotPointMarker(pointData, false)
                    locationList.add(geoLocation)
                }


                val initZoom = GeoRegionUtil.createRegion(locationList)
                val zoomOption: RegionOption?
                if (defLat != -1 && defLon != -1) {
                    val topPadding = resources.getDimensionPixelSize(R.dimen.spot_detail_map_margin_top).toFloat()
                    val sidePadding = resources.getDimensionPixelSize(R.dimen.spot_detail_map_margin_side).toFloat()
                    val bottomPadding = resources.getDimensionPixelSize(R.dimen.spot_detail_map_margin_bottom).toFloat()
                    val padding = MapPadding(sidePadding, topPadding, sidePadding, bottomPadding)

                    zoomOption = RegionOption.builder().padding(padding).location(NTGeoLocation(defLat, defLon)).build()
                } else {
                    zoomOption = RegionOption.builder().build()
                }

                mInitZoomOption = zoomOption
                mInitZoom = initZoom
            } else if (displayMode == SpotDetailDisplayMode.DEFAULT) {
                mapFragmentHelper?.setMapZoom(10.0f, false)
            }
        }

        /**
         * Called on every app bar display mode change. BOTTOM uses a zero centre offset; MIDDLE
         * uses middleRatioY. On the first call the offset is set without animation and any
         * prepared region is applied. Later calls animate the offset change and recentre on the
         * selected spot. Any other mode only makes the background clickable.
         */
        fun moveMapCenterRatio(displayMode: SpotDetailAppBarBehavior.DisplayMode?) {
            when (displayMode) {
                SpotDetailAppBarBehavior.DisplayMode.BOTTOM -> {
                    bgView?.isClickable = false
                    if (!mInitPositionMoved) {
                        mapFragmentHelper?.setCenterOffsetRatio(0, 0, false)

                        mInitZoom?.let {
                            mapFragmentHelper?.setRegion(it, mInitZoomOption, true)
                            // The region was just animated to frame every spot, so the pin is
                            // placed without moving the map centre.
                            selectMapPosition(selectSpotIndex, false, false)
                        } ?: run {
                            selectMapPosition(selectSpotIndex, true, false)
                        }

                    } else {
                        mapFragmentHelper?.setCenterOffsetRatio(0, 0, true)
                        selectMapPosition(selectSpotIndex, true, false)
                    }
                }
                SpotDetailAppBarBehavior.DisplayMode.MIDDLE -> {
                    bgView?.isClickable = true
                    if (!mInitPositionMoved) {
                        mapFragmentHelper?.setCenterOffsetRatio(0, middleRatioY, false)

                        mInitZoom?.let {
                            mapFragmentHelper?.setRegion(it, mInitZoomOption, false)
                            // In MIDDLE mode the region is set without animation and the map is
                            // then recentred on the selected spot, so the offset applies to it.
                            selectMapPosition(selectSpotIndex, true, false)
                        } ?: run {
                            selectMapPosition(selectSpotIndex, true, false)
                        }
                    } else {
                        mapFragmentHelper?.setCenterOffsetRatio(0, middleRatioY, true)
                        selectMapPosition(selectSpotIndex, true, false)
                    }
                }
                else -> bgView?.isClickable = true
            }

            // This also runs for modes other than BOTTOM and MIDDLE, so if the first mode reported
            // is another one, the prepared region is dropped without being applied.
            mInitPositionMoved = true
            mInitZoom = null
            mInitZoomOption = null
        }

        override fun onClickFavoriteMarker() {}

        override fun onClickSpotPin(data: MapSpotPinData?) {

        }

        /**
         * Finds the tapped marker by identity in the marker list and ignores markers that are not
         * in it. Moving the pager without animation fires onPageSelected, which then moves the pin
         * and the map.
         */
        override fun onClickSpotPoint(data: MapSpotPointData?) {
            // ポイントアイコンをタップしたViewPager Indexに合わせる
            mMapPointList.indexOfFirst { it === data }
                    .takeIf { it >= 0 }
                    ?.run {
                        viewPager?.setCurrentItem(this, false)
                    }
        }

        /**
         * Removes the pin and every point marker, resets the centre offset, and restores the zoom
         * only when mIsRestore is still true and saveMapConfig stored a zoom.
         */
        fun restoreMapConfig() {
            mapMarkerHelper?.removeSpotPinMarker(mMapSelectPin)
            mMapSelectPin = null

            for (spotPoint in mMapPointList) {
                mapMarkerHelper?.removeSpotPointMarker(spotPoint)
            }
            mMapPointList.clear()

            mapFragmentHelper?.setCenterOffsetRatio(0, 0, false)

            if (mIsRestore && mRestoreZoom != -1f) {
                mapFragmentHelper?.setMapZoom(mRestoreZoom, false)
            }
        }

        fun saveMapConfig() {
            mapFragmentHelper?.let { mRestoreZoom = it.mapZoom }
        }

        /**
         * Hides the point marker of the selected spot, since the pin stands in for it, and shows
         * all the others. It then replaces the old pin with one on the selected spot, recentres if
         * asked, and records the index. index must be a valid position in dataList. Nothing
         * happens while dataList is null.
         */
        fun selectMapPosition(index: Int, isMapMove: Boolean, isLoadAddress: Boolean) {
            dataList?.let { spotDataList ->
                val spotData = spotDataList[index]
                val lat = spotData.latitude
                val lon = spotData.longitude

                if (!mMapPointList.isEmpty()) {
                    for (spotPoint in mMapPointList) {
                        // Matching is by identity, so only markers built from this exact list
                        // entry count as selected.
                        if (spotPoint.data === spotData) {
                            mapMarkerHelper?.setVisibleSpotPointMarker(spotPoint, false)
                        } else {
                            mapMarkerHelper?.setVisibleSpotPointMarker(spotPoint, true)
                        }
                    }
                }

                if (mMapSelectPin != null) {
                    mapMarkerHelper?.removeSpotPinMarker(mMapSelectPin)
                }

                mMapSelectPin = MapSpotPinData(NTGeoLocation(lat, lon), R.drawable.map_spot_pin, spotData)
                mapMarkerHelper?.addSpotPinMarker(mMapSelectPin, false)

                if (isMapMove) {
                    mapFragmentHelper?.setMapCenterLocation(NTGeoLocation(lat, lon), isLoadAddress)
                }

                this.selectSpotIndex = index
            }
        }
    }

    private var mapManager: SpotDetailMapManager? = null

    /**
     * Markers for the route ends, built from the bundle. Both must exist for onViewCreated to add
     * them; otherwise addRoutePlanMarker runs instead.
     */
    private var startPointData: MapSpotPointData? = null
    private var goalPointData: MapSpotPointData? = null
    private var routeSearchParameter: RouteSearchParameter? = null
    /**
     * Read from the bundle, except in offline mode, where initArgument forces MAP.
     */
    private var displayMode: SpotDetailDisplayMode? = null
    /**
     * My Spot waiting to be deleted. deleteMySpot sets it, and updateRecordId reads it after the
     * dialog is confirmed.
     */
    private var mySpotData: MySpot? = null

    private var mapFragmentHelper: MapFragmentHelper? = null
    private var mapRouteHelper: MapRouteHelper? = null
    private var mapMarkerHelper: MapMarkerHelper? = null

    /**
     * True between onScrollOverTop and onScrollDownTop. While true, every page that is selected or
     * rebuilt shows its fixed header.
     */
    private var isScrollingOverTop: Boolean = false

    /**
     * Database id of the My Spot to delete. updateRecordId refreshes it, and it keeps its old
     * value when no lookup succeeds.
     */
    private var recordId: Int = 0

    /**
     * Spots shown, one page and one marker each, in the same order. Retained across recreation
     * because the factories set retainInstance.
     */
    private var dataList: java.util.ArrayList<IAdditionalData>? = null
    private var searchOptions: SpotSearchOptions? = null

    @JvmField
    val sdContext = SpotDetailContextImpl()

    /**
     * Draws the start and via markers of the route plan being edited. It runs only when the screen
     * comes from route planning or a My Route Plan result, and never during navigation. Points
     * come from the MyRoutePlanEditData for MY_ROUTE_PLAN results, and otherwise from the
     * activity's route point store.
     */
    private fun addRoutePlanMarker() {
        if (mapActivity == null) {
            return
        }
        context ?: return

        val options = SpotSearchOptionsUtils.get(arguments) ?: return
        val searchData = options.resultReturnSearchData

        if (!options.fromRoutePlan && searchData.type != ResultReturnType.MY_ROUTE_PLAN) {
            return
        }

        MapRouteHelper.find(activity)?.let { helper ->
            if (helper.isDuringNavigation()) {
                return
            }
        }

        var startPoint: IRoutePoint?
        var viaPointList: java.util.ArrayList<MasterViaPoint>? = null

        val resultReturnData = searchData.data

        if (searchData.type == ResultReturnType.MY_ROUTE_PLAN && resultReturnData is MyRoutePlanEditData) {
            startPoint = resultReturnData.startPoint
            viaPointList = resultReturnData.viaPoints
        } else {
            startPoint = mapActivity?.dataManager?.routePoint?.getRoutePoint(context, RoutePointType.START) as? IRoutePoint
            viaPointList = mapActivity?.dataManager?.routePoint?.getViaPoints(context)
        }
        mapMarkerHelper?.addRoutePlanMarker(startPoint, viaPointList, true)
    }

    /**
     * Builds the pages by passing each entry to AdditionalDataConverter with a callback that holds
     * the shared page list, the fragment and the entry index. A null list gives an empty list, and
     * missing search options are replaced by defaults.
     */
    private fun createPage(context: Context?, arrayList: java.util.ArrayList<IAdditionalData>?): java.util.ArrayList<SpotDetailBasePage<*>> {
        if (arrayList == null) {
            return ArrayList()
        }
        val pageList = ArrayList<SpotDetailBasePage<*>>(arrayList.size)
        val options = searchOptions ?: SpotSearchOptions()

        arrayList.forEachIndexed { i, data ->
            AdditionalDataConverter.convert(data, CreatePageCallback(pageList, context, this, i, options))
        }
        return pageList
    }

    /**
     * Page at the pager's current index, or null when the pager or adapter is missing or the item
     * is not a SpotDetailBasePage.
     */
    private val currentPage: SpotDetailBasePage<*>?
        get() {
            if (viewPager != null && viewPageAdapter != null) {
                val index = viewPager?.currentItem
                val page = viewPageAdapter?.getItem(index!!)
                if (page is SpotDetailBasePage<*>) {
                    return page
                }
            }
            return null
        }

    /**
     * Reads the arguments into fields and finds the map helpers. The spot list is read only while
     * dataList is null, so a retained instance keeps its list.
     */
    private fun initArgument() {
        arguments?.let { bundle ->
            dataList.let {
                if (dataList == null) {
                    val btList = bundle.getSerializable(BUNDLE_DATA)
                    if (btList is java.util.ArrayList<*>) {
                        dataList = btList as java.util.ArrayList<IAdditionalData>?
                    }
                    // Lists over DATA_LIST_SAVE_MAX (5) entries are dropped from the bundle once
                    // they are in the field, which keeps the saved arguments small. A new instance
                    // built from that bundle finds no data, and onViewCreated then goes back.
                    if (dataList != null && dataList!!.size > DATA_LIST_SAVE_MAX) {
                        bundle.putSerializable(BUNDLE_DATA, null)
                    }
                }
            }
            defLat = bundle.getInt(BUNDLE_DEF_LAT, -1)
            defLon = bundle.getInt(BUNDLE_DEF_LON, -1)

            spotListIndex = bundle.getInt(BUNDLE_SPOT_LIST_INDEX, -1)
            subRouteIndex = bundle.getInt(BUNDLE_SUB_ROUTE_INDEX, -1)

            val startDetailData = bundle.getSerializable(BUNDLE_START_DETAIL_DATA)
            if (startDetailData is RoutePointDetailData) {
                // The sub-route index and a start or goal flag are passed in so that the two end
                // markers are built for the same sub-route.
                startPointData = MapMarkerUtils.createBothEndsPointData(startDetailData, subRouteIndex, true)
            }

            val goalDetailData = bundle.getSerializable(BUNDLE_GOAL_DETAIL_DATA)
            if (goalDetailData is RoutePointDetailData) {
                goalPointData = MapMarkerUtils.createBothEndsPointData(goalDetailData, subRouteIndex, false)
            }

            val routeSearchParameter = bundle.getSerializable(BUNDLE_ROUTE_SEARCH_PARAMETER)
            this.routeSearchParameter = routeSearchParameter as? RouteSearchParameter

            // Offline mode always uses MAP, whatever mode the caller asked for.
            displayMode = if (OfflineUtils.isOfflineMode(mapActivity as? MapActivity)) {
                SpotDetailDisplayMode.MAP
            } else {
                bundle.getSerializable(BUNDLE_DISPLAY_MODE) as? SpotDetailDisplayMode
            }
            searchOptions = SpotSearchOptionsUtils.get(this)
            // Options are read from this fragment's arguments and then updated from the spot-share
            // cache before the spot-share search helper is built from them.
            spotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(searchOptions)

            mapFragmentHelper = MapFragmentHelper.find(activity)
            mapRouteHelper = MapRouteHelper.find(activity)
            mapMarkerHelper = MapMarkerHelper.find(activity)

            spotShareSpotSearchHelper = SpotShareSpotSearchHelper(searchOptions)
        }
    }

    /**
     * Rebuilds every page and a new adapter. It runs on view creation, on configuration change,
     * after a like update and on page reload. The starting page is the one-time spotListIndex when
     * it is set, and otherwise the map manager's selected index, or 0 without a map manager.
     */
    private fun initPager() {
        val list = createPage(activity, dataList)
        viewPageAdapter = PageAdapter(activity, list)

        pageChangeListenerImpl?.let {
            viewPager?.removeOnPageChangeListener(it)
        }

        viewPageAdapter?.let {
            pageChangeListenerImpl = PageChangeListenerImpl(it)
        }

        viewPager?.let { pager ->
            pageChangeListenerImpl?.let { pager.addOnPageChangeListener(it) }
            pager.adapter = viewPageAdapter

            if (-1 < spotListIndex) {
                pager.currentItem = spotListIndex
                spotListIndex = -1
            } else {
                pager.currentItem = mapManager?.selectSpotIndex ?: 0
            }

            val mapSideMargin = pager.context.resources.getDimensionPixelSize(R.dimen.spot_detail_page_side_padding)
            pager.setPadding(mapSideMargin, pager.paddingTop, mapSideMargin, pager.paddingBottom)
        }
    }

    /**
     * Chooses the button label from the flow and wires the click handler. In the spot-share
     * addition flow the button is disabled when the current page's spot has already been added.
     * Example of a route flow: type VIA_1, routePointViaIndex -1 and isPassingRoutePoint true give
     * the via label.
     */
    private fun initSearchBtn(view: View) {
        searchBtn = view.findViewById(R.id.spot_detail_search_btn)

        var resId: Int
        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOptions)) {
            resId = R.string.spot_detail_search_btn_point_add_spot_share_spot

            val page = currentPage
            val data = page?.data
            if (data != null) {
                searchBtn?.let {
                    it.isEnabled = !(spotShareSpotSearchHelper?.existsAddedSpot(data.name, data.latitude, data.longitude) ?: false)
                }
            }
        } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(searchOptions)) {
            resId = R.string.spot_detail_search_btn_point_add_community_spot
        } else {
            val routePointType = searchOptions?.routePointSearchType

            resId = if (searchOptions != null && routePointType != null) {
                // In view-only mode the button only returns. In every other route flow, START
                // wins, a negative via index means adding a new point, and a non-negative index
                // means changing an existing one.
                if (searchOptions!!.isForViewing) {
                    R.string.spot_detail_search_btn_point_return
                } else if (routePointType === RoutePointType.START) {
                    R.string.spot_detail_search_btn_point_start
                } else if (searchOptions!!.routePointViaIndex < 0) {
                    if (searchOptions!!.isPassingRoutePoint) {
                        R.string.spot_detail_search_btn_point_via
                    } else {
                        R.string.spot_detail_search_btn_point_goal
                    }
                } else {
                    if (searchOptions!!.isPassingRoutePoint) {
                        R.string.spot_detail_search_btn_point_modify_via
                    } else if (searchOptions!!.isInsert) {
                        R.string.spot_detail_search_btn_point_goal
                    } else {
                        R.string.spot_detail_search_btn_point_modify_goal
                    }
                }
            } else {
                // Without a route point type: route-side searches and active navigation offer the
                // spot as a goal, and otherwise the quick-go label is used unless a via index is
                // set.
                val isDuringNavi = MapRouteHelper.find(activity)?.isDuringNavigation() ?: false
                if (searchOptions == null || searchOptions!!.routePointViaIndex < 0) {
                    if (searchOptions?.isRouteSideSpotSearch == true
                            || searchOptions?.isFromRouteSideSpotSearch == true
                            || isDuringNavi) {
                        R.string.spot_detail_search_btn_point_goal
                    } else {
                        R.string.spot_detail_search_btn_quick_go
                    }
                } else {
                    if (searchOptions!!.isInsert) {
                        R.string.spot_detail_search_btn_point_goal
                    } else {
                        R.string.spot_detail_search_btn_point_modify_goal
                    }
                }
            }
        }

        val buttonText = resources.getString(resId)
        searchBtn?.text = buttonText

        // In view-only mode the click goes back. Otherwise it builds a route point from the
        // current page. For a My Spot it updates the record's timestamp first. It searches the
        // address when the spot id or provider id is missing and there is no node id but there is
        // an address. It checks the spot when both ids are present. Both of these paths return
        // here, so only the direct path reaches showNextPage and the analytics event.
        searchBtn?.setOnClickListener {
            if (isFragmentRemoved) {
                return@setOnClickListener
            }

            val options = searchOptions
            if (options != null && options.isForViewing) {
                mapActivity?.actionHandler?.backPage()
                return@setOnClickListener
            }

            val page = currentPage
            // A page whose data yields no route point ignores the press.
            val point = RoutePointCreator.create(this.context, page?.data) ?: return@setOnClickListener

            var mySpot: MySpot? = null
            page?.data?.mySpot?.let {
                mySpot = it.data
            }

            mySpot?.let {
                UserDataDBAccessor.getInstance(this.context).updateRecordTimestamp((it as MySpot).id)

                if (TextUtils.isEmpty(it.spotId) || TextUtils.isEmpty(it.provId)) {
                    if (TextUtils.isEmpty(it.nodeId) && !TextUtils.isEmpty(it.address)) {
                        MySpotAddressSearch.searchAddress(this.context, it, SearchResultListener(this, it))
                        return@setOnClickListener
                    }
                } else {
                    // SpotCheck receives a copy of the My Spot for its listener, along with the
                    // spot itself.
                    val data = it.copyData()
                    SpotCheck.checkSpot(this.context, it, CheckResultListener(this, data))
                    return@setOnClickListener
                }
            }

            page?.data?.let { data ->
                showNextPage(point, data)
            }
            sendSpotDetailSearchOnClickEvent(buttonText)
        }
    }

    /**
     * True once showNextPage(point) has tagged the button. From then on, map taps, long presses
     * and favourite marker taps are ignored, so a second navigation cannot start.
     */
    private val isSearchProcessed: Boolean
        get() {
            val button = searchBtn ?: return false
            val result = (button.tag as? Boolean) ?: false
            return result
        }

    /**
     * Sends the spot-share addition with a progress message and goes back one page in the callback
     * the helper runs.
     */
    private fun requestSpotShareSpotAdd(data: SpotShareSpotData) {
        spotShareRequestFragmentHelper.requestSpotAdd(data, resources.getString(R.string.spot_search_spot_share_spot_adding_progress_message)) {
            mapActivity?.actionHandler?.backPage()
        }
    }

    private fun sendSpotDetailSearchOnClickEvent(label: String) {
        val spotDetailType: SpotDetailType
        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOptions)) {
            spotDetailType = SpotDetailType.SPOT_SHARE
        } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(searchOptions)) {
            spotDetailType = SpotDetailType.COMMUNITY_SPOT
        } else {
            val options = searchOptions
            if (options?.routePointSearchType != null) {
                spotDetailType = SpotDetailType.ROUTE_PLAN
            } else {
                spotDetailType = SpotDetailType.NO_SEARCH_OPTION
            }
        }
        TruckAnalytics.trackSpotDetailSearch(spotDetailType, label)
    }

    /**
     * Routes the press by flow. Spot-share addition needs a group id. For an address point still
     * named with the placeholder spot name, it opens the spot-share edit screen instead, and
     * returns without action if any search value field is null. Community addition needs a group,
     * clears the placeholder name and opens the edit screen. All other flows go to
     * showNextPage(point).
     */
    private fun showNextPage(point: IRoutePoint, data: IAdditionalData) {
        val context = context ?: return
        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOptions)) {
            val spotShareAddGroupId = SpotSearchUtils.getSpotShareAddToGroupId(searchOptions)
            if (spotShareAddGroupId == null) {
                return
            }
            val groupId = spotShareAddGroupId.toInt()
            val createData = SpotShareSpotData.create(data, groupId, FriendsManagePrefs.getFriendManageDisplayName(context))
            if (point is RouteAddressData) {
                if (TextUtils.equals(context.getString(R.string.spot_detail_prepare_select_spot_name), data.name)) {
                    val spotShareSpotSearchValue = SpotSearchUtils.getSpotShareSpotSearchValue(searchOptions) ?: return
                    val spotAddToGroupId = spotShareSpotSearchValue.groupId ?: return
                    val folderName = spotShareSpotSearchValue.folderName ?: return
                    val isOwner = spotShareSpotSearchValue.isOwner ?: return
                    val ownerUserIconPath = spotShareSpotSearchValue.ownerUserIconPath ?: return
                    val otherFolderNames = spotShareSpotSearchValue.otherFolderNames ?: return
                    mapActivity?.truckConnectActionHandler?.showSpotShareSpotEdit(true, createData, spotAddToGroupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, FriendsManagePrefs.getFriendManageDisplayName(context), true, createData)
                    return
                }
            }
            requestSpotShareSpotAdd(createData)
        } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(searchOptions)) {
            val searchValue = SpotSearchUtils.getCommunitySpotGroup(searchOptions)
            if (searchValue == null) {
                return
            }
            val createData = CommunitySpotData.create(data, searchValue.groupId, FriendsManagePrefs.getFriendManageDisplayName(context))
            if (TextUtils.equals(context.getString(R.string.spot_detail_prepare_select_spot_name), createData.name)) {
                createData.name = ""
            }
            mapActivity?.truckConnectActionHandler?.showCommunitySpotEdit(true, createData, createData, ArrayList(), searchValue, searchOptions, false, true)
        } else {
            showNextPage(point)
        }
    }

    /**
     * Draws the road features of the given sub-route of the current route, marking highway
     * segments. Features are built only while the list is empty and are added to the map on every
     * call. Nothing is drawn for a negative index or when there is no current route.
     */
    private fun showSubRoute(subRouteIndex: Int) {
        if (subRouteIndex < 0) {
            return
        }
        mapRouteHelper?.getCurrentRouteInfo() ?: return

        if (features.isEmpty()) {
            val route = mapRouteHelper?.getCurrentRouteInfo()?.searchResult?.route?.routeResult?.theRoute?.getSubRoute(subRouteIndex)
            if (route != null) {
                mapRouteHelper?.let { helper ->
                    val routeFactorList = helper.createRouteSideSpotCoordinateFactors(route)
                    routeFactorList?.let { list ->
                        for (factor in list) {
                            val locationList = ArrayList<NTGeoLocation>()
                            for (coordination in factor.coords) {
                                locationList.add(JapanBoundary.createLocation(coordination.lat, coordination.lon))
                            }
                            val rf: NTAbstractRoute = FeatureUtils.createRouteFeature(context,
                                    locationList, factor.roadType == RouteSideSpotSearchCoordinateFactor.RoadType.highway)
                            features.add(rf)
                        }
                    }
                }
            }
        }

        mapRouteHelper?.addRouteFeatures(features)
    }

    /**
     * Decides whether a map spot tap may open another spot. It refuses a tap on the spot already
     * shown, compared by joining provider id and spot id with HyphenPairUtils, and refuses while
     * the fragment is leaving or a search is in progress. In MAP_ICON mode it marks the fragment
     * removed, and the zoom is no longer restored on exit.
     */
    override fun isActiveClickMapSpot(data: NTMapSpotData?): Boolean {
        data ?: return false
        val page = currentPage
        val currentSpotCode = page?.data?.spotCode
        if (!TextUtils.isEmpty(currentSpotCode) && TextUtils.equals(currentSpotCode, HyphenPairUtils.joinWithHyphen(data.providerId, data.spotId))) {
            return false
        }

        if (isFragmentRemoved || isRemoving || isSearchProcessed) {
            return false
        }

        if (displayMode == SpotDetailDisplayMode.MAP_ICON) {
            setFragmentRemoved(true)
        }
        mapManager?.mIsRestore = false
        return true
    }

    /**
     * Allows a long press on the map except while leaving, after a search, or in a route-side
     * display or search. When allowed it has the same side effects as a spot tap.
     */
    override fun isActiveLongPress(location: NTGeoLocation?): Boolean {
        if (isFragmentRemoved || isRemoving || isSearchProcessed) {
            return false
        }

        if (displayMode != SpotDetailDisplayMode.ROUTE_SIDE && searchOptions?.isRouteSideSpotSearch != true) {
            if (displayMode == SpotDetailDisplayMode.MAP_ICON) {
                setFragmentRemoved(true)
            }
            mapManager?.mIsRestore = false
            return true
        }
        return false
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        // Driving limits apply unless the app bar sits at the bottom position.
        return appBarBehavior?.let {
            return !it.isBottomPosition()
        } ?: false
    }

    /**
     * The page reacts first, then the map centre and region, then the like button, all for the
     * same display mode.
     */
    override fun onChangeAppBarScrollMode(behavior: SpotDetailAppBarBehavior, displayMode: SpotDetailAppBarBehavior.DisplayMode) {
        currentPage?.onChangeAppBarScrollMode(behavior, displayMode)
        mapManager?.moveMapCenterRatio(displayMode)
        updateLikeButton(displayMode)
    }

    /**
     * Applies only to the community-spot reference flow. It binds the current spot to the like
     * button, places the button for BOTTOM or MIDDLE and hides it in other modes. In MIDDLE the
     * bottom margin is the view height minus the toolbar and map heights; for example 1800 - 150 -
     * 600 gives 1050.
     */
    private fun updateLikeButton(displayMode: SpotDetailAppBarBehavior.DisplayMode?) {
        if (!SpotSearchUtils.isCommunitySpotReferenceFlow(searchOptions)) {
            return
        }

        communitySpotLikeButtonBody?.let {
            it.spotData = currentPage?.data?.communitySpot
        }

        // like数の保存
        if (communitySpotLikeFirstCount == null) {
            communitySpotLikeFirstCount = currentPage?.data?.communitySpot?.likeCount
        }

        when (displayMode) {
            SpotDetailAppBarBehavior.DisplayMode.BOTTOM -> {
                communitySpotLikeButtonBody?.visibility = View.VISIBLE
                communitySpotLikeButtonBody?.setRightMargin(context?.resources?.getDimensionPixelSize(R.dimen.spot_detail_community_spot_like_button_side_padding) ?: 0)
                communitySpotLikeButtonBody?.setBottomMargin(context?.resources?.getDimensionPixelSize(R.dimen.spot_detail_scroll_default_title_height) ?: 0)
            }
            SpotDetailAppBarBehavior.DisplayMode.MIDDLE -> {
                communitySpotLikeButtonBody?.visibility = View.VISIBLE
                communitySpotLikeButtonBody?.setRightMargin(context?.resources?.getDimensionPixelSize(R.dimen.spot_detail_community_spot_like_button_side_padding) ?: 0)
                val parentHeight = view?.height ?: 0
                val toolbarHeight = toolbarHelper?.getToolbar()?.height ?: 0
                val remainingHeight = parentHeight - toolbarHeight
                val mapHeight = context?.resources?.getDimensionPixelSize(R.dimen.spot_detail_map_height) ?: 0
                val bottomMargin = remainingHeight - mapHeight
                communitySpotLikeButtonBody?.setBottomMargin(bottomMargin)
            }
            else -> {
                communitySpotLikeButtonBody?.visibility = View.GONE
            }
        }

        val isVisible = communitySpotLikeButtonBody?.visibility == View.VISIBLE
        // The balloon is created on the first call where the button is visible, and showIfNeeded
        // decides whether it actually appears.
        if (isVisible && !isCommunitySpotLikeButtonBalloonShown) {
            // 吹き出し表示
            communitySpotLikeButtonBody?.let {
                communitySpotLikeButtonBalloon = TutorialBalloon.create(requireContext(), TutorialBalloon.Builder(Shape.COMMUNITY_SPOT_LIKE)
                        .anchor(it, TutorialBalloon.Gravity.TOP).setOffset(10000).done())
                communitySpotLikeButtonBalloon?.showIfNeeded()
            }
            isCommunitySpotLikeButtonBalloonShown = true
        }
    }

    /**
     * Hides the like button while the sheet moves, in the reference flow. onStopPosition places it
     * again for the final mode.
     */
    override fun onChangePosition(pos: Int, behavior: Int) {
        if (SpotSearchUtils.isCommunitySpotReferenceFlow(searchOptions)) {
            communitySpotLikeButtonBody?.visibility = View.GONE
        }
    }

    override fun onChangePositionFromBottom() {
        currentPage?.onChangePositionFromBottom()
    }

    override fun onChangePositionToBottom() {
        currentPage?.onChangePositionToBottom()
    }

    /**
     * After the user confirms the delete, it refreshes recordId and deletes that record. When at
     * least one row was affected, it reloads the favourite icon and the current page and shows a
     * toast.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        when (requestCode) {
            REQUEST_CODE_DELETE_SPOT -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    updateRecordId()
                    val count = UserDataDBAccessor.getInstance(activity).resolveRecordId(recordId)
                    if (count > 0) {
                        mapActivity?.let {
                            it.userDataActionHandler.reloadFavoriteIcon()
                            currentPage?.let { page ->
                                val context = page.spotDetailContext
                                context?.reloadSpotDetailPage()
                            }
                        }
                        TruckToast.show(activity, R.string.user_data_deleted_from_my_spot_message, TruckToast.Duration.LENGTH_SHORT)
                    }
                }
            }
        }
    }

    /**
     * A favourite marker tap is ignored while leaving or after a search. Otherwise, in MAP_ICON
     * mode, the fragment is marked removed, and the zoom is not restored.
     */
    override fun onClickFavoriteMarker() {
        if (isFragmentRemoved || isRemoving || isSearchProcessed) {
            return
        }

        if (displayMode == SpotDetailDisplayMode.MAP_ICON) {
            setFragmentRemoved(true)
        }
        mapManager?.mIsRestore = false
    }

    /**
     * Both point and pin taps are ignored while leaving or after a search; otherwise they are
     * passed to the map manager.
     */
    override fun onClickSpotPin(data: MapSpotPinData?) {
        if (isFragmentRemoved || isRemoving || isSearchProcessed) {
            return
        }
        mapManager?.onClickSpotPin(data)
    }

    override fun onClickSpotPoint(data: MapSpotPointData?) {
        if (isFragmentRemoved || isRemoving || isSearchProcessed) {
            return
        }

        mapManager?.onClickSpotPoint(data)
    }

    /**
     * After rotation, the behaviours recompute their positions and the app bar and like button
     * margins are reset. The pages are then rebuilt and the balloon is dismissed, since its anchor
     * has moved.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        viewPagerBehavior?.let {
            it.onConfigurationChanged()
        }

        appBarBehavior?.let {
            it.onConfigurationChanged()
        }

        appBarLayout?.let {
            it.layoutParams?.let { p ->
                val param = p as ViewGroup.MarginLayoutParams
                val bottomMargin = context?.resources?.getDimensionPixelSize(R.dimen.spot_detail_scroll_default_title_height) ?: 0

                param.setMargins(0, 0, 0, bottomMargin)
                appBarLayout?.layoutParams = param
            }
        }

        if (SpotSearchUtils.isCommunitySpotReferenceFlow(searchOptions)) {
            context?.let {
                it.resources?.let { resources ->
                    communitySpotLikeButtonBody?.let { button ->
                        button.setRightMargin(resources.getDimensionPixelSize(R.dimen.spot_detail_community_spot_like_button_side_padding))
                        button.setBottomMargin(resources.getDimensionPixelSize(R.dimen.spot_detail_scroll_default_title_height))
                    }
                }
            }
        }

        initPager()

        communitySpotLikeButtonBalloon?.dismiss()
    }

    /**
     * A fragment already marked removed gets an empty view, and onViewCreated then goes back at
     * once.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (isFragmentRemoved) {
            View(activity);
        } else inflater.inflate(R.layout.spot_detail_fragment, container, false)
    }

    /**
     * Keeps the current map view on exit instead of restoring the zoom, and does not consume the
     * press.
     */
    override fun onMapButtonPressed(): Boolean {
        mapManager?.mIsRestore = false
        return false
    }

    /**
     * Opens the category search top with the current options, then falls through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        mapActivity?.spotActionHandler?.showCategorySearchTop(searchOptions, true)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels pending spot-share and like requests so that their callbacks do not run against a
     * paused screen.
     */
    override fun onPause() {
        super.onPause();
        spotShareRequestFragmentHelper.cancel()
        communitySpotLikeButtonBody?.cancelRequest()
    }

    /**
     * Undoes what this screen added to the map. It saves the centre into the arguments, removes
     * the route features, end markers and all point and interchange markers, ends the tutorial,
     * clears the pages, restores the map config and the toolbar padding, and dismisses the
     * balloon.
     */
    override fun onRemoveView() {
        super.onRemoveView()

        arguments?.let { bundle ->
            mapFragmentHelper?.let {
                val mapCenter = it.mapCenterLocation
                mapCenter?.let { center ->
                    bundle.putInt(BUNDLE_DEF_LAT, center.latitudeMillSec)
                    bundle.putInt(BUNDLE_DEF_LON, center.longitudeMillSec)
                }
            }
        }

        mapRouteHelper?.removeRouteFeature(features)

        startPointData?.let {
            mapMarkerHelper?.removeSpotPointMarker(it)
        }
        goalPointData?.let {
            mapMarkerHelper?.removeSpotPointMarker(it)
        }

        // Removing all point and interchange markers also clears any markers that
        // addRoutePlanMarker added.
        mapMarkerHelper?.removeAllSpotPointMarker()
        mapMarkerHelper?.removeAllInterchangePointMarker()

        val activity: IMapActivity? = activity as IMapActivity?
        activity?.tutorialHandler?.finishTutorialFragment()

        viewPageAdapter?.clear()

        mapManager?.restoreMapConfig()

        mapFragmentHelper?.setMapPartsControllerTopPadding(toolbarInitSpace)

        communitySpotLikeButtonBalloon?.dismiss()

        if (SpotSearchUtils.isCommunitySpotReferenceFlow(searchOptions)) {
            val latestLikeCount = communitySpotLikeFirstCount
            val currentLikeCount = currentPage?.data?.communitySpot?.likeCount
            if (latestLikeCount != currentLikeCount) {
                CommunitySpotTopFragment.setNeedsUpdateForce()
            }
        }
    }

    /**
     * Hides the fixed header of the current page and the background view once the sheet scrolls
     * back down.
     */
    override fun onScrollDownTop() {
        currentPage?.setFixedHeaderVisible(false)
        bgView?.visibility = View.GONE
        isScrollingOverTop = false
    }

    /**
     * Shows the fixed header of the current page and the background view once the sheet scrolls
     * over the top.
     */
    override fun onScrollOverTop() {
        currentPage?.setFixedHeaderVisible(true)
        bgView?.visibility = View.VISIBLE;
        isScrollingOverTop = true
    }

    /**
     * Places the like button for the mode the app bar stopped in.
     */
    override fun onStopPosition() {
        updateLikeButton(appBarBehavior?.scrollMode)
    }

    /**
     * Builds the screen in a set order. The arguments come first, and the screen goes back when
     * there is no data. The map zoom is saved before any change. Then the toolbar and behaviours
     * are set up, the pager is built before the search button because initSearchBtn reads the
     * current page, the route overlays are added, and the map manager is initialised last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context ?: return
        if (isFragmentRemoved) {
            mapActivity?.let {
                it.actionHandler?.backPage()
            }
            return
        }

        initArgument()

        if (dataList == null) {
            mapActivity?.actionHandler?.backPage()
            return
        }

        // Read before the ROUTE_SIDE branch changes the padding, so onRemoveView can restore the
        // original value.
        toolbarInitSpace = mapFragmentHelper?.mapPartsControllerTopPadding ?: 0

        mapManager = SpotDetailMapManager()
        mapManager!!.saveMapConfig()

        toolbarHelper = setToolbar(view, true)

        // The route-side search result screen gets a toolbar menu, a toolbar background colour and
        // a title, and the map controls are pushed down by the toolbar height.
        if (displayMode === SpotDetailDisplayMode.ROUTE_SIDE) {
            mapFragmentHelper?.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(context))
            setHasOptionsMenu(true)

            toolbarHelper?.let {
                val toolbar = it.getToolbar()
                toolbar?.inflateMenu(R.menu.menu_route_side_spot_search)
                toolbar?.setBackgroundColor(ContextCompat.getColor(context, R.color.app_toolbar_bg))
                toolbar?.setOnMenuItemClickListener({
                    onOptionsItemSelected(it)
                })

                (toolbar?.findViewById<View>(R.id.toolbar_title) as? AppCompatTextView)?.let {
                    it.setText(R.string.spot_detail_route_side_search_result_title)
                    it.visibility = View.VISIBLE
                }
            }
        }

        bgView = view.findViewById(R.id.spot_detail_bg)

        // CoordinatorLayout
        coordinatorLayout = view.findViewById<View>(R.id.coordinator) as? SpotDetailCoordinatorLayout

        // AppBarLayout
        appBarLayout = view.findViewById<View>(R.id.appbar) as AppBarLayout
        (appBarLayout!!.layoutParams as? CoordinatorLayout.LayoutParams).let {
            // The behaviour comes from the layout params. The display mode decides whether the
            // sheet starts at the bottom, and without a mode it does.
            appBarBehavior = it?.behavior as SpotDetailAppBarBehavior?
            appBarBehavior?.setFirstBottomPosition(displayMode?.initBottomPosition ?: true)
        }

        appBarBehavior?.setListener(this)

        // ViewPager
        viewPager = view.findViewById<View>(R.id.spot_detail_pager) as ViewPager
        // Keeps up to three pages on each side of the current one alive, so their state survives
        // swipes.
        viewPager!!.offscreenPageLimit = 3;
        (viewPager!!.layoutParams as? CoordinatorLayout.LayoutParams).let {
            viewPagerBehavior = it?.behavior as SpotDetailScrollingBehavior?
        }

        viewPagerBehavior?.listener = this

        communitySpotLikeButtonBody = view.findViewById(R.id.spot_detail_community_spot_like_button_body)
        communitySpotLikeButtonBody?.listener = object : SpotDetailCommunitySpotLikeButtonLayout.CommunitySpotLikeButtonListener {
            override fun onUpdated() {
                initPager()
            }
        }

        initPager()

        if (-1 < subRouteIndex) {
            showSubRoute(subRouteIndex)
        }

        // With both end markers present, the route's start and goal are drawn. Otherwise the route
        // plan markers are tried.
        if (startPointData != null && goalPointData != null) {
            mapMarkerHelper?.let {
                it.addSpotPointMarker(startPointData, false)
                it.addSpotPointMarker(goalPointData, false)
            }
        } else {
            addRoutePlanMarker()
        }

        initSearchBtn(view)
        mapManager!!.initMap();

        // The middle-position tutorial is shown only when the sheet does not start at the bottom
        // and there is more than one page.
        if (displayMode?.let { !it.initBottomPosition } ?: false) {
            if (1 < viewPageAdapter?.count?: 0) {
                (activity as IMapActivity?)?.let {
                    it.tutorialHandler.showTutorialFragment(TutorialType.SPOT_DETAIL_MIDDLE)
                }
            }
        }

        SpotSearchUtils.setCommunitySpotUpdated(searchOptions)
        TruckAnalytics.ListingAdsAnalytics.logSpotDetail(context)
    }

    /**
     * Shows the dialog with the request code carried by the dialog code.
     */
    fun showDialog(fragment: BaseDialogFragment, code: SpotDetailDialogCode) {
        showDialogFragment(fragment, code.code)
    }

    /**
     * Route flows go straight to showNextPage(point). The spot-share and community addition flows
     * first look up the address at the My Spot's position, then build the spot data with the
     * returned code. In spot share the spot is added; in community the edit screen opens. A
     * missing group id or group stops the flow.
     */
    fun showNextPage(point: IRoutePoint, spot: MySpot) {
        val context = context ?: return

        if (!SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOptions)
                && !SpotSearchUtils.isCommunitySpotAdditionFlow(searchOptions)) {
            showNextPage(point)
        } else {
            spotShareRequestFragmentHelper.requestAddressByLocation(spot.lat, spot.lon, getString(R.string.spot_share_edit_spot_add_fault_message), null) {
                if (SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOptions)) {
                    val spotShareAddGroupId = SpotSearchUtils.getSpotShareAddToGroupId(searchOptions)
                    if (spotShareAddGroupId == null) {
                        return@requestAddressByLocation
                    }
                    requestSpotShareSpotAdd(SpotShareSpotData.create(spot, spotShareAddGroupId.toInt(), it.code, FriendsManagePrefs.getFriendManageDisplayName(context)))
                } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(searchOptions)) {
                    val groupData = SpotSearchUtils.getCommunitySpotGroup(searchOptions)
                    if (groupData == null) {
                        return@requestAddressByLocation
                    }
                    val data = CommunitySpotData.create(spot, groupData.groupId, it.code, FriendsManagePrefs.getFriendManageDisplayName(context))
                    mapActivity?.truckConnectActionHandler?.showCommunitySpotEdit(true, data, data, ArrayList(), groupData, searchOptions, false, true)
                }
            }
        }
    }

    /**
     * Tags the button so that further map input is ignored, then acts on the options. Without a
     * route point type it either selects a route-side spot or starts a route search. MY_ROUTE_PLAN
     * results go to plan editing. Otherwise the point is stored as a route point and the top
     * screen is shown.
     */
    private fun showNextPage(point: IRoutePoint) {
        searchBtn?.tag = true

        val isSide = searchOptions?.isSide ?: false
        val stayTime = searchOptions?.stayTime ?: 0

        val isIntentLaunch = searchOptions?.isIntentLaunch ?: false
        // Launches from an intent are not treated as goals, so no history is recorded for them.
        val isGoal = !isIntentLaunch

        if (searchOptions == null || searchOptions!!.routePointSearchType == null) {
            if (searchOptions?.isRouteSideSpotSearch == true) {
                if (mapRouteHelper != null && mapRouteHelper!!.isDuringNavigation()) {
                    mapActivity?.let {
                        it.routeActionHandler.showRouteSideSpotSelect(point)
                    }
                } else {
                    // Outside navigation, route-side selection needs both a sub-route index and a
                    // route search parameter; without them the press does nothing beyond tagging
                    // the button.
                    if (-1 < subRouteIndex && routeSearchParameter != null) {
                        UserDataDBAccessor.getInstance(activity).addHistoryRecord(point.name,
                                point.longitude,
                                point.latitude,
                                point.nodeId, null, null, point.providerId, point.spotId, null, null)
                        mapActivity?.let {
                            it.routeActionHandler.showRouteSideSpotSelect(point, subRouteIndex, routeSearchParameter!!)
                        }
                    }
                }
            } else {
                val isSearch = mapActivity?.routeActionHandler?.showRouteSearchResultList(point, isSide, stayTime, isGoal) ?: false
                // History is recorded only when a search started, the screen held more than one
                // spot, and the launch did not come from an intent.
                if (isSearch && 1 < dataList?.size?: 0 && isGoal) {
                    UserDataDBAccessor.getInstance(activity).addHistoryRecord(point.name,
                                        point.longitude,
                                        point.latitude,
                                        point.nodeId, null, null, point.providerId, point.spotId, null, null)
                }
            }
            return
        }

        if (searchOptions!!.resultReturnSearchData != null
                && searchOptions!!.resultReturnSearchData.type === ResultReturnType.MY_ROUTE_PLAN) {
            mapActivity?.let {
                it.userDataActionHandler.showMyRoutePlanEdit(searchOptions, point)
            }
            return
        }

        if (searchOptions!!.routePointSearchType === RoutePointType.VIA_1) {
            val dataManager = mapActivity?.dataManager
            val parameter = dataManager?.routePoint

            // Adding a new via point (via index -1) when the store already holds
            // NaviConfig.VIA_MAX via points shows a limit toast and stops.
            if (parameter != null && parameter!!.countAddedViaPoint(context) >= NaviConfig.VIA_MAX && searchOptions!!.routePointViaIndex == -1) {
                TruckToast.show(getActivity(), getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX), TruckToast.Duration.LENGTH_SHORT)
                return
            }
        }

        mapActivity?.let {
            val dataManager = it.dataManager
            dataManager?.let {
                val parameter = dataManager.routePoint

                parameter?.let {
                    val routePoint: Serializable?
                    routePoint = if (searchOptions != null) {
                        // Passing points and side points are wrapped in MasterViaPoint with their
                        // flags and stay time. Any other point is stored as it is.
                        if (searchOptions!!.isPassingRoutePoint || isSide) {
                            MasterViaPoint(point, searchOptions!!.isPassingRoutePoint, isSide, stayTime)
                        } else {
                            point
                        }
                    } else {
                        point
                    }
                    
                    if (it.setRoutePoint(activity, searchOptions!!.routePointSearchType, routePoint, if (searchOptions != null) searchOptions!!.routePointViaIndex else -1, if (searchOptions != null) searchOptions!!.isInsert else false)) {
                        mapActivity?.let {
                            mapActivity?.routeActionHandler?.showTop(true)
                        }
                        if (1 < dataList?.size?: 0 && isGoal) {
                            UserDataDBAccessor.getInstance(activity).addHistoryRecord(point.name, point.longitude, point.latitude, point.nodeId, null, null, point.providerId, point.spotId, null, null)
                        }
                    }
                }
            }
        }
    }

    private fun updateRecordId() {
        if (mySpotData == null) {
            return
        }

        var result = -1
        // With a key, the spot's id is looked up by key. Otherwise it is looked up by name and
        // position. A result of -1 leaves recordId unchanged.
        if (!TextUtils.isEmpty(mySpotData!!.key)) {
            result = UserDataDBAccessor.getInstance(context).getMySpotIdByKey(mySpotData!!.key)
        } else {
            result = UserDataDBAccessor.getInstance(context).findSpotIdByName(mySpotData!!.name, mySpotData!!.lat, mySpotData!!.lon)
        }

        if (result > -1) {
            recordId = result
            // Also stored in the arguments under KEY_RECORD_ID along with the field.
            arguments?.putInt(KEY_RECORD_ID, result)
        }
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }
    override fun getScreenName(): String {
        return TAG
    }

    /**
     * pos holds the last selected page so that it can be deselected. On a new selection the page
     * is notified, the pin moves with address loading, and in the addition flows the button is
     * enabled only for spots not added yet. The fixed header is shown if the sheet is over the
     * top.
     */
    private inner class PageChangeListenerImpl constructor(val mAdapter: PageAdapter) : ViewPager.OnPageChangeListener {

        var pos = 0;

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Selecting the page that is already current does not deselect it first.
            if (pos != position) {
                (mAdapter.getItem(pos) as SpotDetailBasePage<*>).onPageDeselected()
            }
            pos = position
            (mAdapter.getItem(position) as SpotDetailBasePage<*>).let {
                it.onPageSelected()
                mapManager?.selectMapPosition(position, true, true)
                if (SpotSearchUtils.isSpotShareSpotAdditionFlow(searchOptions)) {
                    it.data?.let { data ->
                        searchBtn?.let { button ->
                            button.isEnabled = !(spotShareSpotSearchHelper?.existsAddedSpot(data.name, data.latitude, data.longitude) ?: false)
                        }
                    }
                } else if (SpotSearchUtils.isCommunitySpotAdditionFlow(searchOptions)) {
                    it.data?.let { data ->
                        searchBtn?.isEnabled = !SpotSearchUtils.existsCommunitySpot(searchOptions, null, data.name, data.latitude, data.longitude)
                    }
                }
            }

            if (isScrollingOverTop) {
                (mAdapter.getItem(position) as SpotDetailBasePage<*>).setFixedHeaderVisible(true)
            }
        }
    }

    inner class SpotDetailContextImpl: SpotDetailContext {
        override val currentPageIndex: Int
            get() = if ((viewPager != null && viewPageAdapter != null) && viewPager != null) {
                viewPager!!.currentItem
            } else -1

        override val fragment: SpotDetailFragment
            get() = this@SpotDetailFragment

        override val spotSearchOptions: SpotSearchOptions?
            get() = SpotSearchOptionsUtils.get(this@SpotDetailFragment)

        override val isBelowMiddlePositionLayout: Boolean
            get() = appBarBehavior?.let {
                it.isBelowMiddlePosition()
            } ?: false

        override val isBottomPositionLayout: Boolean
            get() = appBarBehavior?.let { it.isBottomPosition() } ?: false

        override val isFinished: Boolean
            get() = isRemoving || activity == null

        override val imageLoader: ImageLoader
            get() {
                if (imageLoaderInstance == null) {
                    imageLoaderInstance = ImageLoader.getInstance()
                }

                return imageLoaderInstance!!
            }

        /**
         * Stores the spot and asks for confirmation. The answer arrives in onClickDialogFragment
         * under REQUEST_CODE_DELETE_SPOT.
         */
        override fun deleteMySpot(mySpot: MySpot) {
            mySpot ?: return

            mySpotData = mySpot

            val dialog = AlertDialogFragment.createBuilder()
                    .setMessageResId(R.string.user_data_delete_from_my_spot_confirmation)
                    .setPositiveResId(R.string.common_text_ok)
                    .setNegativeResId(R.string.common_text_cancel)
                    .create() as AlertDialogFragment
            showDialogFragment(dialog, REQUEST_CODE_DELETE_SPOT)
        }

        override fun moveNextPositionLayout() {
            appBarBehavior?.let {
                appBarBehavior!!.moveNextPosition()
            }
        }

        /**
         * Rebuilds the pages but keeps the current index, and shows the fixed header again if the
         * sheet is over the top. Nothing happens without data.
         */
        override fun reloadSpotDetailPage() {
            dataList ?: return

            val position = currentPageIndex

            initPager()

            viewPager?.let {
                it.setCurrentItem(position, false)
            }

            if (isScrollingOverTop) {
                currentPage?.let {
                    it.setFixedHeaderVisible(true)
                }
            }
        }

    }

    companion object {

        const val TAG = "SpotDetailFragment"
        const val JAPANESE_TAG = "地点詳細画面"

        private const val BUNDLE_DATA = "BUNDLE_DATA"
        private const val BUNDLE_DEF_LAT = "BUNDLE_DEF_LAT"
        private const val BUNDLE_DEF_LON = "BUNDLE_DEF_LON"
        private const val BUNDLE_DISPLAY_MODE = "BUNDLE_DISPLAY_MODE"
        private const val BUNDLE_SPOT_LIST_INDEX = "BUNDLE_SPOT_LIST_INDEX"
        private const val BUNDLE_SUB_ROUTE_INDEX = "BUNDLE_SUB_ROUTE_INDEX"
        private const val BUNDLE_START_DETAIL_DATA = "BUNDLE_START_DETAIL_DATA"
        private const val BUNDLE_GOAL_DETAIL_DATA = "BUNDLE_GOAL_DETAIL_DATA"
        private const val BUNDLE_ROUTE_SEARCH_PARAMETER = "BUNDLE_ROUTE_SEARCH_PARAMETER"
        private const val KEY_RECORD_ID = "KEY_RECORD_ID"

        /**
         * Request code that the delete dialog answer is matched on in onClickDialogFragment.
         */
        private const val REQUEST_CODE_DELETE_SPOT = 301
        const val REQUEST_CODE_DISASTER_PREVENTION_DETAIL = 401

        /**
         * The list factories keep at most this many spots; for example, 35 spots give 20 pages and
         * markers.
         */
        private const val DATA_LIST_MAX = 20
        /**
         * Above this size the spot list is removed from the arguments once read; see initArgument.
         */
        private const val DATA_LIST_SAVE_MAX = 5

        /**
         * Single-spot screen with no default centre, so initArgument reads -1 for both
         * coordinates. A null mode becomes DEFAULT. retainInstance keeps the instance, and with it
         * dataList, across configuration changes.
         */
        fun newInstance(data: IAdditionalData, displayMode: SpotDetailDisplayMode?, options: SpotSearchOptions?): SpotDetailFragment {
            val fragment = SpotDetailFragment()
            val dataList = java.util.ArrayList<IAdditionalData>(1)
            dataList.add(data)

            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_DATA, dataList)
            bundle.putSerializable(BUNDLE_DISPLAY_MODE, displayMode ?: SpotDetailDisplayMode.DEFAULT)
            SpotSearchOptionsUtils.set(bundle, options)
            fragment.arguments = bundle
            fragment.retainInstance = true

            return fragment
        }

        /**
         * Spot list screen centred on the given position, truncated to DATA_LIST_MAX entries.
         */
        fun newInstance(defLat: Int, defLon: Int, spotList: java.util.ArrayList<Spot>, displayMode: SpotDetailDisplayMode?, options: SpotSearchOptions?): SpotDetailFragment {
            val size = if (spotList.size >= DATA_LIST_MAX) DATA_LIST_MAX else spotList.size
            val dataList = java.util.ArrayList<IAdditionalData>(size)

            for (i in 0 until size) {
                dataList.add(AdditionalDataCreator.build(spotList[i]))
            }

            val fragment = SpotDetailFragment()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_DEF_LAT, defLat)
            bundle.putInt(BUNDLE_DEF_LON, defLon)
            bundle.putSerializable(BUNDLE_DATA, dataList)
            bundle.putSerializable(BUNDLE_DISPLAY_MODE, displayMode ?: SpotDetailDisplayMode.DEFAULT)
            SpotSearchOptionsUtils.set(bundle, options)
            fragment.arguments = bundle
            fragment.retainInstance = true

            return fragment
        }

        /**
         * Route-side spot screen with the opening index, the sub-route, both route ends and the
         * search parameter. The centre is set to -1, so the fitted region is not centred on a
         * fixed point.
         */
        fun newInstance(spotList: java.util.ArrayList<Spot>, spotIndex: Int, spotSubRouteIndex: Int, startData: RoutePointDetailData?, goalData: RoutePointDetailData?, routeSearchParameter: RouteSearchParameter?, displayMode: SpotDetailDisplayMode?, options: SpotSearchOptions?): SpotDetailFragment {
            val size = if (spotList.size >= DATA_LIST_MAX) DATA_LIST_MAX else spotList.size
            val dataList = java.util.ArrayList<IAdditionalData>(size)

            for (i in 0 until size) {
                dataList.add(AdditionalDataCreator.build(spotList[i]))
            }

            val fragment = SpotDetailFragment()
            val bundle = Bundle()
            bundle.putInt(BUNDLE_DEF_LAT, -1)
            bundle.putInt(BUNDLE_DEF_LON, -1)
            bundle.putInt(BUNDLE_SPOT_LIST_INDEX, spotIndex)
            bundle.putInt(BUNDLE_SUB_ROUTE_INDEX, spotSubRouteIndex)
            bundle.putSerializable(BUNDLE_START_DETAIL_DATA, startData)
            bundle.putSerializable(BUNDLE_GOAL_DETAIL_DATA, goalData)
            bundle.putSerializable(BUNDLE_ROUTE_SEARCH_PARAMETER, routeSearchParameter)

            bundle.putSerializable(BUNDLE_DATA, dataList)
            bundle.putSerializable(BUNDLE_DISPLAY_MODE, displayMode ?: SpotDetailDisplayMode.DEFAULT)
            SpotSearchOptionsUtils.set(bundle, options)
            fragment.arguments = bundle
            fragment.retainInstance = true

            return fragment
        }
    }
}
