/*
 * Closes the map activity's compose dialog, then starts a point search on the route result
 * fragment.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

internal class DismissAndSearchPointAction(
    private val fragment: RouteResultFragment,
    private val isViaSpot: Boolean
) : () -> Unit {
    override fun invoke() {
        // Skipped when the fragment has no map activity or handler; the search on the next line
        // still runs.
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
        fragment.searchPointAddRouteResult(isViaSpot)
    }
}
