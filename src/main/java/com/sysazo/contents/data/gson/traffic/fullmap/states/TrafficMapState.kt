package com.sysazo.contents.data.gson.traffic.fullmap.states

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 状態
 */
data class TrafficMapState(

    /**
     * 予測時刻	 日時
     */
    @SerializedName("predicted_time") val predictedTime: String? = null,

    /**
     * 情報のシリアル	文字列
     */
    val serial: String,

    /**
     * 渋滞状況
     */
    val items: List<TrafficMapStatePath>,

    /**
     * 実測時刻	 日時
     */
    @SerializedName("real_time") val realTime: String? = null,

    /**
     * 過去時刻	 日時
     */
    @SerializedName("past_time") val pastTime: String? = null

) : Serializable
