/*
 * A shared do-nothing callback, usable wherever a no-argument action is required.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view


private object DetailsPreviewEmptyAction : () -> Unit {
    override fun invoke() {}
}
