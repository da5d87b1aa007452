/*
 * Click handler for the break-spot loading layout; invoking it has no effect.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

internal object BreakSpotLoadingLayoutClickAction : () -> Unit {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
