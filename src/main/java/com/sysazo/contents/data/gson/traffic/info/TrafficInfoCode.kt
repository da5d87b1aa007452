package com.sysazo.contents.data.gson.traffic.info

import java.io.Serializable

/**
 * 渋滞・コード
 *
 * @param code 渋滞コード	文字列
 * @param name 渋滞表記	文字列
 */
data class TrafficInfoCode(

    /**
     * 渋滞コード	文字列
     */
    val code: String? = null,

    /**
     * 渋滞表記	文字列
     */
    val name: String? = null

) : Serializable
