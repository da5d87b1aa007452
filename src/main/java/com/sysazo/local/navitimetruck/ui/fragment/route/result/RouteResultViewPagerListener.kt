/*
 * Declares one callback for when the result pager finishes laying out.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

/**
 * RouteResultViewPagerのレイアウト完了時のリスナー
 */
interface RouteResultViewPagerListener {
    fun onFinishViewPagerLayout()
}
