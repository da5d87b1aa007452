/*
 * Does nothing when invoked; file-private, so only this file can reference it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

private object StayTimeSettingItemPreviewAction1_12 : () -> Unit {
    override fun invoke() = Unit
}
