/*
 * A shared click callback that accepts a tap and does nothing, for controls that need a handler
 * but no action.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

internal object MyRoutePlanNoopClick : () -> Unit {
    override fun invoke() = Unit
}
