/*
 * Holds one route plan record that Gson maps from the JSON keys named in its annotations.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only memo and appliKey are declared nullable, and Serializable lets whole records pass through
 * Java serialization.
 */
data class MyRoutePlanData(
    @SerializedName("name") val name: String,
    @SerializedName("routeParameter") val routeParameter: String,
    @SerializedName("key") val key: String,
    @SerializedName("memo") val memo: String?,
    @SerializedName("registerTime") val registerTime: String,
    @SerializedName("updateTime") val updateTime: String,
    @SerializedName("isMergeSuccess") val isMergeSuccess: Boolean,
    @SerializedName("appliKey") val appliKey: String?
) : Serializable
