package com.sysazo.navi.external

import com.sysazo.libra.search.RouteSearchResult

/**
 * ナビ終了通知リスナー
 */
fun interface OnNavigationEndedListener {

    /**
     * ナビ終了通知
     */
    fun onNavigationEnded(result: RouteSearchResult, finishType: Int)
}
