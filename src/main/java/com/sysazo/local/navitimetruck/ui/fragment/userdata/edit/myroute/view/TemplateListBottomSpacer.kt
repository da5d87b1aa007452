/*
 * Draws a blank space under the template list, sized by the page mode passed at construction.
 * Calling the object like a function inside a lazy list item emits the Spacer.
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

/**
 * テンプレート一覧下アイテム部
 */
internal class TemplateListBottomSpacer(
    private val pageModeUiState: MyRoutePlanListViewModel.PageModeUiState,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
    ) {
        // Default is matched by equality and DeleteMode by type check, so every DeleteMode value
        // gets the same delete dimension whatever it holds.
        val spaceDp = when (pageModeUiState) {
            MyRoutePlanListViewModel.PageModeUiState.Default ->
                dimensionResource(id = R.dimen.user_data_my_route_plan_list_bottom_space_default)
            is MyRoutePlanListViewModel.PageModeUiState.DeleteMode ->
                dimensionResource(id = R.dimen.user_data_my_route_plan_list_bottom_space_delete)
        }

        // Modifier.size applies the one value to both width and height.
        Spacer(
            modifier = Modifier.size(spaceDp)
        )
    }
}
