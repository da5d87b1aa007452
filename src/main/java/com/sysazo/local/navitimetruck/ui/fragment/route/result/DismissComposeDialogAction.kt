/*
 * Dismisses the compose dialog through the fragment's map activity, and does nothing when the
 * activity or its handler is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

internal class DismissComposeDialogAction(
    private val fragment: RouteResultFragment
) : () -> Unit {
    override fun invoke() {
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
