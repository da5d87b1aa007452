/*
 * Lists the screen states the map can be shown in, such as the default view, content screens
 * opened from the map or from the Side edit screen, navigation pause, traffic around the vehicle,
 * logs and break-spot search. Each constant carries only its Javadoc label, with no fields or
 * behaviour.
 */
package com.sysazo.map.helper;

/**
 * Declaration order fixes each constant's ordinal(), so inserting or reordering constants changes
 * any ordinal-based value or mapping that relies on it.
 */
public enum MapDisplayMode {

    /**
     * デフォルト.
     */
    DEFAULT,

    /**
     * マップコンテンツ未表示.
     */
    CONTENTS_NONE,

    /**
     * マップコンテンツまとめ表示.
     */
    CONTENTS_SPOT_SELECT,

    /**
     * マップ画面から呼び出したコンテンツのお立ち寄り地点設定.
     */
    CONTENTS_SPOT_SELECT_FROM_MAP,

    /**
     * Side編集画面から呼び出したコンテンツのお立ち寄り地点設定.
     */
    CONTENTS_SPOT_SELECT_FROM_ROUTE_SIDE,

    /**
     * スポット登録.
     */
    CONTENTS_SPOT_REGIST,

    /**
     * コンテンツルート検索結果.
     */
    CONTENTS_ROUTE_RESULT,

    /**
     * コンテンツルート検索結果詳細.
     */
    CONTENTS_ROUTE_RESULT_DETAIL,

    /**
     * ルートチェッカー.
     */
    CONTENTS_ROUTE_CHECKER,

    /**
     * 防災チェッカー.
     */
    CONTENTS_DISASTER_PREVENTION_CHECKER,

    /**
     * スポット選択 or ルートコンテンツ検索.
     */
    CONTENTS_ROUTE_SPOT_SELECT,

    /**
     * 地図意見.
     */
    CONTENTS_ABOUT_MAP_OPINION,

    /**
     * コンテンツTOP.
     */
    CONTENTS_TOP,

    /**
     * ナビゲーション一時停止時コンテンツ.
     */
    NAVIGATION_PAUSE_CONTENTS,

    /**
     * 自動発動ナビ一時停止時コンテンツ.
     */
    NAVIGATION_PAUSE_CONTENTS_FOR_AUTO,

    /**
     * 自車周辺の渋滞・規制.
     */
    MY_TRAFFIC_AREA,

    /**
     * IC選択中の表示.
     */
    INTERCHANGE_SELECT,

    /**
     * 通行実績.
     */
    PASSABLE_ROUTE_CONTENTS,

    /**
     * 通行実績に沿ったMap.
     */
    PASSABLE_ROUTE_MAP,

    /**
     * 仲間の位置に沿ったMap.
     */
    FRIENDS_LOCATION_MAP,

    /**
     * 車両ログ.
     */
    TRUCK_LOG,

    /**
     * 共有ログ.
     */
    SHARE_LOG,

    /**
     * 道路ルートサイド検索からきたマップ.
     */
    ROUTE_SIDE_SEARCH,

    /**
     * トマレポ一覧表示.
     */
    COMMUNITY_SPOT_LIST,

    /**
     * 交通事故表示.
     */
    TRAFFIC_ACCIDENT_SPOT_MAP,

    /**
     * 休憩・かんたん検索時のマップ.
     */
    BREAK_SPOT_MAP
}
