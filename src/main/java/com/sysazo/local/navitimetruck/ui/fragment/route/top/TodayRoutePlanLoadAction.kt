/*
 * Loads the chosen entry of today's schedule into the route search fragment. The selected plan's
 * route parameters are converted to a spot list. On success, allPoints is replaced, a toast
 * confirms the load, the points are refreshed, a selection event is logged with the checkbox
 * state, and the dialog closes. A null conversion or a missing dialog handler shows the error
 * toast.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import androidx.compose.runtime.MutableState

import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.Setting
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

internal class TodayRoutePlanLoadAction(
    private val todayScheduleList: List<MyRoutePlan>,
    private val routeFragment: RouteSearchTopFragment,
    private val isChecked: MutableState<Boolean>,
) : Function1<Int, Unit> {
    override fun invoke(selectScheduleIndex: Int) {
        var isSuccess = true
        val spotList =
            MyRoutePlan.convertToMyRouteSpotList(todayScheduleList[selectScheduleIndex].routeParameter)
        if (spotList != null) {
            // Clearing first makes the loaded spots replace the existing points instead of being
            // appended to them.
            routeFragment.allPoints.clear()
            routeFragment.allPoints.addAll(spotList.map { MasterViaPoint(it) })

            TruckToast.show(
                routeFragment.activity,
                R.string.route_search_top_load_from_my_route_plan,
                TruckToast.Duration.LENGTH_SHORT
            )
            routeFragment.updateAllPoints()
            TruckAnalytics.MyRoutePlanAnalytics.instance.logTodayPlanDialogSelect((if (isChecked.value) Setting.ON else Setting.OFF))
            // ダイアログを閉じられなかった場合もエラー表示にする
            val dialogActionHandler = routeFragment.mapActivity?.dialogActionHandler
            // If the handler is missing, the points are already replaced and the success toast
            // shown, yet the error toast still follows.
            if (dialogActionHandler != null) {
                dialogActionHandler.dismissComposeDialog()
            } else {
                isSuccess = false
            }
        } else {
            isSuccess = false
        }
        if (!isSuccess) {
            TruckToast.show(
                routeFragment.activity,
                R.string.route_search_top_load_from_my_route_plan_error,
                TruckToast.Duration.LENGTH_SHORT
            )
        }
    }
}
