/*
 * Suspends while collecting the break-spot view model's action flow, handing each action to
 * doAction in arrival order.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

internal suspend fun RouteResultFragment.collectBreakSpotActions() {
    breakSpotViewModel.action.collect { action ->
        doAction(action)
    }
}
