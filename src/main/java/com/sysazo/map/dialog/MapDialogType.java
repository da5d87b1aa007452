/*
 * Lists the dialogs that the map screen asks its dialog manager to show. Most reroute flows come
 * as confirm, progress and failed triples. The navigation settings panel uses
 * DELETE_ROUTE_CONFIRM, MANUAL_REROUTE_CONFIRM, USER_REROUTE_CONFIRM, ROUTE_PLAN_LIST and
 * ROUTE_SIDE_SEARCH_PAUSE_CONFIRM.
 */
package com.sysazo.map.dialog;

public enum MapDialogType {
    DELETE_ROUTE_CONFIRM, // ルート削除確認ダイアログ

    REMOVE_VIA_REROUTE_CONFIRM, // 経由地削除再探索項目ダイアログ
    REMOVE_VIA_REROUTE_PROGRESS, // 経由地削除ルート再探索中ダイアログ
    REMOVE_VIA_REROUTE_FAILED, // 経由地削除ルート再探索失敗ダイアログ

    RESTORE_ROUTE_CONFIRM, // ルート復元してよいか確認する
    RESTORE_ROUTE_PROGRESS, // ルート復元中確認ダイアログ
    RESTORE_ROUTE_FAILED, // ルート復元失敗時確認ダイアログ
    OFFLINE_RESTORE_IC_ROUTE_PROHIBIT, // IC利用ルートの復元禁止時ダイアログ

    /**
     * The navigation settings panel picks this confirm when the map is in tracking mode.
     */
    MANUAL_REROUTE_CONFIRM, // マニュアル再探索項目ダイアログ
    MANUAL_REROUTE_PROGRESS, // マニュアル再探索中ダイアログ
    MANUAL_REROUTE_FAILED, // マニュアル再探索失敗ダイアログ

    /**
     * The navigation settings panel picks this confirm when the map is not in tracking mode.
     */
    USER_REROUTE_CONFIRM, // ユーザー任意再探索項目ダイアログ
    USER_REROUTE_PROGRESS, // ユーザー任意再探索中ダイアログ
    USER_REROUTE_FAILED, // ユーザー再探索失敗ダイアログ

    CHANGE_TO_LOCAL_ROAD_REROUTE_PROGRESS, // 下道優先ルート再探索中ダイアログ
    CHANGE_TO_HIGHWAY_ROAD_REROUTE_PROGRESS, // 高速優先ルート再探索中ダイアログ
    CHANGE_ROAD_TYPE_REROUTE_FAILED, // 道路種類変更ルート再探索失敗ダイアログ

    CHANGE_REROUTE_PROGRESS, // ルート変更中ダイアログ
    CHANGE_REROUTE_FAILED, // ルート変更失敗ダイアログ

    /**
     * The navigation settings panel shows this when route-side search is tapped during navigation
     * that is not paused, and leaves its menu open.
     */
    ROUTE_SIDE_SEARCH_PAUSE_CONFIRM, // 「経路沿い検索」実行時の「一時停止の確認」
    NAVIGATION_RESUME_CONFIRM,
    CHANGE_NEW_ROUTE_CONFIRM,
    PASSABLE_ROUTE_TRUCK_SELECT,
    FOLLOW_ROAD_NAVIGATION_CONFIRM,

    NAVIGATION_SETTING, // ナビ設定画面
    NAVIGATION_SETTING_BETA, // ナビ設定画面(ベータ)

    SPOT_SEARCH,

    /**
     * 交通規制ダイアログ
     */
    TRAFFIC_REGULATION,

    /**
     * 渋滞ダイアログ
     */
    TRAFFIC_CONGESTION,

    /**
     * Gps無効％ダイアログ
     */
    GPS_INVALIDITY,

    /**
     * ルートプラン一覧ダイアログ
     */
    ROUTE_PLAN_LIST,

    DENIED_LOCATION_PERMISSIONS,

    SHARE_LOCATION_RESTART_CONFIRM,

    OFFLINE_IC_REROUTE_CONFIRM, // オフラインビーコンによるIC案内時リルート立ち寄ってよいかダイアログ
    OFFLINE_IC_REROUTE_FORCE_REROUTE_CONFIRM, // オフラインビーコンによるIC案内時リルート開始前チェ強制リルート ダイアログ
}
