package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SideMenu
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SpotDetail
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SpotHistoryEdit
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.SpotSearch
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.StayTimeSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam

/**
 * The logging functions live in nested objects, which Kotlin reaches as
 * TruckAnalytics.SideMenuAnalytics and so on, never through an instance. The shared instance gives
 * no access to them.
 */
class TruckAnalytics {
    companion object {
        /**
         * One shared TruckAnalytics, created when the companion object is initialised.
         */
        val instance = TruckAnalytics()
    }

    /**
     * Side-menu tap events. Most take no parameters and pass a null bundle; the few that add
     * values put them under "content" or "nt_member_state".
     */
    object SideMenuAnalytics {

        fun logItemHeader() {
            // A null bundle means the event carries no custom parameters, only its name.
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

        /**
         * Edit mode logs EDIT and otherwise NEW, both under "content" on the same car-setting
         * event.
         */
        fun logCarSetting(isEditMode: Boolean) {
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

        /**
         * The event is logged whether or not shouldTarget is true. When it is false, "content"
         * carries an empty string instead of being left out, so the false case can only be told
         * apart by that value.
         */
        fun logFriendList(shouldTarget: Boolean) {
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

        /**
         * The member state is read from the context at the moment of the call, so the logged
         * "nt_member_state" reflects the state when the menu item is tapped, not when the app
         * started.
         */
        fun logOfflineDataDownload(context: Context) {
            val bundle = Bundle().apply {
                val memberState =
                    TruckAnalyticsParam.Value.MemberStates.memberStateOf(context)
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

        /**
         * Uses the same rule as logFriendList: always logged, with FIRST_TIME under "content" only
         * when shouldTarget is true and an empty string otherwise.
         */
        fun logShareLocation(shouldTarget: Boolean) {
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

    /**
     * Spot-detail events. Most record the spot name under "content", so events for different spots
     * can be grouped by that key.
     */
    object SpotDetailAnalytics {

        /**
         * The spot name goes in exactly as given; an empty name is logged as an empty "content"
         * value.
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

        /**
         * The disaster list is flattened into one comma-joined string under "nt_disaster", e.g.
         * ["flood", "quake"] becomes "flood,quake" and an empty list becomes "". An element that
         * itself contains a comma cannot be told apart from two elements once joined.
         */
        fun logDisasterPopup(pref: String, disaster: List<String>) {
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
                SpotDetail.DISASTER_POPUP.event,
                bundle
            )
        }

        /**
         * Builds the same two keys as logDisasterPopup, "content" for the prefecture and a
         * comma-joined "nt_disaster". Only the event name differs, so the two should be changed
         * together to keep their payloads comparable.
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

        /**
         * Unlike the other spot-detail events, "content" holds a Boolean here, not a String.
         * Anything reading "content" across events has to allow for both types.
         */
        fun logMySpot(isAddMode: Boolean) {
            val bundle = Bundle().apply {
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
         * Logs the tapped link URL itself as "content", where the matching page-view event logs
         * the spot name.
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
         * Two keys are sent: the category name under "content" and the tag type under
         * "content_type".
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
         * The keyword is logged as typed under "content", with no trimming or length limit applied
         * here.
         */
        fun logSpotSearchFreeword(keyword: String) {
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_FREEWORD.event,
                "content",
                keyword
            )
        }

        /**
         * true logs SET_CURRENT_LOCATION and false logs SEARCH_CURRENT_LOCATION under "content",
         * on the SPOT_SEARCH_FREEWORD event.
         */
        fun logSearchCurrentLocation(isSetting: Boolean) {
            val param = if (isSetting) {
                TruckAnalyticsParam.Value.SpotSearch.SET_CURRENT_LOCATION.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.SEARCH_CURRENT_LOCATION.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_FREEWORD.event,
                "content",
                param
            )
        }

        /**
         * true logs SET_WORKPLACE and false logs SEARCH_WORKPLACE under "content", on the
         * SPOT_SEARCH_FREEWORD event.
         */
        fun logSearchWorkplace(isSetting: Boolean) {
            val param = if (isSetting) {
                TruckAnalyticsParam.Value.SpotSearch.SET_WORKPLACE.param
            } else {
                TruckAnalyticsParam.Value.SpotSearch.SEARCH_WORKPLACE.param
            }
            FirebaseEventLogger.logEventWithParam(
                SpotSearch.SPOT_SEARCH_FREEWORD.event,
                "content",
                param
            )
        }
    }

    /**
     * Stay-time events. "nt_from" always comes from a RoutePlanType, so the origin values are
     * limited to that type's entries.
     */
    object StayTimeSettingAnalytics {

        /**
         * Records only where the all-input screen was opened from, via from.param under "nt_from".
         */
        fun logAllInput(from: TruckAnalyticsParam.Value.RoutePlanType) {
            FirebaseEventLogger.logEventWithParam(
                StayTimeSetting.ALL_INPUT.event,
                "nt_from",
                from.param
            )
        }

        /**
         * Same shape as logAllInput, with a different event name and the same "nt_from" key.
         */
        fun logSelectInput(from: TruckAnalyticsParam.Value.RoutePlanType) {
            FirebaseEventLogger.logEventWithParam(
                StayTimeSetting.SELECT_INPUT.event,
                "nt_from",
                from.param
            )
        }

        /**
         * All three values go in as Strings, including the number, so 30 is sent as "30". The
         * value is not range-checked, so zero or a negative number is passed through as its
         * decimal text.
         */
        fun logSetTime(
            inputType: TruckAnalyticsParam.Value.StayTimeInputType,
            from: TruckAnalyticsParam.Value.RoutePlanType,
            value: Int
        ) {
            val bundle = Bundle().apply {
                putString("content", inputType.param)
                putString("nt_from", from.param)
                putString("value", "$value")
            }
            FirebaseEventLogger.logEventWithBundle(StayTimeSetting.SET_TIME.event, bundle)
        }
    }

}
