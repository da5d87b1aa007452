/*
 * Provides the map and navigation settings menu as a LinearLayout that is both the container and
 * the single click handler for its rows. init looks up child views by id, caches the ones it
 * changes later, registers this object as their click listener, and fills in text, icons, checkbox
 * states and row visibility from MapContext, MapSetting, membership and remote config. It then
 * calls updateParts, which sets the title, the sections that depend on the route, and the map
 * layer buttons. onClick dispatches on the tapped view's id to MapContext managers, MapSetting
 * persistence, dialogs and analytics, and most branches end by asking the listener to close the
 * dialog. init must run after inflation and before any tap has an effect, because onClick returns
 * at once while mapContext is null.
 */
package com.sysazo.map.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysazo.consts.TruckConnectTutorialParameter
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.OriginalStyleToast
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType.MapMode
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.map.setting.MapSetting
import com.sysazo.util.DateUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharingLocationPrefs
import com.sysazo.util.StringUtils

/**
 * Handles clicks for every row it registers in init. State is shared between init, updateParts and
 * onClick only through the fields below.
 */
class NavigationSettingBetaLayout : LinearLayout, View.OnClickListener {

    /**
     * Receives onCloseDialog when a tap finishes. While it is null, taps still perform their
     * action but nothing is told to close the dialog.
     */
    private var onNavigationSettingEventListener: NavigationSettingLayout.OnNavigationSettingEventListener? = null
    /**
     * Shown only while navigation is running and not paused. Stays null until init looks it up.
     */
    private var pauseNavigationButton: View? = null
    /**
     * This button, the reroute button and the route list button are enabled only while a route is
     * shown (see updateParts).
     */
    private var deleteRouteButton: View? = null
    private var rerouteButton: View? = null
    private var routeListButton: View? = null
    /**
     * Handled in onClick, where a remaining via spot decides between a confirm dialog and a toast.
     */
    private var gkSkipButton: View? = null
    /**
     * Null until init runs. onClick does nothing while it is null.
     */
    private var mapContext: MapContext? = null
    /**
     * Found from the map activity in init. It starts and stops road regulation and traffic updates
     * when their checkboxes are toggled.
     */
    private var mapFragmentHelper: MapFragmentHelper? = null
    /**
     * The four map layer views carry only the enabled state; their taps arrive through the
     * matching *_space views registered in init.
     */
    private var mapModeNormal: View? = null
    private var mapModeSatellite: View? = null
    private var mapModeTraffic: View? = null
    private var mapModeTest: View? = null
    /**
     * Set back to enabled on every updateParts call.
     */
    private var locationShareText: View? = null
    /**
     * Assigned with a safe cast, so it stays null if the found view is not a CheckBox, and each
     * later use then does nothing.
     */
    private var roadRegulationCheckBox: CheckBox? = null
    private var turnRestrictionCheckBox: CheckBox? = null
    private var vicsInformationCheckBox: CheckBox? = null
    /**
     * Read once in init and never refreshed. A membership change takes effect only after init is
     * called again.
     */
    private var isMember: Boolean = false
    /** オフライン行動中に無効になるボタンのリスト */
    private val offlineNotAvailableFunctions = listOf(
            R.id.navi_setting_route_side_search,
            R.id.navi_setting_share_location,
            R.id.navi_setting_weather_map,
            R.id.navi_setting_passable_route_map,
            R.id.navi_setting_passable_route_short_term_map,
            R.id.navi_setting_traffic_accident_spot,
            R.id.navi_setting_offline_data_download
    )

    /**
     * Provides only the XML inflation constructor. All setup is deferred to init because it needs
     * a MapContext and a listener.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    /**
     * Derives visible state from the current navigation and route status plus the saved map layer.
     * It reads the cached view fields, so it must run after init has assigned them.
     */
    private fun updateParts() {
        // Each flag falls back to false when mapContext or its manager is null, which leaves the
        // layout in its no-route, not-navigating form.
        val isDuringNavigation = mapContext?.mapStateController?.isDuringNavigation() ?: false
        val isPauseNavigation = mapContext?.mapStateController?.isPauseNavigation() ?: false
        val showingRoute = mapContext?.routeManager?.isShowingRoute() ?: false

        // For example, when navigation is running but paused, the first condition is true and the
        // second false, so the pause button is hidden.
        if (isDuringNavigation && !isPauseNavigation) {
            pauseNavigationButton?.visibility = View.VISIBLE
        } else {
            pauseNavigationButton?.visibility = View.GONE
        }

        // Without a route the title switches to the map menu text and all route-related sections
        // are hidden. With a route the navigation title is used and they are shown.
        if (!showingRoute) {
            findViewById<TextView>(R.id.navi_setting_dialog_title).text = resources.getText(R.string.map_menu_map_title_beta)
            findViewById<View>(R.id.navi_setting_next_guid_point).visibility = View.GONE
            findViewById<View>(R.id.navi_setting_first_section).visibility = View.GONE
            findViewById<View>(R.id.navi_setting_second_section).visibility = View.GONE
            findViewById<View>(R.id.navi_setting_back_top_button).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.navi_setting_dialog_title).text = resources.getText(R.string.map_menu_navi_title_beta)
            findViewById<View>(R.id.navi_setting_next_guid_point).visibility = View.VISIBLE
            findViewById<View>(R.id.navi_setting_first_section).visibility = View.VISIBLE
            findViewById<View>(R.id.navi_setting_second_section).visibility = View.VISIBLE
            findViewById<View>(R.id.navi_setting_back_top_button).visibility = View.VISIBLE
        }

        // Makes the delete, reroute and route list buttons enabled exactly when a route is
        // visible. Taps on them are still wired in init either way.
        deleteRouteButton?.isEnabled = showingRoute
        rerouteButton?.isEnabled = showingRoute
        routeListButton?.isEnabled = showingRoute

        // Enables all four layer options, then disables the one that is currently active, so the
        // current layer cannot be chosen again. For example, with TRAFFIC saved, normal, satellite
        // and test are enabled and traffic is disabled. Any value other than SATELLITE, TRAFFIC or
        // TEST counts as normal.
        val mapLayerType = MapSetting.getInstance(mapContext).mapLayerType
        mapModeNormal?.isEnabled = true
        mapModeSatellite?.isEnabled = true
        mapModeTraffic?.isEnabled = true
        mapModeTest?.isEnabled = true

        when (mapLayerType) {
            MapMode.SATELLITE -> mapModeSatellite?.isEnabled = false
            MapMode.TRAFFIC -> mapModeTraffic?.isEnabled = false
            MapMode.TEST -> mapModeTest?.isEnabled = false
            else -> mapModeNormal?.isEnabled = false
        }

        // Re-enables the share text on every call, whatever the sharing state.
        locationShareText?.isEnabled = true
    }

    /**
     * Stores the context and listener, binds the views, then calls updateParts last. Taps before
     * this call are ignored because mapContext is still null.
     */
    fun init(mapContext: MapContext?, onNavigationSettingEventListener: NavigationSettingLayout.OnNavigationSettingEventListener?) {
        this.mapContext = mapContext
        this.onNavigationSettingEventListener = onNavigationSettingEventListener
        mapFragmentHelper = MapFragmentHelper.find(mapContext?.mapActivity)
        // Checked once here, and used for the checkbox rows and the traffic map row.
        isMember = MemberUtils.isTruckPro(context)

        val nextGuidPointNameView = findViewById<TextView>(R.id.navi_setting_next_guid_point_name)
        // Uses an empty name and the goal icon when there is no navigation manager or it supplies
        // no value.
        val nextGuidPointName: String = mapContext?.navigationManager?.arrivalPointName ?: ""
        nextGuidPointNameView.text = nextGuidPointName
        val nextGuidPointIconView = findViewById<ImageView>(R.id.navi_setting_next_guid_point_icon)
        val iconRes = mapContext?.navigationManager?.arrivalPointIconRes ?: R.drawable.navi_goal_time_title_goal
        nextGuidPointIconView.setImageResource(iconRes)
        pauseNavigationButton = findViewById(R.id.navi_setting_pause_navigation)
        pauseNavigationButton?.setOnClickListener(this)
        deleteRouteButton = findViewById(R.id.navi_setting_delete_route)
        deleteRouteButton?.setOnClickListener(this)
        rerouteButton = findViewById(R.id.navi_setting_reroute)
        rerouteButton?.setOnClickListener(this)
        routeListButton = findViewById(R.id.navi_setting_route_list)
        routeListButton?.setOnClickListener(this)
        gkSkipButton = findViewById(R.id.navi_setting_gk_skip)
        gkSkipButton?.setOnClickListener(this)
        findViewById<View>(R.id.navi_setting_route_side_search).setOnClickListener(this)
        findViewById<View>(R.id.navi_setting_back_top_button).setOnClickListener(this)
        mapModeNormal = findViewById(R.id.map_layer_normal)
        // Click listeners go on the *_space views, while the enabled state is set on the non-space
        // views. onClick therefore matches the *_space ids.
        findViewById<View>(R.id.map_layer_normal_space).setOnClickListener(this)
        mapModeSatellite = findViewById(R.id.map_layer_satellite)
        findViewById<View>(R.id.map_layer_satellite_space).setOnClickListener(this)
        mapModeTraffic = findViewById(R.id.map_layer_traffic)
        findViewById<View>(R.id.map_layer_traffic_space).setOnClickListener(this)
        mapModeTest = findViewById(R.id.map_layer_test)
        findViewById<View>(R.id.map_layer_test_space).setOnClickListener(this)
        // 地図の表示設定
        findViewById<View>(R.id.navi_setting_map_display).setOnClickListener(this)

        // 現在地を知らせる
        val sharingLocationView = findViewById<View>(R.id.navi_setting_share_location)
        sharingLocationView.setOnClickListener(this)
        val sharingLocationImage = findViewById<View>(R.id.navi_setting_share_location_sharing_image)
        // Looked up inside the share row rather than the whole layout, so it finds only that row's
        // title.
        locationShareText = sharingLocationView.findViewById(R.id.navi_setting_share_location_title)

        // The sharing badge is shown only while location sharing is active when init runs; it is
        // not updated later.
        sharingLocationImage.visibility = if (SharingLocationPrefs.isSharingActive(context)) View.VISIBLE else View.GONE

        // 天気マップ
        findViewById<View>(R.id.navi_setting_weather_map).setOnClickListener(this)

        // 通行止め規制情報マップ
        findViewById<View>(R.id.navi_setting_passable_route_map).setOnClickListener(this)

        // 短期通行止め規制情報マップ
        if (StartupWebManager.isShortTermRouteEnabled()) {
            // Only this branch makes the short-term row visible and gives it a listener. Otherwise
            // the row keeps whatever visibility the layout defines.
            findViewById<View>(R.id.navi_setting_passable_route_short_term_map)
                    .apply {
                        // Refers to the outer class explicitly, because inside apply `this` is the
                        // row view.
                        setOnClickListener(this@NavigationSettingBetaLayout)
                        visibility = View.VISIBLE
                    }
            findViewById<View>(R.id.navi_setting_passable_route_short_term_map_text).visibility = View.VISIBLE
            findViewById<View>(R.id.navi_setting_passable_route_short_term_map)
                    .findViewById<TextView>(R.id.navi_setting_passable_route_short_term_map_detail)
                    .let {
                        // Reformats the configured start date from its hyphen-separated form into
                        // the slash-separated form before inserting it into the detail string.
                        val startDate = DateUtils.convertDateFormat(
                                StartupWebManager.getShortTermRouteStartDate(),
                                DateUtils.DateFormat.DATE_SPLIT_HYPHEN.formatStr,
                                DateUtils.DateFormat.DATE_SPLIT_SLASH)
                        it.text = context.getString(R.string.passable_route_short_term_detail, startDate)
                    }
        }

        // 交通事故地点マップ
        findViewById<View>(R.id.navi_setting_traffic_accident_spot).setOnClickListener(this)

        // 渋滞・交通情報
        findViewById<View>(R.id.navi_setting_road_jam).setOnClickListener(this)

        // 道路規制情報
        val roadRegulationView = findViewById<View>(R.id.map_display_setting_regulation_beta)
        roadRegulationView.setOnClickListener(this)
        // For a non-member the row is disabled and the box is unchecked whatever is saved. The
        // saved setting is read only for members.
        roadRegulationCheckBox = roadRegulationView.findViewById<View>(R.id.map_display_setting_regulation_beta_checkbox) as? CheckBox
        roadRegulationView.isEnabled = isMember
        roadRegulationCheckBox?.isChecked = if (isMember) MapSetting.getInstance(context).isMapRegulationInfoEnabled else false

        // 進入禁止
        val turnRestrictionView = findViewById<View>(R.id.map_display_setting_turn_restriction_beta)
        turnRestrictionView.setOnClickListener(this)
        // Follows the same member rule as the road regulation row.
        turnRestrictionCheckBox = turnRestrictionView.findViewById<View>(R.id.map_display_setting_turn_restriction_beta_checkbox) as? CheckBox
        turnRestrictionView.isEnabled = isMember
        turnRestrictionCheckBox?.isChecked = if (isMember) MapSetting.getInstance(context).isMapTurnRestrictionEnabled else false

        // VICS渋滞情報
        val vicsInformationView = findViewById<View>(R.id.map_display_setting_vics_beta)
        vicsInformationView.setOnClickListener(this)
        // Follows the same member rule, using the saved traffic info setting.
        vicsInformationCheckBox = vicsInformationView.findViewById<View>(R.id.map_display_setting_vics_beta_checkbox) as? CheckBox
        vicsInformationView.isEnabled = isMember
        vicsInformationCheckBox?.isChecked = if (isMember) MapSetting.getInstance(context).isMapTrafficInfoEnabled else false

        // オフライン用データダウンロード
        val offlineDownloadView = findViewById<View>(R.id.navi_setting_offline_data_download)
        // True for a pro-plus member who has not downloaded offline data yet.
        val showPremiumOfflineDl =
                MemberUtils.isTruckProPlus(mapContext?.mapActivity) && !OfflineUtils.isOfflineDataDownloaded(context)
        // True when the remote config flag is on and the user is pro but not pro-plus. This is the
        // case that offers the upgrade.
        val showPremiumPlusOfflineDl = run {
            val isPremiumPlusOfflineDlButtonEnabled = RemoteConfigUtils
                    .getBoolean(RemoteConfigUtils.BooleanKey.SHOW_PREMIUM_MEMBER_OFFLINE_DL_BUTTON)
            isPremiumPlusOfflineDlButtonEnabled && MemberUtils.isTruckPro(mapContext) && !MemberUtils.isTruckProPlus(mapContext)
        }
        // The row is hidden only when neither case applies and isProPlus() is also false.
        offlineDownloadView.visibility = if (
                !showPremiumOfflineDl && !MemberUtils.isProPlus(mapContext?.mapActivity) && !showPremiumPlusOfflineDl) View.GONE
        else View.VISIBLE
        // Registered whether the row is visible or not. The tap is handled under the offline data
        // download id in onClick.
        offlineDownloadView.setOnClickListener(this)

        // Must come after every cached view has been assigned, since updateParts only reads these
        // fields.
        updateParts()
        // The close button has no branch in onClick, so its tap falls through to the final
        // onCloseDialog.
        findViewById<View>(R.id.navi_setting_dialog_close).setOnClickListener(this)
    }

    /**
     * Dispatches on the view id. Branches that end in `return` leave the dialog open. Every other
     * matched id, and any unmatched id such as the close button, reaches onCloseDialog at the end.
     */
    override fun onClick(v: View) {
        val id = v.id
        // Shadows the field with a non-null local, so the branches below need no null checks on
        // it.
        val mapContext = mapContext ?: return

        // In offline mode, any id in offlineNotAvailableFunctions just closes the dialog without
        // acting. This check runs before the when, so those branches never see offline mode.
        if (offlineNotAvailableFunctions.contains(id) && OfflineUtils.isOfflineMode(mapContext.mapActivity)) {
            onNavigationSettingEventListener?.onCloseDialog()
            return
        }

        when (id) {
            // Saves the layer first and then applies it to the map. The normal, traffic and test
            // branches repeat the same pair of steps.
            R.id.map_layer_normal_space -> {
                val mapMode = MapMode.NORMAL
                MapSetting.getInstance(mapContext).saveMapLayerType(mapMode)
                mapContext.mapStateController?.changeMapLayerType(mapMode)
            }
            R.id.map_layer_satellite_space -> {
                // Offline, a toast is shown and neither the saved nor the shown layer changes. The
                // analytics call below runs in both cases.
                if (OfflineUtils.isOfflineMode(mapContext.mapActivity)) {
                    TruckToast.show(mapContext.mapActivity,
                            R.string.offline_satellite_map_invalid_massage, TruckToast.Duration.LENGTH_LONG)
                } else {
                    val mapMode = MapMode.SATELLITE
                    MapSetting.getInstance(mapContext).saveMapLayerType(mapMode)
                    mapContext.mapStateController?.changeMapLayerType(mapMode)
                }
                TruckAnalytics.ListingAdsAnalytics.logChangeSatelliteMap(mapContext)
            }
            R.id.map_layer_traffic_space -> {
                val mapMode = MapMode.TRAFFIC
                MapSetting.getInstance(mapContext).saveMapLayerType(mapMode)
                mapContext.mapStateController?.changeMapLayerType(mapMode)
            }
            R.id.map_layer_test_space -> {
                val mapMode = MapMode.TEST
                MapSetting.getInstance(mapContext).saveMapLayerType(mapMode)
                mapContext.mapStateController?.changeMapLayerType(mapMode)
            }
            // Flips the checkbox by hand, because the tap lands on the row. It then saves the new
            // state and starts or stops regulation to match. The return keeps the dialog open so
            // the change stays visible.
            R.id.map_display_setting_regulation_beta -> {
                if (isMember) {
                    roadRegulationCheckBox?.isChecked = !(roadRegulationCheckBox?.isChecked ?: false)
                    if (roadRegulationCheckBox?.isChecked == true) {
                        // 表示するに設定
                        MapSetting.getInstance(context).saveMapRegulationInfoEnabled(true)
                        mapFragmentHelper?.startRoadRegulation()
                    } else {
                        // 表示しないに設定
                        MapSetting.getInstance(context).saveMapRegulationInfoEnabled(false)
                        mapFragmentHelper?.stopRoadRegulation()
                    }
                } else {
                    // For a non-member this branch opens the introduction dialog instead of
                    // toggling.
                    mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_ROAD_REGULATION, null)
                }
                return
            }
            // Saves only the setting. Unlike the regulation and traffic rows, no map helper is
            // started or stopped here.
            R.id.map_display_setting_turn_restriction_beta -> {
                if (isMember) {
                    turnRestrictionCheckBox?.isChecked = !(turnRestrictionCheckBox?.isChecked ?: false)
                    if (turnRestrictionCheckBox?.isChecked == true) {
                        // 表示するに設定
                        MapSetting.getInstance(context).saveMapTurnRestrictionEnabled(true)
                    } else {
                        // 表示しないに設定
                        MapSetting.getInstance(context).saveMapTurnRestrictionEnabled(false)
                    }
                } else {
                    mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_TURN_RESTRICTION, null)
                }
                return
            }
            // Toggles like the regulation row, but starts traffic updates or stops traffic
            // information through the helper.
            R.id.map_display_setting_vics_beta -> {
                if (isMember) {
                    vicsInformationCheckBox?.isChecked = !(vicsInformationCheckBox?.isChecked ?: false)
                    if (vicsInformationCheckBox?.isChecked == true) {
                        // 表示するに設定
                        MapSetting.getInstance(context).saveMapTrafficInfoEnabled(true)
                        mapFragmentHelper?.startTrafficUpdates()
                    } else {
                        // 表示しないに設定
                        MapSetting.getInstance(context).saveMapTrafficInfoEnabled(false)
                        mapFragmentHelper?.stopTrafficInformation()
                    }
                } else {
                    mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_VICS, null)
                }
                return
            }
            // Pauses navigation and logs it, then the dialog closes at the end.
            R.id.navi_setting_pause_navigation -> {
                mapContext.mapStateController?.pauseNavigation()
                TruckAnalytics.MapSettingAnalytics.logNaviStop(true)
            }
            R.id.navi_setting_resume_navigation -> {
                mapContext.mapStateController?.resumeNavigation()
                TruckAnalytics.MapSettingAnalytics.logNaviStart(true, true)
            }
            R.id.navi_setting_reroute -> {
                // When the offline IC/JCT check passes for the current section, the reroute is
                // refused with a toast. Its text depends on isCarAuto, and the dialog is closed
                // explicitly before returning.
                if (OfflineUtils.isIcJctViaAvailable(mapContext.mapActivity, mapContext.navigationManager?.currentRouteSection)) {
                    TruckToast.show(mapContext.activity,
                            if (mapContext.isCarAuto) {
                                R.string.navi_offline_ic_reroute_prohibition_for_auto_message
                            } else {
                                R.string.navi_offline_ic_reroute_prohibition_message
                            }, TruckToast.Duration.LENGTH_LONG)
                    onNavigationSettingEventListener?.onCloseDialog()
                    return
                }

                // Tracking mode selects the manual reroute confirmation. Otherwise, including when
                // mapManager is null, the user reroute confirmation is shown.
                if (mapContext.mapManager?.isTrackingMode == true) {
                    mapContext.dialogManager?.showDialog(MapDialogType.MANUAL_REROUTE_CONFIRM)
                } else {
                    mapContext.dialogManager?.showDialog(MapDialogType.USER_REROUTE_CONFIRM)
                }
                TruckAnalytics.MapSettingAnalytics.logNaviReroute()
            }
            R.id.navi_setting_delete_route -> {
                mapContext.dialogManager?.showDialog(MapDialogType.DELETE_ROUTE_CONFIRM)
                TruckAnalytics.MapSettingAnalytics.logNaviDelete(true)
            }
            R.id.navi_setting_route_list -> {
                mapContext.dialogManager?.showDialog(MapDialogType.ROUTE_PLAN_LIST)
                TruckAnalytics.MapSettingAnalytics.logNaviRouteList()
            }
            R.id.navi_setting_gk_skip -> {
                // Only when a via spot remains is the skip offered. Otherwise a short toast
                // reports it as already passed.
                if (mapContext.navigationManager?.hasViaSpot() == true) {
                    if (OfflineUtils.isIcJctViaAvailable(mapContext.mapActivity, mapContext.navigationManager?.currentRouteSection)) {
                        // The toast sits above the bottom edge by the route info height plus the
                        // error toast margin, the same offset as the passed-spot toast below.
                        OriginalStyleToast(mapContext.activity, R.string.navi_offline_ic_skip_prohibition_message)
                                .show(OriginalStyleToast.Duration.LENGTH_LONG, OriginalStyleToast.Gravity.BOTTOM,
                                        resources.getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height) + resources.getDimensionPixelSize(R.dimen.navi_parts_common_error_toast_bottom_margin))
                        return
                    }
                    TruckAnalytics.MapAnalytics.logGkSkipButton(true, true)
                    mapContext.dialogManager?.showDialog(MapDialogType.REMOVE_VIA_REROUTE_CONFIRM)
                } else {
                    OriginalStyleToast(mapContext.activity, R.string.map_toast_passed_via_spot_message)
                            .show(OriginalStyleToast.Duration.LENGTH_SHORT, OriginalStyleToast.Gravity.BOTTOM,
                                    resources.getDimensionPixelSize(R.dimen.navi_parts_common_route_info_layout_height) + resources.getDimensionPixelSize(R.dimen.navi_parts_common_error_toast_bottom_margin))
                    TruckAnalytics.MapAnalytics.logGkSkipButton(false, true)
                }
            }
            R.id.navi_setting_route_side_search -> {
                // ナビ中以外は動くべきでない
                if (mapContext.mapStateController?.isDuringNavigation() == false) {
                    return
                }
                // When paused, the route side search map opens directly and the dialog closes.
                // When running, a pause confirmation is shown and the return keeps this dialog
                // open.
                if (mapContext.mapStateController?.isPauseNavigation() == true) {
                    mapContext.mapActivity?.spotActionHandler?.showRouteSideSearchMap()
                    TruckAnalytics.RouteSideSearchAnalytics.logNavigationSetting()
                } else {
                    mapContext.dialogManager?.showDialog(MapDialogType.ROUTE_SIDE_SEARCH_PAUSE_CONFIRM)
                    TruckAnalytics.RouteSideSearchAnalytics.logNavigationSettingDuringNavigation()
                    return
                }
            }
            R.id.navi_setting_back_top_button -> {
                mapContext.mapActivity?.actionHandler?.showTop()
                // Passes the class name through getSimpleClassName twice before logging it as the
                // source of the top button.
                val simpleClassName = StringUtils.getSimpleClassName(StringUtils.getSimpleClassName(javaClass.name))
                TruckAnalytics.FooterButtonAnalytics.logTop(simpleClassName, true)
            }
            R.id.navi_setting_passable_route_map -> {
                // Pro members open the normal-term passable route map, and others get the
                // introduction dialog. The analytics call runs either way.
                if (MemberUtils.isTruckPro(mapContext)) {
                    mapContext.mapActivity?.actionHandler?.showPinpointPassableRouteMap(PassableRouteTermType.NORMAL)
                } else {
                    mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null)
                }
                TruckAnalytics.MapSettingAnalytics.logPassableRoute()
            }
            // No membership check here. The row only receives taps when the short-term feature was
            // enabled at init.
            R.id.navi_setting_passable_route_short_term_map -> {
                mapContext.mapActivity?.actionHandler?.showPinpointPassableRouteMap(PassableRouteTermType.SHORT_TERM)
                TruckAnalytics.MapSettingAnalytics.logShortPassableRoute()
            }
            R.id.navi_setting_weather_map -> {
                mapContext.mapActivity?.actionHandler?.showWeatherMap()
                TruckAnalytics.MapSettingAnalytics.logWeather()
            }
            R.id.navi_setting_traffic_accident_spot -> {
                mapContext.mapActivity?.actionHandler?.showTrafficAccidentSpotMap(null)
                TruckAnalytics.MapSettingAnalytics.logTrafficAccidentSpotMap()
            }
            R.id.navi_setting_road_jam -> {
                // Uses the isMember value captured at init, not a fresh membership check.
                if (isMember) {
                    mapContext.mapActivity?.trafficActionHandler?.showTrafficFullMap()
                } else {
                    mapContext.mapActivity?.actionHandler?.showIntroductionDialog(InductionType.FULL_MAP, null)
                }
                TruckAnalytics.SideMenuAnalytics.logTrafficMap()
            }
            R.id.navi_setting_map_display -> {
                mapContext.mapActivity?.settingActionHandler?.showSettingMapDisplay()
                TruckAnalytics.MapSettingAnalytics.logMapSettingDisplay(true)
            }
            R.id.navi_setting_share_location -> {
                // A paid member whose first-shown flag is unset goes straight to the share top
                // screen. Anyone else sees the tutorial web view, after which the flag is written
                // as false.
                if (MemberUtils.isPaidMember(mapContext) && !FriendsManagePrefs.isShareLocationFirstShown(context)) {
                    mapContext.mapActivity?.truckConnectActionHandler?.showShareLocationTop(false)
                } else {
                    mapContext.mapActivity?.truckConnectActionHandler?.showTruckConnectTutorialWebViewFragment(context,
                            TruckConnectTutorialParameter.FromSent.MAP_SETTING,
                            TruckConnectTutorialParameter.FunctionType.SHARE_LOCATION)
                    // Clearing the flag means a later tap goes to the share top screen once
                    // isPaidMember() is true.
                    FriendsManagePrefs.setShareLocationFirstShown(mapContext, false)
                }
                TruckAnalytics.MapSettingAnalytics.logShareLocation(true)
            }
            R.id.navi_setting_offline_data_download -> {
                // プレミアムプラス会員ならオフライン管理画面を表示する
                if (MemberUtils.isTruckProPlus(mapContext.mapActivity)) {
                    mapContext.mapActivity?.truckOfflineDataActionHandler?.goOfflineDataManagement(false, "naviMenu")
                } else {
                    mapContext.mapActivity?.actionHandler?.showPremiumPlusInductionDialog(PremiumPlusInductionType.OFFLINE, "")
                }
                TruckAnalytics.MapSettingAnalytics.logDownloadOfflineData(mapContext, true)
            }
        }

        // Reached by every branch that did not return, including unmatched ids.
        onNavigationSettingEventListener?.onCloseDialog()
    }
}
