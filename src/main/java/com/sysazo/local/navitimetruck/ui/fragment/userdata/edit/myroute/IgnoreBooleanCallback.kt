/*
 * Boolean callback that drops its argument, for listeners that must be supplied.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

/**
 * 何もしない処理
 */
internal object IgnoreBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {}
}
