/*
 * A singleton no-argument callback; invoking it has no effect.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view


private object DetailsViewEmptyAction : () -> Unit {
    override fun invoke() {}
}
