/*
 * Closes the map activity's compose dialog, and does nothing if the activity or its dialog handler
 * is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

internal class LogRouteDisableCloseAction(
    private val routeFragment: RouteSearchTopFragment
) : Function0<Unit> {
    override fun invoke() {
        routeFragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
