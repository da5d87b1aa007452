/*
 * Adds blank space at the end of the schedule list, with a height that depends on the page mode.
 * Default mode uses one value. Delete mode picks one of two values, depending on whether the
 * delete mode holds any expired plans.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

/** スケジュールリストの最下部のスペース */
internal class ScheduleListBottomSpacerItem(
    private val pageModeUiState: MyRoutePlanListViewModel.PageModeUiState
) {

    @Composable
    fun invoke(scope: LazyItemScope) {

        // Because this when is used as an expression, it must cover every PageModeUiState case, so
        // any new mode needs its own branch here.
        val bottomSpacerHeight = when (pageModeUiState) {
            MyRoutePlanListViewModel.PageModeUiState.Default -> {
                dimensionResource(id = R.dimen.user_data_my_route_plan_list_bottom_space_default)
            }
            is MyRoutePlanListViewModel.PageModeUiState.DeleteMode -> {
                // In delete mode the bottom space depends on whether there are expired plans, each
                // of which has an entry in the delete mode's expired map.
                if (pageModeUiState.expiredPlanDeleteMap?.isNotEmpty() == true) {
                    // A null map counts as empty: null?.isNotEmpty() gives null, which is not
                    // equal to true, so the plain delete dimension below is used instead.
                    dimensionResource(id = R.dimen.user_data_my_route_plan_list_bottom_space_delete_expired)
                } else {
                    dimensionResource(id = R.dimen.user_data_my_route_plan_list_bottom_space_delete)
                }
            }
        }

        // Modifier.size sets both width and height to the chosen value.
        Spacer(modifier = Modifier.size(bottomSpacerHeight))
    }
}
