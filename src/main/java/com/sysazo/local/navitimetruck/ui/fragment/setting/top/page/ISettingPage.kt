/*
 * Contract for a settings page that can scroll to an item and be paused.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page

import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems

interface ISettingPage {
    fun scrollTo(items: SettingItems, animated: Boolean = false)
    fun onPause()
}
