/*
 * Header route search handler that calls the fragment's searchRoute, always passing true.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

/**
 * ヘッダーの「経路検索」をクリックした場合の処理.
 */
internal class HeaderSearchRouteAction(private val fragment: InterchangeSelectMapFragment) : () -> Unit {
    override fun invoke() {
        fragment.searchRoute(true)
    }
}
