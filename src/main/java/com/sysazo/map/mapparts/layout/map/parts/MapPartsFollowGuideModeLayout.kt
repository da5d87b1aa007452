/*
 * Shows the map screen's follow-guide mode with a guidance list panel that the user can slide in
 * or out, and saves that choice in MapSetting. The two buttons write the saved flag.
 * setScrollStatus reads the flag back when scrolling stops and restores either the panel and
 * controller space or the show button. updatePartsView reads the same flag with the screen
 * orientation to decide whether the speed-limit image appears. init must run before the other
 * overrides, because the three lateinit fields are assigned only there.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageButton
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.map.setting.MapSetting

/**
 * ガイド中の追従ガイドモード(マップ画面のガイドUIを表示)の見た目を提供するレイアウト.
 */
class MapPartsFollowGuideModeLayout(context: Context, attrs: AttributeSet) : MapPartsGuideModeLayout(context, attrs) {
    /**
     * Panel holding the guidance list; init makes it GONE, and it later appears through the show
     * button or setScrollStatus(false).
     */
    private lateinit var guideInfoViewGroup: ViewGroup
    /**
     * Made visible in init and never hidden by this class; pressing it turns the saved list
     * setting off.
     */
    private lateinit var hideGuideInfoButton: ImageButton
    /**
     * Starts GONE and becomes visible only when the list setting is off, either after a hide press
     * or when scrolling stops.
     */
    private lateinit var showGuideInfoButton: ImageButton

    /**
     * 使用しないパーツを隠す。
     */
    private fun hideUnusedParts() {
        // Also called after each super.setScrollStatus, so these parts are hidden again after the
        // base class's scroll handling runs.
        hideParts(mChangeMapModeButton)
        hideParts(mRealTimeRerouteView)
    }

    /**
     * 初期化処理
     */
    override fun init(viewer: MapPartsViewer?) {
        // Base setup runs first, so the visibility settings below are applied after it and take
        // precedence.
        super.init(viewer)
        mMenuFooterLayout.setSearchMenuVisibility(View.VISIBLE)
        mRouteInfoLayout.setGKSkipIconVisible(false)
        mRouteInfoLayout.setSearchIconVisible(true)

        // ガイド情報一覧
        guideInfoViewGroup = findViewById<View>(R.id.navi_parts_guide_guidance_group) as ViewGroup
        // Starts hidden whatever the saved setting is; a later setScrollStatus(false) shows it if
        // the setting is on and guide data exists.
        guideInfoViewGroup.visibility = View.GONE

        // ガイド情報一覧表示非表示ボタン
        hideGuideInfoButton = findViewById<View>(R.id.navi_change_guide_list_visibility_hide) as ImageButton
        hideGuideInfoButton.visibility = View.VISIBLE

        // ガイド情報一覧非表示ボタン
        hideGuideInfoButton.setOnClickListener {
            // The setting is saved and the show button revealed immediately, while the panel
            // slides out and is hidden only when its animation ends.
            val setting = MapSetting.getInstance(context)
            setting.saveMapFollowGuidanceListEnabled(false)
            showParts(showGuideInfoButton)
            startOutToTopAnimation(guideInfoViewGroup, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // Hiding here rather than before the animation keeps the panel drawn while it
                    // slides out.
                    hideParts(guideInfoViewGroup)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            hideParts(mMapPartsControllerSpace)
            val viewer = mapPartsViewer
            // Both buttons pass true; if the viewer or its state controller is null, nothing is
            // updated.
            viewer?.mapStateController?.updateFrontWide(true)
        }

        // ガイド情報一覧表示ボタン
        showGuideInfoButton = findViewById<View>(R.id.navi_change_guide_list_visibility_show) as ImageButton
        showGuideInfoButton.visibility = View.GONE
        showGuideInfoButton.setOnClickListener {
            val setting = MapSetting.getInstance(context)
            setting.saveMapFollowGuidanceListEnabled(true)
            hideParts(showGuideInfoButton)
            // The enter animation starts before showParts, so the panel becomes visible as it
            // slides in from the top.
            startEnterFromTopAnimation(guideInfoViewGroup)
            showParts(guideInfoViewGroup)
            showParts(mMapPartsControllerSpace)
            val viewer = mapPartsViewer
            viewer?.mapStateController?.updateFrontWide(true)
        }
        mGuidanceSignboardLayout.setIsFollowRoadNavi(true)

        // 使用しないパーツを隠す。
        hideUnusedParts()
    }

    override fun setScrollStatus(isScrolling: Boolean) {
        // Base scroll handling runs first, and the unused parts are hidden again after it.
        super.setScrollStatus(isScrolling)

        // 使用しないパーツを隠す。
        hideUnusedParts()

        // マップがスクロールの際と終わった際の表示
        if (isScrolling) {
            // スクロール中はガイド一覧非表示
            if (guideInfoViewGroup.visibility == View.VISIBLE) {
                // Only the panel is hidden while scrolling; the show button and controller space
                // keep their current state.
                hideParts(guideInfoViewGroup)
            }
        } else {
            // ガイド一覧が見える設定か否かで変わる
            val setting = MapSetting.getInstance(context)
            // For example, with the setting on and hasGuideData false, the controller space is
            // shown but the panel and show button stay as they are.
            val settingEnabled = setting.isMapFollowGuidanceListEnabled
            if (settingEnabled) {
                showParts(mMapPartsControllerSpace)
                if (hasGuideData) {
                    if (guideInfoViewGroup.visibility != View.VISIBLE) {
                        startEnterFromTopAnimation(guideInfoViewGroup)
                        showParts(guideInfoViewGroup)
                    }
                }
                if (hasGuideData) {
                    if (showGuideInfoButton.visibility == View.VISIBLE) {
                        hideParts(showGuideInfoButton)
                    }
                }
            } else {
                hideParts(mMapPartsControllerSpace)
                if (showGuideInfoButton.visibility != View.VISIBLE) {
                    // Animated only when the button is not already visible, so repeated
                    // scroll-stop events do not replay the animation.
                    startEnterFromTopAnimation(showGuideInfoButton)
                    showParts(showGuideInfoButton)
                }
                if (guideInfoViewGroup.visibility == View.VISIBLE) {
                    hideParts(guideInfoViewGroup)
                }
            }
        }
    }

    /**
     * 走行情報を更新する。
     */
    override fun updatePartsView(info: LibraGuidanceInfo?) {
        // ガイド一覧表示設定が有効で且つ、縦向きの場合、制限速度非表示
        val setting = MapSetting.getInstance(context)
        // In portrait with the list on, the image is always hidden; otherwise it is shown only
        // when a viewer exists, wants the image, and isExistLimitSpeed(info) is true.
        val settingEnabled = setting.isMapFollowGuidanceListEnabled
        if (settingEnabled && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLimitSpeedImageView.visibility = View.GONE
            // mIsExistLimitSpeed always matches the image's visibility on every path through this
            // method.
            mIsExistLimitSpeed = false
        } else {
            val viewer = mapPartsViewer
            if (viewer != null && viewer.needsShowLimitSpeedImage) {
                val exist = mLimitSpeedImageView.isExistLimitSpeed(info)
                if (exist) {
                    mLimitSpeedImageView.visibility = View.VISIBLE
                    mIsExistLimitSpeed = true

                    // 横向きの場合、ガイド一覧と重ならないよう右マージンを調整する
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        val lp = mLimitSpeedImageView.layoutParams as ViewGroup.MarginLayoutParams
                        // The setting is read again here; the right margin becomes the main parts
                        // layout width when the list is on, and 0 otherwise.
                        if (MapSetting.getInstance(context).isMapFollowGuidanceListEnabled) {
                            lp.setMargins(lp.leftMargin, lp.topMargin, resources.getDimensionPixelSize(R.dimen.navi_parts_map_main_parts_layout_width), lp.bottomMargin)
                        } else {
                            lp.setMargins(lp.leftMargin, lp.topMargin, 0, lp.bottomMargin)
                        }
                        mLimitSpeedImageView.layoutParams = lp
                    } else {
                        // This portrait path is reached only when the list setting is off; the
                        // spacer is shown only while the current time view is visible.
                        if (mLimitSpeedImageViewMargin != null) {
                            if (mCurrentTimeView.visibility == View.VISIBLE) {
                                mLimitSpeedImageViewMargin.visibility = View.VISIBLE
                            } else {
                                mLimitSpeedImageViewMargin.visibility = View.GONE
                            }
                        }
                    }
                    // Returning here skips the fallback below that hides the image.
                    return
                }
            }
            // Reached when the viewer is null, the image is not needed, or info has no speed
            // limit.
            mLimitSpeedImageView.visibility = View.GONE
            mIsExistLimitSpeed = false
        }
    }
}
