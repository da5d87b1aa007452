/*
 * Shows the map screen's follow-map mode, where no guide UI is displayed. It turns on the search
 * entries and the follow-road signboard. The target guide point and realtime reroute views are
 * hidden at init and again after every scroll status change.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sysazo.map.mapparts.MapPartsViewer

/**
 * ガイド中の追従マップモード(マップ画面のガイドUIを表示しない)の見た目を提供するレイアウト.
 */
class MapPartsFollowMapModeLayout(context: Context, attrs: AttributeSet) : MapPartsMapModeLayout(context, attrs) {
    /**
     * 使用しないパーツを隠す。
     */
    private fun hideUnusedParts() {
        hideParts(mTargetGuidePointLayout)
        hideParts(mRealTimeRerouteView)
    }

    /**
     * 初期化処理
     */
    override fun init(viewer: MapPartsViewer?) {
        super.init(viewer)
        mMenuFooterLayout.setSearchMenuVisibility(View.VISIBLE)
        mRouteInfoLayout.setGKSkipIconVisible(false)
        mRouteInfoLayout.setSearchIconVisible(true)
        mGuidanceSignboardLayout.setIsFollowRoadNavi(true)

        // 使用しないパーツを隠す。
        hideUnusedParts()
    }

    override fun setScrollStatus(isScrolling: Boolean) {
        // Delegates to the base class's two-argument overload with false, then hides the unused
        // parts again after it.
        super.setScrollStatus(isScrolling, false)

        // 使用しないパーツを隠す
        hideUnusedParts()
    }
}
