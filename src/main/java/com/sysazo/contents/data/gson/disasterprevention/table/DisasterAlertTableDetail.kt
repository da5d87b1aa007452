/*
 * Sealed base extended by CodedAlertTableDetail and MeasuredAlertTableDetail, which use the nested
 * Range and Code value types.
 */
package com.sysazo.contents.data.gson.disasterprevention.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

sealed class DisasterAlertTableDetail : Serializable {
    /**
     * Gson binds by JSON key, so max preceding min here is harmless.
     */
    data class Range(
            @SerializedName("max") val max: Int,
            @SerializedName("min") val min: Int
    ) : Serializable

    /**
     * Renames the JSON keys mocha and comp to clearer property names.
     */
    data class Code(
            @SerializedName("mocha") val mochaCode: String,
            @SerializedName("comp") val componentCode: Int
    ) : Serializable
}
