/*
 * Gson wrapper whose only field reads the merge data from the JSON key "result".
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MyRoutePlanMergeResult(
  @SerializedName("result") val result: MyRoutePlanMergeData
) : Serializable
