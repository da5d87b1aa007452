/*
 * Gson model for one route plan schedule entry, with each field bound to the JSON key of the same
 * name.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * appliKey is the only nullable field, and the three times stay as unparsed strings.
 */
data class MyRoutePlanScheduleData(
  @SerializedName("name") val name: String,
  @SerializedName("routeParameter") val routeParameter: String,
  @SerializedName("id") val id: String,
  @SerializedName("memo") val memo: String,
  @SerializedName("scheduleTime") val scheduleTime: String,
  @SerializedName("registerTime") val registerTime: String,
  @SerializedName("updateTime") val updateTime: String,
  @SerializedName("isMergeSuccess") val isMergeSuccess: Boolean,
  @SerializedName("appliKey") val appliKey: String?
) : Serializable
