package com.sysazo.contents.data.gson.spot

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * インターチェンジ、ジャンクション情報を表すクラス
 */
class InterchangePoint (
        /** ID */
        @SerializedName("ic_id") var icId: String = "",
        /** 名前 */
        @SerializedName("ic_name") var icName: String = "",
        /** 乗り専 */
        @SerializedName("is_etc_only_in") var isEtcOnlyIn: String = "",
        /** 降り専 */
        @SerializedName("is_etc_only_out") var isEtcOnlyOut: String = "",
        /** 入り口 */
        @SerializedName("is_ic_in") var isIcIn: String = "",
        /** 出口 */
        @SerializedName("is_ic_out") var isIcOut: String = "",
        /** ジャンクション */
        @SerializedName("is_jct") var isJct: String = "",
        /** 緯度 */
        @SerializedName("lat") var lat: String = "-1",
        /** 経度 */
        @SerializedName("lon") var lon: String = "-1",
        /** 道路名。 */
        @SerializedName("road_name") val roadName: String = ""
) : Serializable
