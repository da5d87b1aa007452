/*
 * Animates the pager to a tab's page and only then updates the view model's tab state, since the
 * animation call suspends until it finishes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

@OptIn(ExperimentalPagerApi::class)
internal suspend fun scrollToTab(
    pageState: PagerState,
    index: Int,
    viewModel: MyRoutePlanListViewModel?,
) {
    pageState.animateScrollToPage(index)
    viewModel?.changeTabState(index)
}
