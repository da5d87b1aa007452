/*
 * When the today's-plan dialog is dismissed, it logs the close event as ON or OFF from the
 * checkbox state at that moment. It then closes the compose dialog if the map activity and its
 * handler exist.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import androidx.compose.runtime.MutableState

import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.Setting

internal class TodayRoutePlanDialogDismiss(
    private val isChecked: MutableState<Boolean>,
    private val routeFragment: RouteSearchTopFragment
) : Function0<Unit> {
    override fun invoke() {
        TruckAnalytics.MyRoutePlanAnalytics.instance.logTodayPlanDialogClose(
            if (isChecked.value) Setting.ON else Setting.OFF
        )
        routeFragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
    }
}
