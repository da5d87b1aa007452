/*
 * Shows the current positions of a list of friends on the shared map, with one pager page per
 * friend who has a marker, and keeps them fresh by polling. The friend list arrives in the
 * arguments; each poll through update() replaces shareDataList, and updateShareInformation() then
 * rebuilds the markers and pages and picks a friend to focus. Selecting a friend, by swiping the
 * pager, tapping a marker or pressing the return button, goes through selectFriendsMarker(), which
 * refreshes speed, title and centring and then fetches or reuses that friend's route and tracking
 * bytes. The map's zoom, tilt, north-up and tracking state are recorded on first display and put
 * back when the view is removed.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share

import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.url.AWSImageUrl
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.OnFabEventListener
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.share.page.ShareInformationPage
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.util.MapUtils
import com.sysazo.share.ShareFileUtils
import com.sysazo.share.ShareInformationHelper
import com.sysazo.share.data.ShareData
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.SharingLocationPrefs
import logging.AppLog

class FriendsLocationMapFragment : BaseFragment(), OnFabEventListener, IMapEvent.ISimpleEvent, IMapEvent.IMapStatus {

    /**
     * Downloaded route bytes for one user, tagged with the routeTime they were fetched for; a
     * lookup reuses them only when that routeTime still matches.
     */
    private data class RouteCache(val route: ByteArray, var routeTime: Int, val arrivalLat: Int, val arrivalLon: Int)
    /**
     * Downloaded tracking-point bytes for one user, tagged with the tracking time they belong to;
     * lookups compare only trackiingTime.
     */
    private data class TrackingPointsCache(val points: ByteArray, var trackiingTime: Int, val lat: Int, val lon: Int)

    /**
     * Friends passed in through newInstance(); onViewCreated reads its first element for the
     * title, so the list must hold at least one entry.
     */
    private var friendDataList: ArrayList<FriendData>? = null
    /**
     * Latest successful poll result; null until the first response arrives or until it is restored
     * from saved state.
     */
    private var shareDataList: ArrayList<ShareData>? = null
    private lateinit var titleText: TextView
    private lateinit var speedText: TextView
    private lateinit var speedUnit: TextView
    /**
     * Pager index restored from saved state; onViewCreated resets it to 0 when fewer pages exist.
     */
    private var selectedPageIndex: Int = 0
    /**
     * User id of the friend whose speed, route and tracking are shown; route and tracking
     * downloads draw only if this still matches when they finish.
     */
    private var selectedFriendUserId: String? = null
    private lateinit var returnButton: Button
    private lateinit var mapFragmentHelper: MapFragmentHelper
    private var markerHelper: MapMarkerHelper? = null
    private lateinit var pager: ViewPager
    private lateinit var pageAdapter: PageAdapter
    private val pages = ArrayList<Page>()
    private lateinit var loadingLayout: LoadingLayout
    private var toolbarHelper: ToolbarHelper? = null
    private var isShowing: Boolean = false
    /**
     * True once the user has moved the map themselves; while set, refreshes keep the view where it
     * is instead of recentring on the selected friend, and the return button stays visible.
     */
    private var isScrolling: Boolean = false
    /**
     * Guards the one-time fit of all friends into view; restoreOriginalViewMode runs only once
     * this is false, because the start values are captured on that first fit.
     */
    private var isFirstDisplay = true
    /**
     * Last camera values seen by onPositionChanged, used to tell a user move apart from the first
     * callback, where they are still null or 0.
     */
    private var lastLocation: NTGeoLocation? = null
    private var lastZoom = 0f
    private var lastTilt = 0f
    private var mapDirection = 0F
    /**
     * Drives the periodic refresh: updateDelayed posts updateRun, and onPause removes it.
     */
    private val updateHandler = Handler()
    /**
     * Time of the last successful poll in milliseconds; reset to 0 on failure so the next onResume
     * polls at once.
     */
    private var lastUpdateTime: Long = 0
    private var showingTime: Long = 0
    /**
     * Map state captured before the first panoramic fit, restored in onRemoveView.
     */
    private var startZoomIndex = 0f
    private var startTilt = 0f
    private var isStartNorthUp = false
    private var isStartTrackingMode = false
    /**
     * Per-user download caches, kept across selections and cleared in onRemoveView.
     */
    private val routeCache = HashMap<String, RouteCache>()
    private val trackingPointsCache = HashMap<String, TrackingPointsCache>()
    /**
     * Periodic refresh without the error screen; failures in this path only reschedule.
     */
    private val updateRun = Runnable { update(false) }
    /**
     * Bytes of the route and tracking overlays currently on the map, compared by content so
     * identical data is not redrawn.
     */
    private var drawingRoute: ByteArray? = null
    private var drawingTrackingPoints: ByteArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unchecked cast of the argument list; a wrong type yields null here.
        friendDataList = requireArguments().getSerializable(BUNDLE_KEY_FRIEND_DATA) as? ArrayList<FriendData>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.friends_location_map_fragment, container, false)

    override fun onPause() {
        super.onPause()
        // Stops polling while paused; onResume decides whether to poll immediately or reschedule.
        updateHandler.removeCallbacks(updateRun)
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun onPositionChanged(position: MapPosition?) {
        if (position == null) {
            return
        }
        // A move counts as user-driven only when a previous location exists, the location changed,
        // and zoom or tilt also changed from a nonzero earlier value. Example: last zoom 15, new
        // zoom 16 and a new centre sets isScrolling; the first callback, with lastZoom 0, never
        // does.
        val isLocationChanged = (lastLocation != null && lastLocation != position.location)
        if ((isLocationChanged && lastZoom != 0f && lastZoom != position.zoom)
                || (isLocationChanged && lastTilt != 0f && lastTilt != position.tilt)) {
            isScrolling = true
            returnButton.visibility = View.VISIBLE
        }
        // Balloons are repositioned only when the map rotation actually changed.
        if (mapDirection != position.direction) {
            markerHelper?.updateFriendsMarkersBalloonPosition(position.direction)
        }
        mapDirection = position.direction
        lastLocation = position.location
        lastZoom = position.zoom
        lastTilt = position.tilt
    }

    override fun onRemoveView() {
        super.onRemoveView()
        isShowing = false
        clearLocationMarkers()
        // Start values are valid only after the first fit, so the original view mode is restored
        // only when isFirstDisplay is already false.
        restoreMapConfig()
        if (!isFirstDisplay) {
            restoreOriginalViewMode()
        }
        removeRoute()
        removeTrackingPoints()
        // Dropping both caches forces fresh downloads the next time this screen is shown.
        routeCache.clear()
        trackingPointsCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // Polls at once when more than 30,000 ms have passed since the last success (always so on
        // first resume, since lastUpdateTime starts at 0), otherwise waits one cycle.
        if (System.currentTimeMillis() - lastUpdateTime > LOCATION_REFRESH_CYCLE) {
            update(true)
        } else {
            updateDelayed()
        }
        showingTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State is saved only after at least one poll result exists; otherwise the restored
        // fragment starts from its defaults.
        if (shareDataList != null) {
            outState.putSerializable(BUNDLE_KEY_SAVED_SHARE_DATA, shareDataList!!)
            outState.putBoolean(BUNDLE_KEY_SAVED_IS_SCROLLING, isScrolling)
            outState.putParcelable(BUNDLE_KEY_SAVED_LOCATION, lastLocation)
            outState.putString(BUNDLE_KEY_SAVED_SELECTED_FRIEND_USER_ID, selectedFriendUserId)
            outState.putBoolean(BUNDLE_KEY_SAVED_IS_FIRST_DISPLAY, isFirstDisplay)
            outState.putInt(BUNDLE_KEY_SAVED_SELECTED_PAGE_INDEX, selectedPageIndex)
            outState.putFloat(BUNDLE_KEY_SAVED_START_ZOOM_INDEX, startZoomIndex)
            outState.putFloat(BUNDLE_KEY_SAVED_START_TILT, startTilt)
            outState.putBoolean(BUNDLE_KEY_SAVED_IS_START_NORTH_UP, isStartNorthUp)
            outState.putBoolean(BUNDLE_KEY_SAVED_IS_START_TRACKING_MODE, isStartTrackingMode)
        }
        AnyBundleSink.accept(this, outState)
    }

    override fun onStartTouchScroll(): Boolean {
        isScrolling = true
        returnButton.visibility = View.VISIBLE
        // Returns false so the map keeps handling the touch itself.
        return false
    }

    override fun onClickMapSpot(spotData: NTMapSpotData?) {
    }

    override fun onSinglePress(location: NTGeoLocation?) {
    }

    override fun onLongPress(location: NTGeoLocation?) {
    }

    override fun onMapButtonPressed(): Boolean {
        return false
    }

    override fun onScrollStatusChanged(isScrolling: Boolean) {
        // do nothing.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context ?: return

        isShowing = true
        // Restores selection, scroll flag and the captured start view before the map helper is set
        // up, so the later code sees the old values.
        if (null != savedInstanceState) {
            isScrolling = savedInstanceState.getBoolean(BUNDLE_KEY_SAVED_IS_SCROLLING)
            lastLocation = savedInstanceState.getParcelable(BUNDLE_KEY_SAVED_LOCATION)
            selectedFriendUserId = savedInstanceState.getString(BUNDLE_KEY_SAVED_SELECTED_FRIEND_USER_ID)
            isFirstDisplay = savedInstanceState.getBoolean(BUNDLE_KEY_SAVED_IS_FIRST_DISPLAY)
            selectedPageIndex = savedInstanceState.getInt(BUNDLE_KEY_SAVED_SELECTED_PAGE_INDEX)
            startZoomIndex = savedInstanceState.getFloat(BUNDLE_KEY_SAVED_START_ZOOM_INDEX)
            startTilt = savedInstanceState.getFloat(BUNDLE_KEY_SAVED_START_TILT)
            isStartNorthUp = savedInstanceState.getBoolean(BUNDLE_KEY_SAVED_IS_START_NORTH_UP)
            isStartTrackingMode = savedInstanceState.getBoolean(BUNDLE_KEY_SAVED_IS_START_TRACKING_MODE)
        }

        // Without a map helper the rest of the setup is skipped.
        mapFragmentHelper = MapFragmentHelper.find(activity) ?: return
        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.FRIENDS_LOCATION_MAP)
        markerHelper = MapMarkerHelper.find(activity)

        // Reuses the last poll result after recreation so markers and pages show before the next
        // poll finishes.
        if (shareDataList == null && savedInstanceState != null) {
            shareDataList = (savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_SHARE_DATA) as? ArrayList<ShareData>)
        }

        titleText = view.findViewById(R.id.friends_location_title)
        // Shows the first friend's name until a selection updates the title.
        titleText.text = context.getString(R.string.friends_location_map_title, friendDataList!![0].displayName)
        toolbarHelper = setToolbar(view)
        speedText = view.findViewById(R.id.friends_location_speed_text)
        speedUnit = view.findViewById(R.id.friends_location_speed_unit)

        loadingLayout = view.findViewById(R.id.friends_location_loading_layout)

        pager = view.findViewById(R.id.pager)!!
        pageAdapter = PageAdapter(context, pages)
        // Force refresh makes notifyDataSetChanged rebuild pages even when the list object is the
        // same.
        pageAdapter.setForceRefreshEnable(true)

        pager.adapter = pageAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Ignores pages beyond the marker count; a valid swipe ends manual scrolling and
                // focuses that friend.
                if ((markerHelper?.getFriendsMarkerCount() ?: 0) > position) {
                    isScrolling = false
                    selectFriendsMarker(position)
                    returnButton.visibility = View.GONE
                }
            }
        })

        returnButton = view.findViewById(R.id.share_friends_location_return_button)
        returnButton.setOnClickListener {
            isScrolling = false
            // Returns focus to the friend on the current page, which recentres the map because
            // isScrolling is cleared first.
            selectFriendsMarker(pager.currentItem)
            returnButton.visibility = View.GONE
        }

        // Builds markers and pages from restored data; it does nothing on a fresh start, where
        // shareDataList is still null.
        updateShareInformation()

        // Loading state: null data means loading, an empty list means no result, and otherwise the
        // content is shown.
        shareDataList?.also {
            if (it.isNotEmpty()) {
                // The restored page index is used only when it still exists, otherwise selection
                // starts from page 0.
                if (pages.size > selectedPageIndex) {
                    pager.visibility = View.VISIBLE
                    selectFriendsMarker(selectedPageIndex)
                } else {
                    selectedPageIndex = 0
                }
                loadingLayout.changeState(LoadingLayout.State.GONE)
            } else {
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            }
        } ?: loadingLayout.changeState(LoadingLayout.State.LOADING)

        // Restores the return button to match the restored scroll state.
        if (isScrolling) {
            returnButton.visibility = View.VISIBLE
        } else {
            returnButton.visibility = View.GONE
        }

        // Puts the camera back where it was before recreation, without animation.
        lastLocation?.also { mapFragmentHelper.setMapCenterLocation(it, false) }

        mapDirection = mapFragmentHelper.mapDirection
        // Records the current rotation before switching to the share map configuration, so marker
        // balloons start aligned.
        mapFragmentHelper.setupShareMapConfig()
    }


    private fun clearLocationMarkers() {
        markerHelper?.clearFriendsMarkers()
    }

    private fun findShareData(targetUserId: String?): ShareData? {
        // Returns the first entry for the user id, or null when there is no data or no match.
        return shareDataList?.firstOrNull { it.userId == targetUserId }
    }

    private fun removeRoute() {
        mapFragmentHelper.removeShareRoute()
        drawingRoute = null
    }

    private fun removeTrackingPoints() {
        mapFragmentHelper.removeShareTrackingPoints()
        drawingTrackingPoints = null
    }

    private fun restoreMapConfig() {
        mapFragmentHelper.restoreMapLayer()
        mapFragmentHelper.restoreShareMapConfig()
    }

    private fun restoreOriginalViewMode() {
        mapFragmentHelper.setMapZoom(startZoomIndex, false)
        mapFragmentHelper.setMapTilt(startTilt, false)
        mapFragmentHelper.setNorthUp(isStartNorthUp, false)
        mapFragmentHelper.setTracking(isStartTrackingMode, false)
    }

    private fun runOnUiThread(runnable: Runnable) {
        activity?.runOnUiThread(runnable)
    }

    /**
     * Focuses the friend whose marker sits at index: updates speed and title, moves the pager,
     * centres the map unless the user is scrolling, then refreshes route and tracking.
     */
    private fun selectFriendsMarker(index: Int) {
        val context = context ?: return
        if ((markerHelper?.getFriendsMarkerCount() ?: 0) <= index) {
            return
        }

        val locationMarkerUser = markerHelper?.getLocationMarkerUser(index)
        // Compared before overwriting so that route and tracking overlays are cleared only on a
        // real change of friend.
        val isSelectingOtherUser = locationMarkerUser != selectedFriendUserId
        selectedFriendUserId = locationMarkerUser
        // A null user id still clears the selection before returning.
        if (locationMarkerUser == null) {
            return
        }

        // Stops when this user has no entry in the latest poll result.
        val shareData = findShareData(locationMarkerUser) ?: return

        speedText.text = getString(R.string.friends_location_empty_text_pattern)
        speedUnit.visibility = View.GONE
        updateSpeedDisplay(shareData.speed, markerHelper?.isValidFriendsMarker(locationMarkerUser) == true)
        friendDataList?.also {
            // Looks up the display name among the friends; the selected user must appear in
            // friendDataList, or indexing the filtered list fails.
            titleText.text = context.getString(R.string.friends_location_map_title, it.filter { it.friendUserId == shareData.userId }[0].displayName)
        }
        if (pages.size > index) {
            pager.currentItem = index
        }
        // Centres on the friend's current position only when both coordinates exist and the user
        // is not exploring the map.
        if (!isScrolling && shareData.lat != null && shareData.lon != null) {
            mapFragmentHelper.setMapCenterLocation(NTGeoLocation(shareData.lat!!, shareData.lon!!), true)
        }

        updateRouteAndTracking(shareData, isSelectingOtherUser)
    }

    private fun showRoute(drawingRoute: ByteArray, location: NTGeoLocation) {
        this.drawingRoute?.also {
            // Same bytes as the route already drawn means no redraw; a different route replaces
            // the old one.
            if (it.contentEquals(drawingRoute)) {
                return
            }
        }
        mapFragmentHelper.removeShareRoute()
        mapFragmentHelper.drawShareRoute(drawingRoute, location)
        this.drawingRoute = drawingRoute
    }

    private fun showTrackingPoints(drawingTrackingPoints: ByteArray) {
        this.drawingTrackingPoints?.also {
            if (it.contentEquals(drawingTrackingPoints)) {
                return
            }
        }
        mapFragmentHelper.removeShareTrackingPoints()
        mapFragmentHelper.drawShareTrackingPoints(drawingTrackingPoints)
        this.drawingTrackingPoints = drawingTrackingPoints
    }

    private fun switchPanoramicViewMode(locations: List<NTGeoLocation>?) {
        val context = context ?: return

        // Start values are captured before the early returns, so even with zero or one marker the
        // restore in onRemoveView has real values.
        isStartNorthUp = mapFragmentHelper.isNorthUp
        startTilt = mapFragmentHelper.mapTilt
        startZoomIndex = mapFragmentHelper.mapZoom
        isStartTrackingMode = mapFragmentHelper.isTrackingMode

        // Fitting a region needs at least two points; a single friend is focused by
        // selectFriendsMarker instead.
        if (locations == null) {
            return
        } else if (locations.size <= 1) {
            return
        }

        val resources = context.resources
        val typedValue = TypedValue()
        val theme = context.theme

        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics).toFloat()
        } else {
            0f
        }

        val toolSideMargin = resources.getDimensionPixelOffset(R.dimen.map_parts_controller_width)
        val footerHeight = resources.getDimensionPixelOffset(R.dimen.friends_location_footer_detail_height)
        // The fit area keeps clear of the side controls, the action bar (0 when the theme has no
        // actionBarSize) and the footer.
        val padding = MapPadding(toolSideMargin.toFloat(), actionBarHeight, 0f, footerHeight.toFloat())
        val markerPadding = MapUtils.createMarkerPadding(context)
        // The fit is flat and north-up: tilt 0 and direction 0.
        val option = RegionOption.builder().padding(padding).markerPadding(markerPadding).tilt(0f).direction(0f).build()
        val geoRegion = GeoRegionUtil.createRegion(locations)
        mapFragmentHelper.setRegion(geoRegion, option, true)
        // Marks the view as user-positioned so the following selection does not recentre away from
        // the overview.
        isScrolling = true
    }

    private fun update(isErrorDisplay: Boolean) {
        val context = context ?: return
        if (activity == null) {
            return
        }

        val friendIdList = ArrayList<String>()
        // Polls for every friend passed in, in argument order.
        friendDataList!!.forEach {
            friendIdList.add(it.friendUserId)
        }

        // The result is delivered through the activity's UI thread; when the activity is gone,
        // runOnUiThread has no target and the result is dropped.
        ShareInformationHelper.requestSharedInfoList(context, friendIdList, { isSuccess, item ->
            runOnUiThread {
                // Failure handling depends on the caller: a visible error with retry for resume
                // and retry paths, or a quiet marker refresh and reschedule for the periodic path.
                if (!isSuccess || null == item) {
                    if (isErrorDisplay) {
                        SharingLocationPrefs.showConnectionError(loadingLayout, Runnable { update(true) })
                        returnButton.visibility = View.GONE
                    } else {
                        updateFriendsMarkersState()
                        updateDelayed()
                    }
                    // Zeroing the timestamp makes the next onResume poll immediately.
                    lastUpdateTime = 0
                    setFragmentRemoved(true)
                } else {
                    // Shows the empty state only when every item has permission exactly false; a
                    // null permission counts as shared. Example: [false, null] keeps the map
                    // content.
                    if (!item.items!!.any { it.permission != false }) {
                        loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
                        returnButton.visibility = View.GONE
                        pager.visibility = View.GONE
                        titleText.text = ""
                        updateSpeedDisplay(null, false)
                        lastUpdateTime = 0
                        setFragmentRemoved(true)
                    } else {
                        loadingLayout.changeState(LoadingLayout.State.GONE)
                        // Replaces the whole list with the new result before rebuilding markers
                        // and pages.
                        shareDataList = item.items as ArrayList<ShareData>
                        pager.visibility = View.VISIBLE
                        updateShareInformation()
                        updateDelayed()
                        lastUpdateTime = System.currentTimeMillis()
                        setFragmentRemoved(false)
                    }
                }
            }
        })
    }

    private fun updateDelayed() {
        // Schedules the next quiet poll 30,000 ms later.
        updateHandler.postDelayed(updateRun, LOCATION_REFRESH_CYCLE.toLong())
    }

    private fun updateFriendsMarkersState() {
        // Re-evaluates markers against the existing data and a validity window of 600,000 ms (10 *
        // 60 * 1000).
        markerHelper?.updateFriendsMarkersState(shareDataList, mapDirection, LOCATION_VALID_TIME)
    }

    /**
     * Draws the selected friend's route: removes it when data is missing, reuses cached bytes for
     * the same routeTime, otherwise downloads and caches.
     */
    private fun updateRoute(shareData: ShareData) {
        val context = context ?: return
        val userId = shareData.userId ?: return
        val routeTime = shareData.routeTime ?: 0
        val arrivalLat = shareData.arrivalLat ?: 0
        val arrivalLon = shareData.arrivalLon ?: 0

        // Any missing value, treated as 0, means there is no active route, so the drawn route is
        // removed.
        if (routeTime == 0 || arrivalLat == 0 || arrivalLon == 0) {
            removeRoute()
            return
        }

        // Only routeTime is compared; a cached entry with another destination but the same
        // routeTime is reused.
        val cache = routeCache[userId]
        val route = if (cache != null && cache.routeTime == routeTime) {
            AppLog.debug("updateRoute キャッシュを利用！")
            cache.route
        } else {
            null
        }

        route?.also {
            showRoute(it, NTGeoLocation(arrivalLat, arrivalLon))
        } ?: run {
            ShareFileUtils.requestShareFile(context, userId, AWSImageUrl.SHARE_ROUTE, {
                if (it == null) {
                    return@requestShareFile
                }
                AppLog.debug("updateRoute 受信！")
                // The download may finish after the selection changed or the view was removed, so
                // it draws only for the still-selected, showing user, but it caches either way.
                if (selectedFriendUserId == userId && isShowing) {
                    showRoute(it, NTGeoLocation(arrivalLat, arrivalLon))
                }
                routeCache[userId] = RouteCache(it, routeTime, arrivalLat, arrivalLon)
            })
        }
    }

    private fun updateRouteAndTracking(shareData: ShareData, isSelectingOtherUser: Boolean) {
        // On a change of friend the previous overlays are removed first so they do not stay
        // visible while new downloads are pending.
        if (isSelectingOtherUser) {
            removeRoute()
            removeTrackingPoints()
        }
        updateRoute(shareData)
        updateTrackingPoints(shareData)
    }

    private fun updateShareInformation() {
        // Does nothing once the view is removed, since a late poll could otherwise redraw markers.
        if (!isShowing) {
            return
        }
        val shareDataList = shareDataList ?: return
        val friendsUserList = friendDataList ?: return

        // The marker helper rebuilds markers and reports a tap through the callback; a false or
        // null result leaves pages and selection untouched.
        if (markerHelper?.updateFriendsMarkers(shareDataList, friendsUserList, mapDirection, LOCATION_VALID_TIME, { index ->
            pager.currentItem = index
            isScrolling = false
            selectFriendsMarker(index)
            returnButton.visibility = View.GONE
        }) != true) {
            return
        }

        // Pages are created only for entries that got a marker, keeping page index and marker
        // index in step.
        pages.clear()
        val validSortIndex = ArrayList<ShareData>()
        for (shareData in shareDataList) {
            if (markerHelper?.isExistsFriendsMarker(shareData.userId) == true) {
                validSortIndex.add(shareData)
            }
        }
        for (shareData in validSortIndex) {
            val isValidFriendsMarker = markerHelper?.isValidFriendsMarker(shareData.userId) ?: false
            // Each page's action centres on the friend's destination, but only when route data
            // exists and the marker is valid; it then counts as a user move.
            pages.add(ShareInformationPage(this, friendsUserList, shareData, isValidFriendsMarker, {
                val helper = MapFragmentHelper.find(activity)
                if (helper != null) {
                    val lat = shareData.arrivalLat ?: 0
                    val lon = shareData.arrivalLon ?: 0
                    val routeTime = shareData.routeTime ?: 0
                    if (lat == 0 || lon == 0 || routeTime == 0 || !isValidFriendsMarker) {
                        return@ShareInformationPage
                    }
                    helper.setMapCenterLocation(NTGeoLocation(lat, lon), true)
                    this.isScrolling = true
                    returnButton.visibility = View.VISIBLE
                }
            }))
        }

        // Refreshes the pager after the page list was rebuilt in place.
        pageAdapter.notifyDataSetChanged()

        // Fits all friends into view once, on the first successful build.
        if (isFirstDisplay) {
            switchPanoramicViewMode(markerHelper?.getFriendsMarkerLocations())
            isFirstDisplay = false
        }

        // Keeps the current friend when their marker still exists, otherwise falls back to the
        // first marker, or -1 when there are none.
        var index = markerHelper?.getLocationMarkerIndex(selectedFriendUserId) ?: -1
        if (index == -1 && markerHelper?.getFriendsMarkerCount() ?: 0 > 0) {
            index = 0
        }

        // If the selected friend's marker disappeared, manual scrolling is dropped so the view
        // follows the new selection.
        if (selectedFriendUserId != null && markerHelper?.isExistsFriendsMarker(selectedFriendUserId) == false) {
            isScrolling = false
        }

        // While the user is exploring, only the data for the selection is refreshed and the camera
        // stays put; otherwise selectFriendsMarker may recentre.
        if (isScrolling) {
            val locationMarkerUser = markerHelper?.getLocationMarkerUser(index) ?: return
            // A first selection, with no earlier id, is not treated as a change of friend.
            val isSelectingOtherUser = selectedFriendUserId != null && selectedFriendUserId != locationMarkerUser
            selectedFriendUserId = locationMarkerUser

            val shareData = findShareData(selectedFriendUserId) ?: return
            updateSpeedDisplay(shareData.speed, markerHelper?.isValidFriendsMarker(selectedFriendUserId) == true)
            updateRouteAndTracking(shareData, isSelectingOtherUser)
        } else {
            selectFriendsMarker(index)
            returnButton.visibility = View.GONE
        }
    }

    private fun updateSpeedDisplay(speed: Int?, isValidFriendsMarker: Boolean) {
        // Starts from the placeholder text and hidden unit, then shows a number only when it is
        // usable.
        speedText.text = getString(R.string.friends_location_empty_text_pattern)
        speedUnit.visibility = View.GONE
        speed?.also {
            // Example: speed 45 with a valid marker shows "45" and the unit; speed 0, null or a
            // stale marker keeps the placeholder.
            if (it > 0 && isValidFriendsMarker) {
                speedText.text = it.toString()
                speedUnit.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Works like updateRoute but for the tracking trail, keyed on trackingTime and the current
     * position instead of the destination.
     */
    private fun updateTrackingPoints(shareData: ShareData) {
        val context = context ?: return
        val userId = shareData.userId ?: return
        val trackingTime = shareData.trackingTime ?: 0
        val lat = shareData.lat ?: 0
        val lon = shareData.lon ?: 0
        // Missing tracking time or position, read as 0, removes the drawn trail.
        if (trackingTime == 0 || lat == 0 || lon == 0) {
            removeTrackingPoints()
            return
        }

        // Cached points are reused only when the tracking time matches.
        val cache = trackingPointsCache[userId]
        val trackingPoints = if (cache != null && cache.trackiingTime == trackingTime) {
            AppLog.debug("updateRoute キャッシュを利用！")
            cache.points
        } else {
            null
        }

        trackingPoints?.also {
            showTrackingPoints(it)
        } ?: run {
            ShareFileUtils.requestShareFile(context, userId, AWSImageUrl.SHARE_TRACKING, {
                if (it == null) {
                    return@requestShareFile
                }
                AppLog.debug("updateTrackingPoints 受信！")
                // As with routes, late downloads draw only for the still-selected, showing user
                // but are always cached.
                if (selectedFriendUserId == userId && isShowing) {
                    showTrackingPoints(it)
                }
                trackingPointsCache[userId] = TrackingPointsCache(it, trackingTime, lat, lon)
            })
        }
    }

    companion object {
        const val TAG = "FriendsLocationMapFragment"
        const val JAPANESE_TAG = "パートナー位置共有地図画面"

        private const val BUNDLE_KEY_FRIEND_DATA = "bundle_key_friend_data"
        private const val BUNDLE_KEY_SAVED_SHARE_DATA = "bundle_key_saved_share_data"
        private const val BUNDLE_KEY_SAVED_SELECTED_FRIEND_USER_ID = "bundle_key_saved_selected_friend_user_id"
        private const val BUNDLE_KEY_SAVED_IS_SCROLLING = "bundle_key_saved_is_scrolling"
        private const val BUNDLE_KEY_SAVED_LOCATION = "bundle_key_saved_location"
        private const val BUNDLE_KEY_SAVED_SELECTED_PAGE_INDEX = "bundle_key_saved_selected_page_index"
        private const val BUNDLE_KEY_SAVED_IS_FIRST_DISPLAY = "bundle_key_saved_is_first_display"
        private const val BUNDLE_KEY_SAVED_START_ZOOM_INDEX = "bundle_key_saved_start_zoom_index"
        private const val BUNDLE_KEY_SAVED_START_TILT = "bundle_key_saved_start_tilt"
        private const val BUNDLE_KEY_SAVED_IS_START_NORTH_UP = "bundle_key_saved_is_start_north_up"
        private const val BUNDLE_KEY_SAVED_IS_START_TRACKING_MODE = "bundle_key_saved_is_start_tracking_mode"

        /**
         * Poll interval in milliseconds (30 seconds), compared with System.currentTimeMillis
         * differences and passed to postDelayed.
         */
        private const val LOCATION_REFRESH_CYCLE = 30 * 1000
        /**
         * 600,000 ms (10 minutes), handed to the marker helper alongside the share data.
         */
        private const val LOCATION_VALID_TIME = 10 * 60 * 1000

        /**
         * Stores the friend list in the arguments, where onCreate reads it back.
         */
        fun newInstance(friends: ArrayList<FriendData>): FriendsLocationMapFragment {
            val instance = FriendsLocationMapFragment()
            instance.arguments = Bundle().apply {
                putSerializable(BUNDLE_KEY_FRIEND_DATA, friends)
            }
            return instance
        }
    }
}
