/*
 * Lists the pages that the settings items are divided into.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type

/**
 * 設定のページ種別の列挙
 */
enum class SettingPageType {
    Navigation,
    Map,
    Application,
}
