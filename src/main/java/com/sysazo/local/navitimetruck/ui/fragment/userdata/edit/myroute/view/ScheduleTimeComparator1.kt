/*
 * Orders route plans by ascending scheduleTime. compareValues places a plan with a null time
 * before any plan with a non-null time.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import java.util.Comparator

/** スケジュールの時刻比較 */
class ScheduleTimeComparator1 : Comparator<MyRoutePlan> {
    override fun compare(o1: MyRoutePlan, o2: MyRoutePlan): Int {
        return compareValues(o1.scheduleTime, o2.scheduleTime)
    }
}
