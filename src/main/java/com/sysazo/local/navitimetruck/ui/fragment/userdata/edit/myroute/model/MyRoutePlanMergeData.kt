/*
 * Groups six Gson-parsed result lists for edited and deleted plans, templates and schedules, each
 * bound to its JSON key by the annotation.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.google.gson.annotations.SerializedName

/**
 * Every list is nullable, so a key missing from the JSON leaves its property null rather than
 * empty; only the two schedule lists hold MyRoutePlanScheduleData.
 */
data class MyRoutePlanMergeData(
  @SerializedName("editMyRoutePlanResultList") val editMyRoutePlanResultList: List<MyRoutePlanData>?,
  @SerializedName("deleteMyRoutePlanResultList") val deleteMyRoutePlanResultList: List<MyRoutePlanData>?,
  @SerializedName("deleteMyRoutePlanTemplateResultList") val deleteMyRoutePlanTemplateResultList: List<MyRoutePlanData>?,
  @SerializedName("editMyRoutePlanTemplateResultList") val editMyRoutePlanTemplateResultList: List<MyRoutePlanData>?,
  @SerializedName("deleteMyRoutePlanScheduleResultList") val deleteMyRoutePlanScheduleResultList: List<MyRoutePlanScheduleData>?,
  @SerializedName("editMyRoutePlanScheduleResultList") val editMyRoutePlanScheduleResultList: List<MyRoutePlanScheduleData>?
)
