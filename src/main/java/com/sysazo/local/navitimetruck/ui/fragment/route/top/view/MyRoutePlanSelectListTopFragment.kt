/*
 * Shows the user's route plans in select mode inside a Compose screen, with a toolbar, a list view
 * and a dialog layer, all driven by state read from MyRoutePlanListViewModel. The page index
 * travels from newInstance through the fragment arguments into onCreateView, and from there to
 * both the list view and viewModel.onInit. onCreate registers the view model as a lifecycle
 * observer and starts collecting its one-off actions, which become back navigation, toasts or a
 * premium-plus induction dialog. Rotation changes are passed on to the view model.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.getValue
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
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanListMainView
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanListViewDialog
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentToolBar
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * マイルートプラン一覧画面（ルートプラン選択表示用）
 */
@AndroidEntryPoint
class MyRoutePlanSelectListTopFragment :
    Hilt_MyRoutePlanSelectListTopFragment() {
    /**
     * Scoped to this fragment through viewModels(), so the composed UI, the action collector and
     * the lifecycle observer all share one instance.
     */
    internal val viewModel: MyRoutePlanListViewModel by viewModels()

    override fun getJapaneseScreenName(): String =
        JAPANESE_TAG

    override fun getScreenName(): String =
        TAG

    /**
     * Starts at 1 and is overwritten in onCreateView, which runs before onViewCreated, so onInit
     * always sees the value from the arguments.
     */
    var pageIndex = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Falls back to 1 when there are no arguments or the key is missing; newInstance(3) yields
        // 3 here.
        pageIndex = arguments?.getInt(KEY_PAGE_INDEX, 1) ?: 1
        return ComposeView(inflater.context).apply {
            // Ties disposal of the composition to the view tree's lifecycle, so the content is
            // torn down with the fragment's view rather than with the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Each value is read through property delegation from a view model State, so a
                // change to any of them recomposes the content below.
                val tabState by viewModel.getTabState()
                val pageModeUiState by viewModel.getPageModeUiState()
                val showDialogUiState by viewModel.getShowDialogUiState()
                val expiredPlanSelectUiState by viewModel.expiredPlanSelectUiState
                val canMoveEditMode by viewModel.getCanMoveEditMode()

                AppCompatTheme {
                    // The toolbar's right area opens the management list with 0 and true, and is
                    // enabled only while canMoveEditMode is true.
                    Scaffold(
                        topBar = {
                            ComponentToolBar(
                                title = stringResource(R.string.user_data_my_route_plan_select_top_title),
                                onBackClick = { viewModel.backScreen() },
                                onRightAreaClick = { mapActivity?.userDataActionHandler?.showMyRoutePlanManageList(0, true) },
                                layerRes = R.drawable.ic_action_edit,
                                title_hint = stringResource(R.string.user_data_my_route_plan_help_show_manage_list),
                                onRightAreaEnabled = canMoveEditMode,
                                elevation = 0.dp
                            )
                        }
                    ) {
                        // The operation mode is fixed to SelectMode here, whatever other state the
                        // view model holds.
                        MyRoutePlanListMainView(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(colorResource(id = R.color.gray_app_background)),
                            viewModel = viewModel,
                            operationUiState = MyRoutePlanListViewModel.OperationUiState.SelectMode,
                            tabState = tabState,
                            pageModeUiState = pageModeUiState,
                            expiredPlanSelectUiState = expiredPlanSelectUiState,
                            pageIndex = pageIndex
                        )
                    }
                }
                // Composed after the themed Scaffold rather than inside it, so the dialog reads
                // the same tabState but sits outside AppCompatTheme.
                MyRoutePlanListViewDialog(viewModel, tabState, showDialogUiState)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the view model's loading for the page parsed in onCreateView.
        viewModel.onInit(pageIndex)
    }

    /**
     * Turns each action emitted by the view model into a UI effect. Action types not matched below
     * are ignored.
     */
    private fun receiveAction() {
        lifecycleScope.launch {
            // Collection stays active while the lifecycle is at least CREATED and is cancelled
            // below that state. Because it is launched from onCreate, it covers the fragment's
            // whole lifetime rather than only its visible period.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.action.collect { action ->
                    when (action) {
                        MyRoutePlanListViewModel.Action.Back -> {
                            // Skips back navigation once the fragment's state has been saved, so
                            // no page change is attempted after that point.
                            if (!isStateSaved) {
                                mapActivity?.actionHandler?.backPage()
                            }
                        }
                        MyRoutePlanListViewModel.Action.ShowConnectionError -> {
                            TruckToast.show(
                                activity,
                                R.string.common_connection_error_suggest_to_confirm_network,
                                TruckToast.Duration.LENGTH_LONG
                            )
                        }
                        MyRoutePlanListViewModel.Action.ShowRoutePlanApplySuccess -> {
                            TruckToast.show(
                                activity,
                                R.string.route_search_top_load_from_my_route_plan,
                                TruckToast.Duration.LENGTH_SHORT
                            )
                        }
                        MyRoutePlanListViewModel.Action.ShowRoutePlanApplyFailure -> {
                            TruckToast.show(
                                activity,
                                R.string.route_search_top_load_from_my_route_plan_error,
                                TruckToast.Duration.LENGTH_SHORT
                            )
                        }
                        // The from value records which screen triggered the induction dialog.
                        MyRoutePlanListViewModel.Action.ShowLogRoutePPInduction -> {
                            mapActivity?.actionHandler?.showPremiumPlusInductionDialog(
                                premiumPlusInductionType = PremiumPlusInductionType.LOGROUTE,
                                from = "myRoutePlanLogManage"
                            )
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new orientation constant on, so the view model can adjust its state for the
        // rotated screen.
        viewModel.onRotateScreen(newConfig.orientation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before receiveAction starts collecting, so the view model gets the lifecycle
        // callbacks from this point on.
        lifecycle.addObserver(viewModel)
        receiveAction()
    }

    companion object {
        private const val TAG = "MyRoutePlanSelectListTopFragment"
        private const val KEY_BUNDLE_MY_ROUTE_PLAN_SELECT_LIST =
            "KEY_BUNDLE_MY_ROUTE_PLAN_SELECT_LIST"
        private const val JAPANESE_TAG = "Myルートプラン選択画面"
        private const val KEY_PAGE_INDEX = "key_page_index"

        /**
         * Stores pageIndex in the arguments Bundle, which the framework keeps when the fragment is
         * recreated, so onCreateView can read the same value again.
         */
        fun newInstance(pageIndex: Int): MyRoutePlanSelectListTopFragment {
            return MyRoutePlanSelectListTopFragment().apply {
                arguments = Bundle().apply { putInt(KEY_PAGE_INDEX, pageIndex) }
            }
        }
    }
}
