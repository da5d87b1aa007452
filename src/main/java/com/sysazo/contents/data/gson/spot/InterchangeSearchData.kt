package com.sysazo.contents.data.gson.spot

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

/**
 * IC/JCT検索結果データ
 */
class InterchangeSearchData(
        /** ID */
        @SerializedName("id") val icId: String = "",
        /** 名前 */
        @SerializedName("name") val icName: String = "",
        /** 入口あるかないか(true:入り口あり / false:入口なし) */
        @SerializedName("in") val isIcIn: Boolean = false,
        /** 出口あるかないか(true:出口あり / false:出口なし) */
        @SerializedName("out") val isIcOut: Boolean = false,
        /** ジャンクションかどうか(true:JCT / false:IC) */
        @SerializedName("jct") val isJct: Boolean = false,
        /** 座標 */
        @SerializedName("coord") val coordinate: Coordinate = Coordinate(),
        /** 道路名 */
        @SerializedName("road_name") val roadName: String = "") : Serializable
