/*
 * Sorts route plans by ascending scheduleTime with null times first, ordering exactly as
 * ScheduleTimeComparator1 does.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import java.util.Comparator

class ScheduleTimeComparator2 : Comparator<MyRoutePlan> {
    override fun compare(o1: MyRoutePlan, o2: MyRoutePlan): Int {
        return compareValues(o1.scheduleTime, o2.scheduleTime)
    }
}
