/*
 * Renders one row of the schedule plan list inside a lazy list. The plan at the given index is
 * shown through MyRoutePlanItemView, with its checkbox and click handling wired to the view model.
 * A divider follows every row except the last. Delete mode comes from the page-mode state fixed at
 * construction, so a new instance is needed when that state changes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.res.colorResource
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

/** セクションリスト */
internal class ScheduleItem(
    private val myRoutePlanList: List<MyRoutePlan>,
    private val pageModeUiState: MyRoutePlanListViewModel.PageModeUiState,
    private val viewModel: MyRoutePlanListViewModel?
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within myRoutePlanList. The callbacks below read the same captured
        // list at that index again when they fire.
        val plan = myRoutePlanList[index]
        val isDeleteMode = pageModeUiState is MyRoutePlanListViewModel.PageModeUiState.DeleteMode

        MyRoutePlanItemView(
            myRoutePlan = plan,
            isDeleteMode = isDeleteMode,
            isChecked = isCheckedItem(
                currentList = myRoutePlanList,
                listItem = myRoutePlanList[index]
            ),
            onItemClick = { viewModel?.onItemSelect(myRoutePlanList[index]) },
            onCheckedChange = { checked ->
                onCheckChanged(
                    currentList = myRoutePlanList,
                    listItem = myRoutePlanList[index],
                    isChecked = checked
                )
                viewModel?.expiredPlanCheckBoxStatus()
            }
        )
        // Draws dividers only between rows: with 3 plans, indices 0 and 1 get one and index 2 does
        // not. An empty list gives the empty range 0..-2.
        if ((index in 0..myRoutePlanList.size - 2)) {
            Divider(color = colorResource(id = R.color.gray_divider_light))
        }
    }
}
