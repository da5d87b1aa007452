/*
 * Shows one group of community spots on the shared map as point markers, with a card pager below
 * that stays in step with a highlighted pin. The group and its spot list come in through the
 * arguments. onViewCreated records the map's starting state (first display only), adds the point
 * markers and builds one card per spot, then either fits all spots into view or reapplies the
 * saved map state. Swiping a card or tapping a point both go through selectMapPosition, which
 * hides that spot's point and moves the single pin onto it. On removal the fragment takes down its
 * markers, keeps the current map state and puts the starting state back, so a later redisplay or
 * recreation resumes where the user left off.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.databinding.CommunitySpotListMapBinding
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.type.MapPadding
import com.sysazo.components.map3.type.RegionOption
import com.sysazo.components.map3.util.GeoRegionUtil
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.CommunitySpotSearchValue
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.util.MapUtils

class CommunitySpotListMapFragment : BaseFragment(), IMapEvent.IMarkerEvent {
    companion object {
        const val TAG = "CommunitySpotListMapFragment"
        const val JAPANESE_TAG = "みんなの地点リスト地図画面"

        /**
         * Argument keys written by newInstance and read once in onCreate.
         */
        private const val BUNDLE_KEY_GROUP_DATA = "bundle_key_group_data"
        private const val BUNDLE_KEY_SPOT_LIST = "bundle_key_spot_list"

        /**
         * Saved-state keys: the redisplay flag, the selection, the map state from before this
         * screen, and the map state this screen last showed.
         */
        private const val BUNDLE_KEY_SAVED_IS_REDISPLAY = "bundle_key_saved_is_redisplay"
        private const val BUNDLE_KEY_SAVED_SELECT_PAGE_INDEX = "bundle_key_saved_select_page_index"
        private const val BUNDLE_KEY_SAVED_SELECT_SPOT_INDEX = "bundle_key_saved_select_spot_index"
        private const val BUNDLE_KEY_SAVED_START_ZOOM_INDEX = "bundle_key_saved_start_zoom_index"
        private const val BUNDLE_KEY_SAVED_START_TILT = "bundle_key_saved_start_tilt"
        private const val BUNDLE_KEY_SAVED_IS_START_NORTH_UP = "bundle_key_saved_is_start_north_up"
        private const val BUNDLE_KEY_SAVED_IS_START_TRACKING_MODE = "bundle_key_saved_is_start_tracking_mode"
        private const val BUNDLE_KEY_SAVED_START_PARTS_TOP_PADDING = "bundle_key_saved_start_parts_top_padding"
        private const val BUNDLE_KEY_SAVED_CURRENT_ZOOM_INDEX = "bundle_key_saved_current_zoom_index"
        private const val BUNDLE_KEY_SAVED_CURRENT_TILT = "bundle_key_saved_current_tilt"
        private const val BUNDLE_KEY_SAVED_IS_CURRENT_NORTH_UP = "bundle_key_saved_is_current_north_up"
        private const val BUNDLE_KEY_SAVED_IS_CURRENT_TRACKING_MODE = "bundle_key_saved_is_current_tracking_mode"
        private const val BUNDLE_KEY_SAVED_CURRENT_LAT = "bundle_key_saved_current_lat"
        private const val BUNDLE_KEY_SAVED_CURRENT_LON = "bundle_key_saved_current_lon"

        /**
         * Both values are put as Serializable, and onCreate casts them back to these same types,
         * so the keys and types here must match the casts there.
         */
        fun newInstance(
            groupData: CommunitySpotGroupResult,
            spotList: ArrayList<CommunitySpotData>
        ): CommunitySpotListMapFragment {
            val fragment = CommunitySpotListMapFragment()
            val bundle = Bundle().apply {
                putSerializable(BUNDLE_KEY_GROUP_DATA, groupData)
                putSerializable(BUNDLE_KEY_SPOT_LIST, spotList)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: CommunitySpotListMapBinding
    private lateinit var mapHelper: MapFragmentHelper
    private var toolbarHelper: ToolbarHelper? = null
    private lateinit var pageAdapter: PageAdapter

    /**
     * Set only from the arguments in onCreate, so the fragment must be built through newInstance
     * before any view work touches these.
     */
    private lateinit var groupData: CommunitySpotGroupResult
    private lateinit var spotList: ArrayList<CommunitySpotData>

    /**
     * Holds one point marker per spot, in spotList order, each carrying its spot object as data;
     * it is emptied again in removePointMarkers.
     */
    private var pointList: ArrayList<MapSpotPointData> = arrayListOf()
    /**
     * The single highlighted pin; selectMapPosition removes the old one before adding a new one,
     * so at most one is on the map.
     */
    private var selectPin: MapSpotPinData? = null

    /**
     * False on first display; onRemoveView and onSaveInstanceState set it true, so a later view
     * keeps the original start state and reapplies the current state instead of refitting the
     * region.
     */
    private var isRedisplay = false
    /**
     * Updated from page swipes, while selectSpotIndex is updated by every selectMapPosition call
     * and is the index reselected in onViewCreated.
     */
    private var selectPageIndex = 0
    private var selectSpotIndex = 0

    /**
     * The map state from before this screen changed it; restoreStartMapConfig puts it back when
     * the view is removed.
     */
    private var startZoomIndex = 0f
    private var startTilt = 0f
    private var isStartNorthUp = false
    private var isStartTrackingMode = false
    private var startPartsTopPadding = 0

    /**
     * The map state this screen last showed; the center is kept as integer millisecond latitude
     * and longitude, as read in saveCurrentMapConfig.
     */
    private var currentZoomIndex = 0f
    private var currentTilt = 0f
    private var isCurrentNorthUp = false
    private var isCurrentTrackingMode = false
    private var currentCenterLat = 0
    private var currentCenterLon = 0

    /**
     * Nullable, so every marker call becomes a no-op when no marker helper is found for the
     * activity.
     */
    private var markerHelper: MapMarkerHelper? = null

    /**
     * Rebuilt from spotList on each onViewCreated, after clearing the previous view's pages.
     */
    private val pages = ArrayList<Page>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            groupData = it.getSerializable(BUNDLE_KEY_GROUP_DATA) as CommunitySpotGroupResult
            spotList = it.getSerializable(BUNDLE_KEY_SPOT_LIST) as ArrayList<CommunitySpotData>
        }
        // Present only when the fragment is recreated; the values overwrite the defaults above,
        // including isRedisplay.
        savedInstanceState?.let {
            isRedisplay = it.getBoolean(BUNDLE_KEY_SAVED_IS_REDISPLAY)
            selectPageIndex = it.getInt(BUNDLE_KEY_SAVED_SELECT_PAGE_INDEX)
            selectSpotIndex = it.getInt(BUNDLE_KEY_SAVED_SELECT_SPOT_INDEX)

            startZoomIndex = it.getFloat(BUNDLE_KEY_SAVED_START_ZOOM_INDEX)
            startTilt = it.getFloat(BUNDLE_KEY_SAVED_START_TILT)
            isStartNorthUp = it.getBoolean(BUNDLE_KEY_SAVED_IS_START_NORTH_UP)
            isStartTrackingMode = it.getBoolean(BUNDLE_KEY_SAVED_IS_START_TRACKING_MODE)
            startPartsTopPadding = it.getInt(BUNDLE_KEY_SAVED_START_PARTS_TOP_PADDING)

            currentZoomIndex = it.getFloat(BUNDLE_KEY_SAVED_CURRENT_ZOOM_INDEX)
            currentTilt = it.getFloat(BUNDLE_KEY_SAVED_CURRENT_TILT)
            isCurrentNorthUp = it.getBoolean(BUNDLE_KEY_SAVED_IS_CURRENT_NORTH_UP)
            isCurrentTrackingMode = it.getBoolean(BUNDLE_KEY_SAVED_IS_CURRENT_TRACKING_MODE)

            currentCenterLat = it.getInt(BUNDLE_KEY_SAVED_CURRENT_LAT)
            currentCenterLon = it.getInt(BUNDLE_KEY_SAVED_CURRENT_LON)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CommunitySpotListMapBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a map helper the method stops here, leaving the view with no toolbar, markers or
        // cards.
        mapHelper = MapFragmentHelper.find(activity) ?: return
        markerHelper = MapMarkerHelper.find(activity)
        // Only the first display records the start state; on a redisplay the map already holds
        // this screen's changes, and recording it again would lose the real starting values.
        if (isRedisplay.not()) {
            saveStartMapConfig()
        }
        mapHelper.setMapDisplayMode(MapDisplayMode.COMMUNITY_SPOT_LIST)
        // Map controls are pushed down by the toolbar height; onConfigurationChanged reapplies
        // this because the height can differ after rotation.
        mapHelper.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(activity))
        toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(groupData.groupName)
        toolbarHelper?.getToolbar()?.inflateMenu(R.menu.menu_community_spot_list_map)
        toolbarHelper?.getToolbar()?.setOnMenuItemClickListener { item -> onOptionsItemSelected(item) }

        // The footer is hidden while this screen shows and shown again in onRemoveView.
        mapActivity?.actionHandler?.hideFooterBtn()

        addPointMarkers()

        pages.clear()
        // Each card gets a callback that opens the spot's detail. The search options carry the
        // group and the full list as return data, and the tap is then logged as a map-card
        // selection.
        spotList.forEach { spot ->
            pages.add(
                CommunitySpotListMapCardPage(this, spot) { selectSpot ->
                    val options = SpotSearchOptions().apply {
                        resultReturnSearchData.apply {
                            type = ResultReturnType.COMMUNITY_SPOT
                            data = CommunitySpotSearchValue(groupData, spotList)
                        }
                    }
                    mapActivity?.spotActionHandler?.showDetail(selectSpot, null, options, false)
                    TruckAnalytics.CommunitySpotAnalytics.instance.logMapCard(
                        groupData.groupName,
                        selectSpot.name,
                        selectSpot.id.toString()
                    )
                }
            )
        }

        // Uses the same pages list that was cleared and refilled above.
        pageAdapter = PageAdapter(context, pages).also { it.setForceRefreshEnable(true) }
        binding.pager.adapter = pageAdapter
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Skips positions past the spot list, then centers the map with animation on the
            // swiped card's spot.
            override fun onPageSelected(position: Int) {
                if (spotList.size <= position) {
                    return
                }
                selectMapPosition(position, true, true)
                selectPageIndex = position
            }
        })
        // A redisplay reapplies the last shown map state, while a first display fits every spot
        // into view.
        if (isRedisplay) {
            restoreCurrentMapConfig()
        } else {
            switchPanoramicViewMode()
        }
        // Runs after the restore or fit with isMoveCenter false, so it marks the saved spot
        // without undoing the restored center or fitted region.
        selectMapPosition(selectSpotIndex, false, false)
    }

    /**
     * The toolbar height can change with the configuration, so the controls' top padding is
     * recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mapHelper.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(activity))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The live map state is read first so the saved current values reflect what is on screen.
        // Without a view the map shows another state, so the values kept at removal are saved.
        if (view != null) saveCurrentMapConfig()
        // The flag is always saved as true, so a recreated fragment counts as a redisplay and
        // restores the state instead of refitting.
        outState.run {
            putBoolean(BUNDLE_KEY_SAVED_IS_REDISPLAY, true)
            putInt(BUNDLE_KEY_SAVED_SELECT_PAGE_INDEX, selectPageIndex)
            putInt(BUNDLE_KEY_SAVED_SELECT_SPOT_INDEX, selectSpotIndex)

            putFloat(BUNDLE_KEY_SAVED_START_ZOOM_INDEX, startZoomIndex)
            putFloat(BUNDLE_KEY_SAVED_START_TILT, startTilt)
            putBoolean(BUNDLE_KEY_SAVED_IS_START_NORTH_UP, isStartNorthUp)
            putBoolean(BUNDLE_KEY_SAVED_IS_START_TRACKING_MODE, isStartTrackingMode)
            putInt(BUNDLE_KEY_SAVED_START_PARTS_TOP_PADDING, startPartsTopPadding)

            putFloat(BUNDLE_KEY_SAVED_CURRENT_ZOOM_INDEX, currentZoomIndex)
            putFloat(BUNDLE_KEY_SAVED_CURRENT_TILT, currentTilt)
            putBoolean(BUNDLE_KEY_SAVED_IS_CURRENT_NORTH_UP, isCurrentNorthUp)
            putBoolean(BUNDLE_KEY_SAVED_IS_CURRENT_TRACKING_MODE, isCurrentTrackingMode)

            putInt(BUNDLE_KEY_SAVED_CURRENT_LAT, currentCenterLat)
            putInt(BUNDLE_KEY_SAVED_CURRENT_LON, currentCenterLon)
        }
    }

    /**
     * The return item goes back one page; every item yields false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_community_spot_list_map_return -> mapActivity?.actionHandler?.backPage()
        }
        return false
    }

    /**
     * Order matters: the current state is saved before the start state is restored, since saving
     * afterwards would record the start state as current.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        isRedisplay = true
        mapActivity?.actionHandler?.showFooterBtn()
        removePointMarkers()
        // The pin is taken off the map but selectPin keeps its value; selectMapPosition removes it
        // again before adding a new one.
        selectPin?.let { markerHelper?.removeSpotPinMarker(it) }
        saveCurrentMapConfig()
        restoreStartMapConfig()
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    /**
     * Pin taps are ignored; only point markers change the selection.
     */
    override fun onClickSpotPin(spot: MapSpotPinData?) {
        // 何もしない。
    }

    /**
     * Only points whose data is a CommunitySpotData are handled. Moving the pager lets the
     * page-change listener select the spot on the map, and the pin tap is logged only when the
     * spot is found in spotList.
     */
    override fun onClickSpotPoint(spot: MapSpotPointData?) {
        val communitySpotData = spot?.data as? CommunitySpotData ?: return
        val index = spotList.indexOf(communitySpotData)
        if (index >= 0) {
            binding.pager.currentItem = index
            TruckAnalytics.CommunitySpotAnalytics.instance.logMapPin(
                groupData.groupName,
                communitySpotData.name,
                communitySpotData.id.toString()
            )
        }
    }

    override fun onClickFavoriteMarker() {
        // 何もしない。
    }

    /**
     * Spots without items are placed at 0,0. Each marker keeps its spot object, which
     * selectMapPosition later matches by identity.
     */
    private fun addPointMarkers() {
        val moveBounds = ArrayList<NTGeoLocation>(spotList.size)
        spotList.forEach {
            val lat = it.getItems()?.lat ?: 0
            val lon = it.getItems()?.lon ?: 0
            val pos = NTGeoLocation(lat, lon)
            val data = MapSpotPointData(
                pos,
                R.drawable.map_spot_point,
                it,
                NTMapDataType.NTGravity.BOTTOM
            )
            pointList.add(data)
            markerHelper?.addSpotPointMarker(data, false)
            moveBounds.add(pos)
        }
    }

    /**
     * Removes every point marker this screen added and empties the list, so a later
     * addPointMarkers starts fresh.
     */
    private fun removePointMarkers() {
        pointList.forEach {
            markerHelper?.removeSpotPointMarker(it)
        }
        pointList.clear()
    }

    /**
     * An index outside spotList does nothing. For example, with spots A, B and C and index 1, B's
     * point is hidden and A's and C's are shown, the old pin gives way to a pin at B, and the map
     * centers on B only if isMoveCenter is set.
     */
    fun selectMapPosition(index: Int, isMoveCenter: Boolean, isAnimation: Boolean) {
        val spot = spotList.getOrNull(index) ?: return
        val lat = spot.getItems()?.lat ?: 0
        val lon = spot.getItems()?.lon ?: 0
        // Uses === because each point's data is the very spot object from spotList, added in
        // addPointMarkers.
        if (pointList.isNotEmpty()) {
            pointList.forEach {
                val pointData = it.data as CommunitySpotData
                if (pointData === spot) {
                    markerHelper?.setVisibleSpotPointMarker(it, false)
                } else {
                    markerHelper?.setVisibleSpotPointMarker(it, true)
                }
            }
        }
        markerHelper?.removeSpotPinMarker(selectPin)
        val pin = MapSpotPinData(
            NTGeoLocation(lat, lon),
            R.drawable.map_spot_pin,
            spot
        )
        selectPin = pin
        markerHelper?.addSpotPinMarker(pin, false)
        if (isMoveCenter) {
            mapHelper.setMapCenterLocation(NTGeoLocation(lat, lon), isAnimation)
        }
        selectSpotIndex = index
    }

    /**
     * Records zoom, tilt, north-up, tracking and control padding, but not the center, so leaving
     * the screen does not move the map back.
     */
    private fun saveStartMapConfig() {
        startZoomIndex = mapHelper.mapZoom
        startTilt = mapHelper.mapTilt
        isStartNorthUp = mapHelper.isNorthUp
        isStartTrackingMode = mapHelper.isTrackingMode
        startPartsTopPadding = mapHelper.mapPartsControllerTopPadding
    }

    /**
     * Applied without animation; restores the control padding changed in onViewCreated.
     */
    private fun restoreStartMapConfig() {
        mapHelper.apply {
            setMapZoom(startZoomIndex, false)
            setMapTilt(startTilt, false)
            setNorthUp(isStartNorthUp, false)
            setTracking(isStartTrackingMode, false)
            setMapPartsControllerTopPadding(startPartsTopPadding)
        }
    }

    /**
     * Unlike the start state this records the center and not the padding, since the padding is
     * reset from the toolbar height on each display.
     */
    private fun saveCurrentMapConfig() {
        currentZoomIndex = mapHelper.mapZoom
        currentTilt = mapHelper.mapTilt
        isCurrentNorthUp = mapHelper.isNorthUp
        isCurrentTrackingMode = mapHelper.isTrackingMode
        currentCenterLat = mapHelper.mapCenterLocation.latitudeMillSec
        currentCenterLon = mapHelper.mapCenterLocation.longitudeMillSec
    }

    /**
     * Applied without animation and before selectMapPosition, which leaves the center untouched.
     */
    private fun restoreCurrentMapConfig() {
        mapHelper.apply {
            setMapZoom(currentZoomIndex, false)
            setMapTilt(currentTilt, false)
            setNorthUp(isCurrentNorthUp, false)
            setTracking(isCurrentTrackingMode, false)
            setMapCenterLocation(
                NTGeoLocation(
                    currentCenterLat,
                    currentCenterLon
                ),
                false
            )
        }
    }

    /**
     * Fits all spots into view above the card pager and below the action bar, with the map tilt
     * set to 0.
     */
    private fun switchPanoramicViewMode() {
        // Spots without items count as 0,0 here as well, which widens the region to include that
        // point.
        val spotPositionList = ArrayList<NTGeoLocation>(spotList.size)
        spotList.forEach {
            val lat = it.getItems()?.lat ?: 0
            val lon = it.getItems()?.lon ?: 0
            spotPositionList.add(NTGeoLocation(lat, lon))
        }

        // With one spot or none, there is no region to fit, so the map centers on the first spot,
        // if there is one, instead.
        if (spotPositionList.size <= 1) {
            selectMapPosition(index = 0, isMoveCenter = true, isAnimation = false)
            return
        }

        val typedValue = TypedValue()
        // Without a context, or when the theme lacks actionBarSize, the top padding falls back to
        // 0.
        val hasActionBarSize =
            context?.theme?.resolveAttribute(android.R.attr.actionBarSize, typedValue, true) == true
        val top = if (hasActionBarSize) {
            // Turns the resolved dimension into pixels for the current display.
            TypedValue.complexToDimensionPixelSize(typedValue.data, context?.resources?.displayMetrics)
                .toFloat()
        } else {
            0f
        }
        // Reserves the card pager's height at the bottom so markers are not placed under the
        // cards.
        val bottom =
            context?.resources?.getDimensionPixelOffset(R.dimen.community_spot_list_map_card_pager_height)
                ?.toFloat() ?: 0f
        val mapPadding = MapPadding(0f, top, 0f, bottom)
        val markerPadding = MapUtils.createMarkerPadding(context)
        val option = RegionOption.builder()
            .padding(mapPadding)
            .markerPadding(markerPadding)
            .tilt(0f)
            .build()
        // The region spans every spot position and is applied with animation.
        val region = GeoRegionUtil.createRegion(spotPositionList)
        mapHelper.setRegion(region, option, true)
    }
}
