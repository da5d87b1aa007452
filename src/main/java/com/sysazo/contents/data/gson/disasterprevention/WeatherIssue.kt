package com.sysazo.contents.data.gson.disasterprevention

import com.google.gson.annotations.SerializedName

/**
 * 注意報・警報の種別の情報
 *
 * @property code 注意報・警報のコード
 * @property name 注意報・警報の名称
 */
data class WeatherIssue(
    @SerializedName("code")
    val code: String,

    @SerializedName("name")
    val name: String
) : DisasterPreventionIssue()
