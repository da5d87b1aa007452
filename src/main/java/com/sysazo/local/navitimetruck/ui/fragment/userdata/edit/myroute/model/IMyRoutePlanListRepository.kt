/*
 * Declares, without implementing, the operations to fetch schedule and template route plans,
 * delete them by list, by date or all at once, fetch a log, and check or cancel pending requests.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.model

import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogInfo
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.net.NetworkResult
import java.util.Date

interface IMyRoutePlanListRepository {
    fun isRequesting(): Boolean

    fun cancelAllRequest()

    /**
     * Every suspend call must run inside a coroutine, and callers must handle a null return.
     */
    suspend fun requestMyRoutePlanSchedule(): ArrayList<MyRoutePlan>?

    suspend fun requestMyRoutePlanTemplate(): ArrayList<MyRoutePlan>?

    suspend fun requestDeleteOverScheduleTime(date: Date): NetworkResult<Int?>?

    suspend fun deleteMyRoutePlanTemplateList(myRoutePlanList: ArrayList<MyRoutePlan>): Int

    suspend fun deleteMyRoutePlanScheduleList(myRoutePlanList: ArrayList<MyRoutePlan>): Int

    suspend fun requestLog(): NetworkResult<ShareLogAccessibleLogInfo>?

    suspend fun requestDeleteAll(isTemplate: Boolean, isSchedule: Boolean): NetworkResult<Int?>?
}
