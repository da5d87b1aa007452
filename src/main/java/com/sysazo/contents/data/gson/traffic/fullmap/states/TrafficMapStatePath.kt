package com.sysazo.contents.data.gson.traffic.fullmap.states

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 渋滞状況
 */
data class TrafficMapStatePath(

    /**
     * 交通路線コード一覧
     */
    @SerializedName("path_codes") val pathCodes: List<String>,

    /**
     * 渋滞状況	TrafficMapCondition	状況
     */
    @SerializedName("status") val condition: TrafficMapCondition

) : Serializable
