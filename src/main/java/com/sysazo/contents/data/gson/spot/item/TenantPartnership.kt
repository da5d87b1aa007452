/*
 * Holds a partner spot code, empty by default, and a nullable relation string; both are private
 * fields read through getters.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * 提携スポット (提携先のスポットコード).
 */
class TenantPartnership : Serializable {
    private var code: String = ""

    fun getCode(): String = code

    /** 親子関係 ("parent" または "child") */
    private var relation: String? = null

    fun getRelation(): String? = relation

    companion object {
        private const val serialVersionUID = 1L
    }
}
