/*
 * Maps the eight Android Auto setting screen buttons to their snake_case param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * Android Autoの設定画面でタップされたボタンの種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$AndroidAutoSettingType`(val param: String) {
    /**
     * The two navigation entries use the shortened prefix "navi_" in param, unlike their constant
     * names.
     */
    NAVIGATION_FINISH("navi_finish"),
    NAVIGATION_RESUME("navi_resume"),
    GK_SKIP("gk_skip"),
    MUTE("mute"),
    SEARCH_HERE("search_here"),
    SATELLITE("satellite"),
    HEADING_UP("heading_up"),
    APP_FINISH("app_finish"),
}
