/*
 * Adapts a plain callback to the navigation ended listener, calling it on each end regardless of
 * route or error code.
 */
package com.sysazo.auto.manager.map

import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.navi.external.OnNavigationEndedListener

internal class NavigationEndedCallback(private val navigationEnded: () -> Unit) : OnNavigationEndedListener {

    override fun onNavigationEnded(route: RouteSearchResult, errorCode: Int) {
        navigationEnded()
    }
}
