/*
 * Confirms a plan change: it logs the change-plan event, runs searchRoute with false, and then
 * closes the compose dialog if the activity and handler exist.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import com.sysazo.firebase.TruckAnalytics

internal class LogRouteSearchConfirmAction(
    private val routeFragment: RouteSearchTopFragment
) : Function0<Unit> {
    override fun invoke() {
        TruckAnalytics.RoutePlanAnalytics.instance.logChangePlan()
        routeFragment.searchRoute(false)
        routeFragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
