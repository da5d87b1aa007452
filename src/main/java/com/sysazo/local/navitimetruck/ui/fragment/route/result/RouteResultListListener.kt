/*
 * Callback that receives the index of the route result the user selected.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

interface RouteResultListListener {
    fun onSelectRouteSearchResult(index: Int)
}
