/*
 * Lists the actions a dynamic link can trigger, each keyed by the string expected in the link's
 * func query parameter.
 */
package com.sysazo.firebase.common.dynamiclinks

/**
 * Matching against parameter is exact and case-sensitive.
 */
enum class DynamicLinksType(val parameter: String) {
    /** 現地確認。パラメータ[lat]、[lon]の場合はピンを設置して表示 */
    ACCIDENT("accident"),

    /** 雨の天気マップ */
    WEATHER_RAIN("weather_rain"),

    /** スノーマップ */
    WEATHER_SNOW("weather_snow"),

    /** タイフーンマップ */
    WEATHER_TYPHOON("weather_typhoon"),

    /** ライブカメラ */
    LIVE_CAMERA("live_camera"),

    /** フリーワード検索。パラメータ[word]に検索ワードを記述 */
    FREE_WORD("free_word"),

    /** 周辺検索。パラメータ[categoryCode]にカテゴリコード、[lat]、[lon]にロケーションを記述 */
    AROUND_SEARCH("around_search"),

    /** 何もしない */
    NONE("none")
}
