/*
 * Defines every row of the settings screens as one enum constant, each carrying the page it
 * belongs to, its section, the kind of control it shows and the string resources it displays. The
 * companion's valuesByPage turns a page type into the list of rows for that page. It starts from
 * the constants in declaration order, keeps those whose pageType matches, and then removes
 * developer-option sections and rows hidden by feature or membership checks. The order of the
 * constants in this file is therefore the order of rows in the returned list. The one shared
 * mutable state is the isVisible property on each constant and a flag in the companion.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type

import android.content.Context

import com.sysazo.local.navitimetruck.R
import com.sysazo.util.AppUtils
import com.sysazo.util.MemberUtils

/**
 * Each constant bundles the display data for one settings row, and pageType and sectionType are
 * the only fields valuesByPage filters on. addedTitleRes, descriptionRes and selectTextRes default
 * to 0, and a few entries also pass 0 as titleRes (GuidanceVolume, LocationInfoTemporal,
 * PostLogging). Android never assigns 0 as a resource ID, so code that resolves these fields has
 * to treat 0 as "no string" and not pass it to getString. isVisible is a var on an enum constant,
 * so one instance is shared process-wide: a change made by any screen is seen by every later
 * reader until the process ends. valuesByPage does not read isVisible.
 */
enum class SettingItems(
    val pageType: SettingPageType,
    val sectionType: SettingSectionType,
    val settingType: SettingItemUIType,
    val titleRes: Int,
    val addedTitleRes: Int = 0,
    val descriptionRes: Int = 0,
    val selectTextRes: Int = 0,
    val isNeedDivider: Boolean,
    val isClickable: Boolean,
    var isVisible: Boolean = true
) {
    /**
     * 経路条件の設定
     */
    /** 渋滞を考慮する */
    CongestionConsideration(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.Check,
        R.string.setting_navi_route_condition_congestion_consideration_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** スマートICを利用する */
    UseSmartIC(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.Check,
        R.string.setting_navi_route_condition_use_smart_ic_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ETC割引を利用する */
    UseEtc(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.Check,
        R.string.setting_navi_route_condition_use_etc_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** フェリーを利用する */
    UseFerry(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.Check,
        R.string.setting_navi_route_condition_use_ferry_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ゾーン30の使用 */
    Zone30(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.None,
        R.string.setting_navi_route_condition_zone30_title,
        descriptionRes = R.string.setting_navi_route_condition_zone30_none_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 最高速度の設定 */
    MaxSpeed(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.None,
        R.string.setting_navi_route_condition_max_speed_title,
        descriptionRes = R.string.setting_navi_route_condition_max_speed_message,
        isNeedDivider = false,
        isClickable = false
    ),

    /** 一般道の最高速度 */
    MaxSpeedOrdinal(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.Text,
        R.string.setting_navi_route_condition_max_speed_ordinary_road_text,
        addedTitleRes = R.string.setting_navi_route_condition_max_speed_ordinary_road_speed_range,
        isNeedDivider = false,
        isClickable = true
    ),

    /** 高速道の最高速度 */
    MaxSpeedHighway(
        SettingPageType.Navigation,
        SettingSectionType.Route,
        SettingItemUIType.Text,
        R.string.setting_navi_route_condition_max_speed_express_road_text,
        addedTitleRes = R.string.setting_navi_route_condition_max_speed_express_road_speed_range,
        isNeedDivider = false,
        isClickable = true
    ),

    /**
     * 一般設定：ナビ設定
     */
    /** バックグラウンド案内 */
    BackgroundNavigation(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_background_title,
        descriptionRes = R.string.setting_navi_navi_background_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** バックグラウンドオンオフタイマー */
    BackgroundNavigationOffTimer(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.None,
        R.string.setting_navi_navi_background_timer_title,
        descriptionRes = R.string.setting_navi_navi_background_timer_choices_default,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 自動再経路探索 */
    AutoReroute(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_auto_reroute_title,
        descriptionRes = R.string.setting_navi_navi_auto_reroute_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** リアルタイム再経路探索 */
    RealTimeReroute(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.None,
        R.string.setting_navi_navi_realtime_reroute_title,
        descriptionRes = R.string.setting_navi_navi_realtime_reroute_sub_text,
        selectTextRes = R.string.setting_navi_navi_realtime_reroute_mode_list_text_manual,
        isNeedDivider = true,
        isClickable = true
    ),

    /** リアルタイム再経路探索 到着時間 */
    RealTimeRerouteTime(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.None,
        R.string.setting_navi_navi_realtime_reroute_time_title,
        descriptionRes = R.string.setting_navi_navi_realtime_reroute_time_sub_text,
        selectTextRes = R.string.setting_navi_navi_realtime_reroute_time_select_list_over_10min_early,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 次の交差点案内を自動で拡大 */
    IntersectionAutomaticExpansion(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_intersection_automatic_expansion_title,
        descriptionRes = R.string.setting_navi_navi_intersection_automatic_expansion_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 高速道路入口案内 */
    EnterHighway(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_enter_highway_title,
        descriptionRes = R.string.setting_navi_navi_enter_highway_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** スカイビューの使用 */
    SkyView(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.None,
        R.string.setting_navi_navi_sky_view_title,
        descriptionRes = R.string.setting_navi_navi_sky_view_sub_text,
        selectTextRes = R.string.setting_navi_navi_sky_view_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 停止アイコンの表示 */
    StopIcon(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_stop_icon_title,
        descriptionRes = R.string.setting_navi_navi_stop_icon_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 最高速度オーバー時のアイコン表示 */
    LimitSpeed(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_limit_speed_title,
        descriptionRes = R.string.setting_navi_navi_limit_speed_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 目的地方向線の表示 */
    DestinationDirectionLine(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_destination_direction_line_title,
        descriptionRes = R.string.setting_navi_navi_destination_direction_line_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 道なり経路案内の表示 */
    FollowRoadNavigation(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_follow_road_navigation_title,
        descriptionRes = R.string.setting_navi_navi_follow_road_navigation_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 正式な道路名称を使用 */
    OfficialStreetName(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_official_street_name_title,
        descriptionRes = R.string.setting_navi_navi_official_street_name_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 次の次の交差点までの距離表示 */
    NextNextDistance(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.Check,
        R.string.setting_navi_navi_next_next_distance_title,
        descriptionRes = R.string.setting_navi_navi_next_next_distance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 通過済みの経由地周辺はスキップ */
    SkipPassedNearbyVia(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.None,
        R.string.setting_navi_navi_skip_passed_nearby_via_title,
        descriptionRes = R.string.setting_navi_navi_skip_passed_nearby_via_sub_title,
        selectTextRes = R.string.setting_navi_navi_skip_passed_nearby_via_on_manual,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 到着時間表示 */
    ArrivalTimeDisplay(
        SettingPageType.Navigation,
        SettingSectionType.Navigation,
        SettingItemUIType.None,
        R.string.setting_navi_route_condition_arrival_time_title,
        addedTitleRes = 0,
        selectTextRes = R.string.setting_navi_route_condition_arrival_time_standard_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** オービスの音声案内 */
    Orbis(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_orbis_title,
        descriptionRes = R.string.setting_navi_audio_assist_orbis_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 高速合流案内音声案内 */
    MergingGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_merging_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_merging_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** VICS旅行時間情報案内 */
    VicsGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_vics_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_vics_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 幅員案内 */
    NarrowAttention(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_narrow_attention_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_narrow_attention_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 道路高さ注意案内 */
    HeightAttention(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_height_attention_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_height_attention_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 雨注意案内 */
    WeatherGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_weather_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_weather_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 防災速報案内 */
    DisasterAlertGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_disaster_alert_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_disaster_alert_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 事故多発地点案内 */
    AccidentPointGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_accident_point_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_accident_point_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 推奨車線案内 */
    RecommendLaneGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_recommend_lane_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_recommend_lane_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** サグ注意案内 */
    SagAttentionGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_sag_attention_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_sag_attention_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ゾーン30案内 */
    Zone30Guidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_zone30_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_zone30_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 踏切案内 */
    RailwayCrossingGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_railway_crossing_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_railway_crossing_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 休憩案内 */
    SuggestRestGuidance(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_suggest_rest_guidance_title,
        descriptionRes = R.string.setting_navi_audio_assist_suggest_rest_guidance_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 案内時BGMをミュート */
    MusicMute(
        SettingPageType.Navigation,
        SettingSectionType.Guidance,
        SettingItemUIType.Check,
        R.string.setting_navi_audio_assist_music_mute_title,
        descriptionRes = R.string.setting_navi_audio_assist_music_mute_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ナビモードでデモ起動 */
    Demo(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_navi_developer_option_demo_title,
        descriptionRes = R.string.setting_navi_developer_option_demo_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 下道速度 */
    DemoOrdinarySpeed(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_navi_developer_option_demo_ordinary_speed_title,
        descriptionRes = R.string.setting_navi_developer_option_demo_ordinary_speed_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 高速速度 */
    DemoExpressSpeed(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_navi_developer_option_demo_express_speed_title,
        descriptionRes = R.string.setting_navi_developer_option_demo_express_speed_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** バックグラウンドタイマー */
    BackgroundTimer(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_navi_developer_option_background_timer_title,
        descriptionRes = R.string.setting_navi_developer_option_background_timer_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** コンポーネントログ出力 */
    ComponentLogOutput(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_navi_developer_option_component_log_output_title,
        descriptionRes = R.string.setting_navi_developer_option_component_log_output_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ルートチェックサイクル */
    RouteCheckCycle(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_navi_developer_option_route_check_cycle_title,
        descriptionRes = R.string.setting_navi_developer_option_route_check_cycle_sub_title,
        isNeedDivider = true,
        isClickable = false
    ),

    /** 強制オフルート */
    ForceOffRoute(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_navi_developer_option_force_off_route_title,
        descriptionRes = R.string.setting_navi_developer_option_force_off_route_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ナビログ送信サイクル */
    NaviLogSendCycle(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_navi_developer_option_log_send_title,
        descriptionRes = R.string.setting_navi_developer_option_log_send_sub_title,
        isNeedDivider = true,
        isClickable = false
    ),

    /** 休憩時間オーバー案内距離 */
    SuggestRest(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_navi_developer_option_suggest_rest_title,
        descriptionRes = R.string.setting_navi_developer_option_suggest_rest_sub_title,
        isNeedDivider = true,
        isClickable = false
    ),

    /** 任意のテキストでの疑似アナウンス */
    PlayAnyText(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Submit,
        R.string.setting_navi_developer_option_play_any_text_title,
        descriptionRes = R.string.setting_navi_developer_option_play_any_text_sub_title,
        isNeedDivider = true,
        isClickable = false
    ),

    /** 測位デバッグ */
    PositioningDebug(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_navi_developer_option_positioning_debug_title,
        descriptionRes = R.string.setting_navi_developer_option_positioning_debug_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 測位停止 */
    PositioningStop(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.None,
        R.string.setting_navi_developer_option_positioning_stop_title,
        descriptionRes = R.string.setting_navi_developer_option_positioning_stop_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 測位再開 */
    PositioningStart(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.None,
        R.string.setting_navi_developer_option_positioning_start_title,
        descriptionRes = R.string.setting_navi_developer_option_positioning_start_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 休憩関連アラートの緩和処理 */
    BreakCheckMitigation(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_navi_developer_option_break_check_mitigation_title,
        descriptionRes = R.string.setting_navi_developer_option_break_check_mitigation_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 誘導終了意見ヒアリングダイアログ表示 */
    BetaNaviTestInduceOpinionDialogShow(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.None,
        R.string.setting_navi_developer_option_beta_navi_test_induce_opinion_dialog_show_title,
        descriptionRes = R.string.setting_navi_developer_option_beta_navi_test_induce_opinion_dialog_show_discription,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 新規探索強制発動 */
    ForceFoundNewRoute(
        SettingPageType.Navigation,
        SettingSectionType.DeveloperOption,
        SettingItemUIType.None,
        R.string.setting_navi_developer_option_force_found_new_route_title,
        descriptionRes = R.string.setting_navi_developer_option_force_found_new_route_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /**
     * 地図設定：表示設定
     */
    MyLocationIcon(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.None,
        R.string.setting_map_display_my_location_icon_title,
        descriptionRes = R.string.setting_map_display_my_location_icon_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /**
     * This is a Map-page Display row with no control of its own (UI type None), and it is
     * clickable. Its descriptionRes points at a string whose name ends in "_auto", so that string
     * is the text the row shows under its title unless the code that renders the row replaces it.
     * Its section is Display, not MapDeveloperOption, so valuesByPage(context, Map) always returns
     * it. In the returned list it comes second, right after MyLocationIcon, because the list keeps
     * declaration order.
     */
    SwitchMapColor(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.None,
        R.string.setting_map_display_switch_map_color_title,
        descriptionRes = R.string.setting_map_display_switch_map_color_auto,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 地図文字サイズ変更 */
    MapFontSize(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.None,
        R.string.setting_map_display_map_font_size_title,
        descriptionRes = R.string.setting_map_display_map_font_size_default,
        isNeedDivider = true,
        isClickable = true
    ),

    /** スポットアイコンの表示 */
    SpotIcon(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.None,
        R.string.setting_map_display_spot_icon_title,
        descriptionRes = R.string.setting_map_display_spot_icon_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** スウェプトの表示切替 */
    SwitchSwept(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.Check,
        R.string.setting_map_display_switch_swept_title,
        descriptionRes = R.string.setting_map_display_switch_swept_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** スウェプトデータの削除 */
    DeleteSwept(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.None,
        R.string.setting_map_delete_swept_title,
        descriptionRes = R.string.setting_map_delete_swept_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ヘディングアップ */
    HeadingUp(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.Check,
        R.string.setting_map_display_hedding_up_title,
        descriptionRes = R.string.setting_map_display_hedding_up_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ノースアップ時の前方ワイド表示 */
    NorthUpFrontWide(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.Check,
        R.string.setting_map_display_north_up_front_wide_title,
        descriptionRes = R.string.setting_map_display_north_up_front_wide_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ランドマーク表示の切り替え */
    SwitchLandmark(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.Check,
        R.string.setting_map_display_switch_landmark_title,
        descriptionRes = R.string.setting_map_display_switch_landmark_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 現在時刻の表示 */
    CurrentTime(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.Check,
        R.string.setting_map_display_current_time_title,
        descriptionRes = R.string.setting_map_display_current_time_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ストリートビューの角度 */
    StreetViewAngle(
        SettingPageType.Map,
        SettingSectionType.Display,
        SettingItemUIType.None,
        R.string.setting_map_display_street_view_angle_title,
        descriptionRes = R.string.street_view_select_manual_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /**
     * 地図設定：地図開発者オプション
     */
    /** 地図ズーム表示 */
    ZoomDisplay(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_map_display_zoom_display_title,
        descriptionRes = R.string.setting_map_display_zoom_display_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** カスタムパレット */
    CustomPalette(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.None,
        R.string.setting_map_custom_palette_title,
        descriptionRes = R.string.setting_map_custom_palette_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** VICS交通規制情報の強制表示 */
    VicsRegulationForce(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_map_vics_regulation_force_title,
        descriptionRes = R.string.setting_map_vics_regulation_force_sub_title,
        isNeedDivider = false,
        isClickable = true
    ),

    /** vics_表示区間 */
    VicsRegulation(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_原因コード */
    VicsRegulationCause(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_cause_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_ストリートID */
    VicsRegulationStreet(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_street_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_方向 */
    VicsRegulationDirection(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_map_vics_regulation_direction_title,
        isNeedDivider = false,
        isClickable = true
    ),

    /** vics_緯度(From) */
    VicsRegulationFrom(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_from_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_経度(To) */
    VicsRegulationTo(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_to_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_T */
    VicsRegulationLength(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_length_title,
        descriptionRes = R.string.setting_map_vics_regulation_length_sub_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_U_始端/終端の決定方法 */
    VicsRegulationStart(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_start_title,
        descriptionRes = R.string.setting_map_vics_regulation_start_sub_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_V */
    VicsRegulationEnd(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_regulation_end_title,
        descriptionRes = R.string.setting_map_vics_regulation_end_sub_title,
        isNeedDivider = true,
        isClickable = false
    ),

    /** VICS渋滞情報の強制表示 */
    VicsCongestionForce(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_map_vics_congestion_force_title,
        descriptionRes = R.string.setting_map_vics_congestion_force_sub_title,
        isNeedDivider = false,
        isClickable = true
    ),

    /** vics_道路区間種別 */
    VicsCongestionRoadType(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_map_vics_congestion_road_type,
        isNeedDivider = false,
        isClickable = true
    ),

    /** vics_渋滞度 */
    VicsCongestionJamType(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_map_vics_congestion_jam_type,
        isNeedDivider = false,
        isClickable = true
    ),

    /** vics_緯度 */
    VicsCongestionFrom(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_congestion_from_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_経度 */
    VicsCongestionTo(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_congestion_to_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_長さ */
    VicsCongestionLength(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_congestion_length_title,
        descriptionRes = R.string.setting_map_vics_congestion_length_sub_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_旅行時間 */
    VicsCongestionTime(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_congestion_time_title,
        descriptionRes = R.string.setting_map_vics_congestion_time_sub_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /** vics_ストリートID */
    VicsCongestionStreet(
        SettingPageType.Map,
        SettingSectionType.MapDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_map_vics_congestion_street_title,
        isNeedDivider = false,
        isClickable = false
    ),

    /**
     * その他設定
     */
    /** 音量設定 */
    GuidanceVolume(
        SettingPageType.Application,
        SettingSectionType.PowerSave,
        SettingItemUIType.None,
        0,
        isNeedDivider = true,
        isClickable = false
    ),

    /** バックライト省電力 */
    PowerSaveBackLight(
        SettingPageType.Application,
        SettingSectionType.PowerSave,
        SettingItemUIType.Check,
        R.string.setting_app_power_save_backlight_title,
        descriptionRes = R.string.setting_app_power_save_backlight_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 省エネルギー仕様 */
    EnergySaving(
        SettingPageType.Application,
        SettingSectionType.PowerSave,
        SettingItemUIType.Check,
        R.string.setting_app_power_save_enegy_saving_title,
        descriptionRes = R.string.setting_app_power_save_enegy_saving_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ニュースの通知 */
    NotificationNews(
        SettingPageType.Application,
        SettingSectionType.Notification,
        SettingItemUIType.Check,
        R.string.setting_app_notification_news_title,
        descriptionRes = R.string.setting_app_notification_news_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 走行距離の通知 */
    NotificationMileage(
        SettingPageType.Application,
        SettingSectionType.Notification,
        SettingItemUIType.Check,
        R.string.setting_app_notification_mileage_title,
        descriptionRes = R.string.setting_app_notification_mileage_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 現在地共有通知 */
    NotificationShareLocation(
        SettingPageType.Application,
        SettingSectionType.Notification,
        SettingItemUIType.Check,
        R.string.setting_app_notification_share_location_title,
        descriptionRes = R.string.setting_app_notification_share_location_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** フレンドリクエスト通知 */
    NotificationFriendRequest(
        SettingPageType.Application,
        SettingSectionType.Notification,
        SettingItemUIType.Check,
        R.string.setting_app_notification_friend_request_title,
        descriptionRes = R.string.setting_app_notification_friend_request_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** スポット履歴の削除 */
    DeleteSpotHistory(
        SettingPageType.Application,
        SettingSectionType.DataDelete,
        SettingItemUIType.None,
        R.string.setting_app_data_delete_spot_history,
        descriptionRes = R.string.setting_app_data_delete_spot_history_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 出発地・経由地・目的地の履歴の削除 */
    DeleteRoadHistory(
        SettingPageType.Application,
        SettingSectionType.DataDelete,
        SettingItemUIType.None,
        R.string.setting_app_data_delete_road_history,
        descriptionRes = R.string.setting_app_data_delete_road_history_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** フリーワード履歴の削除 */
    DeleteFreeWord(
        SettingPageType.Application,
        SettingSectionType.DataDelete,
        SettingItemUIType.None,
        R.string.setting_app_data_delete_free_word,
        descriptionRes = R.string.setting_app_data_delete_free_word_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** カメラ履歴の削除 */
    DeleteLiveCamera(
        SettingPageType.Application,
        SettingSectionType.DataDelete,
        SettingItemUIType.None,
        R.string.setting_app_data_delete_livecamera,
        descriptionRes = R.string.setting_app_data_delete_livecamera_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** オフラインデータの削除 */
    OfflineDataDelete(
        SettingPageType.Application,
        SettingSectionType.DataDelete,
        SettingItemUIType.None,
        R.string.setting_app_data_delete_offline,
        descriptionRes = R.string.setting_app_data_delete_offline_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 現在地情報の確認 */
    LocationInfoTemporal(
        SettingPageType.Application,
        SettingSectionType.LocationInfo,
        SettingItemUIType.Check,
        0,
        descriptionRes = R.string.setting_app_location_info_temporal_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ログ設定 */
    PostLogging(
        SettingPageType.Application,
        SettingSectionType.PostLogging,
        SettingItemUIType.Check,
        0,
        descriptionRes = R.string.setting_post_logging_sub_text,
        isNeedDivider = true,
        isClickable = true
    ),

    /** マイスポット保存先 */
    MySpotSaveLocation(
        SettingPageType.Application,
        SettingSectionType.MySpot,
        SettingItemUIType.None,
        R.string.setting_app_my_spot_save_location,
        selectTextRes = R.string.setting_app_my_spot_save_to_premium_plus,
        isNeedDivider = true,
        isClickable = true
    ),

    /** アプリ設定：開発者オプション */
    Tutorial(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_tutorial,
        descriptionRes = R.string.setting_app_developer_option_tutorial_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 無条件で車両を削除 */
    DeleteVehicleUnconditional(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_delete_vehicle_unconditional,
        descriptionRes = R.string.setting_app_developer_option_delete_vehicle_unconditional_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** レビュー促進ダイアログ */
    ReviewPromotion(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_review_promotion,
        descriptionRes = R.string.setting_app_developer_option_review_promotion_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** ルート計算結果のアラート情報ビュー */
    RouteResultAlertInfoView(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_route_result_alert_info_view,
        descriptionRes = R.string.setting_app_developer_option_route_result_alert_info_view_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 通信品質ログ 有効化*/
    AreaQualityLogTest(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.None,
        R.string.setting_app_developer_option_area_quality_log_output,
        descriptionRes = R.string.setting_app_developer_option_area_quality_log_output_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 走行総距離push */
    MileagePush(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_mileage_push_test_title,
        descriptionRes = R.string.setting_app_developer_option_mileage_push_test_description,
        isNeedDivider = false,
        isClickable = true
    ),
    /**
     * This is a Text-type row with only a title: it has no description, select text or added
     * title, so all three stay at their default of 0. It is clickable and sets isNeedDivider to
     * false. In the three mileage-push rows, MileagePush and MileagePushTime set isNeedDivider to
     * false and MileagePushDistance sets it to true, the same pattern the VICS regulation rows
     * use, where only the last row turns it on. Because its section is AppDeveloperOption,
     * valuesByPage filters it out of the Application page every time.
     */
    MileagePushTime(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_app_developer_option_mileage_push_time_title,
        isNeedDivider = false,
        isClickable = true
    ),
    /**
     * This is an Edit-type row with only a title. It is not clickable, like most Edit rows here
     * (RouteCheckCycle, NaviLogSendCycle and the VICS fields). The exceptions are
     * DemoOrdinarySpeed, DemoExpressSpeed and GpsSeqCustom, which are Edit rows marked clickable.
     * So isClickable cannot be derived from settingType and has to be set row by row. It is the
     * last row of the mileage-push group and the only one in that group with isNeedDivider set to
     * true. Being in AppDeveloperOption, it never appears in the list valuesByPage returns.
     */
    MileagePushDistance(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_app_developer_option_mileage_push_distance_title,
        isNeedDivider = true,
        isClickable = false
    ),
    /**
     * This is a Check-type developer row with both a title and a description, and with a divider
     * and click handling enabled. It has no KDoc line of its own, unlike most entries, so its
     * title and description resources are its only description in this file. Its section is
     * AppDeveloperOption, and the first filterNot in the Application branch removes every row of
     * that section. Putting it right after MileagePushDistance only affects declaration order
     * among developer rows, which valuesByPage never returns.
     */
    MileageToast(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_mileage_toast_title,
        descriptionRes = R.string.setting_app_developer_option_mileage_toast_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 広告imp確認用 Toast表示 有効化 */
    AdImpLogCheckToast(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_ad_imp_log_check_toast_title,
        descriptionRes = R.string.setting_app_developer_option_ad_imp_log_check_toast_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 道リン広告 通信制限　有効化 */
    RoadLinkedAdConnectionRestriction(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_road_linked_ad_connection_restriction_title,
        descriptionRes = R.string.setting_app_developer_option_road_linked_ad_connection_restriction_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 道リン広告 キャッシュ確認用 Toast表示 */
    RoadLinkedAdCacheCheck(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.None,
        R.string.setting_app_developer_option_road_linked_ad_cache_check_title,
        descriptionRes = R.string.setting_app_developer_option_road_linked_ad_cache_check_description,
        isNeedDivider = true,
        isClickable = true
    ),

    /** GPSラインシーケンス 利用時のシミュレーションする 上限速度 */
    GpsSeq(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_navi_developer_option_gps_seq_title,
        descriptionRes = R.string.setting_navi_developer_option_gps_seq_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 上限速度カスタム 設定 *GPSラインシーケンス 利用時のみ適用 */
    GpsSeqCustom(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Edit,
        R.string.setting_navi_developer_option_gps_seq_custom_title,
        descriptionRes = R.string.setting_navi_developer_option_gps_seq_custom_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** URLの切り替え */
    DebugUrl(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_app_developer_option_debug_url_title,
        descriptionRes = R.string.setting_app_developer_option_debug_url_sub_title,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 強制クラッシュ */
    ForceCrash(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.None,
        R.string.setting_app_developer_option_force_crash_title,
        descriptionRes = R.string.setting_app_developer_option_force_crash_message,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 通行可能経路通し番号の取得 */
    PassableRouteSerial(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_app_developer_option_passable_route_serial_value_title,
        descriptionRes = R.string.setting_app_developer_option_passable_route_serial_value_message,
        isNeedDivider = true,
        isClickable = false
    ),

    /** マイスポットの作成 */
    CreationMySpot(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Text,
        R.string.setting_app_developer_option_creation_my_spot_title,
        descriptionRes = R.string.setting_app_developer_option_creation_my_spot_message,
        isNeedDivider = true,
        isClickable = true
    ),

    /** デバイスアクション起動後の状態確認するタイマー有効化時Toast表示 */
    DeviceActionSetupTimerConfirmToast(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.Check,
        R.string.setting_app_developer_option_device_action_setup_timer_confirm_toast_title,
        descriptionRes = R.string.setting_app_developer_option_device_action_setup_timer_confirm_toast_message,
        isNeedDivider = true,
        isClickable = true
    ),

    /** メモリ上限到達を強制発動 */
    ForceTrimMemoryEvent(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.None,
        R.string.setting_app_developer_option_force_trim_memory_event_title,
        descriptionRes = R.string.setting_app_developer_option_force_trim_memory_event_message,
        isNeedDivider = true,
        isClickable = true
    ),

    /** 低メモリイベントを強制発動 */
    ForceLowMemoryEvent(
        SettingPageType.Application,
        SettingSectionType.AppDeveloperOption,
        SettingItemUIType.None,
        R.string.setting_app_developer_option_force_low_memory_event_title,
        descriptionRes = R.string.setting_app_developer_option_force_low_memory_event_message,
        isNeedDivider = true,
        isClickable = true
    );

    /**
     * The companion holds state and helpers shared by all constants. valuesByPage is the only
     * method here. It builds a fresh list on every call from values(), which also returns a new
     * array each time, so callers can keep or change the result without affecting later calls. Its
     * output depends on three live inputs read during the call: the page type argument,
     * AppUtils.isFeatureDisabled(), and MemberUtils.isTruckPro(context). The same page can
     * therefore yield different lists on different calls.
     */
    companion object {
        /**
         * This is a single process-wide mutable flag, since companion members live once per class
         * and not per constant. It starts as false and lasts for the life of the process; nothing
         * resets it when a screen closes. No code in this file reads or writes it, and
         * valuesByPage does not use it. Any effect it has depends on whatever code sets or checks
         * it elsewhere. Being a plain var in a Kotlin object, its value is visible to every caller
         * that reaches SettingItems.
         */
        var isForceTrimMemoryEvent: Boolean = false

        /** 設定ページ別項目 */
        fun valuesByPage(context: Context, pageType: SettingPageType): List<SettingItems> {
            // The when is used as an expression with no else branch, so it must cover every
            // SettingPageType value for the code to compile. If a new page type is added, this
            // method stops compiling until a branch for that page is written here. Each branch
            // starts again from the full values() array and filters it. As a result, an entry
            // whose pageType matches no branch cannot appear, and entries keep their relative
            // declaration order in every result.
            return when (pageType) {
                // The Navigation page draws from the Route, Navigation, Guidance and
                // DeveloperOption sections. Counting the declarations, 8 Route rows, 16 Navigation
                // rows and 14 Guidance rows match, for 38 rows before the feature check. When
                // AppUtils.isFeatureDisabled() returns true, BackgroundNavigation,
                // BackgroundNavigationOffTimer and MusicMute are removed, leaving 35. The
                // DeveloperOption rows, from Demo through ForceFoundNewRoute, are removed in both
                // cases.
                SettingPageType.Navigation -> {
                    // The first filter keeps only constants whose pageType is Navigation.
                    // Declaration order puts these in one run from CongestionConsideration to
                    // ForceFoundNewRoute, so the result starts with the Route section and ends
                    // with Guidance once developer rows are removed. Moving a constant elsewhere
                    // in the enum changes where it appears in this list, because neither filter
                    // reorders anything.
                    values()
                        .filter { it.pageType == SettingPageType.Navigation }
                        // 開発者オプションと、条件によりバックグラウンド案内関連・BGMミュート項目を除外
                        .filterNot {
                            // Kotlin's && binds more tightly than ||, so this reads as: in
                            // DeveloperOption, or (feature disabled and one of the three named
                            // rows). Because || short-circuits, isFeatureDisabled() is not called
                            // for developer rows, but it is called once for every other Navigation
                            // row, not once per list. Tracing MusicMute: it is in Guidance, so the
                            // left side is false. If isFeatureDisabled() returns true and the row
                            // is MusicMute, the right side is true and the row is dropped. If it
                            // returns false, the row stays. Demo is dropped on the left side
                            // alone.
                            it.sectionType == SettingSectionType.DeveloperOption ||
                                    AppUtils.isFeatureDisabled() && (
                                    it == BackgroundNavigation ||
                                            it == BackgroundNavigationOffTimer ||
                                            it == MusicMute
                                    )

                        }
                }
                // The Map page has the Display and MapDeveloperOption sections and no feature or
                // membership checks. So the same 11 Display rows, from MyLocationIcon to
                // StreetViewAngle, come back on every call, whatever isFeatureDisabled() or the
                // context would say. The context parameter is not used in this branch.
                SettingPageType.Map -> {
                    // Map constants are declared in one block, so filtering by pageType yields the
                    // Display rows followed by the map developer rows, ZoomDisplay through
                    // VicsCongestionStreet, in declaration order. The next step removes that
                    // developer block.
                    values()
                        .filter { it.pageType == SettingPageType.Map }
                        .filterNot {
                            // This removes every MapDeveloperOption row, including the VICS
                            // regulation and congestion inputs and CustomPalette. None of them can
                            // reach the Map page through this method, whatever their isVisible,
                            // isClickable or isNeedDivider values are.
                            it.sectionType == SettingSectionType.MapDeveloperOption
                        }
                }
                // The Application page has 15 rows outside AppDeveloperOption: 3 PowerSave, 4
                // Notification, 5 DataDelete, and one each in LocationInfo, PostLogging and
                // MySpot. With the feature enabled and a TruckPro member, all 15 are returned.
                // With the feature disabled and a non-TruckPro member, the 7 PowerSave and
                // Notification rows and the 2 history-delete rows are removed, leaving 6. GpsSeq
                // and GpsSeqCustom use navi-named strings but have pageType Application and
                // section AppDeveloperOption, so they are filtered out here, not on the Navigation
                // page.
                SettingPageType.Application -> {
                    // Three filterNot passes follow the page filter. Each builds a new list, and
                    // together they drop a row if any one of them matches, so changing their order
                    // changes nothing in the result. The membership check runs last.
                    // isTruckPro(context) is only evaluated for DeleteSpotHistory and
                    // DeleteRoadHistory, because the equality test on the left of &&
                    // short-circuits for every other row.
                    values()
                        .filter { it.pageType == SettingPageType.Application }
                        // 開発者オプションと、条件により省電力・通知項目を除外
                        .filterNot {
                            // As in the Navigation branch, && groups before ||, so a row is
                            // dropped if it is in AppDeveloperOption, or if isFeatureDisabled()
                            // returns true and the row is in PowerSave or Notification.
                            // GuidanceVolume has titleRes 0 but is still a PowerSave row, so it is
                            // removed along with PowerSaveBackLight and EnergySaving under that
                            // condition. The DataDelete, LocationInfo, PostLogging and MySpot rows
                            // are never affected by the feature check.
                            it.sectionType == SettingSectionType.AppDeveloperOption ||
                                    AppUtils.isFeatureDisabled() && (
                                    it.sectionType == SettingSectionType.PowerSave ||
                                            it.sectionType == SettingSectionType.Notification
                                    )
                        }
                        .filterNot { it == DebugUrl }
                        .filterNot {
                            (it == DeleteSpotHistory || it == DeleteRoadHistory) &&
                                    !MemberUtils.isTruckPro(context)
                        }
                }
            }
        }
    }
}
