/*
 * Shows the beta guide-mode map parts and decides which of them are visible while a route is being
 * guided. `init` looks up every child part, hides it, and wires its click handlers, so it must run
 * before any other method. `updateGuideView` passes guidance data to the child parts, then calls
 * `updatePartsView` and then `setScrollStatus`. `setScrollStatus` shows or hides each part
 * depending on whether the map is being scrolled, on guide data, and on the viewer's
 * `needsShowGuidanceImage` flag, which the two signboard toggle buttons set. When the beta test
 * setting is off, `setScrollStatus` replaces this layout with the non-beta guide mode instead of
 * updating views.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Space
import android.widget.TextView

import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayoutBeta
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsGuideGuidanceListLayout
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapGuidanceSignboardBetaLayout
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsSkipPassedNearbyViaSpotConfirmBalloon
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsRealTimeRerouteView
import com.sysazo.map.mapparts.widget.map.CurrentTimeView
import com.sysazo.map.mapparts.widget.navi.LimitSpeedImageView
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.DeviceInfo
import com.sysazo.util.StringUtils

/**
 * 案内モード(ベータ版)のマップパーツを表示するレイアウト
 */
class MapPartsGuideModeBetaLayout(
        context: Context?,
        attributeSet: AttributeSet?
) : AbstractMapPartsLayout(context, attributeSet) {

    /**
     * Container for the map parts controls; `setScrollStatus` makes it GONE while the map scrolls
     * and VISIBLE otherwise.
     */
    private var mapPartsControllerSpace: FrameLayout? = null
    /**
     * Area around the route info; tapping it closes the arrival list through the viewer.
     */
    private var routeInfoOutsideLayout: View? = null
    /**
     * Road type of the entering road at the NORMAL-group guide point, written only in
     * `updateGuideView`; it stays UNKNOWN until such a guide point arrives and keeps its last
     * value when one is missing.
     */
    private var roadType = LibraRoadType.UNKNOWN

    /**
     * Turn list; shown while not scrolling unless the signboard is chosen and has data to show.
     */
    private var guidanceListLayout: NaviPartsGuideGuidanceListLayout? = null
    private var guidanceSignboardLayout: NaviPartsMapGuidanceSignboardBetaLayout? = null
    private var routeInfoLayoutBeta: NaviPartsCommonRouteInfoLayoutBeta? = null
    private var currentTimeView: CurrentTimeView? = null
    private var currentTimeSpace: Space? = null
    private var realTimeRerouteView: NaviSubpartsRealTimeRerouteView? = null

    private var limitSpeedImageView: LimitSpeedImageView? = null
    /**
     * Result of the last `updatePartsView` run; `setScrollStatus` reads it to decide whether to
     * reveal the speed limit image.
     */
    private var isExistLimitSpeed = false
    /**
     * Looked up only in portrait, so it stays null in landscape and is used only through safe
     * calls.
     */
    private var limitSpeedImageViewMargin: Space? = null
    private var changeMapModeButton: ImageButton? = null
    private var currentButton: ImageButton? = null
    private var changeGuidanceImageOpen: TextView? = null
    private var changeGuidanceImageClose: TextView? = null
    private var skipPassedNearbyViaSpotConfirmBalloon: NaviPartsSkipPassedNearbyViaSpotConfirmBalloon? = null
    /**
     * Kept so that `fin` can dismiss the last tutorial balloon; each tap on the current time
     * replaces it.
     */
    private var balloon: TutorialBalloon? = null

    /**
     * If the viewer is null, only the base init runs and every part field stays null, so later
     * safe calls on them do nothing.
     */
    override fun init(mapPartsViewer: MapPartsViewer?) {
        super.init(mapPartsViewer)
        mapPartsViewer ?: return
        mapPartsControllerSpace = findViewById(R.id.navi_parts_guide_map_parts_controller_space)
        // Every part starts GONE; the first `setScrollStatus` call after guidance arrives decides
        // which ones appear.
        mapPartsControllerSpace?.visibility = View.GONE
        guidanceListLayout = findViewById(R.id.navi_parts_guide_guidance_list)
        guidanceListLayout?.init(mapPartsViewer)
        guidanceListLayout?.visibility = View.GONE
        guidanceSignboardLayout = findViewById(R.id.navi_parts_guide_guidance_signboard_beta)
        guidanceSignboardLayout?.init(mapPartsViewer)
        guidanceSignboardLayout?.visibility = View.GONE
        changeMapModeButton = findViewById(R.id.navi_change_map_mode_button)
        changeMapModeButton?.visibility = View.GONE
        changeMapModeButton?.setOnClickListener(View.OnClickListener {
            TruckAnalytics.MapAnalytics.logChangeNavigationMode(false, true)
            // The setting is read at click time, so the target map mode follows the current beta
            // setting rather than the one in force when `init` ran.
            if (NaviSetting.getInstance(context).isBetaTestEnabled) {
                mapPartsViewer.mapStateController?.changeMapPartsLayout(MapPartsType.MAP_MODE_BETA)
            } else {
                mapPartsViewer.mapStateController?.changeMapPartsLayout(MapPartsType.MAP_MODE)
            }
        })
        limitSpeedImageView = findViewById(R.id.navi_parts_limit_speed_image)
        limitSpeedImageView?.visibility = View.GONE
        // Only the portrait layout's margin view is looked up and hidden.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            limitSpeedImageViewMargin = findViewById(R.id.navi_parts_limit_speed_image_margin_bottom)
            limitSpeedImageViewMargin?.visibility = View.GONE
        }
        routeInfoOutsideLayout = findViewById(R.id.navi_parts_common_route_info_outside)
        routeInfoOutsideLayout?.setOnClickListener(View.OnClickListener { mapPartsViewer.setArrivalListVisible(false) })
        routeInfoOutsideLayout?.visibility = View.GONE
        routeInfoLayoutBeta = findViewById(R.id.navi_parts_common_route_info_beta)
        routeInfoLayoutBeta?.init(mapPartsViewer)
        routeInfoLayoutBeta?.visibility = View.GONE
        currentTimeView = findViewById(R.id.navi_parts_common_current_time_beta)
        currentTimeView?.visibility = View.GONE
        currentTimeView?.setOnClickListener(View.OnClickListener {
            val timeView = currentTimeView ?: return@OnClickListener
            // Builds a current-time tutorial balloon anchored above the time view and shows it
            // only if `showIfNeeded` allows; the view is re-read so a tap after it becomes null
            // does nothing.
            balloon = TutorialBalloon.scheduleShowOf(context,
                    TutorialBalloon.Builder(Shape.NAVI_CURRENT_TIME).anchor(timeView,
                            TutorialBalloon.Gravity.TOP)
                            .setOffset(5000).done())
            balloon?.showIfNeeded()
        })
        currentTimeSpace = findViewById(R.id.navi_parts_common_current_time_space)
        currentTimeSpace?.visibility = View.GONE
        realTimeRerouteView = findViewById(R.id.navi_parts_real_time_reroute)
        realTimeRerouteView?.init(mapPartsViewer)
        realTimeRerouteView?.setOnClickListener(View.OnClickListener {
            val contentsManager = mapPartsViewer.contentsManager
            // Opens the new-route confirmation using the reroute time and the toll-use flag
            // currently held by the viewer.
            contentsManager?.showNewRouteConfirmMap(mapPartsViewer.realTimeRerouteTime, mapPartsViewer.IsRealTimeRerouteUseToll())
        })
        skipPassedNearbyViaSpotConfirmBalloon = findViewById(R.id.navi_parts_skip_passed_nearby_via_spot_confirm_balloon)
        skipPassedNearbyViaSpotConfirmBalloon?.init(mapPartsViewer)

        currentButton = findViewById(R.id.navi_parts_current_button_beta)
        // Decoded once here and reused by every tap; `setScrollStatus` swaps in the not-tracking
        // icon while the map scrolls.
        val currentButtonOffBitmap = BitmapFactory.decodeResource(resources, R.drawable.navi_parts_current_button_icon_tracking_beta)
        currentButton?.setOnClickListener {
            // In tracking mode a tap shows the current address; otherwise it switches to tracking,
            // restores the tracking icon, and logs the tap with this class's simple name as the
            // screen name.
            if (mapPartsViewer.isTrackingMode) {
                mapPartsViewer.showCurrentAddress(true)
            } else {
                mapPartsViewer.setTrackingMode()
                currentButton?.setImageBitmap(currentButtonOffBitmap)

                // GA設置
                val screenName = StringUtils.getSimpleClassName(MapPartsGuideModeBetaLayout::class.java.name)
                TruckAnalytics.FooterButtonAnalytics.logCurrent(screenName, true)
            }
        }

        changeGuidanceImageOpen = findViewById(R.id.navi_parts_map_change_guidance_open)
        changeGuidanceImageOpen?.setOnClickListener {
            // Chooses the signboard. The flag is set first so that `setScrollStatus` keeps the
            // list hidden, and the direct hide and show calls after it leave the close toggle and
            // the signboard visible.
            TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(true, true, true)

            // ガイド画像を表示するように設定
            mapPartsViewer.needsShowGuidanceImage = true

            val mapManager = mapPartsViewer.mapManager
            // Scrolling means a map manager exists and is not tracking; with no manager, the call
            // takes the non-scrolling branch.
            setScrollStatus(mapManager != null && !mapManager.isTrackingMode)

            // 前方wideモードに変更
            mapPartsViewer.mapStateController?.updateFrontWide(true)

            // ボタンの表示非表示を反転
            hideParts(changeGuidanceImageOpen)
            showParts(changeGuidanceImageClose)

            // 案内リストを非表示、看板を表示する
            hideParts(guidanceListLayout)
            showParts(guidanceSignboardLayout)
        }
        // Hidden until `setScrollStatus` finds signboard data while not scrolling.
        changeGuidanceImageOpen?.visibility = View.GONE
        changeGuidanceImageClose = findViewById(R.id.navi_parts_map_change_guidance_close)
        changeGuidanceImageClose?.setOnClickListener {
            // Mirror of the open handler: clearing the flag lets the list return, and the
            // signboard and close toggle are hidden directly afterwards.
            TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(true, false, true)

            // ガイド画像を表示しないように設定
            mapPartsViewer.needsShowGuidanceImage = false

            val mapManager = mapPartsViewer.mapManager
            setScrollStatus(mapManager != null && !mapManager.isTrackingMode)

            // 前方wideモードに変更
            mapPartsViewer.mapStateController?.updateFrontWide(true)

            // ボタンの表示非表示を反転
            showParts(changeGuidanceImageOpen)
            hideParts(changeGuidanceImageClose)

            // 案内リストを表示、看板を非表示にする
            showParts(guidanceListLayout)
            hideParts(guidanceSignboardLayout)
        }
        changeGuidanceImageClose?.visibility = View.GONE
    }

    override fun getGuideInformationLayoutBottom(): Int {
        // Bottom edge of the list only while it is VISIBLE; 0 when it is hidden (for example while
        // scrolling or when the signboard is chosen) or when the view was not found.
        return if (guidanceListLayout?.visibility == View.VISIBLE) guidanceListLayout?.bottom ?: 0 else 0
    }

    override fun isArrivalListVisible(): Boolean {
        // Delegates to the route info part; false when that part is absent.
        return routeInfoLayoutBeta?.isArrivalListVisible() ?: false
    }

    override fun setArrivalListVisible(visible: Boolean) {
        routeInfoLayoutBeta?.setArrivalListVisible(visible)
    }

    override fun setScrollStatus(mapScrolling: Boolean) {
        // Does nothing without a viewer. `mapScrolling` true hides the transient parts; false
        // reveals them according to guide data, signboard state, reroute, and speed limit.
        val viewer = mapPartsViewer ?: return

        // With beta off, picks FOLLOW_GUIDE_MODE when the viewer follows the road and GUIDE_MODE
        // otherwise, then returns without touching any view.
        if (!NaviSetting.getInstance(context).isBetaTestEnabled) {
            if (viewer.isFollowRoad) {
                viewer.mapStateController?.changeMapPartsLayout(MapPartsType.FOLLOW_GUIDE_MODE)
            } else {
                viewer.mapStateController?.changeMapPartsLayout(MapPartsType.GUIDE_MODE)
            }
            return
        }
        // The landscape check here uses the resource configuration, while the reroute animation
        // below checks the `orientation` property.
        val orientation = resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        // While scrolling, each visible part is hidden; the current button only changes its icon
        // and stays shown.
        if (mapScrolling) {
            // スクロール中
            mapPartsControllerSpace?.visibility = View.GONE

            // ガイド画面
            if (guidanceListLayout?.visibility == View.VISIBLE) {
                hideParts(guidanceListLayout)
            }
            // 道路状況画面
            if (guidanceSignboardLayout?.visibility == View.VISIBLE) {
                hideParts(guidanceSignboardLayout)
            }
            // 道路状況ボタン
            if (changeGuidanceImageOpen?.visibility == View.VISIBLE) {
                hideParts(changeGuidanceImageOpen)
            }
            // ガイド画面に切り替えボタン
            if (changeGuidanceImageClose?.visibility == View.VISIBLE) {
                hideParts(changeGuidanceImageClose)
            }
            // モードに戻るボタン
            if (changeMapModeButton?.visibility == View.VISIBLE) {
                hideParts(changeMapModeButton)
            }
            // 予測再探索
            if (realTimeRerouteView?.visibility == View.VISIBLE) {
                hideParts(realTimeRerouteView)
            }
            // 規制速度
            if (limitSpeedImageView?.visibility == View.VISIBLE) {
                hideParts(limitSpeedImageView)
            }
            // 現在地ボタン
            if (currentButton?.visibility == View.VISIBLE) {
                // Shows that tracking is off; only a tap on the current button sets the tracking
                // icon again.
                val currentButtonOnBitmap = BitmapFactory.decodeResource(resources, R.drawable.navi_parts_current_button_icon_not_tracking_beta)
                currentButton?.setImageBitmap(currentButtonOnBitmap)
            }

            // In landscape, the horizontal spacer next to the list follows the list: GONE while
            // scrolling, VISIBLE again when scrolling stops.
            if (isLandscape) {
                val spaceHorizontal = findViewById<View>(R.id.navi_guid_list_space_beta)
                spaceHorizontal.visibility = View.GONE
            }
        } else {
            // 非スクロール時
            mapPartsControllerSpace?.visibility = View.VISIBLE
            // The enter animation runs only when the list is not yet visible, so repeated calls
            // from updateGuideView do not replay it. The list stays hidden while the signboard is
            // chosen and has data to show.
            if (hasGuideData && !(viewer.needsShowGuidanceImage && guidanceSignboardLayout?.hasShowData() == true)) {
                if (guidanceListLayout?.visibility != View.VISIBLE) {
                    startEnterFromTopAnimation(guidanceListLayout)
                    showParts(guidanceListLayout)
                }
            }
            // Toggle choice: signboard data and flag true show the signboard and close toggle
            // once; signboard data and flag false show the open toggle; no signboard data or no
            // guide data hide both toggles.
            if (hasGuideData) {
                if (guidanceSignboardLayout?.hasShowData() == true) {
                    if (viewer.needsShowGuidanceImage) {
                        // The close toggle is shown only together with the signboard's first
                        // appearance, so a signboard that is already visible leaves the toggles as
                        // the click handlers set them.
                        if (guidanceSignboardLayout?.visibility != View.VISIBLE) {
                            startEnterFromTopAnimation(guidanceSignboardLayout)
                            showParts(guidanceSignboardLayout)
                            if (changeGuidanceImageClose != null && changeGuidanceImageClose?.visibility != View.VISIBLE) {
                                showParts(changeGuidanceImageClose)
                            }
                        }
                    } else {
                        if (changeGuidanceImageOpen != null && changeGuidanceImageOpen?.visibility != View.VISIBLE) {
                            showParts(changeGuidanceImageOpen)
                        }
                    }
                } else {
                    hideParts(changeGuidanceImageOpen)
                    hideParts(changeGuidanceImageClose)
                }
            } else {
                hideParts(changeGuidanceImageOpen)
                hideParts(changeGuidanceImageClose)
            }
            if (hasGuideData) {
                // The map mode button slides in from the top the first time guide data exists
                // while not scrolling.
                if (changeMapModeButton != null && changeMapModeButton?.visibility != View.VISIBLE) {
                    startEnterFromTopAnimation(changeMapModeButton)
                    showParts(changeMapModeButton)
                }
            }
            // Shown once the viewer reports a reroute, sliding in from the right only in portrait;
            // it is hidden again as soon as the viewer reports none.
            if (realTimeRerouteView != null && realTimeRerouteView?.visibility != View.VISIBLE && viewer.existsRealTimeReroute()) {
                if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    startEnterFromRightAnimation(realTimeRerouteView)
                }
                showParts(realTimeRerouteView)
            }
            if (viewer.existsRealTimeReroute()) {
                val marginRight = realTimeRerouteView?.width ?: 0
            }
            if (!viewer.existsRealTimeReroute()) {
                hideParts(realTimeRerouteView)
            }
            // Re-evaluated only while the image is not VISIBLE. A visible reroute keeps it hidden;
            // otherwise it follows `isExistLimitSpeed`. Once shown, it is hidden by scrolling or
            // by `updatePartsView`.
            if (limitSpeedImageView?.visibility != View.VISIBLE) {
                if (realTimeRerouteView?.visibility == View.VISIBLE) {
                    hideParts(limitSpeedImageView)
                } else if (isExistLimitSpeed) {
                    showParts(limitSpeedImageView)
                } else {
                    hideParts(limitSpeedImageView)
                }
            }
            if (isLandscape) {
                val spaceHorizontal = findViewById<View>(R.id.navi_guid_list_space_beta)
                spaceHorizontal.visibility = View.VISIBLE
            }
        }
        // Runs whether or not the map scrolls; the first time guide data exists, the route info
        // slides in from the bottom and the viewer hides its footer buttons.
        if (hasGuideData) {
            if (routeInfoLayoutBeta?.visibility != View.VISIBLE) {
                startEnterFromBottomAnimation(routeInfoLayoutBeta)
                showParts(routeInfoLayoutBeta)
                viewer.hideFooterButton()
            }
        }

        // Toggle backgrounds are reapplied on each call, so a change to or from night mode takes
        // effect on the next status update.
        val nightMode = viewer.isNightMode
        if (nightMode) {
            changeGuidanceImageOpen?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta_night)
            changeGuidanceImageClose?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta_night)
        } else {
            changeGuidanceImageOpen?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta)
            changeGuidanceImageClose?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta)
        }
        // Runs last, after the beta check passes, so the current time view is only revealed in
        // beta mode.
        showCurrentTimeView()
    }

    /**
     * The base update runs first; nothing else happens without a viewer or guidance. The child
     * parts are refreshed before `updatePartsView` and `setScrollStatus`, so the latter reads a
     * fresh `isExistLimitSpeed` and fresh signboard data.
     */
    override fun updateGuideView(guidanceInfo: LibraGuidanceInfo?) {
        super.updateGuideView(guidanceInfo)
        val viewer = mapPartsViewer ?: return
        guidanceInfo ?: return
        val guidePointViewData = guidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
        if (guidePointViewData != null) {
            roadType = guidePointViewData.guidePoint.inRoadType
        }
        guidanceListLayout?.updateGuideView(guidanceInfo)
        guidanceSignboardLayout?.updateGuideView(guidanceInfo)
        routeInfoLayoutBeta?.updateGuideView(guidanceInfo)
        // `showCurrentTimeView` only reveals the time view, so hiding it when the setting is off
        // is done here.
        if (!viewer.isShowCurrentTime) {
            hideParts(currentTimeView)
            hideParts(currentTimeSpace)
        }
        realTimeRerouteView?.update()
        skipPassedNearbyViaSpotConfirmBalloon?.updateGuideView(guidanceInfo)
        // Must come before `setScrollStatus`, which reads the `isExistLimitSpeed` value set here.
        updatePartsView(guidanceInfo)
        val mapManager = viewer.mapManager
        val mapScrolling = mapManager != null && !mapManager.isTrackingMode
        setScrollStatus(mapScrolling)
    }

    override fun update() {
        super.update()
        // Refreshes the route info after the base update; other parts are refreshed only through
        // `updateGuideView`.
        routeInfoLayoutBeta?.update()
    }

    /**
     * 規制速度画像の表示状態を更新します。
     *
     * @param guidanceInfo 案内情報
     */
    override fun updatePartsView(guidanceInfo: LibraGuidanceInfo?) {
        val viewer = mapPartsViewer ?: return
        // A visible reroute wins. Otherwise the image shows only when the viewer allows it and the
        // image view finds a speed limit in the guidance. For example, allowed but no limit found
        // gives GONE and false.
        if (realTimeRerouteView?.visibility == View.VISIBLE) {
            limitSpeedImageView?.visibility = View.GONE
            isExistLimitSpeed = false
        } else {
            if (viewer.needsShowLimitSpeedImage) {
                if (limitSpeedImageView?.isExistLimitSpeed(guidanceInfo) == true) {
                    limitSpeedImageView?.visibility = View.VISIBLE
                    isExistLimitSpeed = true
                    return
                }
            }
            limitSpeedImageView?.visibility = View.GONE
            isExistLimitSpeed = false
        }
    }

    private fun showCurrentTimeView() {
        // Does nothing when the setting is off. In landscape with a window size whose y value is
        // at most 480, both the time view and its spacer are hidden; otherwise both are shown
        // together the first time.
        val viewer = mapPartsViewer ?: return
        if (viewer.isShowCurrentTime) {
            val point = DeviceInfo.getWindowSize(context)
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && point.y <= 480) {
                hideParts(currentTimeView)
                hideParts(currentTimeSpace)
            } else {
                if (currentTimeView?.visibility != View.VISIBLE) {
                    showParts(currentTimeView)
                    showParts(currentTimeSpace)
                }
            }
        }
    }

    /**
     * 終了処理を行います。
     */
    override fun fin() {
        // Ends the child parts that have a `fin` and dismisses the last tutorial balloon, if there
        // is one.
        guidanceListLayout?.fin()
        routeInfoLayoutBeta?.fin()
        currentTimeView?.fin()
        balloon?.dismiss()
        skipPassedNearbyViaSpotConfirmBalloon?.fin()
    }
}
