/*
 * Enumerates the sections that group setting items, each carrying the string resource ID used as
 * that section's title. Several sections share the same prefix as a page name, but this enum holds
 * no link from a section to a page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

/**
 * セクション分類種別の列挙
 *
 * @property labelRes セクションタイトルの文字列リソースID
 */
enum class SettingSectionType(@StringRes val labelRes: Int) {
    /**
     * Each entry passes its title resource to the labelRes constructor parameter, so adding a
     * section means adding its string resource too.
     */
    Test(R.string.setting_navi_test_title),
    Route(R.string.setting_navi_route_condition_title),
    Navigation(R.string.setting_navi_navition_title),
    Guidance(R.string.setting_navi_audio_assist_title),
    DeveloperOption(R.string.setting_navi_developer_option),
    Display(R.string.setting_map_display_title),
    MapDeveloperOption(R.string.setting_map_developer_option),
    PowerSave(R.string.setting_app_power_save_title),
    Notification(R.string.setting_app_notification_title),
    DataDelete(R.string.setting_app_data_delete_title),
    LocationInfo(R.string.setting_app_location_info_title),
    PostLogging(R.string.setting_post_logging_title),
    MySpot(R.string.setting_app_my_spot_plus_title),
    AppDeveloperOption(R.string.setting_app_developer_option),
}
