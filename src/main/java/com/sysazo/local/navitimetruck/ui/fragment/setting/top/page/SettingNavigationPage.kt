/*
 * Drives the navigation tab of the settings screen. Each row is filled from stored settings, and
 * taps, dialog answers and typed text are written back to those settings. onViewCreated builds a
 * SettingPageViewManager and registers this page as its listener. The manager then calls
 * onItemCreated for each row, which binds route-condition, navigation and guidance rows.
 * onClickItem either flips a checkbox and saves the new value, or opens a dialog through the
 * fragment with a request code and this page as callback. onClickDialogFragment switches on that
 * request code, saves the choice and reloads the list. Values are stored through RouteSettings,
 * NaviSetting, NaviSettingsController and MapSettingsHelper, and list dialogs pass choices back as
 * index positions, so label order must match enum order.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.sysazo.application.NaviApplication
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.Zone30RestrictionValue
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.FerryUseAttentionDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.SettingMaxSpeedDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.SettingTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog.SettingRealtimeRerouteModeDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog.SettingSkipPassedNearbyViaModeDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.SettingPageViewManager.SettingNavigationHolder
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingPageType
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.NaviDataType.NavigationTiltMode
import com.sysazo.navi.NaviDataType.RealTimeRerouteMode
import com.sysazo.navi.NaviDataType.RealTimeRerouteTime
import com.sysazo.navi.NaviDataType.SkipPassedNearbyViaMode
import com.sysazo.navi.external.NaviSettingsController
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.util.MemberUtils

import route.settings.RouteSettings

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Builds the page with the fragment's activity, the key "navi" and the localized navigation title.
 * It also registers as dialog callback and view-action listener, so dialog results, row taps, row
 * binding and text edits all come back to the overrides below.
 */
class SettingNavigationPage(
        private val fragment: SettingTopFragment
) : Page(
        fragment.activity,
        "navi",
        fragment.resources.getString(R.string.setting_page_title_navigation)
), SettingTopFragment.SettingPageDialogCallback, SettingPageViewManager.OnViewActionListener, ISettingPage {

    /**
     * Pairs each tilt mode with its list label. getTextList lists labels in declaration order, and
     * a chosen index is turned back into a mode with NavigationTiltMode.values()[index], so these
     * entries must stay in NavigationTiltMode's order.
     */
    private enum class MapNavigationTiltSetting(
            val mode: NavigationTiltMode,
            val listTextId: Int
    ) {
        SKY_VIEW(NavigationTiltMode.SKY_VIEW, R.string.setting_navi_navi_sky_view_setting),
        TOP_VIEW(NavigationTiltMode.TOP_VIEW, R.string.setting_navi_navi_top_view_setting),
        OFF(NavigationTiltMode.OFF, R.string.setting_navi_navi_off_setting);

        companion object {
            /**
             * Returns null when no entry carries the given mode; the SkyView binding then passes 0
             * as the resource id.
             */
            fun getMode(mode: NavigationTiltMode): MapNavigationTiltSetting? {
                return values().firstOrNull { it.mode == mode }
            }

            /**
             * Builds a new list on each call, one localized label per entry in declaration order.
             */
            fun getTextList(context: Context): ArrayList<String> {
                return ArrayList<String>().apply {
                    for (it in values()) {
                        add(context.getString(it.listTextId))
                    }
                }
            }
        }
    }

    /**
     * Pairs each reroute mode with a short label and an explanatory sub text. The binding shows
     * only the short label, through getMode.
     */
    private enum class RealTimeRerouteSetting(
            val mode: RealTimeRerouteMode,
            val listTextId: Int,
            val subTextId: Int
    ) {
        AUTO(
                RealTimeRerouteMode.AUTO,
                R.string.setting_navi_navi_realtime_reroute_mode_list_text_auto,
                R.string.setting_navi_navi_realtime_reroute_mode_sub_text_auto
        ),
        MANUAL(
                RealTimeRerouteMode.MANUAL,
                R.string.setting_navi_navi_realtime_reroute_mode_list_text_manual,
                R.string.setting_navi_navi_realtime_reroute_mode_sub_text_manual
        ),
        OFF(
                RealTimeRerouteMode.OFF,
                R.string.setting_navi_navi_realtime_reroute_mode_list_text_off,
                R.string.setting_navi_navi_realtime_reroute_mode_sub_text_off
        );

        companion object {
            fun getMode(mode: RealTimeRerouteMode): RealTimeRerouteSetting? {
                return values().firstOrNull { it.mode == mode }
            }

            fun getTextList(context: Context): ArrayList<String> {
                return ArrayList<String>().apply {
                    for (it in values()) {
                        // Each entry becomes two lines, the short label then the sub text, joined
                        // by a newline.
                        add(context.getString(it.listTextId) + "\n" + context.getString(it.subTextId))
                    }
                }
            }

        }

    }

    /**
     * Labels for the early-arrival thresholds. The dialog's initial check comes from
     * RealTimeRerouteTime.getIndex, and the answer is read back with
     * RealTimeRerouteTime.values()[items]. Entries must therefore keep RealTimeRerouteTime's order
     * so index 2 means OVER_5MIN_EARLY on both sides.
     */
    private enum class RealTimeRerouteTimeSetting(
            val mode: RealTimeRerouteTime,
            val listTextId: Int
    ) {
        NONE(
                RealTimeRerouteTime.NONE,
                R.string.setting_navi_navi_realtime_reroute_time_select_list_none
        ),
        OVER_3MIN_EARLY(
                RealTimeRerouteTime.OVER_3MIN_EARLY,
                R.string.setting_navi_navi_realtime_reroute_time_select_list_over_3min_early
        ),
        OVER_5MIN_EARLY(
                RealTimeRerouteTime.OVER_5MIN_EARLY,
                R.string.setting_navi_navi_realtime_reroute_time_select_list_over_5min_early
        ),
        OVER_10MIN_EARLY(
                RealTimeRerouteTime.OVER_10MIN_EARLY,
                R.string.setting_navi_navi_realtime_reroute_time_select_list_over_10min_early
        ),
        OVER_20MIN_EARLY(
                RealTimeRerouteTime.OVER_20MIN_EARLY,
                R.string.setting_navi_navi_realtime_reroute_time_select_list_over_20min_early
        ),
        OVER_30MIN_EARLY(
                RealTimeRerouteTime.OVER_30MIN_EARLY,
                R.string.setting_navi_navi_realtime_reroute_time_select_list_over_30min_early
        );

        companion object {
            fun getMode(mode: RealTimeRerouteTime): RealTimeRerouteTimeSetting? {
                return values().firstOrNull { it.mode == mode }
            }

            fun getTextList(context: Context): ArrayList<String> {
                return ArrayList<String>().apply {
                    for (it in values()) {
                        add(context.getString(it.listTextId))
                    }
                }
            }

        }

    }

    /**
     * Labels for the skip-passed-via modes, each with a sub text. The binding reads only
     * listTextId.
     */
    private enum class SkipPassedNearbyViaSetting(
            val mode: SkipPassedNearbyViaMode,
            val listTextId: Int,
            val subTextId: Int
    ) {
        ON_MANUAL(
                SkipPassedNearbyViaMode.ON_MANUAL,
                R.string.setting_navi_navi_skip_passed_nearby_via_on_manual,
                R.string.setting_navi_navi_skip_passed_nearby_via_on_manual_sub_text
        ),
        ON_AUTO(
                SkipPassedNearbyViaMode.ON_AUTO,
                R.string.setting_navi_navi_skip_passed_nearby_via_on_auto,
                R.string.setting_navi_navi_skip_passed_nearby_via_on_auto_sub_text
        ),
        OFF(
                SkipPassedNearbyViaMode.OFF,
                R.string.setting_navi_navi_skip_passed_nearby_via_off,
                R.string.setting_navi_navi_skip_passed_nearby_via_off_sub_text
        );

        companion object {
            /**
             * Never returns null: an unmatched mode falls back to ON_MANUAL. This lets
             * updateNavigationLayout read listTextId without a fallback resource id.
             */
            fun getMode(mode: SkipPassedNearbyViaMode): SkipPassedNearbyViaSetting {
                return values().firstOrNull { it.mode == mode }
                        ?: SkipPassedNearbyViaSetting.ON_MANUAL
            }

            fun getTextList(context: Context): ArrayList<String> {
                return ArrayList<String>().apply {
                    for (it in values()) {
                        add(context.getString(it.listTextId) + "\n" + context.getString(it.subTextId))
                    }
                }
            }
        }
    }

    /**
     * Created in onViewCreated and null before that, so every use goes through ?. and does nothing
     * until the view exists.
     */
    private var viewManager: SettingPageViewManager? = null

    /**
     * Filled in updateNavigationLayout each time the BackgroundNavigationOffTimer row is bound,
     * and empty until then. Position i holds the label for BACKGROUND_TIMER_HOURS[i], so a checked
     * dialog index maps straight to an hour count.
     */
    private val backgroundTimerList: ArrayList<String> = ArrayList()
    /**
     * Labels in Zone30RestrictionValue order, built once in init. The checked dialog index maps
     * back through Zone30RestrictionValue.values()[items]. The initial check is found by label
     * text with indexOf, which gives the first match, or -1 when the text is absent.
     */
    private val zone30RestrictionList: ArrayList<String> = ArrayList()
    /**
     * Labels in ArrivalTimeDisplayMode order, built once in init. The initial check is found by
     * label text, and the answer index maps back through ArrivalTimeDisplayMode.values()[which].
     */
    private val arrivalTimeDisplayModeList: ArrayList<String> = ArrayList()

    /**
     * The three helpers are looked up once, when the page is built. Each may be null, and calls
     * made on them through ?. are then skipped.
     */
    private val mapSettingHelper: MapSettingsHelper? = MapSettingsHelper.find(fragment.activity)
    private val mapFragmentHelper: MapFragmentHelper? = MapFragmentHelper.find(fragment.activity)
    private val routeHelper: MapRouteHelper? = MapRouteHelper.find(fragment.activity)

    /**
     * Non-null only when the application is a NaviApplication; otherwise every write made through
     * it with ?. is skipped silently.
     */
    private val naviSettingsController: NaviSettingsController? =
            (fragment.activity?.application as? NaviApplication)?.naviSettingsController

    /**
     * Re-read from NaviSetting after every row binding in onItemCreated.
     */
    private var betaSetting: Boolean = false

    /**
     * Builds the label lists once. If getContext() returns null, both lists stay empty and their
     * dialogs show no choices.
     */
    init {
        getContext()?.apply {
            zone30RestrictionList.apply {
                for (it in Zone30RestrictionValue.values()) {
                    add(getString(it.displayTextResId))
                }
            }

            arrivalTimeDisplayModeList.apply {
                for (it in NaviDataType.ArrivalTimeDisplayMode.values()) {
                    add(getString(it.resId))
                }
            }
        }
    }

    /**
     * Fetched on every call instead of being cached. requireActivity throws IllegalStateException
     * when the fragment is not attached to an activity.
     */
    private fun getNaviSetting(): NaviSetting {
        return NaviSetting.getInstance(fragment.requireActivity())
    }

    /**
     * The labels come from MapNavigationTiltSetting, and the checked index comes from the current
     * tilt mode. The result arrives in onClickDialogFragment under DIALOG_NAVIGATION_TILT_MODE.
     */
    private fun showChangeSkyViewModeListDialog() {
        fragment.showListDialog(
                R.string.setting_navi_navi_sky_view_title,
                MapNavigationTiltSetting.getTextList(context!!),
                NaviDataType.NavigationTiltMode.getIndex(mapSettingHelper!!.getNavigationTiltMode()),
                SettingTopFragment.DIALOG_NAVIGATION_TILT_MODE,
                this
        )
    }

    /**
     * The dialog is passed no current value. The result handler reads the mode back from
     * NaviSetting rather than from the dialog, so it forwards whatever value is stored at callback
     * time.
     */
    private fun showRealtimeRerouteModeListDialog() {
        fragment.showDialog(
                SettingRealtimeRerouteModeDialogFragment.newInstance(),
                SettingTopFragment.DIALOG_REALTIME_REROUTE_MODE,
                this
        )
    }

    /**
     * The checked index comes from the stored reroute time. The answer arrives under
     * DIALOG_REALTIME_REROUTE_TIME as an index into these labels.
     */
    private fun showRealtimeRerouteTimeListDialog() {
        fragment.showListDialog(
                R.string.setting_navi_navi_realtime_reroute_time_title,
                RealTimeRerouteTimeSetting.getTextList(context!!),
                RealTimeRerouteTime.getIndex(getNaviSetting().realtimeRerouteTime),
                SettingTopFragment.DIALOG_REALTIME_REROUTE_TIME,
                this
        )
    }

    /**
     * The result arrives under DIALOG_SKIP_PASSED_NEARBY_VIA, where which is used as an index into
     * SkipPassedNearbyViaMode.values().
     */
    private fun showSkipPassedNearbyViaModeListDialog() {
        fragment.showDialog(
                SettingSkipPassedNearbyViaModeDialogFragment.newInstance(),
                SettingTopFragment.DIALOG_SKIP_PASSED_NEARBY_VIA,
                this
        )
    }

    /**
     * Routes each dialog result by request code. The meaning of which varies: for the max-speed
     * dialogs it is a DialogInterface button id, and for the skip-via and arrival-time dialogs it
     * is a choice index. List dialogs give their choice through checkedSingleChoiceItem instead.
     * Every branch ends with reloadList so the row text shows the new value.
     */
    override fun onClickDialogFragment(
            dialog: BaseDialogFragment?,
            requestCode: Int,
            which: Int
    ) {
        when (requestCode) {
            // background navigation off timer
            SettingTopFragment.DIALOG_RC_BACKGROUND_TIMER -> {
                // The index points into backgroundTimerList, which lines up with
                // BACKGROUND_TIMER_HOURS. For example, index 3 sends 5L, an hour count; the stored
                // value is read back elsewhere as milliseconds and converted with TimeUnit.
                val items = (dialog as ListDialogFragment).checkedSingleChoiceItem
                naviSettingsController?.setBackgroundNaviOffTimer(BACKGROUND_TIMER_HOURS[items].toLong())
                viewManager?.reloadList()
            }
            // realtime reroute mode
            SettingTopFragment.DIALOG_REALTIME_REROUTE_MODE -> {
                // Forwards the mode the dialog left in NaviSetting to the controller. Any mode
                // other than MANUAL, meaning AUTO or OFF, also clears the new-route info held by
                // MapRouteHelper.
                naviSettingsController?.setRealtimeRerouteMode(getNaviSetting().realtimeRerouteMode)
                if (getNaviSetting().realtimeRerouteMode != RealTimeRerouteMode.MANUAL) {
                    MapRouteHelper.find(fragment.activity)?.clearNewRouteInfo()
                }
                viewManager?.reloadList()
            }
            // realtime reroute time
            SettingTopFragment.DIALOG_REALTIME_REROUTE_TIME -> {
                val items = (dialog as ListDialogFragment).checkedSingleChoiceItem
                // Maps the checked position to the enum constant of the same ordinal. For example,
                // index 0 gives NONE and index 5 gives OVER_30MIN_EARLY.
                naviSettingsController?.setRealtimeRerouteTime(RealTimeRerouteTime.values()[items])
                viewManager?.reloadList()
            }
            // navigation tilt mode
            SettingTopFragment.DIALOG_NAVIGATION_TILT_MODE -> {
                val index = (dialog as ListDialogFragment).checkedSingleChoiceItem
                // Same index-to-ordinal mapping as the label enum: index 1 is TOP_VIEW when both
                // enums keep the order SKY_VIEW, TOP_VIEW, OFF.
                mapSettingHelper?.setNavigationTiltMode(NavigationTiltMode.values()[index])
                viewManager?.reloadList()
            }
            // highway max speed
            SettingTopFragment.DIALOG_EXPRESS_MAX_SPEED -> {
                // POSITIVE saves the value entered in the dialog, and NEUTRAL restores the
                // default. Any other button writes nothing, but the list is still reloaded.
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val newMaxSpeedValue = (dialog as SettingMaxSpeedDialogFragment?)?.getNewMaxSpeedValue()

                        // Stores 0 when the dialog is null or returns no value.
                        RouteSettings.setExpressMaxSpeed(context, newMaxSpeedValue ?: 0)
                    }
                    DialogInterface.BUTTON_NEUTRAL -> {
                        // The highway reset uses getDefaultExpressSpeed, while the ordinary-road
                        // reset below uses getOrdinarySpeedLimit.
                        RouteSettings.setExpressMaxSpeed(context, RouteSettings.getDefaultExpressSpeed())
                    }
                }
                viewManager?.reloadList()
            }
            // ordinary road max speed
            SettingTopFragment.DIALOG_ORDINARY_MAX_SPEED -> {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        val newMaxSpeedValue = (dialog as SettingMaxSpeedDialogFragment?)?.getNewMaxSpeedValue()

                        // Stores 0 when the dialog is null or returns no value.
                        RouteSettings.setOrdinaryMaxSpeed(context, newMaxSpeedValue ?: 0)
                    }
                    DialogInterface.BUTTON_NEUTRAL -> {
                        RouteSettings.setOrdinaryMaxSpeed(context, RouteSettings.getOrdinarySpeedLimit())
                    }
                }
                viewManager?.reloadList()
            }
            // zone30 restriction
            SettingTopFragment.DIALOG_RC_ZONE30_RESTRICTION -> {
                val items = (dialog as ListDialogFragment).checkedSingleChoiceItem
                // Maps the index to a restriction value, in the same order the init block used to
                // build zone30RestrictionList.
                RouteSettings.setZone30Restriction(context, Zone30RestrictionValue.values()[items])
                viewManager?.reloadList()
            }
            // skip passed nearby via mode
            SettingTopFragment.DIALOG_SKIP_PASSED_NEARBY_VIA -> {
                // Saved straight to NaviSetting without going through NaviSettingsController.
                getNaviSetting().saveSkipPassedNearbyViaMode(SkipPassedNearbyViaMode.values()[which])
                viewManager?.reloadList()
            }
            // arrival time display mode
            SettingTopFragment.DIALOG_SETTING_ARRIVAL_TIME_DISPLAY_MODE -> {
                // Turns the index into a display mode, then logs the label of the chosen style
                // before saving. STANDARD logs the standard text, and every other mode logs the
                // remaining-time text.
                val mode = NaviDataType.ArrivalTimeDisplayMode.values()[which]
                val style = (
                        if (mode == NaviDataType.ArrivalTimeDisplayMode.STANDARD) R.string.setting_navi_route_condition_arrival_time_standard_text
                        else R.string.setting_navi_route_condition_arrival_time_remaining_text
                )
                TruckAnalytics.NavigationSettingLogger.logArrivalTimeStyle(context.getString(style))
                getNaviSetting().saveArrivalTimeDisplayMode(mode)
                viewManager?.reloadList()
            }
        }

    }

    /**
     * Handles row taps. Most rows are checkbox toggles: read the state before the tap, flip the
     * box, and store the negation. Pro-only rows send non-Pro users to an introduction page and
     * return without changing anything. Rows that need a choice open a dialog that reports back to
     * onClickDialogFragment.
     */
    override fun onClickItem(
            view: View,
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {
        when (item) {
            SettingItems.CongestionConsideration -> {
                // Non-Pro users are sent to the introduction page; the checkbox and the stored
                // value stay as they are.
                if (!MemberUtils.isTruckPro(context)) {
                    fragment.showIntroductionPage(InductionType.CONGESTION_CONSIDERATION)
                    return
                }
                // isCheck is the state before the tap. For example, a checked box becomes
                // unchecked and setUseTrafficInfo(context, false) is stored.
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                RouteSettings.setUseTrafficInfo(context, !isCheck)
            }
            SettingItems.UseSmartIC -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                RouteSettings.setUseSmartIc(context, !isCheck)
            }
            SettingItems.UseEtc -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                RouteSettings.setUseEtc(context, !isCheck)
            }
            SettingItems.UseFerry -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                RouteSettings.setUseFerry(context, !isCheck)

                // チェック状態が false to true に変化したときだけフェリー利用時の注意喚起ダイアログを表示する
                if (!isCheck) {
                    // Shown only until the user has confirmed it once. The ferry setting is
                    // already saved before this dialog appears.
                    if (!FerryUseAttentionDialogFragment.isConfirmedFerryUseAttention(context)) {
                        val dialogFragment = FerryUseAttentionDialogFragment.newInstance()
                        fragment.showDialogFragment(dialogFragment, SettingTopFragment.DIALOG_RC_SC_FERRY)
                    }
                }
            }
            SettingItems.Zone30 -> {
                // The current choice is found by matching the stored restriction's label text
                // against zone30RestrictionList.
                fragment.showListDialog(
                        R.string.setting_navi_route_condition_zone30_title,
                        zone30RestrictionList,
                        zone30RestrictionList.indexOf(context!!.getString(RouteSettings.getZone30Restriction(context).displayTextResId)),
                        SettingTopFragment.DIALOG_RC_ZONE30_RESTRICTION,
                        this
                )
            }
            SettingItems.MaxSpeedOrdinal -> {
                // The current speed pre-fills the dialog. The first argument is false here and
                // true for the highway row, and the answer comes back under the matching request
                // code.
                val newFragment = SettingMaxSpeedDialogFragment.newInstance(false, RouteSettings.getOrdinaryMaxSpeed(context))
                fragment.showDialog(newFragment, SettingTopFragment.DIALOG_ORDINARY_MAX_SPEED, this)
            }
            SettingItems.MaxSpeedHighway -> {
                val newFragment = SettingMaxSpeedDialogFragment.newInstance(true, RouteSettings.getExpressMaxSpeed(context))
                fragment.showDialog(newFragment, SettingTopFragment.DIALOG_EXPRESS_MAX_SPEED, this)
            }
            SettingItems.BackgroundNavigation -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setBackgroundNaviEnabled(!isCheck)
                // Reloads because the off-timer row's enabled state depends on this flag.
                viewManager?.reloadList()
            }
            SettingItems.BackgroundNavigationOffTimer -> {
                // The checked index comes from converting the stored milliseconds to whole hours
                // and looking them up in BACKGROUND_TIMER_HOURS. For example, 10800000 ms gives 3
                // and index 2. toHours truncates, and an hour count not in the list gives -1.
                fragment.showListDialog(
                        R.string.setting_navi_navi_background_timer_dialog_title,
                        backgroundTimerList,
                        BACKGROUND_TIMER_HOURS.indexOf(TimeUnit.MILLISECONDS.toHours(getNaviSetting().naviBackgroundOffTimerTime).toInt()),
                        SettingTopFragment.DIALOG_RC_BACKGROUND_TIMER,
                        this
                )
            }
            SettingItems.AutoReroute -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                // No reload here, since no other row's binding reads this flag.
                naviSettingsController?.setAutoRerouteEnabled(!isCheck)
            }
            SettingItems.RealTimeReroute -> {
                // Uses the same CONGESTION_CONSIDERATION introduction page as the congestion row.
                if (!MemberUtils.isTruckPro(context)) {
                    fragment.showIntroductionPage(InductionType.CONGESTION_CONSIDERATION)
                    return
                }
                showRealtimeRerouteModeListDialog()
            }
            SettingItems.RealTimeRerouteTime -> {
                if (!MemberUtils.isTruckPro(context)) {
                    fragment.showIntroductionPage(InductionType.CONGESTION_CONSIDERATION)
                    return
                }
                showRealtimeRerouteTimeListDialog()
            }
            SettingItems.SkyView -> {
                // This row has no Pro check here; the dialog's initial choice comes from
                // mapSettingHelper.
                showChangeSkyViewModeListDialog()
            }
            SettingItems.StopIcon -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                mapSettingHelper?.setStopIconEnabled(!isCheck)
            }
            SettingItems.LimitSpeed -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                mapSettingHelper?.setLimitSpeedEnabled(!isCheck)
            }
            SettingItems.DestinationDirectionLine -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                mapSettingHelper?.setDestinationDirectionLineEnabled(!isCheck)
            }
            SettingItems.FollowRoadNavigation -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                mapSettingHelper?.setFollowRoadNavigationEnabled(!isCheck)
            }
            SettingItems.OfficialStreetName -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                getNaviSetting().saveNaviOfficialStreetNameEnabled(!isCheck)
            }
            SettingItems.NextNextDistance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                // Saved to NaviSetting directly; the analytics event is sent below only when the
                // option has just been turned on.
                getNaviSetting().saveNextNextDistanceFromNextEnabled(!isCheck)

                // Reads the state after the flip, so this is true only for an off-to-on change.
                if (holder.checkBox.isChecked) {
                    TruckAnalytics.NavigationSettingLogger.logNextSectionDistanceOn()
                }
            }
            SettingItems.IntersectionAutomaticExpansion -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                // These two rows write through MapSettingsHelper properties rather than setter
                // calls.
                mapSettingHelper?.isAutoIntersectionZoomEnabled = !isCheck
            }
            SettingItems.EnterHighway -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                mapSettingHelper?.isAutoExpressModeEnabled = !isCheck
            }
            SettingItems.SkipPassedNearbyVia -> {
                if (!MemberUtils.isTruckPro(context)) {
                    fragment.showIntroductionPage(InductionType.CONGESTION_CONSIDERATION)
                    return
                }
                showSkipPassedNearbyViaModeListDialog()
            }
            SettingItems.ArrivalTimeDisplay -> {
                fragment.showListDialog(
                        R.string.setting_navi_route_condition_arrival_time_title,
                        arrivalTimeDisplayModeList,
                        arrivalTimeDisplayModeList.indexOf(context!!.getString(getNaviSetting().arrivalTimeDisplayMode.resId)),
                        SettingTopFragment.DIALOG_SETTING_ARRIVAL_TIME_DISPLAY_MODE,
                        this
                )
            }

            SettingItems.Orbis -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                // Sends the speed-camera alert flag to the controller. The binding in
                // updateGuidance reads it back from NaviSetting.
                naviSettingsController?.setSpeedCameraAlertEnable(!isCheck)
            }

            SettingItems.MergingGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideMergePointEnable(!isCheck)
            }

            SettingItems.VicsGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideVicsEnable(!isCheck)
            }

            SettingItems.NarrowAttention -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideNarrowAttentionEnable(!isCheck)
            }

            SettingItems.HeightAttention -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideHeightAttentionEnable(!isCheck)
            }

            SettingItems.WeatherGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideWeatherEnable(!isCheck)
            }

            SettingItems.DisasterAlertGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideDisasterAlertEnable(!isCheck)
            }

            SettingItems.AccidentPointGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideAccidentPointEnable(!isCheck)
            }

            SettingItems.RecommendLaneGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideRecommendLaneEnable(!isCheck)
            }

            SettingItems.SagAttentionGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideSagAttentionEnable(!isCheck)
            }

            SettingItems.Zone30Guidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideZone30Enable(!isCheck)
            }

            SettingItems.RailwayCrossingGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideRailwayCrossingEnable(!isCheck)
            }

            SettingItems.SuggestRestGuidance -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setGuideSuggestRestEnable(!isCheck)
            }

            SettingItems.MusicMute -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                // This row turns on audio focus when checked.
                naviSettingsController?.setAudioFocusEnabled(!isCheck)
            }

            SettingItems.Demo -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setOptionDemoModeEnable(!isCheck)
            }

            SettingItems.BackgroundTimer -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setOptionBackgroundTimerShorterEnable(!isCheck)
            }

            SettingItems.ComponentLogOutput -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setOptionComponentLogOutputEnable(!isCheck)
            }

            SettingItems.ForceOffRoute -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                naviSettingsController?.setForceOffRouteEnable(!isCheck)
                // Also records the flag in the companion field, which is shared by every instance
                // of this page for as long as the process lives.
                sForceOffRouteEnable = !isCheck
            }

            SettingItems.PlayAnyText -> {
                // When guidance is muted, a short toast is shown and nothing is played.
                if (getNaviSetting().isNaviMuteGuidanceEnabled) {
                    TruckToast.show(
                            context,
                            R.string.setting_navi_developer_option_play_any_text_error_text,
                            TruckToast.Duration.LENGTH_SHORT
                    )
                    return@onClickItem
                }

                // The text comes from the row's edit field; an empty field does nothing.
                val playText = holder.submitEditText.text.toString()
                if (playText.isEmpty()) {
                    return@onClickItem
                }
                naviSettingsController?.playAnyText(playText)
            }

            SettingItems.PositioningDebug -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                getNaviSetting().savePostDebugEnabled(!isCheck)
                // Reloads the list after saving, unlike most toggles.
                viewManager?.reloadList()
            }

            SettingItems.PositioningStop -> {
                // Plain actions without checkboxes: stop or start positioning through
                // MapFragmentHelper, skipped when the helper is null.
                mapFragmentHelper?.stopPositioning()
            }

            SettingItems.PositioningStart -> {
                mapFragmentHelper?.startPositioning()
            }

            SettingItems.BreakCheckMitigation -> {
                val isCheck = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isCheck
                // Saves and reloads the list, as the positioning-debug toggle does.
                getNaviSetting().saveBreakCheckMitigationEnabled(!isCheck)
                viewManager?.reloadList()
            }

            SettingItems.BetaNaviTestInduceOpinionDialogShow -> {
                // Asks for confirmation first. Only the trailing lambda saves the show state, and
                // it saves true; nothing is stored when the dialog is opened.
                fragment.mapActivity?.dialogActionHandler?.showDoubleButtonDialog(
                    R.string.common_text_confirm,
                    context!!.resources.getString(R.string.setting_navi_developer_option_beta_navi_test_induce_opinion_dialog_show_dialog),
                    R.string.common_text_cancel,
                    R.string.common_text_ok,
                    {
                        NaviSetting.getInstance(context).saveBetaTestInduceOpinionDialogShowState(true)
                    }
                )
            }

            SettingItems.ForceFoundNewRoute -> {
                // Runs only while navigation is active and not paused. It switches to the map
                // first, then forces the new-route test; otherwise, including when routeHelper is
                // null, a long toast is shown.
                routeHelper.let { helper ->
                    if (helper != null && helper.isDuringNavigation() && !helper.isPauseNavigation()) {
                        fragment.mapActivity?.actionHandler?.showMap(false)
                        helper.forceFoundNewRouteForTest()
                    } else {
                        TruckToast.show(
                                fragment.activity,
                                R.string.setting_navi_developer_option_force_found_new_route_cannot_execute_message,
                                TruckToast.Duration.LENGTH_LONG)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onCreateView(
            layoutInflater: LayoutInflater,
            container: ViewGroup
    ): View {
        // Inflates without attaching to the container; the rows are set up later by
        // SettingPageViewManager in onViewCreated.
        return layoutInflater.inflate(R.layout.setting_page_common_layout, container, false)
    }

    /**
     * Called for each row. Each update function binds only the items it knows and skips the rest
     * through else, so every row is handled by at most one of them. betaSetting is refreshed after
     * every row.
     */
    override fun onItemCreated(
            view: View,
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {
        updateRouteConditionLayout(item, holder)
        updateNavigationLayout(item, holder)
        updateGuidance(item, holder)

        updateDeveloperOption(item, holder)

        betaSetting = NaviSetting.getInstance(context).isBetaTestEnabled
    }

    private fun updateDeveloperOption(
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {
    }

    /**
     * Every guidance row shows its flag from NaviSetting and is enabled only for Pro users.
     * onClickItem writes these flags through NaviSettingsController instead.
     */
    private fun updateGuidance(
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {
        // Pro status is queried once per row bound, not cached on the page.
        val isTruckPro = MemberUtils.isTruckPro(context)

        when (item) {
            SettingItems.Orbis -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviSpeedCameraAlertEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.MergingGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviGuideMargePointEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.VicsGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviVicsGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.NarrowAttention -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviNarrowAttentionEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.HeightAttention -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviHeightAttentionEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.WeatherGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviWeatherGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.DisasterAlertGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviDisasterAlertGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.AccidentPointGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviAccidentPointGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.RecommendLaneGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviRecommendLaneGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.SagAttentionGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviSagAttentionGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.Zone30Guidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviZone30GuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.RailwayCrossingGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviRailwayCrossingGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.SuggestRestGuidance -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviSuggestRestGuidanceEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.MusicMute -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviAudioFocusEnabled
                holder.setEnabled(isTruckPro)
            }
            else -> {}
        }
    }

    private fun updateNavigationLayout(
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {
        // Binds nothing when the page has no context.
        val ctx = context ?: return

        val isTruckPro = MemberUtils.isTruckPro(ctx)

        when (item) {

            SettingItems.BackgroundNavigation -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviBackgroundNaviEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.BackgroundNavigationOffTimer -> {
                with(ctx.resources) {
                    // Shows the stored timer in whole hours; for example, 7200000 ms appears as 2.
                    holder.description.text = getString(
                            R.string.setting_navi_navi_background_timer_choices,
                            TimeUnit.MILLISECONDS.toHours(getNaviSetting().naviBackgroundOffTimerTime)
                    )

                    // Cleared first so that repeated binds do not pile up duplicate labels. The
                    // result is one formatted label per hour value: 1, 2, 3, 5, 10.
                    backgroundTimerList.clear()
                    BACKGROUND_TIMER_HOURS.forEach {
                        backgroundTimerList.add(getString(R.string.setting_navi_navi_background_timer_choices, it))
                    }
                }
                // Enabled only for Pro users who have background navigation on, which is why the
                // BackgroundNavigation toggle reloads the list.
                holder.setEnabled(isTruckPro && getNaviSetting().isNaviBackgroundNaviEnabled)
            }
            SettingItems.AutoReroute -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviAutoRerouteEnabled
                holder.setEnabled(isTruckPro)
            }

            SettingItems.RealTimeReroute -> {
                // Shows the short label of the stored mode; 0 is passed when getMode finds no
                // entry.
                holder.selectText.text = ctx.getString(RealTimeRerouteSetting.getMode(getNaviSetting().realtimeRerouteMode)?.listTextId
                        ?: 0)
                holder.setEnabled(isTruckPro)
            }
            SettingItems.RealTimeRerouteTime -> {
                holder.selectText.text = ctx.getString(RealTimeRerouteTimeSetting.getMode(getNaviSetting().realtimeRerouteTime)?.listTextId
                        ?: 0)
                holder.setEnabled(isTruckPro)
            }
            SettingItems.IntersectionAutomaticExpansion -> {
                // A missing MapSettingsHelper shows the box unchecked.
                holder.checkBox.isChecked = mapSettingHelper?.isAutoIntersectionZoomEnabled ?: false
                holder.setEnabled(isTruckPro)
            }
            SettingItems.EnterHighway -> {
                holder.checkBox.isChecked = mapSettingHelper?.isAutoExpressModeEnabled ?: false
                holder.setEnabled(isTruckPro)
            }
            SettingItems.SkyView -> {
                // A missing MapSettingsHelper is treated as OFF before looking up the label.
                holder.selectText.text = ctx.getString(MapNavigationTiltSetting.getMode(mapSettingHelper?.getNavigationTiltMode()
                        ?: NavigationTiltMode.OFF)?.listTextId ?: 0)
                holder.setEnabled(isTruckPro)
            }
            SettingItems.StopIcon -> {
                holder.checkBox.isChecked = mapSettingHelper?.isStopIconEnabled ?: false
                holder.setEnabled(isTruckPro)
            }
            SettingItems.LimitSpeed -> {
                holder.checkBox.isChecked = mapSettingHelper?.isLimitSpeedEnabled ?: false
                holder.setEnabled(isTruckPro)
            }
            SettingItems.DestinationDirectionLine -> {
                holder.checkBox.isChecked = mapSettingHelper?.isDestinationDirectionLineEnabled
                        ?: false
                holder.setEnabled(isTruckPro)
            }
            SettingItems.FollowRoadNavigation -> {
                holder.checkBox.isChecked = getNaviSetting().isFollowRoadNavigationEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.OfficialStreetName -> {
                holder.checkBox.isChecked = getNaviSetting().isNaviOfficialStreetNameEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.NextNextDistance -> {
                holder.checkBox.isChecked = getNaviSetting().isNextNextDistanceFromNextEnabled
                holder.setEnabled(isTruckPro)
            }
            SettingItems.SkipPassedNearbyVia -> {
                // The ON_MANUAL fallback in getMode means this always has a label.
                holder.selectText.text = ctx.getString(SkipPassedNearbyViaSetting.getMode(getNaviSetting().skipPassedNearbyViaMode).listTextId)
                holder.setEnabled(isTruckPro)
            }
            SettingItems.ArrivalTimeDisplay -> {
                holder.selectText.text = ctx.getString(getNaviSetting().arrivalTimeDisplayMode.resId)
                holder.setEnabled(isTruckPro)
            }
            else -> {}
        }
    }

    /**
     * Route-condition rows are never disabled through setEnabled. For non-Pro users only the
     * congestion row's title is greyed, and its tap is redirected in onClickItem.
     */
    private fun updateRouteConditionLayout(
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {

        val isTruckPro = MemberUtils.isTruckPro(context)

        when (item) {
            SettingItems.CongestionConsideration -> {
                holder.checkBox.isChecked = RouteSettings.isUseTrafficInfo(context)
                if (!isTruckPro) {
                    holder.title.setTextColor(ContextCompat.getColor(context, R.color.text_color_disable))
                }
            }
            SettingItems.UseSmartIC -> {
                holder.checkBox.isChecked = RouteSettings.isUseSmartIc(context)
            }
            SettingItems.UseEtc -> {
                holder.checkBox.isChecked = RouteSettings.isUseEtc(context)
            }
            SettingItems.UseFerry -> {
                holder.checkBox.isChecked = RouteSettings.isUseFerry(context)
            }
            SettingItems.Zone30 -> {
                // Shows the stored restriction's label as the description.
                holder.description.setText(RouteSettings.getZone30Restriction(context).displayTextResId)
            }
            SettingItems.MaxSpeedOrdinal -> {
                // Formats the stored speed into the unit text; the highway row below does the same
                // with the express value.
                holder.selectTextRight.text = context!!.getString(R.string.setting_navi_route_condition_max_speed_unit_format_text, RouteSettings.getOrdinaryMaxSpeed(context))
            }
            SettingItems.MaxSpeedHighway -> {
                holder.selectTextRight.text = context!!.getString(R.string.setting_navi_route_condition_max_speed_unit_format_text, RouteSettings.getExpressMaxSpeed(context))
            }
            else -> {}
        }
    }

    /**
     * Creates the manager for the Navigation page type and binds it to the page's context and
     * view, then registers this page as its listener. context!! and view!! throw if either is null
     * here.
     */
    override fun onViewCreated() {
        super.onViewCreated()

        val manager = SettingPageViewManager(SettingPageType.Navigation)
        viewManager = manager
        manager.viewCreated(context!!, view!!)
        viewManager?.listener = this
    }

    override fun onViewDetached() {
        super.onViewDetached()

        // Forwards detach; does nothing if the view was never created.
        viewManager?.viewDetached()
    }

    override fun refreshItems() {
        super.refreshItems()

        // Rebinds every row so values changed outside this page are shown.
        viewManager?.reloadList()
    }

    override fun scrollTo(
            item: SettingItems,
            animated: Boolean
    ) {
        viewManager?.scrollTo(item, animated)
    }

    override fun onPause() {
        viewManager?.paused()
    }

    override fun restoreState(state: Bundle) {
        super.restoreState(state)

        // When no manager exists yet, the restored bundle is ignored.
        viewManager?.restoreState(state)
    }

    override fun saveState(): Bundle? {
        // Returns null before onViewCreated, when there is no manager.
        return viewManager?.saveState()
    }

    /**
     * Saves numeric developer fields on each text change. Empty text is ignored. Text that toInt
     * cannot parse, such as "12a" or a value past Int range like "3000000000", shows an
     * update-failure toast and leaves the stored value unchanged.
     */
    override fun onTextChanged(
            text: String,
            item: SettingItems?,
            holder: SettingNavigationHolder
    ) {
        if (text.isEmpty()) {
            return
        }

        when (item) {
            SettingItems.DemoOrdinarySpeed -> {
                try {
                    naviSettingsController?.setOptionDemoOrdinarySpeed(text.toInt())
                } catch (e: NumberFormatException) {
                    TruckToast.show(context, R.string.common_update_fault, TruckToast.Duration.LENGTH_SHORT)
                }
            }
            SettingItems.DemoExpressSpeed -> {
                try {
                    naviSettingsController?.setOptionDemoExpressSpeed(text.toInt())
                } catch (e: NumberFormatException) {
                    TruckToast.show(context, R.string.common_update_fault, TruckToast.Duration.LENGTH_SHORT)
                }
            }
            SettingItems.RouteCheckCycle -> {
                try {
                    naviSettingsController?.setOptionRouteCheckCycle(text.toInt())
                } catch (e: NumberFormatException) {
                    TruckToast.show(context, R.string.common_update_fault, TruckToast.Duration.LENGTH_SHORT)
                }
            }
            SettingItems.NaviLogSendCycle -> {
                try {
                    naviSettingsController?.setOptionLogSendCycle(text.toInt())
                } catch (e: NumberFormatException) {
                    TruckToast.show(context, R.string.common_update_fault, TruckToast.Duration.LENGTH_SHORT)
                }
            }
            SettingItems.SuggestRest -> {
                try {
                    // Saved to NaviSetting directly, unlike the other fields, which go through the
                    // controller.
                    getNaviSetting().saveNaviSuggestRestCycle(text.toInt())
                } catch (e: NumberFormatException) {
                    TruckToast.show(context, R.string.common_update_fault, TruckToast.Duration.LENGTH_SHORT)
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Class-level flag written by the ForceOffRoute toggle. It is shared across page instances
         * and is not persisted.
         */
        private var sForceOffRouteEnable = false

        /**
         * Background-timer choices in hours. Dialog index i means BACKGROUND_TIMER_HOURS[i]; for
         * example, index 4 is 10 hours.
         */
        private val BACKGROUND_TIMER_HOURS = listOf(1, 2, 3, 5, 10)
    }

}
