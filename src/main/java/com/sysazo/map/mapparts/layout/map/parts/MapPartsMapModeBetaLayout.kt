/*
 * Runs the map-mode screen of the navigation map: it finds its child parts in init, wires their
 * taps to the shared MapPartsViewer, and starts each part hidden. Each guidance update goes from
 * updateGuideView to the child parts, then through setVisibility into setScrollStatus, and finally
 * into updatePartsView. setScrollStatus decides which parts appear, depending on whether the map
 * follows the vehicle or has been scrolled away. The open and close buttons share state through
 * mapPartsViewer.needsShowGuidanceImage, and isExistLimitSpeed carries the limit-speed result from
 * updatePartsView into setScrollStatus. init must run before anything else, because every field
 * stays null until then, and fin releases the child parts.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.Space
import android.widget.TextView
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.R.id as ViewIds
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsCommonRouteInfoLayoutBeta
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapCrossingInfoLayout
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapGuidanceSignboardBetaLayout
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsMapTargetGuidePointBetaLayout
import com.sysazo.map.mapparts.layout.navi.parts.NaviPartsSkipPassedNearbyViaSpotConfirmBalloon
import com.sysazo.map.mapparts.layout.navi.subparts.NaviSubpartsRealTimeRerouteView
import com.sysazo.map.mapparts.widget.map.CurrentTimeView
import com.sysazo.map.mapparts.widget.navi.LimitSpeedImageView
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.DeviceInfo
import com.sysazo.util.StringUtils

/**
 * マップモードのレイアウトクラス
 */
class MapPartsMapModeBetaLayout : AbstractMapPartsLayout {
    /** 交差点看板を表示するボタン.  */
    private var changeGuidanceImageOpen: TextView? = null
    /** 交差点看板を非表示にするボタン.  */
    private var changeGuidanceImageClose: TextView? = null
    /** ターゲットガイドポイント領域.  */
    private var targetGuidePointLayout: NaviPartsMapTargetGuidePointBetaLayout? = null
    /** 交差点看板.  */
    private var guidanceSignboardLayout: NaviPartsMapGuidanceSignboardBetaLayout? = null
    /** ターゲットガイドポイント領域のマージン.  */
    private var mapTargetPointSpace: View? = null
    /** 交差点看板のマージン.  */
    private var mapSignboardSpace: View? = null
    /** 交差点情報領域.  */
    private var crossingInfoLayout: NaviPartsMapCrossingInfoLayout? = null
    /** ルート情報外の領域.  */
    private var routeInfoOutsideLayout: View? = null

    /** 距離、ETA、所要時間領域.  */
    private var routeInfoLayoutBeta: NaviPartsCommonRouteInfoLayoutBeta? = null
    /** 渋滞考慮モードアイコン領域.  */
    private var realTimeRerouteView: NaviSubpartsRealTimeRerouteView? = null

    /** 現在地ボタン.  */
    private var currentButton: ImageButton? = null


    /** 時刻表示領域.  */
    private var currentTimeView: CurrentTimeView? = null
    /** ヘルプ吹き出し.  */
    private var balloon: TutorialBalloon? = null

    /** 法定速度の画像.  */
    private var limitSpeedImageView: LimitSpeedImageView? = null
    /** 法定速度の画像のマージン.  */
    private var limitSpeedImageViewMargin: Space? = null

    /** 現在地ボタンのマージン.  */
    private var currentButtonLandMarginEndSpaceFirst: View? = null
    /** 現在地ボタンのマージン.  */
    private var currentButtonLandMarginEndSpaceSecond: View? = null
    /** スキップポップアップのレイアウト.  */
    private var skipPassedNearbyViaSpotConfirmBalloon: NaviPartsSkipPassedNearbyViaSpotConfirmBalloon? = null

    private var roadType: LibraRoadType = LibraRoadType.UNKNOWN

    /** 法定速度画像が存在するかどうか.  */
    private var isExistLimitSpeed: Boolean = false

    /**
     * Returns the bottom edge, in pixels, of the lowest guidance part on screen. If the signboard
     * is visible, its bottom is used; otherwise the target guide point's bottom is used when that
     * part is VISIBLE, and 0 when it is not. A null target guide point gives 0 even if a signboard
     * exists.
     */
    override fun getGuideInformationLayoutBottom(): Int {
        if (targetGuidePointLayout == null) {
            return 0
        } else if (isShowSignboardLayout()) {
            return guidanceSignboardLayout?.bottom ?: 0
        } else {
            var targetGuidePointHeight = 0
            if (targetGuidePointLayout?.visibility == View.VISIBLE) {
                targetGuidePointHeight = targetGuidePointLayout?.bottom ?: 0
            }
            return targetGuidePointHeight
        }
    }

    /**
     * Only the XML inflation constructor exists; no child view is looked up until init runs.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun init(mapPartsViewer: MapPartsViewer?) {
        // The base init runs first so that this.mapPartsViewer is set, since every later method
        // reads that property.
        super.init(mapPartsViewer)
        // When the viewer is null every field stays null, and the null checks in the other methods
        // turn them into no-ops.
        if (mapPartsViewer == null) {
            return
        }
        // ターゲットガイドポイント領域.
        mapTargetPointSpace = findViewById(ViewIds.navi_parts_map_target_guide_point_beta_space)
        mapSignboardSpace = findViewById(ViewIds.navi_parts_map_signboard_beta_space)
        // Both spacer views start hidden; later code shows exactly one of them, depending on
        // whether the signboard or the target guide point takes the top slot.
        hideParts(mapTargetPointSpace)
        hideParts(mapSignboardSpace)
        targetGuidePointLayout = findViewById(ViewIds.navi_parts_map_target_guide_point_beta)
        if (targetGuidePointLayout != null) {
            targetGuidePointLayout!!.init(mapPartsViewer)
            // Each child part is initialized with the viewer and then set GONE; only
            // setScrollStatus shows it, while following with guide data.
            targetGuidePointLayout!!.visibility = View.GONE
        }
        // 次案内看板.
        guidanceSignboardLayout = findViewById(ViewIds.navi_parts_map_guidance_signboard_beta)
        if (guidanceSignboardLayout != null) {
            guidanceSignboardLayout!!.init(mapPartsViewer)
            guidanceSignboardLayout!!.visibility = View.GONE
        }
        // 交差点看板表示ボタン.
        changeGuidanceImageOpen = findViewById(ViewIds.navi_parts_map_change_guidance_open)
        if (changeGuidanceImageOpen != null) {
            // The flag is set before setScrollStatus runs because that method reads
            // needsShowGuidanceImage to decide whether the signboard slides in.
            changeGuidanceImageOpen!!.setOnClickListener {
                TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(true, true, true)
                mapPartsViewer.needsShowGuidanceImage = true
                // With the flag just set to true, this helper changes nothing; the signboard
                // itself is shown by setScrollStatus when following.
                setGuidanceImagelayoutVisibility()
                val mapManager = mapPartsViewer.mapManager
                // A null map manager counts as following, so the layout is refreshed as not
                // scrolled.
                setScrollStatus(mapManager != null && !mapManager.isTrackingMode)
                mapPartsViewer.mapStateController?.updateFrontWide(true)
                // These swaps run after setScrollStatus, so they override what it set. The close
                // button shows even in scroll mode, and the target guide point and its spacer give
                // way to the signboard spacer.
                hideParts(changeGuidanceImageOpen)
                showParts(changeGuidanceImageClose)
                hideParts(targetGuidePointLayout)
                hideParts(mapTargetPointSpace)
                showParts(mapSignboardSpace)
            }
            changeGuidanceImageOpen!!.visibility = View.GONE
        }
        changeGuidanceImageClose = findViewById(ViewIds.navi_parts_map_change_guidance_close)
        if (changeGuidanceImageClose != null) {
            changeGuidanceImageClose!!.setOnClickListener {
                TruckAnalytics.MapAnalytics.logChangeSignboardDisplay(true, false, true)
                // Clearing the flag makes the helper below hide the signboard and its spacer, show
                // the target point spacer, and in landscape hide the first end margin.
                mapPartsViewer.needsShowGuidanceImage = false
                setGuidanceImagelayoutVisibility()
                val mapManager = mapPartsViewer.mapManager
                setScrollStatus(mapManager != null && !mapManager.isTrackingMode)
                mapPartsViewer.mapStateController?.updateFrontWide(true)
                // Undoes the open button's swap: the open button and the target guide point with
                // its spacer come back, and the signboard spacer goes away.
                showParts(changeGuidanceImageOpen)
                hideParts(changeGuidanceImageClose)
                showParts(targetGuidePointLayout)
                showParts(mapTargetPointSpace)
                hideParts(mapSignboardSpace)

            }
            changeGuidanceImageClose!!.visibility = View.GONE
        }

        // 交差点情報領域.
        crossingInfoLayout = findViewById(ViewIds.navi_parts_map_crossing_info)
        if (crossingInfoLayout != null) {
            crossingInfoLayout!!.init(mapPartsViewer)
            crossingInfoLayout!!.visibility = View.GONE
        }

        // 法定速度の画像.

        limitSpeedImageView = findViewById(ViewIds.navi_parts_limit_speed_image)

        // Starts hidden; updatePartsView decides on each guidance update whether it is shown.
        limitSpeedImageView?.apply {
            visibility = View.GONE
        }


        // 法定速度の画像のマージン領域.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            limitSpeedImageViewMargin = findViewById(ViewIds.navi_parts_limit_speed_image_margin_bottom)


        }

        // ルート情報外領域.
        routeInfoOutsideLayout = findViewById(ViewIds.navi_parts_common_route_info_outside)
        if (routeInfoOutsideLayout != null) {
            // Tapping outside the route info closes the arrival list through the viewer.
            routeInfoOutsideLayout!!.setOnClickListener { mapPartsViewer.setArrivalListVisible(false) }
            routeInfoOutsideLayout!!.visibility = View.GONE
        }
        // 距離、ETA、所要時間表示.
        routeInfoLayoutBeta = findViewById(ViewIds.navi_parts_common_route_info_beta)
        if (routeInfoLayoutBeta != null) {
            routeInfoLayoutBeta!!.init(mapPartsViewer)
            routeInfoLayoutBeta!!.visibility = View.GONE
        }


        // 時刻を表示.
        currentTimeView = findViewById(ViewIds.navi_parts_common_current_time_beta)
        if (currentTimeView != null) {
            currentTimeView!!.visibility = View.GONE
            currentTimeView!!.setOnClickListener {
                // Reads the field again inside the listener and does nothing if it became null.
                val anchorView = currentTimeView ?: return@setOnClickListener
                // The balloon is kept in a field so fin can dismiss it; it is anchored above the
                // time view.
                balloon = TutorialBalloon.scheduleShowOf(context, TutorialBalloon
                        .Builder(Shape.NAVI_CURRENT_TIME)
                        .anchor(anchorView, TutorialBalloon.Gravity.TOP)
                        .setOffset(5000)
                        .done()

                )
                if (balloon != null) {
                    balloon!!.showIfNeeded()
                }
            }
        }


        // 右上のアイコン表示.


        realTimeRerouteView = findViewById(ViewIds.navi_parts_real_time_reroute)



        if (realTimeRerouteView != null) {
            realTimeRerouteView!!.init(mapPartsViewer)
            // Tapping the reroute icon opens the new-route confirmation with the viewer's reroute
            // time and toll flag.
            realTimeRerouteView!!.setOnClickListener {
                mapPartsViewer.contentsManager?.showNewRouteConfirmMap(
                        mapPartsViewer.realTimeRerouteTime,
                        mapPartsViewer.IsRealTimeRerouteUseToll()
                )
            }
        }

        // ポップアップメニュー領域.
        skipPassedNearbyViaSpotConfirmBalloon = findViewById(ViewIds.navi_parts_skip_passed_nearby_via_spot_confirm_balloon)
        if (skipPassedNearbyViaSpotConfirmBalloon != null) {
            skipPassedNearbyViaSpotConfirmBalloon!!.init(mapPartsViewer)
        }

        // 現在地ボタン.
        currentButton = findViewById(ViewIds.navi_parts_current_button_beta)
        // The tracking icon is decoded once here and reused by every tap; the not-tracking icon is
        // set by setScrollStatus when tracking is released.
        val currentTrackingIcon = BitmapFactory.decodeResource(resources, R.drawable.navi_parts_current_button_icon_tracking_beta)
        currentButton?.setOnClickListener {
            // A tap while already tracking shows the current address. Otherwise the tap switches
            // to tracking mode, swaps the icon, and logs the tap under this class's simple name.
            if (mapPartsViewer.isTrackingMode) {
                // 追従モードのタップ.
                mapPartsViewer.showCurrentAddress(true)
            } else {
                mapPartsViewer.setTrackingMode()
                currentButton?.setImageBitmap(currentTrackingIcon)
                TruckAnalytics.FooterButtonAnalytics.logCurrent(StringUtils.getSimpleClassName(MapPartsMapModeBetaLayout::class.java.name), true)
            }
        }


        // The two end margin spaces are only looked up in landscape; in portrait they stay null
        // and every later use of them is skipped.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentButtonLandMarginEndSpaceFirst = findViewById(ViewIds.navi_parts_current_button_beta_end_margin_space_first)
            currentButtonLandMarginEndSpaceSecond = findViewById(ViewIds.navi_parts_current_button_beta_end_margin_space_second)
            // The signboard was set GONE earlier in init, so at this point the first end margin
            // follows that hidden state.
            if (guidanceSignboardLayout?.visibility == View.VISIBLE) {
                currentButtonLandMarginEndSpaceFirst?.visibility = View.VISIBLE
            } else {
                currentButtonLandMarginEndSpaceFirst?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns false when the route info part is absent; otherwise it delegates to that part.
     */
    override fun isArrivalListVisible(): Boolean {
        val arrivalListVisible: Boolean
        if (routeInfoLayoutBeta != null) {
            arrivalListVisible = routeInfoLayoutBeta!!.isArrivalListVisible()
        } else {
            arrivalListVisible = false
        }
        return arrivalListVisible
    }

    override fun setArrivalListVisible(isListVisible: Boolean) {
        // Does nothing when the route info part is absent.
        if (routeInfoLayoutBeta != null) {
            routeInfoLayoutBeta!!.setArrivalListVisible(isListVisible)
        }
    }

    /**
     * 交差点看板の表示設定に合わせて表示を切り替える.
     */
    private fun setGuidanceImagelayoutVisibility() {
        // Stops without changes if the viewer or either toggle button is missing.
        val mapPartsViewer = this.mapPartsViewer ?: return
        if (changeGuidanceImageOpen == null || changeGuidanceImageClose == null) {
            return
        }
        // Only the hide case acts here; a true flag leaves the signboard to setScrollStatus.
        if (!mapPartsViewer.needsShowGuidanceImage) {
            hideParts(guidanceSignboardLayout)
            hideParts(mapSignboardSpace)
            showParts(mapTargetPointSpace)
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentButtonLandMarginEndSpaceFirst?.visibility = View.GONE
            }
        }
    }

    /**
     * 表示/非表示の設定.
     */
    private fun setVisibility() {
        // Reapplies the signboard-off and time-off settings, then rebuilds the layout from the
        // current tracking state.
        val mapPartsViewer = this.mapPartsViewer ?: return
        if (!mapPartsViewer.needsShowGuidanceImage) {
            hideParts(guidanceSignboardLayout)
            hideParts(mapSignboardSpace)
            showParts(mapTargetPointSpace)
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentButtonLandMarginEndSpaceFirst?.visibility = View.GONE
            }
        }

        // Only hides the time view; showing it is left to showCurrentTimeView, which
        // setScrollStatus calls at its end.
        if (!mapPartsViewer.isShowCurrentTime) {
            hideParts(currentTimeView)
        }

        val mapManager = mapPartsViewer.mapManager
        // This calls the one-argument override. When beta testing is off, that call swaps the
        // whole map parts layout instead of refreshing this one.
        setScrollStatus(mapManager != null && !mapManager.isTrackingMode)
    }

    /**
     * 時刻表示領域の表示/非表示の設定.
     */
    private fun showCurrentTimeView() {
        val mapPartsViewer = this.mapPartsViewer ?: return
        // When the setting is off this returns without touching the view; setVisibility hides it
        // in that case.
        if (!mapPartsViewer.isShowCurrentTime) {
            return
        }
        val windowSize = DeviceInfo.getWindowSize(context)
        // In landscape, a window height of 480 or less hides the time view. For example, an
        // 800x480 window hides it, while a 1280x720 window shows it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (windowSize.y <= 480) {
                hideParts(currentTimeView)
                return
            }
        }
        // Only shows the view when it is not already visible, so an already visible view is not
        // shown again.
        if (currentTimeView?.visibility != View.VISIBLE) {
            showParts(currentTimeView)
        }
    }

    /**
     * スクロール状態のセット.
     *
     * @param isScroll true:追従モード解除中
     */
    override fun setScrollStatus(isScroll: Boolean) {
        val mapPartsViewer = this.mapPartsViewer ?: return
        // With beta testing disabled, this layout is not refreshed. The controller switches to
        // FOLLOW_MAP_MODE when following the road, or to MAP_MODE otherwise, and the method
        // returns.
        if (!NaviSetting.getInstance(context).isBetaTestEnabled) {
            if (mapPartsViewer.isFollowRoad) {
                mapPartsViewer.mapStateController?.changeMapPartsLayout(MapPartsManager.MapPartsType.FOLLOW_MAP_MODE)
            } else {
                mapPartsViewer.mapStateController?.changeMapPartsLayout(MapPartsManager.MapPartsType.MAP_MODE)
            }
            return
        }
        // The beta path always refreshes every part, including the target guide point.
        setScrollStatus(isScroll, true)
    }

    /**
     * スクロール状態のセット.

     * @param isScroll true:追従モード解除中
     */
    fun setScrollStatus(isScroll: Boolean, isInitAll: Boolean) {
        // isScroll true means tracking was released, so guidance parts are hidden. false means
        // following, so parts with data are shown. isInitAll only decides whether the target guide
        // point is touched. Both branches then update route info, backgrounds, the time view and
        // the crossing background.
        val mapPartsViewer = this.mapPartsViewer ?: return
        val orientation = resources.configuration.orientation
        if (isScroll) {
            // 追従解除時の処理.
            // 交差点看板のマージンを非表示.
            hideParts(mapSignboardSpace)
            // ターゲットガイドポイントのマージンを非表示.
            hideParts(mapTargetPointSpace)
            // With isInitAll false, the target guide point keeps whatever visibility it had.
            if (isInitAll) {
                if (targetGuidePointLayout?.visibility == View.VISIBLE) {
                    hideParts(targetGuidePointLayout)
                }
            }
            // 交差点看板の表示.
            if (guidanceSignboardLayout?.visibility == View.VISIBLE) {
                hideParts(guidanceSignboardLayout)

                // In landscape the first end margin only exists to make room beside the signboard,
                // so it goes away together with the signboard.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    currentButtonLandMarginEndSpaceFirst?.visibility = View.GONE

                }
            }

            // The second end margin is hidden while scrolling and shown again in the following
            // branch.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentButtonLandMarginEndSpaceSecond?.visibility = View.GONE
            }

            // 交差点情報領域の表示.
            if (crossingInfoLayout?.visibility == View.VISIBLE) {
                hideParts(crossingInfoLayout)
            }
            // 交差点看板表示時のボタンの表示.
            if (changeGuidanceImageOpen?.visibility == View.VISIBLE) {
                hideParts(changeGuidanceImageOpen)
            }
            // 交差点看板非表示時のボタンの表示.
            if (changeGuidanceImageClose?.visibility == View.VISIBLE) {
                hideParts(changeGuidanceImageClose)
            }
            // 渋滞考慮モードのアイコンの表示.
            if (realTimeRerouteView?.visibility == View.VISIBLE) {
                hideParts(realTimeRerouteView)
            }
            // 法定速度の画像の表示.
            if (limitSpeedImageView?.visibility == View.VISIBLE) {
                hideParts(limitSpeedImageView)
            }

            // The not-tracking icon is decoded from resources on each call that finds the button
            // visible.
            if (currentButton?.visibility == View.VISIBLE) {
                // 現在地ボタンを追従解除時の画像に変更.
                val notTrackingIcon = BitmapFactory.decodeResource(resources, R.drawable.navi_parts_current_button_icon_not_tracking_beta)
                currentButton?.setImageBitmap(notTrackingIcon)
            }
        } else {
            // 追従時の処理.
            // ターゲットガイドポイントの表示.
            if (hasGuideData && isInitAll) {
                if (targetGuidePointLayout != null && targetGuidePointLayout!!.visibility != View.VISIBLE && changeGuidanceImageClose?.visibility != View.VISIBLE) {
                    startEnterFromTopAnimation(targetGuidePointLayout)
                    showParts(targetGuidePointLayout)
                    showParts(mapTargetPointSpace)
                }
            }
            // 交差点看板の表示.
            if (hasGuideData && guidanceSignboardLayout?.hasShowData() == true) {
                if (mapPartsViewer.needsShowGuidanceImage) {
                    // When the signboard is already visible nothing changes. Otherwise it slides
                    // in, takes over the spacer from the target point, and in landscape gains its
                    // end margin.
                    if (guidanceSignboardLayout?.visibility != View.VISIBLE) {
                        startEnterFromTopAnimation(guidanceSignboardLayout)
                        showParts(guidanceSignboardLayout)
                        hideParts(mapTargetPointSpace)
                        showParts(mapSignboardSpace)


                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            currentButtonLandMarginEndSpaceFirst?.visibility = View.VISIBLE
                        }
                        // The close button is shown together with the signboard so the user can
                        // hide it again.
                        if (changeGuidanceImageClose != null && changeGuidanceImageClose!!.visibility != View.VISIBLE) {
                            showParts(changeGuidanceImageClose)
                        }
                    }
                } else {
                    // With the signboard turned off, only the open button is offered.
                    if (changeGuidanceImageOpen != null && changeGuidanceImageOpen!!.visibility != View.VISIBLE) {
                        showParts(changeGuidanceImageOpen)
                    }
                }
            } else {
                hideParts(changeGuidanceImageOpen)
                hideParts(changeGuidanceImageClose)
                hideParts(mapSignboardSpace)
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    currentButtonLandMarginEndSpaceFirst?.visibility = View.GONE
                }
            }


            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                currentButtonLandMarginEndSpaceSecond?.visibility = View.VISIBLE
            }

            // 交差点情報領域の表示.
            if (hasGuideData && crossingInfoLayout?.hasShowData() == true && crossingInfoLayout?.visibility != View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(context, R.anim.navi_parts_crossing_layout_animation)
                crossingInfoLayout?.startAnimation(animation)
                showParts(crossingInfoLayout)
            }

            // 渋滞考慮モードのアイコンの表示.
            if (realTimeRerouteView != null && realTimeRerouteView!!.visibility != View.VISIBLE && mapPartsViewer.existsRealTimeReroute()) {
                startEnterFromRightAnimation(realTimeRerouteView)
                showParts(realTimeRerouteView)
            }
            if (!mapPartsViewer.existsRealTimeReroute()) {
                hideParts(realTimeRerouteView)
            }
            // 法定速度の画像の表示.
            if (limitSpeedImageView?.visibility != View.VISIBLE) {
                if (realTimeRerouteView != null && realTimeRerouteView!!.visibility == View.VISIBLE && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hideParts(limitSpeedImageView)
                } else if (isExistLimitSpeed) {
                    showParts(limitSpeedImageView)
                } else {
                    hideParts(limitSpeedImageView)
                }
            }
        }

        // Route info is shown in both modes whenever guide data exists. The footer buttons are
        // hidden at the moment it first appears.
        if (hasGuideData) {
            if (routeInfoLayoutBeta?.visibility != View.VISIBLE) {
                // ルート情報の表示.
                startEnterFromBottomAnimation(routeInfoLayoutBeta)
                showParts(routeInfoLayoutBeta)
                // フッターボタンを非表示にする.
                mapPartsViewer.hideFooterButton()
            }
        }

        // Both toggle backgrounds are reset on every call, so a day/night change is applied on the
        // next refresh.
        if (mapPartsViewer.isNightMode) {
            changeGuidanceImageOpen?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta_night)
            changeGuidanceImageClose?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta_night)
        } else {
            changeGuidanceImageOpen?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta)
            changeGuidanceImageClose?.setBackgroundResource(R.drawable.navi_parts_change_guidance_background_beta)
        }

        // These run last because the crossing background only applies when the crossing info ended
        // up visible above.
        showCurrentTimeView()
        setCrossingInfoBackground()
    }

    /**
     * Refreshes the base layout and then the route info part; other parts refresh through
     * updateGuideView.
     */
    override fun update() {
        super.update()
        if (routeInfoLayoutBeta != null) {
            routeInfoLayoutBeta!!.update()
        }
    }

    /**
     * With null guidance, only the base update runs; no part or visibility changes.
     */
    override fun updateGuideView(guidanceInfo: LibraGuidanceInfo?) {
        super.updateGuideView(guidanceInfo)
        // 案内情報の更新.
        if (guidanceInfo == null) {
            return
        }
        // 道路属性の更新.
        val guidePointData = guidanceInfo.getGuidePoint(LibraGuidanceInfo.GpGroup.NORMAL)
        // The road type comes from the NORMAL guide point group, and it keeps its old value when
        // that group is absent.
        if (guidePointData != null) {
            roadType = guidePointData.guidePoint.inRoadType
        }
        // 各パーツの更新.
        targetGuidePointLayout?.updateGuideView(guidanceInfo)
        guidanceSignboardLayout?.updateGuideView(guidanceInfo)
        // A signboard already on screen keeps the top slot, so the target point and its spacer
        // give way to the signboard spacer.
        if (guidanceSignboardLayout?.visibility == View.VISIBLE) {
            hideParts(targetGuidePointLayout)
            hideParts(mapTargetPointSpace)
            showParts(mapSignboardSpace)
        }
        crossingInfoLayout?.updateGuideView(guidanceInfo)
        routeInfoLayoutBeta?.updateGuideView(guidanceInfo)
        realTimeRerouteView?.update()
        skipPassedNearbyViaSpotConfirmBalloon?.updateGuideView(guidanceInfo)
        // setScrollStatus runs inside setVisibility and reads the isExistLimitSpeed left by the
        // previous update. updatePartsView then recomputes it and sets the image's visibility
        // directly, so its result wins.
        setVisibility()
        updatePartsView(guidanceInfo)
    }

    override fun updatePartsView(guidanceInfo: LibraGuidanceInfo?) {
        // Sets the limit-speed image and isExistLimitSpeed together, so the flag always matches
        // what this method shows.
        val mapPartsViewer = this.mapPartsViewer ?: return
        // 法定速度の画像の表示.
        if (realTimeRerouteView != null && realTimeRerouteView!!.visibility == View.VISIBLE && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            limitSpeedImageView?.visibility = View.GONE
            isExistLimitSpeed = false
        } else if (mapPartsViewer.needsShowLimitSpeedImage && limitSpeedImageView?.isExistLimitSpeed(guidanceInfo) == true) {
            limitSpeedImageView?.visibility = View.VISIBLE
            isExistLimitSpeed = true
        } else {
            limitSpeedImageView?.visibility = View.GONE
            isExistLimitSpeed = false
        }

        // 法定速度の画像のマージン領域.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (limitSpeedImageViewMargin != null) {
                if (currentTimeView?.visibility == View.VISIBLE) {
                    limitSpeedImageViewMargin?.visibility = View.VISIBLE
                } else {
                    limitSpeedImageViewMargin?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 交差点情報のレイアウトのバックグランドを変更する.
     */
    private fun setCrossingInfoBackground() {
        // The background view is looked up by id on each call and only changed while crossing info
        // is visible, with a night or day drawable.
        val mapPartsViewer = this.mapPartsViewer ?: return
        if (crossingInfoLayout?.visibility == View.VISIBLE) {
            if (mapPartsViewer.isNightMode) {
                findViewById<View>(ViewIds.navi_parts_map_crossing_info_beta_layout_background).setBackgroundResource(R.drawable.navi_parts_map_crossing_info_beta_layout_background_night)
            } else {
                findViewById<View>(ViewIds.navi_parts_map_crossing_info_beta_layout_background).setBackgroundResource(R.drawable.navi_parts_map_crossing_info_beta_layout_background)
            }
        }
    }

    override fun isShowSignboardLayout(): Boolean {
        // A missing signboard counts as not shown.
        return guidanceSignboardLayout?.visibility == View.VISIBLE
    }

    /**
     * Releases each child part that was found in init and dismisses the help balloon if one was
     * created; the fields themselves are not cleared.
     */
    override fun fin() {
        if (targetGuidePointLayout != null) {
            targetGuidePointLayout!!.fin()
        }
        if (guidanceSignboardLayout != null) {
            guidanceSignboardLayout!!.fin()
        }
        if (crossingInfoLayout != null) {
            crossingInfoLayout!!.fin()
        }
        if (routeInfoLayoutBeta != null) {
            routeInfoLayoutBeta!!.fin()
        }
        if (currentTimeView != null) {
            currentTimeView!!.fin()
        }
        if (balloon != null) {
            balloon!!.dismiss()
        }
        if (skipPassedNearbyViaSpotConfirmBalloon != null) {
            skipPassedNearbyViaSpotConfirmBalloon!!.fin()
        }
    }
}
