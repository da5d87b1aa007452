/*
 * Runs the route-plan screen: it keeps the start and via points in allPoints (start at index 0,
 * last via point as the goal), lets the user edit, reorder, delete and annotate them, and turns
 * them into a route search. Edits are written back through setStartRoutePoint and setViaRoutePoint
 * so the map activity's data manager and the list adapter agree. Callback dialogs report clicks by
 * request code to onClickDialogFragment, which usually forwards them to the search-condition
 * manager afterwards. searchRoute passes several checks and confirmations before handing a
 * RouteSearchParameter to the route action handler, while the optimized-order request applies a
 * server order only after the user confirms it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.sysazo.application.AppDataManager
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.RoutePointType
import com.sysazo.consts.route.TimeBasis
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.data.gson.route.RouteResult
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.RouteSearchUtils
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.builder.RouteSearchUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ComponentDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.OfflineRouteSearchConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.RouteOverwriteConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.RouteSpotMoreInfoDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.LeftSideRoadSettingDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RoutePointListAdapter
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RouteSearchTopLogRouteItem
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RoutePointViewManager
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.SearchConditionViewManager
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.SettingInterchangeDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.ViaOrderConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentSingleButtonDialog
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.navi.NaviConfig
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.RequestHeader
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.UserDataUtils
import com.skydoves.balloon.BalloonAnimation

import route.settings.RouteSettings
import logging.AppLog
import routecheck.RouteCheckResult

import app.databinding.RouteSearchTopRoutePointsBinding
import app.databinding.RouteSearchTopScBinding
import app.databinding.RouteSearchTopBinding2

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * Implements OnBackPressedListener so the back key first leaves the swap and delete modes;
 * onBackPressed returns false only in NORMAL mode, and the toolbar back arrow leaves the page only
 * in that case.
 */
class RouteSearchTopFragment : BaseFragment(), OnBackPressedListener {

    companion object {
        const val TAG: String = "RouteSearchTopFragment"

        const val JAPANESE_TAG: String = "ルートプラン画面"

        /**
         * Request codes for dialogs whose clicks come back to onClickDialogFragment, which
         * dispatches on them in one when block, so every code here must stay distinct from every
         * other, including the public ones below (DIALOG_DELETE_POINT is 5, between them).
         */
        private const val DIALOG_ROUTE_OVERWRITE = 1000
        private const val DIALOG_SELECT_SORTING_PRIORITY = 2000
        private const val DIALOG_ORDER_CONFIRM = 3000
        private const val DIALOG_LEFT_SIDE_SETTING = 4000
        const val DIALOG_DELETE_POINT = 5
        private const val DIALOG_SETTING_INTERCHANGE = 5000
        private const val DIALOG_INTERCHANGE_ROUTE_OVERWRITE = 6000
        private const val DIALOG_CONFIRM_CLOSE = 7000
        private const val DIALOG_MY_PLAN_SELECTION = 8000
        private const val DIALOG_OFFLINE_CONFIRM = 9000
        private const val DIALOG_OFFLINE_IC_ROUTE_SEARCH_PROHIBITION_MESSAGE = 10000

        /**
         * Public request codes. The ones for time, ferry, zone, ordinary and express speed have no
         * branch in onClickDialogFragment, so their clicks reach only the scViewManager forwarding
         * at its end; the more-info, swap-cancel and delete-cancel codes are handled here.
         */
        const val DIALOG_RC_SC_TIME = 1
        const val DIALOG_RC_SC_FERRY = 4
        const val DIALOG_RC_SC_ZONE30 = 6
        const val DIALOG_ORDINARY_MAX_SPEED = 8
        const val DIALOG_EXPRESS_MAX_SPEED = 9
        const val DIALOG_ROUTE_SPOT_MORE_INFO = 10
        const val DIALOG_SWAP_CANCEL_CONFIRM = 11
        const val DIALOG_DELETE_CANCEL_CONFIRM = 12

        /**
         * onComplete of the optimized-order request keeps only sections whose type equals this
         * value; they become orderedSections, start and goal included.
         */
        private const val SECTION_TYPE = "point"

        /**
         * Bundle key under which onSaveInstanceState stores orderedSections; onViewCreated reads
         * it back.
         */
        private const val KEY_BUNDLE_SAVED_ORDERD_SRCTIONS = "KEY_BUNDLE_SAVED_ORDERD_SRCTIONS"
        /**
         * Argument key for the newInstance flag; onCreate reads it each time the fragment is
         * created.
         */
        private const val KEY_IS_FROM_APP_TOP = "KEY_IS_SHOW_TODAY_SCHEDULE_PLAN"

        /**
         * Stores a date string formatted with DATE_SPLIT_SLASH; onViewCreated compares it with
         * today's date to decide whether the today-schedule dialog may show.
         */
        private const val PREF_KEY_NO_MORE_SHOW_TODAY_SCHEDULE_PLAN_DATE = "PREF_KEY_SHOW_NO_MORE_SHOW_TODAY_SCHEDULE_PLAN_DATE"

        /**
         * The flag travels in the arguments, so onCreate restores it when the fragment is
         * recreated, while onViewCreated resets only the field after using it once.
         */
        fun newInstance(isShowTodaySchedulePlan: Boolean): RouteSearchTopFragment {
            val bundle = Bundle()
            val fragment = RouteSearchTopFragment()
            bundle.putBoolean(KEY_IS_FROM_APP_TOP, isShowTodaySchedulePlan)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * NORMAL shows the full screen and the search button searches; SPOT_SWAP lets the list order
     * change and the button commits it; SPOT_DELETE lets points be checked and the button removes
     * them. changeShowMode applies each mode to the views and the adapter.
     */
    enum class ShowMode {
        NORMAL,
        SPOT_SWAP,
        SPOT_DELETE,
    }

    /**
     * Bindings assigned in onCreateView and onViewCreated; setUpSubFooterButtonLayout and
     * changeShowMode read footerItemBinding and currentFooterLayout, so neither may run before
     * onViewCreated has set them.
     */
    private lateinit var binding: RouteSearchTopBinding2
    private lateinit var footerItemBinding: RouteSearchTopScBinding
    private lateinit var footerSubItemBinding: RouteSearchTopRoutePointsBinding

    private lateinit var emptyFooterItem: View
    /**
     * The footer currently in use, side or bottom, chosen by setUpSubFooterButtonLayout;
     * changeShowMode sets its visibility and showTutorialBalloon picks balloon gravity from it.
     */
    private lateinit var currentFooterLayout: View
    /**
     * Toolbar menu captured in onViewCreated; changeShowMode shows or hides its items by group, so
     * the delete action is only reachable in NORMAL mode.
     */
    private var menu: Menu? = null
    private var streetViewIntentHelper: StreetViewIntentHelper? = null
    /**
     * Current editing mode; only changeShowMode writes it, and the search button, back handling,
     * footer buttons and tutorial steps branch on it.
     */
    var showMode: ShowMode = ShowMode.NORMAL
        private set

    private var isMember: Boolean = false
    private var isPlusMember: Boolean = false
    private var isShowTodaySchedulePlan: Boolean = false

    /**
     * Adapter built in onViewCreated over allPoints; its removeCheckedPoints collects the points
     * checked in delete mode.
     */
    var routeSearchTopListAdapter: RoutePointListAdapter? = null
        private set

    /**
     * Point sections from the last successful optimized-order response, in server order with the
     * start first and goal last. It is saved with the instance state so DIALOG_ORDER_CONFIRM can
     * still apply it after recreation, and onStartRequest resets it before each new request.
     */
    private var orderedSections: ArrayList<RouteResult.Section>? = null

    private var userDataAllSyncCompleteEventReceiver: UserDataAllSyncCompleteEventReceiver? = null

    /**
     * Most recent dialog reported by onShowDialogFragment and cleared by onDismissDialogFragment;
     * the search button and onDestroy dismiss it.
     */
    private var dialog: BaseDialogFragment? = null

    /**
     * Non-null while an optimized-order request is in flight, and requestOptimizedOrderViaPoint
     * returns at once while it is set. onCancel and both failure callbacks set it back to null,
     * and onComplete does so at its end.
     */
    private var routeRequest: GsonRequest<RouteResult>? = null

    private var prioritySelectDialog: BaseDialogFragment? = null

    /**
     * Progress shown while the order request runs; it is dismissed on failure or empty result, or
     * when the order-confirm dialog is shown, through onShowDialogFragment with
     * DIALOG_ORDER_CONFIRM.
     */
    private var progressDialog: ProgressDialogFragment? = null

    private var scViewManager: SearchConditionViewManager? = null
    private var rpViewManager: RoutePointViewManager? = null
    /**
     * Tutorial balloon created by showBalloon; onRemoveView and onConfigurationChanged dismiss it,
     * the latter because setUpSubFooterButtonLayout can swap which footer is visible.
     */
    private var balloon: TutorialBalloon? = null
    /**
     * Balloon anchored at the first via item; the posted block in onViewCreated returns when this
     * is already set, so it is created at most once per fragment instance.
     */
    private var skipPassedNearbyViaSettingJumpBalloon: TutorialBalloon? = null
    /**
     * Header row shown above the list when the data manager holds a log route item; removeLogInfo
     * hides and drops it, and changeShowMode hides it outside NORMAL mode.
     */
    private var logRouteInfoView: ComposeView? = null
    /**
     * Spots of that log route as MasterViaPoints. searchRoute passes them to
     * validateLogRouteSetting with allPoints, and while this is non-empty, interchange settings do
     * not open the interchange dialog.
     */
    private var logRoutePoints : ArrayList<MasterViaPoint>? = null
    private var confirmDialog: ComponentDialogFragment? = null

    /**
     * Taken from the map activity in initArgument; onViewCreated reads the log route, route date
     * and time basis from it, so initArgument has to run first.
     */
    private var dataManager: AppDataManager? = null

    /**
     * The one ordered list behind the screen: index 0 is the start, the remaining entries are via
     * points and the last of them is the goal. The adapter receives it in onViewCreated, and the
     * code here changes it in place and then calls notifyDataSetChanged.
     */
    var allPoints: ArrayList<MasterViaPoint> = ArrayList()
        private set

    /**
     * Snapshot of allPoints taken by startSpotSwap; compared with allPoints to see whether the
     * order changed, and copied back when the user discards the swap. It holds the same
     * MasterViaPoint objects, so field edits during swap mode are not undone by restoring it.
     */
    private var allPointsForSwapCancel : ArrayList<MasterViaPoint> = ArrayList()


    /**
     * Returns allPoints[0]. On an empty list it first calls clearStartPoint, which stores the
     * current-location point as START in the data manager and inserts it, so merely reading this
     * property can change allPoints and the stored route point.
     */
    private val startPoint: MasterViaPoint
        get() {
            return if (allPoints.isEmpty()) {
                clearStartPoint()
                allPoints[0]
            } else {
                allPoints[0]
            }
        }

    /**
     * Builds a new list from everything after index 0 on each read: [S, A, G] gives [A, G], [S]
     * gives []. Reordering the result does not touch allPoints until it goes through
     * setViaRoutePoint, but the MasterViaPoint objects are shared, so changing their fields
     * changes allPoints too.
     */
    val viaPoints: ArrayList<MasterViaPoint>
        get() {
            val viaPoints = ArrayList<MasterViaPoint>()
            if (allPoints.size > 1) {
                viaPoints.addAll(allPoints.drop(1))
            }
            return viaPoints
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        isShowTodaySchedulePlan = arguments?.getBoolean(KEY_IS_FROM_APP_TOP) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RouteSearchTopBinding2.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        dialog?.dismiss()
        this.dialog = null
    }

    /**
     * Refreshes the arrival-point cache with the via points (start excluded) on every resume;
     * initArgument and setViaRoutePoint make the same call after their changes.
     */
    override fun onResume() {
        super.onResume()
        val context = context ?: return
        ArrivalPointCacheManager.getInstanceOrCreate()?.update(context, viaPoints, null)
    }

    /**
     * Undoes the receiver registration made in onViewCreated and dismisses both balloons and, when
     * attached, the confirm dialog.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        if (userDataAllSyncCompleteEventReceiver != null) {
            activity?.unregisterReceiver(userDataAllSyncCompleteEventReceiver)
        }
        balloon?.dismiss()
        skipPassedNearbyViaSettingJumpBalloon?.dismiss()
        confirmDialog?.apply {
            if (isAdded) {
                dismiss()
            }
        }
    }

    /**
     * Rebuilds the footer for the new orientation first, so currentFooterLayout points at the
     * right footer, then reapplies the current mode so that footer gets the mode's visibility;
     * balloons are dismissed since their anchors may now be hidden.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setUpSubFooterButtonLayout()
        changeShowMode(showMode)
        balloon?.dismiss()
        skipPassedNearbyViaSettingJumpBalloon?.dismiss()
    }


    /**
     * Only the delete menu item is handled here: it asks whether to delete all points or choose
     * them, and the answer returns as DIALOG_DELETE_POINT with the first button meaning all and
     * the second meaning select.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (super.onOptionsItemSelected(item)) {
            return true
        }
        menu?.close()
        if (item.itemId == R.id.route_search_top_action_spot_delete) {
            val context = context ?: return false
            val dialog = ComponentDialogFragment.newInstance(
                context.resources.getString(R.string.route_search_top_delete_dialog_title),
                null,
                ComponentDialogFragment.DialogButtonType.DOUBLE_BUTTON,
                context.resources.getString(R.string.route_search_top_delete_dialog_all),
                context.resources.getString(R.string.route_search_top_delete_dialog_select))
            dialog.setRequestCode(DIALOG_DELETE_POINT)
            dialog.setCallbackFragment(this, DIALOG_DELETE_POINT)
            dialog.show(activity)
            return true
        }
        return false
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    /**
     * Only orderedSections is stored explicitly, so a pending order confirmation can still be
     * applied after the fragment is recreated; the bundle is then handed to AnyBundleSink together
     * with this fragment.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        val orderedSections = orderedSections
        if (orderedSections != null) {
            bundle.putSerializable(KEY_BUNDLE_SAVED_ORDERD_SRCTIONS, orderedSections)
        }

        AnyBundleSink.accept(this, bundle)
    }

    /**
     * The order-confirm dialog appearing ends the sorting progress, which onComplete left showing
     * while it built that dialog.
     */
    override fun onShowDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        AppLog.d("onShowDialogFragment() called: dialog = [%s], requestCode = [%s]", dialog, requestCode)
        this.dialog = dialog

        when (requestCode) {
            DIALOG_ORDER_CONFIRM -> {
                dismissProgress()
            }
        }
    }

    /**
     * Dispatches callback-dialog clicks by request code. Branches that end with return skip the
     * scViewManager forwarding at the bottom; the others fall through to it, and codes without a
     * branch reach only that forwarding.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        super.onClickDialogFragment(dialog, requestCode, which)
        when (requestCode) {
            DIALOG_DELETE_POINT -> {
                when (which) {
                    // Clearing then calling clearStartPoint leaves allPoints holding only the
                    // current-location start; setStartRoutePoint and setViaRoutePoint with the
                    // now-empty via list push that state to the data manager, and the log route is
                    // dropped as well.
                    ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal -> {
                        allPoints.clear()
                        clearStartPoint()
                        setStartRoutePoint(startPoint.point)
                        setViaRoutePoint(viaPoints)

                        TruckAnalytics.RoutePlanAnalytics.logRouteDelete()

                        removeLogInfo()

                        TruckToast.show(activity, R.string.route_search_top_delete_dialog_all_message, TruckToast.Duration.LENGTH_SHORT)
                    }
                    // Enters delete mode with no point checked, so the search button reports an
                    // error until at least one point is chosen.
                    ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal -> {
                        routeSearchTopListAdapter?.removeCheckedPoints?.clear()
                        changeShowMode(ShowMode.SPOT_DELETE)
                    }
                }
            }

            // The parameters are rebuilt from the current points and checked again rather than
            // reused from searchRoute; the shown route is removed first, and showRouteSearchResult
            // can still stop at the offline confirmation.
            DIALOG_ROUTE_OVERWRITE -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val parameterBuilder = createRouteSearchParameterBuilder()
                    if (checkRouteSearchParamWithErrorToast(parameterBuilder).not()) {
                        return
                    }
                    val helper = MapRouteHelper.find(activity)
                    helper?.deleteRoute()
                    val parameter = parameterBuilder.build(activity)
                    showRouteSearchResult(parameter)
                }
                return
            }
            // Same flow as the plain overwrite, but built with the interchange flag set, matching
            // the search that the interchange dialog started.
            DIALOG_INTERCHANGE_ROUTE_OVERWRITE -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val parameterBuilder = createRouteSearchParameterBuilder(true)
                    if (checkRouteSearchParamWithErrorToast(parameterBuilder).not()) {
                        return
                    }
                    val helper = MapRouteHelper.find(activity)
                    helper?.deleteRoute()
                    val parameter = parameterBuilder.build(activity)
                    showRouteSearchResult(parameter)
                }
                return
            }
            // The first button requests the toll-road order (isFree false) and the second the
            // free-road order; the analytics flag is true for the first and false for the second.
            // Any other dismissal does nothing.
            DIALOG_SELECT_SORTING_PRIORITY -> {
                when (which) {
                    ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal -> {
                        requestOptimizedOrderViaPoint(false)
                        TruckAnalytics.RoutePlanAnalytics.logSortOptimize(true)

                    }
                    ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal -> {
                        requestOptimizedOrderViaPoint(true)
                        TruckAnalytics.RoutePlanAnalytics.logSortOptimize(false)
                    }
                    ComponentDialogFragment.DialogDismissFactor.OTHER_OPERATIONS.ordinal -> {
                    }
                }
                return
            }

            // newSections holds the start at index 0 and the goal at the end, so i covers only the
            // middle sections, and j stops before the last via point, leaving the goal where it
            // is.
            DIALOG_ORDER_CONFIRM -> {
                if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    val newSections = orderedSections ?: return

                    val oldViaPoints = viaPoints
                    // Move each matching via point to the next position of the optimized order
                    var swapIndex = 0
                    for (i in 1 until newSections.size - 1) {
                        val newSection = newSections[i]
                        for (j in swapIndex until oldViaPoints.size - 1) {
                            val oldViaPoint = oldViaPoints[j]
                            // A via point matches when its name equals the section name after
                            // restoreViaMarkedPointName (the request marked passing points' names
                            // with convertViaMarkedPointName) and the coordinates agree or the via
                            // point has 0,0. Example: sections [S, B, A, G], via [A, B, G]: i=1
                            // finds B at j=1 and swaps it to 0, giving [B, A, G]; i=2 finds A at 1
                            // and swaps it with itself; G stays last.
                            if (TextUtils.equals(oldViaPoint.point.name, RouteSectionUtil.restoreViaMarkedPointName(newSection.name)) &&
                                ((oldViaPoint.point.latitude == 0 && oldViaPoint.point.longitude == 0) ||
                                    (oldViaPoint.point.latitude == newSection.coord.lat && oldViaPoint.point.longitude == newSection.coord.lon))
                            ) {
                                Collections.swap(oldViaPoints, swapIndex, oldViaPoints.indexOf(oldViaPoint))
                                swapIndex++
                                break
                            }
                        }
                    }
                    // viaPoints returned a separate list, so the new order exists only in
                    // oldViaPoints until it is written back here.
                    setViaRoutePoint(oldViaPoints)
                    TruckToast.show(activity, R.string.route_search_via_sort_complete, TruckToast.Duration.LENGTH_SHORT)
                }
            }

            // Copies only isSide from the dialog's points, index by index and only when the counts
            // match, onto the MasterViaPoint objects shared with allPoints; the data manager is
            // updated directly instead of through setViaRoutePoint, since the order is unchanged.
            DIALOG_LEFT_SIDE_SETTING -> {
                if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal
                    && dialog is LeftSideRoadSettingDialogFragment
                ) {
                    val viaPoints = LeftSideRoadSettingDialogFragment.getViaPointsWithDialog(dialog) ?: return
                    val oldViaPoints = this.viaPoints
                    if (viaPoints.size == oldViaPoints.size) {
                        for (i in oldViaPoints.indices) {
                            oldViaPoints[i].isSide = viaPoints[i].isSide
                        }
                        mapActivity?.dataManager?.routePoint?.setRoutePoint(context, RoutePointType.VIA_1, oldViaPoints)
                        routeSearchTopListAdapter?.notifyDataSetChanged()
                    }

                    TruckAnalytics.RoutePlanAnalytics.logLeftSideSetting(RoutePlanType.RoutePlan)
                }
            }

            // Copies each via point's individualSearchPriority from the dialog by index, then
            // builds with the interchange flag and searches, first asking to overwrite when a
            // route is shown or navigation runs; that answer returns as
            // DIALOG_INTERCHANGE_ROUTE_OVERWRITE. searchRoute clears these priorities on target
            // via points before its next checks.
            DIALOG_SETTING_INTERCHANGE -> {
                if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal
                    && dialog is SettingInterchangeDialogFragment
                ) {
                    val viaPoints = SettingInterchangeDialogFragment.getViaPointsWithDialog(dialog) ?: return

                    val oldViaPoints = this.viaPoints
                    if (viaPoints.size == oldViaPoints.size) {
                        run {
                            for (i in oldViaPoints.indices) {
                                oldViaPoints[i].individualSearchPriority = viaPoints[i].individualSearchPriority
                            }
                        }
                        mapActivity?.dataManager?.routePoint?.setRoutePoint(context, RoutePointType.VIA_1, oldViaPoints)
                    }

                    val parameterBuilder = createRouteSearchParameterBuilder(true)
                    if (checkRouteSearchParamWithErrorToast(parameterBuilder).not()) {
                        return
                    }

                    val helper = MapRouteHelper.find(activity)
                    val isDuringNavigation = helper != null && helper.isDuringNavigation()
                    val isShowingRoute = helper != null && helper.isShowingRoute()
                    if (isDuringNavigation || isShowingRoute) {
                        showDialogFragment(RouteOverwriteConfirmDialogFragment.newInstance(), DIALOG_INTERCHANGE_ROUTE_OVERWRITE)
                    } else {
                        val parameter = parameterBuilder.build(context)
                        showRouteSearchResult(parameter)
                    }
                }
            }

            // In NORMAL mode confirming leaves the page; in either edit mode it only returns to
            // NORMAL and keeps the screen open.
            DIALOG_CONFIRM_CLOSE -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    when (showMode) {
                        ShowMode.NORMAL -> {
                            val mapActivity = mapActivity
                            val actionHandler = mapActivity?.actionHandler
                            actionHandler?.backPage()
                        }
                        ShowMode.SPOT_SWAP,
                        ShowMode.SPOT_DELETE -> {
                            changeShowMode(ShowMode.NORMAL)
                        }
                    }
                }
                return
            }

            // Passes false so showRouteSearchResult skips the offline check that raised this very
            // dialog; with the default true, confirming would open the same dialog again.
            DIALOG_OFFLINE_CONFIRM -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    val parameterBuilder = createRouteSearchParameterBuilder()
                    if (checkRouteSearchParamWithErrorToast(parameterBuilder).not()) {
                        return
                    }
                    val helper = MapRouteHelper.find(activity)
                    helper?.deleteRoute()
                    val parameter = parameterBuilder.build(activity)
                    showRouteSearchResult(parameter, false)
                }
                return
            }

            // pointIndex indexes allPoints, where 0 is the start. routePointViaIndex is pointIndex
            // minus one because via indexes exclude the start, so the start gives -1 and the first
            // via point gives 0.
            DIALOG_ROUTE_SPOT_MORE_INFO -> run moreInfo@{
                val pointIndexNullable = (dialog as? RouteSpotMoreInfoDialogFragment)?.pointIndex ?: return@moreInfo
                val pointIndex : Int = pointIndexNullable

                val listAdapter = routeSearchTopListAdapter ?: return@moreInfo
                val helper = MapFragmentHelper.find(activity) ?: return@moreInfo
                if (allPoints.size <= pointIndex) {
                    return@moreInfo
                }

                val myLocation = helper.lastLocation
                val routePoint = allPoints[pointIndex]

                val options = SpotSearchOptions()
                options.routePointSearchType = RoutePointType.VIA_1
                options.routePointViaIndex = pointIndex - 1
                options.fromRoutePlan = true
                // The passing flag comes from the adapter's point at pointIndex - 1, and only when
                // that point has no interchange setting; a point with a setting is always sent as
                // non-passing.
                if (pointIndex > 0
                    && listAdapter.pointCount > 0
                    && listAdapter.pointCount > pointIndex - 1
                ) {
                    if (listAdapter.getPoint(pointIndex - 1).settingType === InterchangeSettingType.NO_SETTING) {
                        options.isPassingRoutePoint = listAdapter.getPoint(pointIndex - 1)?.isPassing == true
                    } else {
                        options.isPassingRoutePoint = false
                    }
                }

                // A first-button dismissal does nothing; any other value is matched against the
                // ClickItemType ids.
                if (which != ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) {
                    when {
                        // Cycles the point: a non-target becomes a target with its passing flag
                        // unchanged, and a target flips passing. updateAllPoints then resets the
                        // goal, so toggling the goal to passing is undone at once.
                        RouteSpotMoreInfoDialogFragment.ClickItemType.G_K_SWITCH.id == which -> {
                            if (!routePoint.isTarget) {
                                routePoint.isTarget = true
                            } else {
                                routePoint.isPassing = !routePoint.isPassing
                            }
                            updateAllPoints()
                            TruckAnalytics.RoutePlanAnalytics.logRenewalSpotOptionDialog("GK")
                        }
                        // Index 0 is replaced by the current location rather than removed, so
                        // allPoints keeps a start at index 0; other points are removed and the
                        // rest shift up.
                        RouteSpotMoreInfoDialogFragment.ClickItemType.SPOT_DELETE.id == which -> {
                            if (pointIndex == 0) {
                                clearStartPoint()
                                listAdapter.notifyDataSetChanged()
                            } else if (allPoints.size > pointIndex) {
                                allPoints.removeAt(pointIndex)
                                updateAllPoints()
                            }
                            TruckAnalytics.RoutePlanAnalytics.logRenewalSpotOptionDialog("DEL")
                        }
                        // Works on a copy of the point; a current-location point is replaced by
                        // one built from the map helper's last location, so the detail screen gets
                        // actual coordinates.
                        RouteSpotMoreInfoDialogFragment.ClickItemType.SPOT_DETAIL.id == which -> {
                            options.isForViewing = true
                            var point: IRoutePoint = routePoint.point.copy()
                            if (point.isMyLocation) {
                                point = RoutePointCreator.create(point.getName(), myLocation.latitudeMillSec, myLocation.longitudeMillSec)
                            }

                            val mapActivity = mapActivity
                            val spotActionHandler = mapActivity?.spotActionHandler
                            spotActionHandler?.showDetail(point, null, options, false)

                            TruckAnalytics.RoutePlanAnalytics.logRenewalSpotOptionDialog("INFO")
                        }
                        // Does nothing in offline mode. A current-location point uses
                        // latitudeMillSec and longitudeMillSec of the last location; a failed
                        // request shows a connection error toast.
                        RouteSpotMoreInfoDialogFragment.ClickItemType.STREET_VIEW.id == which -> {
                            val mapActivity = mapActivity
                            if (OfflineUtils.isOfflineMode(mapActivity as? MapActivity)) return
                            var lat: Int = routePoint.point.latitude
                            var lon: Int = routePoint.point.longitude
                            if (routePoint.point.isMyLocation) {
                                lat = myLocation.latitudeMillSec
                                lon = myLocation.longitudeMillSec
                            }
                            streetViewIntentHelper?.requestSpotEntranceView(lat, lon) { isSuccess ->
                                if (!isSuccess) {
                                    TruckToast.show(activity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                                }
                            }

                            TruckAnalytics.RoutePlanAnalytics.logRenewalSpotOptionDialog("STREET")
                        }
                        // Chooses where the new point goes in the via list. From the start it is
                        // inserted at via 0, or appended when there are no via points; from a
                        // point at or past the via count it is appended (-1, no insert); otherwise
                        // it is inserted at via index pointIndex, right after the tapped point.
                        // Example: via [A, B, G], tap A (pointIndex 1): 3 > 1, so it goes in at
                        // via index 1, before B.
                        RouteSpotMoreInfoDialogFragment.ClickItemType.ADD_SPOT.id == which -> {
                            val dataManager = mapActivity?.dataManager
                            val routePoint = dataManager?.routePoint
                            if (dataManager == null || routePoint == null) {
                                return
                            } else {
                                // The limit uses the data manager's own count of added via points,
                                // compared with NaviConfig.VIA_MAX; reaching it shows the limit
                                // toast and opens no search.
                                if (routePoint.countAddedViaPoint(context) >= NaviConfig.VIA_MAX) {
                                    TruckToast.show(activity, getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX), TruckToast.Duration.LENGTH_SHORT)
                                    return
                                } else {
                                    if (pointIndex == 0) {
                                        if (viaPoints.isEmpty()) {
                                            options.routePointViaIndex = -1
                                            options.isInsert = false
                                        } else {
                                            options.routePointViaIndex = 0
                                            options.isInsert = true
                                        }
                                    } else if (viaPoints.size <= pointIndex) {
                                        options.routePointViaIndex = -1
                                        options.isInsert = false
                                    } else {
                                        options.routePointViaIndex = pointIndex
                                        options.isInsert = true
                                    }
                                    options.isPassingRoutePoint = false
                                    val mapActivity = mapActivity
                                    val routeActionHandler = mapActivity?.routeActionHandler
                                    routeActionHandler?.showRoutePointSearch(options)

                                    TruckAnalytics.RoutePlanAnalytics.logRenewalSpotOptionDialog("ADD")
                                }
                            }
                        }
                    }
                }
            }
            // The first button keeps the swapped order, refreshes, and stays in swap mode; the
            // second restores the snapshot from startSpotSwap, writes it back and returns to
            // NORMAL.
            DIALOG_SWAP_CANCEL_CONFIRM -> {
                if (which == ComponentDialogFragment.DialogDismissFactor.FIRST_BUTTON_CLICK.ordinal) {
                    updateAllPoints()
                } else if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    allPoints.clear()
                    allPoints.addAll(allPointsForSwapCancel)
                    updateAllPoints()
                    changeShowMode(ShowMode.NORMAL)
                }
            }
            // The second button leaves delete mode without removing anything; the first keeps the
            // user in delete mode.
            DIALOG_DELETE_CANCEL_CONFIRM -> {
                if (which == ComponentDialogFragment.DialogDismissFactor.SECOND_BUTTON_CLICK.ordinal) {
                    changeShowMode(ShowMode.NORMAL)
                }
            }
        }

        // Reached by every request code whose branch did not return, so scViewManager sees clicks
        // for its own codes and for several of this class's.
        scViewManager?.onClickDialogFragment(dialog, requestCode, which)
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        this.dialog = null
    }

    /**
     * Order matters: initArgument fills allPoints and dataManager before the log-route header and
     * the route-point footer read them, and the adapter is built before the first changeShowMode
     * so it receives NORMAL mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        val activity = activity ?: return

        initArgument()

        savedInstanceState?.let {
            @Suppress("UNCHECKED_CAST")
            orderedSections = it.getSerializable(KEY_BUNDLE_SAVED_ORDERD_SRCTIONS) as ArrayList<RouteResult.Section>?
        }

        val helper = setToolbar(view)
        helper?.let { toolbarHelper ->
            toolbarHelper.setTitle(R.string.route_search_top_title)
            // Lets onBackPressed leave swap or delete mode first; only when it returns false,
            // which happens in NORMAL mode, does the arrow leave the page.
            toolbarHelper.addBackNavigation {
                val back = onBackPressed()
                if (!back) {
                    mapActivity?.actionHandler?.backPage()
                }
            }

            toolbarHelper.toolbar?.let {
                it.inflateMenu(R.menu.menu_route_search_top)

                toolbarHelper.toolbar?.let { toolbar ->
                    toolbar.setOnMenuItemClickListener { menuItem ->
                        return@setOnMenuItemClickListener this.onOptionsItemSelected(menuItem)
                    }
                }
            }
        }
        menu = helper?.toolbar?.menu

        // Today's schedule dialog is suppressed for the rest of the day once dismissed
        val noMorePref = SharedPrefsUtils.getString(context, "state",
            PREF_KEY_NO_MORE_SHOW_TODAY_SCHEDULE_PLAN_DATE, null)

        // Both sides are dates formatted with DATE_SPLIT_SLASH, so equal strings mean the
        // suppression was stored today; a missing preference is null and never matches.
        val sameDate = noMorePref == DateUtils.formatDate(DateUtils.startOfToday().time, DateUtils.DateFormat.DATE_SPLIT_SLASH)

        if (isShowTodaySchedulePlan && sameDate.not()) {
            showTodayMyRoutePlanDialog()
        }
        // Cleared so a later view creation on this same instance does not show the dialog again;
        // only onCreate reloads it from the arguments.
        isShowTodaySchedulePlan = false

        // When a log route item exists, builds a Compose header showing it, whose click offers to
        // disable the log route, and converts its spots to MasterViaPoints for the comparison made
        // in searchRoute.
        dataManager?.apply {
            logRouteItem?.let {

                logRouteInfoView = ComposeView(context).apply {
                    this.setContent {
                        RouteSearchTopLogRouteItem(item = it)
                    }

                    this.visibility = View.VISIBLE
                    this.setOnClickListener { view ->
                        showLogRouteDisableConfirmDialog()
                    }
                }

                logRoutePoints = arrayListOf<MasterViaPoint>().apply {
                    addAll(it.spotList.map { spot ->
                        MasterViaPoint(RoutePointCreator.create(spot))
                    })
                }
            }
        }

        // The route-point footer and rpViewManager are created before setStartRoutePoint and
        // setViaRoutePoint, which push the points loaded by initArgument back to the data manager
        // and rebuild allPoints.
        footerSubItemBinding = RouteSearchTopRoutePointsBinding.inflate(LayoutInflater.from(context))
        rpViewManager = RoutePointViewManager(this, footerSubItemBinding.root)
        setStartRoutePoint(startPoint.point)
        setViaRoutePoint(viaPoints)

        rpViewManager?.setListener(object : RoutePointViewManager.RoutePointViewListener {
            override fun onClickRoutePoint(pointType: RoutePointType) {
                val dataManager = mapActivity?.dataManager
                val routePoint = dataManager?.routePoint
                if (dataManager == null || routePoint == null) {
                    return
                }

                // Only VIA_1 taps are limited, by the data manager's count against
                // NaviConfig.VIA_MAX; other point types open the point search without this check.
                val viaNum = routePoint.countAddedViaPoint(context)
                if (pointType == RoutePointType.VIA_1 && viaNum >= NaviConfig.VIA_MAX) {
                    TruckToast.show(activity, getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX), TruckToast.Duration.LENGTH_SHORT)
                    return
                }
                val options = SpotSearchOptions()
                options.routePointSearchType = pointType
                options.fromRoutePlan = true

                val mapActivity = mapActivity
                val routeActionHandler = mapActivity?.routeActionHandler
                routeActionHandler?.showRoutePointSearch(options)
            }

            // Checks in order: membership (else the introduction dialog), route log sync, the
            // saved-plan limit, and at least one via point. The plan starts with the start point
            // (not passing, no side, no interchange, zero stay, empty id) followed by each via
            // point with its own flags.
            override fun onClickAddToMyRoutePlanRequest() {

                if (!isMember) {
                    val mapActivity = mapActivity
                    val actionHandler = mapActivity?.actionHandler
                    actionHandler?.showIntroductionDialog(InductionType.MY_ROUTE_PLAN, null)
                    return
                }
                val isAvailableUserSync = mapActivity?.dataManager?.isRouteLogEnabled == true
                if (!isAvailableUserSync) {
                    TruckToast.show(activity, getString(R.string.user_data_my_route_plan_no_sync_message), TruckToast.Duration.LENGTH_LONG)
                    return
                }

                if (!UserDataUtils.isSavedRouteUnderLimit(context)) {
                    TruckToast.show(activity, getString(R.string.user_data_my_route_plan_limit_message), TruckToast.Duration.LENGTH_LONG)
                } else {
                    if (startPoint == null) {
                        TruckToast.show(activity, R.string.route_search_top_add_to_my_route_plan_no_origin_error, TruckToast.Duration.LENGTH_SHORT)
                        return
                    }
                    val viaPoints = viaPoints
                    if (viaPoints.isEmpty()) {
                        TruckToast.show(activity, R.string.route_search_top_add_to_my_route_plan_no_destination_error, TruckToast.Duration.LENGTH_SHORT)
                        return
                    }
                    val myRoutePlan = MyRoutePlan()
                    val planSpots = ArrayList<MyRoutePlanSpot>()
                    planSpots.add(MyRoutePlanSpot.create(startPoint.point, false, false, InterchangeSettingType.NO_SETTING, 0, ""))
                    for (point in viaPoints) {
                        planSpots.add(MyRoutePlanSpot.create(point.point, point.isPassing, point.isSide, point.settingType, point.stayTime, point.icId))
                    }
                    myRoutePlan.routeParameter = MyRoutePlan.convertToRouteParameter(planSpots)

                    val mapActivity = mapActivity
                    val userDataActionHandler = mapActivity?.userDataActionHandler
                    userDataActionHandler?.showMyRoutePlanEdit(myRoutePlan, true, true)
                }

                TruckAnalytics.RoutePlanAnalytics.logMyRouteAdd()
            }
        })

        emptyFooterItem = View(context)

        footerItemBinding = RouteSearchTopScBinding.inflate(LayoutInflater.from(context))
        scViewManager = SearchConditionViewManager(this, footerItemBinding.root)
        // The condition view starts from the data manager's stored route date and time basis, and
        // each change is written back through setRouteTime; createRouteSearchParameterBuilder
        // reads the time from scViewManager, not from the data manager.
        scViewManager?.setTime(dataManager?.getRouteDate(), dataManager?.timeBasis)
        scViewManager?.setListener(object : SearchConditionViewManager.SearchConditionViewListener {
            override fun onChangedTime(time: Date, timeBasis: TimeBasis) {
                dataManager?.setRouteTime(time, timeBasis)
            }

            override fun onConditionClick(conditionType: SearchConditionViewManager.ConditionType, isEnabled: Boolean) {
                when (conditionType) {
                    // The traffic condition is disabled for non-members (see setConditionEnabled
                    // below), and clicking it then opens the congestion introduction dialog
                    // instead.
                    SearchConditionViewManager.ConditionType.Traffic -> {
                        if (isEnabled.not()) {
                            val mapActivity = mapActivity
                            val actionHandler = mapActivity?.actionHandler
                            actionHandler?.showIntroductionDialog(InductionType.CONGESTION_CONSIDERATION, null)
                        }
                    }
                    else -> {}
                }
            }
        })

        scViewManager?.setConditionEnabled(SearchConditionViewManager.ConditionType.Traffic, isMember)

        // Registered as not exported for the app's own user-data broadcast; only the all-sync
        // completion acts, refreshing the vehicle shown in the search conditions. onRemoveView
        // unregisters it.
        val userDataFilter = IntentFilter("action_my_data_event_intent")
        userDataAllSyncCompleteEventReceiver = object : UserDataAllSyncCompleteEventReceiver() {
            override fun onSyncComplete(succeeded: Boolean) {}
            override fun onSyncFailed() {}

            override fun onAllSyncComplete(succeeded: Boolean) = updateSelectedVehicle()
            override fun onAllSyncFailed() {}
        }.also {
            ContextCompat.registerReceiver(activity, it, userDataFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }


        // The button's meaning depends on the mode: search in NORMAL, commit the order in
        // SPOT_SWAP, remove checked points in SPOT_DELETE. Any tracked dialog is dismissed first.
        binding.searchButton.setOnClickListener {
            dialog?.dismiss()
            dialog = null
            when (showMode) {
                ShowMode.NORMAL -> {
                    searchRoute()
                }
                ShowMode.SPOT_SWAP -> {
                    // Writing start and via points back stores allPoints as it now stands; the
                    // swap is logged only when the order differs from the snapshot taken on entry.
                    setStartRoutePoint(startPoint.point)
                    setViaRoutePoint(viaPoints)
                    changeShowMode(ShowMode.NORMAL)
                    if (allPoints != allPointsForSwapCancel) {
                        TruckAnalytics.RoutePlanAnalytics.logRenewalSpotSwap()
                    }
                }
                ShowMode.SPOT_DELETE -> {
                    val listAdapter = routeSearchTopListAdapter ?: return@setOnClickListener
                    if (listAdapter.removeCheckedPoints.size <= 0) {
                        TruckToast.show(activity, R.string.route_search_top_delete_dialog_error_message, TruckToast.Duration.LENGTH_SHORT)
                    } else {
                        // Example: allPoints [S, A, B, G] with S and B checked. S is replaced by
                        // the current location C, giving [C, A, B, G]; the filter then compares
                        // against C, so removeAll drops B (S is already gone), leaving [C, A, G].
                        if (listAdapter.removeCheckedPoints.contains(allPoints[0])) {
                            clearStartPoint()
                        }
                        // The start point is replaced rather than removed
                        allPoints.removeAll(listAdapter.removeCheckedPoints.filter { it != allPoints[0] })
                        listAdapter.removeCheckedPoints.clear()
                        setStartRoutePoint(startPoint.point)
                        setViaRoutePoint(viaPoints)
                        changeShowMode(ShowMode.NORMAL)
                        TruckToast.show(activity, R.string.route_search_top_delete_dialog_select_message, TruckToast.Duration.LENGTH_SHORT)
                        listAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        // The adapter gets allPoints and the via-point listener; the log-route header and the
        // condition footer, with the route-point footer inserted at its top, become its header and
        // footer, and its item touch helper is attached to the list.
        val listener = RouteSearchTopViaPointListener(context, this, activity)
        routeSearchTopListAdapter = RoutePointListAdapter(activity, allPoints, listener)

        footerItemBinding.root.addView(footerSubItemBinding.root, 0)
        routeSearchTopListAdapter?.headerView = logRouteInfoView
        routeSearchTopListAdapter?.footerView = footerItemBinding.root
        binding.viaList.run {
            adapter = routeSearchTopListAdapter
            layoutManager = LinearLayoutManager(context)
        }
        routeSearchTopListAdapter?.itemTouchHelper?.attachToRecyclerView(binding.viaList)

        setUpSubFooterButtonLayout()

        // Tutorial steps are tried only when the first-active date parses and passes both
        // DateUtils offset checks with these arguments; showTutorialBalloon returns whether it
        // picked a step.
        val firstActiveDate = RequestHeader.getFirstActiveDate(context)
        val date = DateUtils.parseDate(firstActiveDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
        var isTutorialShown = date != null && DateUtils.isAfterOffset(date, 5, -1) && DateUtils.isBeforeOffset(date, 5, 0)
        isTutorialShown = if (isTutorialShown) {
            showTutorialBalloon()
        } else {
            false
        }

        // Applies NORMAL mode now that the adapter, bindings and current footer exist.
        changeShowMode(ShowMode.NORMAL)

        // The settings-jump balloon is skipped when a tutorial step was picked or this balloon has
        // already been shown.
        if (isTutorialShown || TutorialBalloon.isShown(context, Shape.SKIP_PASSED_NEARBY_VIA_SETTING)) {return}

        // Posted to the list so findFirstViaItem runs after the adapter's items can exist, and
        // only when there are three or more points.
        binding.viaList.post {
            if (allPoints.size >= 3) {
                // First target via point (not the start) without an interchange setting
                val index = allPoints.indexOfFirst {
                    allPoints.indexOf(it) > 0 && it.isTarget && it.settingType == InterchangeSettingType.NO_SETTING
                }
                // The goal is excluded. Example: [S, A(target, no setting), G] gives index 1, not
                // the last index 2, so the list scrolls and the balloon is built; if only G
                // qualifies, index 2 equals size - 1 and nothing happens.
                if (index >= 0 && index != allPoints.size - 1) {
                    (binding.viaList.layoutManager as? LinearLayoutManager)?.scrollToPosition(index)
                    routeSearchTopListAdapter?.let { listAdapter ->
                        val firstViaItem = listAdapter.findFirstViaItem()
                        if (firstViaItem == null || skipPassedNearbyViaSettingJumpBalloon != null) {
                            return@post
                        }
                        val builder = TutorialBalloon.Builder(Shape.SKIP_PASSED_NEARBY_VIA_SETTING)
                            .anchor(firstViaItem, TutorialBalloon.Gravity.BOTTOM)
                            .setClickListener {
                                mapActivity?.settingActionHandler?.showSettingWithItem(SettingItems.SkipPassedNearbyVia, true)
                            }
                            .done()
                        val jumpBalloon = TutorialBalloon.create(context, builder)
                        skipPassedNearbyViaSettingJumpBalloon = jumpBalloon
                        jumpBalloon?.showIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Uses the side footer for landscape phones and the bottom footer otherwise (portrait, or any
     * tablet), stores it in currentFooterLayout, and rebinds the buttons of that footer on each
     * call; the hidden footer keeps its old settings. Called from onViewCreated,
     * onConfigurationChanged and every changeShowMode branch.
     */
    private fun setUpSubFooterButtonLayout() {
        val context = context ?: return
        val isLandscapeMode = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isXLargeDevice = DeviceInfo.isTablet(context)
        val isSideLayout = isLandscapeMode && !isXLargeDevice
        binding.footerLayout.root.visibility = if (isSideLayout) View.GONE else View.VISIBLE
        binding.sideFooterLayout.root.visibility = if (isSideLayout) View.VISIBLE else View.GONE

        currentFooterLayout = if (isSideLayout) binding.sideFooterLayout.root else binding.footerLayout.root
        val myPlanButton = if (isSideLayout) binding.sideFooterLayout.myPlanButton else binding.footerLayout.myPlanButton
        val leftSideButton = if (isSideLayout) binding.sideFooterLayout.leftSideButton else binding.footerLayout.leftSideButton
        val stayTimeButton = if (isSideLayout) binding.sideFooterLayout.stayTimeButton else binding.footerLayout.stayTimeButton
        val swapButton = if (isSideLayout) binding.sideFooterLayout.swapModeButton else binding.footerLayout.swapModeButton
        val sortOrderButton = if (isSideLayout) binding.sideFooterLayout.optimizedOrderButton else binding.footerLayout.optimizedOrderButton

        // Swap mode shows only the optimized-order button; the other modes show the edit buttons,
        // with stay time only for plus members.
        if (showMode == ShowMode.SPOT_SWAP) {
            myPlanButton.visibility = View.GONE
            leftSideButton.visibility = View.GONE
            stayTimeButton.visibility = View.GONE
            swapButton.visibility = View.GONE
            sortOrderButton.visibility = View.VISIBLE
        } else {
            myPlanButton.visibility = View.VISIBLE
            leftSideButton.visibility = View.VISIBLE
            stayTimeButton.visibility = if (isPlusMember) View.VISIBLE else View.GONE
            swapButton.visibility = View.VISIBLE
            sortOrderButton.visibility = View.GONE
        }

        myPlanButton.setOnClickListener {
            mapActivity?.apply {
                mapActivity?.userDataActionHandler?.showMyRoutePlanSelectList()
            }

            TruckAnalytics.RoutePlanAnalytics.logCarSetting()
        }

        leftSideButton.setOnClickListener {
            val viaPoints = viaPoints
            // Needs at least one via point; the dialog's answer returns as
            // DIALOG_LEFT_SIDE_SETTING and only isSide is taken from it.
            if (viaPoints.size > 0) {
                val dialog = LeftSideRoadSettingDialogFragment.newInstance(context, startPoint.point, this.viaPoints)
                dialog.setRequestCode(DIALOG_LEFT_SIDE_SETTING)
                dialog.setCallbackFragment(this, DIALOG_LEFT_SIDE_SETTING)
                dialog.show(activity)
            } else {
                TruckToast.show(activity, R.string.route_search_side_setting_point_less, TruckToast.Duration.LENGTH_SHORT)
            }
        }

        stayTimeButton.setOnClickListener {
            val viaPoints = viaPoints

            // A stopping via point with no interchange setting, other than the goal
            var hasNormalViaSearchPoint = false
            // Example: via [A(passing), B(stop, no setting), G]: B qualifies, so the setting
            // opens; via [G] alone never qualifies because the goal is excluded.
            viaPoints.forEach { point ->
                if ((point.isPassing).not() &&
                    point.settingType == InterchangeSettingType.NO_SETTING &&
                    viaPoints.indexOf(point) < viaPoints.size - 1
                ) {
                    hasNormalViaSearchPoint = true
                    return@forEach
                }
            }
            if (hasNormalViaSearchPoint) {
                val mapActivity = mapActivity
                val routeActionHandler = mapActivity?.routeActionHandler
                routeActionHandler?.showStayTimeSetting(startPoint.point, viaPoints)

                TruckAnalytics.RoutePlanAnalytics.logStayTimeSetting(RoutePlanType.RoutePlan)
            } else {
                TruckToast.show(activity, R.string.route_search_stay_time_setting_point_not_exists, TruckToast.Duration.LENGTH_SHORT)
            }
        }

        swapButton.setOnClickListener {
            startSpotSwap()
        }

        // Non-members get the introduction dialog. Otherwise it needs three or more via points,
        // goal included, and no interchange settings, then asks toll versus free; the answer
        // returns as DIALOG_SELECT_SORTING_PRIORITY.
        sortOrderButton.setOnClickListener {
            val viaPoints = viaPoints
            if (isMember.not()) {
                val mapActivity = mapActivity
                val actionHandler = mapActivity?.actionHandler
                actionHandler?.showIntroductionDialog(InductionType.ROUND_ROUTE_SEARCH, null)
                return@setOnClickListener
            }

            if (startPoint.point == null) {
                TruckToast.show(activity, R.string.route_search_no_setting_point_start, TruckToast.Duration.LENGTH_SHORT)
            } else if (viaPoints.size < 3) {
                TruckToast.show(activity, R.string.route_search_sort_point_less, TruckToast.Duration.LENGTH_SHORT)
            } else {

                // Optimized ordering is not available when an interchange is set
                for (viaPoint in viaPoints) {
                    if (viaPoint.settingType != InterchangeSettingType.NO_SETTING) {
                        val title = context.resources.getString(R.string.route_search_optimized_order_interchange_setting_disabled_title)
                        val message = context.resources.getString(R.string.route_search_optimized_order_interchange_setting_disabled_message)
                        val testSearchConfirmDialog = ComponentDialogFragment.newInstance(title, message, ComponentDialogFragment.DialogButtonType.SINGLE_NEGATIVE_BUTTON,
                            context.resources.getString(R.string.common_text_close))
                        testSearchConfirmDialog.show(activity)
                        return@setOnClickListener
                    }
                }

                val testSearchConfirmDialog = ComponentDialogFragment.newInstance(
                    null,
                    context.resources.getString(R.string.route_search_optimized_order_select_message),
                    ComponentDialogFragment.DialogButtonType.DOUBLE_WITH_CANCEL_BUTTON,
                    context.resources.getString(R.string.route_search_optimized_order_select_express),
                    context.resources.getString(R.string.route_search_optimized_order_select_free))
                testSearchConfirmDialog.setRequestCode(DIALOG_SELECT_SORTING_PRIORITY)
                testSearchConfirmDialog.setCallbackFragment(this, DIALOG_SELECT_SORTING_PRIORITY)
                testSearchConfirmDialog.show(activity)
            }
        }

        // setMargins takes left, top, right, bottom: the search conditions get a right margin only
        // in the side layout, the two end-margin views only in the bottom layout.
        val layoutParams1 = footerItemBinding.searchConditionLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams1.setMargins(layoutParams1.leftMargin, layoutParams1.topMargin, if (isSideLayout) context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium) else 0, layoutParams1.bottomMargin)
        footerItemBinding.searchConditionLayout.layoutParams = layoutParams1
        val layoutParams2 = footerItemBinding.endMarginLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams2.setMargins(layoutParams2.leftMargin, layoutParams2.topMargin, if (isSideLayout) 0 else context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium), layoutParams2.bottomMargin)
        footerItemBinding.endMarginLayout.layoutParams = layoutParams2
        val layoutParams3 = footerItemBinding.subEndMarginLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams3.setMargins(layoutParams3.leftMargin, layoutParams3.topMargin, if (isSideLayout) 0 else context.resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium), layoutParams3.bottomMargin)
        footerItemBinding.subEndMarginLayout.layoutParams = layoutParams3


        // Tablets in landscape get the spacer views on both sides of the list and the bottom
        // footer; every other configuration hides them.
        if (isLandscapeMode && isXLargeDevice) {
            binding.leftViaSpace.visibility = View.VISIBLE
            binding.rightViaSpace.visibility = View.VISIBLE
            binding.footerLayout.leftSpace.visibility = View.VISIBLE
            binding.footerLayout.rightSpace.visibility = View.VISIBLE
        } else {
            binding.leftViaSpace.visibility = View.GONE
            binding.rightViaSpace.visibility = View.GONE
            binding.footerLayout.leftSpace.visibility = View.GONE
            binding.footerLayout.rightSpace.visibility = View.GONE
        }
    }

    /**
     * Builds one GET request from the start, the middle via points (passing ones with a marked
     * name) and the last via point as goal, adding truck regulation, traffic and the toll or free
     * choice. Nothing is sent while a request runs, without a MapRouteHelper, or when the start
     * cannot be converted.
     */
    private fun requestOptimizedOrderViaPoint(isFree: Boolean) {
        if (routeRequest != null) {
            return
        }

        val viaPoints = viaPoints
        val helper = MapRouteHelper.find(activity)

        val builder = RouteSearchUrlBuilder(activity)
        if (helper != null) {
            val routePoint = helper.convertRoutePoint(startPoint.point)
            if (routePoint != null) {
                builder.setStart(routePoint.name, routePoint.latitude, routePoint.longitude)

                for (point in viaPoints) {
                    // The last via point is the goal
                    if (viaPoints.indexOf(point) == viaPoints.size - 1) {
                        val goalPoint = helper.convertRoutePoint(viaPoints[viaPoints.size - 1].point)
                        builder.setGoal(goalPoint.name, goalPoint.latitude, goalPoint.longitude)
                    } else {
                        val viaPoint = helper.convertRoutePoint(point.point)
                        val name = if (point.isPassing) RouteSectionUtil.convertViaMarkedPointName(viaPoint.name) else viaPoint.name
                        builder.addVia(name, viaPoint.latitude, viaPoint.longitude)
                    }
                }

                builder.setCar("only")
                builder.setViaType(0)

                val truck = mapActivity?.dataManager?.truck
                if (truck != null) {
                    AppLog.d("[車両情報] 巡回経路検索: carType = [%s], width = [%s], height = [%s], weight = [%s], length = [%s], maxCapacity = [%s]", truck.carType, truck.width, truck.height, truck.weight, truck.length, truck.maxCapacity)

                    // A carType that is not an integer string makes toInt throw; the request then
                    // goes out without vehicle regulation instead of failing.
                    try {
                        builder.setCarRegulation(truck.carType.toInt(), truck.width, truck.height, truck.weight, truck.length, truck.maxCapacity)
                    } catch (e: NumberFormatException) {
                        AppLog.d("[車両情報] 巡回経路検索 NumberFormatException: isFree = [%s]", isFree)
                    }
                }


                if (RouteSettings.isUseTrafficInfo(activity)) {
                    builder.enableTrafficUse()
                }

                // isFree selects the free road fare, otherwise toll; the first dialog button
                // passes false.
                if (isFree) {
                    builder.setRoadFare(RouteSearchUrlBuilder.RoadFareType.free)
                } else {
                    builder.setRoadFare(RouteSearchUrlBuilder.RoadFareType.toll)
                }

                builder.setLimit(-1)
                builder.setOffset(-1)
                val url = builder.buildUrl()
                routeRequest = GsonRequest.createGetInstance(activity, url, RouteResult::class.java)
                routeRequest?.setRequestListener(object : GsonRequest.GsonListener<RouteResult> {
                    // Clears the previous order before the new one arrives and shows progress,
                    // which stays until a failure, an empty result, or the confirm dialog appears.
                    override fun onStartRequest() {
                        orderedSections = null
                        progressDialog = ProgressDialogFragment.newInstance(getString(R.string.route_search_via_sorting_message))
                        progressDialog?.show(activity)
                    }

                    override fun onCancel() {
                        dismissProgress()
                        routeRequest = null
                    }

                    override fun onHttpFail(httpErrorStatus: HttpErrorStatus?) {
                        dismissProgress()
                        TruckToast.show(activity, R.string.route_search_via_sort_error, TruckToast.Duration.LENGTH_SHORT)
                        routeRequest = null
                    }

                    override fun onContentsFail(contentsError: ContentsErrorValue?) {
                        dismissProgress()
                        TruckToast.show(activity, R.string.route_search_via_sort_error, TruckToast.Duration.LENGTH_SHORT)
                        routeRequest = null
                    }

                    // Only the first route item's sections are read; an absent or empty item list,
                    // or no point sections, is reported with the same error toast as a failed
                    // request.
                    override fun onComplete(result: RouteResult) {
                        if (result.items == null || result.items!!.isEmpty()) {
                            dismissProgress()
                            TruckToast.show(activity, R.string.route_search_via_sort_error, TruckToast.Duration.LENGTH_SHORT)
                        } else {
                            // Keep only the point sections in the optimized order
                            orderedSections = ArrayList()
                            for (section in result.items!![0].sections) {
                                if (TextUtils.equals(section.type, SECTION_TYPE)) {
                                    orderedSections?.add(section)
                                }
                            }
                            if (orderedSections.isNullOrEmpty()) {
                                dismissProgress()
                                TruckToast.show(activity, R.string.route_search_via_sort_error, TruckToast.Duration.LENGTH_SHORT)
                            } else {
                                val context = context ?: return
                                // Accepting this dialog is handled in DIALOG_ORDER_CONFIRM, which
                                // reads orderedSections from the field rather than from the
                                // dialog.
                                val dialog = ViaOrderConfirmDialogFragment.newInstance(context, isFree, orderedSections)
                                dialog.setRequestCode(DIALOG_ORDER_CONFIRM)
                                dialog.setCallbackFragment(this@RouteSearchTopFragment, DIALOG_ORDER_CONFIRM)
                                dialog.show(activity)
                            }
                        }

                        routeRequest = null
                    }
                })
                routeRequest?.start(activity)
            }
        }
    }

    /**
     * Dismisses only when the progress exists and is attached, so calling it when nothing is
     * showing does nothing.
     */
    private fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isAdded) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Each step can stop the search: members without a truck go to vehicle registration; the
     * parameters must pass the check; with switchEnabled the log route is validated; interchange
     * settings without a log route open the interchange dialog, or a prohibition notice offline; a
     * shown route or navigation asks to overwrite, otherwise the result list opens.
     */
    fun searchRoute(switchEnabled: Boolean = true) {
        if (isMember && UserDataDBAccessor.getInstance(activity).trucks == null) {
            val mapActivity = mapActivity
            val vehicleManageActionHandler = mapActivity?.vehicleManageActionHandler
            vehicleManageActionHandler?.showVehicleSettingRegister(VehicleSettingRegisterMode.NEW, false)
            return
        }
        val context: Context = context ?: return

        val targetViaList = RouteSectionUtil.getTargetViaList(viaPoints)
        var isNextIcSettingOrContainsPassNum = false
        // Each target via point's individualSearchPriority is reset first, so priorities from an
        // earlier interchange dialog do not carry over; when any of them has an interchange
        // setting, the goal itself must have none.
        for (viaPoint in targetViaList) {
            viaPoint.individualSearchPriority = null
            if (viaPoint.settingType != InterchangeSettingType.NO_SETTING) {
                // The goal itself must not have an interchange setting
                if (viaPoints[viaPoints.size - 1].settingType != InterchangeSettingType.NO_SETTING) {
                    TruckToast.show(activity, getString(R.string.route_search_setting_no_setting_goal_at_last), TruckToast.Duration.LENGTH_SHORT)
                    return
                }
                isNextIcSettingOrContainsPassNum = true
            }
        }

        val parameterBuilder = createRouteSearchParameterBuilder(isNextIcSettingOrContainsPassNum)

        if (checkRouteSearchParamWithErrorToast(parameterBuilder).not()) {
            return
        }

        // switchEnabled false skips only the log-route validation; every other check still runs.
        if (switchEnabled) {

            val status = RouteSearchUtils.validateLogRouteSetting(context, logRoutePoints, allPoints)
            when (status) {
                RouteSearchUtils.LogRouteStatus.OFFLINE -> {
                    TruckToast.show(context,
                        R.string.route_search_top_log_route_search_can_not_use_offline,
                        TruckToast.Duration.LENGTH_SHORT)
                    return
                }
                RouteSearchUtils.LogRouteStatus.UPDATED -> {
                    showLogRouteSearchConfirmDialog()
                    return
                }
                else -> {}
            }
        }

        // A non-empty logRoutePoints bypasses the interchange dialog even when interchange
        // settings exist, so the search goes on to the overwrite check.
        if (isNextIcSettingOrContainsPassNum && (logRoutePoints.isNullOrEmpty())) {
            val mapActivity = mapActivity
            if (OfflineUtils.isOfflineMode(mapActivity as? MapActivity)) {
                val dialog = ComponentDialogFragment.newInstance(
                    null, resources.getString(R.string.route_search_top_offline_ic_route_search_prohibition_message),
                    ComponentDialogFragment.DialogButtonType.SINGLE_BUTTON, resources.getString(R.string.common_text_ok))
                dialog.setRequestCode(DIALOG_OFFLINE_IC_ROUTE_SEARCH_PROHIBITION_MESSAGE)
                dialog.setCallbackFragment(this@RouteSearchTopFragment, DIALOG_OFFLINE_IC_ROUTE_SEARCH_PROHIBITION_MESSAGE)
                dialog.show(activity)
                return
            } else {
                val settingInterchangeDialogFragment = SettingInterchangeDialogFragment.newInstance(context, startPoint.point, viaPoints)
                settingInterchangeDialogFragment.setRequestCode(DIALOG_SETTING_INTERCHANGE)
                settingInterchangeDialogFragment.setCallbackFragment(this, DIALOG_SETTING_INTERCHANGE)
                settingInterchangeDialogFragment.show(activity)
                return
            }
        }

        val helper = MapRouteHelper.find(activity)
        // && binds tighter than ||, so this reads as navigating or showing a route, each with a
        // non-null helper.
        if (helper != null && helper.isDuringNavigation() || helper != null && helper.isShowingRoute()) {
            showDialogFragment(RouteOverwriteConfirmDialogFragment.newInstance(), DIALOG_ROUTE_OVERWRITE)
        } else {
            val parameter = parameterBuilder.build(activity)
            showRouteSearchResult(parameter)
        }
    }

    /**
     * Reads the start, the via points, and the time and basis from the condition view; the flag
     * goes unchanged to RouteSearchUtils, and callers call build themselves after checking the
     * result.
     */
    private fun createRouteSearchParameterBuilder(isNextIcSettingOrContainsPassNum: Boolean = false): RouteSearchParameter.Builder {
        val viaPoints = viaPoints
        val routeTime = scViewManager?.getTime()
        val timeBasis = scViewManager?.timeBasis
        return RouteSearchUtils.createRouteSearchParameterBuilder(
            context, startPoint.point, viaPoints, routeTime, timeBasis, mapActivity?.dataManager, isNextIcSettingOrContainsPassNum)
    }

    /**
     * Returns true when the route search can go on; shows the error message otherwise.
     */
    private fun checkRouteSearchParamWithErrorToast(builder: RouteSearchParameter.Builder): Boolean {
        // Ok and Confirm let the search continue. Error shows its message; anything else stops
        // without one.
        return when (val checkResult = RouteSearchUtils.checkRouteSearchParam(builder)) {
            is RouteCheckResult.Confirm -> {
                true
            }
            is RouteCheckResult.Error -> {
                TruckToast.show(context, checkResult.messageId, TruckToast.Duration.LENGTH_SHORT)
                false
            }
            is RouteCheckResult.Warning -> {
                false
            }
            is RouteCheckResult.Ok -> {
                true
            }
            else -> false
        }
    }

    /**
     * When the flag is true the offline check runs and, offline, shows the confirmation, whose
     * positive answer calls back with false so the result list opens.
     */
    private fun showRouteSearchResult(parameter: RouteSearchParameter, shouldIgnoreOfflineCheck: Boolean = true) {
        val context = context ?: return
        if (shouldIgnoreOfflineCheck) {
            val mapActivity = mapActivity
            if (OfflineUtils.isOfflineMode(mapActivity as? MapActivity)) {
                showDialogFragment(OfflineRouteSearchConfirmDialogFragment.newInstance(), DIALOG_OFFLINE_CONFIRM)
                return
            }
        }
        val mapActivity = mapActivity
        if (mapActivity != null) {
            val routeActionHandler = mapActivity.routeActionHandler
            routeActionHandler?.showRouteSearchResultList(parameter, null)
        }
    }

    /**
     * Reloads allPoints from the data manager: the stored START, or the current location when
     * none, at index 0, then the stored VIA_1 list. Membership flags are read only here.
     */
    private fun initArgument() {
        val context = context ?: return
        val activity = activity ?: return
        dataManager = mapActivity?.dataManager
        streetViewIntentHelper = StreetViewIntentHelper(activity)

        isMember = MemberUtils.isTruckPro(activity)
        isPlusMember = MemberUtils.isTruckProPlus(activity)
        val dataManager = mapActivity?.dataManager
        val routePoint = dataManager?.routePoint
        if (dataManager != null && routePoint != null) {
            allPoints.clear()
            val startRoutePoint = routePoint.getRoutePoint(context, RoutePointType.START) as? IRoutePoint
            if (startRoutePoint != null) {
                setStartPoint(MasterViaPoint(startRoutePoint))
            } else {
                clearStartPoint()
            }
            @Suppress("UNCHECKED_CAST")
            val viaPoints = routePoint.getRoutePoint(context, RoutePointType.VIA_1) as ArrayList<MasterViaPoint>?
            if (viaPoints != null) {
                allPoints.addAll(viaPoints)
            }
        }

        ArrivalPointCacheManager.getInstanceOrCreate()?.update(context, viaPoints, null)
    }

    /**
     * Used after in-place edits to allPoints: forces the goal's flags, refreshes the list and
     * writes start and via points back. Example: if G_K_SWITCH made the goal passing, this turns
     * it back into a stopping target at once.
     */
    fun updateAllPoints() {
        val viaPoints = viaPoints

        // The goal is always a stopping target point
        if (viaPoints.isNotEmpty()) {
            viaPoints[viaPoints.size - 1].isPassing = false
            viaPoints[viaPoints.size - 1].isTarget = true
        }
        routeSearchTopListAdapter?.notifyDataSetChanged()
        setStartRoutePoint(startPoint.point)
        setViaRoutePoint(viaPoints)
    }

    /**
     * Does nothing until scViewManager exists or while the data manager has no truck.
     */
    fun updateSelectedVehicle() {
        if (scViewManager != null) {
            val mapActivity = mapActivity
            val dataManager = mapActivity?.dataManager
            val truck = dataManager?.truck
            if (truck != null) {
                scViewManager?.updateVehicleInfo(truck)
            }
        }
    }

    /**
     * allPoints is rebuilt only when the data manager accepts the list, so a missing activity,
     * data manager or rejected list leaves the screen unchanged; a value that is not an ArrayList
     * leaves only the start.
     */
    fun setViaRoutePoint(oldViaPoints: Serializable?) {
        val context = context ?: return
        val mapActivity = mapActivity
        val dataManager = mapActivity?.dataManager
        val routePoint = dataManager?.routePoint
        val isSuccessfulSetRoutePoint = (mapActivity != null && dataManager != null && routePoint != null
                && routePoint.setRoutePoint(context, RoutePointType.VIA_1, oldViaPoints))
        if (isSuccessfulSetRoutePoint) {
            @Suppress("UNCHECKED_CAST")
            setViaPoints((oldViaPoints as? ArrayList<MasterViaPoint>) ?: ArrayList())
            routeSearchTopListAdapter?.notifyDataSetChanged()

            ArrivalPointCacheManager.getInstanceOrCreate()?.update(context, viaPoints, null)
        }
    }

    /**
     * Reads the start before clearing, because after the clear the startPoint getter would see an
     * empty list and substitute the current location.
     */
    private fun setViaPoints(oldViaPoints: ArrayList<MasterViaPoint>) {
        val nowStartPoint = startPoint

        allPoints.clear()
        setStartPoint(nowStartPoint)
        allPoints.addAll(oldViaPoints)
    }

    /**
     * Stores the current-location point as START in the data manager and puts it at index 0,
     * adding it when allPoints is empty.
     */
    private fun clearStartPoint() {
        val startPoint = RoutePointCreator.createMyLocation(activity)
        mapActivity?.dataManager?.routePoint?.setRoutePoint(context, RoutePointType.START, startPoint)
        setStartPoint(MasterViaPoint(startPoint))
    }

    /**
     * Writes the start only to the data manager; allPoints is not touched here.
     */
    private fun setStartRoutePoint(point: IRoutePoint) {
        val context = context ?: return
        val mapActivity = mapActivity
        if (mapActivity != null) {
            val dataManager = mapActivity.dataManager
            val routePoint = dataManager?.routePoint
            if (dataManager != null && routePoint != null) {
                routePoint.setRoutePoint(context, RoutePointType.START, point)
            }
        }
    }

    /**
     * Keeps the start at index 0: adds it to an empty list, otherwise overwrites the first entry
     * so the via points do not shift.
     */
    private fun setStartPoint(startPoint: MasterViaPoint) {
        if (allPoints.isEmpty()) {
            allPoints.add(startPoint)
        } else {
            allPoints[0] = startPoint
        }
    }

    /**
     * Picks at most one tutorial step per call, in a fixed order: add destination when there are
     * no via points, then the search button, then the adapter's point balloon (NORMAL mode only),
     * then the sub-footer, then the my-plan button. Returns true once a step is picked, whatever
     * showIfNeeded then does.
     */
    private fun showTutorialBalloon(): Boolean {
        val size = viaPoints.size

        if (size == 0) {
            showBalloon(Shape.SEARCH_DESTINATION, footerSubItemBinding.addButton.routeSearchTopRoutePointsAddButton, TutorialBalloon.Gravity.BOTTOM)
            return true
        }

        if (TutorialBalloon.hasShown(context, TutorialBalloon.Builder(Shape.ROUTE_SEARCH)).not()) {
            showBalloon(Shape.ROUTE_SEARCH, binding.searchButton, TutorialBalloon.Gravity.TOP)
            return true
        }

        if (TutorialBalloon.hasShown(context, TutorialBalloon.Builder(Shape.ROUTE_PLAN_3POINT_READER)).not() && showMode == ShowMode.NORMAL) {
            routeSearchTopListAdapter?.shouldShowBalloon = true
            return true
        }

        if (TutorialBalloon.hasShown(context, TutorialBalloon.Builder(Shape.ROUTE_PLAN_SUB_FOOTER_BUTTON)).not()) {
            // The side footer sits beside the list, so its balloon points left; the bottom
            // footer's points up.
            val gravity = if (currentFooterLayout == binding.sideFooterLayout.root) {
                TutorialBalloon.Gravity.LEFT
            } else {
                TutorialBalloon.Gravity.TOP
            }
            showBalloon(Shape.ROUTE_PLAN_SUB_FOOTER_BUTTON, currentFooterLayout, gravity)
            return true
        }

        if (TutorialBalloon.hasShown(context, TutorialBalloon.Builder(Shape.ROUTE_PLAN_REGISTER_MY_ROUTE_PLAN)).not()) {
            showBalloon(Shape.ROUTE_PLAN_REGISTER_MY_ROUTE_PLAN, footerSubItemBinding.addToMyRoutePlan, TutorialBalloon.Gravity.TOP)
            return true
        }

        return false
    }

    /**
     * Stores the created balloon in balloon so onRemoveView and onConfigurationChanged can dismiss
     * it; create can return null, and then nothing is shown.
     */
    private fun showBalloon(shape: Shape, anchorView: View, gravity: TutorialBalloon.Gravity) {
        val builder = TutorialBalloon.Builder(shape)
            .anchor(anchorView, gravity)
            .setAnimation(BalloonAnimation.NONE)
            .setOffset(60000)

        balloon = TutorialBalloon
            .create(context, builder.done())
            ?.setDelay(0)

        balloon?.showIfNeeded()
    }

    /**
     * from is 1000 ms before the start of today and the range is (from + 1)..to, so it runs from
     * 999 ms before midnight to 1000 ms before the next midnight. Schedules without a time are
     * dropped; no context or no schedules gives an empty list.
     */
    private fun todayScheduleList(): List<MyRoutePlan> {
        if (context == null) {
            return arrayListOf()
        }
        val accessor = UserDataDBAccessor.getInstance(context)
        val schedules = accessor.routePlanSchedules
        val from = DateUtils.startOfToday().timeInMillis - 1000
        val to = from + 24 * 60 * 60 * 1000

        return schedules?.filter {
            val timeInMillis = it.scheduleTimeDate?.time ?: return@filter false
            (timeInMillis in (from + 1)..to)
        } ?: emptyList()
    }

    /**
     * Shows nothing when no schedule falls today; the dialog content receives this fragment.
     */
    private fun showTodayMyRoutePlanDialog() {
        val todayScheduleList = todayScheduleList()

        if (todayScheduleList.isEmpty()) {
            return
        }
        mapActivity?.apply {
            dialogActionHandler?.showComposeDialog {
                TodayMyRoutePlanDialogContent(todayScheduleList, this@RouteSearchTopFragment)
            }
        }
    }

    /**
     * Snapshot taken before entering swap mode; the search button and back handling compare
     * against it.
     */
    private fun startSpotSwap() {
        allPointsForSwapCancel.clear()
        allPointsForSwapCancel.addAll(allPoints)
        changeShowMode(ShowMode.SPOT_SWAP)
    }

    /**
     * Clicks in this Compose dialog go to the action objects holding this fragment, not to
     * onClickDialogFragment.
     */
    private fun showLogRouteDisableConfirmDialog() {
        mapActivity?.apply {
            dialogActionHandler?.showComposeDialog(content = {
                ComponentSingleButtonDialog(
                    titleRes = R.string.route_search_top_log_route_disable_confirm_dialog_title,
                    message = stringResource(R.string.route_search_top_log_route_disable_confirm_dialog_message),
                    mainButtonRes = R.string.route_search_top_log_route_disable_confirm_dialog_positive_button_text,
                    optionButtonRes = R.string.route_search_top_log_route_disable_confirm_dialog_option_button_text,
                    onClickMainButton = LogRouteDisableConfirmAction(this@RouteSearchTopFragment),
                    onClickOptionButton = LogRouteDisableCloseAction(this@RouteSearchTopFragment),
                    onDismiss = LogRouteDisableDismissAction(this@RouteSearchTopFragment))

            })
        }
    }

    /**
     * Clears the log route in the data manager and drops the header and points; afterwards
     * searchRoute no longer bypasses the interchange dialog, since logRoutePoints is null.
     */
    fun removeLogInfo() {
        dataManager?.clearLogRoute()
        logRouteInfoView?.visibility = View.GONE
        logRouteInfoView = null
        logRoutePoints = null
    }

    /**
     * Shown by searchRoute when validateLogRouteSetting reports UPDATED; searchRoute returns
     * without searching, and the outcome is handled by the action objects.
     */
    private fun showLogRouteSearchConfirmDialog() {
        mapActivity?.apply {
            dialogActionHandler?.showComposeDialog(content = {
                ComponentSingleButtonDialog(
                    titleRes = R.string.route_search_top_log_route_search_confirm_dialog_title,
                    message = stringResource(R.string.route_search_top_log_route_search_confirm_dialog_message),
                    mainButtonRes = R.string.route_search_top_log_route_search_confirm_dialog_positive_button_text,
                    optionButtonRes = R.string.route_search_top_log_route_search_confirm_dialog_option_button_back_text,
                    onClickMainButton = LogRouteSearchConfirmAction(this@RouteSearchTopFragment),
                    onClickOptionButton = LogRouteSearchCloseAction(this@RouteSearchTopFragment),
                    onDismiss = LogRouteSearchDismissAction(this@RouteSearchTopFragment))
            })
        }
    }

    /**
     * Applies a mode to the footer, menu, header, buttons and adapter. setUpSubFooterButtonLayout
     * runs before currentFooterLayout is used in each branch because it reassigns that field; long
     * press is enabled only in NORMAL.
     */
    private fun changeShowMode(mode: ShowMode) {
        showMode = mode
        val rightContent = binding.searchButton
        when (mode) {
            ShowMode.NORMAL -> {
                mapActivity?.actionHandler?.showFooterBtn()
                menu?.setGroupVisible(Menu.NONE, true)
                logRouteInfoView?.visibility = View.VISIBLE

                footerItemBinding.searchConditionLayout.visibility = View.VISIBLE
                footerItemBinding.editModeSpacer.visibility = View.GONE

                footerSubItemBinding.root.visibility = View.VISIBLE
                setUpSubFooterButtonLayout()

                currentFooterLayout.visibility = View.VISIBLE

                rightContent.text = resources.getText(R.string.route_search_top_search_btn)

                routeSearchTopListAdapter?.isLongPressEnabled = true
                if (routeSearchTopListAdapter != null) {
                    routeSearchTopListAdapter!!.changeShowMode(mode)
                }
            }
            ShowMode.SPOT_SWAP -> {
                mapActivity?.actionHandler?.hideFooterBtn()
                menu?.setGroupVisible(Menu.NONE, false)
                logRouteInfoView?.visibility = View.GONE

                footerItemBinding.searchConditionLayout.visibility = View.GONE
                footerItemBinding.editModeSpacer.visibility = View.VISIBLE

                footerSubItemBinding.root.visibility = View.GONE
                setUpSubFooterButtonLayout()

                currentFooterLayout.visibility = View.VISIBLE

                rightContent.text = resources.getText(R.string.route_search_top_spot_swap_btn)

                // Swap mode asks the adapter for its handle balloon only until that balloon has
                // been shown once.
                if (TutorialBalloon.hasShown(context, TutorialBalloon.Builder(Shape.ROUTE_PLAN_SWAP_HANDLE)).not()) {
                    routeSearchTopListAdapter?.shouldShowBalloon = true
                }

                routeSearchTopListAdapter?.isLongPressEnabled = false
                routeSearchTopListAdapter?.changeShowMode(mode)
            }
            ShowMode.SPOT_DELETE -> {
                mapActivity?.actionHandler?.hideFooterBtn()
                menu?.setGroupVisible(Menu.NONE, false)
                logRouteInfoView?.visibility = View.GONE

                footerItemBinding.searchConditionLayout.visibility = View.GONE
                footerItemBinding.editModeSpacer.visibility = View.VISIBLE

                footerSubItemBinding.root.visibility = View.GONE
                setUpSubFooterButtonLayout()

                // Delete mode hides the whole sub-footer, so only the list and the search button,
                // labelled for deleting, stay usable.
                currentFooterLayout.visibility = View.GONE

                rightContent.text = resources.getText(R.string.route_search_top_spot_delete_btn)

                routeSearchTopListAdapter?.isLongPressEnabled = false
                routeSearchTopListAdapter?.changeShowMode(mode)
            }
        }
    }

    /**
     * Returns true whenever it handled the key in an edit mode; NORMAL returns false so the caller
     * leaves the page.
     */
    override fun onBackPressed(): Boolean {
        when (showMode) {
            ShowMode.SPOT_SWAP -> {
                // List equality compares element by element, so swapping two points makes the
                // lists differ while an untouched order matches and exits directly.
                if (allPoints != allPointsForSwapCancel) {
                    val dialog = ComponentDialogFragment.newInstance(
                        null, resources.getString(R.string.route_search_top_swap_discard_confirm),
                        ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                        resources.getString(R.string.common_text_cancel),
                        resources.getString(R.string.common_text_discard))
                    dialog.setRequestCode(DIALOG_SWAP_CANCEL_CONFIRM)
                    dialog.setCallbackFragment(this, DIALOG_SWAP_CANCEL_CONFIRM)
                    dialog.show(activity)
                    return true
                }
                changeShowMode(ShowMode.NORMAL)
                return true
            }
            ShowMode.SPOT_DELETE -> {
                // With checked points the discard confirmation opens; with none the screen returns
                // to NORMAL mode.
                routeSearchTopListAdapter?.let {
                    val selectedIndices = it.removeCheckedPoints
                    if (selectedIndices != null) {
                        if (selectedIndices.size > 0) {
                            val dialog = ComponentDialogFragment.newInstance(
                                null, resources.getString(R.string.route_search_top_delete_discard_confirm),
                                ComponentDialogFragment.DialogButtonType.NEGATIVE_POSITIVE_BUTTON,
                                resources.getString(R.string.common_text_cancel),
                                resources.getString(R.string.common_text_discard))
                            dialog.setRequestCode(DIALOG_SWAP_CANCEL_CONFIRM)
                            dialog.setCallbackFragment(this, DIALOG_DELETE_CANCEL_CONFIRM)
                            dialog.show(activity)
                            showDialogFragment(confirmDialog, DIALOG_DELETE_CANCEL_CONFIRM)
                            return true
                        }
                        changeShowMode(ShowMode.NORMAL)
                    }
                }
                return true
            }
            else -> {
                return false
            }
        }
    }
}
