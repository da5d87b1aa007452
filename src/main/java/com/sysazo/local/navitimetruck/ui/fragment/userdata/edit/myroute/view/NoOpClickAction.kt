/*
 * Click action that does nothing, for places that require a handler.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

internal object NoOpClickAction : () -> Unit {
    override fun invoke() = Unit
}
