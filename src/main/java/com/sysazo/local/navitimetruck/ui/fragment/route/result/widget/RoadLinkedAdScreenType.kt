/*
 * Identifies the route-result screen that hosts an ad, which sets the widget's analytics event and
 * text prefix.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

/**
 * 路線リンク連動広告の埋め込まれた画面の種別
 */
enum class RoadLinkedAdScreenType {
    ROUTE_RESULT_LIST,      //ルートサーチ結果(一覧)
    ROUTE_RESULT_MAP,       //ルートサーチ結果(地図)
    ROUTE_RESULT_DETAIL,    //ルートサーチ結果(詳細)
}
