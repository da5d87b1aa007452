/*
 * Wraps a MyRoutePlanDeleteAllData under the JSON key result.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Declared non-nullable, unlike the lists inside it.
 */
data class MyRoutePlanDeleteAllResult(
    @SerializedName("result") val result: MyRoutePlanDeleteAllData
) : Serializable
