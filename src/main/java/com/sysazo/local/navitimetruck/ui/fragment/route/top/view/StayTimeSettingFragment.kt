/*
 * Hosts a Compose screen for setting stay times at route points. Its input is either a start point
 * with a via-point list, or a saved plan with its edit data. The factory methods store copies of
 * these in the arguments bundle, and onCreate reads them back and starts collecting view-model
 * actions. onViewCreated hides the footer and initialises the view model with whichever pair
 * applies, and the Compose content redraws from the view model's uiState. Navigation, going back
 * and error toasts happen only when the view model emits an action, and onRemoveView shows the
 * footer again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel.Action
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel.UiState
import com.sysazo.local.navitimetruck.ui.widget.compose.SimpleTopAppBar
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import kotlinx.coroutines.launch

/**
 * Also acts as a back-press listener so the hardware back key follows the same path as the top
 * bar's back arrow.
 */
class StayTimeSettingFragment : BaseFragment(), OnBackPressedListener {
    companion object {
        private const val TAG = "StayTimeSettingFragment"

        /**
         * 画面名.
         */
        private const val JAPANESE_TAG = "滞在時間設定画面"

        /**
         * Argument bundle keys shared by the factory methods and onCreate, so a key renamed in one
         * place must be renamed in the other.
         */
        private const val KEY_START_POINT = "KEY_START_POINT"
        private const val KEY_VIA_POINTS = "KEY_VIA_POINTS"
        private const val KEY_MY_ROUTE_PLAN = "KEY_MY_ROUTE_PLAN"
        private const val KEY_MY_ROUTE_PLAN_EDIT_DATA = "KEY_MY_ROUTE_PLAN_EDIT_DATA"
        private const val KEY_UPDATED_VIA_POINTS = "KEY_UPDATED_VIA_POINTS"

        /**
         * 地点リストの出発地点の滞在時間を設定するときに利用するファクトリーメソッド.
         *
         * @param currentStartPoint 現在設定されている出発地点
         * @param currentViaPoints 現在設定されている経由地点リスト
         */
        fun newInstance(
            currentStartPoint: IRoutePoint?,
            currentViaPoints: ArrayList<MasterViaPoint>?,
        ) = StayTimeSettingFragment().apply {
            arguments = Bundle().apply {
                // Stores the result of copy() rather than the caller's object, and null when no
                // start point is given.
                putSerializable(KEY_START_POINT, currentStartPoint?.copy())
                putSerializable(KEY_VIA_POINTS, MasterViaPoint.copyList(currentViaPoints))
            }
        }

        /**
         * マイプランに保存された地点リストの滞在時間を設定するときに利用するファクトリーメソッド.
         *
         * @param currentMyRoutePlan 現在設定されているマイプラン
         * @param myRoutePlanEditData 編集を反映させるためのデータ
         */
        fun newInstance(
            currentMyRoutePlan: MyRoutePlan?,
            myRoutePlanEditData: MyRoutePlanEditData?,
        ) = StayTimeSettingFragment().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_MY_ROUTE_PLAN, currentMyRoutePlan?.copy())
                putSerializable(KEY_MY_ROUTE_PLAN_EDIT_DATA, myRoutePlanEditData?.copy())
            }
        }
    }

    /**
     * Scoped to this fragment, so the same view model instance is used by the lifecycle observer,
     * the Compose content and the action collector.
     */
    private val viewModel: StayTimeSettingViewModel by viewModels()

    private var startPoint: IRoutePoint? = null
    private var viaPoints: ArrayList<MasterViaPoint>? = null
    private var myRoutePlan: MyRoutePlan? = null
    private var myRoutePlanEditData: MyRoutePlanEditData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so the view model receives this fragment's lifecycle
        // events from creation onward.
        lifecycle.addObserver(viewModel)
        startPoint = arguments?.getSerializable(KEY_START_POINT) as IRoutePoint?
        viaPoints = arguments?.getSerializable(KEY_VIA_POINTS) as? ArrayList<MasterViaPoint>
        myRoutePlan = arguments?.getSerializable(KEY_MY_ROUTE_PLAN) as MyRoutePlan?
        myRoutePlanEditData =
            arguments?.getSerializable(KEY_MY_ROUTE_PLAN_EDIT_DATA) as MyRoutePlanEditData?

        receiveAction()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it follows
            // the fragment's view rather than the fragment itself.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
        composeView.setContent {
            AppCompatTheme {
                val uiState = viewModel.uiState

                // Reading uiState.value inside the composition makes the title recompose on each
                // state change; only SelectInputMode gets the select title and every other state
                // gets the normal one.
                val titleResId = when (uiState.value) {
                    is UiState.SelectInputMode -> R.string.stay_time_setting_select_title
                    else -> R.string.stay_time_setting_title
                }

                Scaffold(
                    topBar = {
                        SimpleTopAppBar(
                            titleResId,
                        ) { viewModel.onArrowBackTapped() }
                    },
                    content = { paddingValues ->
                        StayTimeSettingMainView(
                            viewModel,
                            uiState.value,
                            Modifier
                                .padding(paddingValues)
                                .fillMaxSize(),
                        )
                    }
                )
                // Placed after the Scaffold so the dialog composable is drawn over the main
                // content and receives the same state snapshot.
                StayTimeSettingTimePickerDialog(viewModel, uiState.value)
            }
        }

        return composeView
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Undoes the hideFooterBtn call made in onViewCreated.
        mapActivity?.actionHandler?.showFooterBtn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // フッタボタンを非表示にする
        mapActivity?.actionHandler?.hideFooterBtn()

        // The edit data alone selects the mode, so the plan path is taken even when myRoutePlan is
        // null; otherwise the start point and via points are passed, and either may be null.
        myRoutePlanEditData?.let {
            viewModel.onInit(myRoutePlan, it)
        } ?: viewModel.onInit(startPoint, viaPoints)
    }

    override fun onBackPressed(): Boolean {
        viewModel.onArrowBackTapped()
        // Always reports the back press as handled; what actually happens is decided by the action
        // the view model emits.
        return true
    }

    private fun receiveAction() {
        // Launched from onCreate on the fragment's lifecycleScope, so it survives view recreation;
        // repeatOnLifecycle cancels collection on stop and restarts it on each start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.action.collect {
                    when (it) {
                        Action.TransitRouteTop -> {
                            mapActivity?.routeActionHandler?.showTop(true)
                        }
                        is Action.TransitMyRoutePlanEdit -> {
                            mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(
                                it.myRoutePlan,
                                it.myRoutePlanEditData,
                                it.modified
                            )
                        }
                        Action.Back -> {
                            mapActivity?.actionHandler?.backPage()
                        }
                        Action.ShowSelectInputError -> {
                            // Uses the nullable activity, and the message tells the user that no
                            // point has been selected.
                            TruckToast.show(
                                activity,
                                R.string.stay_time_setting_time_no_point_select_error_message,
                                TruckToast.Duration.LENGTH_SHORT
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getScreenName(): String {
        // Uses the class-name tag as the screen name, and getJapaneseScreenName below returns the
        // Japanese name for the same screen.
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        // 走行規制対象.
        return true
    }
}
