/*
 * Shows the route plan management list in edit mode as Compose content inside a fragment, with all
 * state and decisions held by MyRoutePlanListViewModel. newInstance stores the page index and
 * select-list flag as arguments. onCreateView reads them into fields, and onViewCreated then
 * passes them to the view model's onInit, so they must be read before that call. The Compose tree
 * reads the view model's tab, page-mode, dialog and expired-selection state holders and draws the
 * top bar, the list body and dialogs from them. One-off actions from the view model are collected
 * from onCreate onward and turned into editor navigation, back navigation or toasts.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.ui.res.painterResource
import com.sysazo.local.navitimetruck.ui.widget.compose.NormalTopAppBar
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.UserDataUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * 『Myルートプラン管理画面』ページのフラグメント.
 */
@AndroidEntryPoint
class MyRoutePlanManageListTopFragment : Hilt_MyRoutePlanManageListTopFragment() {

    /**
     * Scoped to this fragment through viewModels(), so one instance serves the Compose content,
     * the action collector and the lifecycle observer registration.
     */
    private val viewModel: MyRoutePlanListViewModel by viewModels()

    /**
     * Tab page to start on. Filled from arguments in onCreateView (default 0), then given to
     * onInit and to the list view.
     */
    private var pageIndex = 0

    /**
     * Filled from arguments in onCreateView (default false) and only forwarded to onInit.
     */
    private var fromSelectList = false

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the new orientation value is passed on; the view model decides how the screen
        // reacts.
        viewModel.onRotateScreen(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the view model so it receives this fragment's lifecycle events. This happens
        // before action collection starts below.
        lifecycle.addObserver(viewModel)

        // Collection is tied to the fragment lifecycle rather than the view. Actions are therefore
        // handled while the fragment is at least CREATED, even if no view exists yet.
        receiveAction(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has copied the arguments into the fields. Calling onInit any
        // earlier would pass the defaults 0 and false.
        viewModel.onInit(pageIndex, fromSelectList)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // A missing bundle or key falls back to page 0. For example, newInstance(pageIndex = 2)
        // yields 2 here.
        pageIndex = arguments?.getInt(KEY_PAGE_INDEX, 0) ?: 0
        fromSelectList = arguments?.getBoolean(KEY_FROM_SELECT_LIST, false) ?: false
        return ComposeView(inflater.context).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, so the
            // composition follows the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The same tab state feeds the top bar's delete decision, the list body and the
                // dialogs, so all three always see one tab.
                val tabState = viewModel.getTabState()
                val pageModeUiState = viewModel.getPageModeUiState()
                val showDialogUiState = viewModel.getShowDialogUiState()
                val expiredPlanSelectUiState = viewModel.getExpiredPlanSelectUiState()
                AppCompatTheme {
                    Scaffold(
                        topBar = {
                            // The right side offers the delete-mode text while there is something to delete,
                            // and the discard icon that leaves delete mode while in it.
                            val onRightClick = {
                                if (viewModel.getPageModeUiState().value is MyRoutePlanListViewModel.PageModeUiState.DeleteMode) {
                                    // The page mode is read again at click time rather than taken
                                    // from the composed value, so the toggle follows the mode that
                                    // is current when tapped.
                                    viewModel.cancelDeleteMode()
                                } else {
                                    viewModel.callDeleteMode()
                                }
                            }
                            val showDelete = when (pageModeUiState.value) {
                                is MyRoutePlanListViewModel.PageModeUiState.DeleteMode -> false
                                else -> when (val pageUiState = tabState.value.uiState) {
                                    is MyRoutePlanListViewModel.UiState.Ready -> when (tabState.value) {
                                        is MyRoutePlanListViewModel.TabState.Template -> pageUiState.templates.isNotEmpty()
                                        is MyRoutePlanListViewModel.TabState.Schedule -> pageUiState.expiredScheduleList.isNotEmpty()
                                                || pageUiState.featureScheduleList.isNotEmpty()
                                                || pageUiState.todayScheduleList.isNotEmpty()
                                        is MyRoutePlanListViewModel.TabState.Log -> false
                                    }
                                    else -> false
                                }
                            }
                            val showIcon = pageModeUiState.value is MyRoutePlanListViewModel.PageModeUiState.DeleteMode
                            NormalTopAppBar(
                                title = stringResource(id = R.string.user_data_my_route_plan_manage_top_title),
                                onArrowBackClick = {
                                    viewModel.backScreen()
                                },
                                actions = {
                                    if (showDelete) {
                                        // showDelete is true only outside delete mode, when the
                                        // tab's state is Ready and has data. That means non-empty
                                        // templates on Template, or any of the expired, future or
                                        // today schedule lists on Schedule; it is never true on
                                        // Log. For example, Schedule with only one today plan
                                        // still shows this button.
                                        TextButton(onClick = onRightClick) {
                                            Text(text = stringResource(id = R.string.user_data_my_route_plan_call_delete_mode))
                                        }
                                    }
                                    if (showIcon) {
                                        // showDelete is false in delete mode and showIcon is true
                                        // only there, so exactly one of the two buttons can appear
                                        // at a time. Both share onRightClick.
                                        IconButton(onClick = onRightClick) {
                                            Icon(
                                                painter = painterResource(id = R.drawable.ic_action_discard),
                                                contentDescription = stringResource(id = R.string.common_text_cancel)
                                            )
                                        }
                                    }
                                },
                            )
                        }
                    ) {
                        // This fragment always passes EditMode as the operation state. pageIndex
                        // is passed exactly as read from arguments.
                        MyRoutePlanListMainView(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(colorResource(id = R.color.gray_app_background)),
                            viewModel = viewModel,
                            operationUiState = MyRoutePlanListViewModel.OperationUiState.EditMode,
                            tabState = tabState.value,
                            pageModeUiState = pageModeUiState.value,
                            expiredPlanSelectUiState = expiredPlanSelectUiState.value,
                            pageIndex = pageIndex,
                        )
                    }
                    // Composed as a sibling of the Scaffold inside the theme. What it shows is
                    // driven by showDialogUiState and the current tab.
                    MyRoutePlanListViewDialog(
                        viewModel = viewModel,
                        tabState = tabState.value,
                        showDialogUiState = showDialogUiState.value,
                    )
                }
            }
        }
    }

    private fun receiveAction(viewModel: MyRoutePlanListViewModel) {
        // The tab holder is captured once, but its value is read per action, so each action uses
        // the tab that is current when the action arrives.
        val tabState = viewModel.getTabState()
        lifecycleScope.launch {
            // Collection starts each time the lifecycle reaches CREATED and is cancelled when it
            // drops below that; any action type not matched below falls to the empty else branch.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.action.collect { action ->
                    when (action) {
                        // The limit checked depends on the current tab. Template checks the saved
                        // route limit; Schedule and Log check the route plan limit. When over the
                        // limit, a short toast is shown and the editor is not opened.
                        MyRoutePlanListViewModel.Action.CreateNew -> {
                            when (tabState.value) {
                                is MyRoutePlanListViewModel.TabState.Template -> {
                                    if (UserDataUtils.isSavedRouteUnderLimit(context)) {
                                        // A null plan means the editor opens for a new entry. If
                                        // mapActivity or its handler is null, the safe calls skip
                                        // navigation without any message.
                                        mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                                            myRoutePlan = null, isTemplate = true
                                        )
                                    } else {
                                        TruckToast.show(
                                            activity,
                                            getString(R.string.user_data_my_route_plan_cannot_create_more_template),
                                            TruckToast.Duration.LENGTH_SHORT
                                        )
                                    }
                                }

                                else -> {
                                    if (UserDataUtils.isRoutePlanUnderLimit(context)) {
                                        mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                                            myRoutePlan = null, isTemplate = false
                                        )
                                    } else {
                                        TruckToast.show(
                                            activity,
                                            getString(R.string.user_data_my_route_plan_cannot_create_more_schedule),
                                            TruckToast.Duration.LENGTH_SHORT
                                        )
                                    }
                                }
                            }
                        }

                        is MyRoutePlanListViewModel.Action.ShowEditPage -> {
                            // The existing plan is passed through unchanged. isTemplate depends
                            // only on whether the Template tab is current when the action arrives.
                            if (tabState.value is MyRoutePlanListViewModel.TabState.Template) {
                                mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                                    myRoutePlan = action.myRoutePlan, isTemplate = true
                                )
                            } else {
                                mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                                    myRoutePlan = action.myRoutePlan, isTemplate = false
                                )
                            }
                        }

                        MyRoutePlanListViewModel.Action.Back -> {
                            // After the state is saved, fragment transactions are not allowed. In
                            // that case the back action is dropped rather than retried.
                            if (!isStateSaved) {
                                mapActivity?.actionHandler?.backPage()
                            }
                        }

                        is MyRoutePlanListViewModel.Action.ShowDeleteSuccess -> {
                            // Long toast with the deleted count from the action formatted into the
                            // message.
                            TruckToast.show(
                                activity,
                                getString(
                                    R.string.user_data_my_route_plan_deleted_count_message,
                                    action.count
                                ),
                                TruckToast.Duration.LENGTH_LONG
                            )
                        }

                        MyRoutePlanListViewModel.Action.ShowDeleteFailure -> {
                            // Uses a fixed message resource id, with no count or detail from the
                            // action.
                            TruckToast.show(
                                activity,
                                R.string.user_data_my_route_plan_deleting_fault_message,
                                TruckToast.Duration.LENGTH_LONG
                            )
                        }

                        MyRoutePlanListViewModel.Action.ShowConnectionError -> {
                            // Shown for network failures reported by the view model, as a long
                            // toast with a fixed message.
                            TruckToast.show(
                                activity,
                                R.string.common_connection_error_suggest_to_confirm_network,
                                TruckToast.Duration.LENGTH_LONG
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Returned by getScreenName; JAPANESE_TAG below is returned by getJapaneseScreenName.
         */
        private const val TAG = "MyRoutePlanManageListTopFragment"

        private const val JAPANESE_TAG = "Myルートプラン管理画面"

        /**
         * newInstance writes these argument keys and onCreateView reads them. Changing one side
         * without the other makes the reads fall back to their defaults.
         */
        private const val KEY_PAGE_INDEX = "key_page_index"

        private const val KEY_FROM_SELECT_LIST = "key_from_select_list"

        @Suppress("unused")
        private const val KEY_BUNDLE_MY_ROUTE_PLAN = "KEY_BUNDLE_MY_ROUTE_PLAN"

        /**
         * The values go into arguments rather than fields so they come back when the system
         * recreates the fragment. With the defaults, the screen opens on page 0 with
         * fromSelectList false.
         */
        fun newInstance(
            pageIndex: Int = 0,
            fromSelectList: Boolean = false,
        ): MyRoutePlanManageListTopFragment = MyRoutePlanManageListTopFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_PAGE_INDEX, pageIndex)
                putBoolean(KEY_FROM_SELECT_LIST, fromSelectList)
            }
        }

    }

}
