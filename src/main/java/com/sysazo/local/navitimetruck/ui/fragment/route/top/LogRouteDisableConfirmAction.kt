/*
 * On confirm, it calls removeLogInfo on the fragment, logs a route-delete analytics event, then
 * closes the compose dialog if the activity and handler exist.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import com.sysazo.firebase.TruckAnalytics

internal class LogRouteDisableConfirmAction(
    private val routeFragment: RouteSearchTopFragment
) : Function0<Unit> {
    override fun invoke() {
        routeFragment.removeLogInfo()
        TruckAnalytics.RoutePlanAnalytics.instance.logRouteDelete()
        routeFragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
