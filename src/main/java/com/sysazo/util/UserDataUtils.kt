/*
 * Computes the epoch-millisecond ends of yesterday and today, clears user-related state held by
 * MapActivity, and compares the counts of stored route plans and saved routes against limits that
 * depend on the member plan.
 */
package com.sysazo.util

import android.content.Context

import com.sysazo.application.NaviApplication
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.share.ShareInformationHelper

import java.util.Calendar

object UserDataUtils {

    val yesterdayLastTime: Long get() {
        val cal = Calendar.getInstance()
        // Calendar months start at 0, so the month from DateUtils is shifted down by one, and
        // hour, minute and second are set to 0 for midnight.
        cal.set(DateUtils.currentYear(), DateUtils.currentMonth() - 1, DateUtils.currentDayOfMonth(), 0, 0, 0)
        // set() leaves the milliseconds taken from getInstance, so they are zeroed here.
        cal.set(Calendar.MILLISECOND, 0)
        // One second before midnight is 23:59:59 yesterday. The value is computed on each
        // access.
        return cal.timeInMillis - 1000
    }

    val todayLastTime: Long get() {
        val time = yesterdayLastTime
        // Adds 86,400,000 ms to yesterday's 23:59:59 to reach today's 23:59:59.
        return time + 1000 * 60 * 60 * 24
    }

    /**
     * ユーザのデータをクリアします。
     */
    fun clearUserData(mapActivity: IMapActivity) {
        (mapActivity as? MapActivity)?.also {
            (it.applicationContext as? NaviApplication)?.appDataManager?.clearMemberState()

            // Reached only when mapActivity is a MapActivity; any other IMapActivity
            // implementation leaves all state untouched.
            ShareInformationHelper.clearSession(it)

            MapFragmentHelper.find(it)?.clearTrackingPoints()

            MapSettingsHelper.find(it).clearDownload3DIcon()

            mapActivity.truckConnectActionHandler.clearShareLogCache()
        }
    }

    /**
     * ルートプランの件数を取得します。
     */
    fun getRoutePlanCount(context: Context?): Int {
        // A null context or a missing list both count as 0.
        context ?: return 0
        return UserDataDBAccessor.getInstance(context).routePlanSchedules?.size ?: 0
    }

    fun getSavedRouteCount(context: Context?): Int {
        context ?: return 0
        return UserDataDBAccessor.getInstance(context).routePlanTemplates?.size ?: 0
    }

    /**
     * ルートプランが上限値未満の場合にtrueを返します。
     */
    fun isRoutePlanUnderLimit(context: Context?): Boolean {
        val maxCount = when {
            MemberUtils.isTruckProPlus(context) -> 300
            else -> 10
        }
        // Under the limit means strictly below it: with 10 plans and isTruckProPlus false, this
        // returns false.
        return getRoutePlanCount(context) < maxCount
    }

    /**
     * 保存済みルートが上限値未満の場合にtrueを返します。
     */
    fun isSavedRouteUnderLimit(context: Context?): Boolean {
        val maxCount = when {
            // Saved routes allow 30 when isTruckProPlus is false and 300 when it is true, also
            // compared strictly.
            MemberUtils.isTruckProPlus(context) -> 300
            else -> 30
        }
        return getSavedRouteCount(context) < maxCount
    }
}
