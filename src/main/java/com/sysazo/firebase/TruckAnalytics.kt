package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.app.Carrier
import com.sysazo.contents.action.mileage.MileageInformationHelper
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.db.userdata.MySpotConsts.FilterType
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder
import com.sysazo.firebase.common.analytics.AnalyticsEvent
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.LongLookupTable
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.firebase.common.analytics.TruckUserProperty
import com.sysazo.firebase.common.messaging.Messaging
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailFragment
import com.sysazo.net.RequestHeader
import com.sysazo.util.DateUtils
import com.sysazo.util.DeviceInfo
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils
import com.squareup.okhttp.Callback
import com.squareup.okhttp.Headers
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import route.settings.AppPreferences
import java.io.IOException
import java.util.Calendar

object TruckAnalytics {

    private fun sendAppOpenEvents(context: Context) {
        FirebaseEventLogger.logEvent(AnalyticsEvent.AppOpenEvent())
        // The flag defaults to true, so FIRST_OPEN and nt_carrier are sent once for each set of
        // stored preferences.
        if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_first_open", true)) {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.ListingAds.FIRST_OPEN.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_first_open", false)
            FirebaseEventLogger.setUserProperty("nt_carrier",
                    Carrier.fromCarrierCode(
                            DeviceInfo.getSimOperator(context), false))
        } else if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_second_open_within_one_week", true)) {
            val date = DateUtils.parseDate(
                    RequestHeader.getFirstActiveDate(context),
                    DateUtils.DateFormat.DATE_SPLIT_HYPHEN
            )

            if (date != null) {
                // This is roughly one to two days after the first active date. Opens within the
                // first day change nothing and stay eligible.
                if (DateUtils.isBeforeOffset(date, Calendar.DATE, -1) && DateUtils.isAfterOffset(date, Calendar.DATE, -2)) {
                    FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.ListingAds.NEXT_DAY_OPEN.event, null)
                    SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_second_open_within_one_week", false)
                } else if (DateUtils.isBeforeOffset(date, Calendar.DATE, -2) && DateUtils.isAfterOffset(date, Calendar.DATE, -7)) {
                    FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.ListingAds.THREE_TO_SEVEN_DAYS_OPEN.event, null)
                    SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_second_open_within_one_week", false)
                } else if (DateUtils.isBeforeOffset(date, Calendar.DATE, -7)) {
                    SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_second_open_within_one_week", false)
                }
            }
        }
    }

    fun sendBootInformationAsync(context: Context) {
        // The scope is not tied to any lifecycle, so the work is not cancelled when the caller
        // goes away. Preferences are read off the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            sendAppOpenEvents(context)
        }
    }

    fun trackSetting(isTurn: Boolean) {
        FirebaseEventLogger.logEvent(AnalyticsEvent.PushAllowedEvent(isTurn))
    }

    fun trackRouteSearchDistance(routeDistance: Int) {
        FirebaseEventLogger.logEventWithParam(
                "nt_route_search_distance",
                "nt_distance",
                when {
                    // routeDistance is compared in metres, and each label is the lower bound of
                    // its bucket: 45000 gives ">=10km". Negative values fall into ">=0km".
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

    fun trackSpotDetailSearch(type: SpotDetailFragment.SpotDetailType, title: String) {
        val bundle = Bundle()
        bundle.putString("content", title)

        // Other detail types log the event without nt_from.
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

        FirebaseEventLogger.logEventWithBundle(
                "nt_spot_search_spot_determine", bundle
        )
    }

    object AdvertisingAnalytics {
        fun trackRoadLinkedAdClickList(adId: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_CLICK_LIST.event,
                    "nt_ad_id",
                    adId
            )
        }

        fun trackRoadLinkedAdClickDetail(adId: String, priorityLabel: String) {
            val bundle = Bundle()
            bundle.putString("nt_ad_id", adId)
            bundle.putString("content", priorityLabel)

            FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_CLICK_DETAIL.event, bundle
            )
        }

        fun trackRoadLinkedAdClickMap(adId: String, priorityLabel: String) {
            val bundle = Bundle()
            bundle.putString("nt_ad_id", adId)
            bundle.putString("content", priorityLabel)

            FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_CLICK_MAP.event, bundle
            )
        }

        fun trackRoadLinkedAdImpList(adId: String) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.Advertising.ROAD_LINKED_AD_IMP_LIST.event,
                    "nt_ad_id",
                    adId
            )
        }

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

    object AboutRouteResultDialogAnalytics {
        fun logOk() {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_OK.event, null)
        }

        fun logRegistration() {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_REGISTRATION.event, null)
        }

        fun logPageView() {
            FirebaseEventLogger.logEventWithBundle(TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_PV.event, null)
        }
    }

    object AlertGuidanceAnalytics {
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
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.AlertAnyGuidance.DISASTER_PREVENTION.event,
                    "nt_distance",
                    distance.toString()
            )
        }
    }

    fun trackCarType(carType: String?) {
        FirebaseEventLogger.setUserProperty("nt_car_type", carType)
    }

    fun trackInactiveDays(lastActiveDot: String?) {
        if (!lastActiveDot.isNullOrEmpty()) {
            // If the date cannot be read or no range value is returned, nothing is set and the
            // previous value stays. A null or empty date reports "-1".
            val days = DateUtils.daysSince(lastActiveDot, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
            if (days != null) {
                val recordedDays = LongLookupTable.getRangeValues(days)
                if (recordedDays != null) {
                    FirebaseEventLogger.setUserProperty(
                            "nt_inactive_days", recordedDays)
                }
            }
        } else if (lastActiveDot.isNullOrEmpty()) {
            FirebaseEventLogger.setUserProperty("nt_inactive_days", "-1")
        }
    }

    fun trackPushAllowed(isAllowed: Boolean) {
        FirebaseEventLogger.setUserProperty("nt_push_allowed", isAllowed.toString())
    }

    @JvmStatic
    fun trackMySpotTab(type: FilterType) {
        // Filter types not listed log an empty nt_from.
        var from = ""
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

    @JvmStatic
    fun trackRerouteClosedRoute(beforeInfo: LibraGuidanceInfo, newRoute: RouteSearchResult, routeSearchType: String) {
        val newRouteGuidanceInfos = newRoute.currentGuidanceInfos
        // Without guidance info on the new route there is nothing to report.
        if (newRouteGuidanceInfos === null || newRouteGuidanceInfos.isEmpty()) {
            return
        }

        // No event is sent when the previous guidance already had a restriction on any normal
        // guide point. Only a change from unrestricted to restricted is reported.
        for (libraGuidePointViewData in beforeInfo.getGuidePoints(LibraGuidanceInfo.GpGroup.NORMAL)) {
            val restrictionInfo = libraGuidePointViewData.guidePoint.restrictionInfo
            if (restrictionInfo != null) {
                // すでにcloseRouteが設定されている場合は送信しない
                return
            }
        }

        if (newRoute.currentGuidanceInfos?.any { it.restrictionInfo != null } == true) {
            FirebaseEventLogger.logEventWithParam(
                    TruckAnalyticsEvent.CloseRouteNavigation.REROUTE_CLOSED_ROUTE.event,
                    "content_type",
                    routeSearchType
            )
        }
    }

    @JvmStatic
    fun trackNearClosedRoute(newRoute: RouteSearchResult, routeSearchType: String) {
        val newRouteGuidanceInfos = newRoute.currentGuidanceInfos
        if (newRouteGuidanceInfos === null || newRouteGuidanceInfos.isEmpty()) {
            return
        }

        // A closed first link of the first sub route is reported as content "-1".
        val startLink = newRoute.selectedRoute?.routeResult?.theRoute?.getSubRoute(0)?.getLink(0)
        if (startLink != null && startLink.isClosed) {
            val bundle = Bundle()
            bundle.putString("content", "-1")
            bundle.putString("content_type", routeSearchType)
            FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.CloseRouteNavigation.REROUTE_NEAR_CLOSED_ROUTE.event,
                    bundle
            )

        } else {

            // Otherwise the index (0 to 2) of the first restricted guidance among the first three
            // is sent. At most one event is sent, and none if all three are unrestricted.
            for (i in 0 until Math.min(newRoute.currentGuidanceInfos!!.size, 3)) {
                if (newRoute.currentGuidanceInfos!![i].restrictionInfo != null) {
                    val bundle = Bundle()
                    bundle.putString("content", "$i")
                    bundle.putString("content_type", routeSearchType)
                    FirebaseEventLogger.logEventWithBundle(
                            TruckAnalyticsEvent.CloseRouteNavigation.REROUTE_NEAR_CLOSED_ROUTE.event,
                            bundle
                    )
                    break
                }
            }
        }
    }

    @JvmStatic
    fun trackStartClosedRouteNavigation() {
        FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.CloseRouteNavigation.START_CLOSED_ROUTE_NAVIGATION.event,
                null
        )
    }

    @JvmStatic
    fun trackDuringNavigation(isGuiding: Boolean, isClosedRoute: Boolean) {
        val value = if (isGuiding) TruckUserProperty.Value.DuringNavigation.ROUTE.value else TruckUserProperty.Value.DuringNavigation.NO_NAVIGATION.value
        // A closed route overrides the guiding state: NO_ROUTE is sent whether or not guidance is
        // running.
        FirebaseEventLogger.setUserProperty(
                "nt_during_navigation",
                if (isClosedRoute) TruckUserProperty.Value.DuringNavigation.NO_ROUTE.value else value
        )
    }

    @JvmStatic
    fun sendLocationInformation(context: Context, location: NTGeoLocation) {
        val url = AddressSearchUrlBuilder(context).setCoord(
                location.latitudeMillSec,
                location.longitudeMillSec
        ).buildUrl()
        val headersBuilder = Headers.Builder()
        for ((key, value) in RequestHeader.getHeaders(context, true)) {
            headersBuilder.add(key, value)
        }
        val request = Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .build()
        // enqueue returns at once. The callback runs on an OkHttp worker thread, so preferences
        // and analytics are written off the caller's thread.
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onResponse(response: Response) {
                try {
                    val addressInfo = Gson().fromJson(
                            response.body().charStream(),
                            AddressInfo::class.java
                    )
                    // The first item's first address entry is taken as the prefecture and its
                    // second as the city. A missing entry, a wrong type or an empty list throws
                    // and is caught below, so no event or preference is written.
                    val prefectures = (addressInfo.items[0]!! as Address).address[0]!!.name
                    val city = (addressInfo.items[0]!! as Address).address[1]!!.name

                    FirebaseEventLogger.logEvent(AnalyticsEvent.LastLocationEvent(prefectures, city))

                    val lastPrefectures = SharedPrefsUtils.getString2(
                            context,
                            "firebase_preferences",
                            "key_last_prefectures", ""
                    )
                    val currentDate =
                            DateUtils.formatNow(DateUtils.DateFormat.DATE)
                    val lastCheckedDate =
                            SharedPrefsUtils.getString2(
                                    context,
                                    "firebase_preferences",
                                    "key_location_checked_date", ""
                            )

                    // Updates the nt_location property only after the reported prefecture differs
                    // from the stored one on three separate days. The lastCheckedDate test allows
                    // one count per day. Example: with "A" stored, "B" on three days moves the
                    // count 0→1→2, and the third day stores "B" and resets the count to 0. A
                    // matching day leaves the count as it is, so the three days need not be
                    // consecutive.
                    if (lastPrefectures != prefectures && lastCheckedDate != currentDate) {
                        val count = SharedPrefsUtils.getInt2(context, "firebase_preferences", "key_location_unchanged_count", 0)
                        if (count < 2) {
                            SharedPrefsUtils.putInt2(context, "firebase_preferences", "key_location_unchanged_count", count + 1)
                        } else {
                            FirebaseEventLogger.setUserProperty("nt_location", prefectures)
                            SharedPrefsUtils.putString2(context, "firebase_preferences", "key_last_prefectures", prefectures)
                            SharedPrefsUtils.putInt2(context, "firebase_preferences", "key_location_unchanged_count", 0)
                        }
                    }

                    // Written after every parsed response, even when nothing changed. A parse or
                    // network failure skips this, so a later call on the same day can still be
                    // counted.
                    SharedPrefsUtils.putString2(context, "firebase_preferences", "key_location_checked_date", currentDate)
                } catch (e: Exception) {
                    AppLog.error("sendLocationInformationAsync\$onResponse failed")
                }
            }

            override fun onFailure(
                    request: Request,
                    e: IOException
            ) {
                // ignore
            }
        })
    }

    @JvmStatic
    fun sendMemberInformation(context: Context, isInformationTabDisplay: Boolean) {
        // With no member status, nothing is logged and the checked date is not stored.
        val status = MemberUtils.getMemberStatusCode(context) ?: return
        val currentDate = DateUtils.formatNow(DateUtils.DateFormat.DATE)
        val lastCheckedDate = SharedPrefsUtils.getString2(
                context,
                "firebase_preferences", "key_info_checked_date", ""
        )

        // Uses the same three-day rule as the location property: nt_info and nt_payment_type are
        // set only on the third counted day. Days on which the information tab is shown are not
        // counted.
        if (lastCheckedDate != currentDate && !isInformationTabDisplay) {
            val count = SharedPrefsUtils.getInt2(
                    context,
                    "firebase_preferences",
                    "key_info_unchanged_count",
                    0
            )
            if (count < 2) {
                SharedPrefsUtils.putInt2(
                        context,
                        "firebase_preferences",
                        "key_info_unchanged_count",
                        count + 1
                )
            } else {
                FirebaseEventLogger.setUserProperty(
                        "nt_info",
                        status
                )
                val storeId = MemberUtils.getMemberName(context)
                // An empty member name is reported as "FREE".
                if (TextUtils.isEmpty(storeId)) {
                    FirebaseEventLogger.setUserProperty("nt_payment_type", "FREE")
                } else {
                    FirebaseEventLogger.setUserProperty(
                            "nt_payment_type",
                            storeId
                    )
                }
                SharedPrefsUtils.putInt2(
                        context,
                        "firebase_preferences",
                        "key_info_unchanged_count",
                        0
                )
            }
        }

        // Unlike the properties above, this logs and sets the member status on every call that
        // shows the tab.
        if (isInformationTabDisplay) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.InfoChangeEvent(status))
            FirebaseEventLogger.setUserProperty(
                    "nt_member_status",
                    if (MemberUtils.isTruckPro(context)) TruckUserProperty.Value.MemberStatus.MEMBER.value
                    else TruckUserProperty.Value.MemberStatus.FREE.value
            )
        }

        val isTurn = AppPreferences(context).isNoticeNotification
        // Topic subscriptions are refreshed on every call while notices are on, whatever the date
        // check decided.
        if (isTurn) {
            Messaging.updateTopicSubscriptions(MemberUtils.isTruckPro(context), true)
        }

        // Written on every call that gets past the status check, including tab displays. After
        // that, a later call on the same day never increments the count.
        SharedPrefsUtils.putString2(context, "firebase_preferences", "key_info_checked_date", currentDate)
    }

    @JvmStatic
    fun trackMileageRegistration(memberStatus: MileageInformationHelper.MemberStatus, point: Int) {
        // Only members get the registration event and property. The point update is logged for
        // every status.
        if (memberStatus == MileageInformationHelper.MemberStatus.MEMBER) {
            FirebaseEventLogger.logEvent(AnalyticsEvent.MileageRegisterEvent(true))
            FirebaseEventLogger.setUserProperty("nt_mileage_registered", "true")
        }
        FirebaseEventLogger.logEvent(AnalyticsEvent.MileageUpdateEvent(point))
    }

    // 1 and 2 are the portrait and landscape values of Configuration.orientation
    @JvmStatic
    fun trackOrientation(orientation: Int) {
        FirebaseEventLogger.setUserProperty(
                "nt_orientation",
                when (orientation) {
                    1 -> "portrait"
                    2 -> "landscape"
                    else -> "undefined"
                }
        )
    }

}
