/*
 * Edits one route plan, kept either as a reusable template or as a dated schedule, as a start
 * point followed by an ordered list of via points. `onCreate` reads the arguments and, when the
 * screen is re-created after a spot search, merges the chosen point or interchange points into the
 * `MyRoutePlanEditData` working copy. `onCreateView` builds either the Compose name field
 * (template mode) or the schedule header. `onViewCreated` shows the loading state and converts the
 * stored plan on a worker thread, then posts `updateUi`. `updateUi` mirrors the start and via
 * points into `allPoints` for `RoutePointListAdapter` and switches to the normal state.
 * `registerMyRoutePlan` validates the working copy and writes it through `UserDataDBAccessor`.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.spot.ResultReturnData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MyRoutePlanDeleteType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MyRoutePlanEditCellTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RegisterType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.RouteSpotMoreInfoDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.LeftSideRoadSettingDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RoutePointListAdapter
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.TabTitle
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentNegativeButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentTextInputArea
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.navi.NaviConfig
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.StringUtils
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.UserDataUtils
import app.databinding.MyRoutePlanEditFragmentBinding
import app.databinding.MyRoutePlanEditRoutePointsBinding
import app.databinding.RoutePlanScheduleHeaderBinding
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * マイルートプラン編集画面を表す.
 */
@Suppress("TooManyFunctions")
class MyRoutePlanEditFragment : BaseFragment(), View.OnClickListener, OnBackPressedListener {

    companion object {
        const val TAG = "MyRoutePlanEditFragment"

        const val JAPANESE_TAG = "Myルートプラン編集画面"

        /**
         * Argument keys written by the `newInstance` overloads and read back in `onCreate`.
         * `KEY_SAVED_IS_MODIFIED` is the exception: it goes into the saved instance state and is
         * read in `onCreateView`.
         */
        private const val KEY_IS_MODIFIED_STAY_TIME = "key_is_modified_stay_time"
        private const val KEY_SAVED_IS_MODIFIED = "key_saved_is_modified"
        private const val KEY_MY_ROUTE_PLAN = "key_my_route_plan"
        private const val KEY_SPOT_SEARCH_OPTIONS = "key_spot_search_options"
        private const val KEY_NEW_POINT = "key_new_point"
        private const val KEY_MY_ROUTE_PLAN_EDIT_DATA = "key_my_route_plan_edit_data"
        private const val KEY_IS_EDIT_TEMPLATE = "key_is_edit_template"
        private const val KEY_FROM_ADD_TO_MY_ROUTE_PLAN_BUTTON = "key_from_add_to_my_route_plan_button"

        /**
         * Request codes let `onClickDialogFragment` tell apart the dialogs that report back to
         * this fragment; each value is matched by one branch there.
         */
        private const val REQUEST_CODE_DELETE_MY_ROUTE_PLAN = 101

        private const val REQUEST_CODE_EDIT_LEFT_SIDE_SETTING = 103
        private const val REQUEST_CODE_ROUTE_SPOT_MORE_INFO = 104
        private const val REQUEST_CODE_SWAP_CANCEL_CONFIRM = 105

        private const val KEY_GETTING_ON_INTERCHANGE_POINT = "key_getting_On_Interchange_point"
        private const val KEY_VIA_JUNCTION_POINT = "key_via_Junction_point"
        private const val KEY_GETTING_OFF_INTERCHANGE_POINT = "key_getting_Off_Interchange_point"

        /**
         * Opens the editor for an existing plan, or for a new one when `plan` is null, since
         * `onCreate` then substitutes an empty `MyRoutePlan`. No edit data is passed, so
         * `onViewCreated` derives it from the plan.
         */
        fun newInstance(
            plan: MyRoutePlan?,
            isEditTemplate: Boolean,
            fromAddToMyRoutePlanButton: Boolean,
        ): MyRoutePlanEditFragment {
            val bundle = Bundle()
            val fragment = MyRoutePlanEditFragment()
            bundle.putSerializable(KEY_MY_ROUTE_PLAN, plan)
            bundle.putBoolean(KEY_IS_EDIT_TEMPLATE, isEditTemplate)
            bundle.putBoolean(KEY_FROM_ADD_TO_MY_ROUTE_PLAN_BUTTON, fromAddToMyRoutePlanButton)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Re-opens the editor with a working copy already in progress. `isModifiedStayTime` seeds
         * `isModified`, so leaving without saving asks for confirmation.
         */
        fun newInstance(
            plan: MyRoutePlan?,
            editData: MyRoutePlanEditData?,
            isModifiedStayTime: Boolean = false
        ): MyRoutePlanEditFragment {
            val bundle = Bundle()
            val fragment = MyRoutePlanEditFragment()
            bundle.putSerializable(KEY_MY_ROUTE_PLAN, plan)
            bundle.putSerializable(KEY_MY_ROUTE_PLAN_EDIT_DATA, editData)
            bundle.putBoolean(KEY_IS_MODIFIED_STAY_TIME, isModifiedStayTime)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Re-opens the editor after interchange points were chosen. No `KEY_NEW_POINT` is written,
         * so `newPoint` stays null and `onCreate` takes the interchange branch through `setIC`.
         */
        fun newInstance(
            spotSearchOptions: SpotSearchOptions?,
            getOnInterchangePoint: InterchangePointData?,
            viaJunctionPoint: InterchangePointData?,
            getOffInterchangePoint: InterchangePointData?,
        ): MyRoutePlanEditFragment {
            val bundle = Bundle()
            val fragment = MyRoutePlanEditFragment()
            bundle.putSerializable(KEY_SPOT_SEARCH_OPTIONS, spotSearchOptions)
            bundle.putSerializable(KEY_GETTING_ON_INTERCHANGE_POINT, getOnInterchangePoint)
            bundle.putSerializable(KEY_VIA_JUNCTION_POINT, viaJunctionPoint)
            bundle.putSerializable(KEY_GETTING_OFF_INTERCHANGE_POINT, getOffInterchangePoint)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Re-opens the editor after a single spot was chosen; the edit data travels inside
         * `searchOptions.resultReturnSearchData`.
         */
        fun newInstance(
            searchOptions: SpotSearchOptions?,
            newPoint: IRoutePoint?
        ): MyRoutePlanEditFragment {
            val bundle = Bundle()
            val fragment = MyRoutePlanEditFragment()
            bundle.putSerializable(KEY_SPOT_SEARCH_OPTIONS, searchOptions)
            bundle.putSerializable(KEY_NEW_POINT, newPoint)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 検索地点を編集画面に戻せるか判断する(上限なら戻さない).
         * @return true: 編集画面に戻す, false: 上限のため戻せない.
         */
        fun canShowMyRoutePlanEdit(
            searchOptions: SpotSearchOptions?,
            getOffInterchangePoint: InterchangePointData?,
            viaJunctionPoint: InterchangePointData?,
            getOnInterchangePoint: InterchangePointData?,
        ): Boolean {
            // Counts the interchange points that would be added, from 0 to 3; with no pending
            // point the answer is always true.
            var newPointNumber = 0
            if (getOffInterchangePoint != null) newPointNumber++
            if (viaJunctionPoint != null) newPointNumber++
            if (getOnInterchangePoint != null) newPointNumber++
            // 経由地の上限数(20)を超える場合は編集画面に戻さない.
            if (newPointNumber > 0) {
                // The limit is checked only when the search was started from this editor and
                // carries `MyRoutePlanEditData`; any other payload lets the screen open.
                val data = searchOptions?.resultReturnSearchData?.data
                val editData = if (data is MyRoutePlanEditData) data else null
                if (editData != null) {
                    val requestRoutePointSetCount = editData.viaPoints?.size ?: 0
                    // The `!!` holds because `editData` could only be non-null if it was read from
                    // `searchOptions`.
                    val routePointViaIndex = searchOptions!!.routePointViaIndex
                    // An index of -1 (append) or an insert adds every new point on top of the
                    // existing ones. For example, with `VIA_MAX - 1` via points stored and two
                    // interchange points pending, `availableCount` is 1, which is less than 2, so
                    // the method returns false.
                    if (routePointViaIndex == -1 ||
                        routePointViaIndex >= 0 && searchOptions.isInsert
                    ) {
                        // 新規登録の場合は上限まで設定可能.
                        val availableCount = NaviConfig.VIA_MAX - requestRoutePointSetCount
                        if (availableCount < newPointNumber) {
                            return false
                        }
                    } else {
                        // 途中地点の更新の場合は+1(上限+1)まで可能.
                        val availableCount =
                            NaviConfig.VIA_MAX - (requestRoutePointSetCount - 1)
                        if (availableCount < newPointNumber) {
                            return false
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * Held so that `onPause` and `onRemoveView` can dismiss the delete confirmation while it is
     * still attached.
     */
    private var confirmDialog: AlertDialogFragment? = null

    /**
     * Set by returning from a search, by editing the name, and by the left-side and more-info
     * dialogs. It is never cleared here. `onBackPressed` uses it to decide whether to show the
     * discard confirmation.
     */
    var isModified: Boolean = false

    private var myRoutePlan: MyRoutePlan? = null
    /**
     * The working copy every edit goes into. It stays null until `onCreate` restores it from the
     * arguments or `updateMyRouteEditData` builds it on the worker thread, so handlers return
     * early while it is null.
     */
    internal var myRoutePlanEditData: MyRoutePlanEditData? = null
    private var fromAddToMyRoutePlanButton: Boolean = false
    /**
     * The argument value sets this in `onCreate`, and `registerMyRoutePlan` overrides it with the
     * flag stored in the edit data. Other places also check `myRoutePlanEditData?.isEditTemplate`,
     * because that flag survives the round trip through spot search.
     */
    internal var isEditTemplate = true
    /**
     * These states are assigned in `onCreateView`; in template mode they are assigned again inside
     * the composition. Reading them earlier throws `UninitializedPropertyAccessException`.
     */
    internal lateinit var myRoutePlanName: MutableState<String>
    internal lateinit var myRoutePlanScheduleDate: MutableState<String>
    internal lateinit var selectedMyRoutePlanTemplate: MutableState<MyRoutePlan>

    private lateinit var binding: MyRoutePlanEditFragmentBinding
    /**
     * Used as the adapter header only in schedule mode; `switchScheduleHeaderView` attaches and
     * detaches it.
     */
    lateinit var scheduleHeaderViewBinding: RoutePlanScheduleHeaderBinding
    internal var listAdapter: RoutePointListAdapter? = null
    private var menu: Menu? = null
    private lateinit var loadingLayout: LoadingLayout

    /**
     * Its root becomes the adapter footer in `updateUi`. It holds the add button and the migration
     * button.
     */
    private lateinit var footerViewBinding : MyRoutePlanEditRoutePointsBinding

    private lateinit var emptyFooterItem : View
    /**
     * Points at whichever of `topFooter` or `topSideFooter` suits the current orientation.
     * `setUpSubFooterButtonLayout` must assign it before any `changeDisplayStatus` call touches
     * its visibility.
     */
    private lateinit var currentFooterLayout: View

    private var swapToIndex = 0

    // 検索地点選択で選択された時に代入される
    private var spotSearchOptions : SpotSearchOptions? = null
    /**
     * These four fields are filled from the arguments only when the screen returns from a spot
     * search; otherwise they stay null.
     */
    private var newPoint : IRoutePoint? = null
    private var gettingOnInterchangePoint: InterchangePointData? = null
    private var viaJunctionPoint: InterchangePointData? = null
    private var gettingOffInterchangePoint: InterchangePointData? = null

    /**
     * `changeDisplayStatus` switches between these states. `onBackPressed` and the register button
     * act differently in each one.
     */
    enum class DisplayStatus {
        // Loading
        LOADING,

        // Normal
        NORMAL,

        // 地点表示順序変更モード
        SPOT_SWAP,
    }

    /**
     * A rounded, gray, clickable box with centered text and an optional drop-down arrow. The clip
     * comes before the background and the ripple, so both follow the rounded shape. The padding
     * comes last, so the tap area includes it.
     */
    @Composable
    private fun MyRoutePlanSelectButton(
        modifier: Modifier,
        text: String,
        onClick: () -> Unit,
        enable: Boolean = true,
        isFontWeightBold: Boolean = true,
        arrowDropDownVisibility: Boolean = false
    ) {
        Box(
            modifier = modifier
                .clip(
                    RoundedCornerShape(
                        dimensionResource(id = R.dimen.user_data_my_route_plan_schedule_setting_button_shape),
                    ),
                )
                .background(
                    color = colorResource(id = R.color.gray_item_background),
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorResource(id = R.color.point_white),
                    ),
                    enabled = enable,
                    onClick = onClick,
                )
                .padding(dimensionResource(id = R.dimen.considered_tablet_design_space_medium)),
        ) {
            Row(
                modifier = Modifier.align(Alignment.Center).fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // When `enable` is false, the text uses the disabled color and the `clickable`
                // modifier ignores taps.
                Text(
                    text = text,
                    color = if (enable)
                        colorResource(id = R.color.primary_text_light)
                    else
                        colorResource(id = R.color.disable_text_light),
                    fontSize = with(LocalDensity.current) {
                        dimensionResource(R.dimen.considered_tablet_design_text_size_small).toSp()
                    },
                    fontWeight = if (isFontWeightBold) FontWeight.Bold else null,
                )
                // The arrow's tint follows the same enabled or disabled color as the text.
                if (arrowDropDownVisibility) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_arrow_drop_down),
                        contentDescription = stringResource(R.string.user_data_my_route_plan_schedule_select_template),
                        colorFilter =  ColorFilter.tint(
                            colorResource(
                                id = if (!enable)
                                    R.color.disable_text_light
                                else
                                    R.color.primary_text_light,
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Only `changeDisplayStatus` changes this. Note that that method returns without updating it
     * when no context is attached.
     */
    var displayStatus = DisplayStatus.NORMAL
        private set

    /**
     * Each branch sets the bottom buttons, the schedule header, the list, the footer, the loading
     * view and the adapter mode together. Callers therefore only pass the target state, and
     * calling it again with the current state re-applies the same views.
     */
    private fun changeDisplayStatus(newStatus: DisplayStatus) {
        context ?: return
        val previousStatus = displayStatus
        displayStatus = newStatus
        when (newStatus) {
            DisplayStatus.LOADING -> {
                // While loading, the list and the sub-footer are hidden and only the loading
                // indicator shows.
                mapActivity?.actionHandler?.showFooterBtn()
                switchScheduleHeaderView(false)

                binding.viaPointsList.visibility = View.GONE
                currentFooterLayout.visibility = View.GONE

                loadingLayout.changeState(LoadingLayout.State.LOADING)
            }
            DisplayStatus.NORMAL -> {
                mapActivity?.actionHandler?.showFooterBtn()
                switchScheduleHeaderView(true)
                // Users who are not Pro members see the no-result view instead of the list. The
                // early return leaves the menu, footer and adapter mode as they were.
                if (!MemberUtils.isTruckPro(activity)) {
                    binding.viaPointsList.visibility = View.GONE
                    loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
                    return
                }
                loadingLayout.changeState(LoadingLayout.State.GONE)
                // The menu group (delete) shows only for a stored plan. A null plan counts as new,
                // so the menu stays hidden.
                menu?.setGroupVisible(Menu.NONE, !(myRoutePlan?.isNew ?: true))

                footerViewBinding.mainBody.visibility = View.VISIBLE
                footerViewBinding.emptySpace.visibility = View.GONE
                currentFooterLayout.visibility = View.VISIBLE

                binding.viaPointsList.visibility = View.VISIBLE

                binding.registeringButton.text = resources.getText(R.string.user_data_my_route_plan_registering_button_text)
                binding.templateSpace.isEnabled = true

                listAdapter?.isLongPressEnabled = true
                listAdapter?.changeShowMode(RouteSearchTopFragment.ShowMode.NORMAL)
            }
            DisplayStatus.SPOT_SWAP -> {
                mapActivity?.actionHandler?.hideFooterBtn()
                switchScheduleHeaderView(false)

                menu?.setGroupVisible(Menu.NONE, false)

                // 地点のソートがキャンセルされた時に元に戻すデータのバックアップ
                if (previousStatus != DisplayStatus.SPOT_SWAP) {
                    allPointsForSwapCancel.clear()
                    allPointsForSwapCancel.addAll(allPoints)
                }

                // In swap mode the footer's main body is replaced by empty space and the
                // sub-footer buttons are hidden.
                footerViewBinding.mainBody.visibility = View.GONE
                footerViewBinding.emptySpace.visibility = View.VISIBLE
                currentFooterLayout.visibility = View.GONE

                // In swap mode the register button is relabelled to finish the swap; `onClick`
                // checks `displayStatus` to decide what it does.
                binding.registeringButton.text = resources.getText(R.string.route_search_top_spot_swap_btn)
                binding.templateSpace.isEnabled = false

                listAdapter?.isLongPressEnabled = false
                listAdapter?.changeShowMode(RouteSearchTopFragment.ShowMode.SPOT_SWAP)
            }
        }
    }

    /**
     * Index 0 holds the start point and the following entries hold the via points in order.
     * `updateUi` passes this same list instance to `RoutePointListAdapter`, so changes made
     * through either side are seen by both.
     */
    val allPoints = ArrayList<MasterViaPoint>()
    private val allPointsForSwapCancel = ArrayList<MasterViaPoint>()

    /**
     * Returns 0 to 3, one for each pending interchange point.
     */
    private fun countAddingIC(): Int {
        var newPointNumber = 0
        if (gettingOnInterchangePoint != null) newPointNumber++
        if (viaJunctionPoint != null) newPointNumber++
        if (gettingOffInterchangePoint != null) newPointNumber++
        return newPointNumber
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the unsaved-changes flag from the arguments. The saved instance state may replace
        // it in `onCreateView`, and a returning search sets it below.
        isModified = arguments?.getBoolean(KEY_IS_MODIFIED_STAY_TIME, false) ?: false
        myRoutePlan = arguments?.getSerializable(KEY_MY_ROUTE_PLAN) as MyRoutePlan?
        fromAddToMyRoutePlanButton = arguments?.getBoolean(KEY_FROM_ADD_TO_MY_ROUTE_PLAN_BUTTON) ?: false
        isEditTemplate = arguments?.getBoolean(KEY_IS_EDIT_TEMPLATE) ?: true
        // A missing plan becomes an empty `MyRoutePlan`, so later code can treat it as non-null.
        // It is replaced again at the end when returning from a search.
        if (myRoutePlan == null) {
            myRoutePlan = MyRoutePlan()
        }

        spotSearchOptions = arguments?.getSerializable(KEY_SPOT_SEARCH_OPTIONS) as SpotSearchOptions?
        myRoutePlanEditData = arguments?.getSerializable(KEY_MY_ROUTE_PLAN_EDIT_DATA) as MyRoutePlanEditData?
        newPoint = arguments?.getSerializable(KEY_NEW_POINT) as IRoutePoint?

        gettingOnInterchangePoint = arguments?.getSerializable(KEY_GETTING_ON_INTERCHANGE_POINT) as InterchangePointData?
        viaJunctionPoint = arguments?.getSerializable(KEY_VIA_JUNCTION_POINT) as InterchangePointData?
        gettingOffInterchangePoint = arguments?.getSerializable(KEY_GETTING_OFF_INTERCHANGE_POINT) as InterchangePointData?
        spotSearchOptions?.let { options ->
            // 検索地点の設定で戻ってきた場合
            // データに変更があったはずなので変更フラグを立てる
            isModified = true
            // When the search result carries no data, a fresh empty working copy is used. The
            // `return` statements below leave `onCreate` itself, because `let` is inline.
            myRoutePlanEditData =
                options.resultReturnSearchData?.data as MyRoutePlanEditData? ?: MyRoutePlanEditData()
            val editData = myRoutePlanEditData ?: return
            val options = spotSearchOptions ?: return
            // A START result replaces the start point with `newPoint`, even when that is null.
            when (options.routePointSearchType) {
                RoutePointType.START -> {
                    editData.startPoint = newPoint
                }
                RoutePointType.VIA_1 -> {
                    if (editData.viaPoints == null) {
                        editData.viaPoints = ArrayList<MasterViaPoint>()
                    }

                    // 新しい地点を代入する
                    if (newPoint != null) {
                        // 地点をインサートか否かで追加か更新を分ける
                        if (options.routePointViaIndex >= 0 &&
                            editData.viaPoints.size > options.routePointViaIndex
                        ) {
                            if (options.isInsert) {
                                editData.viaPoints.add(
                                    options.routePointViaIndex,
                                    MasterViaPoint(
                                        newPoint,
                                        options.isPassingRoutePoint
                                    )
                                )
                            } else {
                                editData.viaPoints[options.routePointViaIndex] = MasterViaPoint(
                                    newPoint,
                                    options.isPassingRoutePoint
                                )
                            }
                        } else {
                            // The appended point uses the single-argument constructor, so
                            // `options.isPassingRoutePoint` is not applied here.
                            editData.viaPoints.add(MasterViaPoint(newPoint))
                        }
                    } else {
                        // With no single point, the result is taken to be interchange points.
                        // `setIC` shows a toast and leaves the list unchanged when the limit would
                        // be exceeded.
                        if (countAddingIC() > 0) {
                            setIC()
                        }
                    }
                }
                else -> {}
            }
            // 編集データに保持していたMyRoutePlanを復元する
            myRoutePlan = editData.original
        }
    }

    /**
     * Converts the stored seconds-precision datetime string into the slash-separated date form
     * shown in the header.
     */
    internal fun getScheduleDateString(): String {
        return DateUtils.formatDate(
            DateUtils.parseDate(
                myRoutePlanScheduleDate.value,
                DateUtils.DateFormat.DATETIME_UNIT_SECOND2,
            ),
            DateUtils.DateFormat.DATE_SPLIT_SLASH,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // After re-creation, the saved flag wins over whatever the arguments supplied.
        if (savedInstanceState != null) {
            isModified = savedInstanceState.getBoolean(KEY_SAVED_IS_MODIFIED, false)
        }

        binding = MyRoutePlanEditFragmentBinding.inflate(inflater)
        loadingLayout = binding.loadingView

        // Header部分のUI構築
        scheduleHeaderViewBinding = RoutePlanScheduleHeaderBinding.inflate(inflater)
        // The template list is read here once; it decides whether the template chooser in the
        // schedule header is enabled.
        val templatePlans = UserDataDBAccessor.getInstance(context).getRoutePlanTemplates()
        val name = myRoutePlan?.name ?: ""
        myRoutePlanName = mutableStateOf(name)
        // The start of today plus one calendar day, which is midnight tomorrow.
        val tomorrow = DateUtils.startOfToday()
        tomorrow.add(Calendar.DAY_OF_MONTH, 1)
        val defaultDate = tomorrow.time
        // 編集途中のスケジュール日時(なければ翌日をデフォルトとする)
        // 編集途中のものが最優先のため先に配置
        val defaultScheduleTime = myRoutePlanEditData?.scheduleTime ?: myRoutePlan?.scheduleTime?.run {
            if (DateUtils.parseDate(this, DateUtils.DateFormat.DATETIME_UNIT_SECOND2).time <= DateUtils.startOfToday().timeInMillis - 1000) {
                // 編集途中のものがなく、スケジュールの日時が過去の場合は明日にする
                DateUtils.formatDate(defaultDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
            } else {
                this
            }
        } ?: DateUtils.formatDate(defaultDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
        // An empty plan serves as the first value of the selected-template state.
        val myRoutePlanViewHeaderItem = MyRoutePlan()

        // Template mode replaces the schedule header with a Compose name field.
        when {
            // テンプレート編集の場合
            isEditTemplate || myRoutePlanEditData?.isEditTemplate == true -> {
                binding.templateSpace.visibility = View.VISIBLE
                binding.myRoutePlanEditTemplateDivider.visibility = View.VISIBLE
                // Each recomposition assigns the fields again, but `remember` returns the same
                // state objects, so values typed earlier are kept.
                binding.templateSpace.setContent {
                    val myRoutePlanItemPadding =
                        dimensionResource(id = R.dimen.considered_tablet_design_space_medium)

                    this.myRoutePlanName = remember { mutableStateOf(name) }
                    this.myRoutePlanScheduleDate = remember { mutableStateOf(defaultScheduleTime) }
                    this.selectedMyRoutePlanTemplate = remember { mutableStateOf(myRoutePlanViewHeaderItem) }

                    val modifier =
                        Modifier.padding(myRoutePlanItemPadding).background(
                            color = colorResource(id = R.color.gray_item_background),
                        )

                    // テンプレート登録画面のテンプレート名を入力する
                    ComponentTextInputArea(
                        modifier = modifier,
                        fieldValue = this.myRoutePlanName,
                        caution = stringResource(R.string.common_input_ban_emoji),
                        placeholder = stringResource(id = R.string.user_data_my_route_plan_edit_route_plan_name_placeholder),
                        isSingleLine = false,
                    )
                    // Any recomposition where the text differs from the original name marks the
                    // plan as modified. Typing the original name back does not clear the flag.
                    if (this.myRoutePlanName.value != name) {
                        isModified = true
                    }
                }
            }
            else -> {
                binding.templateSpace.visibility = View.GONE
                binding.myRoutePlanEditTemplateDivider.visibility = View.GONE
                this.myRoutePlanName = mutableStateOf(name)
                this.myRoutePlanScheduleDate = mutableStateOf(defaultScheduleTime)
                this.selectedMyRoutePlanTemplate = mutableStateOf(myRoutePlanViewHeaderItem)
                // The schedule datetime string is used as the name and is also written into the
                // working copy. `updateUi` later reads the name back from `routeName`.
                myRoutePlanName.value = myRoutePlanScheduleDate.value
                myRoutePlanEditData?.routeName = myRoutePlanScheduleDate.value
                scheduleHeaderViewBinding.myRoutePlanScheduleUseDateText.text = getScheduleDateString()
                // The date picker opens only when the hosting activity is a `MapActivity`;
                // otherwise the safe cast makes the tap do nothing apart from the analytics call.
                scheduleHeaderViewBinding.myRoutePlanScheduleUseDateText.setOnClickListener {
                    (mapActivity as? MapActivity)?.setDialogContent(true) {
                        DateSelectDialogContent(this@MyRoutePlanEditFragment, defaultScheduleTime)()
                    }
                    TruckAnalytics.MyRoutePlanAnalytics.logEditScheduleTimeTap()
                }

                // Starting from a template is offered only while creating a new schedule.
                scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateTitle.visibility =
                    if (myRoutePlan?.isNew == true) View.VISIBLE else View.GONE
                scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateCard.visibility =
                    if (myRoutePlan?.isNew == true) View.VISIBLE else View.GONE
                // Without any stored templates, the chooser is shown in the disabled color and its
                // card is disabled, so no click listener is attached.
                val color = if (templatePlans == null || templatePlans.isEmpty()) {
                    ContextCompat.getColor(requireContext(), R.color.disable_text_light)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.primary_text_light)
                }
                scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateText.setTextColor(color)
                scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateArrowIcon.setColorFilter(color)
                if (templatePlans == null || templatePlans.isEmpty()) {
                    scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateCard.isEnabled = false
                } else {
                    scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateCard.setOnClickListener {
                        val templates = templatePlans
                        mapActivity?.dialogActionHandler?.showComposeDialog {
                            TemplateSelectDialogContent(templates, this@MyRoutePlanEditFragment)()
                        }
                        TruckAnalytics.MyRoutePlanAnalytics.logEditTemplateTap()
                    }
                }
            }
        }

        // 必要であれば footer のUI構築
        footerViewBinding = MyRoutePlanEditRoutePointsBinding.inflate(inflater)

        // マイルートプラン「移行」ボタン
        if (!fromAddToMyRoutePlanButton && myRoutePlanEditData?.fromAddToMyRoutePlanButton != true) {
            showMyRoutePlanMigrationButton()
        }

        // Both clicks are routed to `onClick`, which compares the view to decide what to do.
        footerViewBinding.addButtonLayout.routeSearchTopRoutePointsAddButton.setOnClickListener(this)
        binding.registeringButton.setOnClickListener(this)

        // 空のフッター用View
        emptyFooterItem = View(context)

        // Must run before `onViewCreated` calls `changeDisplayStatus`, because it assigns
        // `currentFooterLayout`.
        setUpSubFooterButtonLayout()

        return binding.root
    }

    /**
     * The label offers moving to the other kind of plan: to schedule when editing a template, to
     * template otherwise. The edit data's stored flag counts as template mode too.
     */
    private fun showMyRoutePlanMigrationButton() {
        val composeView = footerViewBinding.componentView
        composeView.setContent {
            ComponentNegativeButton(
                modifier = Modifier.fillMaxWidth().padding(
                    top=dimensionResource(id = R.dimen.design_space_xxlarge),
                    bottom = dimensionResource(id = R.dimen.design_space_xlarge),
                ),
                textResId = if (isEditTemplate) {
                    R.string.user_data_my_route_plan_migrate_to_schedule_button_text
                } else {
                    if (myRoutePlanEditData?.isEditTemplate == true) {
                        R.string.user_data_my_route_plan_migrate_to_schedule_button_text
                    } else {
                        R.string.user_data_my_route_plan_migrate_to_template_button_text
                    }
                },
                fontSize = with(LocalDensity.current) {
                    dimensionResource(R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                },
                onClick = MyRoutePlanMigrationClickAction(this@MyRoutePlanEditFragment, composeView)
            )
        }
    }

    /**
     * Does nothing in template mode, where `templateSpace` is visible and no header is used.
     * Before `updateUi` creates the adapter, the safe calls also make it a no-op.
     */
    private fun switchScheduleHeaderView(normal: Boolean) {
        if (binding.templateSpace.visibility == View.VISIBLE) {
            return
        }
        if (normal) {
            // Headerを表示する場合
            if (listAdapter?.headerView == null) {
                listAdapter?.headerView = scheduleHeaderViewBinding.root
            }
        } else {
            // Headerを消す場合
            if (listAdapter?.headerView != null) {
                listAdapter?.headerView = null
            }
        }
    }

    /**
     * A phone in landscape uses the side footer; a tablet or a portrait screen uses the top
     * footer. Each call wires only the buttons of the chosen layout, so `onConfigurationChanged`
     * calls it again after rotation.
     */
    private fun setUpSubFooterButtonLayout() {
        val context = this.context ?: return

        val isSideLayout = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !DeviceInfo.isTablet(context)
        binding.topFooter.root.visibility = if (isSideLayout) View.GONE else View.VISIBLE
        binding.topSideFooter.root.visibility = if (isSideLayout) View.VISIBLE else View.GONE
        currentFooterLayout = if (isSideLayout) binding.topSideFooter.root else binding.topFooter.root

        val myPlanButton: Button = if (isSideLayout) binding.topSideFooter.routeSearchTopSideFooterMyPlanButton else binding.topFooter.myPlanButton
        val leftSideRoadSettingButton: Button = if (isSideLayout) binding.topSideFooter.routeSearchTopSideFooterLeftSideButton else binding.topFooter.leftSideButton
        val stayTimeSettingButton: Button = if (isSideLayout) binding.topSideFooter.routeSearchTopSideFooterStayTimeButton else binding.topFooter.stayTimeButton
        val swapViaPointButton: Button = if (isSideLayout) binding.topSideFooter.routeSearchTopSideFooterSwapModeButton else binding.topFooter.swapModeButton
        val optimizedOrderButton: Button = if (isSideLayout) binding.topSideFooter.routeSearchTopSideFooterOptimizedOrderButton else binding.topFooter.optimizedOrderButton
        // The plan button and the optimized-order button are always hidden on this screen.
        myPlanButton.visibility = View.GONE
        optimizedOrderButton.visibility = View.GONE
        // Stay-time setting is offered only to ProPlus members.
        stayTimeSettingButton.visibility = if (MemberUtils.isTruckProPlus(context)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Before opening the dialog, an unset template flag is copied into the edit data, so the
        // analytics below see a value. The dialog needs at least one via point.
        leftSideRoadSettingButton.setOnClickListener {
            val myRoutePlanEditData = this.myRoutePlanEditData ?: return@setOnClickListener
            myRoutePlanEditData.isEditTemplate = myRoutePlanEditData.isEditTemplate ?: isEditTemplate
            if (myRoutePlanEditData.viaPoints.size > 0) {
                val fragment = LeftSideRoadSettingDialogFragment.newInstance(
                    context,
                    myRoutePlanEditData.startPoint,
                    myRoutePlanEditData.viaPoints,
                )
                fragment.setRequestCode(REQUEST_CODE_EDIT_LEFT_SIDE_SETTING)
                fragment.setCallbackFragment(this@MyRoutePlanEditFragment,
                    REQUEST_CODE_EDIT_LEFT_SIDE_SETTING)
                fragment.show(activity)
            } else {
                // 左側設定の設置地点がない場合
                TruckToast.show(
                    activity,
                    R.string.route_search_side_setting_point_less,
                    TruckToast.Duration.LENGTH_SHORT,
                )
            }
            // Analytics are logged even when only the toast was shown.
            TruckAnalytics.RoutePlanAnalytics.logLeftSideSetting(
                if (myRoutePlanEditData.isEditTemplate == true) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule)
        }

        // The schedule date and both flags are written into the edit data first, so they travel
        // with it to the stay-time screen.
        stayTimeSettingButton.setOnClickListener {
            val myRoutePlanEditData = this.myRoutePlanEditData ?: return@setOnClickListener
            val viaPoints = myRoutePlanEditData.viaPoints ?: emptyList()
            if (!isEditTemplate) {
                myRoutePlanEditData.scheduleTime = myRoutePlanScheduleDate.value
            }
            myRoutePlanEditData.fromAddToMyRoutePlanButton = myRoutePlanEditData.fromAddToMyRoutePlanButton ?: fromAddToMyRoutePlanButton
            myRoutePlanEditData.isEditTemplate = myRoutePlanEditData.isEditTemplate ?: isEditTemplate
            // A point qualifies if it is a stopping point (not passing), is not an interchange and
            // is not the last via point. For example, with vias [A stop, B interchange, C goal], A
            // qualifies. With only [C goal], nothing qualifies and the toast is shown.
            val isStayTimeTarget = viaPoints.any { point ->
                !point.isPassing && point.settingType == InterchangeSettingType.NO_SETTING && viaPoints.indexOf(point) < viaPoints.size - 1
            }
            if (isStayTimeTarget) {
                mapActivity?.routeActionHandler?.showStayTimeSetting(myRoutePlan, myRoutePlanEditData)
                TruckAnalytics.RoutePlanAnalytics.logStayTimeSetting(
                    if (myRoutePlanEditData.isEditTemplate) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule)
            } else {
                // 滞在時間が設定できる地点がないのアラートを表示
                TruckToast.show(
                    activity, R.string.route_search_stay_time_setting_point_not_exists,
                    TruckToast.Duration.LENGTH_SHORT
                )
            }
        }

        // The template flag is filled in first because the analytics call reads it.
        // `changeDisplayStatus` takes the cancel snapshot when entering swap mode.
        swapViaPointButton.setOnClickListener {
            val myRoutePlanEditData = this.myRoutePlanEditData ?: return@setOnClickListener
            myRoutePlanEditData.isEditTemplate = myRoutePlanEditData.isEditTemplate ?: isEditTemplate
            changeDisplayStatus(DisplayStatus.SPOT_SWAP)
            TruckAnalytics.RoutePlanAnalytics.logSortManual(
                if (myRoutePlanEditData.isEditTemplate) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context ?: return
        val myRoutePlan = this.myRoutePlan ?: return

        // ツールバーを設定
        val fragmentHelper = setToolbar(view)

        // The title depends on whether the plan is new and whether it is a template. The four
        // cases cover every combination, so the `else` branch never applies.
        val isTemplate = isEditTemplate || myRoutePlanEditData?.isEditTemplate == true
        val menuId = when {
            // 新規テンプレート編集画面
            myRoutePlan.isNew && isTemplate -> R.string.user_data_my_route_plan_new_template_title

            // 新規スケジュール編集画面
            myRoutePlan.isNew && !isTemplate -> R.string.user_data_my_route_plan_new_schedule_title

            // テンプレート編集画面
            !myRoutePlan.isNew && isTemplate -> R.string.user_data_my_route_plan_edit_template_title

            // スケジュール編集画面
            !myRoutePlan.isNew && !isTemplate -> R.string.user_data_my_route_plan_edit_schedule_title
            else -> null
        }
        if (menuId != null) {
            fragmentHelper?.setTitle(menuId)
        }

        // 戻るボタン
        fragmentHelper?.addBackNavigation {
            val thisBackPressed = onBackPressed()
            if (!thisBackPressed) {
                mapActivity?.actionHandler?.backPage()
            }
        }

        // メニュー
        fragmentHelper?.toolbar?.inflateMenu(R.menu.menu_my_route_plan_edit)

        // 新規作成時は削除メニューを非表示
        val menuDelete: MenuItem?  = fragmentHelper?.toolbar?.menu?.findItem(R.id.user_data_action_my_route_plan_delete)
        // A plan that is not yet stored cannot be deleted, so the item is hidden.
        menuDelete?.isVisible = myRoutePlan.isNew.not()

        fragmentHelper?.toolbar?.setOnMenuItemClickListener { item ->
            onOptionsItemSelected(item)
        }
        // Kept so that `changeDisplayStatus` can show or hide the menu group later.
        menu = fragmentHelper?.toolbar?.menu

        // ボトムボタンの表示/非表示状態を「ローディング中」に変更
        changeDisplayStatus(DisplayStatus.LOADING)

        // 地点の変更ボタンの設定
        updateSwapModeButtonEnable()

        // UIの更新
        val handler = Handler()
        val fragment = this
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            // 初期化時のMyRoutePlanをMyRoutePlanEditDataに変換する
            if (fragment.myRoutePlanEditData == null) {
                fragment.updateMyRouteEditData(myRoutePlan)
            }

            // UIを更新させる
            handler.post { fragment.updateUi() }
        }
        executor.shutdown()
    }

    /**
     * Reordering needs at least two entries: the start point and one via point.
     */
    private fun updateSwapModeButtonEnable() {
        val context = this.context ?: return
        val isSideLayout = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !DeviceInfo.isTablet(context)
        val swapViaPointButton: Button = if (isSideLayout) binding.topSideFooter.routeSearchTopSideFooterSwapModeButton else binding.topFooter.swapModeButton
        swapViaPointButton.isEnabled = allPoints.size > 1
        swapViaPointButton.setTextColor(ContextCompat.getColor(context, if (swapViaPointButton.isEnabled) R.color.primary_text_light else R.color.disable_text_light))
    }

    /**
     * Rebuilds `allPoints` from the working copy and attaches a new adapter. When `viaPoints` is
     * null, no adapter is created, and the footer assignment below does nothing if there was none
     * before.
     */
    internal fun updateUi() {
        val context = this.context ?: return
        val myRoutePlanEditData = myRoutePlanEditData

        // Copies the working copy's name into the name field; a null name becomes an empty string.
        myRoutePlanName.value = myRoutePlanEditData?.routeName ?: ""

        allPoints.clear()
        // 出発地はどのような場合でも絶対設定されている前提
        allPoints.add(MasterViaPoint(myRoutePlanEditData?.startPoint))
        if (myRoutePlanEditData?.viaPoints != null) {
            allPoints.addAll(myRoutePlanEditData.viaPoints)
            // adapter
            listAdapter = RoutePointListAdapter(
                context,
                allPoints,
                MyRoutePlanEditUiListener(context, this, myRoutePlanEditData),
            )

            // RecyclerViewにアダプターを設定
            binding.viaPointsList.layoutManager = LinearLayoutManager(context)
            binding.viaPointsList.adapter = listAdapter
            // Attaches the adapter's touch helper to the list, which is what makes the rows
            // draggable.
            listAdapter?.itemTouchHelper?.attachToRecyclerView(binding.viaPointsList)
        }
        // フッタービューを設定
        listAdapter?.footerView = footerViewBinding.root

        // 表示状態を通常に戻す
        changeDisplayStatus(DisplayStatus.NORMAL)

        updateSwapModeButtonEnable()
    }

    // 戻るボタンの動作を設定(返り値がtrueの場合はこの画面で処理済みのため画面遷移しない)
    override fun onBackPressed(): Boolean {
        when (displayStatus) {
            DisplayStatus.NORMAL -> {
                // 変更があった場合は破棄確認ダイアログを表示して後のフローは中で管理する
                if (isModified) {
                    mapActivity?.dialogActionHandler?.showDoubleButtonDialog(
                        message = context?.resources?.getString(R.string.user_data_my_route_plan_edit_discard_confirm),
                        negativeButtonRes = R.string.common_text_cancel,
                        positiveButtonRes = R.string.common_text_ok,
                        onClickPositiveButton = {
                            mapActivity?.actionHandler?.backPage()
                        }
                    )
                    return true
                }
            }
            DisplayStatus.LOADING -> {
                return false
            }
            DisplayStatus.SPOT_SWAP -> {
                // `ArrayList` equality compares elements in order, so any change of order counts
                // as a change.
                if (allPoints != allPointsForSwapCancel) {
                    // 地点の入れ替えがあったら本当に破棄するかないかのダイアログを表示
                    val dialog = ComponentDialogFragment.newInstance(
                        null,
                        resources.getString(R.string.route_search_top_swap_discard_confirm),
                        ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                        resources.getString(R.string.common_text_cancel),
                        resources.getString(R.string.common_text_discard),
                    )
                    // 押下時の処理
                    dialog.setRequestCode(REQUEST_CODE_SWAP_CANCEL_CONFIRM)
                    dialog.setCallbackFragment(this,
                        REQUEST_CODE_SWAP_CANCEL_CONFIRM)
                    dialog.show(activity)
                    return true
                } else {
                    changeDisplayStatus(DisplayStatus.NORMAL)
                    return true
                }
            }
        }
        return false
    }

    // デバイスの向きを検知
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The layout is chosen first, because the status below uses `currentFooterLayout` and the
        // swap button lookup depends on the orientation.
        setUpSubFooterButtonLayout()
        // Re-applying the current status after rotation. When that status is SPOT_SWAP, the cancel
        // snapshot taken on entering swap mode is kept.
        changeDisplayStatus(displayStatus)
        updateSwapModeButtonEnable()
    }

    /**
     * Until the working copy exists, every click is ignored, including the register button.
     */
    override fun onClick(v: View) {
        val myRoutePlanEditData = this.myRoutePlanEditData ?: return

        if (v == footerViewBinding.addButtonLayout.routeSearchTopRoutePointsAddButton) {
            // Adding is blocked once the via list reaches `VIA_MAX`; otherwise an index of -1
            // makes the search result append a point.
            if (myRoutePlanEditData.viaPoints.size >= NaviConfig.VIA_MAX) {
                TruckToast.show(
                    activity,
                    getString(R.string.user_data_my_route_plan_via_limit_error, NaviConfig.VIA_MAX),
                    TruckToast.Duration.LENGTH_SHORT,
                )
            } else {
                goSpotSearchFlow(RoutePointType.VIA_1, -1, false, false, InterchangeSettingType.NO_SETTING, "")
            }
            TruckAnalytics.MyRoutePlanAnalytics.logEditCellTap(
                if (isEditTemplate || myRoutePlanEditData.isEditTemplate) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule,
                MyRoutePlanEditCellTapType.Add)
            return
        }

        // In swap mode, the button leaves swap mode and keeps the current order of `allPoints`;
        // only `onBackPressed` offers to restore the snapshot.
        if (v == binding.registeringButton) {
            when (displayStatus) {
                DisplayStatus.NORMAL -> {
                    registerMyRoutePlan(null, null)
                }
                DisplayStatus.SPOT_SWAP -> {
                    changeDisplayStatus(DisplayStatus.NORMAL)
                }
                else -> return
            }
        }
    }

    /**
     * Returns false after showing a toast when the limit would be exceeded. The caller in
     * `onCreate` ignores the result, so the list stays unchanged.
     */
    private fun setIC(): Boolean {
        val options = spotSearchOptions ?: return false
        val myRoutePlanEditData = myRoutePlanEditData ?: return false
        // IC地点の追加による経由地数チェック
        if (options.routePointSearchType == RoutePointType.VIA_1 &&
            myRoutePlanEditData.viaPoints.size+countAddingIC() > NaviConfig.VIA_MAX &&
            (options.routePointViaIndex == -1 || options.isInsert)
        ) {
            TruckToast.show(
                activity,
                getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX),
                TruckToast.Duration.LENGTH_SHORT,
            )
            return false
        }

        // This check applies to every case, including replacement, where one slot is freed. An
        // index at or beyond `VIA_MAX` is also rejected.
        if (options.routePointViaIndex >= NaviConfig.VIA_MAX ||
            myRoutePlanEditData.viaPoints.size+countAddingIC()-1 > NaviConfig.VIA_MAX
        ) {
            TruckToast.show(
                activity,
                getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX),
                TruckToast.Duration.LENGTH_SHORT,
            )
            return false
        }
        // When appending, the points are added in route order: getting on, junction, getting off.
        if (options.routePointViaIndex == -1) {
            if (gettingOnInterchangePoint != null) {
                myRoutePlanEditData.viaPoints.add(
                    MasterViaPoint(
                        RoutePointCreator.create(gettingOnInterchangePoint),
                        InterchangeSettingType.GETTING_ON
                    )
                )
            }
            if (viaJunctionPoint != null) {
                myRoutePlanEditData.viaPoints.add(
                    MasterViaPoint(
                        RoutePointCreator.create(viaJunctionPoint),
                        InterchangeSettingType.VIA_JUNCTION
                    )
                )
            }
            if (gettingOffInterchangePoint != null) {
                myRoutePlanEditData.viaPoints.add(
                    MasterViaPoint(
                        RoutePointCreator.create(gettingOffInterchangePoint),
                        InterchangeSettingType.GETTING_OFF
                    )
                )
            }
        } else {
            // `isMode` stays true until the first present point has taken the target slot, either
            // by replacing it or by being inserted there. Each later point is inserted right after
            // it. For example, replacing at index 2 with getting on and getting off: getting on
            // replaces via 2, and getting off is inserted at 3.
            var index = options.routePointViaIndex
            var isMode = true
            if (gettingOnInterchangePoint != null) {
                val point = MasterViaPoint(RoutePointCreator.create(gettingOnInterchangePoint), InterchangeSettingType.GETTING_ON)
                if (!options.isInsert) {
                    myRoutePlanEditData.viaPoints[index] = point
                } else {
                    myRoutePlanEditData.viaPoints.add(index, point)
                }
                isMode = false
                index += 1
            }
            if (viaJunctionPoint != null) {
                val point = MasterViaPoint(RoutePointCreator.create(viaJunctionPoint), InterchangeSettingType.VIA_JUNCTION)
                if (!isMode) {
                    myRoutePlanEditData.viaPoints.add(index, point)
                } else {
                    if (!options.isInsert) {
                        myRoutePlanEditData.viaPoints[index] = point
                    } else {
                        myRoutePlanEditData.viaPoints.add(index, point)
                    }
                    isMode = false
                }
                index += 1
            }
            if (gettingOffInterchangePoint != null) {
                val point = MasterViaPoint(RoutePointCreator.create(gettingOffInterchangePoint), InterchangeSettingType.GETTING_OFF)
                if (!isMode) {
                    myRoutePlanEditData.viaPoints.add(index, point)
                } else {
                    if (!options.isInsert) {
                        myRoutePlanEditData.viaPoints[index] = point
                    } else {
                        myRoutePlanEditData.viaPoints.add(index, point)
                    }
                }
            }
        }
        return true
    }

    /**
     * `scheduleSettingDate` is set when a template is also being saved as a schedule.
     * `templateName` is set when a schedule is also being saved as a template. When both are null,
     * only the current kind is saved.
     */
    internal fun registerMyRoutePlan(scheduleSettingDate: Date?, templateName: String?) {
        val myRoutePlanEditData = myRoutePlanEditData ?: return
        val myRoutePlan = myRoutePlan ?: return
        myRoutePlanEditData.routeName = StringUtils.normalize(myRoutePlanName.value)
        // 編集データに保持した値があれば上書きする
        myRoutePlanEditData.isEditTemplate?.let { isEditTemplate = it }
        myRoutePlanEditData.fromAddToMyRoutePlanButton?.let { fromAddToMyRoutePlanButton = it }

        // The limit on stored plans is checked only for new plans, separately for templates and
        // schedules.
        if (myRoutePlan.isNew && isEditTemplate && !UserDataUtils.isSavedRouteUnderLimit(context)) {
            // 保存可能数を超えているのでトーストを表示
            TruckToast.show(
                activity,
                getString(R.string.user_data_my_route_plan_cannot_create_more_template),
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }
        if (myRoutePlan.isNew && !isEditTemplate && !UserDataUtils.isRoutePlanUnderLimit(context)) {
            // 保存可能数を超えているのでトーストを表示
            TruckToast.show(
                activity,
                getString(R.string.user_data_my_route_plan_cannot_create_more_schedule),
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }
        if (TextUtils.isEmpty(myRoutePlanEditData.routeName)) {
            // 未設定のアラートを表示
            TruckToast.show(
                activity,
                R.string.user_data_my_route_plan_name_empty,
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }

        // The checks run in order: no points at all, no start point, no via point, and a last via
        // point that is an interchange. Each failure shows its own message.
        if (myRoutePlanEditData.startPoint == null &&
            (myRoutePlanEditData.viaPoints == null || myRoutePlanEditData.viaPoints.isNullOrEmpty())) {
            // 未設定のアラートを表示
            TruckToast.show(
                activity,
                R.string.user_data_my_route_plan_no_setting_point_all,
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }
        if (myRoutePlanEditData.startPoint == null) {
            // 未設定のアラートを表示
            TruckToast.show(
                activity,
                R.string.user_data_my_route_plan_setting_point_start,
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }
        if (myRoutePlanEditData.viaPoints == null || myRoutePlanEditData.viaPoints.isNullOrEmpty()) {
            // 未設定のアラートを表示
            TruckToast.show(
                activity,
                R.string.user_data_my_route_plan_setting_point_goal,
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }
        // The route must end at an ordinary point, so a trailing interchange point is rejected.
        if (myRoutePlanEditData.viaPoints.isNotEmpty() &&
            myRoutePlanEditData.viaPoints[myRoutePlanEditData.viaPoints.size - 1].settingType != InterchangeSettingType.NO_SETTING) {
            // 終了地点が未設定の場合
            TruckToast.show(
                activity,
                R.string.user_data_my_route_plan_setting_point_last,
                TruckToast.Duration.LENGTH_SHORT,
            )
            return
        }
        // Flattens the start point and the via points, interchange points included, into the
        // stored spot list, in the same order as `allPoints`.
        val newMyRoutePlanSpots = ArrayList<MyRoutePlanSpot>(myRoutePlanEditData.viaPoints.size+1)
        // スタート位置を先頭に持ってくる
        val start = MyRoutePlanSpot.create(myRoutePlanEditData.startPoint, false, false, InterchangeSettingType.NO_SETTING, 0, "")
        newMyRoutePlanSpots.add(start)
        // 残りはICも含めて順番通りに追加する
        for (viaPoint in myRoutePlanEditData.viaPoints) {
            val waypoint = MyRoutePlanSpot.create(viaPoint.point, viaPoint.isPassing, viaPoint.isSide, viaPoint.settingType, viaPoint.stayTime, viaPoint.icId)
            newMyRoutePlanSpots.add(waypoint)
        }
        myRoutePlan.name = myRoutePlanEditData.routeName
        // 経由地設定
        myRoutePlan.routeParameter = MyRoutePlan.convertToRouteParameter(newMyRoutePlanSpots)
        // The schedule date in slash form, used both as a schedule's name and in the success
        // toast.
        val formatDate = DateUtils.formatDate(DateUtils.parseDate(myRoutePlanScheduleDate.value, DateUtils.DateFormat.DATETIME_UNIT_SECOND2), DateUtils.DateFormat.DATE_SPLIT_SLASH)
        var dbResult = UserDataDBAccessor.Result.FAILED
        // An empty key means the plan has never been stored, so it is saved without looking up an
        // id.
        if (TextUtils.isEmpty(myRoutePlan.key)) {
            if (isEditTemplate) {
                // テンプレートに保存したい場合
                dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanTemplate(myRoutePlan)
                // The second save overwrites `dbResult`, so only the schedule save decides whether
                // success is reported. The plan object is renamed to the date after the template
                // was saved.
                if (scheduleSettingDate != null) {
                    myRoutePlan.scheduleTime = DateUtils.formatDate(scheduleSettingDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
                    myRoutePlan.name = DateUtils.formatDate(scheduleSettingDate, DateUtils.DateFormat.DATE_SPLIT_SLASH)
                    // スケジュール保存
                    dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanSchedule(myRoutePlan)
                    mapActivity?.dialogActionHandler?.dismissComposeDialog()
                }
            } else {
                // スケジュールに保存したい場合
                // アプリ内DBに保存する
                myRoutePlan.scheduleTime = myRoutePlanScheduleDate.value
                myRoutePlan.name = formatDate
                dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanSchedule(myRoutePlan)
                // When also saving as a template, the name is replaced and the schedule time
                // cleared. Again, the last save's result is the one reported.
                if (templateName != null) {
                    myRoutePlan.name = templateName
                    myRoutePlan.scheduleTime = null
                    // テンプレート保存
                    dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanTemplate(myRoutePlan)
                    mapActivity?.dialogActionHandler?.dismissComposeDialog()
                }
            }
        } else {
            // A stored plan is matched to its row by key in the table of the current mode. If no
            // id of 0 or more is found, nothing is saved and `dbResult` stays FAILED, so the
            // failure toast is shown.
            val id = if (isEditTemplate) {
                UserDataDBAccessor.getInstance(context).getRoutePlanTemplateId(myRoutePlan.key)
            } else {
                UserDataDBAccessor.getInstance(context).getRoutePlanScheduleId(myRoutePlan.key)
            }
            if (0 <= id) {
                myRoutePlan.id = id
                if (isEditTemplate) {
                    // テンプレートに保存したい場合
                    dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanTemplate(myRoutePlan)
                    if (scheduleSettingDate != null) {
                        myRoutePlan.scheduleTime = DateUtils.formatDate(scheduleSettingDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
                        myRoutePlan.name = DateUtils.formatDate(scheduleSettingDate, DateUtils.DateFormat.DATE_SPLIT_SLASH)
                        // スケジュール保存
                        dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanSchedule(myRoutePlan)
                        mapActivity?.dialogActionHandler?.dismissComposeDialog()
                    }
                } else {
                    // スケジュールに保存したい場合
                    // アプリ内DBに保存する
                    myRoutePlan.scheduleTime = myRoutePlanScheduleDate.value
                    myRoutePlan.name = formatDate
                    dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanSchedule(myRoutePlan)
                    if (templateName != null) {
                        myRoutePlan.name = templateName
                        myRoutePlan.scheduleTime = null
                        // テンプレート保存
                        dbResult = UserDataDBAccessor.getInstance(context).saveRoutePlanTemplate(myRoutePlan)
                        mapActivity?.dialogActionHandler?.dismissComposeDialog()
                    }
                }
            }
        }

        if (dbResult == UserDataDBAccessor.Result.SUCCESS) {
            if (isEditTemplate) {
                TruckAnalytics.MyRoutePlanAnalytics.logTemplateRegister(
                    if (myRoutePlan.isNew) RegisterType.New else RegisterType.Update,
                    UserDataUtils.getSavedRouteCount(context),
                    myRoutePlanEditData.routeName,
                )
            } else {
                // Counts days ahead of today, where today counts as 1. Tomorrow at 09:00 is 33
                // hours ahead: `toDays` gives 1, plus 1 is 2. Today at 09:00 gives 1. A past time
                // gives a negative value, which is truncated toward zero with no +1 added.
                val scheduleMilli = DateUtils.parseDate(myRoutePlanScheduleDate.value, DateUtils.DateFormat.DATETIME_UNIT_SECOND2).time - DateUtils.startOfToday().timeInMillis
                TruckAnalytics.MyRoutePlanAnalytics.logScheduleRegister(
                    if (myRoutePlan.isNew) RegisterType.New else RegisterType.Update,
                    UserDataUtils.getRoutePlanCount(context),
                    TimeUnit.MILLISECONDS.toDays(scheduleMilli).toInt() + if (scheduleMilli >= 0) 1 else 0
                )
            }
            // The toast names both saved records when two saves took place; otherwise a plain
            // success message is shown.
            if ((!isEditTemplate && templateName != null)) {
                TruckToast.show(
                    activity,
                    getString(R.string.user_data_my_route_plan_registering_success_schedule_and_template, formatDate, templateName),
                    TruckToast.Duration.LENGTH_SHORT
                )
                TruckAnalytics.MyRoutePlanAnalytics.logCreateFromSchedule(templateName)
            } else if (isEditTemplate && scheduleSettingDate != null) {
                TruckToast.show(
                    activity,
                    getString(R.string.user_data_my_route_plan_registering_success_template_and_schedule, myRoutePlanEditData.routeName, DateUtils.formatDate(scheduleSettingDate, DateUtils.DateFormat.DATE_SPLIT_SLASH)),
                    TruckToast.Duration.LENGTH_SHORT
                )
                val scheduleMilli = scheduleSettingDate.time - DateUtils.startOfToday().timeInMillis
                TruckAnalytics.MyRoutePlanAnalytics.logCreateFromTemplate(
                    if (scheduleMilli >= 0) TimeUnit.MILLISECONDS.toDays(scheduleMilli).toInt() + 1
                    else TimeUnit.MILLISECONDS.toDays(scheduleMilli).toInt()
                )
            } else {
                TruckToast.show(
                    activity,
                    R.string.user_data_my_route_plan_registering_success,
                    TruckToast.Duration.LENGTH_SHORT
                )
            }
            // When opened from the add-to-plan button, the screen simply goes back. Otherwise the
            // list opens on the tab of the kind that was saved last.
            if (fromAddToMyRoutePlanButton) {
                mapActivity?.actionHandler?.backPage()
            } else {
                mapActivity?.userDataActionHandler?.showMyRoutePlanManageList(
                    if (isEditTemplate) {
                        if (scheduleSettingDate != null) {
                            TabTitle.Schedule.index
                        } else {
                            TabTitle.Template.index
                        }
                    } else {
                        if (templateName != null) {
                            TabTitle.Template.index
                        } else {
                            TabTitle.Schedule.index
                        }
                    },
                )
            }
        } else {
            TruckToast.show(
                activity,
                R.string.user_data_my_route_plan_registering_fault,
                TruckToast.Duration.LENGTH_SHORT
            )
        }
    }

    /**
     * The reverse of `updateUi`: element 0 becomes the start point and the remaining elements
     * replace the via list. An empty list leaves the edit data untouched.
     */
    internal fun updateEditDataWithAllPoints(
        editData: MyRoutePlanEditData?,
        allPoints: ArrayList<MasterViaPoint>,
    ) {
        if (allPoints.isEmpty()) return
        editData?.startPoint = allPoints[0].point
        editData?.viaPoints?.clear()
        for (i in 1 until allPoints.size) {
            editData?.viaPoints?.add(allPoints[i])
        }
    }

    /**
     * The current name, the schedule date, the plan and any unset flags are copied into the edit
     * data before leaving. The search result brings back only that edit data, through
     * `newInstance(searchOptions, newPoint)` or the interchange variant.
     */
    internal fun goSpotSearchFlow(
        type: RoutePointType,
        routePointSearchIndex: Int,
        isPassingRoutePoint: Boolean,
        isRoutePointSearchInsert: Boolean,
        settingInterchangeType: InterchangeSettingType,
        icId: String?
    ) {
        myRoutePlanEditData?.original = myRoutePlan

        myRoutePlanEditData?.routeName = myRoutePlanName.value
        if (!isEditTemplate) {
            myRoutePlanEditData?.scheduleTime = myRoutePlanScheduleDate.value
        }
        if (myRoutePlanEditData?.fromAddToMyRoutePlanButton == null) {
            myRoutePlanEditData?.fromAddToMyRoutePlanButton = fromAddToMyRoutePlanButton
        }
        if (myRoutePlanEditData?.isEditTemplate == null) {
            myRoutePlanEditData?.isEditTemplate = isEditTemplate
        }
        // 検索地点を選択するフラグメントを表示する
        val options = SpotSearchOptions()
        options.routePointSearchType = type
        options.routePointViaIndex = routePointSearchIndex
        options.isPassingRoutePoint = isPassingRoutePoint

        // 結果の受け取り準備
        val data = ResultReturnData()
        options.resultReturnSearchData = data
        // 結果の受け取り準備
        data.type = ResultReturnType.MY_ROUTE_PLAN
        // 編集データを指定
        data.data = myRoutePlanEditData

        // `routePointViaIndex` and `isInsert` together decide, in `onCreate`, whether the result
        // appends, inserts or replaces.
        options.isInsert = isRoutePointSearchInsert

        // 設定タイプを指定
        options.settingType = settingInterchangeType

        // 設定IC IDを指定
        options.icId = icId ?: ""

        mapActivity?.routeActionHandler?.showRoutePointSearch(options)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in `onCreateView`, so the discard confirmation survives re-creation.
        outState.putBoolean(KEY_SAVED_IS_MODIFIED, isModified)

        AnyBundleSink.accept(this, outState)
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // The delete confirmation is dismissed only while it is attached. The keyboard is then
        // closed for this fragment's window.
        confirmDialog?.run { if (this.isAdded) this.dismiss() }
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onPause() {
        super.onPause()
        confirmDialog?.run { if (this.isAdded) this.dismiss() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (super.onOptionsItemSelected(item)) return true
        // The delete item opens a confirmation; the actual deletion happens in
        // `onClickDialogFragment` once OK is chosen.
        return if (item.itemId == R.id.user_data_action_my_route_plan_delete) {
            val dialog = AlertDialogFragment.createBuilder()
                .setMessageResId(R.string.user_data_my_route_plan_message)
                .setPositiveResId(R.string.common_text_ok)
                .setNegativeResId(R.string.common_text_cancel)
                .create() as AlertDialogFragment
            confirmDialog = dialog
            showDialogFragment(dialog, REQUEST_CODE_DELETE_MY_ROUTE_PLAN)
            true
        } else false
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, resultCode: Int) {
        when (requestCode) {
            // 削除確認ダイアログ
            REQUEST_CODE_DELETE_MY_ROUTE_PLAN -> {
                if (Activity.RESULT_OK != resultCode) return
                val myRoutePlan = myRoutePlan ?: return
                // The row is deleted from the table of the current mode by its id. The page goes
                // back before the remaining count is read for analytics.
                if (!isEditTemplate && myRoutePlanEditData?.isEditTemplate != true) {
                    val targetRows = UserDataDBAccessor.getInstance(context).deleteRoutePlanScheduleById(myRoutePlan.id)
                    if (targetRows > 0) {
                        TruckToast.show(
                            activity,
                            R.string.user_data_my_route_plan_deleted_message,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                        // マイルートプラン編集画面を抜ける
                        mapActivity?.actionHandler?.backPage()
                        val planCount = UserDataUtils.getRoutePlanCount(context)
                        TruckAnalytics.MyRoutePlanAnalytics.logDelete(
                            MyRoutePlanDeleteType.Single, planCount, myRoutePlanName.value, RoutePlanType.MyRoutePlanSchedule)
                    } else {
                        TruckToast.show(
                            activity,
                            R.string.user_data_my_route_plan_deleting_fault_message,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    }
                    return
                }
                val targetRows = UserDataDBAccessor.getInstance(context).deleteRoutePlanTemplateById(myRoutePlan.id)
                if (targetRows > 0) {
                    TruckToast.show(
                        activity,
                        R.string.user_data_my_route_plan_deleted_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                    // マイルートプラン編集画面を抜ける
                    mapActivity?.actionHandler?.backPage()

                    val planCount = UserDataUtils.getSavedRouteCount(context)
                    TruckAnalytics.MyRoutePlanAnalytics.logDelete(
                        MyRoutePlanDeleteType.Single, planCount, myRoutePlanName.value, RoutePlanType.MyRoutePlanTemplate)
                } else {
                    TruckToast.show(
                        activity,
                        R.string.user_data_my_route_plan_deleting_fault_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
            }

            REQUEST_CODE_EDIT_LEFT_SIDE_SETTING -> {
                // Changes are applied only on the second button. With equal sizes, the `isSide`
                // flags that differ are copied index by index. A size mismatch only marks the plan
                // modified and does not copy anything.
                if (resultCode != ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) return
                val dialog = dialog as? LeftSideRoadSettingDialogFragment ?: return
                val newViaPoints = LeftSideRoadSettingDialogFragment.getViaPointsWithDialog(dialog) ?: return
                val myRoutePlanEditData = this.myRoutePlanEditData ?: return
                // 設定画面から戻ってきた時に変更があったか確認(リスト数が異なる場合と変更されているViaPointが存在する場合変更があったとみなす)
                if(myRoutePlanEditData.viaPoints.size == newViaPoints.size) {
                    for (i in 0 until myRoutePlanEditData.viaPoints.size) {
                        if (newViaPoints[i].isSide != myRoutePlanEditData.viaPoints[i].isSide) {
                            myRoutePlanEditData.viaPoints[i].isSide = newViaPoints[i].isSide
                            isModified = true
                        }
                    }
                } else {
                    isModified = true
                }
                listAdapter?.notifyDataSetChanged()
            }

            REQUEST_CODE_ROUTE_SPOT_MORE_INFO -> {
                val dialog = dialog as? RouteSpotMoreInfoDialogFragment ?: return
                // `pointIndex` indexes `allPoints`, so 0 is the start point and k is via point
                // k-1.
                val index = dialog.pointIndex ?: return
                val listAdapter = this.listAdapter ?: return
                val mapHelper = MapFragmentHelper.find(activity) ?: return
                if (allPoints.size <= index) return
                val location = mapHelper.lastLocation
                val viaPoint = allPoints[index]

                // 第1ボタンの場合はなにもしない
                if (resultCode == ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) return
                // 目的設定スイッチの設定
                if (resultCode == RouteSpotMoreInfoDialogFragment.ClickItemType.G_K_SWITCH.id) {
                    // 目的に設定する
                    if (!viaPoint.isTarget) {
                        viaPoint.isTarget = true
                        // 経過に設定する(目的から)
                    } else {
                        viaPoint.isPassing = !viaPoint.isPassing
                    }
                    isModified = true
                    listAdapter.notifyDataSetChanged()
                    return
                }
                // 地点削除ボタンの設定
                if (resultCode == RouteSpotMoreInfoDialogFragment.ClickItemType.SPOT_DELETE.id) {
                    // The start point cannot be removed; it is replaced with the current location.
                    // Any other point is removed from `allPoints`, and the via list is rebuilt
                    // from it.
                    if (index == 0) {
                        // 出発地だったら現在地に変更
                        val point = RoutePointCreator.createMyLocation(context)
                        myRoutePlanEditData?.startPoint = point
                        isModified = true
                        allPoints[0].point = point
                        listAdapter.notifyDataSetChanged()
                    } else {
                        // それ以外だったら消す
                        if (allPoints.size > index) {
                            allPoints.removeAt(index)
                            updateEditDataWithAllPoints(myRoutePlanEditData, allPoints)
                            isModified = true
                            listAdapter.notifyDataSetChanged()
                        }
                    }
                    updateSwapModeButtonEnable()
                    return
                }
                // 地点詳細の表示
                if (resultCode == RouteSpotMoreInfoDialogFragment.ClickItemType.SPOT_DETAIL.id) {
                    // The via index is one less than the list index. The passing flag is taken
                    // from the adapter only for an ordinary point; interchange points are shown as
                    // not passing.
                    val options = SpotSearchOptions()
                    options.routePointSearchType = RoutePointType.VIA_1
                    options.routePointViaIndex = index - 1
                    if (index > 0 && listAdapter.pointCount > 0 && listAdapter.pointCount > index - 1) {
                        if (listAdapter.getPoint(index - 1).settingType == InterchangeSettingType.NO_SETTING) {
                            options.isPassingRoutePoint = listAdapter.getPoint(index - 1).isPassing
                        } else {
                            options.isPassingRoutePoint = false
                        }
                    }
                    options.isForViewing = true
                    var base = viaPoint.point.copy()
                    // The current location is replaced by a concrete point at the map's last
                    // location, because the detail view needs coordinates.
                    if (base.isMyLocation) {
                        base = RoutePointCreator.create(base.name, location.latitudeMillSec, location.longitudeMillSec)
                    }
                    mapActivity?.spotActionHandler?.showDetail(base, null, options, false)
                    return
                }
                // ストリートビュー切り替え
                if (resultCode == RouteSpotMoreInfoDialogFragment.ClickItemType.STREET_VIEW.id) {
                    // The current location uses the map's last known coordinates instead of the
                    // stored point.
                    var latitude = viaPoint.point.latitude
                    var longitude = viaPoint.point.longitude
                    if (viaPoint.point.isMyLocation) {
                        latitude = location.latitudeMillSec
                        longitude = location.longitudeMillSec
                    }
                    val onResult = { result: Boolean ->
                        if (!result) TruckToast.show(
                            activity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                    }
                    StreetViewIntentHelper(activity).requestSpotEntranceView(latitude, longitude, onResult)
                    return
                }
                // 地点追加
                if (resultCode == RouteSpotMoreInfoDialogFragment.ClickItemType.ADD_SPOT.id) {
                    val myRoutePlanEditData = this.myRoutePlanEditData ?: return
                    // スポットの最大値以上の場合は進めない
                    if (myRoutePlanEditData.viaPoints.size >= NaviConfig.VIA_MAX) {
                        TruckToast.show(
                            activity,
                            getString(R.string.user_data_my_route_plan_via_limit_error, NaviConfig.VIA_MAX),
                            TruckToast.Duration.LENGTH_SHORT,
                        )
                        return
                    }
                    var routePointSearchIndex = -1
                    var isRoutePointSearchInsert = false
                    if (index == 0) {
                        if (myRoutePlanEditData.viaPoints.size == 0) {
                            routePointSearchIndex = -1
                        } else {
                            routePointSearchIndex = 0
                            isRoutePointSearchInsert = true
                        }
                    } else {
                        if (myRoutePlanEditData.viaPoints.size > index) {
                            routePointSearchIndex = index
                            isRoutePointSearchInsert = true
                        } else {
                            routePointSearchIndex = -1
                        }
                    }
                    goSpotSearchFlow(RoutePointType.VIA_1, routePointSearchIndex, false, isRoutePointSearchInsert, InterchangeSettingType.NO_SETTING, "")
                    return
                }
            }

            REQUEST_CODE_SWAP_CANCEL_CONFIRM -> {
                // The first button (cancel) stays in swap mode. The second button (discard)
                // restores the snapshot taken on entering swap mode and returns to the normal
                // state.
                if (resultCode == ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) return
                if (resultCode == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    allPoints.clear()
                    allPoints.addAll(allPointsForSwapCancel)
                    changeDisplayStatus(DisplayStatus.NORMAL)
                }
            }
        }
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    /**
     * Runs on the worker thread started in `onViewCreated`. The first stored spot becomes the
     * start point and the rest become via points with their passing flag. The field is assigned
     * only after the edit data is complete, and `updateUi` is posted after this returns.
     */
    internal fun updateMyRouteEditData(plan: MyRoutePlan) {
        // 編集データを生成
        val editData = MyRoutePlanEditData()

        // ルート名
        editData.routeName = plan.name
        // スポットリスト
        editData.viaPoints = ArrayList()
        // MyRoutePlanのスポットリストをRoutePlanEditDataに変換する
        MyRoutePlan.convertToMyRouteSpotList(plan.routeParameter)?.forEachIndexed { index, spot ->
            when (index) {
                0 -> editData.startPoint = spot
                else -> editData.viaPoints.add(MasterViaPoint(spot).apply { isPassing = spot.isPassing })
            }
        }
        // A plan without any spots starts from the current location, which keeps the start point
        // non-null for `updateUi`.
        if (editData.startPoint == null) {
            editData.startPoint = RoutePointCreator.createMyLocation(context)
        }
        myRoutePlanEditData = editData
    }
}
