/*
 * Draws the body of one pager page for the route-plan list, choosing the view from the page index
 * and the shared tab UI state. Each of the three tab pages shows a loading view while loading and
 * an error view on Retry. On Ready it shows either its list or an empty-state view. The Log page
 * first checks the member type from a composition local and shows an induction view when that
 * check fails. The outer composable's dirty flags arrive as outerDirty and are reshaped into the
 * changed flags passed to the child views.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import com.google.accompanist.pager.PagerScope
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import com.sysazo.util.MemberUtils

internal class MyRoutePlanPagerContent(
    private val tabState: MyRoutePlanListViewModel.TabState,
    private val viewModel: MyRoutePlanListViewModel,
    private val operationUiState: MyRoutePlanListViewModel.OperationUiState,
    private val pageModeUiState: MyRoutePlanListViewModel.PageModeUiState,
    private val outerDirty: Int,
) : (PagerScope, Int, Composer, Int) -> Unit {

    override fun invoke(pagerScope: PagerScope, page: Int, composer: Composer, changed: Int) {
        // Mark the page argument as changed or unchanged before deciding whether to skip.
        var dirty = changed
        // Bits already present in changed for the page argument are kept. Only when those bits are
        // zero is composer.i(page) consulted to choose which of two flags is added to dirty.
        if (changed and 0x00000070 == 0) {
            dirty = dirty or if (composer.i(page)) 0x00000020 else 0x00000010
        }
        // composer.C() replaces drawing only when dirty matches this pattern and composer.u()
        // holds. Any other combination runs the page body.
        if (dirty and 0x000002d1 == 0x00000090 && composer.u()) {
            composer.C()
        } else {
            // The Z call here pairs with the Y call at the end. Both sit under the same O() check,
            // so they stay balanced.
            if (ComposerKt.O()) {
                ComposerKt.Z(
                    -1757727576,
                    changed,
                    -1,
                    "com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanListMainView.<anonymous>.<anonymous> (MyRoutePlanListMainView.kt:163)"
                )
            }
            // page is matched against each TabTitle index, and a page equal to none of them draws
            // nothing.
            when (page) {

                TabTitle.Template.index -> {
                    // Every page reads the same tabState.uiState, so all pages follow one shared
                    // state. Any state other than Loading, Retry or Ready draws nothing.
                    when (val uiState = tabState.uiState) {
                        is MyRoutePlanListViewModel.UiState.Loading -> {
                            LoadingView(composer, 0)
                        }

                        is MyRoutePlanListViewModel.UiState.Retry -> {
                            ErrorView(viewModel, composer, 8)
                        }

                        is MyRoutePlanListViewModel.UiState.Ready -> {
                            // A Ready state with zero templates goes to NoMyRoutePlanView instead
                            // of the list.
                            if (uiState.templates.isNotEmpty()) {
                                // The flags keep outerDirty's 0x380 bits, add 0x48, and add the
                                // 0x1c00 bits of outerDirty shifted right by 3. For example,
                                // outerDirty 0x2380 gives 0x380 or 0x48 or (0x470 and 0x1c00 =
                                // 0x400) = 0x7c8.
                                TemplateListView(
                                    viewModel = viewModel,
                                    templateList = uiState.templates,
                                    operationUiState = operationUiState,
                                    pageModeUiState = pageModeUiState,
                                    composer,
                                    (outerDirty and 0x00000380) or 0x00000048 or ((outerDirty shr 3) and 0x00001c00),
                                )
                            } else {
                                // Infix calls group left to right, so this is ((outerDirty shr 3)
                                // and 0x70) or 0x8. For example, outerDirty 0x380 gives 0x70 or
                                // 0x8 = 0x78.
                                NoMyRoutePlanView(
                                    viewModel = viewModel,
                                    operationUiState = operationUiState,
                                    composer = composer,
                                    changed = outerDirty shr 3 and 0x000000070 or 0x00000008,
                                )
                            }
                        }

                        else -> {}
                    }
                }

                // Same shape as the template page, except that Ready counts as non-empty when any
                // of three schedule lists has entries.
                TabTitle.Schedule.index -> {
                    when (val uiState = tabState.uiState) {
                        is MyRoutePlanListViewModel.UiState.Loading -> {
                            LoadingView(composer, 0)
                        }

                        is MyRoutePlanListViewModel.UiState.Retry -> {
                            ErrorView(viewModel, composer, 8)
                        }

                        is MyRoutePlanListViewModel.UiState.Ready -> {
                            // The empty view appears only when all three lists are empty. A single
                            // entry in any one of them, such as one today schedule, shows
                            // ScheduleListView with the whole uiState.
                            if (uiState.expiredScheduleList.isNotEmpty() ||
                                uiState.featureScheduleList.isNotEmpty() ||
                                uiState.todayScheduleList.isNotEmpty()
                            ) {
                                // The outerDirty parts match the template call, but the fixed bits
                                // here are 0x8 rather than 0x48.
                                ScheduleListView(
                                    viewModel = viewModel,
                                    uiState = uiState,
                                    operationUiState = operationUiState,
                                    pageModeUiState = pageModeUiState,
                                    composer = composer,
                                    changed = (outerDirty and 0x00000380) or 0x00000008 or ((outerDirty shr 3) and 0x00001c00),
                                )
                            } else {
                                NoMyRoutePlanView(
                                    viewModel = viewModel,
                                    operationUiState = operationUiState,
                                    composer = composer,
                                    changed = outerDirty shr 3 and 0x000000070 or 0x00000008,
                                )
                            }
                        }

                        else -> {}
                    }
                }

                // The member check runs before tabState is read at all. A member who fails it
                // therefore sees LogManageInductionView even while the state is Loading or Retry.
                TabTitle.Log.index -> {
                    // MemberUtils.isTruckProPlus receives the value composer.D reads from
                    // AndroidCompositionLocals_androidKt.g().
                    if (MemberUtils.isTruckProPlus(composer.D(AndroidCompositionLocals_androidKt.g()))) {
                        when (val uiState = tabState.uiState) {
                            is MyRoutePlanListViewModel.UiState.Loading -> {
                                LoadingView(composer, 0)
                            }

                            is MyRoutePlanListViewModel.UiState.Retry -> {
                                ErrorView(viewModel, composer, 8)
                            }

                            is MyRoutePlanListViewModel.UiState.Ready -> {
                                if (uiState.logList.isNotEmpty()) {
                                    // Unlike the template and schedule lists, LogListView gets a
                                    // fixed changed value that is not derived from outerDirty.
                                    LogListView(
                                        viewModel = viewModel,
                                        uiStateLogList = uiState.logList,
                                        composer = composer,
                                        changed = 0x00000048
                                    )
                                } else {
                                    NoLogView(
                                        composer,
                                        0
                                    )
                                }
                            }

                            else -> {}
                        }
                    } else {
                        LogManageInductionView(viewModel, composer, 8)
                    }
                }

            }
            // Closes what the Z call opened. It must stay under the same O() check as that call.
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
