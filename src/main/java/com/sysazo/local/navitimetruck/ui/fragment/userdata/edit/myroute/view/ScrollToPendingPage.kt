/*
 * Notifies the view model of a pager size change, then scrolls to any page it requests.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

@OptIn(ExperimentalPagerApi::class)
internal suspend fun scrollToPendingPage(
    viewModel: MyRoutePlanListViewModel?,
    pageState: PagerState,
) {
    viewModel?.onPagerSizeChanged()
    (viewModel?.pageScrollUiState?.value as? MyRoutePlanListViewModel.PageScrollUiState.Scroll)?.let {
        pageState.animateScrollToPage(it.position)
    }
}
