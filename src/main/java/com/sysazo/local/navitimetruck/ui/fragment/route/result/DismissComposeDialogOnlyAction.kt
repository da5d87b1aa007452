/*
 * Does the same dismissal as DismissComposeDialogAction: closes the compose dialog through the map
 * activity's handler when both exist.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

internal class DismissComposeDialogOnlyAction(
    private val fragment: RouteResultFragment
) : () -> Unit {
    override fun invoke() {
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
