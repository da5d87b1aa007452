/*
 * Callback that asks the view model to check expired plans against the time value of the start of
 * today, taken fresh on each call.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import com.sysazo.util.DateUtils

internal class SelectExpiredPlanCallback(
    private val viewModel: MyRoutePlanListViewModel?,
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        val selectedDate = DateUtils.startOfToday().time
        viewModel?.onCheckSelectExpiredPlan(selectedDate)
    }
}
