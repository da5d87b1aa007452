/*
 * Builds the header at the top of the schedule list: a top space sized for tablets, the
 * create-new-plan button, then a medium space. The button's tap goes through
 * ScheduleCreateNewPlanAction, which forwards it to the view model.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

/** スケジュールリスト画面のヘッダー */
internal class ScheduleListHeaderItem(
    private val consideredTabletSpaceM: Dp,
    private val spaceM: Dp,
    private val viewModel: MyRoutePlanListViewModel?
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        Spacer(modifier = Modifier.size(consideredTabletSpaceM))
        MyRoutePlanCreateNewPlanView(ScheduleCreateNewPlanAction(viewModel))
        Spacer(modifier = Modifier.size(spaceM))
    }
}

/** スケジュールリストのヘッダーのクリックアクション */
private class ScheduleCreateNewPlanAction(
    private val viewModel: MyRoutePlanListViewModel?
) : () -> Unit {
    override fun invoke() {
        // When the view model is null, the tap does nothing.
        viewModel?.onCreateNewPlanButtonTapped()
    }
}
