/*
 * Draws one tab for each TabTitle returned for the current operation state and flags the tab whose
 * index equals pageState.o(). Each tab gets a click handler from onTabClick, built from the
 * coroutine scope, pager state, index and view model. Its label is a MyRoutePlanTabText wrapped as
 * a composable lambda. The skip check and the paired Z and Y calls follow the same pattern as the
 * other composable lambdas here.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.material.TabKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.internal.ComposableLambdaKt
import com.google.accompanist.pager.PagerState
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import kotlinx.coroutines.CoroutineScope

internal class MyRoutePlanTabsContent(
    private val operationUiState: MyRoutePlanListViewModel.OperationUiState,
    private val pageState: PagerState,
    private val scope: CoroutineScope,
    private val viewModel: MyRoutePlanListViewModel,
    private val tabState: MyRoutePlanListViewModel.TabState,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 0x0000000b == 0x00000002 && composer.u()) {
            composer.C()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(-1587885955, changed, -1, "com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanListMainView.<anonymous>.<anonymous> (MyRoutePlanListMainView.kt:116)")
            }
            // The tab list is taken from TabTitle.values(operationUiState), so the set of tabs can
            // depend on that state. index is the position in this list, and it is what
            // MyRoutePlanTabText compares against TabTitle indexes.
            TabTitle.values(operationUiState).forEachIndexed { index, tabTitle ->
                TabKt.b(
                    pageState.o() == index,
                    onTabClick(
                        scope = scope,
                        pageState = pageState,
                        index = index,
                        viewModel = viewModel
                    ),
                    null,
                    false,
                    ComposableLambdaKt.b(
                        composer,
                        496547799,
                        true,
                        MyRoutePlanTabText(tabTitle, tabState, index)
                    ) as (Composer, Int) -> Unit,
                    null,
                    null,
                    0L,
                    0L,
                    composer,
                    24576,
                    492
                )
            }
            // Closes the Z call opened at the start, under the same O() check.
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
