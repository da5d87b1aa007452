/*
 * Wraps the list of break spots found under the JSON key "result".
 */
package com.sysazo.contents.data.gson.breakspotmap

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BreakSpotListResult(
    @SerializedName("result")
    val result: List<BreakSpotInfo>
) : Serializable
