/*
 * Renders one template row of a lazy list. It takes the plan at the given index and checks whether
 * delete mode is on. It passes click and delete handlers from the view model and the delete-state
 * map to MyRoutePlanItemView, then draws a divider between rows.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.colorResource

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

import java.util.ArrayList

/**
 * テンプレート一覧上アイテム部
 */
internal class TemplateListItemContent(
    private val myRoutePlanList: ArrayList<MyRoutePlan>,
    private val pageModeUiState: MyRoutePlanListViewModel.PageModeUiState,
    private val templatePlanDeleteMap: Map<String, MutableState<Boolean>>?,
    private val viewModel: MyRoutePlanListViewModel,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until size, or the list access throws.
        val plan = myRoutePlanList[index]
        val isDeleteMode = pageModeUiState is MyRoutePlanListViewModel.PageModeUiState.DeleteMode
        // Checkbox state is looked up by the plan's key; when the map is null or lacks that key,
        // an unchecked state is used instead.
        val deleteState = templatePlanDeleteMap?.get(myRoutePlanList[index].key) ?: mutableStateOf(false)

        MyRoutePlanItemView(
            plan = plan,
            isDeleteMode = isDeleteMode,
            itemClickAction = viewModel.itemClickAction(myRoutePlanList, index = index),
            itemDeleteAction = templatePlanDeleteMap.itemDeleteAction(myRoutePlanList, index = index),
            isDeleteModePlanTabSelected = deleteState,
        )

        // 最後のアイテムにはdividerを表示しない
        if (index in 0..(myRoutePlanList.size - 2)) {
            // The range 0..size-2 leaves out the last index. With 3 plans, dividers follow indices
            // 0 and 1 only; with one plan, 0..-1 is empty and no divider is drawn.
            Divider(
                color = colorResource(id = R.color.gray_divider_light),
            )
        }
    }
}
