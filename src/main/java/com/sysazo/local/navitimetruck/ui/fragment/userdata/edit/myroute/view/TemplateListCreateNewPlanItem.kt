/*
 * Builds the create-new-plan entry of the template list. The button is framed above and below by
 * the same medium space, read from a dimension resource. Tapping it forwards to the view model's
 * onCreateNewPlanButtonTapped.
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

/** プラン新規作成ボタン */
internal class TemplateListCreateNewPlanItem(
    private val viewModel: MyRoutePlanListViewModel?
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        val spaceM = dimensionResource(id = R.dimen.considered_tablet_design_space_medium)
        Spacer(modifier = Modifier.size(spaceM))
        MyRoutePlanCreateNewPlanView(
            {
                // With a null view model, the tap is a no-op.
                viewModel?.onCreateNewPlanButtonTapped()
            }
        )
        Spacer(modifier = Modifier.size(spaceM))
    }
}
