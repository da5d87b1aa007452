/*
 * A catalogue of analytics event names, grouped into nested enums by screen, feature or system
 * condition. Each constant carries its name string in the read-only event property. Nothing here
 * sends, queues or stores events, and no state is shared, so there is no call order to follow: a
 * caller picks a constant, such as Map.MAP_COMPASS, and reads its event value. Every string in the
 * catalogue begins with "nt_". The strings often differ from the constant names, so a lookup must
 * go through the constant itself and not through name or valueOf.
 */
package com.sysazo.firebase.common.analytics

/**
 * トラック向けアナリティクスイベントの定義
 */
object TruckAnalyticsEvent {

    /**
     * 「全ルート探索結果」についてのダイアログ
     */
    enum class AboutRouteResultDialog(val event: String) {
        /**
         * Kotlin's built-in name is not the recorded string. ABOUT_ROUTE_PV.name yields
         * "ABOUT_ROUTE_PV", but ABOUT_ROUTE_PV.event yields "nt_about_route_dlg_pv".
         * AboutRouteResultDialog.valueOf("nt_about_route_dlg_pv") throws IllegalArgumentException,
         * because valueOf matches names only.
         */
        ABOUT_ROUTE_PV("nt_about_route_dlg_pv"),   // ダイアログが表示された時
        ABOUT_ROUTE_REGISTRATION("nt_about_route_dlg_registration"),   // ダイアログを閉じる時「会員登録・ログイン・購入」をタップ
        ABOUT_ROUTE_OK("nt_about_route_dlg_ok") // ダイアログを閉じる時「OK」をタップ
    }

    /**
     * 広告イベント
     */
    enum class Advertising(val event: String) {
        /**
         * The same three placements (list, map, detail) exist for impressions and for clicks. Only
         * the trailing "_list", "_map" or "_detail" tells the six strings apart. IMP_LIST and
         * CLICK_LIST, for example, differ only in "imp" versus "click".
         */
        ROAD_LINKED_AD_IMP_LIST("nt_road_linked_ad_imp_list"), // 道路連動広告が表示された際の広告IMイベント
        ROAD_LINKED_AD_IMP_MAP("nt_road_linked_ad_imp_map"), // 地図上で、道路連動広告が表示された際の広告IMイベント
        ROAD_LINKED_AD_IMP_DETAIL("nt_road_linked_ad_imp_detail"), // 広告詳細画面が表示された際のイベント
        ROAD_LINKED_AD_CLICK_LIST("nt_road_linked_ad_click_list"), // 道路連動広告[Click]イベント
        ROAD_LINKED_AD_CLICK_MAP("nt_road_linked_ad_click_map"), // 地図上の道路連動広告[Click]イベント
        ROAD_LINKED_AD_CLICK_DETAIL("nt_road_linked_ad_click_detail"), // 広告詳細ページがクリックされた際のイベント
    }

    /**
     * アラート・アナウンス案内イベント
     */
    enum class AlertAnyGuidance(val event: String) {
        // ナビ中アラート案内通知（ルートチェッカー機能通知案内）
        CLOSED_ROUTE("nt_guide_alert_closed_route"),    // 通行止案内
        /**
         * This string drops the word ATTENTION: NARROW_ATTENTION.event is "nt_guide_alert_narrow".
         * HEIGHT_ATTENTION below likewise becomes "nt_guide_alert_height".
         */
        NARROW_ATTENTION("nt_guide_alert_narrow"),  // 道幅注意案内
        HEIGHT_ATTENTION("nt_guide_alert_height"),  // 高さ注意案内
        /**
         * DISASTER_PREVENTION is shortened to "dp" in the string, giving "nt_guide_alert_dp". The
         * route-checker enum further down uses the same shortening.
         */
        DISASTER_PREVENTION("nt_guide_alert_dp"),   // 災害注意案内
    }

    /**
     * AndroidAutoイベント
     */
    enum class AndroidAuto(val event: String) {

        /**
         * Kotlin assigns ordinal purely by declaration order, whatever the blank lines between
         * groups. APP_START is 0, NOT_AGREE_SCREEN is 3 and MAIN_MENU is 6. Inserting an entry
         * shifts the ordinal of every later entry, but the event strings stay the same.
         */
        APP_START("nt_aa_app_start"), // AAが起動された時のイベント
        APP_FINISH("nt_aa_app_finish"), // AAが終了された際のイベント
        APP_INTENT("nt_aa_app_intent"), // タップで、NaviTimeがフォアグランドに復帰するときのイベント
        NOT_AGREE_SCREEN("nt_aa_not_agree_screen"), // 会員登録・利用規約の同意がされていない場合に表示されるイベント

        NOT_PREMIUM_PLUS_SCREEN("nt_aa_not_premium_plus_screen"), // プレミアムプラス契約でない場合のイベント
        /**
         * The word ERROR is absent from the string. NOT_PERMISSION_ERROR_SCREEN.event is
         * "nt_aa_not_permission_screen", so a search for "error" will not find it.
         */
        NOT_PERMISSION_ERROR_SCREEN("nt_aa_not_permission_screen"), // NaviTimeに権限が無い場合に表示されるイベント

        MAIN_MENU("nt_aa_main_menu"), // メインメニュー(計測あり、計測なし)が表示されるイベント
        TRUCK_SPOT_MENU("nt_aa_truck_spot_menu"), // トラックスポットメニューの表示
        /**
         * The string adds a suffix that the name lacks: ROUTE_PLAN.event is
         * "nt_aa_route_plan_menu". This matches TRUCK_SPOT_MENU and SETTING_MENU beside it, which
         * also end in "_menu".
         */
        ROUTE_PLAN("nt_aa_route_plan_menu"), // マイルートプランメニューの表示
        SETTING_MENU("nt_aa_setting_menu"), // 設定メニューの表示
        MENU_BUTTON("nt_aa_menu_button"), // メニューボタンの表示
        NAVI_START("nt_aa_navi_start"), // ナビ開始ボタン(計測あり、計測なし)のイベント
        /**
         * Like NEARBY_VIA_SKIP_ACTION and ARRIVED_PAUSING_ACTION below it, this entry keeps
         * "_action" at the end of its string.
         */
        REALTIME_REROUTE_ACTION("nt_aa_realtime_reroute_action"), // ナビ中、リアルタイム学習再探索ボタン(計測あり)のイベント
        NEARBY_VIA_SKIP_ACTION("nt_aa_nearby_via_skip_action"), // ナビ中、近傍スキップ再探索ボタン(計測あり)のイベント
        ARRIVED_PAUSING_ACTION("nt_aa_arrived_pausing_action"), // 休憩・終了ボタン(計測ありのみ)のイベント
        /**
         * Unlike the three *_ACTION entries above, this string drops "_action":
         * RESTORE_ROUTE_ACTION.event is "nt_aa_restore_route".
         */
        RESTORE_ROUTE_ACTION("nt_aa_restore_route") // 復元ルートダイアログナビ開始イベント
    }

    /**
     * アプリ評価ダイアログのイベント
     */
    enum class AppEvaluation(val event: String) {
        /**
         * CLOSE's string "nt_app_evaluation_close" is a prefix of CLOSE_BY_OTHER's
         * "nt_app_evaluation_close_by_other". Any prefix-based match on the first would also catch
         * the second, so compare whole strings.
         */
        SHOW("nt_app_evaluation_show"), // ✅ アプリ評価ダイアログ 表示のイベント
        CLOSE("nt_app_evaluation_close"),   // ✅ アプリ評価ダイアログ アプリでの評価をタップのイベント
        CLOSE_BY_OTHER("nt_app_evaluation_close_by_other")  // ✅ アプリ評価ダイアログ 他のアプリでの評価をタップのイベント
    }

    /**
     * アプリの状態を監視する
     * (一時的に読み込み済みのデータを削除する可能性があるイベントを記録)
     * 一時的に読み込み済みのデータを削除する可能性があるイベントを追記するのであればここに追加していく
     */
    enum class ApplicationSystemInfo(val event: String) {
        /**
         * PAUSED and RESUMED form a pair. Their strings are the lower-case constant names behind
         * "nt_", as are those of the two memory entries below.
         */
        MAP_ACTIVITY_PAUSED("nt_map_activity_paused"),   // MapActivity.onPause
        MAP_ACTIVITY_RESUMED("nt_map_activity_resumed"),   // MapActivity.onResume
        APP_LOW_MEMORY("nt_app_low_memory"),  // 端末のメモリが不足状態の場合に発火
        APP_TRIM_MEMORY("nt_app_trim_memory")   // ライフサイクルプロセス中にデバイスのメモリレベルに変化があればイベントを送る
    }

    /**
     * 目的地到着・ナビ終了時のフッター
     * */
    enum class ArrivalFooter(val event: String) {
        /**
         * All four strings share "nt_arrived_footer_".
         * TieUpCampaign2023.ARRIVED_FOOTER_CP2023_BREAK_SPOT
         * ("nt_arrived_footer_cp2023_break_spot") starts with the same prefix, even though it sits
         * in another enum.
         */
        ARRIVED_FOOTER_SHOWN("nt_arrived_footer_shown"),    // 目的地到着時フッター PV
        ARRIVED_FOOTER_START_NAVI("nt_arrived_footer_start_navi"),  // 目的地到着時フッター 次の目的地へ進むボタン
        ARRIVED_FOOTER_ROUTE_PLAN("nt_arrived_footer_route_plan"),  // 目的地到着時フッター マイルートプランを開くボタン
        ARRIVED_FOOTER_CLOSE("nt_arrived_footer_close") // 目的地到着時フッター 次の目的地へ進むボタンを押さずに閉じるボタン
    }

    /**
     * ベータ版ナビテスト関連イベント
     */
    enum class BetaNaviTest(val event: String) {

        /**
         * The toggle is recorded as one of two separate constants, not as one event with a value.
         * Switching the setting on picks SETTING_ON ("nt_beta_navigation_setting_on"), and
         * switching it off picks SETTING_OFF.
         */
        SETTING_ON("nt_beta_navigation_setting_on"), // ベータ版ナビ設定ONのイベント
        SETTING_OFF("nt_beta_navigation_setting_off"), // ベータ版ナビ設定OFFのイベント

        /**
         * The string inserts "navigation": SEND_OPINION_TAP.event is
         * "nt_beta_navigation_send_opinion_tap". ReviewPromotion.SEND_OPINION is a separate
         * string.
         */
        SEND_OPINION_TAP("nt_beta_navigation_send_opinion_tap") // 「ご意見」 をタップしたイベント

    }

    /**
     * 課金イベント
     */
    enum class Billing(val event: String) {
        /**
         * "nt_google_play_billing" is a prefix of both the monthly and the yearly strings below. A
         * consumer that matches on the start of this value would count all three entries together.
         */
        GOOGLE_PLAY_BILLING("nt_google_play_billing"), // Google Play 購入時
        GOOGLE_PLAY_BILLING_MONTHLY("nt_google_play_billing_monthly"), // Google Play 支払い成功（月額）プロダクト単体商品と定期購入プラン設定でのプランが対象
        GOOGLE_PLAY_BILLING_YEARLY("nt_google_play_billing_yearly") // Google Play 支払い成功（年額）プロダクト単体商品と定期購入プラン設定でのプランが対象
    }

    /**
     * 休憩スポットマップ関連イベント
     */
    @Suppress("EnumEntryName")
    enum class BreakSpotMap(val event: String) {
        /**
         * The MAP_* entries use the prefix "nt_break_spot_map_". The POST_* entries further down
         * use "nt_break_spot_select_" instead; POST_PV.event, for example, is
         * "nt_break_spot_select_pv", and no POST_* string contains "post".
         */
        MAP_PV("nt_break_spot_map_pv"),   // 休憩スポット地図が開かれたイベント
        MAP_TAP_MARKER("nt_break_spot_map_tap_marker"), // 休憩スポット地図のマーカーをタップ
        /**
         * The string is longer than the name suggests: MAP_TAP_POST.event is
         * "nt_break_spot_map_tap_post_break_spot".
         */
        MAP_TAP_POST("nt_break_spot_map_tap_post_break_spot"),   // 休憩スポット投稿時に休憩スポット投稿画面へ遷移
        MAP_TAP_COMMENT("nt_break_spot_map_tap_comment"),   // コメントをタップ
        MAP_TAP_REVIEW_DETAIL("nt_break_spot_map_tap_review_detail"),   // 「%d件」（口コミ件数）をタップ
        /**
         * The string writes semimodal as one word, "nt_break_spot_map_semimodal_hidden".
         * MAP_ADD_ROUTE_PLAN on the next line likewise joins routeplan, giving
         * "nt_break_spot_map_add_routeplan".
         */
        MAP_SEMI_MODAL_HIDDEN("nt_break_spot_map_semimodal_hidden"),   // 地図セミモーダル、「×」をタップ
        MAP_ADD_ROUTE_PLAN("nt_break_spot_map_add_routeplan"),    // 「マイルートプランに追加」をタップ

        POST_PV("nt_break_spot_select_pv"), // 休憩スポット地図（投稿ひとつ）PV
        POST_SPOT_AROUND_COUNT("nt_break_spot_select_around_count"),   // 投稿の「周辺の休憩スポットをみる」タップ
        POST_SPOT_ARRIVED_COUNT("nt_break_spot_select_arrived_count"), // 投稿の「そこまで行く」タップ
        /**
         * The name says ZERO, but the string ends in "nospot": POST_SPOT_ZERO.event is
         * "nt_break_spot_select_nospot".
         */
        POST_SPOT_ZERO("nt_break_spot_select_nospot"),  // 投稿の「最寄りの休憩スポットをみる」タップ
        POST_SPOT_SELECT("nt_break_spot_select_spot")   // 一覧の休憩スポットタップ（その投稿に関して）
    }

    /**
     * 通行止め迂回関連イベント
     */
    enum class CloseRouteNavigation(val event: String) {
        /**
         * These strings share no common prefix beyond "nt_". START_CLOSED_ROUTE_NAVIGATION begins
         * "nt_start_", and the two reroute entries begin "nt_reroute_".
         */
        START_CLOSED_ROUTE_NAVIGATION("nt_start_closed_route_navigation"),  // 通行止め迂回処理が実行された場合に発火
        REROUTE_NEAR_CLOSED_ROUTE("nt_reroute_near_closed_route"),  // 通行止めに関する再探索処理が実行された場合に発火
        /**
         * This entry has no comment. Its string "nt_reroute_closed_route" differs from
         * REROUTE_NEAR_CLOSED_ROUTE's only by the word "near", so the two values are easy to swap
         * by mistake.
         */
        REROUTE_CLOSED_ROUTE("nt_reroute_closed_route")
    }

    /**
     * コミュニティースポットイベント
     */
    enum class CommunitySpot(val event: String) {
        /**
         * Names and strings diverge in this enum. FOLDER is "nt_community_spot_folder",
         * DELETE_REQUESTED is "nt_community_spot_request_delete", and SPOT is
         * "nt_community_spot_list". TopFragment.COMMUNITY_SPOT's "nt_community_spot" is a prefix
         * of every one of these strings.
         */
        FOLDER("nt_community_spot_folder"),   // フォルダ ＞ 再読み込み
        DELETE_REQUESTED("nt_community_spot_request_delete"),   // フォルダ ＞ 削除申請
        SPOT_EDITED("nt_community_spot_edited"),// リスト/地図 ＞ 編集後戻り（詳細表示）
        SPOT("nt_community_spot_list"), // リスト ＞ 再読み込み
        MAP("nt_community_spot_map"),   // 地図 ＞ 再読み込み
        MAP_CARD("nt_community_spot_map_card"), // 地図 ＞ カード詳細表示
        MAP_PIN("nt_community_spot_map_pin"),   // 地図 ＞ ピン詳細表示
    }

    /**
     * デバイスアクションの処理後にイベント発火
     */
    enum class DeviceAction(val event: String) {
        /**
         * FAILED and SUCCESS share "nt_device_tag_execution_". BREAK_SPOT_MAP below leaves out
         * both "tag" and "execution", giving "nt_device_break_spot_map".
         */
        FAILED("nt_device_tag_execution_failed"), // デバイスアクション処理に失敗したことを通知
        SUCCESS("nt_device_tag_execution_success"), // デバイスアクション処理に成功したことを通知
        BREAK_SPOT_MAP("nt_device_break_spot_map")  // デバイスアクションから休憩スポット地図を開いた場合
    }

    /**
     * デバイスアクションタイマにかかわるイベント
     */
    enum class DeviceActionTimer(val event: String) {

        /**
         * No entry here carries a comment. Each string is "nt_device_timer_" followed by the
         * lower-case constant name, with one exception: ACTION_DISCARD_FOR_NAVIGATING ends in
         * "_for_navi".
         */
        SET_COMPLETE("nt_device_timer_set_complete"),
        ACTIVATE("nt_device_timer_activate"),
        ACTION_START("nt_device_timer_action_start"),
        ACTION_DISCARD_FOR_NAVIGATING("nt_device_timer_action_discard_for_navi"),
        /**
         * CANCEL_DUPLICATION, CANCEL_INVALID_STATUS and CANCEL_ONESELF share the prefix
         * "nt_device_timer_cancel_". A prefix match on that string would group the three cancel
         * outcomes, and nothing else.
         */
        CANCEL_DUPLICATION("nt_device_timer_cancel_duplication"),
        CANCEL_INVALID_STATUS("nt_device_timer_cancel_invalid_status"),
        CANCEL_ONESELF("nt_device_timer_cancel_oneself")
    }

    /**
     * エラー処理が実行された際に実行される際のイベント
     */
    enum class Error(val event: String) {
        /**
         * Inside TruckAnalyticsEvent, the simple name Error refers to this enum and not to
         * kotlin.Error. Code added to this object that needs the standard type must write
         * kotlin.Error; outside the object, this enum is reached as TruckAnalyticsEvent.Error.
         */
        SPEAK_UNDER_THE_OVERPASS_CRASH("nt_speak_under_the_overpass_crash");    // 「歩行者モードで高速道路下の道路にて音声を再生した場合」にアプリがクラッシュする可能性がある問題の応急処置として、処理に到達した際にこのイベントを送信する。
    }

    /**
     * フッターvertical版のボタンタップ時のイベント
     */
    enum class FooterButton(val event: String) {
        /**
         * Each string is "nt_footer_button_" plus the lower-case constant name. MAP, for example,
         * yields "nt_footer_button_map".
         */
        TOP("nt_footer_button_top"),    // トップボタンタップ
        MAP("nt_footer_button_map"),    // 地図で探すボタンタップ
        CURRENT("nt_footer_button_current"),    // 現在地ボタンタップ
        SHOW_ADDRESS("nt_footer_button_show_address")   // 住所の表示ボタンタップ
    }

    /**
     * ガイドポイントスキップダイアログイベント
     */
    enum class GkSkipDialog(val event: String) {
        /**
         * All three strings share "nt_gk_skip_dlg_". The map button that leads to this dialog is
         * recorded separately, as Map.MAP_GK_SKIP_BUTTON ("nt_map_gk_skip_button").
         */
        OK("nt_gk_skip_dlg_ok"),    // ガイドポイント（目的地）スキップダイアログが出て、スキップしますをタップ
        CANCEL("nt_gk_skip_dlg_cancel"),    // ガイドポイント（目的地）スキップダイアログが出て、キャンセルをタップ
        /**
         * CLOSE_BY_OTHER keeps the same "_close_by_other" suffix used by AppEvaluation and
         * ReviewPromotion, but the three strings differ in their prefixes.
         */
        CLOSE_BY_OTHER("nt_gk_skip_dlg_close_by_other"),    // ガイドポイント（目的地）スキップダイアログが出て、ダイアログ枠外をタップ
    }

    /**
     * 新規顧客獲得のためのイベント
     */
    enum class Growth(val event: String) {

        // 「他のアプリでシェア」ボタンをクリックしたことを、計測する
        SHARE_OTHER_APP("nt_growth_share_other_app")

    }

    /**
     * タイミング制御型アプリレビュー
     */
    enum class InAppReview(val event: String) {
        /**
         * This is the only entry; its string is "nt_in_app_review_navigation_ended".
         * Navigation.NAVIGATION_END ("nt_navigation_end") is a different event.
         */
        NAVIGATION_ENDED("nt_in_app_review_navigation_ended")  // ナビ終了時
    }

    /**
     * Unlike the other enums, these strings carry no feature prefix: just "nt_" and a short
     * phrase, as in "nt_first_open". The comment groups below split the entries into launch,
     * non-member, member and feature-appeal events. All of them still share one enum and one
     * ordinal sequence.
     */
    enum class ListingAds(val event: String) {
        // 起動回数別
        FIRST_OPEN("nt_first_open"),    // 1回目起動
        /**
         * NEXT_DAY_OPEN and THREE_TO_SEVEN_DAYS_OPEN map to "nt_next_day_open" and
         * "nt_three_to_seven_days_open". The strings repeat the constant names in lower case.
         */
        NEXT_DAY_OPEN("nt_next_day_open"),  // 2回目起動
        THREE_TO_SEVEN_DAYS_OPEN("nt_three_to_seven_days_open"),    // 3回目以上起動（７日以内）

        //リスタゲイベント：未登録者
        INFO_CHANGE("nt_info_change"),  // インフォ通知で利用するイベント
        /**
         * INFO_CHANGE, LAST_LOCATION and PUSH_ALLOWED_SETTING carry the identical comment. Only
         * their strings, such as "nt_last_location" here, tell them apart.
         */
        LAST_LOCATION("nt_last_location"),  // インフォ通知で利用するイベント
        /**
         * The string is "nt_push_allowed_setting". NotificationPermission.PERMISSION_VALUE
         * ("nt_notification_permission") is a separate event.
         */
        PUSH_ALLOWED_SETTING("nt_push_allowed_setting"),    // インフォ通知で利用するイベント

        //リスタゲイベント：会員
        MILEAGE_REGISTER("nt_mileage_register"),    // リスタゲ通知で利用するイベント
        /**
         * MILEAGE_REGISTER and MILEAGE_UPDATE carry the identical comment and differ only in
         * "register" versus "update". The MileageNotification enum's strings begin
         * "nt_mileage_notification_" instead.
         */
        MILEAGE_UPDATE("nt_mileage_update"),    // リスタゲ通知で利用するイベント
        /**
         * This entry has no comment. Its string "nt_app_eula_agree" follows the same prefix-free
         * form as its neighbours.
         */
        APP_EULA_AGREE("nt_app_eula_agree"),

        //機能訴求用イベント
        FINISH_INTRODUCTION("nt_finish_introduction"),  // 機能紹介の終了
        /**
         * The string is "nt_first_background_member". Navigation.BG_NAVIGATION_MODE_START
         * ("nt_bg_navigation_mode_start") is a different event.
         */
        FIRST_BACKGROUND_MEMBER("nt_first_background_member"),  // バッググランドナビ利用開始
        /**
         * The constant name FREE_WORD_SEARCH also exists in MySpotEdit, where it maps to
         * "nt_my_spot_edit_fw_search". References must be qualified by the enum, and here the
         * string is "nt_free_word_search".
         */
        FREE_WORD_SEARCH("nt_free_word_search"),    // フリーワード検索利用
        REST_SPOT_SEARCH("nt_rest_spot_search"),    // 休憩スポット検索利用
        /**
         * ROUTE_SEARCH is also a constant of OfflineEvent ("nt_offline_route_search") and of
         * SystemCollab ("nt_intent_route_search"). Only this one yields the bare
         * "nt_route_search".
         */
        ROUTE_SEARCH("nt_route_search"),    // ルート検索利用
        /**
         * The string "nt_spot_detail" is a prefix of almost every SpotDetail string, such as
         * "nt_spot_detail_phone". A prefix match on this value would sweep those in too.
         */
        SPOT_DETAIL("nt_spot_detail"),  // スポット詳細表示オートポップアップ
        /**
         * SideMenu.SIDE_MENU_REGULATION_INFO ("nt_side_menu_regulation_info") shares the phrase
         * "regulation_info" but is a separate event.
         */
        REGULATION_INFO("nt_regulation_info"),  // １つ事前情報の表示オートポップアップ
        /**
         * LIVE_CAMERA is also a constant of SpotDetail ("nt_spot_detail_live_camera") and of
         * TopFragment ("nt_top_live_camera"). This one is "nt_live_camera".
         */
        LIVE_CAMERA("nt_live_camera"),  // １つカメラが示されたオートポップアップ
        FIRST_SHOW_MAP("nt_first_show_map"),    // 地図画面に移動して表示が終わって最初の１回目のオートポップアップ
        CHANGE_SATELLITE_MAP("nt_change_satellite_map"),    // 衛星画像に切り替えられたオートポップアップ
        /**
         * The string is "nt_weather_map". SpotDetail.WEATHER ("nt_spot_detail_weather") and
         * MapSetting.MAP_SETTING_WEATHER ("nt_map_navi_setting_weather") are separate events.
         */
        WEATHER_MAP("nt_weather_map"),  // 地図画面に移動して雨雲・台風が表示されているオートポップアップ

    }

    /**
     * 地図イベント
     * */
    enum class Map(val event: String) {
        /**
         * Inside TruckAnalyticsEvent, the simple name Map refers to this enum and shadows
         * kotlin.collections.Map. A helper added to this object that needs a map type must write
         * kotlin.collections.Map. All strings here start with "nt_map_".
         */
        MAP_COMPASS("nt_map_compass"), // 地図画面上の方位確認コンパスをタップ
        MAP_ZOOM_BUTTON("nt_map_zoom_button"), // 地図画面上の拡大、縮小ボタンをタップ
        MAP_VICS_BUTTON("nt_map_vics_button"), // 地図画面上のVICS渋滞表示切り替えボタンをタップ
        MAP_CHANGE_NAVIGATION_MODE("nt_map_change_navigation_mode"), // 地図画面上のガイドモード切替ボタンをタップ
        MAP_CHANGE_SIGNBOARD_DISPLAY("nt_map_change_signboard_display"), // 地図画面上の看板画像表示切替ボタンをタップ
        MAP_SAPA_INFO("nt_map_sapa_info"),// 地図画面上のSAPA空き情報ボタンをタップ
        MAP_CHANGE_CURRENT_ROAD_TYPE("nt_map_change_current_road_type"),// 地図画面上の道路種切替ボタンをタップ
        MAP_GK_SKIP_BUTTON("nt_map_gk_skip_button"),// 地図画面上のガイドポイントスキップボタンをタップ
        /**
         * The button tap and the list item on the next line share "nt_map_arrival_info_" and
         * differ only in "button" versus "list".
         */
        MAP_ARRIVAL_INFO_BUTTON("nt_map_arrival_info_button"),// 地図画面上の到着情報ボタンをタップ
        MAP_ARRIVAL_INFO_LIST("nt_map_arrival_info_list"),// 経由地・目的地/本線到着時刻を押下
        /**
         * This string is "nt_map_failed_cache_m_format". According to its comment, it marks a
         * failed restore, whereas most neighbours mark taps.
         */
        MAP_FAILED_CACHE_M_FORMAT("nt_map_failed_cache_m_format"),// 地図のキャッシュファイルの復元に失敗した
        /**
         * The string is "nt_map_skip_passed_nearby_via". AndroidAuto.NEARBY_VIA_SKIP_ACTION
         * ("nt_aa_nearby_via_skip_action") is a separate event.
         */
        MAP_SKIP_PASSED_NEARBY_VIA("nt_map_skip_passed_nearby_via"),// 通過済み近傍スキップを行った
        MAP_NORTH_UP_SETTING("nt_map_north_up_setting"),// 北向き設定ボタン
        MAP_CONGESTION_CLICK("nt_map_congestion_click"),//混雑状況タップ
        /**
         * MAP_CONGESTION_CLICK and MAP_REGULATION_CLICK end in "_click" rather than "_tap", even
         * though their comments describe taps.
         */
        MAP_REGULATION_CLICK("nt_map_regulation_click")//交通規制タップ
    }

    /**
     * 地図下部のアイコンイベント
     */
    @Suppress("EnumEntryName")
    enum class MapIcon(val event: String) {

        /**
         * TURN_RESTRICTION_ICON_TAP and TURN_RESTRICTION_DIALOG_CLOSE pair an opening tap with the
         * dialog's close. ROAD_REGULATION_ICON_TAP has no close entry in this enum.
         */
        ROAD_REGULATION_ICON_TAP("nt_road_regulation_icon_tap"), // 地図画面の道路規制アイコンタップ
        TURN_RESTRICTION_ICON_TAP("nt_turn_restriction_icon_tap"), // 地図画面の右左折禁止アイコンタップ
        TURN_RESTRICTION_DIALOG_CLOSE("nt_turn_restriction_dialog_close")  // 右左折禁止ダイアログの×ボタン押下
    }

    /**
     * 地図操作イベント
     */
    @Suppress("EnumEntryName")
    enum class MapManipulation(val event: String) {
        //タップ
        TAP("nt_map_tap"),
        //長押し
        LONG_PRESS("nt_map_long_press"),
        //スワイプ
        SWIPE("nt_map_swipe")
    }

    /**
     * 地図設定イベント(横スクロールするメニュー)
     */
    @Suppress("EnumEntryName")
    enum class MapSetting(val event: String) {

        // ドライブナビに遷移した際に、どの種類のナビを選択されたかのイベント
        MAP_SETTING_NAVI_START("nt_map_navi_navigation_start"),
        /**
         * The five MAP_SETTING_NAVI_* strings share "nt_map_navi_navigation_". The settings
         * entries below use "nt_map_navi_setting", and MAP_SETTING's own string
         * "nt_map_navi_setting" is a prefix of every MAP_SETTING_DISPLAY-style string after it.
         */
        MAP_SETTING_NAVI_DELETE("nt_map_navi_navigation_delete"),
        MAP_SETTING_NAVI_ROUTE_LIST("nt_map_navi_navigation_route_list"),
        MAP_SETTING_NAVI_REROUTE("nt_map_navi_navigation_reroute"),
        /**
         * The name says STOP and the string ends "_stop": "nt_map_navi_navigation_stop".
         * Navigation.NAVIGATION_END ("nt_navigation_end") is a different event.
         */
        MAP_SETTING_NAVI_STOP("nt_map_navi_navigation_stop"),
        // 地図設定ボタンをタップしたイベント
        MAP_SETTING("nt_map_navi_setting"),
        // 地図設定画面 表示設定
        MAP_SETTING_DISPLAY("nt_map_navi_setting_display"),
        // 地図設定画面 位置情報共有
        MAP_SETTING_SHARE_LOCATION("nt_map_navi_setting_share_location"),
        // 地図設定画面 天気情報
        MAP_SETTING_WEATHER("nt_map_navi_setting_weather"),
        // 地図設定画面 通行可能ルート
        MAP_SETTING_PASSABLE_ROUTE("nt_map_navi_setting_passable_route"),
        // 地図設定画面 通行可能ルート(短期)
        MAP_SETTING_SHORT_PASSABLE_ROUTE("nt_map_navi_setting_short_passable_route"),
        // 地図設定画面 事故防止マップ
        MAP_SETTING_TRAFFIC_ACCIDENT_SPOT_MAP("nt_map_navi_setting_accident"),
        // 地図設定画面 オフラインデータダウンロード
        MAP_SETTING_DOWNLOAD_OFFLINE_DATA("nt_map_navi_setting_offline"),
    }

    /**
     * マイレージ週次通知のイベント
     */
    enum class MileageNotification(val event: String) {
        /**
         * NOTIFIED and OPEN share "nt_mileage_notification_" and mark two stages, so the count of
         * OPEN can be compared against NOTIFIED.
         */
        NOTIFIED("nt_mileage_notification_notified"),    // ✅ マイレージ週次通知 通知のイベント
        OPEN("nt_mileage_notification_open")    // ✅ マイレージ週次通知 通知の表示のイベント
    }

    /**
     * マイルートプランイベント
     */
    enum class MyRoutePlan(val event: String) {
        /**
         * No entry here has a comment. Each string is "nt_my_route_plan_" plus the lower-case
         * constant name; for example, TODAY_PLAN_DLG_SELECT gives
         * "nt_my_route_plan_today_plan_dlg_select".
         */
        NEW("nt_my_route_plan_new"),
        /**
         * TEMPLATE_REGISTER ("..._template_register") and CREATE_FROM_TEMPLATE
         * ("..._create_from_template") are distinct strings, as are the two schedule entries.
         * Register and create-from are counted apart.
         */
        TEMPLATE_REGISTER("nt_my_route_plan_template_register"),
        SCHEDULE_REGISTER("nt_my_route_plan_schedule_register"),
        DELETE("nt_my_route_plan_delete"),
        ADAPTATION("nt_my_route_plan_adaptation"),
        SELECT_EXPIRED("nt_my_route_plan_select_expired"),
        CREATE_FROM_SCHEDULE("nt_my_route_plan_create_from_schedule"),
        CREATE_FROM_TEMPLATE("nt_my_route_plan_create_from_template"),
        /**
         * TODAY_PLAN_DLG_SELECT and TODAY_PLAN_DLG_CLOSE share "nt_my_route_plan_today_plan_dlg_"
         * and differ only in the last word.
         */
        TODAY_PLAN_DLG_SELECT("nt_my_route_plan_today_plan_dlg_select"),
        TODAY_PLAN_DLG_CLOSE("nt_my_route_plan_today_plan_dlg_close"),
        EDIT_CELL_TAP("nt_my_route_plan_edit_cell_tap"),
        EDIT_SCHEDULE_TIME_TAP("nt_my_route_plan_edit_schedule_time_tap"),
        EDIT_TEMPLATE_TAP("nt_my_route_plan_edit_template_tap")
    }

    /**
     * マイスポット編集イベント
     */
    enum class MySpotEdit(val event: String) {
        FOLDER_CREATE("nt_my_spot_edit_folder_create"),   // フォルダ作成
        FOLDER_EDIT("nt_my_spot_edit_folder_edit"), // フォルダ編集
        FOLDER_DELETE("nt_my_spot_edit_folder_delete"), // フォルダ削除
        /**
         * The string inserts "spot": FOLDER_SELECT.event is "nt_my_spot_edit_spot_folder_select".
         * The other FOLDER_* entries map to "nt_my_spot_edit_folder_*".
         */
        FOLDER_SELECT("nt_my_spot_edit_spot_folder_select"),    // スポットフォルダ選択
        SPOT_DELETE("nt_my_spot_edit_spot_delete"), // スポット削除
        /**
         * RELOAD is also a constant of SpotHistoryEdit, where it yields
         * "nt_spot_history_edit_reload". This one yields "nt_my_spot_edit_reload".
         */
        RELOAD("nt_my_spot_edit_reload"),   // マイスポット編集画面 再読み込み
        // フリーワード検索
        FREE_WORD_SEARCH("nt_my_spot_edit_fw_search"),
        /** フリーワード検索結果 PV */
        FREE_WORD_SEARCHED_PV("nt_my_spot_edit_fw_searched_pv"),
    }

    /**
     * ナビゲーション
     */
    @Suppress("EnumEntryName")
    enum class Navigation(val event: String) {
        // ガイダンス開始
        NAVIGATION_START("nt_navigation_start"),
        // ガイダンス画面一時停止
        NAVIGATION_PAUSE("nt_navigation_pause"),
        // ガイダンス終了
        NAVIGATION_END("nt_navigation_end"),
        // 再探索実行
        REROUTED("nt_navigation_rerouted"),
        // バックグランドナビモードで開始
        BG_NAVIGATION_MODE_START("nt_bg_navigation_mode_start"),
        // バックグランドナビモードタイマー終了
        BG_NAVIGATION_TIMER_EXPIRED("nt_bg_navigation_timer_expired"),
        // フォアグランドナビの通知をタップ
        NOTIFICATION_FG_TAP("nt_notification_fg_navi_tap"),
        // バックグランドナビの通知をタップ
        NOTIFICATION_BG_TAP("nt_notification_bg_navi_tap")
    }

    /**
     * 設定イベント
     */
    enum class NavigationSetting(val event: String) {
        /**
         * Both strings are "nt_setting_" plus the lower-case name. The enum has an "_on" entry for
         * the next-section distance but no matching "_off" entry.
         */
        NEXT_SECTION_DISTANCE_ON("nt_setting_next_section_distance_on"),
        ARRIVAL_TIME_STYLE("nt_setting_arrival_time_style")
    }

    /**
     * PERMISSION_VALUE's "nt_notification_permission" is a prefix of PERMISSION_TAP's
     * "nt_notification_permission_dlg_tap". Whole-string comparison is needed to keep the two
     * apart.
     */
    enum class NotificationPermission(val event: String) {
        PERMISSION_VALUE("nt_notification_permission"), //「通知権限」算出値
        PERMISSION_TAP("nt_notification_permission_dlg_tap") // 通知権限ダイアログ × ボタンおよび予備画面をタップ
    }

    /**
     * オフラインイベント
     * */
    enum class OfflineEvent(val event: String){
        /**
         * Seven strings in this enum start with "nt_offline_data_": the four DATA_* entries,
         * ASSET_PACK_STATUS_LIST and both APP_UPDATE_* entries. The remaining entries use just
         * "nt_offline_".
         */
        DATA_DOWNLOAD_STARTED("nt_offline_data_download_started"),//ダウンロードデータ
        DATA_DOWNLOAD_COMPLETED("nt_offline_data_download_completed"),//ダウンロードデータ
        DATA_DOWNLOAD_FAILED("nt_offline_data_download_failed"),//ダウンロードデータ
        DATA_REMOVED("nt_offline_data_removed"),//ダウンロードデータ

        /**
         * ROUTE_SEARCH and RESTORE_ROUTE_SEARCH yield "nt_offline_route_search" and
         * "nt_offline_restore_route_search". Neither string is a prefix of the other.
         */
        ROUTE_SEARCH("nt_offline_route_search"),//ルート検索種別
        RESTORE_ROUTE_SEARCH("nt_offline_restore_route_search"),//復元ルート検索処理状態
        START_NAVIGATION("nt_offline_start_navigation"),//ナビ実行種別
        END_NAVIGATION("nt_offline_end_navigation"),//ナビ終了
        REROUTE("nt_offline_reroute"),//再探索

        //icReroute
        IC_REROUTE_WAIT_FOR_ONLINE("nt_offline_ic_reroute_wait_for_online"),
        /**
         * ONLINE_REROUTE sits in the icReroute group, but its string "nt_offline_online_reroute"
         * lacks "ic_reroute". Only the two IC_REROUTE_* strings contain it.
         */
        ONLINE_REROUTE("nt_offline_online_reroute"),
        IC_REROUTE_FORCE("nt_offline_ic_reroute_force"),

        /**
         * The string repeats the name in lower case behind "nt_offline_":
         * "nt_offline_show_local_address_spot".
         */
        SHOW_LOCAL_ADDRESS_SPOT("nt_offline_show_local_address_spot"),

        /**
         * The string adds "data": ASSET_PACK_STATUS_LIST.event is
         * "nt_offline_data_asset_pack_status_list".
         */
        ASSET_PACK_STATUS_LIST("nt_offline_data_asset_pack_status_list"),


        /**
         * Both strings shorten the name: "DATA_TRANSFER" becomes "data_update", giving
         * "nt_offline_data_update_successful" here and "nt_offline_data_update_failure" on the
         * next line.
         */
        APP_UPDATE_DATA_TRANSFER_SUCCESSFUL("nt_offline_data_update_successful"), //アプリアップデートにおけるデータの引き継ぎが成功
        APP_UPDATE_DATA_TRANSFER_FAILURE("nt_offline_data_update_failure")   //アプリアップデートにおけるデータの引き継ぎが失敗
    }

    /**
     * OOM対策に起因するイベント
     */
    enum class OomAvoidanceMeasures(val event: String) {
        // OOM対策(Toast)に起因するイベント
        LOW_MEMORY_SHOW_RESTART_RECOMMEND_TOAST("nt_low_memory_restart_toast"),
        // OOM対策(Dialog)に起因するイベント
        LOW_MEMORY_SHOW_RESTART_RECOMMEND_DIALOG("nt_low_memory_restart_dialog"),
        // OOM対策(Activity)に起因するイベント
        LOW_MEMORY_KILL_ON_PAUSE("nt_low_memory_kill_on_pause")
    }

    /**
     * Poi処理関連イベント
     */
    enum class PoiLog(val event: String) {
        /**
         * "nt_exception_poi_log" is a prefix of the handler entry's
         * "nt_exception_poi_log_caught_by_handler". A prefix match on the first would count both
         * kinds of exception.
         */
        CAUGHT_EXCEPTION_BY_TRY_CATCH("nt_exception_poi_log"),  // tryでcatch可能だった例外
        CAUGHT_EXCEPTION_BY_HANDLER("nt_exception_poi_log_caught_by_handler");  // catchできずにdefaultExceptionHandlerが呼ばれた例外

    }

    /**
     * Strings use "nt_restored_route_", and START_NAVIGATION is shortened to "start_navi".
     * CANCEL's "nt_restored_route_cancel" is a prefix of CANCEL_ELSE's string.
     * AndroidAuto.RESTORE_ROUTE_ACTION ("nt_aa_restore_route") is a separate event.
     */
    enum class RestoredRouteConfirm(val event: String) {
        RESTORE_ROUTE_CONFIRM_START_NAVIGATION("nt_restored_route_start_navi"), // 復元ルート確認で「ナビ開始」ボタンをタップした場合に発火
        RESTORE_ROUTE_CONFIRM_CANCEL("nt_restored_route_cancel"), // ×ボタンをタップした場合に発火
        RESTORE_ROUTE_CONFIRM_CANCEL_ELSE("nt_restored_route_cancel_else") // その他（背景をタップした場合・新たに経路検索を行った場合）に発火
    }

    /**
     * リテンションイベント計測
     */
    enum class Retention(val event: String) {
        /**
         * The only entry here; its string is "nt_app_retention".
         */
        RETENTION("nt_app_retention")
    }

    /**
     * レビュー導線イベント
     */
    enum class ReviewPromotion(val event: String) {
        /**
         * SHOW, CLOSE and CLOSE_BY_OTHER mirror AppEvaluation's entries, with
         * "nt_review_promotion_" in place of "nt_app_evaluation_". CLOSE's string is again a
         * prefix of CLOSE_BY_OTHER's.
         */
        SHOW("nt_review_promotion_show"), // ✅ レビュー導線 表示のイベント
        CLOSE("nt_review_promotion_close"), // ✅ レビュー導線 閉じるのイベント
        CLOSE_BY_OTHER("nt_review_promotion_close_by_other"), // ✅ レビュー導線 ダイアログ外をタップのイベント
        /**
         * The two button entries, WRITE_REVIEW and SEND_OPINION, end in "_write_review" and
         * "_send_opinion" after the shared prefix.
         */
        WRITE_REVIEW("nt_review_promotion_write_review"), // ✅ レビュー導線 レビューを書く/高評価、低評価時に「レビューを書く」をタップ のイベント
        SEND_OPINION("nt_review_promotion_send_opinion") // ✅ レビュー導線 高評価、低評価時に「ご意見を送る」をタップ のイベント
    }

    /**
     * ルート詳細PV イベント
     */
    enum class RouteDetail(val event: String) {
        /**
         * PV yields "nt_route_detail_pv". RouteResult.ROUTE_RESULT_ROUTE_DETAIL
         * ("nt_route_result_route_detail") is a separate event.
         */
        PV("nt_route_detail_pv"), // PV
        MAP_ICON_TAP("nt_route_detail_map_icon_tap"), // 地図アイコンタップ
        SPOT_TAP("nt_route_detail_spot_tap"), // スポットタップ
        /**
         * The string leaves out "detail": ROUTE_CONFIRM_PV.event is "nt_route_confirm_pv".
         */
        ROUTE_CONFIRM_PV("nt_route_confirm_pv") // 簡易ルート結果 PV
    }

    /**
     * ルートプランイベント
     */
    enum class RoutePlan(val event: String) {
    //------------------------------------------------
    // ルートプラン_メイン画面
    //------------------------------------------------
        /** マイルートプランボタン表示 */
        ROUTE_PLAN_MY_ROUTE_SHOW("nt_route_plan_my_route_show"),
        /** マイルートプラン追加 */
        ROUTE_PLAN_MY_ROUTE_ADD("nt_route_plan_my_route_add"),
        /** すべて削除 */
        ROUTE_PLAN_SPOT_DELETE_ALL("nt_route_plan_spot_delete_all"),
        /** マイルートプランスポット削除 */
        ROUTE_PLAN_SPOT_DELETE("nt_route_plan_spot_delete"),
        /** ガイドポイント変更 */
        ROUTE_PLAN_GK_CHANGE("nt_route_plan_gk_change"),
        /** 経由地・目的地を通過 */
        ROUTE_PLAN_PASSED_POINT("nt_route_plan_passed_point"),
    //------------------------------------------------
    // ルートプラン_事前オプション設定画面
    //------------------------------------------------
        /** 左側通行設定 */
        ROUTE_PLAN_LEFT_SIDE_SETTING("nt_route_plan_left_side_setting"),
        /** 通過・滞在時間設定 */
        ROUTE_PLAN_STAY_TIME_SETTING("nt_route_plan_stay_time_setting"),
        /** 順序を自動入れ替え(マイルートプランと統合) */
        ROUTE_PLAN_SORT_OPTIMIZE("nt_route_plan_sort_optimize"),
        /** 順序を手動入れ替え */
        ROUTE_PLAN_SORT_MANUAL("nt_route_plan_sort_manual"),
        /** 車種設定 */
        ROUTE_PLAN_CAR_SETTING("nt_route_plan_car_setting"),
        /** 出発時間設定 */
        ROUTE_PLAN_OPTION_START_TIME("nt_route_plan_option_start_time"),
        /** 考慮・除外する交通情報を設定 */
        ROUTE_PLAN_OPTION_TRAFFIC("nt_route_plan_option_traffic"),
        /** SMARTICを設定 */
        ROUTE_PLAN_OPTION_SMART_IC( "nt_route_plan_option_smart_ic"),
        /** ETC料金を設定 */
        ROUTE_PLAN_OPTION_ETC("nt_route_plan_option_etc"),
        /** フェリーを設定 */
        ROUTE_PLAN_OPTION_FERRY("nt_route_plan_option_ferry"),
        /** 30km/hゾーンを設定 */
        ROUTE_PLAN_OPTION_ZONE_30("nt_route_plan_option_zone_30"),
        /** 最高速度を設定 */
        ROUTE_PLAN_OPTION_SPEED("nt_route_plan_option_speed"),
        /** スポットの各種設定ダイアログPV */
        ROUTE_PLAN_RENEWAL_SPOT_OPTION_DIALOG("nt_route_plan_renewal_spot_option_dialog"),
        /** スポットの入れ替え */
        ROUTE_PLAN_RENEWAL_SPOT_SWAP("nt_route_plan_renewal_spot_swap"),
    //------------------------------------------------
    // ルートプラン_ログルート確認ダイアログ
    //------------------------------------------------
        /** ログルート削除 */
        ROUTE_PLAN_LOG_ROUTE_DELETE("nt_route_plan_log_route_delete"),
        /** マイルートプランに変更 */
        ROUTE_PLAN_LOG_ROUTE_CHANGE_PLAN("nt_route_plan_log_route_change_plan")
    }

    /**
     * ルート結果イベント
     */
    @Suppress("EnumEntryName")
    enum class RouteResult(val event: String) {
    //------------------------------------------------
    // ルート結果画面
    //------------------------------------------------
        /** ルートレポート表示画面 PV */
        ROUTE_RESULT_ROUTE_REPORT("nt_route_result_route_report"),
        /** デフォルトルートタブ表示画面 PV */
        ROUTE_RESULT_DEFAULT("nt_route_result_default"),
        /** 高速優先タブ表示画面 PV */
        ROUTE_RESULT_EXPRESS("nt_route_result_express"),
        /** 一般道優先タブ表示画面 PV */
        ROUTE_RESULT_FREE("nt_route_result_free"),
        /* 無料幹線道路ルートタブ表示画面 PV */
        ROUTE_RESULT_FREE_MAIN_ROAD("nt_route_result_free_main_road"),
        /* ルート詳細画面（ルート詳細タブ） PV */
        ROUTE_RESULT_ROUTE_DETAIL("nt_route_result_route_detail"),
        /** 通行可能ルートタブ表示画面 PV */
        ROUTE_RESULT_PASSABLE_ROUTE("nt_route_result_passable_route"),
        /** 通行可能ルート(短期)タブ表示画面 PV */
        ROUTE_RESULT_PASSABLE_ROUTE_SHORT_TERM("nt_route_result_passable_r_short"),
        /** 道路障害情報詳細画面 PV */
        ROUTE_RESULT_ROAD_ALERT_VIEW("nt_route_result_road_alert_view"),
        /** ルートプランに地点を追加 */
        ROUTE_RESULT_ROUTE_PLAN_POINT("nt_route_result_route_plan_point"),
        /* IC/JCT変更 */
        ROUTE_RESULT_IC_CHANGE("nt_route_result_ic_change"),
        /* ETC割引情報タブ */
        ROUTE_RESULT_ETC_DISCOUNT("nt_route_result_etc_discount"),
        /* ルートチェッカー詳細 */
        ROUTE_RESULT_ROAD_ALERT_ROUTE_CHECKER("nt_route_result_alert_r_checker"),
        /* VICS詳細画面 PV*/
        ROUTE_RESULT_VICS("nt_route_result_vics"),
        /** 「ナビゲーション開始」をタップ */
        ROUTE_RESULT_CLICK_START_NAVI("nt_route_result_click_start_navi"),
        /** ナビゲーション開始 */
        ROUTE_RESULT_START_NAVIGATION("nt_route_result_start_navigation"),
        /* 戻るボタンでフッターに戻る */
        ROUTE_RESULT_BACK_PAGE("nt_route_result_back_page"),
        /** フッターのヘッダーをタップ(表示縮小) */
        ROUTE_RESULT_MODAL_HEADER_TAP("nt_route_result_modal_header_tap"),
        /** フッタースワイプ(スクロール)*/
        ROUTE_RESULT_MODAL_SCROLL("nt_route_result_modal_scroll"),
        /** フッタースワイプ(表示展開)*/
        ROUTE_RESULT_MODAL_SWIPE("nt_route_result_modal_swipe"),
        // 選択したルート
        /** デフォルトルート */
        ROUTE_RESULT_SELECTED_DEFAULT("nt_route_result_selected_default"),
        /** 高速ルート_通常 */
        ROUTE_RESULT_SELECTED_HIGHWAY_0("nt_route_result_selected_highway_0"),
        /** 高速ルート_渋滞考慮 */
        ROUTE_RESULT_SELECTED_HIGHWAY_1("nt_route_result_selected_highway_1"),
        /** 高速ルート_渋滞回避 */
        ROUTE_RESULT_SELECTED_HIGHWAY_2("nt_route_result_selected_highway_2"),
        /** 一般道優先_通常 */
        ROUTE_RESULT_SELECTED_LOCAL_0("nt_route_result_selected_local_0"),
        /** 一般道優先_渋滞考慮 */
        ROUTE_RESULT_SELECTED_LOCAL_1("nt_route_result_selected_local_1"),
        /** 一般道優先_渋滞回避 */
        ROUTE_RESULT_SELECTED_LOCAL_2("nt_route_result_selected_local_2"),
        /** 無料幹線道路ルート */
        ROUTE_RESULT_SELECTED_FREE_MAIN_ROAD("nt_route_result_selected_free_main_road"),
        /** インターチェンジ変更ルート */
        ROUTE_RESULT_SELECTED_INTERCHANGE("nt_route_result_selected_interchange"),
        /** 地点を追加 */
        ROUTE_RESULT_POINT_ADDED("nt_route_result_point_added"),
        /* スポット追加モードへ変更 */
        CHANGE_ADD_SPOT_MODE("nt_route_result_change_add_spot_mode"),
        //------------------------------------------------
        // ルート結果画面 休憩スポット選択時に表示される地図セミモーダル
        //------------------------------------------------
        /** 「休憩スポット」をタップ */
        BREAK_SPOT_ADDED("nt_route_result_bs_added"),
        /** マーカーをタップ */
        BREAK_SPOT_TAP_MARKER("nt_route_result_bs_map_tap_marker"),
        /** 「詳しく見る」をタップ */
        BREAK_SPOT_TAP_COMMENT("nt_route_result_bs_map_tap_comment"),
        /** 「%d件」（口コミ件数）をタップ */
        BREAK_SPOT_TAP_REVIEW_DETAIL("nt_route_result_bs_map_tap_review_detail"),
        /** ×ボタンをタップ */
        BREAK_SPOT_SEMI_MODAL_HIDDEN("nt_route_result_bs_map_semimodal_hidden"),
    //------------------------------------------------
    // ルート結果画面 休憩スポット選択時に表示されるフッター
    //------------------------------------------------
        /* 休憩スポット選択時に表示されるフッター PV*/
        BREAK_SPOT_PV("nt_route_result_bs_pv"),
    //------------------------------------------------
    // ルート結果画面 スポット追加選択時に表示されるフッター
    //------------------------------------------------
        /* スポット追加選択時に表示されるフッター PV*/
        ADD_SPOT_PV("nt_route_result_add_point_pv"),
    //------------------------------------------------
    // ログルート
    //------------------------------------------------
        /* 走行ログルート選択 */
        ROUTE_RESULT_LOG_ROUTE("nt_route_result_log_route"),
    }

    /**
     * ルート結果画面 ルートチェッカー詳細イベント
     */
    enum class RouteResultAlertChecker(val event: String) {
    //通行止め迂回情報
        ROUTE_CHECKER_PV("nt_route_checker_pv"), // PV
        /**
         * ROUTE_CHECKER_* strings use "nt_route_checker_", and DISASTER_PREVENTION_* strings
         * shorten the prefix to "nt_dp_checker_".
         */
        ROUTE_CHECKER_MARKER_SELECT("nt_route_checker_marker_select"), // ピンタップ
        ROUTE_CHECKER_FOOTER_SWIPE("nt_route_checker_footer_swipe"), // スワイプアップ
        /**
         * This entry and DISASTER_PREVENTION_CHECKER_SWITCH_TO_ROUTE record the two tab-switch
         * directions. Here the target is written "dp": "nt_route_checker_switch_to_dp".
         */
        ROUTE_CHECKER_SWITCH_TO_DISASTER_PREVENTION("nt_route_checker_switch_to_dp"), // 災害情報へタブ切り替え
    //災害注意情報
        DISASTER_PREVENTION_CHECKER_PV("nt_dp_checker_pv"), // PV
        DISASTER_PREVENTION_CHECKER_MARKER_SELECT("nt_dp_checker_marker_select"), // ピンタップ
        /**
         * Only the disaster-prevention side has a card-select entry
         * ("nt_dp_checker_route_select"). The route-checker side has none.
         */
        DISASTER_PREVENTION_CHECKER_ROUTE_SELECT("nt_dp_checker_route_select"), // カードタップ
        DISASTER_PREVENTION_CHECKER_SWITCH_TO_ROUTE("nt_dp_checker_switch_to_route"), // 通行止め迂回へタブ切り替え
        DISASTER_PREVENTION_CHECKER_FOOTER_SWIPE("nt_dp_checker_footer_swipe") // スワイプアップ
    }

    /**
     * ルート検索パラメータ指定イベント
     */
    enum class RouteSearchParameter(val event: String) {

        // トラフィック情報設定 選択
        ROUTE_SEARCH_PARAM_TRAFFIC("nt_route_search_param_traffic"),
        // SMARTIC ON にするボタン
        ROUTE_SEARCH_PARAM_SMART_IC("nt_route_search_param_smart_ic"),
        // ETC 利用情報 選択
        ROUTE_SEARCH_PARAM_ETC("nt_route_search_param_etc"),
        // フェリー情報 選択
        ROUTE_SEARCH_PARAM_FERRY("nt_route_search_param_ferry"),
        // 30km/h ゾーンを回避するボタン
        ROUTE_SEARCH_PARAM_ZONE_30("nt_route_search_param_zone_30"),
        // 最大速度指定 一般道
        ROUTE_SEARCH_PARAM_MAX_SPEED_NORMAL("nt_route_search_param_sp_normal"),
        // 最大速度指定 高速道路・自動車専用道
        ROUTE_SEARCH_PARAM_MAX_SPEED_HIGHWAY("nt_route_search_param_sp_highway"),
        // IC 選択
        ROUTE_SEARCH_PARAM_IC_SELECT("nt_route_search_param_ic_select"),
    }

    /**
     * 画面ログ履歴イベント
     */
    @Suppress("unused")
    enum class ScreenLog(val event: String) {

        /* 画面遷移 */
        SCREEN_TRANSITION("nt_screen_transition"),

        /**
         * SCREEN_TRANSITION and SCREEN_REMOVED share "nt_screen_" and differ only in the last
         * word.
         */
        SCREEN_REMOVED("nt_screen_removed")
    }

    /**
     * 確認型設定イベント
     */
    enum class SettingConfirm(val event: String) {
        /**
         * SKY_VIEW_MODE and TOP_VIEW_MODE repeat their names in lower case ("nt_sky_view_mode").
         * OFF, whose name is just "OFF", yields "nt_navigation_tilt_off_mode".
         */
        SKY_VIEW_MODE("nt_sky_view_mode"),  // スカイビューモード
        TOP_VIEW_MODE("nt_top_view_mode"),  // トップ視点固定モード
        OFF("nt_navigation_tilt_off_mode")  // オフモード
    }

    /**
     * 走行記録イベント
     */
    enum class ShareLog(val event: String) {
    //------------------------------------------------
    // 走行記録管理画面
    //------------------------------------------------
        /* 走行記録管理画面PV */
        LOG_MANAGE_PV("nt_share_log_manage_pv"),
        /* 自動取得された走行記録タップ */
        SELECT_CUSTOM_LOG("nt_share_log_manage_select_custom_log"),
        /* 共有された走行記録タップ */
        SELECT_SHARED_LOG("nt_share_log_manage_select_shared_log"),
        /* 管理に追加タップ */
        ADD_TO_MANAGE("nt_share_log_manage_add_to_manage"),
        /* 再取得タップ */
        REFRESH("nt_share_log_manage_refresh"),
    //------------------------------------------------
    // 走行記録詳細画面
    //------------------------------------------------
        /* 走行記録詳細PV */
        LOG_DETAIL_PV("nt_share_log_detail_pv"),
        /* 自動取得された走行記録削除タップ */
        DELETE_CUSTOM_LOG("nt_share_log_detail_delete_custom_log"),
        /* 共有された走行記録削除タップ */
        DELETE_SHARED_LOG("nt_share_log_detail_delete_shared_log"),
        /* 共有管理タップ */
        SHARE_MANAGE("nt_share_log_detail_share_manage"),
        /* ログを使うタップ */
        LOG_ROUTE("nt_share_log_detail_log_route"),
    //------------------------------------------------
    // 共有情報画面（走行ログ 共有詳細に関する共通情報）
    //------------------------------------------------
        /* 共有情報画面PV */
        SHARE_INFO_PV("nt_share_log_share_info_pv"),
        /* 追加選択 */
        SHARE_INFO_ADD("nt_share_log_share_info_add"),
        /* 削除選択 */
        SHARE_INFO_DELETE("nt_share_log_share_info_delete"),
    //------------------------------------------------
    // 共有登録画面（走行ログ 共有の追加）
    //------------------------------------------------
        /* 共有登録画面PV */
        REGISTER_PV("nt_share_log_register_pv"),
        /* 登録実行 */
        REGISTER_SUBMIT("nt_share_log_register_submit"),
    //------------------------------------------------
    // 自動取得設定画面 (ローカルとクラウドへのログ自動取得のオンオフ設定画面)
    //------------------------------------------------
        /* 自動取得設定画面PV */
        CUSTOM_LOG_MANAGE_PV("nt_share_log_custom_log_manage_pv"),
        /* 自動取得設定画面SWITCH */
        CUSTOM_LOG_MANAGE_SELECT("nt_share_log_custom_log_manage_select"),
    }

    /**
     * サイドメニューイベント
     */
    @Suppress("EnumEntryName")
    enum class SideMenu(val event: String) {
    //------------------------------------------------
    // ヘッダー
    //------------------------------------------------
        /** プレミアムステータス「会員」アイテムタップ */
        SIDE_MENU_ITEM_HEADER("nt_side_menu_item_header"),
        /** プレミアムステータス「会員登録」アイテムタップ */
        SIDE_MENU_ITEM_HEADER_FOR_FREE("nt_side_menu_item_header_for_free"),

        /** 車種設定アイテムタップ */
        SIDE_MENU_CAR_SETTING("nt_side_menu_car_setting"),

    //------------------------------------------------
    // 地図・インフォ
    //------------------------------------------------
        /** 無料会員は地図情報アイテムタップ */
        SIDE_MENU_INTRO_FUNC_FOR_FREE("nt_side_menu_intro_func_for_free"),    // 無料会員ステータスのイベント
        /** 新 無料会員登録アイテムタップ */
        SIDE_MENU_REGISTRATION("nt_side_menu_registration"), // 未ログインユーザ向け
    //------------------------------------------------
    // インフォメーション
    //------------------------------------------------
        /** 交通情報アイテムタップ */
        @Suppress("EnumEntryName") SIDE_MENU_TRAFFIC_MAP("nt_side_menu_traffic_map"), // TrafficMapActivity
        /** 事前情報アイテムタップ */
        SIDE_MENU_REGULATION_INFO("nt_side_menu_regulation_info"), // RegulationManageActivity
        /** カメラアイテムタップ */
        SIDE_MENU_LIVE_CAMERA("nt_side_menu_live_camera"), // LiveCameraActivity
        /** 事故防止マップアイテムタップ */
        SIDE_MENU_TRAFFIC_ACCIDENT_MAP_SPOT("nt_side_menu_traffic_accident"), // TrafficAccidentMapSpotActivity
    //------------------------------------------------
    // シェア
    //------------------------------------------------
        /** フレンド一覧アイテムタップ */
        SIDE_MENU_FRIEND_LIST("nt_side_menu_friend_list"), // FriendListActivity
        /** コミュニティースポットアイテムタップ */
        SIDE_MENU_COMMUNITY_SPOT("nt_side_menu_community_spot"), // CommunitySpotActivity
        /** 位置共有アイテムタップ */
        SIDE_MENU_SHARE_LOCATION("nt_side_menu_share_location"),  // ShareLocationConfirmActivity / SettingActivity
        /** スポット共有一覧アイテムタップ */
        SIDE_MENU_SHARE_SPOT("nt_side_menu_share_spot"),  // ShareSpotConfirmActivity
        /** 休憩スポットマップアイテムタップ */
        BREAK_SPOT_MAP("nt_side_menu_break_spot_map"),  // BreakSpotMapActivity
    //------------------------------------------------
    // マイナビ
    //------------------------------------------------
        /** ユーザ情報アイテムタップ（プロファイル情報へ遷移）*/
        SIDE_MENU_USER_INFO("nt_side_menu_user_info"),    // SysaZoWebActivity
        /** マイスポット管理アイテムタップ */
        SIDE_MENU_MY_SPOT_MANAGE("nt_side_menu_my_spot_manage"),  // SpotFolderActivity
        /** アカウント管理アイテムタップ */
        SIDE_MENU_ACCOUNT_INFO("nt_side_menu_account_info"),  // AccountInfoActivity
        /**
         * This entry has no doc comment, unlike its neighbours. Its string is
         * "nt_side_menu_truck_log", while TopFragment.TRUCK_LOG yields "nt_top_truck_log".
         */
        SIDE_MENU_TRUCK_LOG("nt_side_menu_truck_log"),  // TruckLogbookMenuActivity / TruckLogActivity

        /** 走行記録管理アイテムタップ */
        SIDE_MENU_LOG_MANAGE("nt_side_menu_log_manage"),  // ShareLogBaseActivity / ShareLogActivity

        /** マイレージアイテムタップ */
        SIDE_MENU_MILEAGE("nt_side_menu_mileage"),
        /** 災害時注意書き帳アイテムタップ */
        DISASTER_PREVENTION_NOTE_BOOK("nt_side_menu_disaster_prevention_note"), // DisasterPreventionNoteBookActivity

    //------------------------------------------------
    // アプリ情報
    //------------------------------------------------
        /** 設定アイテムタップ */
        SIDE_MENU_SETTING("nt_side_menu_setting"),  // SettingActivity
    //------------------------------------------------
    // ヘルプ
    //------------------------------------------------
        /** ご意見アイテムタップ */
        SIDE_MENU_OPINION("nt_side_menu_opinion"),    // OpinionHomeActivity→ApplicationOpinionActivity
        /** ご意見アイテムのTag発火 */
        SIDE_MENU_OPINION_ALL("nt_side_menu_opinion_all"),
        /** 経路ご意見アイテムのTag発火 */
        SIDE_MENU_ROUTE_OPINION("nt_side_menu_route_opinion"),
        /** 道路情報ご意見アイテムのTag発火 */
        SIDE_MENU_ROAD_REGULATION_OPINION("nt_side_menu_road_regulation_opinion"),
        /** 簡単な見方アイテムタップ */
        SIDE_MENU_INTRODUCTION_FUNCTION("nt_side_menu_introduction_function"),    // SideMenuBasicCases.CATEGORY_HELP
        /** ヘルプアイテムタップ */
        SIDE_MENU_HELP("nt_side_menu_help"),  // SysaZoWebActivityに遷移
        /** PremiumPlusバナータップ */
        SIDE_MENU_PREMIUM_PLUS_BANNER("nt_side_menu_premium_plus_banner"),  // ProductListActivityに遷移
        /** サイドメニューに「オフラインデータダウンロード」表示タップ ※OfflineDataDownloadCenterActivity表示*/
        SIDE_MENU_OFFLINE_DATA_DOWNLOAD("nt_side_offline_data_download")
    }

    /**
     * スポット詳細イベント
     */
    @Suppress("EnumEntryName")
    enum class SpotDetail(val event: String) {
        /**
         * Most strings here start "nt_spot_detail_". STREET_VIEW and TRAFFIC_ACCIDENT_SPOT_MAP are
         * exceptions, so a prefix match on "nt_spot_detail_" misses them.
         */
        AROUND_SEARCH("nt_spot_detail_around_search"),    // スポット詳細上の周辺検索回数イベント
        PHONE("nt_spot_detail_phone"),  // スポット詳細上の電話番号回数イベント
        /**
         * The string is "nt_street_view_show_from_spot_detail". It shares
         * "nt_street_view_show_from_" with both StreetView entries.
         */
        STREET_VIEW("nt_street_view_show_from_spot_detail"),    // ストリートビューを開いた事を計測
        /**
         * The string is "nt_traffic_accident_from_spot_detail".
         * SideMenu.SIDE_MENU_TRAFFIC_ACCIDENT_MAP_SPOT ("nt_side_menu_traffic_accident") is a
         * separate event.
         */
        TRAFFIC_ACCIDENT_SPOT_MAP("nt_traffic_accident_from_spot_detail"),  // 事故防止マップを表示した事を計測
        WEATHER("nt_spot_detail_weather"),  // スポット詳細上の天気回数イベント
        UNLOADING("nt_spot_detail_unloading"),  // スポット詳細上の荷卸し情報回数イベント
        LIVE_CAMERA("nt_spot_detail_live_camera"),  // スポット詳細上のライブカメラ回数イベント
        MY_SPOT("nt_spot_detail_my_spot_botton"),    // マイスポットボタンタップ
        SPOT_SHARE("nt_spot_detail_spot_share_botton"), // スポット共有ボタンタップ
        DISASTER_PV("nt_spot_detail_disaster_pv"),  //『気象庁による警報注意報一覧』エリアPV数
        DISASTER_POPUP("nt_spot_detail_disaster_popup_pv"), //災害情報ポップアップPV数
        /**
         * The two edit entries end differently: COMMUNITY_SPOT_EDIT ends in "_btn", while
         * MY_SPOT_EDIT on the next line ends in "_button".
         */
        COMMUNITY_SPOT_EDIT("nt_spot_detail_community_spot_edit_btn"),  // コミュニティスポットの編集ボタンをタップ
        MY_SPOT_EDIT("nt_spot_detail_my_spot_edit_button"),  // マイスポットの編集ボタンをタップ
        IMAGE_POPUP("nt_spot_detail_image_popup_pv"),  // 画像タップによる画像拡大ポップアップ PV
        /**
         * The string adds "facility": SAPA_POPUP.event is "nt_spot_detail_sapa_facility_popup_pv".
         */
        SAPA_POPUP("nt_spot_detail_sapa_facility_popup_pv"),  // SA/PA施設ポップアップ PV
        REPORT("nt_spot_detail_report"), // 口コミ　新規投稿画面(レポート)
        /**
         * SHARE_SPOT_INFO yields "nt_spot_detail_share". SPOT_SHARE, above it, yields
         * "nt_spot_detail_spot_share_botton".
         */
        SHARE_SPOT_INFO("nt_spot_detail_share"), // スポット情報を共有

        /**
         * PARKING_RESERVATION_PV and PARKING_RESERVATION_TAP share
         * "nt_spot_detail_parking_reservation_". Their two counts can be compared as
         * shown-versus-tapped.
         */
        PARKING_RESERVATION_PV("nt_spot_detail_parking_reservation_pv"), // スポット詳細上の駐車場割引予約リンクのPV数
        PARKING_RESERVATION_TAP("nt_spot_detail_parking_reservation_tap"), // スポット詳細上の駐車場割引予約リンクのタップ数
    }

    /**
     * 履歴編集イベント
     */
    enum class SpotHistoryEdit(val event: String) {

        /**
         * The only entry; it yields "nt_spot_history_edit_reload".
         */
        RELOAD("nt_spot_history_edit_reload")   // 履歴編集画面 再読み込み
    }

    /**
     * スポット検索イベント
     */
    enum class SpotSearch(val event: String) {
        // 自宅・会社
        SPOT_SEARCH_MY_OFFICE("nt_spot_search_my_office"),    // 自宅・会社イベント
        // 住所入力
        SPOT_SEARCH_ADDRESS("nt_spot_search_address"),
        // 登録スポット
        SPOT_SEARCH_MY_SPOT("nt_spot_search_my_spot"),
        // ガソリンスタンド
        SPOT_SEARCH_GAS_STATION("nt_spot_search_gas_station"),    // ガソリンスタンドイベント
        // トラックスポット
        SPOT_SEARCH_TRUCK_SPOT("nt_spot_search_truck_spot"),
        // ジャンル
        SPOT_SEARCH_GENRE("nt_spot_search_genre"),    // ジャンルイベント
        // スポット共有情報
        SPOT_SEARCH_SPOT_SHARE("nt_spot_search_spot_share"),    // スポット共有情報イベント
        // 電話番号
        SPOT_SEARCH_TEL("nt_spot_search_tel"),
        // 地図上で選択
        SPOT_SEARCH_MAP("nt_spot_search_map"),
        // 現在地
        SPOT_SEARCH_CURRENT_LOCATION("nt_spot_search_current_location"),
        // IC選択
        SPOT_SEARCH_IC_SELECT("nt_spot_search_ic_select"),
        // フリーワード検索
        SPOT_SEARCH_FREEWORD("nt_spot_search_freeword"),
        /**
         * Unlike its SPOT_SEARCH_* neighbours, this name has no SPOT_SEARCH_ prefix, yet the
         * string is "nt_spot_search_menu_show_map". FooterButton.MAP ("nt_footer_button_map") is a
         * separate event.
         */
        MENU_SHOW_MAP("nt_spot_search_menu_show_map"), // 地図で探す

    }

    /**
     * 通過・滞在時間設定イベント
     */
    enum class StayTimeSetting(val event: String) {
        /**
         * All three strings use "nt_stay_time_setting_". RoutePlan.ROUTE_PLAN_STAY_TIME_SETTING
         * ("nt_route_plan_stay_time_setting") is a separate event.
         */
        SELECT_INPUT("nt_stay_time_setting_select_input"),  // 選択入力
        ALL_INPUT("nt_stay_time_setting_all_input"),    // 一括入力
        SET_TIME("nt_stay_time_setting_set_time")   // 時間指定設定
    }

    /**
     * ストリートビューイベント
     */
    enum class StreetView(val event: String){
        /**
         * Both strings share "nt_street_view_show_from_", as does SpotDetail.STREET_VIEW. A prefix
         * match therefore groups all three sources.
         */
        STREET_VIEW_SHOW_FROM_ROUTE_CHECKER("nt_street_view_show_from_route_checker"),    // ルートチェッカー（道路障害情報詳細）からストリートビューを開いた事を計測
        STREET_VIEW_SHOW_FROM_ROUTE_RESULT("nt_street_view_show_from_route_result")    // ルート結果からストリートビューを開いた事を計測
    }

    /**
     * システム連携イベント
     * */
    enum class SystemCollab(val event: String) {
        /**
         * Strings use "nt_intent_", not the enum's name. Two entries mark invalid input and three
         * mark the kind of request handled.
         */
        INVALID_USER_STATUS("nt_intent_invalid_user_status"), // 無効なステータス
        INVALID_PARAM("nt_intent_invalid_param"), // 無効なパラメータ
        ROUTE_SEARCH("nt_intent_route_search"), // ルート探索
        FREEWORD_SEARCH("nt_intent_freeword_search"), // フリーワード検索
        IC_SEARCH("nt_intent_ic_search") // IC検索
    }

    /**
     * タイアップキャンペーン2023
     */
    enum class TieUpCampaign2023(val event: String) {
    // Break Spot Map
        BREAK_SPOT_MAP_CP2023_TAP_WKWKHW_LINK("nt_break_spot_map_cp2023_tap_wkwkhw_link"),   // キャンペーンリンク文言タップ
        /**
         * These strings start with "nt_break_spot_map_cp2023_", which also begins with
         * BreakSpotMap's "nt_break_spot_map_". A prefix match meant for BreakSpotMap would pick
         * these up as well.
         */
        BREAK_SPOT_MAP_CP2023_COUPON_PV("nt_break_spot_map_cp2023_coupon_pv"),  // クーポンPV
        BREAK_SPOT_MAP_CP2023_COUPON_TAP("nt_break_spot_map_cp2023_coupon_tap"),    // クーポンタップ

    // Route Result
        ROUTE_RESULT_CP2023_COUPON_PV("nt_route_result_bs_map_cp2023_coupon_pv"),    // クーポンPV
        /**
         * The route-result coupon strings begin "nt_route_result_bs_map_", the same prefix as
         * RouteResult's break-spot map entries.
         */
        ROUTE_RESULT_CP2023_COUPON_TAP("nt_route_result_bs_map_cp2023_coupon_tap"),   // クーポンタップ

    // Break Check Dialog
        BREAK_CHECK_DIALOG_PV("nt_break_dlg_2023cp_pv"),    // 休憩チェックダイアログPV
        /**
         * BREAK_CHECK_DIALOG_PV, POST and CLOSE use "nt_break_dlg_2023cp_". RESTRICTED, two lines
         * down, uses "nt_break_dlg_cp2023_", so each string must be matched exactly as written.
         */
        BREAK_CHECK_DIALOG_POST("nt_break_dlg_2023cp_post"),  // 休憩チェックダイアログPOST
        BREAK_CHECK_DIALOG_CLOSE("nt_break_dlg_2023cp_close"),    // 休憩チェックダイアログ閉じる
        BREAK_CHECK_DIALOG_RESTRICTED("nt_break_dlg_cp2023_restricted"),  // 休憩チェックダイアログ制限時

    // Arrival Footer
        ARRIVED_FOOTER_CP2023_BREAK_SPOT("nt_arrived_footer_cp2023_break_spot") // 到着フッター_休憩スポット
    }

    /**
     * トップ画面イベント
     */
    enum class TopFragment(val event: String) {
        /**
         * Strings here start "nt_top_", with one exception: COMMUNITY_SPOT yields
         * "nt_community_spot".
         */
        DESTINATION_SEARCH("nt_top_destination_search"),   // 探す
        ROUTE_PLAN("nt_top_route_plan"), // ルートプラン
        /**
         * "nt_community_spot" is a prefix of every CommunitySpot string, such as
         * "nt_community_spot_map". A prefix match on it would count those events too.
         */
        COMMUNITY_SPOT("nt_community_spot"), // コミュニティスポット
        TRUCK_LOG("nt_top_truck_log"), // 統合日報
        TRAFFIC_INFO("nt_top_traffic_info"), // 交通情報
        LIVE_CAMERA("nt_top_live_camera"), // ライブカメラ
        BACK_TO_CURRENT_LOCATION("nt_top_back_to_current_location"), // 現在地
        INFO_NEWS("nt_top_info_news"), // お知らせ
        /**
         * The string is "nt_top_side_menu". The SideMenu enum's item taps use "nt_side_menu_".
         */
        SIDE_MENU("nt_top_side_menu")  //  メニュー
    }

    /**
     * トップ画面プロモーション イベント
     */
    enum class TopPromotion(val event: String) {
        /**
         * The three strings share "nt_top_promotion_" and end in "pv", "delete" and "click".
         */
        TOP_PROMOTION_PV("nt_top_promotion_pv"), // トップ画面プロモーション IMイベント
        TOP_PROMOTION_DELETE("nt_top_promotion_delete"), // トップ画面プロモーション 閉じるボタンをタップ
        TOP_PROMOTION_CLICK("nt_top_promotion_click") // トップ画面プロモーション タイトル名（プロモーションクリック時）

    }

    /**
     * 事故防止マップイベント
     */
    enum class TrafficAccidentSpotMap(val event: String) {
        /**
         * Strings use "nt_accident_map_", not the enum's name. FILTER_TAP and FILTER_CONFIRM, like
         * ADDRESS_SEARCH_TAP and ADDRESS_CONFIRM, pair an opening tap with a confirmation.
         */
        SPOT_ICON_TAP("nt_accident_map_icon_tap"), // アイコンタップ
        FILTER_TAP("nt_accident_map_filter_tap"), // フィルタタップ
        ADDRESS_SEARCH_TAP("nt_accident_map_address_search_tap"), // 住所検索タップ
        ADDRESS_CONFIRM("nt_accident_map_address_confirm"), // 住所決定
        FILTER_CONFIRM("nt_accident_map_filter_confirm"), // フィルタ確定
    }

    /**
     * 交通情報イベント
     */
    enum class TrafficMap(val event: String) {
        /**
         * Strings use "nt_traffic_map_" but often shorten the name. TIME_SLIDER becomes
         * "..._slider", CLOCK_TAP becomes "..._clock", and AREA_MOVE_BUTTON_TAP becomes
         * "..._area_move".
         */
        IMAGE_DOWNLOAD("nt_traffic_map_image_download"), // 画像をダウンロード
        MAP_PV("nt_traffic_map_pv"), // 地図エリアPV
        TIME_SLIDER("nt_traffic_map_slider"), // タイムスライダー
        CLOCK_TAP("nt_traffic_map_clock"), // 時計画像タップ
        AREA_TAP("nt_traffic_map_area"), // 画像があるエリアタップ
        LEGEND_TAP("nt_traffic_map_legend"), // 凡例表示領域タップ
        AREA_SELECT("nt_traffic_map_area_select"), // 地名を選択してエリア移動
        AREA_MOVE_BUTTON_TAP("nt_traffic_map_area_move"), // エリア移動ボタンタップ
        LINE_TAP("nt_traffic_map_line_tap"), // 路線タップ
        /**
         * INVALID_LINE_TAP ("nt_traffic_map_invalid_line_tap") is a separate string from LINE_TAP
         * ("nt_traffic_map_line_tap"). Neither string is a prefix of the other.
         */
        INVALID_LINE_TAP("nt_traffic_map_invalid_line_tap"), // 無効な路線タップ
        TEXT_INFO_SWIPE("nt_traffic_map_text_info_swipe") // テキスト情報フリック
    }

    /**
     * 統合日報イベント
     */
    @Suppress("EnumEntryName")
    enum class TruckLog(val event: String) {
    //------------------------------------------------
    // 統合日報画面
    //------------------------------------------------
        /**統合日報画面PV（TruckLogbookActivity）*/
        PV("nt_truck_log_pv"),

        /** 統合日報日付選択 */
        SELECT_DATE("nt_truck_log_select_date"),

        /** 統合日報月選択 */
        SELECT_MONTH("nt_truck_log_select_month"),

        /** 「管理に追加」タップ */
        ADD_TO_MANAGE("nt_truck_log_add_to_manage"),

        /** 「管理に追加」が共有条件を満たさずタップ不可の状態でタップされたとき */
        ADD_TO_MANAGE_BLOCKED("nt_truck_log_add_to_manage_blocked"),

        /** 「カスタムログ管理」タップ */
        MENU_CUSTOM_LOG_MANAGE("nt_truck_log_menu_custom_log_manage"),
    //------------------------------------------------
    // 統合日報画面（リアルタイム）
    //------------------------------------------------
        /* リアルタイム統合日報画面PV */
        REALTIME_PV("nt_truck_log_realtime_pv"),

        /* リアルタイム統合日報日付選択 */
        REALTIME_SELECT_DATE("nt_truck_log_realtime_select_date"),

        /* リアルタイム統合日報再読み込み */
        REALTIME_REFRESH("nt_truck_log_realtime_refresh")
    }

    /**
     * ユーザー状態イベント
     */
    enum class UserStatus(val event: String) {
        /**
         * The two SHOW_* entries are distinct strings, and only the first has a CLOSE counterpart
         * ("nt_close_status_change_alert").
         */
        SHOW_STATUS_CHANGE_ALERT("nt_show_status_change_alert"),    // ✅ ステータス変更アラート PV
        SHOW_ACCOUNT_INFO_STATUS_CHANGE_ALERT("nt_show_account_info_status_change_alert"),    // ✅ アカウント情報ステータス変更アラート PV
        CLOSE_STATUS_CHANGE_ALERT("nt_close_status_change_alert") // ✅ ステータス変更アラート 閉じる
    }

    /**
     * 車両設定イベント
     */
    enum class VehicleSetting(val event: String) {
        /**
         * All strings use "nt_vehicle_register_", not the enum's name. The numbered comments pair
         * FIRST_PV, NEW_PV and EDIT_PV with FIRST_REGISTER, NEW_SUBMIT and EDIT_SUBMIT.
         */
        TUTORIAL_PV("nt_vehicle_register_tutorial_pv"),  // 車種登録画面のチュートリアル画面表示
        TUTORIAL_CONFIRM("nt_vehicle_register_tutorial_confirm"),  // チュートリアルを表示するをタップ
        TUTORIAL_DISMISS("nt_vehicle_register_tutorial_dismiss"),  // チュートリアルを×ボタンでクローズ
        IMAGE_SUBMIT("nt_vehicle_register_image_submit"),  // 車検証画像の登録実行
        /**
         * The string adds a suffix: FIRST_PV.event is "nt_vehicle_register_first_pv_count".
         */
        FIRST_PV("nt_vehicle_register_first_pv_count"),  // １－１：車種登録画面表示
        NEW_PV("nt_vehicle_register_new_pv"),  // １－２：車種登録画面の新規登録画面表示
        EDIT_PV("nt_vehicle_register_edit_pv"),  // １－３：車種登録画面の編集画面表示
        /**
         * The name says REGISTER, but the string says submit: FIRST_REGISTER.event is
         * "nt_vehicle_register_first_submit".
         */
        FIRST_REGISTER("nt_vehicle_register_first_submit"),  // ２－１：車種情報の初回登録実行
        NEW_SUBMIT("nt_vehicle_register_new_submit"),  // ２－２：車種情報登録実行
        EDIT_SUBMIT("nt_vehicle_register_edit_submit"),  // ２－３：車種情報編集実行
        DELETE("nt_vehicle_register_delete"),  // 車種削除
        /**
         * SAMPLE_VALUE_PV and SAMPLE_VALUE_SELECT share "nt_vehicle_register_sample_value_" and
         * mark opening the list and choosing from it.
         */
        SAMPLE_VALUE_PV("nt_vehicle_register_sample_value_pv"),  // 車種サンプル値のコンボボックス開封
        SAMPLE_VALUE_SELECT("nt_vehicle_register_sample_value_select")   // 車種サンプル値の選択
    }

    /**
     * ウィジェットイベント
     */
    enum class Widget(val event: String) {

        /**
         * The only entry; its string reverses the word order of the name, giving
         * "nt_widget_around_search".
         */
        AROUND_SEARCH_WIDGET("nt_widget_around_search")
    }
}
