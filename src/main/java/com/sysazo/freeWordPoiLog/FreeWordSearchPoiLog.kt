package com.sysazo.freeWordPoiLog

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 自由入力検索でPOIを選択した際のログ
 */
data class FreeWordSearchPoiLog(
        var word: String = "",
        @SerializedName("word_cnt")var wordCount: Int = 0,
        var rank: Int = 0,
        var tab: String = "",
        var poi: FreeWordSearchLogPoiData = FreeWordSearchLogPoiData(),
        var kind: String = "",
        val service: String = "truck_ntj",
        @SerializedName("os")val os: String = "android",
        @SerializedName("select_datetime")var selectDatetime: String = "",
        var coord: String = "",
        var uuid: String = "",
        @SerializedName("app_version")var appVersion: String = ""
): Serializable
