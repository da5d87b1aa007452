/*
 * Lists the kinds of tutorial balloon, each bound to the string resource the balloon shows.
 * TutorialBalloon stores the shown flag under the constant's name. Renaming a constant therefore
 * makes its balloon appear again, while reordering or adding constants leaves existing flags as
 * they are.
 */
package com.sysazo.balloon

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

/**
 * チュートリアルバルーンの種類. A balloon of each kind is shown once; the name keys its stored flag, [text] is what
 * it says (the callers hand only the shape).
 */
enum class Shape(@StringRes val text: Int) {
    /**
     * The text id is resolved with getString only when a balloon is displayed, so a wrong resource
     * fails at display time rather than here.
     */
    COMMUNITY_SPOT_LIKE(R.string.tutorial_balloon_community_spot_like),
    DESTINATION_SEARCH_MENU_SHOW_MAP(R.string.tutorial_balloon_destination_search_menu_show_map),
    FREEWORD_SEARCH(R.string.tutorial_balloon_freeword_search),
    NAVI_BETA_MODE_SETTING(R.string.tutorial_balloon_navi_beta_mode_setting),
    NAVI_CURRENT_TIME(R.string.tutorial_balloon_navi_current_time),
    NEXT_NEXT_GUIDANCE_DISTANCE_SETTING(R.string.tutorial_balloon_next_next_guidance_distance_setting),
    ROUTE_PLAN_3POINT_READER(R.string.tutorial_balloon_route_plan_3point_reader),
    ROUTE_PLAN_REGISTER_MY_ROUTE_PLAN(R.string.tutorial_balloon_route_plan_register_my_route_plan),
    ROUTE_PLAN_SUB_FOOTER_BUTTON(R.string.tutorial_balloon_route_plan_sub_footer_button),
    ROUTE_PLAN_SWAP_HANDLE(R.string.tutorial_balloon_route_plan_swap_handle),
    ROUTE_PRIORITY(R.string.tutorial_balloon_route_priority),
    ROUTE_RESULT_DETAIL_STREET_VIEW(R.string.tutorial_balloon_route_result_detail_street_view),
    ROUTE_RESULT_DETAIL_STREET_VIEW_CLICK_HERE(R.string.tutorial_balloon_route_result_detail_street_view_click_here),
    ROUTE_SEARCH(R.string.tutorial_balloon_route_search),
    SEARCH_DESTINATION(R.string.tutorial_balloon_search_destination),
    SETTING_HERE(R.string.tutorial_balloon_setting_here),
    SETTING_ON_MAP(R.string.tutorial_balloon_setting_on_map),
    SHARE_LOG_SHARE(R.string.tutorial_balloon_share_log_share),
    SKIP_PASSED_NEARBY_VIA_SETTING(R.string.tutorial_balloon_skip_passed_nearby_via_setting),
    TOP_DRAWER(R.string.tutorial_balloon_top_drawer),
    TOP_ROUTE_PLAN(R.string.tutorial_balloon_top_route_plan),
    TRUCK_LOG_MANAGE(R.string.tutorial_balloon_truck_log_manage);
}
