package com.sysazo.firebase

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.CommunitySpot
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.DeviceAction
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.DeviceActionTimer
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Error
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.FooterButton
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.GkSkipDialog
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Growth
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.InAppReview
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ListingAds
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.Setting
import com.sysazo.util.SharedPrefsUtils
import kotlin.text.Regex

/**
 * Holds no state. The nested objects group the logging calls by event category.
 */
class TruckAnalytics {

    /**
     * イベント送信の処理をまとめたインナークラス
     */
    
    object CommunitySpotAnalytics {

        /**
         * The map card, edit, pin and spot events share the same three keys, so they can be
         * compared by folder and spot.
         */
        fun logMapCard(folderName: String, spotName: String, spotId: String) {
            val bundle = Bundle().apply {
                putString("nt_folder_name", folderName)
                putString("nt_spot_name", spotName)
                putString("nt_spot_id", spotId)
            }
            FirebaseEventLogger.logEventWithBundle(CommunitySpot.MAP_CARD.event, bundle)
        }

        fun logDeleteRequested(userName: String) {
            // The user name goes under the generic "content" key, not an "nt_" key.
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
            // A null source is reported as "none" so the parameter is never missing.
            FirebaseEventLogger.logEventWithParam(DeviceAction.BREAK_SPOT_MAP.event, "nt_from", from ?: "none")
        }

        fun logFailed(identifier: String?, typeName: String?) {
            var content: String? = null
            if (typeName != null && identifier != null) {
                // Keeps the text after the last dot, so "a.b.lamp" with typeName "ON" sends
                // "lamp.ON". split always returns at least one element, so an identifier without a
                // dot is used whole.
                val deviceKey = identifier.split(".")?.last()
                if (deviceKey != null) {
                    content = "$deviceKey.$typeName"
                }
            }
            // "none" is sent when either argument is null, so the event is always logged.
            FirebaseEventLogger.logEventWithParam(DeviceAction.FAILED.event, "content", content ?: "none")
        }

        fun logSuccess(identifier: String?, typeName: String?) {
            var content: String? = null
            if (typeName != null && identifier != null) {
                // Same derivation as logFailed: the last dot-separated segment of identifier, then
                // typeName.
                val deviceKey = identifier.split(".")?.last()
                if (deviceKey != null) {
                    content = "$deviceKey.$typeName"
                }
            }
            FirebaseEventLogger.logEventWithParam(DeviceAction.SUCCESS.event, "content", content ?: "none")
        }
    }

    object DeviceActionTimerAnalytics {

        private fun buildParams(source: String, status: String): Bundle {
            // Parses an action URI of the form "device:<name>?...url=<encoded url>". For example,
            // "device:lamp?id=1&url=https%3A%2F%2Fhost%2Fon&t=5" gives group 1 "lamp" and group 2
            // "https%3A%2F%2Fhost%2Fon". The greedy ".*" makes the last "url=" win. Group 2 stops
            // at the first "&" or at the end, so the embedded URL must be percent-encoded to
            // survive intact.
            val regex = Regex("device:(.+?)\\?.*url=(.+?)(&|$)")
            val results = regex.find(source)?.groupValues
            // The device name is the text between "device:" and the first "?". It becomes
            // "(undefined)" when the source does not match.
            val deviceName = results?.let { it[1] } ?: "(undefined)"
            var deviceCommand = "(undefined)"
            // With no match, results is null and the fallback "" is used. The next regex then
            // finds nothing, so the command stays "(undefined)".
            val urlString = Uri.decode(results?.get(2)) ?: ""
            Regex("https://(.+?)/(.+?)\$")
                .find(urlString)
                ?.let {
                    // groupValues[0] is the whole match and [1] is the host, so only [2] is kept.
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
         * Every timer event builds its parameters the same way. The device name goes to
         * "content_type", the URL command to "content", and status is passed through unchanged as
         * "value".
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

        fun logSpeakUnderTheOverpassCrash(stackTraceText: String) {
            val bundle = Bundle().apply {
                // The whole stack trace text is sent as a single parameter value.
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

        @JvmStatic
        fun logShowAddress(
            from: String,
            isProceedNextActivity: Boolean,
            isBetaNaviOn: Boolean
        ) {
            Bundle().apply {
                putString("nt_from", from)
                // The boolean is sent as the string "true" or "false".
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

        fun logCancel() {
            // A null bundle logs the event with no parameters.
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
                // Null values become "" here, whereas the device and footer events use "none".
                putString("nt_from", from ?: "")
                putString("content", content ?: "")
            }
            FirebaseEventLogger.logEventWithBundle(Growth.SHARE_OTHER_APP.event, bundle)
        }
    }

    object InAppReviewAnalytics {

        fun logNavigationEnded() {
            FirebaseEventLogger.logEventWithBundle(InAppReview.NAVIGATION_ENDED.event, null)
        }
    }

    object ListingAdsAnalytics {

        fun logAppEulaAgree(context: Context) {
            FirebaseEventLogger.logEventWithBundle(ListingAds.APP_EULA_AGREE.event, null)
            // Records the agreement in "app_info" after logging. Unlike the other methods here,
            // nothing prevents this event from being logged again.
            SharedPrefsUtils.putBoolean2(context, "app_info", "app_terms_agreed_5.10.3", true)
        }
        
        @JvmStatic
        fun logFinishIntroduction(context: Context) {
            FirebaseEventLogger.logEventWithBundle(ListingAds.FINISH_INTRODUCTION.event, null)
        }

        @JvmStatic
        fun logFirstShowMap(context: Context) {
            // Logs at most once per stored flag. The flag is checked first and set only after
            // logging, so the event is not marked as sent before it is logged.
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_first_show_map", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.FIRST_SHOW_MAP.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_first_show_map", true)
        }

        fun logRouteSearch(context: Context) {
            // Same once-only pattern, with its own key in "firebase_preferences".
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_route_search", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.ROUTE_SEARCH.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_route_search", true)
        }

        fun logSpotDetail(context: Context) {
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_spot_detail", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.SPOT_DETAIL.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_spot_detail", true)
        }

        fun logFreeWordSearch(context: Context) {
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_free_word_search", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.FREE_WORD_SEARCH.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_free_word_search", true)
        }

        @JvmStatic
        fun logLiveCamera(context: Context) {
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_live_camera", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.LIVE_CAMERA.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_live_camera", true)
        }

        fun logFirstBackgroundMember() {
            // Not guarded by a preference flag, so this is logged on every call.
            FirebaseEventLogger.logEventWithBundle(ListingAds.FIRST_BACKGROUND_MEMBER.event, null)
        }

        @JvmStatic
        fun logWeatherMap(context: Context) {
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_weather_map", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.WEATHER_MAP.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_weather_map", true)
        }

        @JvmStatic
        fun logChangeSatelliteMap(context: Context) {
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_change_satellite_map", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.CHANGE_SATELLITE_MAP.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_change_satellite_map", true)
        }

        @JvmStatic
        fun logRegulationInfo(context: Context) {
            if (SharedPrefsUtils.getBoolean2(context, "firebase_preferences", "key_regulation_info", false)) return
            FirebaseEventLogger.logEventWithBundle(ListingAds.REGULATION_INFO.event, null)
            SharedPrefsUtils.putBoolean2(context, "firebase_preferences", "key_regulation_info", true)
        }
    }
}
