/*
 * Closes the map activity's compose dialog on dismiss, and does nothing when the activity or its
 * dialog handler is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

internal class LogRouteDisableDismissAction(
    private val routeFragment: RouteSearchTopFragment
) : Function0<Unit> {
    override fun invoke() {
        routeFragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
