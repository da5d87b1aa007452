/*
 * Draws the tab indicator at an offset that tracks the pager's scroll across the tab positions,
 * and syncs the view model's tab state with the current page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

@OptIn(ExperimentalPagerApi::class)
internal class TabRowContent(
    private val pageState: PagerState,
    private val viewModel: MyRoutePlanListViewModel?,
) : @Composable (tabPositions: List<TabPosition>) -> Unit {

    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        TabRowDefaults.Indicator(Modifier.pagerTabIndicatorOffset(pageState, tabPositions))
        // Runs each time this lambda is composed, so the tab state is set again whenever the
        // indicator recomposes.
        viewModel?.changeTabState(pageState.currentPage)
    }
}
