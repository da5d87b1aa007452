package com.sysazo.map.mapparts

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.consts.app.InductionType
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.map.CurrentAddressManager
import com.sysazo.local.navitimetruck.ui.fragment.review.NavigationEndedInAppReviewHelper
import com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget.TruckLogRealtimeUpdateTimeView
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.local.navitimetruck.ui.widget.TabStyleRadioButton
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.manager.ContentsManager
import com.sysazo.map.manager.DialogManager
import com.sysazo.map.manager.IntersectionMapManager
import com.sysazo.map.manager.MapManager
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.manager.NavigationManager
import com.sysazo.map.manager.PassableRouteManager
import com.sysazo.map.manager.PositioningManager
import com.sysazo.map.manager.RainfallManager
import com.sysazo.map.manager.RouteManager
import com.sysazo.map.manager.ScrollCursorManager
import com.sysazo.map.manager.SnowCoverManager
import com.sysazo.map.manager.TrafficInformationManager
import com.sysazo.map.manager.TyphoonManager
import com.sysazo.map.mapparts.layout.map.parts.AbstractMapPartsLayout
import com.sysazo.map.mapparts.layout.map.parts.MapPartsGuideModeLayout
import com.sysazo.map.mapparts.layout.map.subparts.RainfallLayout
import com.sysazo.map.mapparts.layout.map.subparts.SnowCoverLayout
import com.sysazo.map.mapparts.widget.map.Copyright
import com.sysazo.map.mapparts.widget.map.MapCompass
import com.sysazo.map.mapparts.widget.map.MapZoomController
import com.sysazo.map.mapparts.widget.map.VicsButton
import com.sysazo.map.setting.MapSetting
import com.sysazo.map.state.MapStateController
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import java.util.Calendar
import java.util.HashMap

/**
 * mapContext is the source of the managers, activity and settings used throughout this class.
 */
class MapPartsViewer(val mapContext: MapContext) :
    AbstractMapPartsViewer(mapContext) {
    /**
     * Return-to-current-location button; initCurrent assigns it only when the layout type is TOP,
     * and its click handler asks for tracking.
     */
    private var current: View? = null
    /**
     * Compass, zoom controller and traffic button each come from either a beta or a regular view
     * id, chosen by isBetaMode when initMapParts runs; the unused twin view is hidden with GONE.
     */
    private var compass: MapCompass? = null
    private var zoomController: MapZoomController? = null
    private var vicsButton: VicsButton? = null
    private var copyright: Copyright? = null
    /**
     * Visibility follows isMapModeTabButtonEnabled, and a checked tab id is forwarded to
     * contentsManager.
     */
    private var mapModeTabButton: TabStyleRadioButton? = null
    /**
     * Badge shown only when the tab is enabled and checkersTotalAlertCount is above 0.
     */
    private var mapModeCheckerAlert: View? = null
    private var mapPartsContainer: View? = null
    /**
     * Both container margins are stored before the view is touched, so initMapPartsContainer can
     * reapply them to a freshly inflated container; the top value is applied as topMargin, not as
     * padding.
     */
    private var mapPartsContainerTopPadding: Int = 0
    private var mapPartsContainerBottomMargin: Int = 0
    /**
     * Spacer whose height is cached in the next field and reapplied by initMapPartsController
     * after each relayout.
     */
    private var mapPartsControllerSpace: View? = null
    private var mapPartsControllerSpaceHeight: Int = 0
    /**
     * Shown only while MemberUtils.isTruckPro is false; clicking it opens the road-regulation
     * introduction dialog.
     */
    private var mapRegulationMemberInductionButton: ImageView? = null
    /**
     * Rainfall and snow-cover layouts are only looked up here; updateParts calls their update when
     * they exist.
     */
    private var rainfallLayout: RainfallLayout? = null
    private var snowCoverLayout: SnowCoverLayout? = null

    /**
     * Managers stay null until init copies them from mapContext; the public ones have private
     * setters, so only this class replaces them.
     */
    private var mapPartsManager: MapPartsManager? = null
    var contentsManager: ContentsManager? = null
        private set
    var dialogManager: DialogManager? = null
        private set
    var mapManager: MapManager? = null
        private set
    var mapStateController: MapStateController? = null
        private set
    var routeManager: RouteManager? = null
        private set
    private var positioningManager: PositioningManager? = null
    var navigationManager: NavigationManager? = null
        private set
    var scrollCursorManager: ScrollCursorManager? = null
        private set
    var trafficInformationManager: TrafficInformationManager? = null
        private set
    var rainfallManager: RainfallManager? = null
        private set
    var snowCoverManager: SnowCoverManager? = null
        private set
    var typhoonManager: TyphoonManager? = null
        private set
    var passableRouteManager: PassableRouteManager? = null
        private set
    var intersectionMapManager: IntersectionMapManager? = null
        private set
    /**
     * Bound only when MemberUtils.isTruckProPlus is true; otherwise showRealtimeUpdateTimeView and
     * hideRealtimeUpdateTimeView return without effect.
     */
    private var realtimeUpdateTimeView: TruckLogRealtimeUpdateTimeView? = null

    /**
     * Remembered so initMapModeTabButton can reapply the last requested state after a relayout;
     * the default false hides the tab on a first layout.
     */
    private var isMapModeTabButtonEnabled: Boolean = false

    /**
     * Kept even when no badge view exists, so setMapModeTabButtonEnable can decide the badge
     * later.
     */
    private var checkersTotalAlertCount: Int = 0

    // 再探索情報
    var realTimeRerouteTime: Int = 0
        /**
         * Set by setRealTimeRerouteInfo and zeroed by removeRealTimeRerouteInfo;
         * existsRealTimeReroute tells a reroute time of 0 apart from having no reroute at all.
         */
        private set
    private var isRealTimeRerouteUseToll = false
    private var existsRealTimeReroute = false

    /**
     * 表示しているリストの位置情報
     *  - MAX_VALUE のとき未選択
     */
    var selectedArrivalListIndexFromEnd = Int.MAX_VALUE

    /** ナビ終了時のレビューを表示済みかどうか */
    var isNavigationEndedReviewed = false

    /** 付近を通過した経由地のスキップ確認を表示するかどうか */
    private var needsSkipPassedNearbyViaSpotConfirmShow = false

    /** スキップ確認の表示開始時刻 (ミリ秒)  */
    var skipPassedNearbyViaSpotConfirmShowStartTime: Long = 0
        /**
         * Holds System.currentTimeMillis from showSkipPassedNearbyViaSpotConfirm, and returns to 0
         * when the confirm is hidden.
         */
        private set

    /** スキップ確認の対象が経由地かどうかのフラグ  */
    var isSkipPassedNearbyViaSpotIsVia = false
        /**
         * Written only by showSkipPassedNearbyViaSpotConfirm; hiding the confirm does not clear
         * it, so it keeps the last target type.
         */
        private set

    // 案内画像の表示をONにするかどうか
    var needsShowGuidanceImage = false

    // 制限速度の表示をONにするかどうか
    var needsShowLimitSpeedImage = false

    /** 経路追従モード判定  */
    val isFollowRoad: Boolean
        get() {
            // True only when a navigation controller exists and its current guidance route reports
            // isFromCache; a missing controller or route gives false.
            if (mapContext.naviController != null) {
                val currentGuidanceRoute = mapContext.naviController?.getCurrentGuidanceRoute()
                if (currentGuidanceRoute != null) {
                    return currentGuidanceRoute.isFromCache()
                }
            }
            return false
        }

    val mapPartsControllerTopPadding: Int
        get() {
            var topPadding = 0
            // Reads the height back from the spacer's layout params rather than from the cached
            // field, so it reports 0 when the spacer or its params are absent, even if a height
            // was cached.
            if (mapPartsControllerSpace != null && mapPartsControllerSpace!!
                    .layoutParams != null
            ) {
                topPadding = mapPartsControllerSpace!!.layoutParams!!.height
            }

            return topPadding
        }

    val backZoom: Float?
        get() {
            // Uses the map manager on mapContext instead of the field copy, so it works before
            // init; it is null when there is no map manager.
            val mapManager = mapContext.mapManager
            return mapManager?.zoom
        }

    val compassSize: Int
        get() {
            var ret = 0

            // Measured pixel height, so it stays 0 until the compass is bound and laid out;
            // mapModeTabButtonHeight below behaves the same way.
            if (compass != null) {
                ret = compass!!.height
            }

            return ret
        }

    val mapModeTabButtonHeight: Int
        get() {
            var height = 0
            if (mapModeTabButton != null) {
                height = mapModeTabButton!!.height
            }
            return height
        }

    /**
     * The base viewer's default type is NONE, meaning no particular parts layout.
     */
    override val defaultMapPartsType: MapPartsType
        get() = MapPartsType.NONE

    /**
     * Must run before initMapParts: the init methods read these fields to set initial states, and
     * null managers give defaults such as disabled zoom buttons, because null == false evaluates
     * to false.
     */
    override fun init() {
        dialogManager = mapContext.dialogManager
        mapManager = mapContext.mapManager
        mapPartsManager = mapContext.mapPartsManager
        positioningManager = mapContext.positioningManager
        navigationManager = mapContext.navigationManager
        scrollCursorManager = mapContext.scrollCursorManager
        trafficInformationManager = mapContext.trafficInformationManager
        rainfallManager = mapContext.rainfallManager
        snowCoverManager = mapContext.snowCoverManager
        typhoonManager = mapContext.typhoonManager
        passableRouteManager = mapContext.passableRouteManager
        intersectionMapManager = mapContext.intersectionMapManager
        mapStateController = mapContext.mapStateController

        contentsManager = mapContext.contentsManager
        routeManager = mapContext.routeManager

        // Within this class the guidance image setting is read only here, so later setting changes
        // reach it only when init runs again or the public field is set.
        needsShowGuidanceImage = MapSetting.getInstance(mapContext).isMapGuidanceImageEnabled
    }

    /**
     * Attaches the layout root and binds controls in a fixed order: container margins and spacer
     * first, then each control, and layout.init last, so the layout receives a viewer whose
     * controls are already looked up.
     */
    override fun initMapParts(layout: AbstractMapPartsLayout?) {
        addView(layout?.getRootView())
        initMapPartsContainer()
        initMapPartsController()
        // Passes the layout's own type, so only a TOP layout gets the current-location button
        // wired.
        initCurrent(layout?.mapPartsType)
        initCompass()
        initZoomController()
        initVics()
        initCopyright()
        initMapModeTabButton()
        initRealtimeUpdateTimeView()
        initRainfallController()
        initSnowCoverController()
        initMapRegulationMemberInductionButton()
        layout?.init(this)
    }

    /**
     * MapPartsType に依存した条件でのベータ表示判定
     *
     *
     * - [.getMapPartsType] が [MapPartsType#MAP_MODE_BETA] または [MapPartsType#GUIDE_MODE_BETA] の場合 true
     * - [NaviSetting.isBetaTestEnabled] 状態
     * かつ [.getMapPartsType] が [MapPartsType#DEFAULT] の場合 true
     * - 上記以外 false
     *
     *
     */
    private val isBetaMode: Boolean
        get() {
            // Example: GUIDE_MODE_BETA is beta regardless of settings; DEFAULT is beta only when
            // the beta test setting is on; TOP is never beta.
            if (mapPartsType == MapPartsType.MAP_MODE_BETA || mapPartsType == MapPartsType.GUIDE_MODE_BETA) {
                return true
            }
            if (NaviSetting.getInstance(context).isBetaTestEnabled && mapPartsType == MapPartsType.DEFAULT) {
                return true
            }
            return false
        }

    val isNightMode: Boolean
        get() {
            // Both helpers are looked up from the activity on every read; if either is missing,
            // night mode is false.
            val mapSettingsHelper = MapSettingsHelper.find(mapContext.mapActivity)
            val mapFragmentHelper = MapFragmentHelper.find(mapContext.mapActivity)
            val mapSetting = MapSetting.getInstance(mapContext)
            if (mapSettingsHelper != null && mapFragmentHelper != null) {
                // The day or night mode is recomputed from the last known location and the current
                // time on each call.
                val geoCoord = mapFragmentHelper.lastLocation
                val calendar = Calendar.getInstance()
                val mode = NTLocationUtil.getMode(
                    geoCoord.latitude,
                    geoCoord.longitude,
                    calendar
                )

                // Night requires a NORMAL or TEST layer, together with either the NIGHT palette,
                // or the AUTO palette while the location is in night or the vehicle is in a
                // tunnel. Example: AUTO at daytime inside a tunnel gives true; the RAINFALL layer
                // gives false whatever the palette.
                return (mapSetting.getMapLayerType() == MapDataType.MapMode.NORMAL ||
                        mapSetting.getMapLayerType() == MapDataType.MapMode.TEST)
                        && (mapSettingsHelper.getMapPaletteMode() == MapDataType.MapPaletteMode.NIGHT
                        || mapSettingsHelper.getMapPaletteMode() == MapDataType.MapPaletteMode.AUTO
                        && (mode == NTLocationUtil.Mode.NIGHT
                        || navigationManager?.isTunnel == true))
            }

            return false
        }

    /**
     * Read from settings on every access, so it always reflects the saved value.
     */
    val isShowCurrentTime: Boolean
        get() = MapSetting.getInstance(context).isMapCurrentTimeEnabled

    val guideInformationLayoutBottom: Int
        get() = if (mapPartsLayout != null) {
            // Delegates to the active layout and falls back to 0 when none exists; the following
            // layout-backed getters use false as their fallback.
            mapPartsLayout!!.getGuideInformationLayoutBottom()
        } else 0

    val orientation: Int
        get() = if (mapPartsLayout != null) {
            // Orientation the layout was inflated for, not the live configuration; changeLayout
            // compares the two.
            mapPartsLayout!!.orientation
        } else 0

    val isTrackingMode: Boolean
        get() {
            val mapFragmentHelper = MapFragmentHelper.find(mapContext.mapActivity)
            // False when the activity has no MapFragmentHelper.
            return mapFragmentHelper?.isTrackingMode ?: false
        }

    val isArrivalListVisible: Boolean
        get() = if (mapPartsLayout != null) {
            mapPartsLayout!!.isArrivalListVisible()
        } else false

    val isShowSignboardLayout: Boolean
        get() = if (mapPartsLayout != null) {
            mapPartsLayout!!.isShowSignboardLayout()
        } else false

    /**
     * Exposes the toll flag stored by setRealTimeRerouteInfo.
     */
    fun IsRealTimeRerouteUseToll(): Boolean {
        return isRealTimeRerouteUseToll
    }

    fun existsRealTimeReroute(): Boolean {
        return existsRealTimeReroute
    }

    fun needsSkipPassedNearbyViaSpotConfirmShow(): Boolean {
        return needsSkipPassedNearbyViaSpotConfirmShow
    }

    /**
     * Only the rainfall layer hides the three menus and the induction button after a configuration
     * change; the bundle is not read, and nothing here makes them visible again for other layers.
     */
    override fun configurationChanged(bundle: Bundle?) {
        if (mapStateController?.mapLayer == MapDataType.MapMode.RAINFALL) {
            mapPartsLayout?.setMapnaviMenuVisibility(View.INVISIBLE)
            mapPartsLayout?.setSearchMenuVisibility(View.INVISIBLE)
            mapPartsLayout?.setRouteListMenuVisibility(View.INVISIBLE)
            setMapRegulationMemberInductionButtonVisible(false)
        }
    }

    fun resetArrivalList() {
        // Int.MAX_VALUE is the sentinel for no selected arrival list entry.
        selectedArrivalListIndexFromEnd = Int.MAX_VALUE
    }

    override fun changeLayout(type: MapPartsType?, isRefresh: Boolean) {
        // Does nothing until a layout exists, so this method never creates the first layout.
        if (mapPartsLayout == null) {
            return
        }

        val orientation = mapContext.resources.configuration.orientation
        // Rebuilds when forced, when the type differs, or when the inflated orientation differs
        // from the live one. Example: rotating to landscape with the same type changes the
        // orientation and forces a rebuild. The !== check on enum constants compares identity,
        // which for enums matches !=.
        if (isRefresh || mapPartsLayout?.mapPartsType !== type || mapPartsLayout?.orientation != orientation
        ) {

            // The old layout's fin runs before its views are detached.
            mapPartsLayout?.fin()
            removeAllViews()
            // With a null type the views are removed but nothing new is inflated or initialised.
            if (type != null) {
                val layoutId = type.layoutId
                // Inflated without a parent; initMapParts attaches the root through addView.
                mapPartsLayout = inflater.inflate(
                    layoutId,
                    null
                ) as AbstractMapPartsLayout
                // Type and orientation are stored on the new layout so the next changeLayout call
                // has something to compare against.
                mapPartsLayout?.mapPartsType = type
                mapPartsLayout?.orientation = orientation
                initMapParts(mapPartsLayout)
            }

            // Runs after inflation so a new guide-mode layout receives the selected truck's
            // parking flag.
            setupNavigationCarType()

            // Track on changed orientation
            TruckAnalytics.trackOrientation(orientation)
        }
    }

    /**
     * Hides the zoom buttons and turns the scale box into a standalone box with a selector
     * background and fixed width and height from dimensions; updateZoomScaleBoxWidth can later
     * override the width.
     */
    fun changeZoomButtonToScaleBox() {
        zoomController?.hideZoomButton()
        val scaleBoxFrame = zoomController
            ?.findViewById<ViewGroup>(R.id.map_zoom_scale_box)
        scaleBoxFrame?.background = ContextCompat.getDrawable(
            mapContext.context,
            R.drawable.selector_map_zoom_scale_box
        )
        val param = scaleBoxFrame?.layoutParams
        param?.width = mapContext.resources.getDimensionPixelSize(R.dimen.map_parts_vics_for_free_width)
        param?.height = mapContext.resources.getDimensionPixelSize(R.dimen.map_parts_scale_box_height_if_need)

        // Assigning the params back makes the view lay itself out again with the new size.
        scaleBoxFrame?.layoutParams = param
    }

    fun hideFooterButton() {
        val mapActivity = mapContext.mapActivity
        mapActivity?.hideFooterBtn()
    }

    fun hideRealtimeUpdateTimeView() {
        // No-op when the view was never bound, for example when the member check failed.
        if (realtimeUpdateTimeView == null) {
            return
        }
        realtimeUpdateTimeView!!.hide()
    }

    fun hideSkipPassedNearbyViaSpotConfirm() {
        // Clears the flag and the start time together; isSkipPassedNearbyViaSpotIsVia is left
        // unchanged.
        needsSkipPassedNearbyViaSpotConfirmShow = false
        skipPassedNearbyViaSpotConfirmShowStartTime = 0
    }

    fun outputDebug(text: String?) {
        // Shows text in the left debug view, or hides it with GONE for null or empty text; returns
        // when the current layout has no such view.
        val debugView = findViewById<TextView>(R.id.map_debug_log_out_left) ?: return
        if (!text.isNullOrEmpty()) {
            debugView.text = text
            debugView.visibility = View.VISIBLE
        } else {
            debugView.visibility = View.GONE
        }
    }

    fun outputDebug2(text: String?) {
        // Same behaviour as outputDebug, for the right-hand debug view.
        val debugView = findViewById<TextView>(R.id.map_debug_log_out_right) ?: return
        if (!text.isNullOrEmpty()) {
            debugView.text = text
            debugView.visibility = View.VISIBLE
        } else {
            debugView.visibility = View.GONE
        }
    }

    fun outputDebug3(text: String?) {
        // Same behaviour as outputDebug, for the top-right debug view.
        val debugView = findViewById<TextView>(R.id.map_debug_log_out_top_right) ?: return
        if (!text.isNullOrEmpty()) {
            debugView.text = text
            debugView.visibility = View.VISIBLE
        } else {
            debugView.visibility = View.GONE
        }
    }

    /**
     * Resets all three reroute fields so existsRealTimeReroute reads false.
     */
    fun removeRealTimeRerouteInfo() {
        realTimeRerouteTime = 0
        isRealTimeRerouteUseToll = false
        existsRealTimeReroute = false
    }

    fun resetMapModeTabButton() {
        if (mapModeTabButton == null) {
            return
        }
        mapModeTabButton!!.resetChecked()
    }

    fun setArrivalListVisible(isShow: Boolean) {
        if (mapPartsLayout == null) {
            return
        }
        mapPartsLayout!!.setArrivalListVisible(isShow)
    }

    fun setCheckersTotalAlertCount(totalAlertCount: Int) {
        // Stored before the null check. Example: a count of 3 with the tab disabled keeps the
        // badge hidden; enabling the tab later shows it because the count was already stored.
        this.checkersTotalAlertCount = totalAlertCount
        if (mapModeCheckerAlert == null) {
            return
        }
        if (totalAlertCount > 0 && this.isMapModeTabButtonEnabled) {
            mapModeCheckerAlert!!.visibility = View.VISIBLE
        } else {
            mapModeCheckerAlert!!.visibility = View.GONE
        }
    }

    fun setCopyright(copyrightList: Set<String>?) {
        if (copyright == null) {
            return
        }
        copyright!!.setCopyright(copyrightList)
    }

    fun setCopyrightMargins(marginLeft: Int, marginRight: Int, marginBottom: Int) {
        if (copyright == null) {
            return
        }

        val lp = copyright!!.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(marginLeft, lp.topMargin, marginRight, marginBottom)
        copyright!!.layoutParams = lp
    }

    fun setCopyrightMargins(marginTop: Int, marginLeft: Int, marginRight: Int, marginBottom: Int) {
        if (copyright == null) {
            return
        }

        // Same as the three-argument overload but also replaces the top margin.
        val lp = copyright!!.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom)
        copyright!!.layoutParams = lp
    }

    fun setMapModeTabButtonEnable(mapModeTabButtonEnable: Boolean) {
        // Stored before the null check so a later initMapModeTabButton applies it; then tab
        // visibility, badge, zoom margin and the portrait route-result margin are updated, each
        // step returning early if its view is missing.
        this.isMapModeTabButtonEnabled = mapModeTabButtonEnable

        if (mapModeTabButton == null) {
            return
        }

        if (mapModeTabButtonEnable) {
            mapModeTabButton!!.visibility = View.VISIBLE
        } else {
            mapModeTabButton!!.visibility = View.GONE
        }

        if (mapModeCheckerAlert == null) {
            return
        }

        if (mapModeTabButtonEnable && checkersTotalAlertCount > 0) {
            // Enabling the tab shows the alert view only when the last stored alert count is
            // above 0, matching setCheckersTotalAlertCount.
            mapModeCheckerAlert!!.visibility = View.VISIBLE
        } else {
            mapModeCheckerAlert!!.visibility = View.GONE
        }

        if (zoomController == null) {
            return
        }
        val zMargin = zoomController!!.layoutParams as ViewGroup.MarginLayoutParams

        // With the tab visible the zoom controller sits flush left; without it the controller gets
        // the route-result left margin dimension.
        if (mapModeTabButtonEnable) {
            zMargin.leftMargin = 0
        } else {
            zMargin.leftMargin = resources
                .getDimensionPixelSize(R.dimen.map_parts_route_result_map_mode_zoom_left_margin)
        }
        zMargin.setMargins(
            zMargin.leftMargin,
            zMargin.topMargin,
            zMargin.rightMargin,
            zMargin.bottomMargin
        )

        // Skipped when the current layout has no route result frame.
        val routeResultFrame = findViewById<View>(R.id.map_zoom_route_result_frame)
        if (routeResultFrame != null) {
            // 縦画面のときだけ処理を行う
            if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Uses the orientation stored on the layout, not the live configuration.
                val layoutParams = routeResultFrame.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = resources
                    .getDimensionPixelSize(R.dimen.map_mode_tab_button_left_space)

                // Example: on a 10-inch tablet with the tab disabled the left margin is 0; in
                // every other case it is map_mode_tab_button_left_space.
                if (!mapModeTabButtonEnable && DeviceInfo.isTablet10(context)) {
                    layoutParams.leftMargin = 0
                }

                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
                )
            }
        }

    }

    fun setMapModeTabIndex(tabIndex: Int) {
        if (mapModeTabButton == null) {
            return
        }
        // No-op when the tab is absent; otherwise the index is passed straight to the button.
        mapModeTabButton!!.setChecked(tabIndex)
    }

    fun setMapPartsContainerBottomMargin(margin: Int) {
        // Cached before the null check so initMapPartsContainer can reapply it after a relayout.
        this.mapPartsContainerBottomMargin = margin
        if (mapPartsContainer == null) {
            return
        }
        val lp = mapPartsContainer!!.layoutParams as ViewGroup.MarginLayoutParams
        lp.bottomMargin = this.mapPartsContainerBottomMargin
        mapPartsContainer!!.layoutParams = lp
    }

    fun setMapPartsContainerTopMargin(margin: Int) {
        // Cached the same way as the bottom margin and applied as the container's topMargin.
        mapPartsContainerTopPadding = margin
        if (mapPartsContainer == null) {
            return
        }
        val lp = mapPartsContainer!!.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = mapPartsContainerTopPadding
        mapPartsContainer!!.layoutParams = lp
    }

    fun setMapPartsControllerTopPadding(padding: Int) {
        // Cached for initMapPartsController; requestLayout is needed because the params are
        // changed in place rather than assigned back.
        mapPartsControllerSpaceHeight = padding
        if (mapPartsControllerSpace == null) {
            return
        }
        mapPartsControllerSpace!!.layoutParams?.height = mapPartsControllerSpaceHeight
        mapPartsControllerSpace!!.requestLayout()
    }

    fun setMapRegulationMemberInductionButtonVisible(isVisible: Boolean) {
        if (mapRegulationMemberInductionButton == null) {
            return
        }
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        mapRegulationMemberInductionButton!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setRealTimeRerouteInfo(timeWithinTolls: Int, toll: Boolean) {
        // The time with tolls becomes realTimeRerouteTime, and existsRealTimeReroute becomes true
        // even when that time is 0.
        this.realTimeRerouteTime = timeWithinTolls
        isRealTimeRerouteUseToll = toll
        existsRealTimeReroute = true
    }

    fun setScrollStatus(isVisibled: Boolean) {
        // Callers in this class pass the negation of tracking mode, so the current-location button
        // shows while the map is not tracking.
        if (current != null) {
            current!!.visibility = if (isVisibled) View.VISIBLE else View.GONE
        }

        if (compass != null) {
            // Refreshes the compass with the same calls as updateParts, so beta and night styling
            // follow the current state.
            compass!!.setCompassState(mapManager?.isNorthUp == true, isBetaMode, isNightMode)
            compass!!.setDirection(mapManager?.direction ?: 0f)
            compass!!.setTilt(mapManager?.tilt ?: 0f)
        }
        if (mapPartsLayout != null) {
            mapPartsLayout!!.setScrollStatus(isVisibled)
        }
    }

    /**
     * Hides with INVISIBLE, so the menu keeps its space in the layout.
     */
    fun setSearchMenuVisibility(visible: Boolean) {
        if (visible) {
            mapPartsLayout?.setSearchMenuVisibility(View.VISIBLE)
        } else {
            mapPartsLayout?.setSearchMenuVisibility(View.INVISIBLE)
        }
    }

    fun setTrackingMode() {
        // Returns silently when the activity has no MapFragmentHelper.
        val helper = MapFragmentHelper.find(mapContext.mapActivity) ?: return
        helper.setTrackingMode(true, false)
    }

    fun showCurrentAddress(isVicsClick: Boolean) {
        // Builds a new CurrentAddressManager on each call and tags the request with this class
        // name.
        CurrentAddressManager(context, mapContext.mapActivity).showCurrentAddressToast(
            MapPartsViewer::class.java.name,
            isVicsClick
        )
    }

    fun showNavigationEndedReviewView() {
        // Returns when there is no activity; whether a review is shown is left to
        // fireReviewIfNeed.
        val activity = mapContext.activity ?: return

        NavigationEndedInAppReviewHelper(activity).apply {
            fireReviewIfNeed()
        }
    }

    fun showRealtimeUpdateTimeView(updateTime: Long?) {
        if (realtimeUpdateTimeView == null) {
            return
        }
        realtimeUpdateTimeView!!.show(updateTime)
    }

    /**
     * Only records the target type, raises the flag and stamps the start time; nothing is drawn
     * here.
     */
    fun showSkipPassedNearbyViaSpotConfirm(isVia: Boolean) {
        isSkipPassedNearbyViaSpotIsVia = isVia
        needsSkipPassedNearbyViaSpotConfirmShow = true
        skipPassedNearbyViaSpotConfirmShowStartTime = System.currentTimeMillis()
    }

    fun showZoomController() {
        if (zoomController != null)
            zoomController!!.showZoomButton()
    }

    /** 次の経由地を外して再探索し、スキップ確認を閉じる  */
    fun skipPassedNearbyViaSpot() {
        // The reroute that removes the next via spot is requested before the confirm state is
        // cleared.
        navigationManager?.startRemoveNextViaReroute(true)
        hideSkipPassedNearbyViaSpotConfirm()
    }

    fun updateGuideView(guideInfo: LibraGuidanceInfo) {
        if (mapPartsLayout != null) {
            mapPartsLayout!!.updateGuideView(guideInfo)
        }
        // With no map manager, null == false is false, so the current-location button is hidden.
        setScrollStatus(mapManager?.isTrackingMode == false)
    }

    /**
     * Refreshes every bound control from the managers; null managers give disabled zoom buttons,
     * an unchecked traffic button, and a direction and tilt of 0.
     */
    fun updateParts() {
        if (compass != null) {
            compass!!.setCompassState(mapManager?.isNorthUp == true, this.isBetaMode, this.isNightMode)
            compass!!.setDirection(mapManager?.direction ?: 0f)
            compass!!.setTilt(mapManager?.tilt ?: 0f)
        }
        if (zoomController != null) {
            zoomController!!.setIsZoomInEnabled(
                mapManager?.isMaxZoom == false,
                isBetaMode
            )
            zoomController!!.setIsZoomOutEnabled(
                mapManager?.isMinZoom == false,
                isBetaMode
            )
            zoomController!!.setScaleInfo(mapManager?.scaleInfo)
        }
        if (vicsButton != null) {
            val isShowTrafficInfo =
                trafficInformationManager?.isShowTrafficInformation == true
            val isPremiumMember =
                mapContext.mapActivity?.dataManager?.isPremiumMember == true
            // The checked state depends on both whether traffic is shown and whether the user is a
            // premium member.
            vicsButton!!.setVicsChecked(isShowTrafficInfo, isPremiumMember)
            // The button is enabled only while traffic information is being updated.
            vicsButton!!.setEnabled(trafficInformationManager?.isUpdateTrafficInformation == true)
            vicsButton!!.setVicsTime(trafficInformationManager?.vicsTime)
            // The background also follows premium status, checked again on this line.
            vicsButton!!.switchBackgroundWithMemberStatus(
                mapContext.mapActivity?.dataManager?.isPremiumMember == true
            )
        }
        if (snowCoverLayout != null) {
            snowCoverLayout!!.update()
        }
        if (rainfallLayout != null) {
            rainfallLayout!!.update()
        }
        if (mapPartsLayout != null) {
            mapPartsLayout!!.update()
        }
    }

    fun updatePosition() {
        // Same scroll status rule as updateGuideView, without a guide update.
        setScrollStatus(mapManager?.isTrackingMode == false)
    }

    /**
     * Changes only the scale box width and leaves its height and background as they are.
     */
    fun updateZoomScaleBoxWidth(width: Int) {
        val scaleBoxFrame = zoomController?.findViewById<ViewGroup>(R.id.map_zoom_scale_box)
        val param = scaleBoxFrame?.layoutParams
        param?.width = width
        scaleBoxFrame?.layoutParams = param
    }

    private fun initCurrent(partsType: MapPartsType?) {
        // Only the TOP type assigns the button here.
        if (partsType == MapPartsType.TOP) {
            current = findViewById<View>(R.id.top_current_btn)
        }
        if (current == null) {
            return
        }

        // Asks for tracking when it is off, then re-reads isTracking and hides the button in TOP
        // if tracking is now on; shows the GPS dialog when the location service is off, and always
        // logs the tap.
        current!!.setOnClickListener {
            if (mapManager?.isTracking == false) {
                mapStateController?.setTracking(true, false)
            }

            if (mapManager?.isTracking == true && partsType == MapPartsType.TOP) {
                current?.visibility = View.GONE
            }

            if (positioningManager?.isGpsLocationServiceEnabled == false) {
                dialogManager?.showDialog(MapDialogType.GPS_INVALIDITY)
            }
            TruckAnalytics.TopFragmentAnalytics.backToCurrentLocation()
        }
        // Initial visibility mirrors tracking: GONE while tracking, otherwise VISIBLE.
        current!!.visibility = if (mapManager?.isTracking == true) View.GONE else View.VISIBLE
    }

    private fun initCompass() {
        // Beta mode picks the beta compass and hides the regular one; otherwise the reverse.
        if (isBetaMode) {
            compass = findViewById(R.id.map_compass_beta)
            findViewById<View>(R.id.map_compass)
                ?.visibility = View.GONE
        } else {
            compass = findViewById(R.id.map_compass)
            findViewById<View>(R.id.map_compass_beta)
                ?.visibility = View.GONE
        }

        if (compass == null) {
            return
        }
        // A tap toggles north-up: the new value is the inverse of the current one, applied to the
        // map, saved to settings and logged with the parts type name. With no map manager, null ==
        // false is false, so it requests north-up false.
        compass!!.setCompassClickListener {
            val isNorthUp = mapManager?.isNorthUp == false
            mapStateController?.setNorthUpStatus(isNorthUp, true, true)
            MapSetting.getInstance(mapContext).saveMapNorthUp(isNorthUp)
            val partsName = mapPartsManager?.mapPartsType?.name ?: ""
            TruckAnalytics.MapAnalytics.logCompass(isNorthUp, partsName)
        }
        // Here a null manager falls back to false through the elvis operator instead of the
        // equality check.
        compass!!.setCompassState(mapManager?.isNorthUp ?: false, isBetaMode, isNightMode)
        compass!!.setDirection(mapManager?.direction ?: 0f)
        compass!!.setTilt(mapManager?.tilt ?: 0f)
    }

    private fun initCopyright() {
        copyright = findViewById(R.id.map_copyright)
        if (copyright == null) {
            return
        }
        copyright!!.setCopyright(mapManager?.copyright)
    }

    private fun initMapModeTabButton() {
        mapModeTabButton = findViewById(R.id.map_mode_tab_button)
        if (mapModeTabButton == null) {
            return
        }
        // A selected tab id is forwarded only when contentsManager is set.
        mapModeTabButton!!.setOnCheckedListener(object : TabStyleRadioButton.OnCheckedListener {
            override fun onChecked(id: Int) {
                if (contentsManager != null) {
                    contentsManager!!.notifyMapModeTabSelected(id)
                }
            }
        })

        mapModeCheckerAlert = findViewById(R.id.map_mode_checker_alert_body_id)
        // Reapplies the stored enable state, which also updates the badge and the zoom margin for
        // the new layout.
        setMapModeTabButtonEnable(isMapModeTabButtonEnabled)
    }

    private fun initMapPartsContainer() {
        mapPartsContainer = findViewById(R.id.map_parts_container)
        if (mapPartsContainer == null) {
            return
        }
        // Reapplies the cached margins; requires margin layout params, otherwise the cast throws.
        val lp = mapPartsContainer!!.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = mapPartsContainerTopPadding
        lp.bottomMargin = mapPartsContainerBottomMargin
        mapPartsContainer!!.layoutParams = lp
    }

    private fun initMapPartsController() {
        mapPartsControllerSpace = findViewById(R.id.map_parts_controller_space)
        if (mapPartsControllerSpace == null) {
            return
        }
        // Reapplies the cached height, which is 0 until setMapPartsControllerTopPadding has been
        // called.
        mapPartsControllerSpace!!.layoutParams?.height = mapPartsControllerSpaceHeight
        mapPartsControllerSpace!!.requestLayout()

    }

    private fun initMapRegulationMemberInductionButton() {
        mapRegulationMemberInductionButton = findViewById(R.id.map_regulation_member_induction_button)
        mapRegulationMemberInductionButton?.setOnClickListener {
            val param = HashMap<String, String>()
            // The dialog receives a source marker of map_button.
            param["from"] = "map_button"
            mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_ROAD_REGULATION, param)
        }
        // Initial visibility: shown only while MemberUtils.isTruckPro is false.
        setMapRegulationMemberInductionButtonVisible(!MemberUtils.isTruckPro(mapContext))
    }

    private fun initRainfallController() {
        rainfallLayout = findViewById(R.id.map_rainfall_controller_layout)
    }

    private fun initRealtimeUpdateTimeView() {
        // Users who fail the isTruckProPlus check never get the balloon bound.
        if (!MemberUtils.isTruckProPlus(mapContext)) {
            return
        }
        realtimeUpdateTimeView = findViewById(R.id.truck_log_realtime_update_time_balloon)
        if (realtimeUpdateTimeView == null) {
            return
        }
        // Clicks are forwarded to contentsManager, if it is set.
        realtimeUpdateTimeView!!.setListener {
            contentsManager?.notifyRealtimeUpdateTimeViewClicked()
        }
    }

    private fun initSnowCoverController() {
        snowCoverLayout = findViewById(R.id.map_snow_cover_controller_layout)
    }

    private fun initVics() {
        if (isBetaMode) {
            vicsButton = findViewById(R.id.map_vics_beta)
            findViewById<View>(R.id.map_vics)?.visibility = View.GONE
        } else {
            vicsButton = findViewById(R.id.map_vics)
            findViewById<View>(R.id.map_vics_beta)?.visibility = View.GONE
        }

        if (vicsButton == null) {
            return
        }
        vicsButton!!.setOnClickVicsListener {
            val isShowTrafficInfo = trafficInformationManager?.isShowTrafficInformation == true
            val currentPartsName = mapPartsManager?.mapPartsType?.name ?: ""
            // Turning off: log, save the setting as disabled, hide traffic and stop.
            if (isShowTrafficInfo) {
                // 有効状態から無効状態へ変化
                TruckAnalytics.MapAnalytics.logVicsButton(true, currentPartsName)
                MapSetting.getInstance(mapContext).saveMapTrafficInfoEnabled(false)
                trafficInformationManager?.hideTrafficInformation()
                return@setOnClickVicsListener
            }

            // 無効状態から有効状態へ変化
            TruckAnalytics.MapAnalytics.logVicsButton(false, currentPartsName)
            // Turning on: users who fail isTruckPro get the introduction dialog and the setting
            // stays off; others save it as enabled and start updates.
            if (!MemberUtils.isTruckPro(mapContext)) {
                mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_VICS, null)
                return@setOnClickVicsListener
            }
            MapSetting.getInstance(mapContext).saveMapTrafficInfoEnabled(true)
            trafficInformationManager?.startUpdateTrafficInformation()
        }
        // Initial state uses the same checked and enabled rules as updateParts.
        vicsButton!!.setVicsChecked(
            trafficInformationManager?.isShowTrafficInformation == true,
            mapContext.mapActivity?.dataManager?.isPremiumMember == true

        )
        vicsButton!!.setEnabled(trafficInformationManager?.isUpdateTrafficInformation == true)
        vicsButton!!.setVicsTime(trafficInformationManager?.vicsTime)
    }

    private fun initZoomController() {
        if (isBetaMode) {
            zoomController = findViewById(R.id.map_zoom_beta)
            findViewById<View>(R.id.map_zoom)
                ?.visibility = View.GONE
        } else {
            zoomController = findViewById(R.id.map_zoom)
            findViewById<View>(R.id.map_zoom_beta)
                ?.visibility = View.GONE
        }

        if (zoomController == null) {
            return
        }
        zoomController!!.setOnZoomInClickListener {
            // Logs the zoom level before zooming, 0 when there is no map manager; zoom out below
            // does the same.
            val beforeZoom: Float = mapManager?.zoomLevel ?: 0f
            val currentPartsName = mapPartsManager?.mapPartsType?.name ?: ""
            TruckAnalytics.MapAnalytics.logZoomButton(true, beforeZoom, currentPartsName)
            mapManager?.zoomIn(true)
        }
        zoomController!!.setOnZoomOutClickListener {
            val beforeZoom: Float = mapManager?.zoomLevel ?: 0f
            val currentPartsName = mapPartsManager?.mapPartsType?.name ?: ""
            TruckAnalytics.MapAnalytics.logZoomButton(false, beforeZoom, currentPartsName)
            mapManager?.zoomOut(true)
        }
        zoomController!!.setIsZoomInEnabled(
            mapManager?.isMaxZoom == false,
            isBetaMode
        )
        zoomController!!.setIsZoomOutEnabled(
            mapManager?.isMinZoom == false,
            isBetaMode
        )
        zoomController!!.setScaleInfo(mapManager?.scaleInfo)
        // Gives the map manager the scale indicator's minimum and maximum widths from dimensions.
        mapManager?.setScaleIndicatorWidth(
            resources.getDimension(R.dimen.map_parts_scale_indicator_min_width),
            resources.getDimension(R.dimen.map_parts_scale_indicator_max_width)
        )
    }

    private fun setupNavigationCarType() {

        // Only guide-mode layouts take the flag; with no activity, data manager or selected truck,
        // it returns and the layout's own state is left unchanged.
        if (mapPartsLayout is MapPartsGuideModeLayout) {

            val mapActivity = mapContext.mapActivity ?: return
            val dataManager = mapActivity.dataManager ?: return
            val selectTruck = dataManager.truck ?: return

            (mapPartsLayout as MapPartsGuideModeLayout)
                .setIsShowLargeCarParkingStatus(
                    CarTypeUtil.isOverSemiMiddleTruck(selectTruck.weight, selectTruck.maxCapacity)
                )
        }
    }

	/**
	 * 経由地の通過判定をリセットし、スキップ確認を閉じる
	 */
	fun cancelSkipPassedNearbyViaSpot() {
		// The via-spot pass check is reset before the confirm state is cleared.
		navigationManager?.resetCheckPassViaSpot()
		hideSkipPassedNearbyViaSpotConfirm()
	}
}
