/*
 * Takes a Boolean and ignores it; a file-private no-op (Boolean) -> Unit.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

private object StayTimeSettingItemPreviewCheck1_4 : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = Unit
}
