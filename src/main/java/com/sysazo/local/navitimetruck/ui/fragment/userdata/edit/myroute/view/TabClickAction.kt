/*
 * Click handler for one tab index: it launches scrollToTab in the given coroutine scope, so the
 * click returns at once while the suspending scroll and tab-state update run.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
internal class TabClickAction(
    private val scope: CoroutineScope,
    private val pageState: PagerState,
    private val index: Int,
    private val viewModel: MyRoutePlanListViewModel?,
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            scrollToTab(pageState, index, viewModel)
        }
    }
}
