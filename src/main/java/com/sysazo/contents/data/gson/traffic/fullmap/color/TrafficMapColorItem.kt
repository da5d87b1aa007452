package com.sysazo.contents.data.gson.traffic.fullmap.color

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 渋滞情報の色コードを表す
 * state_code:「00」 正常で通行自由
「10」 混雑
「20」 渋滞
「30」 夜間通行止
「40」 通行止
 * rgb: #000000
 */
data class TrafficMapColorItem(
    @SerializedName("state_code")
    val stateCode: String, // 40
    val rgb: String // #000000
): Serializable
