/*
 * Enumerates the kinds of view a single setting item can be drawn as.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type

/**
 * 設定項目のView種別
 *
 */
enum class SettingItemUIType {
    Check,
    Text,
    Edit,
    Submit,
    None,
}
