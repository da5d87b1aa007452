package com.sysazo.firebase

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Headers
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.sysazo.auto.screen.truckspot.TruckSpotType
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.app.Carrier
import com.sysazo.consts.route.RouteSearchPriority
import com.sysazo.consts.route.Zone30RestrictionValue
import com.sysazo.contents.action.mileage.MileageInformationHelper
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.trafficaccident.ITrafficAccidentSpotType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotDayNightType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotPartyType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadAlignmentType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadConditionType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotWeatherType
import com.sysazo.contents.db.userdata.MySpotConsts.FilterType
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.firebase.common.analytics.AnalyticsEvent
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.FirebaseEventLogger.logEventWithBundle
import com.sysazo.firebase.common.analytics.FirebaseEventLogger.logEventWithParam
import com.sysazo.firebase.common.analytics.LongLookupTable
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.AndroidAuto
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.AppEvaluation
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ApplicationSystemInfo
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ArrivalFooter
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.BetaNaviTest
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Billing
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.BreakSpotMap
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.CommunitySpot
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.DeviceAction
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.DeviceActionTimer
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Error
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.FooterButton
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.GkSkipDialog
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Growth
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.InAppReview
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ListingAds
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.MySpotEdit
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Navigation
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.NavigationSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.NotificationPermission
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.OfflineEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.OomAvoidanceMeasures
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.PoiLog
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.RestoredRouteConfirm
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Retention
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ReviewPromotion
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.RouteDetail
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SideMenu
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SpotDetail
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SpotHistoryEdit
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SpotSearch
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.StayTimeSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.TieUpCampaign2023
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoIntentType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMainMenuType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMenuButtonType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoNotPPScreenActionType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoRoutePlanType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoSettingType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AppMemoryInfo
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.BackgroundNaviSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.LowMemoryRestartRecommendResult
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MemoryEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NaviNotificationTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NavigationControlReason
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NavigationState
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NotificationPermissionTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NotificationPermissionType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.OfflineRouteSearchResult
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.Setting
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.TrafficAccidentSpotIconTapPartyType
import com.sysazo.firebase.common.analytics.TruckUserProperty
import com.sysazo.firebase.common.analytics.logFirebaseEventWith1Params
import com.sysazo.firebase.common.analytics.logFirebaseEventWithBundle
import com.sysazo.firebase.common.messaging.Messaging
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailFragment
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.navi.NaviDataType
import com.sysazo.net.RequestHeader
import com.sysazo.util.AppUtils
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.UrlUtils
import java.io.IOException
import java.util.Calendar
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import route.settings.AppPreferences

/**
 * トラックアナリティクス用
 *
 * Each nested object groups the log calls for one screen or dialog. Each method sends exactly one
 * event through FirebaseEventLogger. The only state kept is the view counters in SharedPrefsUtils
 * used by VehicleSettingAnalytics.
 */
object TruckAnalytics {

    /**
     * Reached on each boot through sendBootInformationAsync and always logs AppOpenEvent first.
     * After that, at most one install-milestone branch applies: the first-open branch while
     * key_first_open is still true, otherwise the return-visit branch while
     * key_second_open_within_one_week is still true. Once both flags are false, later boots log
     * only AppOpenEvent. Both flags live in the firebase_preferences file, so clearing app data
     * restarts the whole sequence.
     */
    private fun sendAppOpenEvents(context: Context) {
        // Logged before any preference is read, so every boot produces this event whatever the
        // milestone flags say.
        FirebaseEventLogger.logEvent(AnalyticsEvent.AppOpenEvent())
        // key_first_open defaults to true, so a fresh install takes this branch. The flag is set
        // to false right after FIRST_OPEN is logged, which makes both the event and the nt_carrier
        // property one-time. The return-visit branch is not checked on the same boot, because it
        // sits in the else.
        if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_first_open", true)) {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.ListingAds.FIRST_OPEN.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_first_open", false)
            // The carrier user property is resolved from the SIM operator code only here, so it
            // reflects the SIM present at first launch; this code does not refresh it on later
            // boots.
            FirebaseEventLogger.setUserProperty("nt_carrier",
                    Carrier.fromCarrierCode(
                            DeviceInfo.getSimOperator(context), false))
        } else if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_second_open_within_one_week", true)) {
            // The first active date comes from RequestHeader as a hyphen-separated date string.
            // When it is missing or does not parse, date is null: nothing is logged and the flag
            // stays true, so the same check runs again on the next boot.
            val date = DateUtils.parseDate(
                    RequestHeader.getFirstActiveDate(context),
                    DateUtils.DateFormat.DATE_SPLIT_HYPHEN
            )

            if (date != null) {
                // The DateUtils offset checks compare the stored date against day marks counted
                // back from now. A date between the -1 and -2 day marks logs NEXT_DAY_OPEN. Each
                // matching branch clears key_second_open_within_one_week, so at most one
                // return-visit event is ever sent per install.
                if (DateUtils.isBeforeOffset(date, Calendar.DATE, -1) && DateUtils.isAfterOffset(date, Calendar.DATE, -2)) {
                    FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.ListingAds.NEXT_DAY_OPEN.event, null)
                    SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_second_open_within_one_week", false)
                } else if (DateUtils.isBeforeOffset(date, Calendar.DATE, -2) && DateUtils.isAfterOffset(date, Calendar.DATE, -7)) {
                    // The next window, between the -2 and -7 day marks, logs
                    // THREE_TO_SEVEN_DAYS_OPEN and clears the same flag.
                    FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.ListingAds.THREE_TO_SEVEN_DAYS_OPEN.event, null)
                    SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_second_open_within_one_week", false)
                } else if (DateUtils.isBeforeOffset(date, Calendar.DATE, -7)) {
                    // A first active date beyond the -7 day mark clears the flag without logging,
                    // so a user who first returns after a week never produces a return-visit
                    // event. A date that matches none of the three conditions leaves the flag set,
                    // and it is checked again on a later boot.
                    SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_second_open_within_one_week", false)
                }
            }
        }
    }

    /**
     * Starts sendAppOpenEvents on a new CoroutineScope backed by Dispatchers.Default and returns
     * at once, so the preference reads and writes run on a background thread. The Job is not kept,
     * so callers cannot wait for or cancel it, and the context passed in is held until the
     * coroutine finishes.
     */
    fun sendBootInformationAsync(context: Context) {
        CoroutineScope(Dispatchers.Default).launch {
            sendAppOpenEvents(context)
        }
    }

    /**
     * Logs PushAllowedEvent carrying isTurn. This sends an event only; the nt_push_allowed user
     * property is set separately by trackPushAllowed.
     */
    fun trackSetting(isTurn: Boolean) {
        FirebaseEventLogger.logEvent(AnalyticsEvent.PushAllowedEvent(isTurn))
    }

    /**
     * Puts the distance into a bucket and sends its label under nt_distance in the
     * nt_route_search_distance event. Each label names its bucket by the lower bound, pairing
     * 10000 with 10km. For example, 45000 is not below 10000 but is below 50000, so it is sent as
     * >=10km. Values of 1000000 and above fall through to >=1000km.
     */
    fun trackRouteSearchDistance(routeDistance: Long) {
        FirebaseEventLogger.logEventWithParam(
                "nt_route_search_distance",
                "nt_distance",
                when {
                    // The branches are tested from top to bottom and each bound is exclusive, so
                    // exactly 10000 lands in >=10km, not >=0km. Zero and negative values also fall
                    // into >=0km.
                    routeDistance < 10000 -> ">=0km"
                    routeDistance < 50000 -> ">=10km"
                    routeDistance < 100000 -> ">=50km"
                    routeDistance < 300000 -> ">=100km"
                    routeDistance < 600000 -> ">=300km"
                    routeDistance < 1000000 -> ">=600km"
                    else -> ">=1000km"
                }
        )
    }

    /**
     * Logs nt_spot_search_spot_determine with the spot title under content. For three detail types
     * it also adds an nt_from value that names the entry point.
     */
    fun trackSpotDetailSearch(type: SpotDetailFragment.SpotDetailType, title: String) {
        val bundle = Bundle()
        bundle.putString("content", title)

        // Only SPOT_SHARE, ROUTE_PLAN and NO_SEARCH_OPTION add nt_from. Every other SpotDetailType
        // sends the event with content alone.
        when (type) {
            SpotDetailFragment.SpotDetailType.SPOT_SHARE -> bundle.putString(
                    "nt_from",
                    TruckAnalyticsParam.Value.SpotDetail.SPOT_SHARE.param
            )
            SpotDetailFragment.SpotDetailType.ROUTE_PLAN -> bundle.putString(
                    "nt_from",
                    TruckAnalyticsParam.Value.SpotDetail.ROUTE_PLAN.param
            )
            SpotDetailFragment.SpotDetailType.NO_SEARCH_OPTION -> bundle.putString(
                    "nt_from",
                    TruckAnalyticsParam.Value.SpotDetail.NO_SEARCH_OPTION.param
            )
            else -> {
            }
        }

        // The event name is a string literal here, not a TruckAnalyticsEvent constant, so changes
        // to that constant set do not affect it.
        FirebaseEventLogger.logEventWithBundle(
                "nt_spot_search_spot_determine", bundle
        )
    }

    /**
     * Logs clicks and impressions for road-linked advertisements on the list, detail and map
     * surfaces. Every call sends the ad under nt_ad_id; the detail and map click variants also
     * send the priority label under content.
     */
    object AdvertisingAnalytics {
        /**
         * Returns this same object. Java callers see it as getInstance(), an alternative to the
         * INSTANCE field that Kotlin generates for every object.
         */
        val instance get() = this
        /**
         * List clicks send only the ad ID, through the single-parameter form of logEventWithParam.
         */
        fun trackRoadLinkedAdClickList(adId: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_CLICK_LIST.event,
                    "nt_ad_id",
                    adId
            )
        }

        /**
         * Builds a two-key Bundle: nt_ad_id for the ad and content for priorityLabel.
         */
        fun trackRoadLinkedAdClickDetail(adId: String, priorityLabel: String) {
            val bundle = Bundle()
            bundle.putString("nt_ad_id", adId)
            bundle.putString("content", priorityLabel)

            FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_CLICK_DETAIL.event, bundle
            )
        }

        /**
         * Same Bundle layout as trackRoadLinkedAdClickDetail; only the MAP click constant differs.
         */
        fun trackRoadLinkedAdClickMap(adId: String, priorityLabel: String) {
            val bundle = Bundle()
            bundle.putString("nt_ad_id", adId)
            bundle.putString("content", priorityLabel)

            FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_CLICK_MAP.event, bundle
            )
        }

        /**
         * Impression events carry nothing but nt_ad_id. The list, detail and map impressions
         * differ only in the event constant.
         */
        fun trackRoadLinkedAdImpList(adId: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_IMP_LIST.event,
                    "nt_ad_id",
                    adId
            )
        }

        /**
         * Detail impression, with the same single-key shape as the list impression.
         */
        fun trackRoadLinkedAdImpDetail(adId: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_IMP_DETAIL.event,
                    "nt_ad_id",
                    adId
            )
        }

        fun trackRoadLinkedAdImpMap(adId: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_IMP_MAP.event,
                    "nt_ad_id",
                    adId
            )
        }
    }

    /**
     * ルート結果についてのダイアログのアナリティクス用
     */
    object AboutRouteResultDialogAnalytics {
        /**
         * OKボタンの押下
         */
        fun logOk() {
            // Each dialog event is sent with a null Bundle, so it carries no parameters. The three
            // methods here differ only in the AboutRouteResultDialog constant they pass.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_OK.event,
                null
            )
        }

        /**
         * 登録ボタンの押下
         */
        fun logRegistration() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_REGISTRATION.event,
                null
            )
        }

        /**
         * モーダル表示PV実行
         */
        fun logPageView() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_PV.event,
                null
            )
        }
    }

    /**
     * Logs guidance alerts raised while driving: closed roads, narrow-road and height warnings,
     * and disaster-prevention notices.
     */
    object AlertGuidanceAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * The caller's string goes into content unchanged. No mapping or checking happens here.
         */
        fun trackClosedRoute(param: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.AlertAnyGuidance.CLOSED_ROUTE.event,
                    "content",
                    param
            )
        }

        @JvmStatic
        fun trackNarrowAttention() {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.AlertAnyGuidance.NARROW_ATTENTION.event, null)
        }

        @JvmStatic
        fun trackHeightAttention() {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.AlertAnyGuidance.HEIGHT_ATTENTION.event, null)
        }

        @JvmStatic
        fun trackDisasterPrevention(distance: Int) {
            // distance is an Int converted to its decimal string, so 250 is sent as the text 250.
            // No bucketing is applied, unlike trackRouteSearchDistance.
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.AlertAnyGuidance.DISASTER_PREVENTION.event,
                    "nt_distance",
                    distance.toString()
            )
        }
    }

    /**
     * Sets the nt_car_type user property to carType as given. A null argument is passed straight
     * to FirebaseEventLogger.setUserProperty.
     */
    fun trackCarType(carType: String?) {
        FirebaseEventLogger.setUserProperty("nt_car_type", carType)
    }

    /**
     * Sets the nt_inactive_days user property from a last-active timestamp. A null or empty
     * argument sends -1. Otherwise the number of days since that timestamp is passed through
     * LongLookupTable, and the property is set only when both the day count and the lookup result
     * are non-null.
     */
    fun trackInactiveDays(lastActiveDot: String?) {
        if (!lastActiveDot.isNullOrEmpty()) {
            // The timestamp must follow DateUtils.DateFormat.DATETIME_UNIT_SECOND2. A string in
            // another form makes daysSince return null, and then nothing is set, not even -1.
            val days = DateUtils.daysSince(lastActiveDot, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
            if (days != null) {
                // LongLookupTable.findNearestValue turns the raw day count into the value that is
                // actually recorded. A null result leaves the property as it was.
                val recordedDays = LongLookupTable.findNearestValue(days)
                if (recordedDays != null) {
                    FirebaseEventLogger.setUserProperty(
                            "nt_inactive_days", recordedDays)
                }
            }
        } else if (lastActiveDot.isNullOrEmpty()) {
            // Reached only for null or empty input, since the first branch handles every other
            // string.
            FirebaseEventLogger.setUserProperty("nt_inactive_days", "-1")
        }
    }

    /**
     * Records whether push is allowed as the text true or false in nt_push_allowed. It sets a user
     * property only; no event is logged.
     */
    fun trackPushAllowed(isAllowed: Boolean) {
        FirebaseEventLogger.setUserProperty("nt_push_allowed", isAllowed.toString())
    }

    /**
     * Logs the spot-search My Spot tab that was selected, using the filter type to choose the
     * nt_from value.
     */
    @JvmStatic
    fun trackMySpotTab(type: FilterType) {
        // from starts empty. FilterType values other than NONE, FOLDER and PROVINCE leave it
        // empty, and the event is still sent with an empty nt_from.
        var from = ""
        // NONE maps to the list tab, FOLDER to the folder tab and PROVINCE to the area tab.
        when (type) {
            FilterType.NONE -> from =
                    TruckAnalyticsParam.Value.MySpotTab.LIST.param
            FilterType.FOLDER -> from =
                    TruckAnalyticsParam.Value.MySpotTab.FOLDER.param
            FilterType.PROVINCE -> from =
                    TruckAnalyticsParam.Value.MySpotTab.AREA.param
            else -> {
            }
        }

        FirebaseEventLogger.logEventWithParam(
                "nt_spot_search_my_spot_tab",
                "nt_from",
                from
        )
    }

    /**
     * Logs REROUTE_CLOSED_ROUTE when a reroute gives a route with a restricted guidance point
     * although the guidance before it had none. Three checks run in order, and each can end the
     * call: the new route must have guidance infos, every NORMAL guide point of the previous
     * guidance must lack restrictionInfo, and at least one new guidance info must have
     * restrictionInfo.
     */
    @JvmStatic
    fun trackRerouteClosedRoute(beforeInfo: LibraGuidanceInfo, newRoute: RouteSearchResult, routeSearchType: String) {
        val newRouteGuidanceInfos = newRoute.currentGuidanceInfos
        // A null or empty guidance list on the new route ends the call without logging.
        if (newRouteGuidanceInfos === null || newRouteGuidanceInfos.isEmpty()) {
            return
        }

        // Only the NORMAL group of the previous guidance is inspected, so restrictions on guide
        // points in other groups do not stop the event. The first restricted point found returns
        // at once.
        for (libraGuidePointViewData in beforeInfo.getGuidePoints(LibraGuidanceInfo.GpGroup.NORMAL)) {
            val restrictionInfo = libraGuidePointViewData.guidePoint.restrictionInfo
            if (restrictionInfo != null) {
                // すでにcloseRouteが設定されている場合は送信しない
                return
            }
        }

        // any() is true as soon as one guidance info has restrictionInfo. The route search type
        // string goes under content_type.
        if (newRoute.currentGuidanceInfos?.any { it.restrictionInfo != null } == true) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.CloseRouteNavigation.REROUTE_CLOSED_ROUTE.event,
                    "content_type",
                    routeSearchType
            )
        }
    }

    /**
     * Reports how close to the start of a new route the first closure lies. A closed first link
     * gives content -1. Otherwise the index 0, 1 or 2 of the first restricted guidance info among
     * the first three is sent. Nothing is logged when neither case applies or when the route has
     * no guidance infos.
     */
    @JvmStatic
    fun trackNearClosedRoute(newRoute: RouteSearchResult, routeSearchType: String) {
        val newRouteGuidanceInfos = newRoute.currentGuidanceInfos
        if (newRouteGuidanceInfos === null || newRouteGuidanceInfos.isEmpty()) {
            return
        }

        // The chain reads link 0 of sub-route 0 of the selected route. A null anywhere along it
        // gives null, and the call falls through to the index search below.
        val startLink = newRoute.selectedRoute?.nvRouteResult?.theRoute?.getSubRoute(0)?.getLink(0)
        if (startLink != null && startLink.isClosed) {
            val bundle = Bundle()
            // -1 marks a route that already begins on a closed link. It cannot clash with guidance
            // indexes, which start at 0.
            bundle.putString("content", "-1")
            bundle.putString("content_type", routeSearchType)
            FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.CloseRouteNavigation.REROUTE_NEAR_CLOSED_ROUTE.event,
                    bundle
            )

        } else {

            // Math.min limits the scan to three entries; a two-entry list checks indexes 0 and 1.
            // The null and empty check at the top is what keeps the !! assertions from throwing.
            for (i in 0 until Math.min(newRoute.currentGuidanceInfos!!.size, 3)) {
                if (newRoute.currentGuidanceInfos!![i].restrictionInfo != null) {
                    val bundle = Bundle()
                    bundle.putString("content", "$i")
                    bundle.putString("content_type", routeSearchType)
                    FirebaseEventLogger.logEventWithBundle(
                            TruckAnalyticsEvent.CloseRouteNavigation.REROUTE_NEAR_CLOSED_ROUTE.event,
                            bundle
                    )
                    // break keeps it to one event, for the lowest restricted index. Example: if
                    // entries 1 and 2 are both restricted, content is 1.
                    break
                }
            }
        }
    }

    /**
     * Logs START_CLOSED_ROUTE_NAVIGATION with no parameters; the caller decides when this applies.
     */
    @JvmStatic
    fun trackStartClosedRouteNavigation() {
        FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.CloseRouteNavigation.START_CLOSED_ROUTE_NAVIGATION.event,
                null
        )
    }

    @JvmStatic
    fun trackDuringNavigation(isGuiding: Boolean, isClosedRoute: Boolean) {
        // Picks the nt_during_navigation value. isClosedRoute takes priority: when it is true,
        // NO_ROUTE is sent whatever isGuiding is. Otherwise isGuiding picks ROUTE or
        // NO_NAVIGATION. Example: isGuiding false with isClosedRoute true still sends NO_ROUTE.
        val value = if (isGuiding) TruckUserProperty.Value.DuringNavigation.ROUTE.value else TruckUserProperty.Value.DuringNavigation.NO_NAVIGATION.value
        FirebaseEventLogger.setUserProperty(
                "nt_during_navigation",
                if (isClosedRoute) TruckUserProperty.Value.DuringNavigation.NO_ROUTE.value else value
        )
    }

    /**
     * Looks up the address for the given location through the address search URL and records the
     * prefecture. Every parsed response logs LastLocationEvent with prefecture and city, while the
     * nt_location user property changes only after a new prefecture has been seen on three
     * separate check days. The request is asynchronous, so this method returns before any logging
     * or preference write happens.
     */
    @JvmStatic
    fun sendLocationInformation(context: Context, location: NTGeoLocation) {
        // The URL builder receives latitudeMillSec and longitudeMillSec as they are; no unit
        // conversion happens here.
        val url = AddressSearchUrlBuilder(context).setCoord(
                location.latitudeMillSec,
                location.longitudeMillSec
        ).buildUrl()
        val headersBuilder = Headers.Builder()
        // The base header map comes from RequestHeader.getHeaders with its flag set to true. The
        // same map is then handed to addMemberHeaders with the URL, before every entry is copied
        // into the OkHttp Headers.
        val headerMap = RequestHeader.getHeaders(context, true)
        RequestHeader.addMemberHeaders(context, url, headerMap)
        for ((key, value) in headerMap) {
            headersBuilder.add(key, value)
        }
        val request = Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .build()
        // A new OkHttpClient is created for each call and the request is enqueued, so the callback
        // runs on an OkHttp worker thread, not the caller's thread. This is the
        // com.squareup.okhttp Callback, whose onResponse takes only the Response.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onResponse(response: Response) {
                try {
                    // Gson reads the body stream straight into AddressInfo. Malformed JSON throws
                    // and ends up in the catch block below.
                    val addressInfo = Gson().fromJson(
                            response.body().charStream(),
                            AddressInfo::class.java
                    )
                    // Item 0 is cast to Address, and its address entries 0 and 1 give the
                    // prefecture and city names. An empty list, a null entry, a failed cast or a
                    // missing second entry throws and is caught, so no event is logged for that
                    // response.
                    val prefectures = (addressInfo.items[0]!! as Address).address[0]!!.name
                    val city = (addressInfo.items[0]!! as Address).address[1]!!.name

                    // LastLocationEvent is logged for every parsed response, before the day and
                    // counter checks below and whatever their outcome.
                    FirebaseEventLogger.logEvent(AnalyticsEvent.LastLocationEvent(prefectures, city))

                    // The stored prefecture defaults to an empty string when none has been saved
                    // yet, so the first parsed prefecture always counts as different.
                    val lastPrefectures = SharedPrefsUtils.getString(
                            context,
                            "firebase_preferences",
                            "key_last_prefectures", ""
                    )
                    // Dates are compared as strings formatted with DateUtils.DateFormat.DATE, so
                    // two checks on the same calendar day give equal strings.
                    val currentDate =
                            DateUtils.formatNow(DateUtils.DateFormat.DATE)
                    val lastCheckedDate =
                            SharedPrefsUtils.getString(
                                    context,
                                    "firebase_preferences",
                                    "key_location_checked_date", ""
                            )

                    // Both conditions must hold: the prefecture differs from the stored one, and
                    // no check has been recorded yet today. So the counter moves at most once per
                    // day.
                    if (lastPrefectures != prefectures && lastCheckedDate != currentDate) {
                        val count = SharedPrefsUtils.getInt(context, "firebase_preferences", "key_location_unchanged_count", 0)
                        // The change is accepted only on the third qualifying day. Example: stored
                        // counts 0 and 1 are raised to 1 and 2. On the next qualifying day the
                        // count is 2, so nt_location is set, the prefecture is stored and the
                        // counter goes back to 0. The counter is not reset when the prefecture
                        // matches, so the three days need not be consecutive.
                        if (count < 2) {
                            SharedPrefsUtils.putInt(context, "firebase_preferences", "key_location_unchanged_count", count + 1)
                        } else {
                            // The property uses the newly parsed prefecture, so the value recorded
                            // is the one seen on the third day, not on the first.
                            FirebaseEventLogger.setUserProperty("nt_location", prefectures)
                            SharedPrefsUtils.putString(context, "firebase_preferences", "key_last_prefectures", prefectures)
                            SharedPrefsUtils.putInt(context, "firebase_preferences", "key_location_unchanged_count", 0)
                        }
                    }

                    // The check date is written after every parsed response, changed or not. This
                    // is what limits the counting to once per day.
                    SharedPrefsUtils.putString(context, "firebase_preferences", "key_location_checked_date", currentDate)
                } catch (e: Exception) {
                    // Any exception from the parse or the preference calls is turned into a fixed
                    // error log line; the exception itself is not logged.
                    AppLog.error("sendLocationInformationAsync\$onResponse failed")
                } finally {
                    // The body is closed in finally, so the response is released whether or not
                    // the parse succeeded.
                    response.body().close()
                }
            }

            // Network failures are dropped: nothing is logged, stored or retried.
            override fun onFailure(
                    request: Request,
                    e: IOException
            ) {
                // ignore
            }
        })
    }

    /**
     * Refreshes member-related user properties and topic subscriptions. Without a member status
     * code the call returns before doing anything, including writing the check date. nt_info and
     * nt_payment_type are updated only on the third check day, while the information-tab path logs
     * InfoChangeEvent on every call made with the tab showing.
     */
    @JvmStatic
    fun sendMemberInformation(context: Context, isInformationTabDisplay: Boolean) {
        val status = MemberUtils.getMemberStatusCode(context) ?: return
        val currentDate = DateUtils.formatNow(DateUtils.DateFormat.DATE)
        val lastCheckedDate = SharedPrefsUtils.getString(
                context,
                "firebase_preferences", "key_info_checked_date", ""
        )

        // Counting happens only on a new day and only when the information tab is not showing.
        // When the tab is showing, this block is skipped but the date is still written at the end,
        // so that day no longer counts.
        if (lastCheckedDate != currentDate && !isInformationTabDisplay) {
            val count = SharedPrefsUtils.getInt(
                    context,
                    "firebase_preferences",
                    "key_info_unchanged_count",
                    0
            )
            // Same three-day delay as the location counter: stored counts 0 and 1 are raised by
            // one, and a stored count of 2 triggers the property update and a reset to 0.
            if (count < 2) {
                SharedPrefsUtils.putInt(
                        context,
                        "firebase_preferences",
                        "key_info_unchanged_count",
                        count + 1
                )
            } else {
                // The status code fetched at the top is sent as it is, so the property matches
                // whatever MemberUtils returned for this call.
                FirebaseEventLogger.setUserProperty(
                        "nt_info",
                        status
                )
                // The member name is used as the payment type. TextUtils.isEmpty is true for null
                // as well as empty, and in both cases FREE is sent instead.
                val storeId = MemberUtils.getMemberName(context)
                if (TextUtils.isEmpty(storeId)) {
                    FirebaseEventLogger.setUserProperty("nt_payment_type", "FREE")
                } else {
                    FirebaseEventLogger.setUserProperty(
                            "nt_payment_type",
                            storeId
                    )
                }
                SharedPrefsUtils.putInt(
                        context,
                        "firebase_preferences",
                        "key_info_unchanged_count",
                        0
                )
            }
        }

        // With the tab showing, InfoChangeEvent is logged with the status and nt_member_status is
        // set from isTruckPro on every call, with no day or counter check.
        if (isInformationTabDisplay) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.InfoChangeEvent(status))
            FirebaseEventLogger.setUserProperty(
                    "nt_member_status",
                    if (MemberUtils.isTruckPro(context)) TruckUserProperty.Value.MemberStatus.MEMBER.value
                    else TruckUserProperty.Value.MemberStatus.FREE.value
            )
        }

        // Topic subscriptions are refreshed on every call that gets past the status check, but
        // only while the notice-notification preference is on. The first argument passed is
        // whether the user is a TruckPro member.
        val isTurn = AppPreferences(context).isNoticeNotification
        if (isTurn) {
            Messaging.updateTopicSubscriptions(MemberUtils.isTruckPro(context), true)
        }

        // Written last, after both branches, so any later call on the same day skips the counting
        // block.
        SharedPrefsUtils.putString(context, "firebase_preferences", "key_info_checked_date", currentDate)
    }

    @JvmStatic
    fun trackMileageRegistration(memberStatus: MileageInformationHelper.MemberStatus, point: Int) {
        // Only MileageInformationHelper.MemberStatus.MEMBER logs MileageRegisterEvent and sets
        // nt_mileage_registered to true; other statuses skip both. MileageUpdateEvent is logged in
        // every case, with point widened to Long.
        if (memberStatus == MileageInformationHelper.MemberStatus.MEMBER) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.MileageRegisterEvent(true))
            FirebaseEventLogger.setUserProperty("nt_mileage_registered", "true")
        }
        FirebaseEventLogger.logEvent(AnalyticsEvent.MileageUpdateEvent(point.toLong()))
    }

    // 1 and 2 are the portrait and landscape values of Configuration.orientation
    @JvmStatic
    fun trackOrientation(orientation: Int) {
        // Values other than 1 and 2 are reported as undefined.
        FirebaseEventLogger.setUserProperty(
                "nt_orientation",
                when (orientation) {
                    1 -> "portrait"
                    2 -> "landscape"
                    else -> "undefined"
                }
        )
    }

    /**
     * Android Auto関連のツール
     */
    internal object AndroidAutoAnalytics {
        /**
         * メインメニュー表示を知らせる
         *
         * @param type [AndroidAutoMainMenuType]
         */
        fun sendMainMenu(type: AndroidAutoMainMenuType) {
            // Each Android Auto send method pairs an AndroidAuto event constant with a Bundle
            // whose content key holds the enum's param string, or the caller's action string for
            // the free-text variants.
            val event = AndroidAuto.MAIN_MENU.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 開始画面ボタン押下を知らせる
         *
         * @param type [AndroidAutoMenuButtonType]
         */
        fun sendMenuButton(type: AndroidAutoMenuButtonType) {
            // Same shape as sendMainMenu, but with the menu-button event.
            val event = AndroidAuto.MENU_BUTTON.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 経由地付近スキップ画面操作を知らせる
         *
         * @param skipAction 操作内容
         */
        fun sendNearbyViaSkipAction(skipAction: String) {
            // skipAction is stored as given; this layer does not limit its values.
            val event = AndroidAuto.NEARBY_VIA_SKIP_ACTION.event
            val bundle = Bundle().apply { putString("content", skipAction) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * リアルタイムリルート画面操作を知らせる
         *
         * @param rerouteAction 操作内容
         */
        fun sendRealtimeRerouteAction(rerouteAction: String) {
            // The reroute action text goes under content unchanged.
            val event = AndroidAuto.REALTIME_REROUTE_ACTION.event
            val bundle = Bundle().apply { putString("content", rerouteAction) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ルート復元操作時
         */
        fun sendRestoreRouteAction() {
            // Sent with no parameters.
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.RESTORE_ROUTE_ACTION.event, null)
        }

        /**
         * ルート一時停止画面の操作を知らせる
         *
         * @param resumeAction 操作内容
         */
        fun sendArrivedPausingAction(resumeAction: String) {
            // The resume action text goes under content unchanged.
            val event = AndroidAuto.ARRIVED_PAUSING_ACTION.event
            val bundle = Bundle().apply { putString("content", resumeAction) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        fun sendTruckSpotMenu(type: TruckSpotType) {
            val event = AndroidAuto.TRUCK_SPOT_MENU.event
            // Unlike the other typed senders, this one uses the enum constant's name rather than a
            // param property, so renaming a TruckSpotType constant changes the logged value.
            val bundle = Bundle().apply { putString("content", type.name) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ルートプランを選択時に知らせる
         *
         * @param type [AndroidAutoRoutePlanType]
         */
        fun sendRoutePlan(type: AndroidAutoRoutePlanType) {
            // content holds the route plan type's param.
            val event = AndroidAuto.ROUTE_PLAN.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 設定メニューのアクションを知らせる
         *
         * @param type [AndroidAutoSettingType]
         */
        fun sendSettingMenu(type: AndroidAutoSettingType) {
            // content holds the setting type's param.
            val event = AndroidAuto.SETTING_MENU.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * インテントによる実行アクションを知らせる
         *
         * @param type [AndroidAutoIntentType]
         */
        fun sendAppIntent(type: AndroidAutoIntentType) {
            // content holds the intent type's param.
            val event = AndroidAuto.APP_INTENT.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * プレミアムプラス未加入時の画面操作を知らせる
         */
        fun sendNotPremiumPlusScreen(type: AndroidAutoNotPPScreenActionType) {
            // content holds the screen action's param.
            val event = AndroidAuto.NOT_PREMIUM_PLUS_SCREEN.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 同意画面が未対処時の表示を知らせる
         */
        fun sendNotAgreeScreen() {
            // The agreement, start, finish and permission-error screens are logged with no
            // parameters.
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.NOT_AGREE_SCREEN.event, null)
        }

        /**
         * Android Autoアプリ起動を知らせる
         */
        fun sendAppStart() {
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.APP_START.event, null)
        }

        /**
         * Android Autoアプリ終了を知らせる
         */
        fun sendAppFinish() {
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.APP_FINISH.event, null)
        }

        /**
         * Android Autoでナビを開始した際に、回数を知らせる
         *
         * @param count [Int]
         */
        fun sendNaviStart(count: Int) {
            val event = AndroidAuto.NAVI_START.event
            // The count is stored with putInt, so nt_count arrives as an integer here, whereas
            // BreakSpotMapAnalytics sends its nt_count as a string.
            val bundle = Bundle().apply { putInt("nt_count", count) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ノンパーミッションエラーの表示を知らせる
         */
        fun sendNotPermissionErrorScreen() {
            FirebaseEventLogger.logEventWithBundle(
                    AndroidAuto.NOT_PERMISSION_ERROR_SCREEN.event, null
            )
        }
    }

    /**
     * アプリ評価分析イベントを送信するツール
     */
    internal object AppEvaluationAnalytics {
        /**
         * アプリ評価ダイアログ表示を送信する
         */
        fun sendShow() {
            // Logs the app-evaluation dialog display with no parameters.
            FirebaseEventLogger.logEventWithBundle(AppEvaluation.SHOW.event, null)
        }
    }

    /**
     * アプリの負担状況を知らせるツール
     */
    internal object AppMemoryLevel {
        /**
         * アプリ使用中に低メモリアラートがあった際に、アプリの状態をアナリティクスを送信する
         */
        fun sendLowMemory(context: Context) {
            // The lifecycle memory events all use the Bundle from buildMemoryBundle, so they
            // report the same four memory fields and differ only in the event constant.
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.APP_LOW_MEMORY.event, buildMemoryBundle(context))
        }

        /**
         * アプリのMapActivityが表示される時にアプリの状態をアナリティクスを送信する
         */
        fun sendMapActivityResumed(context: Context) {
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.MAP_ACTIVITY_RESUMED.event, buildMemoryBundle(context))
        }

        /**
         * アプリのMapActivityが非表示されるタイミングにアプリの状態をアナリティクスを送信する
         */
        fun sendMapActivityPaused(context: Context) {
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.MAP_ACTIVITY_PAUSED.event, buildMemoryBundle(context))
        }

        /**
         * アプリのメモリ解放要求時にアプリの状態をアナリティクスを送信する
         */
        fun sendTrimMemory(context: Context, level: Int) {
            val bundle = buildMemoryBundle(context)
            // The trim level is added as a decimal string after the memory fields. It is present
            // even when memory info could not be read.
            bundle.putString("nt_app_trim_memory_level", "$level")
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.APP_TRIM_MEMORY.event, bundle)
        }

        /**
         * [AppMemoryInfo]　を含むBundleを作成する
         */
        private fun buildMemoryBundle(context: Context): Bundle {
            // When AppUtils.getMemoryInfo returns null, the Bundle stays empty and the caller
            // still logs its event, just without memory fields.
            val result = Bundle()
            // Available, total and threshold byte counts become size classes through
            // memoryInfoFor. lowMemory is sent as the text true or false.
            AppUtils.getMemoryInfo(context)?.let {
                result.putString(
                        "nt_app_available_memory",
                        memoryInfoFor(it.availMem).param
                )
                result.putString(
                        "nt_app_total_memory",
                        memoryInfoFor(it.totalMem).param
                )
                result.putString(
                        "nt_app_threshold_memory",
                        memoryInfoFor(it.threshold).param
                )
                result.putString(
                        "nt_app_low_memory",
                        it.lowMemory.toString()
                )
            }
            return result
        }

        /**
         * バイトをメモリサイズ区分[AppMemoryInfo] に変換する
         */
        fun memoryInfoFor(byteSize: Long): AppMemoryInfo {
            // Converts bytes to whole megabytes by integer division, dropping fractions:
            // 52,428,799 bytes gives 49 MB. The upper bounds are inclusive, so exactly 50 MB is
            // LESS_50M and 51 MB is LESS_100M. Example: 3,221,225,472 bytes is 3072 MB, which
            // passes the 2000 bound and lands in LESS_4G.
            val mb = byteSize / 1024 / 1024
            return when {
                // The bounds step in decimal thousands of megabytes, so 1000 MB is still LESS_1G
                // and 1001 MB is LESS_2G. Anything above 8000 MB is OVER_8G. A negative input is
                // below every bound and lands in LESS_50M.
                mb <= 50 -> AppMemoryInfo.LESS_50M
                mb <= 100 -> AppMemoryInfo.LESS_100M
                mb <= 300 -> AppMemoryInfo.LESS_300M
                mb <= 500 -> AppMemoryInfo.LESS_500M
                mb <= 700 -> AppMemoryInfo.LESS_700M
                mb <= 1000 -> AppMemoryInfo.LESS_1G
                mb <= 2000 -> AppMemoryInfo.LESS_2G
                mb <= 4000 -> AppMemoryInfo.LESS_4G
                mb <= 8000 -> AppMemoryInfo.LESS_8G
                else -> AppMemoryInfo.OVER_8G
            }
        }
    }

    /**
     * ナビ終了画面関連のイベントを送信するツール
     */
    internal object ArrivalFooterAnalytics {
        /**
         * ナビ終了フッターが表示される時に送信する
         */
        fun sendFooterShown() {
            // Events for the footer shown when navigation finishes. Shown and close carry no
            // parameters.
            FirebaseEventLogger.logEventWithBundle(ArrivalFooter.ARRIVED_FOOTER_SHOWN.event, null)
        }

        /**
         * ナビ終了フッターを閉じる時に送信する
         */
        fun sendFooterClose() {
            FirebaseEventLogger.logEventWithBundle(ArrivalFooter.ARRIVED_FOOTER_CLOSE.event, null)
        }

        /**
         * ナビ終了フッターの「ルートプランボタン」押下時に送信する
         */
        fun sendFooterRoutePlan() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                    ArrivalFooter.ARRIVED_FOOTER_ROUTE_PLAN.event, null
            )
        }

        /**
         * ナビ終了フッターの「ナビ開始ボタン」押下時に送信する
         */
        fun sendFooterStartNavi(isRestored: Boolean) {
            // isRestored is sent as the text true or false under nt_is_restored.
            FirebaseEventLogger.logEventWithParam(
                    ArrivalFooter.ARRIVED_FOOTER_START_NAVI.event,
                    "nt_is_restored",
                    "$isRestored"
            )
        }

        /**
         * 案内終了フッターの「CP2023休憩スポット」の押下をイベント送信する
         *
         * @param destinationName 目的地名
         * @param clickCount 送信する値（nullの場合は送信しない）
         */
        fun sendBreakSpotCampaign(destinationName: String, clickCount: Int?) {
            // The campaign event sends the destination name under content and, only when
            // clickCount is non-null, the count as a string under value.
            val event = TieUpCampaign2023.ARRIVED_FOOTER_CP2023_BREAK_SPOT.event
            val bundle = Bundle().apply {
                putString("content", destinationName)
                // A null clickCount leaves the value key out entirely rather than sending 0.
                clickCount?.let { putString("value", "$it") }
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }
    }

    /**
     * ベータナビテスト関連の分析イベントを送信するツール
     */
    internal object BetaNaviTestAnalytics {
        /**
         * 意見を送信を押下時に送信するイベント
         *
         * @param from    送信元
         * @param ntCount 回数
         */
        fun sendOpinionTap(from: String, ntCount: Int) {
            // nt_count is put as an Int and nt_from as a String in the same Bundle.
            val bundle = Bundle()
            bundle.putInt("nt_count", ntCount)
            bundle.putString("nt_from", from)
            FirebaseEventLogger.logEventWithBundle(BetaNaviTest.SEND_OPINION_TAP.event, bundle)
        }
    }

    /**
     * プラットフォーム決済関連の分析イベントを送信するツール
     */
    internal object BillingAnalytics {
        /**
         * Google Playの月額課金イベントを送信する
         */
        fun sendMonthlyBilling(params: Bundle) {
            // The billing methods pass the caller's Bundle through unchanged, so the parameter
            // keys and values are set entirely by the caller.
            FirebaseEventLogger.logEventWithBundle(Billing.GOOGLE_PLAY_BILLING_MONTHLY.event, params)
        }

        /**
         * Google Playの課金イベントを送信する
         */
        fun sendGooglePlayBilling(params: Bundle) {
            FirebaseEventLogger.logEventWithBundle(Billing.GOOGLE_PLAY_BILLING.event, params)
        }

        /**
         * Google Playの年額課金イベントを送信する
         */
        fun sendYearlyBilling(params: Bundle) {
            FirebaseEventLogger.logEventWithBundle(Billing.GOOGLE_PLAY_BILLING_YEARLY.event, params)
        }
    }

    /**
     * CP2023の休憩チェックダイアログ関連の表示イベント送信するツール
     */
    internal object BreakCheckDialogAnalytics {
        /**
         * 休憩チェックダイアログが表示された時に送信する
         */
        fun sendCheckDialogPv(startRestHour: Double, endRestHour: Double) {
            // Each dialog event sends both rest hours as whole milliseconds joined by a comma in
            // content. Example: 1.5 and 2.25 give 5400000,8100000. toInt drops any fraction of a
            // millisecond, and Double.toInt saturates, so hours above roughly 596.5 become
            // Int.MAX_VALUE.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_PV.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }

        /**
         * 休憩チェックダイアログで投稿された時に送信する
         */
        fun sendCheckDialogPost(startRestHour: Double, endRestHour: Double) {
            // Same content format as sendCheckDialogPv, sent with the post event.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_POST.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }

        /**
         * 休憩チェックダイアログが制限された時に送信する
         */
        fun sendCheckDialogRestricted(startRestHour: Double, endRestHour: Double) {
            // Same content format as sendCheckDialogPv, sent with the restricted event.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_RESTRICTED.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }

        /**
         * 休憩チェックダイアログが閉じられた時に送信する
         */
        fun sendCheckDialogClose(startRestHour: Double, endRestHour: Double) {
            // Same content format as sendCheckDialogPv, sent with the close event.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_CLOSE.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }
    }

    /**
     * 休憩スポットマップ分析ツール
     */
    internal object BreakSpotMapAnalytics {
        /**
         * クーポンのタップを送信する
         *
         * @param spotName スポット名
         * @param provider 提供元
         * @param type 種別
         */
        fun sendCouponTap(spotName: String, provider: String, type: String) {
            // content_type joins provider and type with a pipe, so provider P and type T give P|T.
            val event = TieUpCampaign2023.BREAK_SPOT_MAP_CP2023_COUPON_TAP.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", "$provider|$type")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * クーポンのPVを送信する
         *
         * @param spotName スポット名
         * @param provider 提供元
         * @param type 種別
         */
        fun sendCouponPv(spotName: String, provider: String, type: String) {
            // Same Bundle layout as sendCouponTap, sent with the PV event.
            val event = TieUpCampaign2023.BREAK_SPOT_MAP_CP2023_COUPON_PV.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", "$provider|$type")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線スポット情報の分析を送信する
         */
        fun sendPostSpotSelect(spotName: String, category: String) {
            // content holds the spot name and content_type the category.
            val event = BreakSpotMap.POST_SPOT_SELECT.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線の到着時周辺スポット数
         */
        fun sendPostSpotArrivedCount(count: Int) {
            val event = BreakSpotMap.POST_SPOT_ARRIVED_COUNT.event
            val bundle = Bundle().apply {
                // The count is stored as a string under nt_count, so 12 is sent as the text 12.
                putString("nt_count", "$count")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線の周辺スポット数
         */
        fun sendPostSpotAroundCount(count: Int) {
            // Same string form as sendPostSpotArrivedCount, sent with the around-count event.
            val event = BreakSpotMap.POST_SPOT_AROUND_COUNT.event
            val bundle = Bundle().apply {
                putString("nt_count", "$count")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線の周辺スポット数がゼロを送信する
         */
        fun sendPostSpotZero() {
            // The zero-spots case has its own event, with no parameters, rather than going through
            // sendPostSpotAroundCount with 0.
            val event = BreakSpotMap.POST_SPOT_ZERO.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * 投稿画面の表示を送信する
         */
        fun sendPostPv() {
            // The post screen, map tap and map PV events carry no parameters.
            val event = BreakSpotMap.POST_PV.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * マップの投稿のタップを送信する
         */
        fun sendMapTapPost() {
            val event = BreakSpotMap.MAP_TAP_POST.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * マップの表示を送信する
         */
        fun sendMapPv() {
            val event = BreakSpotMap.MAP_PV.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * マップのスポットマーカー押下を送信する
         */
        fun sendMapTapMarker(spotName: String, category: String, colorType: String) {
            // Marker taps add the colour type under value alongside the name and category.
            val event = BreakSpotMap.MAP_TAP_MARKER.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
                putString("value", colorType)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * マップのコメントを押下した時のイベントを送信する
         */
        fun sendMapTapComment(spotName: String, category: String) {
            // Comment, review-detail and route-plan taps all send the spot name under content and
            // the category under content_type.
            val event = BreakSpotMap.MAP_TAP_COMMENT.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * マップの口コミ詳細へを押下した時のイベントを送信する
         */
        fun sendMapTapReviewDetail(spotName: String, category: String) {
            val event = BreakSpotMap.MAP_TAP_REVIEW_DETAIL.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ルートプラン追加ボタンを押下した時のイベントを送信する
         */
        fun sendMapAddRoutePlan(spotName: String, category: String) {
            val event = BreakSpotMap.MAP_ADD_ROUTE_PLAN.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * マップのセミモーダルが非表示を送信する
         */
        fun sendMapSemiModalHidden() {
            // Logged with no parameters.
            val event = BreakSpotMap.MAP_SEMI_MODAL_HIDDEN.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * 休憩スポットマップのキャンペーンリンクのタップを送信する
         */
        fun sendPostCampaignTap() {
            // Logged with no parameters, using a TieUpCampaign2023 constant rather than a
            // BreakSpotMap one.
            FirebaseEventLogger.logEventWithBundle(
                    TieUpCampaign2023.BREAK_SPOT_MAP_CP2023_TAP_WKWKHW_LINK.event, null
            )
        }
    }

    /**
     * 3,600,000 as an Int: 1000 ms times 60 s times 60 min. BreakCheckDialogAnalytics multiplies
     * fractional hours by it to get milliseconds.
     */
    internal const val ONE_HOUR_MILLI_SECONDS = 1000 * 60 * 60

    /**
     * イベント送信の処理をまとめたインナークラス
     */
    
    object CommunitySpotAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * Card, edit, pin and spot events all send the same three keys: nt_folder_name,
         * nt_spot_name and nt_spot_id.
         */
        fun logMapCard(folderName: String, spotName: String, spotId: String) {
            val bundle = Bundle().apply {
                putString("nt_folder_name", folderName)
                putString("nt_spot_name", spotName)
                putString("nt_spot_id", spotId)
            }
            FirebaseEventLogger.logEventWithBundle(CommunitySpot.MAP_CARD.event, bundle)
        }

        /**
         * The user name is sent under content as given.
         */
        fun logDeleteRequested(userName: String) {
            FirebaseEventLogger.logEventWithParam(CommunitySpot.DELETE_REQUESTED.event, "content", userName)
        }

        fun logSpotEdited(folderName: String, spotName: String, spotId: String) {
            val bundle = Bundle().apply {
                putString("nt_folder_name", folderName)
                putString("nt_spot_name", spotName)
                putString("nt_spot_id", spotId)
            }
            FirebaseEventLogger.logEventWithBundle(CommunitySpot.SPOT_EDITED.event, bundle)
        }

        /**
         * Folder views send the folder name under content, while logMap sends it under
         * nt_folder_name.
         */
        fun logFolder(folderName: String) {
            FirebaseEventLogger.logEventWithParam(CommunitySpot.FOLDER.event, "content", folderName)
        }

        fun logMap(folderName: String) {
            val bundle = Bundle().apply {
                putString("nt_folder_name", folderName)
            }
            FirebaseEventLogger.logEventWithBundle(CommunitySpot.MAP.event, bundle)
        }

        fun logMapPin(folderName: String, spotName: String, spotId: String) {
            val bundle = Bundle().apply {
                putString("nt_folder_name", folderName)
                putString("nt_spot_name", spotName)
                putString("nt_spot_id", spotId)
            }
            FirebaseEventLogger.logEventWithBundle(CommunitySpot.MAP_PIN.event, bundle)
        }

        fun logSpot(folderName: String, spotName: String, spotId: String) {
            val bundle = Bundle().apply {
                putString("nt_folder_name", folderName)
                putString("nt_spot_name", spotName)
                putString("nt_spot_id", spotId)
            }
            FirebaseEventLogger.logEventWithBundle(CommunitySpot.SPOT.event, bundle)
        }
    }

    object DeviceActionAnalytics {
        fun logBreakSpotMap(from: String?) {
            // A null source is sent as none instead of being left out.
            FirebaseEventLogger.logEventWithParam(DeviceAction.BREAK_SPOT_MAP.event, "nt_from", from ?: "none")
        }

        /**
         * Builds content from the last dot-separated part of identifier followed by typeName.
         * Example: identifier a.b.lamp with typeName ON gives lamp.ON, and an identifier with no
         * dot is used whole. If either argument is null, content is none.
         */
        fun logFailed(identifier: String?, typeName: String?) {
            var content: String? = null
            if (typeName != null && identifier != null) {
                // split always returns at least one element, so last() has a value even when
                // identifier contains no dot.
                val deviceKey = identifier.split(".")?.last()
                if (deviceKey != null) {
                    content = "$deviceKey.$typeName"
                }
            }
            FirebaseEventLogger.logEventWithParam(DeviceAction.FAILED.event, "content", content ?: "none")
        }

        /**
         * Same content rule as logFailed, sent with the SUCCESS event.
         */
        fun logSuccess(identifier: String?, typeName: String?) {
            var content: String? = null
            if (typeName != null && identifier != null) {
                val deviceKey = identifier.split(".")?.last()
                if (deviceKey != null) {
                    content = "$deviceKey.$typeName"
                }
            }
            FirebaseEventLogger.logEventWithParam(DeviceAction.SUCCESS.event, "content", content ?: "none")
        }
    }

    object DeviceActionTimerAnalytics {
        /**
         * Takes a device name and a command out of an action URI and returns them with the status.
         * Example: device:lamp?id=1&url=https%3A%2F%2Fhost%2Fpower%2Fon gives content_type lamp,
         * content power/on and the status under value. Parts that cannot be found are sent as
         * (undefined).
         */
        private fun buildParams(source: String, status: String): Bundle {
            // Group 1 is the text after device: up to the first question mark. Group 2 is the url
            // parameter value up to the next ampersand or the end. The url parameter must
            // therefore come after the question mark.
            val regex = Regex("device:(.+?)\\?.*url=(.+?)(&|$)")
            val results = regex.find(source)?.groupValues
            // Without a match, results is null and the device name falls back to (undefined).
            val deviceName = results?.let { it[1] } ?: "(undefined)"
            var deviceCommand = "(undefined)"
            // The url value is percent-decoded before the second pattern runs. Without a first
            // match the string becomes empty and the command stays (undefined).
            val urlString = Uri.decode(results?.get(2)) ?: ""
            // Only https URLs match. Group 1 is the host up to the first slash and group 2 is
            // everything after it, so an http URL or one without a path leaves the command as
            // (undefined).
            Regex("https://(.+?)/(.+?)\$")
                .find(urlString)
                ?.let {
                    // Destructuring skips the full match and the host, and keeps the path part as
                    // the command.
                    val (_, _, command) = it.groupValues
                    deviceCommand = command
                }
            return Bundle().apply {
                putString("content_type", deviceName)
                putString("content", deviceCommand)
                putString("value", status)
            }
        }

        /**
         * The timer log methods all use buildParams and differ only in the DeviceActionTimer
         * constant. Each returns whatever logEventWithBundle returns.
         */
        fun logActivate(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.ACTIVATE.event,
                buildParams(actionUri, status)
            )

        fun logCancelDuplication(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.CANCEL_DUPLICATION.event,
                buildParams(actionUri, status)
            )

        fun logCancelInvalidStatus(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.CANCEL_INVALID_STATUS.event,
                buildParams(actionUri, status)
            )

        fun logCancelOneself(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.CANCEL_ONESELF.event,
                buildParams(actionUri, status)
            )

        fun logActionDiscardForNavigating(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.ACTION_DISCARD_FOR_NAVIGATING.event,
                buildParams(actionUri, status)
            )

        fun logSetComplete(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.SET_COMPLETE.event,
                buildParams(actionUri, status)
            )

        fun logActionStart(actionUri: String, status: String) =
            FirebaseEventLogger.logEventWithBundle(
                DeviceActionTimer.ACTION_START.event,
                buildParams(actionUri, status)
            )
    }

    object ErrorAnalytics {
        /**
         * The whole stack trace text is put under content; any length limit is left to
         * FirebaseEventLogger or the SDK.
         */
        fun logSpeakUnderTheOverpassCrash(stackTraceText: String) {
            val bundle = Bundle().apply {
                putString("content", stackTraceText)
            }
            FirebaseEventLogger.logEventWithBundle(Error.SPEAK_UNDER_THE_OVERPASS_CRASH.event, bundle)
        }
    }

    object FooterButtonAnalytics {
        @JvmStatic
        fun logCurrent(
            from: String,
            isBetaNaviOn: Boolean = false
        ) {
            // The Bundle is filled in apply and handed to the logger in also, so it is complete
            // before logging.
            Bundle().apply {
                putString("nt_from", from)
                putString(
                    "nt_beta_navi_test",
                    if (isBetaNaviOn) Setting.ON.param else Setting.OFF.param
                )
            }.also {
                FirebaseEventLogger.logEventWithBundle(FooterButton.CURRENT.event, it)
            }
        }

        /**
         * Unlike logCurrent and logTop, isBetaNaviOn has no default here, and nt_is_proceed_next
         * carries the Boolean as text.
         */
        @JvmStatic
        fun logShowAddress(
            from: String,
            isProceedNextActivity: Boolean,
            isBetaNaviOn: Boolean
        ) {
            Bundle().apply {
                putString("nt_from", from)
                putString(
                    "nt_is_proceed_next",
                    isProceedNextActivity.toString()
                )
                putString(
                    "nt_beta_navi_test",
                    if (isBetaNaviOn) Setting.ON.param else Setting.OFF.param
                )
            }.also {
                FirebaseEventLogger.logEventWithBundle(FooterButton.SHOW_ADDRESS.event, it)
            }
        }

        /**
         * Map taps send only nt_from, without the beta-navigation flag the other footer events
         * carry.
         */
        fun logMap(from: String) =
            FirebaseEventLogger.logEventWithParam(FooterButton.MAP.event, "nt_from", from)

        fun logTop(
            from: String,
            isBetaNaviOn: Boolean = false
        ) {
            Bundle().apply {
                putString("nt_from", from)
                putString(
                    "nt_beta_navi_test",
                    if (isBetaNaviOn) Setting.ON.param else Setting.OFF.param
                )
            }.also {
                FirebaseEventLogger.logEventWithBundle(FooterButton.TOP.event, it)
            }
        }
    }

    object GkSkipDialogAnalytics {
        /**
         * The three outcomes of the gate skip dialog are each logged with no parameters.
         */
        fun logCancel() {
            FirebaseEventLogger.logEventWithBundle(GkSkipDialog.CANCEL.event, null)
        }

        fun logCloseByOther() {
            FirebaseEventLogger.logEventWithBundle(GkSkipDialog.CLOSE_BY_OTHER.event, null)
        }

        fun logOk() {
            FirebaseEventLogger.logEventWithBundle(GkSkipDialog.OK.event, null)
        }
    }

    object GrowthAnalytics {
        fun logShareOtherApp(from: String?, content: String?) {
            val bundle = Bundle().apply {
                // Null arguments become empty strings, so both keys are always present.
                putString("nt_from", from ?: "")
                putString("content", content ?: "")
            }
            FirebaseEventLogger.logEventWithBundle(Growth.SHARE_OTHER_APP.event, bundle)
        }
    }

    object InAppReviewAnalytics {
        fun logNavigationEnded() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(InAppReview.NAVIGATION_ENDED.event, null)
        }
    }

    /**
     * Install-funnel events. Most methods here log only once per install: they return early when
     * their firebase_preferences flag is already true, and set the flag after logging.
     */
    object ListingAdsAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * Always logs, without a flag check, and records terms agreement under a key in the
         * app_info preferences. Repeated calls log each time.
         */
        fun logAppEulaAgree(context: Context) {
            FirebaseEventLogger.logEventWithBundle(ListingAds.APP_EULA_AGREE.event, null)
            SharedPrefsUtils.putBoolean(context, "app_info", "app_terms_agreed_5.10.3", true)
        }

        @JvmStatic
        fun logFinishIntroduction(context: Context) {
            // There is no once-only flag here, so every call logs.
            FirebaseEventLogger.logEventWithBundle(ListingAds.FINISH_INTRODUCTION.event, null)
        }

        @JvmStatic
        fun logFirstShowMap(context: Context) {
            // The flags default to false, so the first call logs and stores true, and later calls
            // return before logging. Clearing app data resets the flag, and the event can fire
            // again.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_first_show_map", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.FIRST_SHOW_MAP.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_first_show_map", true)
        }

        fun logRouteSearch(context: Context) {
            // Same once-only pattern, keyed by key_route_search.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_route_search", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.ROUTE_SEARCH.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_route_search", true)
        }

        fun logSpotDetail(context: Context) {
            // Same once-only pattern, keyed by key_spot_detail.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_spot_detail", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.SPOT_DETAIL.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_spot_detail", true)
        }

        fun logFreeWordSearch(context: Context) {
            // Same once-only pattern, keyed by key_free_word_search.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_free_word_search", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.FREE_WORD_SEARCH.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_free_word_search", true)
        }

        @JvmStatic
        fun logLiveCamera(context: Context) {
            // Same once-only pattern, keyed by key_live_camera.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_live_camera", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.LIVE_CAMERA.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_live_camera", true)
        }

        fun logFirstBackgroundMember() {
            // No flag and no context, so it logs on every call.
            FirebaseEventLogger.logEventWithBundle(ListingAds.FIRST_BACKGROUND_MEMBER.event, null)
        }

        @JvmStatic
        fun logWeatherMap(context: Context) {
            // Same once-only pattern, keyed by key_weather_map.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_weather_map", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.WEATHER_MAP.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_weather_map", true)
        }

        @JvmStatic
        fun logChangeSatelliteMap(context: Context) {
            // Same once-only pattern, keyed by key_change_satellite_map.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_change_satellite_map", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.CHANGE_SATELLITE_MAP.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_change_satellite_map", true)
        }

        @JvmStatic
        fun logRegulationInfo(context: Context) {
            // Same once-only pattern, keyed by key_regulation_info.
            if (SharedPrefsUtils.getBoolean(context, "firebase_preferences", "key_regulation_info", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.REGULATION_INFO.event, null)
            SharedPrefsUtils.putBoolean(context, "firebase_preferences", "key_regulation_info", true)
        }
    }

    object MapAnalytics {
        /**
         * MapFile形式での地図描画でキャッシュされたFileが見つからなかった場合
         */
        @JvmStatic
        fun sendMapFailedCacheError(errorMessage: String) {
            // These map methods call the top-level logFirebaseEventWith1Params and
            // logFirebaseEventWithBundle helpers with named arguments, not FirebaseEventLogger
            // directly. The error message goes under nt_mm_error_message unchanged.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_FAILED_CACHE_M_FORMAT.event,
                    key = "nt_mm_error_message",
                    value = errorMessage)
        }

        /**
         * 到着情報ボタン
         */
        @JvmStatic
        fun logArrivalInfoButton(isClosed: Boolean) {
            // isClosed true sends the CLOSE UI status under nt_from; false sends OPEN.
            val value = if (isClosed) {
                TruckAnalyticsParam.Value.UiStatus.CLOSE.param
            } else {
                TruckAnalyticsParam.Value.UiStatus.OPEN.param
            }
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_ARRIVAL_INFO_BUTTON.event,
                    key = "nt_from",
                    value = value)
        }

        /**
         * 到着情報リスト
         */
        @JvmStatic
        fun logArrivalInfoList(index: Int) {
            // index is sent as a decimal string under the key index.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_ARRIVAL_INFO_LIST.event,
                    key = "index",
                    value = index.toString())
        }

        /**
         * ナビ切り替え
         */
        @JvmStatic
        fun logChangeNavigationMode(isMapMode: Boolean,
                                    isBetaNaviTestOn: Boolean) {
            // nt_from gets MAP_MODE when isMapMode is true and GUIDE_MODE otherwise.
            // nt_beta_navi_test is ON or OFF according to isBetaNaviTestOn.
            val from = if (isMapMode) {
                TruckAnalyticsParam.Value.NavigationMode.MAP_MODE.param
            } else {
                TruckAnalyticsParam.Value.NavigationMode.GUIDE_MODE.param
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_from", from)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CHANGE_NAVIGATION_MODE.event,
                    bundle = bundle)
        }

        /**
         * 現在走行中の道路種別(高速/一般道)切り替え
         */
        @JvmStatic
        fun logChangeCurrentRoadType(isHighway: Boolean,
                                     isBetaNaviTestOn: Boolean) {
            // The road type goes under content_type as HIGHWAY or NORMAL.
            val roadType = if (isHighway) {
                TruckAnalyticsParam.Value.RoadType.HIGHWAY.param
            } else {
                TruckAnalyticsParam.Value.RoadType.NORMAL.param
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("content_type", roadType)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CHANGE_CURRENT_ROAD_TYPE.event,
                    bundle = bundle)
        }

        /**
         * 看板表示切り替え
         */
        @JvmStatic
        fun logChangeSignboardDisplay(isMapMode: Boolean,
                                      isClosed: Boolean,
                                      isBetaNaviTestOn: Boolean) {
            // Three keys are sent: nt_setting holds the navigation mode, nt_from the open or
            // closed UI status, and nt_beta_navi_test the beta flag. In logChangeNavigationMode,
            // by contrast, the mode sits under nt_from.
            val setting = if (isMapMode) {
                TruckAnalyticsParam.Value.NavigationMode.MAP_MODE.param
            } else {
                TruckAnalyticsParam.Value.NavigationMode.GUIDE_MODE.param
            }
            val from = if (isClosed) {
                TruckAnalyticsParam.Value.UiStatus.CLOSE.param
            } else {
                TruckAnalyticsParam.Value.UiStatus.OPEN.param
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_setting", setting)
            bundle.putString("nt_from", from)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CHANGE_SIGNBOARD_DISPLAY.event,
                    bundle = bundle)
        }

        /**
         * コンパス
         */
        @JvmStatic
        fun logCompass(isNorthUp: Boolean, mapPartsType: String) {
            // nt_setting is NORTH_UP or HEAD_UP, and content_type names the map part that was
            // used.
            val state = if (isNorthUp) {
                TruckAnalyticsParam.Value.CompassState.NORTH_UP.param
            } else {
                TruckAnalyticsParam.Value.CompassState.HEAD_UP.param
            }

            val bundle = Bundle()
            bundle.putString("nt_setting", state)
            bundle.putString("content_type", mapPartsType)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_COMPASS.event,
                    bundle = bundle)
        }

        /**
         * ゲート専用ナビでGKスキップ操作イベント
         */
        @JvmStatic
        fun logGkSkipButton(isProceedNext: Boolean,
                            isBetaNaviTestOn: Boolean) {
            // nt_is_proceed_next carries the Boolean as text next to the beta flag.
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_is_proceed_next", isProceedNext.toString())
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_GK_SKIP_BUTTON.event,
                    bundle = bundle)
        }

        /**
         * SAPA情報
         */
        @JvmStatic
        fun logSapaInfo() {
            // Logged with no parameters.
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_SAPA_INFO.event,
                    bundle = null)
        }

        /**
         * VICSボタン
         */
        @JvmStatic
        fun logVicsButton(isOn: Boolean, mapPartsType: String) {
            // nt_setting is ON or OFF according to isOn, and content_type names the map part.
            val setting = if (isOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_setting", setting)
            bundle.putString("content_type", mapPartsType)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_VICS_BUTTON.event,
                    bundle = bundle)
        }

        /**
         * ズームイン/ズームアウトボタン
         */
        @JvmStatic
        fun logZoomButton(isZoomIn: Boolean, level: Float, mapPartsType: String) {
            // level is the Float zoom level as text, so 15.5 is sent as 15.5 without rounding;
            // content is ZOOM_IN or ZOOM_OUT.
            val zoomContent = if (isZoomIn) {
                TruckAnalyticsParam.Value.ZoomControl.ZOOM_IN.param
            } else {
                TruckAnalyticsParam.Value.ZoomControl.ZOOM_OUT.param
            }

            val bundle = Bundle()
            bundle.putString("content", zoomContent)
            bundle.putString("level", level.toString())
            bundle.putString("content_type", mapPartsType)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_ZOOM_BUTTON.event,
                    bundle = bundle)
        }

        @JvmStatic
        fun logSkipPassedNearbyVia(action: TruckAnalyticsParam.Value.SkipPassedNearbyViaAction) {
            // The action enum's param goes under content.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_SKIP_PASSED_NEARBY_VIA.event,
                    key = "content",
                    value = action.param)
        }

        /**
         * コンパス北固定ボタンによって北固定ON/OFFの切り替え時、設定変更時
         */
        fun logNorthUpSetting(northUpSetting: TruckAnalyticsParam.Value.NorthUpSetting) {
            // This method has no @JvmStatic, so Java must call it through INSTANCE. The north-up
            // setting param goes under content.
            val bundle = Bundle()
            bundle.putString("content", northUpSetting.param)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_NORTH_UP_SETTING.event,
                    bundle = bundle)
        }

        /**
         * 「混雑」が表示された吹き出しをタップした場合
         */
        fun logCongestionClick() {
            // The congestion and regulation balloon taps are logged with no parameters.
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CONGESTION_CLICK.event,
                    bundle = null)
        }

        /**
         * 「規制」が表示された吹き出しをタップした場合
         */
        fun logRegulationClick() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_REGULATION_CLICK.event,
                    bundle = null)
        }
    }

    object MapIconAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 規制アイコンでこのイベントを送信
         */
        fun logRoadRegulationIconTap(value: Int) {
            // The Int is sent as a decimal string under value; the caller decides what it means.
            val event = TruckAnalyticsEvent.MapIcon.ROAD_REGULATION_ICON_TAP.event
            val bundle = Bundle()
            bundle.putString("value", value.toString())
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 規制の詳細ダイアログを閉じた場合に送信
         */
        fun logTurnRestrictionDialogClose(content: Int, value: Int) {
            // Both Ints are sent as decimal strings under content and value.
            val event = TruckAnalyticsEvent.MapIcon.TURN_RESTRICTION_DIALOG_CLOSE.event
            val bundle = Bundle()
            bundle.putString("content", content.toString())
            bundle.putString("value", value.toString())
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 旋回禁止アイコンでこのイベントを送信
         */
        fun logTurnRestrictionIconTap(content: Int, value: Int) {
            // Same two-key layout as logTurnRestrictionDialogClose, sent with the icon-tap event.
            val event = TruckAnalyticsEvent.MapIcon.TURN_RESTRICTION_ICON_TAP.event
            val bundle = Bundle()
            bundle.putString("content", content.toString())
            bundle.putString("value", value.toString())
            logFirebaseEventWithBundle(event, bundle)
        }
    }

    object MapSettingAnalytics {
        /**
         * アプリ設定 地図用設定を表示した場合
         */
        @JvmStatic
        fun logMapSettingDisplay(isBetaNaviTestOn: Boolean) {
            // Every MapSetting method that takes isBetaNaviTestOn sends it as ON or OFF under
            // nt_beta_navi_test; the methods without it send no parameters.
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_DISPLAY.event,
                    bundle = bundle)
        }

        /**
         * ディスプレイサイズ
         */
        @JvmStatic
        fun logMapSetting(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING.event,
                    bundle = bundle)
        }

        /**
         * 経路・渋滞情報 ナビ削除ボタン
         */
        @JvmStatic
        fun logNaviDelete(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_DELETE.event,
                    bundle = bundle)
        }

        /**
         * 経路・渋滞情報 簡単ナビ開始ボタン
         */
        @JvmStatic
        fun logNaviStart(isHighway: Boolean, isBetaNaviTestOn: Boolean) {
            val roadType = if (isHighway) {
                1
            } else {
                0
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            // content_type is put as an Int here, 1 for highway and 0 otherwise, whereas
            // logChangeCurrentRoadType sends a HIGHWAY or NORMAL string under the same key.
            bundle.putInt("content_type", roadType)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_START.event,
                    bundle = bundle)
        }

        /**
         * 経路・渋滞情報 ナビ停止ボタン
         */
        @JvmStatic
        fun logNaviStop(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_STOP.event,
                    bundle = bundle)
        }

        /**
         * 通行止め考慮ルート検索
         */
        @JvmStatic
        fun logPassableRoute() {
            // The passable-route, reroute, route-list, short passable-route, weather and
            // accident-map events carry no parameters.
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_PASSABLE_ROUTE.event,
                    bundle = null)
        }

        /**
         * ナビ再検索
         */
        @JvmStatic
        fun logNaviReroute() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_REROUTE.event,
                    bundle = null)
        }

        /**
         * ナビルート表示
         */
        @JvmStatic
        fun logNaviRouteList() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_ROUTE_LIST.event,
                    bundle = null)
        }

        /**
         * 簡単位置共有(QRコードを作成)
         */
        @JvmStatic
        fun logShareLocation(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_SHARE_LOCATION.event,
                    bundle = bundle)
        }

        /**
         * 通行止め考慮ルート検索の詳細ページ「この経路でナビを開始」ボタン
         */
        @JvmStatic
        fun logShortPassableRoute() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_SHORT_PASSABLE_ROUTE.event,
                    bundle = null)
        }

        /**
         * 経路・渋滞情報 天気・降雨情報ボタン
         */
        @JvmStatic
        fun logWeather() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_WEATHER.event,
                    bundle = null)
        }

        /**
         * 経路・渋滞情報 交通事故多発スポットマップボタン
         */
        fun logTrafficAccidentSpotMap() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_TRAFFIC_ACCIDENT_SPOT_MAP.event,
                    bundle = null)
        }

        /**
         * ダウンロード
         */
        fun logDownloadOfflineData(context: Context, isBetaNaviTestOn: Boolean) {
            // nt_member_state comes from MemberStates.fromContext, so it reflects membership at
            // the time of the call.
            val memberState = TruckAnalyticsParam.Value.MemberStates.fromContext(context).param
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_member_state", memberState)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_DOWNLOAD_OFFLINE_DATA.event,
                    bundle = bundle)
        }
    }

    object MileageNotificationAnalytics {
        /**
         * 区間延長通知が鳴った場合
         */
        @JvmStatic
        fun logNotified(phrase: String) {
            // The phrase goes under content unchanged, for both the notified and the open events.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MileageNotification.NOTIFIED.event,
                    key = "content",
                    value = phrase)
        }

        /**
         * 区間延長通知が鳴って、画面上から「経路検索」ボタン押下
         */
        @JvmStatic
        fun logOpen(phrase: String) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MileageNotification.OPEN.event,
                    key = "content",
                    value = phrase)
        }
    }

    object MyRoutePlanAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * お気に入り画面(前回データセクション)で、「修正」ボタン押下
         */
        fun logAdaptation(title: String, from: TruckAnalyticsParam.Value.RoutePlanType) {
            // content holds the plan title and nt_from the route plan type.
            val event = TruckAnalyticsEvent.MyRoutePlan.ADAPTATION.event
            val bundle = Bundle()
            bundle.putString("content", title)
            bundle.putString("nt_from", from.param)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * お気に入り画面で、「予定からルートを作成」ボタン押下
         */
        fun logCreateFromSchedule(title: String) {
            // The title goes under content.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.CREATE_FROM_SCHEDULE.event,
                    key = "content",
                    value = title)
        }

        /**
         * テンプレートから新規計画を作成をタップし、新規計画が作られた時のイベント
         */
        fun logCreateFromTemplate(value: Int) {
            // The Int is sent as text under content.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.CREATE_FROM_TEMPLATE.event,
                    key = "content",
                    value = value.toString())
        }

        /**
         * 削除ボタン(大)、一括削除ボタン大、削除ボタン小・一括削除ボタン小
         */
        fun logDelete(deleteType: TruckAnalyticsParam.Value.MyRoutePlanDeleteType,
                      value: Int,
                      content: String?,
                      from: TruckAnalyticsParam.Value.RoutePlanType) {
            val event = TruckAnalyticsEvent.MyRoutePlan.DELETE.event
            val bundle = Bundle()
            bundle.putString("content_type", deleteType.param)
            bundle.putString("value", value.toString())
            // content is added only when it is non-null; the delete type, value and source are
            // always sent.
            content?.let { bundle.putString("content", content) }
            bundle.putString("nt_from", from.param)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 「編集」ボタン編集モード時のセクションリスト(「本日のお気に入」「明日以降のお気に入」「前回データ」)タップ
         */
        fun logEditCellTap(from: TruckAnalyticsParam.Value.RoutePlanType,
                           editCellTapType: TruckAnalyticsParam.Value.MyRoutePlanEditCellTapType) {
            // nt_from holds the route plan type and content the tapped section.
            val event = TruckAnalyticsEvent.MyRoutePlan.EDIT_CELL_TAP.event
            val bundle = Bundle()
            bundle.putString("nt_from", from.param)
            bundle.putString("content", editCellTapType.param)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * ライフタイムエリアにおいて、時間割の時点変更
         */
        fun logEditScheduleTimeTap() {
            val event = TruckAnalyticsEvent.MyRoutePlan.EDIT_SCHEDULE_TIME_TAP.event
            // Passing bundle = null sends the event with no parameters.
            logFirebaseEventWithBundle(event, bundle = null)
        }

        /**
         * ライフタイムエリアにおいて、時間割の各ルートアイコン画像を変更する
         */
        fun logEditTemplateTap() {
            val event = TruckAnalyticsEvent.MyRoutePlan.EDIT_TEMPLATE_TAP.event
            logFirebaseEventWithBundle(event, bundle = null)
        }

        /**
         * 予定登録画面で「新規登録」ボタン押下
         */
        fun logNewPlan(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            // The route plan type param goes under nt_from.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.NEW.event,
                    key = "nt_from",
                    value = routePlanType.param)
        }

        /**
         * 時間割の登録
         */
        fun logScheduleRegister(registerType: TruckAnalyticsParam.Value.RegisterType,
                                value: Int,
                                content: Int) {
            // All three values are sent as strings; value and content are Ints converted with
            // toString.
            val event = TruckAnalyticsEvent.MyRoutePlan.SCHEDULE_REGISTER.event
            val bundle = Bundle()
            bundle.putString("content_type", registerType.param)
            bundle.putString("value", value.toString())
            bundle.putString("content", content.toString())
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * メインメニュー画面で、計画期限切れの場合はアラートを出し汎用エリアの「お気に入り」をタップ
         */
        fun logSelectExpired() {
            val event = TruckAnalyticsEvent.MyRoutePlan.SELECT_EXPIRED.event
            logFirebaseEventWithBundle(event, bundle = null)
        }

        /**
         * テンプレートの登録
         */
        fun logTemplateRegister(registerType: TruckAnalyticsParam.Value.RegisterType,
                                value: Int,
                                title: String) {
            // Same layout as logScheduleRegister, except that content holds a title string.
            val event = TruckAnalyticsEvent.MyRoutePlan.TEMPLATE_REGISTER.event
            val bundle = Bundle()
            bundle.putString("content_type", registerType.param)
            bundle.putString("value", value.toString())
            bundle.putString("content", title)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 本日のルートが存在しない場合、本日以降のルートが存在する場合に出力されるダイアログを任意選択でとじる
         */
        fun logTodayPlanDialogClose(value: TruckAnalyticsParam.Value.Setting) {
            // The Setting enum's param goes under value; the select variant below uses the same
            // key.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.TODAY_PLAN_DLG_CLOSE.event,
                    key = "value",
                    value = value.param)
        }

        /**
         * 本日のルートが存在しない場合、本日以降のルートが存在する場合に出力されるダイアログの選択により終了
         */
        fun logTodayPlanDialogSelect(value: TruckAnalyticsParam.Value.Setting) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.TODAY_PLAN_DLG_SELECT.event,
                    key = "value",
                    value = value.param)
        }
    }

    /** マイスポットマネージャ画面に関する項目 */
    object MySpotEditLogger {
        /** フォルダ削除 */
        @JvmStatic
        fun logFolderDelete(before: String, after: String) {
            // Folder deletion records the before and after names under nt_before and nt_after.
            val params = Bundle().apply {
                putString("nt_before", before)
                putString("nt_after", after)
            }
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FOLDER_DELETE.event, params)
        }

        /** フォルダ選択 */
        @JvmStatic
        fun logFolderSelect(count: String) {
            // count arrives as a String and is sent as it is.
            FirebaseEventLogger.logEventWithParam(
                MySpotEdit.FOLDER_SELECT.event,
                "nt_count",
                count
            )
        }

        /** フリーワード検索 */
        @JvmStatic
        fun logFreeWordSearch() {
            // The free-word search, search-result PV and reload events carry no parameters.
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FREE_WORD_SEARCH.event, null)
        }

        /** フリーワード検索結果の検索結果PV */
        @JvmStatic
        fun logFreeWordSearchedPv() {
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FREE_WORD_SEARCHED_PV.event, null)
        }

        /** 更新 */
        @JvmStatic
        fun logReload() {
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.RELOAD.event, null)
        }

        /** スポット削除 */
        @JvmStatic
        fun logSpotDelete(count: String) {
            // Same single-key shape as logFolderSelect, sent with the spot-delete event.
            FirebaseEventLogger.logEventWithParam(
                MySpotEdit.SPOT_DELETE.event,
                "nt_count",
                count
            )
        }

        /** フォルダ作成 */
        fun logFolderCreate(before: String) {
            // The before value goes under nt_before; there is no after value for a new folder.
            FirebaseEventLogger.logEventWithParam(
                MySpotEdit.FOLDER_CREATE.event,
                "nt_before",
                before
            )
        }

        /** フォルダ編集 */
        fun logFolderEdit() {
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FOLDER_EDIT.event, null)
        }
    }

    /** ナビゲーションに関する項目 */
    object NavigationLogger {
        /** 再誘導発生 */
        @JvmStatic
        fun logRerouted(routeSearchType: String) {
            // The route search type goes under content_type.
            FirebaseEventLogger.logEventWithParam(
                Navigation.REROUTED.event,
                "content_type",
                routeSearchType
            )
        }

        /** BGナビモード開始（ミリ秒を時間単位に換算して送信） */
        fun logBgNavigationModeStart(millis: Long) {
            // Milliseconds become whole hours by integer division, dropping fractions: 5,400,000
            // ms gives 1 and 3,599,999 ms gives 0.
            FirebaseEventLogger.logEventWithParam(
                Navigation.BG_NAVIGATION_MODE_START.event,
                "value",
                (millis / 1000L / 60L / 60L).toString()
            )
        }

        /** ナビ開始（ミリ秒を時間単位に換算して送信） */
        fun logNavigationStart(millis: Long) {
            // Same hour conversion as logBgNavigationModeStart.
            FirebaseEventLogger.logEventWithParam(
                Navigation.NAVIGATION_START.event,
                "value",
                (millis / 1000L / 60L / 60L).toString()
            )
        }

        /** ナビ終了 */
        fun logNavigationEnd(
            from: NavigationControlReason,
            state: NavigationState
        ) {
            // nt_from gives the control reason and content_type the navigation state, both as enum
            // params.
            val params = Bundle().apply {
                putString("nt_from", from.param)
                putString("content_type", state.param)
            }
            FirebaseEventLogger.logEventWithBundle(Navigation.NAVIGATION_END.event, params)
        }

        /** ナビ一時停止 */
        fun logNavigationPause(
            from: NavigationControlReason,
            state: NavigationState
        ) {
            // Same two keys as logNavigationEnd, sent with the pause event.
            val params = Bundle().apply {
                putString("nt_from", from.param)
                putString("content_type", state.param)
            }
            FirebaseEventLogger.logEventWithBundle(Navigation.NAVIGATION_PAUSE.event, params)
        }

        /** ナビ開始と同時にBG停止設定のログ */
        fun logNavigationStartWithBgSetting(bgSetting: BackgroundNaviSetting) {
            // Uses the same NAVIGATION_START event as logNavigationStart but sends the background
            // setting under content instead of hours under value, so the two calls give separate
            // events with different parameters.
            FirebaseEventLogger.logEventWithParam(
                Navigation.NAVIGATION_START.event,
                "content",
                bgSetting.param
            )
        }

        /** バックグラウンドで通知をタップしたログ */
        fun logNotificationBgTap(type: NaviNotificationTapType) {
            // The tap type's param goes under content; background and foreground taps use separate
            // events.
            FirebaseEventLogger.logEventWithParam(
                Navigation.NOTIFICATION_BG_TAP.event,
                "content",
                type.param
            )
        }

        /** フォアグラウンドで通知をタップしたログ */
        fun logNotificationFgTap(type: NaviNotificationTapType) {
            FirebaseEventLogger.logEventWithParam(
                Navigation.NOTIFICATION_FG_TAP.event,
                "content",
                type.param
            )
        }
    }

    /** ナビゲーション設定に関する項目 */
    object NavigationSettingLogger {
        /** 次区間距離ON */
        @JvmStatic
        fun logNextSectionDistanceOn() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                NavigationSetting.NEXT_SECTION_DISTANCE_ON.event,
                null
            )
        }

        /** 到着時刻表示変更 */
        fun logArrivalTimeStyle(value: String) {
            // The arrival time style string is sent under value as given.
            val params = Bundle().apply {
                putString("value", value)
            }
            FirebaseEventLogger.logEventWithBundle(
                NavigationSetting.ARRIVAL_TIME_STYLE.event,
                params
            )
        }
    }

    /** 通知許可に関する項目 */
    object NotificationPermissionLogger {
        /** 通知許可のタップ操作 */
        fun logPermissionTap(type: NotificationPermissionTapType) {
            // Both methods here send the enum param under value; tap and permission state are
            // separate events.
            FirebaseEventLogger.logEventWithParam(
                NotificationPermission.PERMISSION_TAP.event,
                "value",
                type.param
            )
        }

        /** 通知許可の状態 */
        fun logPermissionValue(type: NotificationPermissionType) {
            FirebaseEventLogger.logEventWithParam(
                NotificationPermission.PERMISSION_VALUE.event,
                "value",
                type.param
            )
        }
    }

    /** オフラインに関する項目 */
    object OfflineLogger {
        /** オフラインでのナビ終了 */
        @JvmStatic
        fun logEndNavigation() {
            // The offline navigation and reroute events carry no parameters.
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.END_NAVIGATION.event, null)
        }

        /** IC付近での再誘導でオンライン復帰待ち */
        @JvmStatic
        fun logIcRerouteWaitForOnline() {
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.IC_REROUTE_WAIT_FOR_ONLINE.event,
                null
            )
        }

        /** オンラインでの再誘導 */
        @JvmStatic
        fun logOnlineReroute() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.ONLINE_REROUTE.event, null)
        }

        /** オフライン再誘導の経路検索 */
        @JvmStatic
        fun logReroute() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.REROUTE.event, null)
        }

        /** 経路復元の経路探索結果 */
        @JvmStatic
        fun logRestoreRouteSearch(result: OfflineRouteSearchResult) {
            // The search result enum param goes under content.
            val params = Bundle().apply {
                putString("content", result.param)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.RESTORE_ROUTE_SEARCH.event, params)
        }

        /** 経路探索結果 */
        @JvmStatic
        fun logRouteSearch(result: OfflineRouteSearchResult) {
            val params = Bundle().apply {
                putString("content", result.param)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.ROUTE_SEARCH.event, params)
        }

        /** オフラインでのナビ開始 */
        @JvmStatic
        fun logStartNavigation() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.START_NAVIGATION.event, null)
        }

        /** アプリ更新時のデータ移行失敗 */
        fun logAppUpdateDataTransferFailure(statusList: String) {
            // statusList is a string built by the caller and sent whole under content.
            val params = Bundle().apply {
                putString("content", statusList)
            }
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.APP_UPDATE_DATA_TRANSFER_FAILURE.event,
                params
            )
        }

        /** アプリ更新時のデータ移行成功 */
        fun logAppUpdateDataTransferSuccessful() {
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.APP_UPDATE_DATA_TRANSFER_SUCCESSFUL.event,
                null
            )
        }

        /** アセットパック取得結果 */
        fun logAssetPackStatusList(statusList: String) {
            // Same single-key layout as the transfer-failure event.
            val params = Bundle().apply {
                putString("content", statusList)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.ASSET_PACK_STATUS_LIST.event, params)
        }

        /** データダウンロード完了 */
        fun logDataDownloadCompleted(from: String) {
            // The source goes under nt_from.
            val params = Bundle().apply {
                putString("nt_from", from)
            }
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.DATA_DOWNLOAD_COMPLETED.event,
                params
            )
        }

        /** データダウンロード失敗 */
        fun logDataDownloadFailed(
            errorStr: String,
            from: String
        ) {
            // Failure events send the error string under content and the source under nt_from.
            val params = Bundle().apply {
                putString("content", errorStr)
                putString("nt_from", from)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.DATA_DOWNLOAD_FAILED.event, params)
        }

        /** データダウンロード開始 */
        fun logDataDownloadStarted(from: String) {
            val params = Bundle().apply {
                putString("nt_from", from)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.DATA_DOWNLOAD_STARTED.event, params)
        }

        /** データ削除 */
        fun logDataRemoved() {
            // Removal, forced reroute and local-address events carry no parameters.
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.DATA_REMOVED.event, null)
        }

        /** IC周辺での強制再誘導 */
        fun logIcRerouteForce() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.IC_REROUTE_FORCE.event, null)
        }

        /** スポットのローカル住所表示ログ */
        fun logShowLocalAddressSpot() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.SHOW_LOCAL_ADDRESS_SPOT.event, null)
        }
    }

    /** OOM回避に関する項目 */
    object OomAvoidanceLogger {
        /** onPause 時に lowMemory を検知して自殺した */
        fun logLowMemoryKillOnPause(memoryEvent: MemoryEvent) {
            // The memory event param is sent under nt_from.
            val params = Bundle().apply {
                putString("nt_from", memoryEvent.param)
            }
            FirebaseEventLogger.logEventWithBundle(
                OomAvoidanceMeasures.LOW_MEMORY_KILL_ON_PAUSE.event,
                params
            )
        }

        /** 低メモリ時の再起動推奨ダイアログ表示 */
        fun logLowMemoryShowRestartRecommendDialog(
            memoryEvent: MemoryEvent,
            result: LowMemoryRestartRecommendResult
        ) {
            // nt_from holds the memory event and value the dialog outcome.
            val params = Bundle().apply {
                putString("nt_from", memoryEvent.param)
                putString("value", result.param)
            }
            FirebaseEventLogger.logEventWithBundle(
                OomAvoidanceMeasures.LOW_MEMORY_SHOW_RESTART_RECOMMEND_DIALOG.event,
                params
            )
        }
    }

    /** poi関連に関する項目 */
    object PoiLogger {
        /** tryでcatchされたexception */
        fun logCaughtExceptionByTryCatch() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                PoiLog.CAUGHT_EXCEPTION_BY_TRY_CATCH.event,
                null
            )
        }

        /** UncaughtExceptionHandlerでcatchされたexception */
        fun logCaughtExceptionByHandler(message: String) {
            // The handler's message is sent under content.
            FirebaseEventLogger.logEventWithParam(
                PoiLog.CAUGHT_EXCEPTION_BY_HANDLER.event,
                "content",
                message
            )
        }
    }

    /** 経路復元に関する項目 */
    object RestoredRouteConfirmLogger {
        /** 経路復元のキャンセル以外 */
        fun logRestoreRouteConfirmCancelElse() {
            // The three route-restore outcomes are logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                RestoredRouteConfirm.RESTORE_ROUTE_CONFIRM_CANCEL_ELSE.event,
                null
            )
        }

        /** 経路復元のキャンセル */
        fun logRestoreRouteConfirmCancel() {
            FirebaseEventLogger.logEventWithBundle(
                RestoredRouteConfirm.RESTORE_ROUTE_CONFIRM_CANCEL.event,
                null
            )
        }

        /** 経路復元からのナビ開始 */
        fun logRestoreRouteConfirmStartNavigation() {
            FirebaseEventLogger.logEventWithBundle(
                RestoredRouteConfirm.RESTORE_ROUTE_CONFIRM_START_NAVIGATION.event,
                null
            )
        }
    }

    /** リテンションに関する項目 */
    object RetentionLogger {
        /** リテンションのログ */
        fun logRetention(params: Bundle) {
            // The Bundle is passed through unchanged.
            FirebaseEventLogger.logEventWithBundle(Retention.RETENTION.event, params)
        }
    }

    /** 口コミ誘導に関する項目 */
    object ReviewPromotionLogger {
        /** 利用評価・口コミ見送り */
        fun logReviewPromotionClose() {
            // The review-promotion outcomes are logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.CLOSE.event, null)
        }

        /** ご意見ご感想を送る */
        fun logSendOpinion() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.SEND_OPINION.event, null)
        }

        /** その他の操作で閉じた */
        fun logCloseByOther() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.CLOSE_BY_OTHER.event, null)
        }

        /** 利用評価・口コミ誘導表示 */
        fun logReviewPromotionShow() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.SHOW.event, null)
        }
    }

    /** 経路詳細に関する項目 */
    object RouteDetailLogger {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /** 地図アイコンタップ */
        fun logMapIconTap() {
            FirebaseEventLogger.logEventWithBundle(RouteDetail.MAP_ICON_TAP.event, null)
        }

        /** 経路確認画面PV */
        fun logRouteConfirmPv() {
            FirebaseEventLogger.logEventWithBundle(RouteDetail.ROUTE_CONFIRM_PV.event, null)
        }

        /** 経路詳細PV */
        fun logPv() {
            FirebaseEventLogger.logEventWithBundle(RouteDetail.PV.event, null)
        }

        /** スポットタップ */
        fun logSpotTap(isExpress: Boolean, guidePointType: String) {
            val bundle = Bundle().apply {
                // content is EXPRESS when isExpress is true and LOCAL otherwise; content_type is
                // the guide point type string.
                putString("content", if (isExpress) "EXPRESS" else "LOCAL")
                putString("content_type", guidePointType)
            }
            FirebaseEventLogger.logEventWithBundle(RouteDetail.SPOT_TAP.event, bundle)
        }
    }

    /**
     * ルートプランアナリティクス用
     */
    object RoutePlanAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 車両設定ボタン押下
         */
        fun logCarSetting() {
            // The route plan button events in this object carry no parameters unless a route plan
            // type or a Boolean is passed in.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_CAR_SETTING.event,
                null
            )
        }

        /**
         * GK変更ボタン押下
         */
        fun logGkChange() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_GK_CHANGE.event,
                null
            )
        }

        /**
         * 計画変更ボタン押下
         */
        fun logChangePlan() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_LOG_ROUTE_CHANGE_PLAN.event,
                null
            )
        }

        /**
         * ルート削除ボタン押下
         */
        fun logRouteDelete() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_LOG_ROUTE_DELETE.event,
                null
            )
        }

        /**
         * マイルート追加ボタン押下
         */
        fun logMyRouteAdd() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_MY_ROUTE_ADD.event,
                null
            )
        }

        /**
         * マイルート表示
         */
        fun logMyRouteShow() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_MY_ROUTE_SHOW.event,
                null
            )
        }

        /**
         * 通過済み地点
         */
        fun logPassedPoint() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_PASSED_POINT.event,
                null
            )
        }

        /**
         * 「自分で並び替える」リスト選択
         * @param routePlanType ルートプラン種類
         */
        fun logSortManual(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            // The route plan type param goes under content.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SORT_MANUAL.event,
                "content",
                routePlanType.param
            )
        }

        /**
         * 最適な順番に並び替え
         * @param isHighway はい： true, いいえ： false
         */
        fun logSortOptimize(isHighway: Boolean) {
            // content_type is HIGHWAY for true and NORMAL for false.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SORT_OPTIMIZE.event,
                "content_type",
                if (isHighway) {
                    TruckAnalyticsParam.Value.RoutePlan.HIGHWAY.param
                } else {
                    TruckAnalyticsParam.Value.RoutePlan.NORMAL.param
                }
            )
        }

        /**
         * スポット削除ボタン押下
         */
        fun logSpotDelete() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SPOT_DELETE.event,
                null
            )
        }

        /**
         * スポット全削除クリアボタン押下
         */
        fun logSpotDeleteAll() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SPOT_DELETE_ALL.event,
                null
            )
        }

        /**
         * 滞在時間編集ボタン押下
         * @param routePlanType ルートプラン種類
         */
        fun logStayTimeSetting(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            // The route plan type param goes under content.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_STAY_TIME_SETTING.event,
                "content",
                routePlanType.param
            )
        }

        /**
         * 左側設定を押下
         * @param routePlanType ルートプラン種類
         */
        @JvmStatic
        fun logLeftSideSetting(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_LEFT_SIDE_SETTING.event,
                "content",
                routePlanType.param
            )
        }

        /**
         * オプション「その他」押下
         */
        @JvmStatic
        fun logOptionEtc() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_ETC.event,
                null
            )
        }

        /**
         * オプション「フェリー」押下
         */
        @JvmStatic
        fun logOptionFerry() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_FERRY.event,
                null
            )
        }

        /**
         * オプション「速度」押下
         * @param isHighway はい： true, いいえ： false
         */
        @JvmStatic
        fun logOptionSpeed(isHighway: Boolean) {
            // Same HIGHWAY or NORMAL choice as logSortOptimize, sent with the speed-option event.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_SPEED.event,
                "content_type",
                if (isHighway) {
                    TruckAnalyticsParam.Value.RoutePlan.HIGHWAY.param
                } else {
                    TruckAnalyticsParam.Value.RoutePlan.NORMAL.param
                }
            )
        }

        /**
         * オプション「スマートIC」押下
         */
        @JvmStatic
        fun logOptionSmartIc() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_SMART_IC.event,
                null
            )
        }

        /**
         * オプション「開始時刻」押下
         * @param isCurrent はい： true,[CURRENT] いいえ： false,[SPECIFIED]
         */
        @JvmStatic
        fun logOptionStartTime(isCurrent: Boolean) {
            // content_type is CURRENT when isCurrent is true, otherwise SPECIFIED.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_START_TIME.event,
                "content_type",
                if (isCurrent) {
                    TruckAnalyticsParam.Value.RoutePlan.CURRENT.param
                } else {
                    TruckAnalyticsParam.Value.RoutePlan.SPECIFIED.param
                }
            )
        }

        /**
         * オプション「渋滞回避」押下
         */
        @JvmStatic
        fun logOptionTraffic() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_TRAFFIC.event,
                null
            )
        }

        /**
         * オプション「ゾーン30」押下
         */
        @JvmStatic
        fun logOptionZone30() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_ZONE_30.event,
                null
            )
        }

        /**
         * スポットオプションダイアログでの操作
         * @param operation 選択結果
         */
        @JvmStatic
        fun logRenewalSpotOptionDialog(operation: String) {
            // The dialog operation string goes under content.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_RENEWAL_SPOT_OPTION_DIALOG.event,
                "content",
                operation
            )
        }

        /**
         * スポット入れ替え押下
         */
        @JvmStatic
        fun logRenewalSpotSwap() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_RENEWAL_SPOT_SWAP.event,
                null
            )
        }
    }

    /**
     * ルート上チェッカーのアナリティクス用
     */
    object RouteCheckerAlertAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * ルートを選択ボタン押下
         */
        fun logDisasterRouteSelect() {
            // The checker events carry no parameters; the disaster and route variants differ only
            // in the constant.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_ROUTE_SELECT.event,
                null
            )
        }

        /**
         * 防災モーダル内をスクロール
         */
        fun logDisasterFooterSwipe() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_FOOTER_SWIPE.event,
                null
            )
        }

        /**
         * 防災PV
         */
        fun logDisasterPv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_PV.event,
                null
            )
        }

        /**
         * ルートアラームに切り替えボタンを押下
         */
        fun logDisasterSwitchToRoute() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_SWITCH_TO_ROUTE.event,
                null
            )
        }

        /**
         * 防災マーカー押下
         */
        fun logDisasterMarkerSelect() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_MARKER_SELECT.event,
                null
            )
        }

        /**
         * ルート上モーダル内をスクロール
         */
        fun logRouteFooterSwipe() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_FOOTER_SWIPE.event,
                null
            )
        }

        /**
         * ルート上マーカー押下
         */
        fun logRouteMarkerSelect() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_MARKER_SELECT.event,
                null
            )
        }

        /**
         * ルート上PV
         */
        fun logRoutePv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_PV.event,
                null
            )
        }

        /**
         * 防災に切り替えボタンを押下
         */
        fun logRouteSwitchToDisaster() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_SWITCH_TO_DISASTER_PREVENTION.event,
                null
            )
        }
    }

    /**
     * ルート検索・ドライブコース結果画面 ログ送信クラス.
     */
    object RouteResultAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * ルート検索種類に合わせたトラックルート検索種類を返却します
         */
        private fun toRouteSearchType(searchPriority: RouteSearchPriority): TruckAnalyticsParam.Value.RouteSearchType {
            // Maps five known priorities one to one; any other RouteSearchPriority becomes
            // NO_DECLARED.
            return when (searchPriority) {
                RouteSearchPriority.DEFAULT -> TruckAnalyticsParam.Value.RouteSearchType.DEFAULT
                RouteSearchPriority.FREE -> TruckAnalyticsParam.Value.RouteSearchType.FREE
                RouteSearchPriority.FREE_MAIN_ROAD -> TruckAnalyticsParam.Value.RouteSearchType.FREE_MAIN_ROAD
                RouteSearchPriority.EXPRESS -> TruckAnalyticsParam.Value.RouteSearchType.EXPRESS
                RouteSearchPriority.SELECT_INTERCHANGE -> TruckAnalyticsParam.Value.RouteSearchType.SELECT_INTERCHANGE
                else -> TruckAnalyticsParam.Value.RouteSearchType.NO_DECLARED
            }
        }

        /**
         * ルートチェッカーの利用状態を返却します
         * @param hasAcquired ルートチェッカー取得済みか
         * @param hasAlert アラームがあるか
         */
        private fun toRouteCheckerStatus(
            hasAcquired: Boolean,
            hasAlert: Boolean
        ): TruckAnalyticsParam.Value.RouteCheckerUsingStatus {
            // CHECKED when there is an alert and it has been acquired, NO_CHECKED when there is an
            // alert that has not, and NO_ALERT whenever hasAlert is false, whatever hasAcquired
            // is.
            return if (hasAlert) {
                if (hasAcquired) {
                    TruckAnalyticsParam.Value.RouteCheckerUsingStatus.CHECKED
                } else {
                    TruckAnalyticsParam.Value.RouteCheckerUsingStatus.NO_CHECKED
                }
            } else {
                TruckAnalyticsParam.Value.RouteCheckerUsingStatus.NO_ALERT
            }
        }

        /**
         * モーダルの状態をログに送信します
         * @param isClose はい： true,[CLOSE] いいえ： false,[OPEN]
         */
        private fun logModalHeaderTap(isClose: Boolean) {
            // Private; reached through logModalToggle with isHeader true.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_MODAL_HEADER_TAP.event,
                "nt_from",
                if (isClose) {
                    TruckAnalyticsParam.Value.UiStatus.CLOSE.param
                } else {
                    TruckAnalyticsParam.Value.UiStatus.OPEN.param
                }
            )
        }

        /**
         * モーダルの状態をログに送信します
         * @param isClose はい： true,[CLOSE] いいえ： false,[OPEN]
         */
        private fun logModalScroll(isClose: Boolean) {
            // Private; reached through logModalToggle with isHeader false.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_MODAL_SCROLL.event,
                "nt_from",
                if (isClose) {
                    TruckAnalyticsParam.Value.UiStatus.CLOSE.param
                } else {
                    TruckAnalyticsParam.Value.UiStatus.OPEN.param
                }
            )
        }

        /**
         * ルートを選択
         * @param selectedRouteData 選択されたルート種類
         * @param routeResultList 検索開始時から取得した全ルートリスト
         */
        fun logRouteSelected(
            selectedRouteData: RouteResultData,
            routeResultList: ArrayList<RouteResultData>
        ) {
            // Only routes whose identifier.priority equals the selected route's value are counted.
            // Example: five routes in the list with three matching gives "3". An empty list gives
            // "0".
            val searchPriority = selectedRouteData.identifier.priority
            val filteredRouteCount =
                routeResultList.filter { routeResultData -> routeResultData.identifier.priority == searchPriority }.size

            // The same Bundle, holding only the matching-route count, goes with whichever event is
            // chosen below.
            val bundle = Bundle()
            bundle.putString("value", filteredRouteCount.toString())

            // DEFAULT and FREE_MAIN_ROAD each have a single event. SELECT_INTERCHANGE and every
            // other priority fall to the else branch and log nothing.
            when (searchPriority) {
                RouteSearchPriority.DEFAULT -> FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_DEFAULT.event,
                    bundle
                )
                // For EXPRESS only identifier.depth2 values 0, 1 and 2 have their own events. Any
                // other value sends nothing, because this inner when has no else branch.
                RouteSearchPriority.EXPRESS -> when (selectedRouteData.identifier.depth2) {
                    0 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_HIGHWAY_0.event,
                        bundle
                    )
                    1 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_HIGHWAY_1.event,
                        bundle
                    )
                    2 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_HIGHWAY_2.event,
                        bundle
                    )
                }
                // As with EXPRESS, only depth2 values 0, 1 and 2 are logged for FREE. Other values
                // are dropped silently.
                RouteSearchPriority.FREE -> when (selectedRouteData.identifier.depth2) {
                    0 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_LOCAL_0.event,
                        bundle
                    )
                    1 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_LOCAL_1.event,
                        bundle
                    )
                    2 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_LOCAL_2.event,
                        bundle
                    )
                }
                RouteSearchPriority.FREE_MAIN_ROAD -> FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_FREE_MAIN_ROAD.event,
                    bundle
                )
                else -> {
                    // ignore
                }
            }
        }

        /**
         * ルート詳細画面「経路記録」押下通知
         * @param routeIndex 押下したルートのindex
         */
        fun logRouteLog(routeIndex: Int) {
            // routeIndex is sent as text under value.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_LOG_ROUTE.event,
                "value",
                routeIndex.toString()
            )
        }

        /**
         * 開始ボタン押下
         * @param context context
         * @param searchPriority ルート検索種類
         * @param isUrbanExpress 都市高速回避を行ったか
         * @param hasAcquired ルート上の情報を取得したか
         * @param hasAlert ルート上に情報があるか
         * @param isBetaNaviTest ベータ走行テスト有効か
         */
        fun logStartNavigation(
            context: Context,
            searchPriority: RouteSearchPriority,
            isUrbanExpress: Boolean,
            hasAcquired: Boolean,
            hasAlert: Boolean,
            isBetaNaviTest: Boolean
        ) {
            // Builds five keys: content_type from toRouteSearchType, nt_avoid_urban_express as
            // true or false, nt_route_checker_status from toRouteCheckerStatus,
            // nt_is_first_navigation and nt_beta_navi_test.
            val bundle = Bundle()
            bundle.putString(
                "content_type",
                toRouteSearchType(searchPriority).param
            )
            bundle.putString("nt_avoid_urban_express", isUrbanExpress.toString())
            bundle.putString(
                "nt_route_checker_status",
                toRouteCheckerStatus(hasAcquired, hasAlert).param
            )

            // The flag defaults to true, so the first call after install reads true, reports it
            // and then clears it; later calls report false.
            val isFirstNavigationStart = SharedPrefsUtils.getBoolean(
                context, "firebase_preferences",
                "key_is_first_navigation_start", true
            )
            // The value goes into the Bundle before the flag is cleared, which is what lets the
            // first call report true.
            bundle.putString("nt_is_first_navigation", isFirstNavigationStart.toString())

            if (isFirstNavigationStart) {
                SharedPrefsUtils.putBoolean(
                    context, "firebase_preferences",
                    "key_is_first_navigation_start", false
                )
            }

            bundle.putString(
                "nt_beta_navi_test",
                if (isBetaNaviTest) {
                    TruckAnalyticsParam.Value.Setting.ON.param
                } else {
                    TruckAnalyticsParam.Value.Setting.OFF.param
                }
            )
            // Logged only after every key is in place.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_START_NAVIGATION.event,
                bundle
            )
        }

        /**
         * スポット追加PV
         */
        fun logAddSpotPv() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.ADD_SPOT_PV.event,
                null
            )
        }

        /**
         * スポット追加
         * @param spotName スポット情報
         * @param spotCategories スポットカテゴリー
         */
        fun logBreakSpotAdded(spotName: String, spotCategories: String) {
            // spotCategories is sent as a single string under content_type.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_ADDED.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                }
            )
        }

        /**
         * 休憩スポットのセミモーダル非表示
         */
        fun logBreakSpotSemiModalHidden() {
            // The semi-modal hidden and PV events carry no parameters.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_SEMI_MODAL_HIDDEN.event,
                null
            )
        }

        /**
         * 休憩スポットPV
         */
        fun logBreakSpotPv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_PV.event,
                null
            )
        }

        /**
         * 休憩スポットのコメント押下
         */
        fun logBreakSpotTapComment(spotName: String, spotCategories: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_TAP_COMMENT.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                }
            )
        }

        /**
         * マーカー押下
         */
        fun logBreakSpotTapMarker(spotName: String, spotCategories: String, spotMarkerType: String) {
            // Marker taps add the marker type under value alongside the name and category.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_TAP_MARKER.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                    putString("value", spotMarkerType)
                }
            )
        }

        /**
         * スポットの評価、レビュー詳細画面へ遷移ボタン押下
         */
        fun logBreakSpotTapReviewDetail(spotName: String, spotCategories: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_TAP_REVIEW_DETAIL.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                }
            )
        }

        /**
         * スポット追加モードに変更
         */
        fun logChangeAddSpotMode() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.CHANGE_ADD_SPOT_MODE.event,
                null
            )
        }

        /**
         * content_type joins provider and coupon ID with a pipe, so provider P and coupon C give
         * P|C.
         */
        fun logCp2023CouponPv(spotName: String, providerName: String, couponId: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.TieUpCampaign2023.ROUTE_RESULT_CP2023_COUPON_PV.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", providerName + "|" + couponId)
                }
            )
        }

        /**
         * Same layout as logCp2023CouponPv, sent with the tap event.
         */
        fun logCp2023CouponTap(spotName: String, providerName: String, couponId: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.TieUpCampaign2023.ROUTE_RESULT_CP2023_COUPON_TAP.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", providerName + "|" + couponId)
                }
            )
        }

        /**
         * isHeader picks the header-tap event, otherwise the scroll event; in both, isClose picks
         * CLOSE or OPEN for nt_from.
         */
        fun logModalToggle(isClose: Boolean, isHeader: Boolean) {
            if (isHeader) {
                logModalHeaderTap(isClose)
            } else {
                logModalScroll(isClose)
            }
        }

        /**
         * IC変更
         */
        @JvmStatic
        fun logIcChange() {
            // Logged with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_IC_CHANGE.event,
                null
            )
        }

        /**
         * ETC割引がクリックされた場合に呼ばれる.
         */
        fun logEtcDiscount() {
            // This and the following RouteResult methods call FirebaseEventLogger.logEvent with an
            // event name and a Bundle or null, rather than logEventWithBundle.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ETC_DISCOUNT.event, null)
        }

        /**
         * ルート選択がクリックされた場合に呼ばれる.
         * @param isSelect trueの場合'ルート選択から飛んだ'ことを, falseの場合'ルート選択ダイアログから飛んだ'ことを表すsource.
         */
        fun logPassableRoute(isSelect: Boolean) {
            // isSelect true means the route-selection button, and false means the dialog.
            val source = if (isSelect) TruckAnalyticsParam.Value.PassableRouteSelect.ROUTE_RESULT.param
            else TruckAnalyticsParam.Value.PassableRouteSelect.DIALOG.param
            // The three-argument logEvent form sends one key, nt_from, holding the source value.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_PASSABLE_ROUTE.event, "nt_from", source)
        }

        /**
         * ルート選択(短期通行規制)がクリックされた場合に呼ばれる.
         */
        fun logPassableRouteShortTerm() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_PASSABLE_ROUTE_SHORT_TERM.event, null)
        }

        /**
         * 異常ルートチェッカーがクリックされた場合に呼ばれる.
         */
        fun logRoadAlertRouteChecker() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ROAD_ALERT_ROUTE_CHECKER.event, null)
        }

        /**
         * ルート詳細がクリックされた場合に呼ばれる.
         */
        fun logRouteDetail() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ROUTE_DETAIL.event, null)
        }

        /**
         * ルート案内ポイントがクリックされた場合に呼ばれる.
         */
        fun logRoutePlanPoint() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ROUTE_PLAN_POINT.event, null)
        }

        /**
         * ナビ開始ボタンがクリックされた場合に呼ばれる.
         */
        fun logClickStartNavi() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_CLICK_START_NAVI.event, null)
        }

        /**
         * 渋滞情報ボタンがクリックされた場合に呼ばれる.
         *
         * @param settingOn VICS設定のon/off状態を表すフラグ。trueの場合現在はon。
         * @param isForecast 渋滞情報の種類を表すフラグ。trueの場合はVICSの予測情報が設定されている。
         */
        fun logVics(settingOn: Boolean, isForecast: Boolean) {
            val params = Bundle().apply {
                // nt_setting is the opposite of settingOn: true sends OFF and false sends ON.
                // nt_is_forecast carries the Boolean as text.
                val setting = if (settingOn) TruckAnalyticsParam.Value.Setting.OFF else TruckAnalyticsParam.Value.Setting.ON
                putString("nt_setting", setting.param)
                putString("nt_is_forecast", isForecast.toString())
            }
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_VICS.event, params)
        }

        /**
         * 経由地の追加ボタンがクリックされた場合に呼ばれる.
         */
        fun logPointAdded() {
            // Logged with no parameters.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_POINT_ADDED.event, null)
        }

        /**
         * インターチェンジ選択がクリックされた場合に呼ばれる.
         */
        fun logSelectedInterchange() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_INTERCHANGE.event, null)
        }
    }

    /**
     * 経路検索・ドライブコースのパラメータ設定画面のアナリティクス送信クラス.
     */
    internal object RouteSearchParameterAnalytics {
        /**
         * ETC利用の切り替えをした場合に呼ばれるファイア.
         * ETC利用に切り替わった後の設定状態を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logEtc(enable: Boolean) {
            // Each parameter-screen method sends a single nt_setting value: ON or OFF for Boolean
            // toggles, the number as text for speeds.
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_ETC.event, "nt_setting", state)
        }

        /**
         * Zone30の設定が変わった場合に呼ばれるファイア.
         * 変更後のStateを送信する.
         *
         * @param type [Zone30RestrictionValue]を利用し、Zone30の設定状態を受け取る.
         */
        @JvmStatic
        fun logZone30(type: Zone30RestrictionValue) {
            // nt_setting is type.settingValue.value as text.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_ZONE_30.event, "nt_setting", type.settingValue.value.toString())
        }

        /**
         * 渋滞の設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logTraffic(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_TRAFFIC.event, "nt_setting", state)
        }

        /**
         * 最高速度(高速)の設定が変わった場合に呼ばれるファイア.
         * 変更後のStateを送信する.
         *
         * @param value 最高速度(高速)の設定状態を受け取る.
         */
        @JvmStatic
        fun logMaxSpeedHighway(value: Int) {
            // The speed Int is sent as its decimal string.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_MAX_SPEED_HIGHWAY.event, "nt_setting", value.toString())
        }

        /**
         * 最高速度(一般)の設定が変わった場合に呼ばれるファイア.
         * 変更後のStateを送信する.
         *
         * @param value 最高速度(一般)の設定状態を受け取る.
         */
        @JvmStatic
        fun logMaxSpeedNormal(value: Int) {
            // Same form as logMaxSpeedHighway, sent with the normal-road event.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_MAX_SPEED_NORMAL.event, "nt_setting", value.toString())
        }

        /**
         * IC選択の設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logIcSelect(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_IC_SELECT.event, "nt_setting", state)
        }

        /**
         * フェリーの設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logFerry(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_FERRY.event, "nt_setting", state)
        }

        /**
         * スマートICを利用するの設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logSmartIc(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_SMART_IC.event, "nt_setting", state)
        }
    }

    /**
     * MAP画面から『周辺検索』遷移時のアナリティクス送信クラス.
     */
    internal object RouteSideSearchAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 車載機ナビ設定 -> 表示設定 -> 周辺検索バーに並び替えるを選択した場合に呼ばれるファイア.
         */
        @JvmStatic
        fun logNavigationSetting() {
            // All four methods use the literal event name nt_route_side_search and tell the entry
            // points apart only by the content value.
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.NAVIGATION_SETTING.param)
        }

        /**
         * ナビ中 -> 長押し言えすメニュー -> 表示設定 -> 周辺検索バーに並び替えるを選択した場合に呼ばれるファイア.
         */
        @JvmStatic
        fun logNavigationSettingDuringNavigation() {
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.NAVIGATION_SETTING_DURING_NAVIGATION.param)
        }

        /**
         * ルート結果 -> 異常ポップアップから表示するを選択した場合に呼ばれるファイア.
         */
        fun logRouteResultAlertInfo() {
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.ROUTE_RESULT_ALERT_INFO.param)
        }

        /**
         * ルート結果 -> オプションメニューから表示するを選択した場合に呼ばれるファイア.
         */
        fun logRouteResultInfo() {
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.ROUTE_RESULT_INFO.param)
        }
    }

    /**
     * メインアクティビティ上に表示する画面遷移状態のファイア
     */
    internal object ScreenLogAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * スクリーンが脱着するごとに呼び出し、画面遷移状態のログを送る
         * [className] クラスフルネーム( com.sysazo.view.hoge.Fuga )
         * [screenName] スクリーン名 Activity名( Fuga )
         * [term] 滞在時間
         * [appInCount] アプリイン回数
         * [memoryLevel] メモリレベル
         */
        fun logScreenRemoved(className: String, screenName: String, term: Float, appInCount: Int, memoryLevel: Float) {
            // screen_class, screen_name, term, index and level are all strings. term and
            // memoryLevel use Float.toString, so 12.5 becomes 12.5, and index carries appInCount.
            val event = TruckAnalyticsEvent.ScreenLog.SCREEN_REMOVED.event
            val params = Bundle().apply {
                putString("screen_class", className)
                putString("screen_name", screenName)
                putString("term", term.toString())
                putString("index", appInCount.toString())
                putString("level", memoryLevel.toString())
            }
            FirebaseEventLogger.logEvent(event, params)
        }

        /**
         * スクリーンが切り替わるごとに呼び出す.
         */
        fun logScreenTransition(context: Context, className: String, screenName: String) {
            val event = TruckAnalyticsEvent.ScreenLog.SCREEN_TRANSITION.event
            val params = Bundle().apply {
                putString("screen_class", className)
                putString("screen_name", screenName)
                // Memory fields are added only when memory info is available. Available memory is
                // sorted into a size class with AppMemoryLevel.memoryInfoFor, the same classes
                // used in the memory events.
                AppUtils.getMemoryInfo(context)?.let { memoryInfo ->
                    putString("nt_app_available_memory", AppMemoryLevel.memoryInfoFor(memoryInfo.availMem).param)
                    putString("nt_app_low_memory", memoryInfo.lowMemory.toString())
                }
            }
            FirebaseEventLogger.logEvent(event, params)
        }
    }

    /**
     * 画面設定系アナリティクスを送信するクラス.
     */
    internal object SettingConfirmAnalytics {
        /**
         * 2D/3D選択時に適用したイベントを送信する.
         */
        @JvmStatic
        fun logTiltMode(tiltMode: NaviDataType.NavigationTiltMode, tiltLevel: Float) {
            // The when has no else branch, so it must cover every NavigationTiltMode value; adding
            // a value to that enum will not compile until a branch is added here.
            val event = when (tiltMode) {
                NaviDataType.NavigationTiltMode.SKY_VIEW -> TruckAnalyticsEvent.SettingConfirm.SKY_VIEW_MODE
                NaviDataType.NavigationTiltMode.TOP_VIEW -> TruckAnalyticsEvent.SettingConfirm.TOP_VIEW_MODE
                NaviDataType.NavigationTiltMode.OFF -> TruckAnalyticsEvent.SettingConfirm.OFF
            }

            // 指定された到達度が、どのレベルに当てはまるか算出する.
            // レベルの境界は 0, 9, 18, 27, 36, 45 の6段階. 到達度が0の場合はレベル0とする.
            val intervalLevel = IntArray(6) { it * 9 }
            var interval = 0
            // Any nonzero tiltLevel starts at -1 and takes the index of the first bound that is at
            // least tiltLevel. Example: 10 gives 2 (bound 18), 9 gives 1, 0.5 gives 1, and a
            // negative value gives 0. Above 45 no bound matches and -1 is sent.
            if (tiltLevel != 0f) {
                interval = -1
                for (i in intervalLevel.indices) {
                    if (intervalLevel[i] >= tiltLevel) {
                        interval = i
                        break
                    }
                }
            }

            // level is stored with putInt, so it arrives as an integer.
            val params = Bundle().apply { putInt("level", interval) }
            FirebaseEventLogger.logEvent(event.event, params)
        }
    }

    /**
     * ShareLogCustomLogFragmentのAnalytics.
     */
    object CustomLogAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 自分が作成したログ選択ボタンクリック
         */
        fun logManageSelect() {
            // Logged through logEvent with a null Bundle.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.CUSTOM_LOG_MANAGE_SELECT.event, null)
        }

        /**
         * 画面ログ
         */
        fun logManagePv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.CUSTOM_LOG_MANAGE_PV.event, null)
        }
    }

    /**
     * ShareLogDetailFragmentのAnalytics.
     */
    object ShareLogDetailEvent {
        /**
         * ログ詳細画面遷移元参照値.
         */
        enum class From(val text: String) {
            /**
             * The text strings, not the enum names, are what get logged under nt_from.
             */
            MY_ROUTE_PLAN("MyRoutePlanSelection"),
            ACCESSIBLE_LIST("AccessibleTruckLogList"),
            MAKE_CUSTOM_LOG("MakeCustomLog")
        }

        /**
         * Analytics送信ログ種別参照値.
         */
        enum class Content(val text: String) {
            /**
             * The text value is logged under content.
             */
            SHARABLE("SharableLog"),
            READABLE("ReadableLog")
        }

        /**
         * 道推奨ボタンクリックログ.
         */
        fun logRoute(content: Content) {
            // content gets Content.text.
            val params = Bundle().apply {
                putString("content", content.text)
            }
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.LOG_ROUTE.event, params)
        }

        /**
         * 画面ログ.
         */
        fun logDetailPv(from: From, content: Content) {
            // nt_from gets From.text and content gets Content.text.
            val params = Bundle().apply {
                putString("nt_from", from.text)
                putString("content", content.text)
            }
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.LOG_DETAIL_PV.event, params)
        }

        /**
         * 共有管理ボタンクリックログ.
         */
        fun shareManage() {
            // The share-management and delete events carry no parameters.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_MANAGE.event, null)
        }

        /**
         * 削除ボタンクリック（自分が作成したログ）.
         */
        fun deleteCustomLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.DELETE_CUSTOM_LOG.event, null)
        }

        /**
         * 削除ボタンクリック（共有されたログ）.
         */
        fun deleteSharedLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.DELETE_SHARED_LOG.event, null)
        }
    }

    /**
     * ShareLogManageFragmentのAnalytics.
     */
    object ShareLogManageAnalytics {
        /**
         * 自分が作成したログ選択ボタンクリック
         */
        fun logSelectCustomLog() {
            // The log-manage screen events carry no parameters.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SELECT_CUSTOM_LOG.event, null)
        }

        /**
         * 共有されたログ選択ボタンクリック
         */
        fun logSelectSharedLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SELECT_SHARED_LOG.event, null)
        }

        /**
         * 画面ログ
         */
        fun logManagePv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.LOG_MANAGE_PV.event, null)
        }

        /**
         * 更新セクションクリックログ.
         */
        fun logRefresh() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.REFRESH.event, null)
        }

        /**
         * 追加ボタンクリック
         */
        fun logAddToManage() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.ADD_TO_MANAGE.event, null)
        }
    }

    /**
     * ShareLogRegisterFragmentのAnalytics.
     */
    object ShareLogRegisterAnalytics {
        /**
         * ログIDで登録ボタンクリック.
         */
        fun logRegisterSubmit() {
            // The register events carry no parameters.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.REGISTER_SUBMIT.event, null)
        }

        /**
         * 画面ログ
         */
        fun logRegisterPv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.REGISTER_PV.event, null)
        }
    }

    /**
     * ShareLogShareInfoFragmentのAnalytics.
     */
    object ShareInfoAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 共有追加ボタンクリック.
         */
        fun logShareAdd() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_INFO_ADD.event, null)
        }

        /**
         * 共有削除ボタンクリック.
         */
        fun logShareDelete() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_INFO_DELETE.event, null)
        }

        /**
         * 画面ログ.
         */
        fun logSharePv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_INFO_PV.event, null)
        }
    }

    /**
     * The shared TruckAnalytics (the object itself).
     */
    val instance = TruckAnalytics

    /**
     * Logs side menu item taps. Most methods send no parameters; car setting, friend list, share
     * location and offline download each add one value.
     */
    object SideMenuAnalytics {
        fun logItemHeader() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_ITEM_HEADER.event,
                null
            )
        }

        fun logItemHeaderForFree() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_ITEM_HEADER_FOR_FREE.event,
                null
            )
        }

        fun logAccountInfo() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_ACCOUNT_INFO.event,
                null
            )
        }

        fun logBreakSpotMap() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.BREAK_SPOT_MAP.event,
                null
            )
        }

        fun logCarSetting(isEditMode: Boolean) {
            // content is EDIT in edit mode and NEW otherwise.
            val param = if (isEditMode) {
                TruckAnalyticsParam.Value.SideMenu.EDIT.param
            } else {
                TruckAnalyticsParam.Value.SideMenu.NEW.param
            }
            FirebaseEventLogger.logEventWithParam(
                SideMenu.SIDE_MENU_CAR_SETTING.event,
                "content",
                param
            )
        }

        fun logDisasterPreventionNoteBook() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.DISASTER_PREVENTION_NOTE_BOOK.event,
                null
            )
        }

        fun logFriendList(shouldTarget: Boolean) {
            // When shouldTarget is false, an empty content value is still sent rather than the key
            // being left out.
            val param = if (shouldTarget) {
                TruckAnalyticsParam.Value.SideMenu.FIRST_TIME.param
            } else ""
            FirebaseEventLogger.logEventWithParam(
                SideMenu.SIDE_MENU_FRIEND_LIST.event,
                "content",
                param
            )
        }

        fun logHelp() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_HELP.event,
                null
            )
        }

        fun logIntroductionFunction() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_INTRODUCTION_FUNCTION.event,
                null
            )
        }

        fun logIntroductionFunctionForFree() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_INTRO_FUNC_FOR_FREE.event,
                null
            )
        }

        fun logLiveCamera() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_LIVE_CAMERA.event,
                null
            )
        }

        fun logLogManage() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_LOG_MANAGE.event,
                null
            )
        }

        fun logOfflineDataDownload(context: Context) {
            val bundle = Bundle().apply {
                // The member state is read from the context at call time and sent under
                // nt_member_state.
                val memberState =
                    TruckAnalyticsParam.Value.MemberStates.fromContext(context)
                putString(
                    "nt_member_state",
                    memberState.param
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_OFFLINE_DATA_DOWNLOAD.event,
                bundle
            )
        }

        fun logOpinion() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_OPINION.event,
                null
            )
        }

        fun logOpinionAll() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_OPINION_ALL.event,
                null
            )
        }

        fun logPremiumPlusBanner() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_PREMIUM_PLUS_BANNER.event,
                null
            )
        }

        fun logRegistration() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_REGISTRATION.event,
                null
            )
        }

        fun logRegulationInfo() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_REGULATION_INFO.event,
                null
            )
        }

        fun logRoadRegulationOpinion() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_ROAD_REGULATION_OPINION.event,
                null
            )
        }

        fun logRouteOpinion() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_ROUTE_OPINION.event,
                null
            )
        }

        fun logSetting() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_SETTING.event,
                null
            )
        }

        fun logShareLocation(shouldTarget: Boolean) {
            // Same FIRST_TIME or empty choice as logFriendList.
            val param = if (shouldTarget) {
                TruckAnalyticsParam.Value.SideMenu.FIRST_TIME.param
            } else ""
            FirebaseEventLogger.logEventWithParam(
                SideMenu.SIDE_MENU_SHARE_LOCATION.event,
                "content",
                param
            )
        }

        fun logShareSpot() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_SHARE_SPOT.event,
                null
            )
        }

        fun logTrafficAccidentMapSpot() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_TRAFFIC_ACCIDENT_MAP_SPOT.event,
                null
            )
        }

        fun logTrafficMap() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_TRAFFIC_MAP.event,
                null
            )
        }

        fun logTruckLog() {
            FirebaseEventLogger.logEventWithBundle(
                SideMenu.SIDE_MENU_TRUCK_LOG.event,
                null
            )
        }
    }

    object SpotDetailAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * Most spot detail methods send the spot name under content; the SAPA popup, spot share
         * and edit events send nothing.
         */
        fun logAroundSearch(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.AROUND_SEARCH.event,
                bundle
            )
        }

        fun logCommunitySpotEdit() {
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.COMMUNITY_SPOT_EDIT.event,
                null
            )
        }

        fun logDisasterPopup(pref: String, disaster: List<String>) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    pref
                )
                // The disaster names are joined with commas, so flood and landslide give
                // flood,landslide; an empty list gives an empty string.
                putString(
                    "nt_disaster",
                    disaster.joinToString(",")
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.DISASTER_POPUP.event,
                bundle
            )
        }

        /**
         * Same two keys as logDisasterPopup, sent with the PV event.
         */
        fun logDisasterPv(pref: String, disaster: List<String>) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    pref
                )
                putString(
                    "nt_disaster",
                    disaster.joinToString(",")
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.DISASTER_PV.event,
                bundle
            )
        }

        fun logImagePopup(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.IMAGE_POPUP.event,
                bundle
            )
        }

        fun logLiveCamera(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.LIVE_CAMERA.event,
                bundle
            )
        }

        fun logMySpot(isAddMode: Boolean) {
            val bundle = Bundle().apply {
                // content is put as a Boolean here, not a string.
                putBoolean(
                    "content",
                    isAddMode
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.MY_SPOT.event,
                bundle
            )
        }

        fun logMySpotEdit() {
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.MY_SPOT_EDIT.event,
                null
            )
        }

        fun logParkingReservationPv(spotName: String) {
            val event = SpotDetail.PARKING_RESERVATION_PV.event
            val bundle = Bundle().apply {
                putString("content", spotName)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * The link URL is sent under content; the other methods here send a spot name there.
         */
        fun logParkingReservationTap(linkUrl: String) {
            val event = SpotDetail.PARKING_RESERVATION_TAP.event
            val bundle = Bundle().apply {
                putString("content", linkUrl)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        fun logPhone(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.PHONE.event,
                bundle
            )
        }

        fun logReport(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.REPORT.event,
                bundle
            )
        }

        fun logSapaPopup() {
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.SAPA_POPUP.event,
                null
            )
        }

        fun logShareSpotInfo(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.SHARE_SPOT_INFO.event,
                bundle
            )
        }

        fun logSpotShare() {
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.SPOT_SHARE.event,
                null
            )
        }

        fun logStreetView(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.STREET_VIEW.event,
                bundle
            )
        }

        fun logTrafficAccidentSpotMap(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.TRAFFIC_ACCIDENT_SPOT_MAP.event,
                bundle
            )
        }

        fun logUnloading(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.UNLOADING.event,
                bundle
            )
        }

        fun logWeather(spotName: String) {
            val bundle = Bundle().apply {
                putString(
                    "content",
                    spotName
                )
            }
            FirebaseEventLogger.logEventWithBundle(
                SpotDetail.WEATHER.event,
                bundle
            )
        }
    }

    object SpotHistoryEditAnalytics {
        /**
         * Logged with no parameters.
         */
        @JvmStatic
        fun logReload() {
            FirebaseEventLogger.logEventWithBundle(
                SpotHistoryEdit.RELOAD.event,
                null
            )
        }
    }

    object SpotSearchAnalytics {
        @JvmStatic
        fun logSpotSearchAddress(isCalledForRoutePlan: Boolean) {
            // nt_from is ROUTE_PLAN when called for a route plan and APP_TOP otherwise; the
            // methods below repeat this choice with their own events.
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_ADDRESS.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchCurrentLocation() {
            // Current-location search always reports ROUTE_PLAN; the caller has no choice here.
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_CURRENT_LOCATION.event,
                "nt_from",
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            )
        }

        @JvmStatic
        fun logSpotSearchGasStation(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_GAS_STATION.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchGenre(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_GENRE.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchIcSelect(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_IC_SELECT.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchMap(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_MAP.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchMyOffice(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_MY_OFFICE.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchMySpot(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_MY_SPOT.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchSpotShare(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_SPOT_SHARE.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchTel(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_TEL.event,
                "nt_from",
                param
            )
        }

        @JvmStatic
        fun logSpotSearchTruckSpot(isCalledForRoutePlan: Boolean) {
            val param = if (isCalledForRoutePlan) {
                TruckAnalyticsParam.Value.SpotSearch.ROUTE_PLAN.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.APP_TOP.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_TRUCK_SPOT.event,
                "nt_from",
                param
            )
        }

        /**
         * content holds the category and content_type the tag type.
         */
        fun logMenuShowMap(categoryName: String, tagType: String) {
            val event = SpotSearch.MENU_SHOW_MAP.event
            val bundle = Bundle().apply {
                putString("content", categoryName)
                putString("content_type", tagType)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * The typed keyword is sent under content as entered.
         */
        fun logSpotSearchFreeword(keyword: String) {
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_FREEWORD.event,
                "content",
                keyword
            )
        }

        fun logSearchCurrentLocation(isSetting: Boolean) {
            val param = if (isSetting) {
                TruckAnalyticsParam.Value.SpotSearch.SET_CURRENT_LOCATION.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.SEARCH_CURRENT_LOCATION.param
            }
            // The SET_CURRENT_LOCATION or SEARCH_CURRENT_LOCATION param is sent as content of the
            // SPOT_SEARCH_FREEWORD event, the same event that carries keywords in
            // logSpotSearchFreeword.
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_FREEWORD.event,
                "content",
                param
            )
        }

        fun logSearchWorkplace(isSetting: Boolean) {
            val param = if (isSetting) {
                TruckAnalyticsParam.Value.SpotSearch.SET_WORKPLACE.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.SEARCH_WORKPLACE.param
            }
            // Same event and key as logSearchCurrentLocation, holding SET_WORKPLACE or
            // SEARCH_WORKPLACE.
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_FREEWORD.event,
                "content",
                param
            )
        }
    }

    object StayTimeSettingAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        fun logAllInput(from: TruckAnalyticsParam.Value.RoutePlanType) {
            // The route plan type param goes under nt_from; logSelectInput does the same with its
            // own event.
            FirebaseEventLogger.logEventWithParam(
                StayTimeSetting.ALL_INPUT.event,
                "nt_from",
                from.param
            )
        }

        fun logSelectInput(from: TruckAnalyticsParam.Value.RoutePlanType) {
            FirebaseEventLogger.logEventWithParam(
                StayTimeSetting.SELECT_INPUT.event,
                "nt_from",
                from.param
            )
        }

        fun logSetTime(
            inputType: TruckAnalyticsParam.Value.StayTimeInputType,
            from: TruckAnalyticsParam.Value.RoutePlanType,
            value: Int
        ) {
            // content is the input type, nt_from the route plan type and value the time as text,
            // so 30 is sent as 30.
            val bundle = Bundle().apply {
                putString("content", inputType.param)
                putString("nt_from", from.param)
                putString("value", "$value")
            }
            FirebaseEventLogger.logEventWithBundle(StayTimeSetting.SET_TIME.event, bundle)
        }
    }

    object VehicleSettingAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 新規ユーザー登録時の画面 pv
         */
        fun firstPv(context: Context) {
            // Reads the stored first-PV count with default 0, adds 1, stores it and logs the new
            // value, so the first view logs 1 and the third logs 3.
            val count = SharedPrefsUtils.getInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_first_pv_count",
                0
            ) + 1
            SharedPrefsUtils.putInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_first_pv_count",
                count
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.FIRST_PV.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * 新規ユーザー登録時の画面からの登録
         */
        fun firstRegister(context: Context) {
            // Reads the same counter without changing it; the default 1 applies when no first PV
            // was ever counted. Example: two views then a registration log value 2. The key is
            // value here, but nt_count in firstPv.
            val count = SharedPrefsUtils.getInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_first_pv_count",
                1
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.FIRST_REGISTER.event,
                "value",
                count.toString()
            )
        }

        /**
         * チュートリアル画面 pv
         */
        fun tutorialPv(context: Context) {
            // Tutorial views use their own counter key, with the same read, add-one and store
            // steps as firstPv.
            val count = SharedPrefsUtils.getInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                0
            ) + 1
            SharedPrefsUtils.putInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                count
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.TUTORIAL_PV.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * チュートリアル画面からの登録
         */
        fun tutorialConfirm(context: Context) {
            // Reads the tutorial counter unchanged, default 1, and logs it under nt_count.
            val count = SharedPrefsUtils.getInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                1
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.TUTORIAL_CONFIRM.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * チュートリアル画面からの離脱
         */
        fun tutorialDismiss(context: Context) {
            // Same read as tutorialConfirm, sent with the dismiss event.
            val count = SharedPrefsUtils.getInt(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                1
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.TUTORIAL_DISMISS.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * 新規登録 pv
         */
        fun newPv(value: Int) {
            // The Int is sent as text under value; the submit, edit, image and delete methods
            // below have the same shape.
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.NEW_PV.event,
                "value",
                value.toString()
            )
        }

        /**
         * 新規登録申請
         */
        fun newSubmit(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.NEW_SUBMIT.event,
                "value",
                value.toString()
            )
        }

        /**
         * 編集 pv
         */
        fun editPv(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.EDIT_PV.event,
                "value",
                value.toString()
            )
        }

        /**
         * 編集申請
         */
        fun editSubmit(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.EDIT_SUBMIT.event,
                "value",
                value.toString()
            )
        }

        /**
         * 画像申請
         */
        fun imageSubmit(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.IMAGE_SUBMIT.event,
                "value",
                value.toString()
            )
        }

        /**
         * 削除申請
         */
        fun deletePv(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.DELETE.event,
                "value",
                value.toString()
            )
        }

        /**
         * サンプル値入力中
         */
        fun sampleValuePv(mode: String) {
            // mode goes under content_type.
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.SAMPLE_VALUE_PV.event,
                "content_type",
                mode
            )
        }

        /**
         * サンプル値選択時
         */
        fun selectSampleValue(mode: String, label: String) {
            // content_type holds mode and content holds the label.
            val params = Bundle().apply {
                putString("content_type", mode)
                putString("content", label)
            }
            logEventWithBundle(TruckAnalyticsEvent.VehicleSetting.SAMPLE_VALUE_SELECT.event, params)
        }
    }

    /**
     * ストリートビューで発行するイベント
     */
    object StreetViewAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 案内経路画面でストリートビューアイコンを表示した時に発行
         */
        fun showFromRouteChecker() {
            // Both street view events carry no parameters.
            logEventWithBundle(TruckAnalyticsEvent.StreetView.STREET_VIEW_SHOW_FROM_ROUTE_CHECKER.event, null)
        }

        /**
         * 経路結果画面でストリートビューアイコンを表示した時に発行
         */
        fun showFromRouteResult() {
            logEventWithBundle(TruckAnalyticsEvent.StreetView.STREET_VIEW_SHOW_FROM_ROUTE_RESULT.event, null)
        }
    }

    /**
     * トップページ画面で発行するイベント
     */
    object TopFragmentAnalytics {
        /**
         * ルートプラン
         */
        fun routePlan() {
            // The top screen taps are logged with no parameters.
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.ROUTE_PLAN.event, null)
        }

        /**
         * トラックログ
         */
        fun truckLog() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.TRUCK_LOG.event, null)
        }

        /**
         * 施設を検索
         */
        fun destinationSearch() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.DESTINATION_SEARCH.event, null)
        }

        /**
         * ライブカメラ
         */
        fun liveCamera() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.LIVE_CAMERA.event, null)
        }

        /**
         * コミュニティ情報
         */
        fun communitySpot() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.COMMUNITY_SPOT.event, null)
        }

        /**
         * 交通情報
         */
        fun trafficInfo() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.TRAFFIC_INFO.event, null)
        }

        /**
         * ニュース
         */
        fun infoNews() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.INFO_NEWS.event, null)
        }

        /**
         * 現在地復帰
         */
        @JvmStatic
        fun backToCurrentLocation() {
            // @JvmStatic lets Java call this one statically; the other methods here have no such
            // annotation.
            logEventWithBundle(
                TruckAnalyticsEvent.TopFragment.BACK_TO_CURRENT_LOCATION.event,
                null
            )
        }

        /**
         * サイドメニュー
         */
        fun sideMenu() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.SIDE_MENU.event, null)
        }
    }

    /**
     * トップページのwidget
     */
    object WidgetAnalytics {
        /**
         * ウィジェットから周辺検索ボタン
         */
        fun logAroundSearchWidget(categoryName: String) {
            // The category name is sent under content.
            val params = Bundle().apply {
                putString("content", categoryName)
            }
            logEventWithBundle(TruckAnalyticsEvent.Widget.AROUND_SEARCH_WIDGET.event, params)
        }
    }

    /**
     * 事故多発地点画面で発行するイベント
     */
    object TrafficAccidentSpotMapAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 検索ボタンをタップ時に発行
         */
        fun tapAddressSearch() {
            // The search and filter taps carry no parameters.
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.ADDRESS_SEARCH_TAP.event,
                null
            )
        }

        /**
         * 絞り込み条件ボタン
         */
        fun tapFilter() {
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.FILTER_TAP.event,
                null
            )
        }

        /**
         * 住所確定時に発行
         */
        fun confirmAddress(addressName: String) {
            val params = Bundle().apply {
                // The confirmed address name goes under content.
                putString("content", addressName)
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.ADDRESS_CONFIRM.event,
                params
            )
        }

        /**
         * スポットアイコンをタップ時に発行
         */
        fun tapSpotIcon(partyType: TrafficAccidentSpotIconTapPartyType) {
            // The party type param goes under content_type.
            val params = Bundle().apply {
                putString("content_type", partyType.param)
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.SPOT_ICON_TAP.event,
                params
            )
        }

        /**
         * 絞り込み条件設定完了時に発行
         */
        internal fun confirmFilter(filteringTypes: List<ITrafficAccidentSpotType>) {
            // Builds the content string for the chosen accident filters.
            val faFilteringTypeParam: StringBuilder = StringBuilder()
            // If the list has as many entries as the five filter enums have values together, ALL
            // is sent. The test counts entries only; it does not check which types they are.
            if (filteringTypes.size == TrafficAccidentSpotPartyType.values().size
                + TrafficAccidentSpotDayNightType.values().size
                + TrafficAccidentSpotWeatherType.values().size
                + TrafficAccidentSpotRoadConditionType.values().size
                + TrafficAccidentSpotRoadAlignmentType.values().size
            ) {
                faFilteringTypeParam.append("ALL")
            } else {
                // Otherwise each category adds its getFaParamString result in a fixed order:
                // party, day-night, weather, road condition, road alignment. Empty results are
                // skipped and the rest are joined with slashes, so party A and weather B with the
                // others empty give A/B. If all five are empty, content is an empty string.
                val partyTypeParam =
                    TrafficAccidentSpotPartyType.getFaParamString(filteringTypes)
                if (partyTypeParam.isNotEmpty()) {
                    faFilteringTypeParam.append(partyTypeParam)
                }
                val dayNightTypeParam =
                    TrafficAccidentSpotDayNightType.getFaParamString(filteringTypes)
                if (dayNightTypeParam.isNotEmpty()) {
                    // A slash is added only when something already comes before, so the string
                    // never starts with one.
                    if (faFilteringTypeParam.isNotEmpty()) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(dayNightTypeParam)
                }
                val weatherTypeParam =
                    TrafficAccidentSpotWeatherType.getFaParamString(filteringTypes)
                if (weatherTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty()) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(weatherTypeParam)
                }
                val roadConditionTypeParam =
                    TrafficAccidentSpotRoadConditionType.getFaParamString(filteringTypes)
                if (roadConditionTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty()) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(roadConditionTypeParam)
                }
                val roadAlignmentTypeParam =
                    TrafficAccidentSpotRoadAlignmentType.getFaParamString(filteringTypes)
                if (roadAlignmentTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty()) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(roadAlignmentTypeParam)
                }
            }
            val params = Bundle().apply {
                // The built string goes under content.
                putString("content", faFilteringTypeParam.toString())
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.FILTER_CONFIRM.event,
                params
            )
        }
    }

    /**
     * ユーザーステータスでアラートを表示した際に発行するイベント/表示ステータスごとに個別でイベント名を変更
     */
    object UserStatusAnalytics {
        /**
         * ステータス変更アラート表示時に発行
         */
        fun showStatusChangeAlert() {
            // The user status alert events carry no parameters.
            logEventWithBundle(
                TruckAnalyticsEvent.UserStatus.SHOW_STATUS_CHANGE_ALERT.event,
                null
            )
        }

        /**
         * アカウント情報のステータス変更アラート表示時に発行
         */
        fun showAccountInfoStatusChangeAlert() {
            logEventWithBundle(
                TruckAnalyticsEvent.UserStatus.SHOW_ACCOUNT_INFO_STATUS_CHANGE_ALERT.event,
                null
            )
        }

        /**
         * ステータス変更アラートを閉じた時に発行
         */
        fun closeStatusChangeAlert() {
            logEventWithBundle(
                TruckAnalyticsEvent.UserStatus.CLOSE_STATUS_CHANGE_ALERT.event,
                null
            )
        }
    }

    /**
     * システム連携で発行するイベント
     */
    object SystemCollabAnalytics {
        /**
         *ic search
         */
        fun logIcSearch(type: String) {
            // The type string goes under content_type; the freeword, route and user-status methods
            // below use the same key for their single string.
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.IC_SEARCH.event,
                "content_type",
                type
            )
        }

        /**
         *freeword search
         */
        fun logFreewordSearch(side: String) {
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.FREEWORD_SEARCH.event,
                "content_type",
                side
            )
        }

        /**
         *route search
         */
        fun logRouteSearch(basis: String) {
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.ROUTE_SEARCH.event,
                "content_type",
                basis
            )
        }

        /**
         *invalid user status
         */
        fun logInvalidUserStatus(courseType: String) {
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.INVALID_USER_STATUS.event,
                "content_type",
                courseType
            )
        }

        /**
         *invalid param
         */
        fun logInvalidParam() {
            // Logged with no parameters.
            logEventWithBundle(
                TruckAnalyticsEvent.SystemCollab.INVALID_PARAM.event,
                null
            )
        }
    }

    /**
     * 交通情報で発行するイベント(画面はmapだが分けておく)
     */
    object TrafficMapAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * 交通情報(地図)画面に遷移した際に発行
         */
        fun logMapPv(from: String) {
            // The source screen is sent under nt_from.
            logEventWithParam(
                TruckAnalyticsEvent.TrafficMap.MAP_PV.event,
                "nt_from",
                from
            )
        }

        /**
         * エリア移動ボタンを押下時に発行
         */
        fun tapAreaMoveButton(areaCode: String) {
            // The area code goes under content, as in selectArea.
            logEventWithParam(
                TruckAnalyticsEvent.TrafficMap.AREA_MOVE_BUTTON_TAP.event,
                "content",
                areaCode
            )
        }

        /**
         * エリアを選択した際に発行
         */
        fun selectArea(areaCode: String) {
            logEventWithParam(
                TruckAnalyticsEvent.TrafficMap.AREA_SELECT.event,
                "content",
                areaCode
            )
        }

        /**
         * エリアをタップした際に発行
         */
        fun tapArea() {
            // The area, clock, swipe, slider, download, legend and invalid-line events carry no
            // parameters.
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.AREA_TAP.event, null)
        }

        /**
         * クロックをタップした際に発行
         */
        fun tapClock() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.CLOCK_TAP.event, null)
        }

        /**
         * テキスト情報をスワイプした際に発行
         */
        fun swipeTextInfo() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.TEXT_INFO_SWIPE.event, null)
        }

        /**
         * タイムスライダーを操作した際に発行
         */
        fun tapTimeSlider() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.TIME_SLIDER.event, null)
        }

        /**
         * 画像をダウンロードした時に発行
         */
        fun downloadImage() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.IMAGE_DOWNLOAD.event, null)
        }

        /**
         * 凡例をタップした時に発行
         */
        fun tapLegend() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.LEGEND_TAP.event, null)
        }

        /**
         * 道路情報外をタップした時に発行
         */
        fun tapInvalidLine() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.INVALID_LINE_TAP.event, null)
        }

        /**
         * 道路情報内をタップした時に発行
         * @param roadName 道路名
         * @param incident 事象
         */
        fun tapLine(roadName: String, incident: String) {
            val params = Bundle().apply {
                // The road name goes under nt_from and the incident under content.
                putString("nt_from", roadName)
                putString("content", incident)
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficMap.LINE_TAP.event,
                params
            )
        }
    }

    /**
     * トラックログ
     */
    object TruckLogAnalytics {
        /**
         * Returns this object; Java callers reach it as getInstance().
         */
        val instance get() = this
        /**
         * トラックログpv
         */
        fun pv() {
            // The truck log events carry no parameters.
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.PV.event, null)
        }

        /**
         * 管理へ追加
         */
        fun addToManage() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.ADD_TO_MANAGE.event, null)
        }

        /**
         * 管理へ追加不可
         */
        fun addToManageBlocked() {
            logEventWithBundle(
                TruckAnalyticsEvent.TruckLog.ADD_TO_MANAGE_BLOCKED.event,
                null
            )
        }

        /**
         * カスタムログ管理メニュー
         */
        fun tapCustomLogManage() {
            logEventWithBundle(
                TruckAnalyticsEvent.TruckLog.MENU_CUSTOM_LOG_MANAGE.event,
                null
            )
        }

        /**
         * 日付選択
         */
        fun selectDate() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.SELECT_DATE.event, null)
        }

        /**
         * リアルタイムpv
         */
        fun realtimePv() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.REALTIME_PV.event, null)
        }

        /**
         * リアルタイム日付選択
         */
        fun realtimeSelectDate() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.REALTIME_SELECT_DATE.event, null)
        }

        /**
         * 月選択
         */
        fun selectMonth() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.SELECT_MONTH.event, null)
        }

        /**
         * リアルタイム更新
         */
        fun realtimeRefresh() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.REALTIME_REFRESH.event, null)
        }
    }

    /**
     * トッププロモーション枠
     */
    object TopPromotionAnalytics {
        /**
         * Returns an empty Bundle unless both serial and imageUrl are non-empty; the event is
         * still logged in that case.
         */
        private fun buildParams(serial: String, imageUrl: String): Bundle {
            return Bundle().apply {
                // TextUtils.isEmpty is true for null as well as empty. source is the path segment
                // that UrlUtils.getPathSegmentAfter returns after topPromotion in the image URL.
                if (!TextUtils.isEmpty(serial) && !TextUtils.isEmpty(imageUrl))  {
                    putString("content", serial)
                    putString(
                        "source",
                        UrlUtils.getPathSegmentAfter(imageUrl, "topPromotion")
                    )
                }
            }
        }

        /**
         * トッププロモーション表示
         */
        fun onPv(serial: String, imageUrl: String) {
            // PV, click and delete all use buildParams and differ only in the event constant.
            logEventWithBundle(
                TruckAnalyticsEvent.TopPromotion.TOP_PROMOTION_PV.event,
                buildParams(serial, imageUrl)
            )
        }

        /**
         * トッププロモーションクリック
         */
        fun onClick(serial: String, imageUrl: String) {
            logEventWithBundle(
                TruckAnalyticsEvent.TopPromotion.TOP_PROMOTION_CLICK.event,
                buildParams(serial, imageUrl)
            )
        }

        /**
         * トッププロモーション閉じるボタン
         */
        fun onDelete(serial: String, imageUrl: String) {
            logEventWithBundle(
                TruckAnalyticsEvent.TopPromotion.TOP_PROMOTION_DELETE.event,
                buildParams(serial, imageUrl)
            )
        }
    }
}
