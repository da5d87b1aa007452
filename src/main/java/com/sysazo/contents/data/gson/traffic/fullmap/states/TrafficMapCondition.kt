package com.sysazo.contents.data.gson.traffic.fullmap.states

import java.io.Serializable

/**
 * 渋滞状況
 */
data class TrafficMapCondition(

    /**
     * 交通情報渋滞コード	文字列
     */
    val code: String,

    /**
     * 交通情報渋滞表記	文字列
     */
    val name: String

) : Serializable
