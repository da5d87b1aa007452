/*
 * Groups two Gson-mapped lists: template plans as MyRoutePlanData and schedule plans as
 * MyRoutePlanScheduleData.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.google.gson.annotations.SerializedName

/**
 * Both lists are nullable, so check each one before use.
 */
data class MyRoutePlanDeleteAllData(
    @SerializedName("deleteMyRoutePlanTemplateResultList") val deleteMyRoutePlanTemplateResultList: List<MyRoutePlanData>?,
    @SerializedName("deleteMyRoutePlanScheduleResultList") val deleteMyRoutePlanScheduleResultList: List<MyRoutePlanScheduleData>?
)
