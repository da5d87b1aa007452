/*
 * Flow collector for selected page indices: each emitted index is passed to onPageSelect, then
 * delete mode is cancelled; a null view model ignores it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class PageSelectCollector(
    private val viewModel: MyRoutePlanListViewModel?,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        viewModel?.onPageSelect(value)
        viewModel?.cancelDeleteMode()
    }
}
