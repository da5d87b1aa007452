/*
 * Shows a schedule-mode selection dialog for today's route plans, giving its load, checked-change
 * and dismiss handlers the same fragment and one shared open-state flag.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.MyRoutePlanItemSelectDialog
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.SelectMode

@Composable
internal fun TodayMyRoutePlanDialogContent(
    todayScheduleList: List<MyRoutePlan>,
    fragment: RouteSearchTopFragment,
) {
    // Remembered so the flag survives recomposition; it starts false, and the same state object is
    // passed to all three handlers.
    val openDialog = remember { mutableStateOf(false) }
    MyRoutePlanItemSelectDialog(
        SelectMode.SCHEDULE,
        todayScheduleList,
        TodayRoutePlanLoadAction(todayScheduleList, fragment, openDialog),
        TodayRoutePlanCheckedChange(openDialog, fragment),
        TodayRoutePlanDialogDismiss(openDialog, fragment),
    )
}
