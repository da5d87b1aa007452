/*
 * Turns incoming action requests into screen changes on the map activity, each exec method calling
 * one of that activity's action handlers. startAction is the entry point: it gives the bridge to
 * an IActionRequest, whose onAction calls back into one of the exec methods, then logs success or
 * failure under the request's package and simple class name. Most exec methods first check that
 * iMapActivity (and sometimes context) is present. Most then return true whether or not a screen
 * actually opened. Several features are gated by membership checks in MemberUtils, which show an
 * introduction or tutorial instead of the feature. The class keeps no mutable state beyond the two
 * constructor values, and every method is open so a subclass can replace it.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import download.IconDownloader
import com.sysazo.application.NaviApplication
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.CategoryResource
import com.sysazo.consts.TruckConnectTutorialParameter
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.consts.app.WeatherMapType
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.builder.AccountManageUrlBuilder
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder
import com.sysazo.contents.url.builder.MyLocationIconDownloadUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.intent.action.ShowMapNavigationAction
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraAreaPage
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingPageType
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingSectionType
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast.Duration.LENGTH_LONG
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast.Duration.LENGTH_SHORT
import com.sysazo.local.navitimetruck.ui.widget.webview.SaveImageAction
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.notification.SetupTimerHelper
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils

/**
 * Both constructor values may be null. When a needed one is missing, nearly every method returns
 * true without doing anything, so a true result means "handled" rather than "a screen was shown".
 */
open class AbstractActionHandlerBridge(
    val context: Context?,
    private val iMapActivity: IMapActivity?
) {
    /**
     * Returns false without touching the bridge. startAction compares simple class names to this
     * class and skips the failure log for it, so this request fails silently.
     */
    class NoAction : IActionRequest {
        override fun onAction(bridge: AbstractActionHandlerBridge): Boolean {
            return false
        }
    }

    /**
     * Opens the around-search top with a null argument. The early return on a missing activity
     * still reports the action as handled.
     */
    open fun execAroundSearchAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.spotActionHandler.showAroundSearchTop(null)
        return true
    }

    /**
     * Opens the category list for a fixed genre code, titled with the localized name of
     * CategoryResource.GASSTATION. A null context leaves the title null rather than skipping the
     * call.
     */
    open fun execAroundSearchGSAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.spotActionHandler
            .showCategorySearchList(
                TagSearchType.Default,
                "0801001",
                context?.getString(CategoryResource.GASSTATION.nameResId), null
            )
        return true
    }

    /**
     * Same as the call above, with another fixed genre code and the PARKING category name as the
     * title.
     */
    open fun execAroundSearchParkingAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.spotActionHandler
            .showCategorySearchList(
                TagSearchType.Default,
                "0805001",
                context?.getString(CategoryResource.PARKING.nameResId), null
            )
        return true
    }

    /**
     * Uses safe calls instead of an early return, so a null activity also yields true. sortType
     * and radio go through unchanged; the fifth argument is always false and the last always true.
     */
    open fun execAroundSearchMapAction(
        type: TagSearchType?,
        genreCode: String?,
        sortType: Int,
        radio: Int,
        isRadioSearch: Boolean
    ): Boolean {
        iMapActivity?.spotActionHandler?.showAroundCategorySearchForMap(
            type, genreCode, sortType, radio, false,
            isRadioSearch, true
        )
        return true
    }

    /**
     * This method and the next two differ only in which option-handler page they open.
     */
    open fun execOpinionAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showHelpOpinion()
        return true
    }

    open fun execOpinionReportAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showOpinionReport()
        return true
    }

    open fun execContactAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showHelpQuestionContact()
        return true
    }

    open fun execSettingMapIconAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.settingActionHandler.showSettingSpotIcon()
        return true
    }

    /**
     * Membership gate shared by several methods below: a user who is not TruckPro gets the
     * introduction dialog for this feature, with params passed on, and the feature itself stays
     * closed. Both paths return true.
     */
    open fun execTruckLogAction(params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.TRUCK_LOG, params)
            return true
        }
        iMapActivity.truckLogActionHandler.showTruckLog()
        return true
    }

    open fun execInfoNewsAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showInfoNewsPage()
        return true
    }

    /**
     * When isBackWebView is set, the stack is first popped back to WebViewFragment. The pop runs
     * before the store page is shown, so it acts on the existing stack and not on the new page.
     */
    open fun execItemStore(isBackWebView: Boolean): Boolean {
        if (iMapActivity == null) return true
        if (isBackWebView) {
            iMapActivity.actionHandler.backPageDuringClass(WebViewFragment::class.java)
        }
        // The store URL is resolved from the current context, which may be null.
        iMapActivity.actionHandler.showWebViewPage(ContentsUrl.DIGITAL_ITEM_STORE.getUrl(context))
        return true
    }

    /**
     * The true argument to showMap is the opposite of the false used by execShowMapNavigation.
     */
    open fun execGoTopAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.actionHandler.showMap(true)
        return true
    }

    open fun execSettingAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.settingActionHandler.showSettingTop()
        return true
    }

    open fun execHelpAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showHelpTop()
        return true
    }

    open fun execMySpotSettingAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.userDataActionHandler.showMyFolderEdit()
        return true
    }

    /**
     * Also returns false, but its simple name differs from NoAction, so startAction records it as
     * a failed action.
     */
    class FakeAction : IActionRequest {
        override fun onAction(bridge: AbstractActionHandlerBridge): Boolean {
            return false
        }
    }

    open fun execSpotHistorySettingAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.userDataActionHandler.showSpotHistoryEdit()
        return true
    }

    open fun execTopMenuAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.actionHandler.showTop()
        return true
    }

    /**
     * A null or empty title selects the URL-only overload, so the page opens without a
     * caller-supplied title.
     */
    open fun execWebViewAction(title: String?, url: String?): Boolean {
        if (null == iMapActivity) return true
        if (TextUtils.isEmpty(title)) {
            iMapActivity.actionHandler.showWebViewPage(url)
        } else {
            iMapActivity.actionHandler.showWebViewPage(title, url)
        }
        return true
    }

    open fun execBackPageAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.actionHandler.backPage()
        return true
    }

    open fun execMyLocationIconSetting(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.settingActionHandler.showMyLocationIcon(false)
        return true
    }

    /**
     * Applies the icon only when the activity is a FragmentActivity and MapSettingsHelper.find
     * returns a helper. Otherwise nothing changes, and true is still returned.
     */
    open fun execMyLocationIconAction(iconType: String?, iconValue: String?): Boolean {
        if (iMapActivity == null) return true
        if (iMapActivity is FragmentActivity) {
            MapSettingsHelper.find(iMapActivity)?.setMyLocationIcon(iconType, iconValue)
        }
        return true
    }

    /**
     * Needs a context and a FragmentActivity; if either is missing no download starts. True is
     * returned at once, before the download's callback runs.
     */
    open fun execDownload3DIconAction(itemId: String): Boolean {
        if (context == null) return true
        if (iMapActivity is FragmentActivity) {
            IconDownloader(context).download(
                iMapActivity,
                MyLocationIconDownloadUrlBuilder(context, itemId).buildUrl()
            ) {
                // A non-null download result is set as the 3D icon. A null result routes to the
                // handler's error dialog, which decides for itself whether to show.
                if (it != null) {
                    MapSettingsHelper.find(iMapActivity)?.setDownload3DIcon(it)
                } else {
                    iMapActivity.settingActionHandler.showMyLocationDownloadErrorDialogIfNeed()
                }
            }
        }
        return true
    }

    /**
     * Point-list overload: it opens the result list directly with the given points, sortType and
     * routeheapName. Any of these may be null. The call is skipped when the activity is null.
     */
    open fun execRouteSearchAction(
        startPoint: IRoutePoint?,
        viaPoints: List<IRoutePoint>?,
        goalPoint: IRoutePoint?,
        sortType: Int,
        routeheapName: String?
    ): Boolean {
        if (iMapActivity != null) {
            iMapActivity.routeActionHandler?.let {
                it.showRouteSearchResultList(
                    startPoint,
                    viaPoints,
                    goalPoint,
                    sortType,
                    routeheapName
                )
            }
        }
        return true
    }

    open fun execMileageAction(showNextButton: Boolean, phrase: String): Boolean {
        if (null == iMapActivity) return true
        iMapActivity.optionActionHandler.showMileagePage(showNextButton, phrase)
        return true
    }

    open fun execSearchRouteTopAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.routeActionHandler.showTop(true)
        return true
    }

    open fun execMemberAction(from: String): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showMemberPage(from)
        return true
    }

    open fun execMemberInfoAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.optionActionHandler.showMemberPage(AccountManageUrlBuilder.From.NATIVE_CONTENTS.name)
        return true
    }

    open fun execCommunitySpotAction(friendsCode: String?): Boolean {
        if (context == null) return true
        if (iMapActivity == null) return true
        // A non-empty numeric friendsCode is recorded as a delete-requested id before either
        // screen is chosen; any other is ignored.
        if (!TextUtils.isEmpty(friendsCode) && friendsCode != null) {
            friendsCode.toIntOrNull()?.let { FriendsManagePrefs.addDeleteRequestedId(context, it) }
        }
        // The tutorial is shown when the first-shown flag is set or the user is not a paid member.
        // The flag is then cleared. Trace: a paid member with the flag set sees the tutorial once;
        // on the next call the flag is false, so the community spot top opens. A non-paid member
        // always gets the tutorial.
        if (FriendsManagePrefs.isCommunitySpotFirstShown(context) || !MemberUtils.isPaidMember(
                context
            )
        ) {
            iMapActivity.truckConnectActionHandler.showTruckConnectTutorialWebViewFragment(
                context, TruckConnectTutorialParameter.FromSent.DRAWER_COMMUNITY_SPOT,
                TruckConnectTutorialParameter.FunctionType.COMMUNITY_SPOT
            )
            FriendsManagePrefs.setCommunitySpotFirstShown(context, false)
        } else {
            iMapActivity.truckConnectActionHandler.showCommunitySpotTop(null, null)
        }
        return true
    }

    /**
     * Finishing activities happens only when the activity also implements IActivityController;
     * otherwise the request does nothing and returns true.
     */
    open fun execExitAction(): Boolean {
        if (iMapActivity == null) return true
        if (iMapActivity is IActivityController) {
            iMapActivity.finishAllActivity()
        }
        return true
    }

    /**
     * The map is shown (argument false) before any navigation change, and it is skipped silently
     * when the activity is null.
     */
    open fun execShowMapNavigation(
        action: ShowMapNavigationAction.NaviAction?,
        naviMode: ShowMapNavigationAction.NaviMode? = null
    ): Boolean {
        iMapActivity?.actionHandler?.showMap(false)
        // RESUME and PAUSE reach the navigation controller only through a MapActivity whose
        // application is a NaviApplication. Any other action, including null, changes nothing.
        when (action) {
            ShowMapNavigationAction.NaviAction.RESUME ->
                (iMapActivity as? MapActivity)?.let { (it.application as? NaviApplication)?.naviController?.resumeNavigation() }
            ShowMapNavigationAction.NaviAction.PAUSE ->
                (iMapActivity as? MapActivity)?.let { (it.application as? NaviApplication)?.naviController?.pauseNavigation(false) }
            else -> null
        }

        // A null naviMode logs nothing. BG logs a background tap and every other mode logs a
        // foreground tap. Both logs use the RESUME tap type whichever action was given.
        naviMode?.let {
            if (it == ShowMapNavigationAction.NaviMode.BG) {
                TruckAnalytics.NavigationLogger.logNotificationBgTap(TruckAnalyticsParam.Value.NaviNotificationTapType.RESUME)
            } else {
                TruckAnalytics.NavigationLogger.logNotificationFgTap(TruckAnalyticsParam.Value.NaviNotificationTapType.RESUME)
            }
        }
        return true
    }

    /**
     * routeParameter must be non-null, or the !! throws. Unlike the RouteSearchParameter overload
     * of execRouteSearchAction, it stores no route points before opening the result list.
     */
    open fun execStartNavigationAction(routeParameter: RouteSearchParameter?): Boolean {
        if (iMapActivity == null) return true
        val handler = iMapActivity.routeActionHandler
        handler.showRouteSearchResultList(routeParameter!!)
        return true
    }

    /**
     * TruckPro gate as in execTruckLogAction, here for the route plan list.
     */
    open fun execMyRoutePlanAction(params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.MY_ROUTE_PLAN, params)
            return true
        }
        iMapActivity.userDataActionHandler.showMyRoutePlanManageList()
        return true
    }

    open fun execRouteSearchAction(routeParameter: RouteSearchParameter?): Boolean {
        if (iMapActivity == null) return true
        val handler = iMapActivity.routeActionHandler
        // routeParameter must be non-null, because the !! throws otherwise. Its points are kept as
        // the route points, as the point-list overload does, for the guidance and its restore.
        iMapActivity.dataManager.routePoint.setRoutePoint(context, RoutePointType.START, routeParameter!!.startRoutePoint)
        // The via points are handed over as a new ArrayList built from
        // routeParameter.viaRoutePoint, stored under the VIA_1 point type.
        iMapActivity.dataManager.routePoint.setRoutePoint(context, RoutePointType.VIA_1, ArrayList(routeParameter.viaRoutePoint))
        handler.showRouteSearchResultList(routeParameter)
        return true
    }

    /**
     * TruckPro gate as in execTruckLogAction, using the traffic-info introduction.
     */
    open fun execEditMyTrafficAction(params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.TRAFFIC_INFO, params)
            return true
        }
        iMapActivity.userDataActionHandler.showMyTrafficAreaEditTop()
        return true
    }

    /**
     * TruckPro gate as in execTruckLogAction, using the office introduction.
     */
    open fun execEditMyOfficeAction(params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.MY_OFFICE, params)
            return true
        }
        iMapActivity.userDataActionHandler.showOfficeSettingMap()
        return true
    }

    /**
     * Gated counterpart of execMySpotSettingAction: both open the same folder editor, but only
     * this one checks membership.
     */
    open fun execMySpot(params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.MY_SPOT, params)
            return true
        }

        iMapActivity.userDataActionHandler.showMyFolderEdit()
        return true
    }

    /**
     * Gated version of the traffic map. TruckPro users get the map titled with deviceTag and a
     * page view logged as "intent". Others get the full-map introduction with null params.
     */
    open fun execShowTrafficFullMap(deviceTag: String?): Boolean {
        if (iMapActivity == null) return true
        if (MemberUtils.isTruckPro(context)) {
            iMapActivity.trafficActionHandler.showTrafficFullMap(title = deviceTag)
            TruckAnalytics.TrafficMapAnalytics.logMapPv("intent")
        } else {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.FULL_MAP, null)
        }
        return true
    }

    /**
     * Opens the same map as execShowTrafficFullMap without any membership check, and logs the page
     * view as "deviceTag".
     */
    open fun execTrafficInfoAction(deviceTag: String?): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.trafficActionHandler.showTrafficFullMap(title = deviceTag)
        TruckAnalytics.TrafficMapAnalytics.logMapPv("deviceTag")
        return true
    }

    open fun execRegulationInfoWithAddressAction(
        allRoadCode: String?,
        addressName: String?,
        addressCode: Long
    ): Boolean {
        // Only the numeric road code and addressCode reach the regulation screen, always with true
        // as the third argument.
        if (iMapActivity == null) return true
        // A null or non-numeric allRoadCode opens nothing, and the method still returns true.
        val roadCode = allRoadCode?.toIntOrNull()
        if (roadCode != null) {
            iMapActivity.trafficActionHandler.showRegulationTop(roadCode, addressCode, true)
        }
        return true
    }

    open fun execRegulationInfoAction(isDetail: Boolean): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.trafficActionHandler.showRegulationTop(isDetail)
        return true
    }

    /**
     * withTopAnimation first returns to the top screen and then opens the dialog over it. The last
     * dialog argument is always false.
     */
    open fun execShowWebViewDialog(
        url: String?,
        withTopAnimation: Boolean,
        showTitleBar: Boolean
    ): Boolean {
        if (iMapActivity == null) return true
        if (withTopAnimation) {
            iMapActivity.actionHandler.showTop()
        }
        iMapActivity.actionHandler.showWebViewDialog(url, showTitleBar, false)
        return true
    }

    open fun execScenicDetailAction(spotId: String?): Boolean {
        if (iMapActivity == null) return true
        try {
            val ids: ArrayList<Int?> = ArrayList()
            ids.add(
                if (spotId != null) spotId.toInt() else null
            )
        } catch (e: NumberFormatException) {
        }
        return true
    }

    /**
     * Checks run in a fixed order: missing values, then membership, then navigation in progress,
     * then the id. Each stops with true when it fails.
     */
    open fun execEditVehicle(carId: String, params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (context == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.VEHICLE_REGISTER, params)
            return true
        }
        // While navigation is running, vehicle editing is refused with a short toast before carId
        // is parsed.
        MapRouteHelper.find(iMapActivity as FragmentActivity)?.let {
            if (it.isDuringNavigation()) {
                TruckToast.show(
                    iMapActivity as Activity,
                    R.string.disable_vehicle_manage_during_navigation,
                    LENGTH_SHORT
                )
                return true
            }
        }
        try {
            val id = carId.toInt()
            // The editor opens only when myTrucks is non-null and holds a truck with this
            // userCarId: none returns false exactly when a match exists, so "!= true" holds.
            // Trace: carId "12" with a truck of id 12 leads to EDIT mode; no match, or a null
            // list, leads to the error toast.
            if (iMapActivity.dataManager.myTrucks != null
                && iMapActivity.dataManager.myTrucks?.none { it.userCarId == id } != true
            ) {
                iMapActivity.vehicleManageActionHandler
                    .showVehicleSettingRegister(VehicleSettingRegisterMode.EDIT, false, id, null, null, true)
            } else {
                val errorMessage = context.getString(R.string.vehicle_user_car_id_error_message)
                TruckToast.show(context, errorMessage, LENGTH_LONG)
            }
        } catch (e: NumberFormatException) {
            // A non-numeric carId such as "abc" ends in the same error toast as an unknown id.
            val errorMessage = context.getString(R.string.vehicle_user_car_id_error_message)
            TruckToast.show(context, errorMessage, LENGTH_LONG)
        }
        return true
    }

    open fun execVehicleManageAction(): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.vehicleManageActionHandler.showVehicleList()
        return true
    }

    /**
     * Same order of checks as execEditVehicle, then a limit on registered vehicles before the
     * NEW-mode editor opens.
     */
    open fun execRegisterVehicle(params: HashMap<String, String>?): Boolean {
        if (iMapActivity == null) return true
        if (context == null) return true
        if (!MemberUtils.isTruckPro(context)) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.VEHICLE_REGISTER, params)
            return true
        }

        MapRouteHelper.find(iMapActivity as FragmentActivity)?.let {
            // ルート案内中操作不可チェック
            if (it.isDuringNavigation()) {
                TruckToast.show(
                    iMapActivity as Activity,
                    R.string.disable_vehicle_manage_during_navigation,
                    LENGTH_SHORT
                )
                return true
            }
        }

        // The limit is 5: registration is refused once the stored list holds 5 or more trucks.
        // Trace: 4 trucks gives 4 < 5, so the editor opens; 5 trucks gives the max toast, with 5
        // formatted into the message. A null list skips the check.
        if (UserDataDBAccessor.getInstance(context)
                .trucks != null && !(UserDataDBAccessor.getInstance(context).getTrucks()?.size!! < 5)
        ) {
            val errorMessage = context.getString(R.string.vehicle_registered_items_max, 5)
            TruckToast.show(context, errorMessage, LENGTH_SHORT)
            return true
        }
        // 設定画面へ遷移
        iMapActivity.vehicleManageActionHandler.showVehicleSettingRegister(
            VehicleSettingRegisterMode.NEW, false, null, null, null, true
        )
        return true
    }

    /**
     * nextScreenClass is passed on unchecked, even when null; the handler decides what a null
     * class means.
     */
    open fun execCloseByClassAction(nextScreenClass: Class<*>?): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.actionHandler.backPageDuringClass(nextScreenClass)
        return true
    }

    /**
     * Acts only when the activity is a MapActivity. display is compared to the param strings of
     * the Display values, and an unmatched display does nothing but still returns true.
     */
    open fun execTruckConnectAction(display: String?, isClearTop: Boolean, fromSent: String?): Boolean {
        if (context == null) return true
        if (iMapActivity == null) return true

        if (iMapActivity is MapActivity) {
            // Friends and location sharing both need a paid member. Otherwise their tutorial opens
            // with a null origin. isClearTop chooses the clear-top friends screen over the plain
            // fragment.
            if (display == TruckConnectTutorialParameter.Display.FRIENDS.param) {
                if (!MemberUtils.isPaidMember(context)) {
                    iMapActivity.truckConnectActionHandler
                        .showTruckConnectTutorialWebViewFragment(
                            context,
                            null,
                            TruckConnectTutorialParameter.FunctionType.FRIENDS
                        )
                    return true
                }
                if (isClearTop) {
                    iMapActivity.truckConnectActionHandler.showFriendsManageClearTop(null, null)
                } else {
                    iMapActivity.truckConnectActionHandler.showFriendsManageFragment(false)
                }
            } else if (display == TruckConnectTutorialParameter.Display.SHARE_LOCATION.param) {
                if (!MemberUtils.isPaidMember(context)) {
                    iMapActivity.truckConnectActionHandler
                        .showTruckConnectTutorialWebViewFragment(
                            context,
                            null,
                            TruckConnectTutorialParameter.FunctionType.SHARE_LOCATION
                        )
                    return true
                }
                iMapActivity.truckConnectActionHandler.showShareLocationTop(false)
            } else if (display == TruckConnectTutorialParameter.Display.SHARE_LOG.param) {
                // Log sharing needs TruckPro. Without it, the tutorial is tagged with the matching
                // origin; a fromSent matching neither origin shows nothing, and the method still
                // returns true.
                if (!MemberUtils.isTruckPro(context)) {
                    if (fromSent == TruckConnectTutorialParameter.FromSent.DRAWER_LOG_LIST.param) {
                        iMapActivity.truckConnectActionHandler
                            .showTruckConnectTutorialWebViewFragment(
                                context,
                                TruckConnectTutorialParameter.FromSent.DRAWER_LOG_LIST,
                                TruckConnectTutorialParameter.FunctionType.SHARE_LOG
                            )
                    } else if (fromSent == TruckConnectTutorialParameter.FromSent.TRUCK_LOG.param) {
                        iMapActivity.truckConnectActionHandler
                            .showTruckConnectTutorialWebViewFragment(
                                context,
                                TruckConnectTutorialParameter.FromSent.TRUCK_LOG,
                                TruckConnectTutorialParameter.FunctionType.SHARE_LOG
                            )
                    }
                    return true
                }
                // TruckPro users go to the log management list from the drawer and to the custom
                // log list from the truck log. Any other fromSent opens nothing.
                if (fromSent == TruckConnectTutorialParameter.FromSent.DRAWER_LOG_LIST.param) {
                    iMapActivity.truckLogActionHandler.showLogManageList()
                } else if (fromSent == TruckConnectTutorialParameter.FromSent.TRUCK_LOG.param) {
                    iMapActivity.truckLogActionHandler.showCustomLogList()
                }
            }
        }
        return true
    }

    /**
     * Passes null options. execFreewordSearchAction below forwards caller options and uses safe
     * calls instead of an early return.
     */
    open fun execFreeWordSearchAction(queryWord: String?): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.spotActionHandler
            .showFreewordSearchResult(queryWord, null, null, null)
        return true
    }

    open fun execFreewordSearchAction(freeWord: String?, options: SpotSearchOptions): Boolean {
        iMapActivity?.spotActionHandler?.showFreewordSearchResult(freeWord, null, null, options)
        return true
    }

    /**
     * The handler takes its arguments in the order options, type, word, which is the reverse of
     * this method's order.
     */
    open fun execIcSearchAction(
        word: String,
        type: InterchangeSettingType,
        options: SpotSearchOptions
    ): Boolean {
        iMapActivity?.spotActionHandler?.showInterchangeFreeWordSearchResult(
            options, type, word
        )
        return true
    }

    /**
     * Opens the live camera top with true and the given page type. execShowLiveCamera opens it
     * with only false.
     */
    open fun execLiveCameraAreaListAction(pageType: LiveCameraAreaPage.LiveCameraAreaPageType?): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.trafficActionHandler.showLiveCameraTop(true, pageType)
        return true
    }

    open fun execLiveCameraSpotListWithAreaAction(
        keyword: String?,
        areaCode: String?,
        searchType: LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType?
    ): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.trafficActionHandler.showLiveCameraSelectArea(
            keyword,
            areaCode,
            searchType
        )
        return true
    }

    /**
     * The name and both coordinates are passed unchanged to the location overload of
     * showLiveCameraSelectArea.
     */
    open fun execLiveCameraSpotListWithLocationAction(
        name: String?,
        latitudeMillSec: Int,
        longitudeMillSec: Int
    ): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.trafficActionHandler.showLiveCameraSelectArea(
            name,
            latitudeMillSec,
            longitudeMillSec
        )
        return true
    }

    /**
     * Only the first usable key is used, in the order spotCode, nodeId, addrCode, then coordinates
     * when both are strictly positive. Trace: spotCode "" with nodeId "N1" runs a node search;
     * with all strings empty and latitude 0, nothing opens. Each call builds a fresh, empty
     * SpotSearchOptions.
     */
    open fun execSpotDetailAction(
        spotCode: String?,
        nodeId: String?,
        addrCode: String?,
        latitudeMillSec: Int,
        longitudeMillSec: Int
    ): Boolean {
        if (iMapActivity == null) return true

        val options = SpotSearchOptions()
        if (!TextUtils.isEmpty(spotCode)) {
            iMapActivity.spotActionHandler.showSpotCodeSearchResult(
                object : ArrayList<String>() {
                    init {
                        add(spotCode!!)
                    }
                }, null, options
            )
        } else if (!TextUtils.isEmpty(nodeId)) {
            iMapActivity.spotActionHandler.showNodeIdSearchResult(nodeId, null, options)
        } else if (!TextUtils.isEmpty(addrCode)) {
            iMapActivity.spotActionHandler.showAddressCodeSearchResult(
                addrCode,
                null, options
            )
        } else if (latitudeMillSec > 0 && longitudeMillSec > 0) {
            iMapActivity.spotActionHandler.showDetailPreparation(latitudeMillSec, longitudeMillSec, options)
        }
        return true
    }

    /**
     * skipMembershipDialog bypasses the TruckPro gate. Anyone who passes the gate gets the NORMAL
     * term map.
     */
    open fun execPinpointPassableRouteMap(skipMembershipDialog: Boolean): Boolean {
        if (iMapActivity == null) return true
        if (!MemberUtils.isTruckPro(context) && !skipMembershipDialog) {
            iMapActivity.actionHandler.showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null)
        } else {
            iMapActivity.actionHandler.showPinpointPassableRouteMap(PassableRouteTermType.NORMAL)
        }
        return true
    }

    open fun execShortTermPassableRouteMap(): Boolean {
        if (iMapActivity == null) return true
        val metaData = StartupWebManager.getShortTermPassableRouteMetaData()
        // The short-term map opens when no metadata exists or the feature is enabled. Metadata
        // that is present while the feature is disabled leads to a no-data toast instead.
        if (metaData == null || StartupWebManager.isShortTermRouteEnabled()) {
            iMapActivity.actionHandler.showPromotionPassableRouteMap(PassableRouteTermType.SHORT_TERM)
        } else {
            TruckToast.show(
                context,
                R.string.passable_route_short_term_no_data,
                LENGTH_SHORT
            )
        }
        return true
    }

    /**
     * The request runs against this bridge, so onAction picks which exec method to call and its
     * Boolean becomes the result. A null request gives false and is logged as failed with null
     * package and name. A NoAction result of false is not logged.
     */
    open fun startAction(requestAction: IActionRequest?): Boolean {
        var result = false
        if (requestAction != null) {
            result = requestAction.onAction(this)
        }
        val packageName = requestAction?.javaClass?.`package`?.name
        val requestActionSimpleName = requestAction?.javaClass?.simpleName
        if (result) {
            TruckAnalytics.DeviceActionAnalytics.logSuccess(packageName, requestActionSimpleName)
        } else {
            if (requestActionSimpleName != NoAction::class.java.simpleName) {
                TruckAnalytics.DeviceActionAnalytics.logFailed(
                    packageName,
                    requestActionSimpleName
                )
            }
        }
        return result
    }

    /**
     * isDetail opens detail preparation at the location with null options; otherwise the map is
     * centred on it. A null activity or location does nothing.
     */
    open fun execShowMapAction(location: NTGeoLocation?, isDetail: Boolean): Boolean {
        if (iMapActivity != null && location != null) {
            if (isDetail) {
                iMapActivity.spotActionHandler.showDetailPreparation(
                    location.latitudeMillSec,
                    location.longitudeMillSec,
                    null
                )
            } else {
                iMapActivity.actionHandler.showMap(
                    location.latitudeMillSec,
                    location.longitudeMillSec
                )
            }
        }
        return true
    }

    /**
     * Unlike most methods, this returns false when the activity is missing or not a
     * FragmentActivity, so startAction logs a failure.
     */
    open fun execCancelTimer(): Boolean {
        val activity = iMapActivity as? FragmentActivity ?: return false
        SetupTimerHelper.cancelTimerAction(activity)
        return true
    }

    /**
     * Same FragmentActivity requirement and false result as execCancelTimer. All arguments pass
     * unchanged to SetupTimerHelper.
     */
    open fun execSetupTimer(timerType: Int, targets: String, timerString: Boolean, deviceActionUri: String): Boolean {
        val activity = iMapActivity as? FragmentActivity ?: return false
        SetupTimerHelper.setupTimer(activity, timerType, targets, timerString, deviceActionUri)
        return true
    }

    open fun execShowLiveCamera(): Boolean {
        iMapActivity ?: return true
        iMapActivity.trafficActionHandler.showLiveCameraTop(false)
        return true
    }

    /**
     * Maps a page key plus section and item index strings to one SettingItems entry and opens
     * settings there. Any unresolved input yields a null item, which is still passed to
     * showSettingWithItem.
     */
    open fun execJumpSettingItemAction(pageTypeStr: String?, sectionIdxStr: String?, itemIdxStr: String?, animated: Boolean = true): Boolean {
        context ?: return true
        iMapActivity ?: return true

        var animated = animated

        // A null or non-numeric string becomes -1. A literal "-1" gives the same result, since it
        // is indistinguishable from a failed parse.
        val sectionIdx = try {sectionIdxStr?.toInt()} catch (e : NumberFormatException) { null } ?: -1
        val itemIdx = try {itemIdxStr?.toInt()} catch (e : NumberFormatException) { null } ?: -1

        var sectionIdxInt : Int
        var itemIdxInt : Int
        // If either index is invalid, both fall back to 0 and animation is turned off, whatever
        // the caller asked for.
        if (sectionIdx == -1 || itemIdx == -1 ) {
            // INT変換失敗 トップ画面に遷移
            sectionIdxInt = 0
            itemIdxInt = 0
            animated = false
        } else {
            sectionIdxInt = sectionIdx
            itemIdxInt = itemIdx
        }

        // 変換処理
        var pageType : SettingPageType? = null
        var settingItem : SettingItems? = null


        // どの画面か判定
        if (!TextUtils.isEmpty(pageTypeStr)){
            // Only "map", "navi" and "app" choose a page. Any other non-empty key turns off
            // animation and leaves pageType null, so no item is found. A null or empty key leaves
            // animated as given.
            when (pageTypeStr) {
                "map" -> {
                    pageType = SettingPageType.Map
                }
                "navi" -> {
                    pageType = SettingPageType.Navigation
                }
                "app" -> {
                    pageType = SettingPageType.Application
                }
                else -> {
                    animated = false
                }
            }
        }


        // 設定項目はすべて取得する
        pageType?.let {
            // Entries are taken in the declaration order of SettingItems and filtered to the
            // chosen page. That order defines the section and item numbering used below.
            val allItems = SettingItems.values()
            var sectionNo = 0
            var itemNo = 0

            val items = mutableListOf<SettingItems>()
            allItems.forEach {
                if (it.pageType == pageType) {
                    items.add(it)
                }
            }
            var previousSection : SettingSectionType? = null
            // A section number is counted each time sectionType changes from the previous entry,
            // so a section type that reappears after another one counts as a new section. Trace:
            // entries A(s1), B(s1), C(s2), D(s2) with indexes 1,1: C starts section 1 with item 0,
            // and D becomes item 1 and is chosen.
            for (item in items) {
                // セクションNOの判定
                if (previousSection != null && previousSection != item.sectionType) {
                    // セクションをまたいだ場合、セクションNOをインクリメントする
                    sectionNo++
                    // アイテムNOをリセットする
                    itemNo = 0
                }

                // セクションインデックスと、セクションNOが同じ場合
                if (sectionIdxInt == sectionNo) {
                    // itemNo advances only inside the target section. Indexes past the end of the
                    // page leave settingItem null.
                    if (itemIdxInt == itemNo) {
                        // 一致した場合、これを選択項目とする
                        settingItem = item
                        break
                    } else {
                        // 同じセクション内のアイテムをインクリメント
                        itemNo++
                    }
                }

                previousSection = item.sectionType
            }
        }


        // Called even when settingItem is null, for example after a bad page key or out-of-range
        // indexes.
        iMapActivity.settingActionHandler.showSettingWithItem(settingItem, animated)
        return true
    }

    /**
     * Passes userCarId with null and false for the other share arguments.
     */
    open fun execShareLocationAction(userCarId: Int): Boolean {
        if (iMapActivity == null) return true
        iMapActivity.truckConnectActionHandler
            .showShareLocationTop(null, null, userCarId, null, false)
        return true
    }

    /**
     * Builds a plain-text ACTION_SEND intent and shows the system chooser with a null title.
     */
    open fun execShareOtherAppAction(text: String?, subject: String?): Boolean {
        if (context == null) return true
        if (iMapActivity == null) return true
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // Text and subject are added only when non-empty, so a missing value leaves its extra
        // absent rather than empty.
        if (text != null && text.isNotEmpty()) intent.putExtra(
            Intent.EXTRA_TEXT,
            text
        )
        if (subject != null && subject.isNotEmpty()) intent.putExtra(
            Intent.EXTRA_SUBJECT,
            subject
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.type = "text/plain"
        context.startActivity(Intent.createChooser(intent, null))

        // Firebase Analytics (Growth)
        TruckAnalytics.GrowthAnalytics.logShareOtherApp(
            MemberUtils.getMemberStatusCode(context),
            subject
        )
        return true
    }

    /**
     * This method and the next two use safe calls, so they return true even when the activity is
     * null.
     */
    open fun postBreakSpotAction(clazz: Class<*>): Boolean {
        iMapActivity?.actionHandler?.showPostBreakSpot(clazz)
        return true
    }

    open fun backScreenBeforePostBreakSpotAction(backScreenClass: Class<*>?): Boolean {
        iMapActivity?.actionHandler?.backPage(backScreenClass)
        return true
    }

    open fun breakSpotMapAction(): Boolean {
        iMapActivity?.actionHandler?.showBreakSpotMap()
        return true
    }

    open fun execShowWeatherMap(pageType: WeatherMapType?): Boolean {
        iMapActivity ?: return true
        iMapActivity.actionHandler.showWeatherMap(pageType)
        return true
    }

    /**
     * Saving happens only when the activity is a MapActivity, and imageUrl must then be non-null
     * or the !! throws.
     */
    open fun execSaveImageAction(imageUrl: String?): Boolean {
        iMapActivity ?: return true
        when (iMapActivity) {
            is MapActivity -> {
                SaveImageAction.saveImage(iMapActivity, imageUrl!!)
            }
        }
        return true
    }

    /**
     * A null induction key does nothing. TruckProPlus members never see an induction dialog.
     */
    open fun execShowInduction(induction: String?): Boolean {
        induction ?: return true
        if (MemberUtils.isTruckProPlus(context)) {
            return true
        }
        // TruckPro users are offered only the premium-plus dialog. A key that
        // PremiumPlusInductionType does not know shows nothing.
        if (MemberUtils.isTruckPro(context)) {
            PremiumPlusInductionType.fromFunc(induction)?.let {
                iMapActivity?.actionHandler?.showPremiumPlusInductionDialog(it)
            }
        } else {
            // Plus->Proの順で判定する
            PremiumPlusInductionType.fromFunc(induction)?.let {
                iMapActivity?.actionHandler?.showPremiumPlusInductionDialog(it)
                return true
            }
            // Reached only when the key is not a premium-plus function. Any unknown key shows
            // nothing, and true is returned either way.
            InductionType.fromFunc(induction)?.let {
                iMapActivity?.actionHandler?.showIntroductionDialog(it, null)
            }
        }
        return true
    }

    /**
     * Whenever the activity is present, this only shows the campaign-finished toast.
     */
    open fun execThirdAnniversaryAction(): Boolean {
        iMapActivity ?: return true
        TruckToast.show(context, R.string.common_campaign_finished, LENGTH_SHORT)
        return true
    }
}
