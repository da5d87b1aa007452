/*
 * Shows a full-screen dialog where the user changes the time, time basis and the traffic, smart
 * IC, ETC and ferry options of an existing route search, and builds a new search parameter from
 * those choices. The original RouteSearchParameter arrives through the fragment arguments and is
 * read in onCreateView. It seeds the time labels and checkboxes in onViewCreated, and
 * createRouteSearchParameter copies its route points back out. Child pickers are opened through
 * showDialog with a request code, and their button presses come back in onClickDialogFragment.
 * onShowDialogFragment records the open child so that dismiss closes it before this dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.TimeBasis
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.FerryUseAttentionDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.RouteTimePickerDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.SearchTimePickerDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.util.MemberUtils

import java.text.SimpleDateFormat
import java.util.Date

class RouteResearchSettingDialog : BaseDialogFragment() {

    private var carCategorySet: TextView? = null
    private var carCategory: View? = null
    private var timeSet: TextView? = null
    private var timeBasis: TextView? = null
    private var timeFormat: SimpleDateFormat? = null
    private var priorityText: TextView? = null

    private var time: View? = null
    private var etc: View? = null
    private var ferry: View? = null
    private var smartIc: View? = null
    private var traffic: View? = null

    private var trafficCheck: CheckBox? = null
    private var smartIcCheck: CheckBox? = null
    private var etcCheck: CheckBox? = null
    private var ferryCheck: CheckBox? = null

    /**
     * Read from the arguments. When it is null, onResume dismisses the dialog and onViewCreated
     * skips all view setup.
     */
    private var routeSearchParameter: RouteSearchParameter? = null
    /**
     * Working time for the new search. It starts as the parameter's time or now, and is replaced
     * only through setDate. The picker, the time label and createRouteSearchParameter all read it.
     */
    private var date: Date? = null
    /**
     * Working time basis. It starts from the parameter, is replaced by whatever the time picker
     * returns, and is passed to the new search.
     */
    private var basis: TimeBasis? = null
    private val dialogFragmentTag = this::class.java.simpleName
    private val dialogFragmentJapaneseTag = "ルート再検索設定ダイアログ"

    /**
     * Child dialog currently shown on top of this one, so that dismissing this dialog also closes
     * it.
     */
    private var showDialog: BaseDialogFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Yields null when there are no arguments or the key is absent.
        routeSearchParameter = (arguments?.getSerializable(BUNDLE_KEY_SEARCH_PARAM) as RouteSearchParameter?)
        return inflater.inflate(R.layout.route_result_dialog_research_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stretches the dialog window to match the parent in both directions. When there is no
        // dialog or window, nothing is changed.
        val window = dialog?.window
        val params = if (dialog != null && window != null) window.attributes else null
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    override fun onResume() {
        super.onResume()

        if (routeSearchParameter == null) {
            dismiss()
        }

        // A missing MapRouteHelper counts as having no route, so the dialog also closes when the
        // route for the parameter's routeSearchTag is gone.
        val hasRoute = MapRouteHelper.find(activity)?.hasRoute(routeSearchParameter?.routeSearchTag) ?: false
        if (!hasRoute) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached activity, the default dialog from the superclass is used instead of
        // the styled one.
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        val dialog = Dialog(activity, theme)
        // The window feature is requested here, before any content is set, because requestFeature
        // fails once content exists.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val searchParam = routeSearchParameter ?: return

        view.findViewById<Toolbar>(R.id.toolbar).run {
            setTitle(R.string.route_result_research_setting_title)
            setNavigationIcon(R.drawable.toolbar_ic_close)
            setNavigationOnClickListener { dismiss() }
        }

        // Reports a click with which = 0 through the base class before closing, so the caller can
        // build the new search from this dialog.
        view.findViewById<View>(R.id.route_result_research_button).setOnClickListener {
            clickDialogFragment(0)
            dismiss()
        }

        // Read once per view creation, so a membership change takes effect only when the view is
        // created again.
        val isTruckPro = MemberUtils.isTruckPro(activity)

        //時間を設定する条件
        time = view.findViewById(R.id.route_result_research_time)

        timeSet = view.findViewById<TextView>(R.id.route_search_top_sc_time_set)
        timeBasis = view.findViewById<TextView>(R.id.route_search_top_sc_time_basis)

        timeFormat = SimpleDateFormat(view.context.getString(R.string.route_search_top_sc_time_format))


        time?.setOnClickListener {
            // The picker opens on the current working date and basis, not on the original
            // parameter.
            showDialog(RouteTimePickerDialogFragment.newInstanceForYear(date, basis), DIALOG_RC_SC_TIME)
        }

        // A search without a time falls back to the current moment.
        date = searchParam.time ?: Date()
        basis =  searchParam.basis
        timeSet?.text = timeFormat?.format(date)
        // When basis is null, the basis label keeps its layout text.
        basis?.let { timeBasis?.setText(it.resId) }

        traffic = view.findViewById<View>(R.id.route_result_research_traffic)
        trafficCheck = view.findViewById<CheckBox>(R.id.route_result_research_traffic_cb)
        // The checkbox itself is made non-clickable, so the row's listener below is the only way
        // to toggle it.
        initCheckView(traffic, trafficCheck, ConditionType.Traffic)
        traffic?.setOnClickListener {
            // Non-Pro users get the induction dialog instead of a toggle
            if (!isTruckPro) {
                showInductionDialog(InductionType.CONGESTION_CONSIDERATION)
            } else {
                trafficCheck?.let { check ->
                    check.isChecked = !check.isChecked
                }
            }
        }
        // Checked state always comes from the parameter, because state saving is disabled on the
        // checkbox in initCheckView.
        trafficCheck?.isChecked = searchParam.isTrafficInfoEnabled

        if (!isTruckPro) {
            val trafficText = view.findViewById<TextView>(R.id.route_result_research_traffic_title)
            // Greys out the traffic title for non-Pro users.
            trafficText.setTextColor(resources.getColor(R.color.text_color_disable))
        }

        smartIc = view.findViewById<View>(R.id.route_result_research_smart_ic)
        smartIcCheck = view.findViewById<CheckBox>(R.id.route_result_research_smart_ic_cb)
        initCheckView(smartIc, smartIcCheck, ConditionType.SmartIC)
        smartIc?.setOnClickListener {
            smartIcCheck?.let { check ->
                check.isChecked = !check.isChecked
            }
        }
        smartIcCheck?.isChecked = searchParam.isSmartIcEnabled

        etc = view.findViewById<View>(R.id.route_result_research_etc)
        etcCheck = view.findViewById<CheckBox>(R.id.route_result_research_etc_cb)
        initCheckView(etc, etcCheck, ConditionType.ETC)
        etc?.setOnClickListener {
            etcCheck?.let { check ->
                check.isChecked = !check.isChecked
            }
        }
        etcCheck?.isChecked = searchParam.isEtcEnabled

        ferry = view.findViewById<View>(R.id.route_result_research_ferry)
        ferryCheck = view.findViewById<CheckBox>(R.id.route_result_research_ferry_cb)
        initCheckView(ferry, ferryCheck, ConditionType.Ferry)
        ferry?.setOnClickListener {
            ferryCheck?.let { check ->
                check.isChecked = !check.isChecked
            }
            // After the ferry option is switched on, the ferry-use attention dialog is shown under
            // DIALOG_RC_SC_FERRY unless that attention was already confirmed.
            if (ferryCheck != null && ferryCheck!!.isChecked && !FerryUseAttentionDialogFragment.isConfirmedFerryUseAttention(activity)) {
                showDialog(FerryUseAttentionDialogFragment.newInstance(), DIALOG_RC_SC_FERRY)
            }
        }
        ferryCheck?.isChecked = searchParam.isFerryEnabled
    }

   override fun dismiss() {
        // Closes any child picker first so it does not outlive this dialog.
        showDialog?.let {
            it.dismiss()
            showDialog = null
        }
        super.dismiss()
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return dialogFragmentJapaneseTag
    }

    override fun getDialogFragmentTag(): String {
        return dialogFragmentTag
    }

    /**
     * Only time-picker results are handled here. Negative leaves everything unchanged. Neutral
     * sets now. Positive takes the picked calendar. For example, a picked time earlier than the
     * current time makes compareCurrentCalendar negative, so a toast is shown and now is used. For
     * any non-negative button, the basis is then taken from the picker and both labels are
     * refreshed.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        if (requestCode == DIALOG_RC_SC_TIME) {

            //キャンセル
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                return
            }
            // Class.cast throws if the dialog is not a RouteTimePickerDialogFragment.
            val fragment = RouteTimePickerDialogFragment::class.java.cast(dialog) ?: return

            //現在に設定
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                setDate(Date())

                //決定
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                val calendar = fragment.pickedCalendar
                if (SearchTimePickerDialogFragment.compareCurrentCalendar(calendar) < 0) {
                    TruckToast.show(activity, R.string.common_error_search_time_passed, TruckToast.Duration.LENGTH_SHORT)
                    setDate(Date())
                } else {
                    setDate(calendar.time)
                }
            }
            setBasis(fragment.getBasis())
            timeSet?.text = timeFormat?.format(date)
            basis?.let { timeBasis?.setText(it.resId) }
        }

    }

    override fun onShowDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        showDialog = dialog
    }

    /**
     * Route points, dadvId and ptCd are copied from the original parameter. Time and basis come
     * from this dialog, the truck comes from the host activity, and each option is the checkbox
     * state, with false when the view was never created. Navigation start is always off.
     */
    fun createRouteSearchParameter(): RouteSearchParameter {
        val builder = RouteSearchParameter.Builder()
        builder.setStartRoutePoint(routeSearchParameter?.startRoutePoint)
        builder.setGoalRoutePoint(routeSearchParameter?.goalRoutePoint)
        builder.setViaRoutePoint(routeSearchParameter?.viaRoutePoint)
        builder.setIsStartNavigation(false)
        builder.setDadvId(routeSearchParameter?.dadvId)
        builder.setPtCd(routeSearchParameter?.ptCd)
        builder.setTime(date)
        builder.setBasis(basis)
        // Yields a null truck when the activity is detached. The cast throws if the host is not an
        // IMapActivity.
        builder.setMyTruck((activity as IMapActivity?)?.dataManager?.truck)
        builder.setTrafficInfoEnabed(trafficCheck?.isChecked ?: false)
        builder.setSmartIcEnabled(smartIcCheck?.isChecked ?: false)
        builder.setEtcEnabled(etcCheck?.isChecked ?: false)
        builder.setFerryEnabled(ferryCheck?.isChecked ?: false)
        // Building depends on the activity, which is null once the fragment is detached.
        return builder.build(activity)
    }

    fun getBasis(): TimeBasis? {
        return basis
    }

    fun getDate(): Date? {
        return date
    }

    fun setBasis(basis: TimeBasis?) {
        this.basis = basis
    }

    fun setDate(date: Date?) {
        this.date = date
    }

    /**
     * Does nothing while detached. Otherwise it registers this fragment with the request code, so
     * the child's button presses are routed to onClickDialogFragment.
     */
    private fun showDialog(fragment: BaseDialogFragment, requestCode: Int) {
        activity?.let {
            fragment.setCallbackFragment(this, requestCode).show(it)
        }
    }

    /**
     * Tags the row and the checkbox with the condition type. Disabling save keeps the restored
     * view state from overriding the values set from the parameter. Disabling clicks lets the row
     * toggle the box.
     */
    private fun initCheckView(parent: View?, check: CheckBox?, type: ConditionType) {
        parent?.tag = type
        check?.tag = type
        check?.isSaveEnabled = false
        check?.isClickable = false
    }

    private fun initTextView(parent: View, tv: TextView, type: ConditionType) {
        parent.tag = type
        tv.tag = type
        tv.isSaveEnabled = false
        tv.isClickable = false
    }

    /**
     * The induction dialog opens only when the host is a MapActivity; any other host ignores the
     * tap.
     */
    private fun showInductionDialog(type:InductionType) {
        val activity = this.activity
        if(activity != null && activity is MapActivity) {
            activity.actionHandler.showIntroductionDialog(type, null)
        }
    }

    /**
     * Values used as view tags for the condition rows.
     */
    enum class ConditionType {
        CarCategory,
        Traffic,
        SmartIC,
        ETC,
        Ferry,
        Priority
    }

    companion object {
        private const val JAPANESE_TAG = "ルート再検索設定ダイアログ"

        /**
         * Bundle key under which newInstance stores the parameter and onCreateView reads it back.
         */
        private const val BUNDLE_KEY_SEARCH_PARAM = "BUNDLE_KEY_SEARCH_PARAM"

        /**
         * Request codes passed to child dialogs so their results can be told apart in
         * onClickDialogFragment.
         */
        const val DIALOG_RC_SC_TIME = 1
        const val DIALOG_RC_SC_CAR_CATEGORY = 2
        const val DIALOG_RC_SC_FERRY = 4

        /**
         * A null parameter is accepted and stored, and the dialog then dismisses itself in
         * onResume.
         */
        fun newInstance(searchParam: RouteSearchParameter?): RouteResearchSettingDialog {
            val fragment = RouteResearchSettingDialog()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_KEY_SEARCH_PARAM, searchParam)
            fragment.arguments = bundle
            return fragment
        }
    }
}
