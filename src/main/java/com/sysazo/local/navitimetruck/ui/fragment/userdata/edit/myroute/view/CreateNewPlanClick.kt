/*
 * Forwards a create-new-plan tap to the list view model, and ignores the tap when no view model
 * was given.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

internal class CreateNewPlanClick(
    private val viewModel: MyRoutePlanListViewModel?
) : () -> Unit {
    override fun invoke() {
        viewModel?.onCreateNewPlanButtonTapped()
    }
}
