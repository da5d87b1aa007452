/*
 * Stores and reads navigation preferences in one shared-preferences file named by
 * NAVI_PREFERENCE_NAME, all through SharedPrefsUtils. Most settings are a read-only property
 * paired with a save method on the same key. The property reads storage on every access and
 * returns a fixed default when the key was never written, so nothing is cached and a save is seen
 * by the next read. A few values are derived rather than returned as stored: guidance volume takes
 * its default from the mute flag, the default location is parsed from a comma-joined string, and
 * four values are forced to defaults unless MemberUtils.isTruckPro holds. Callers get the single
 * instance from getInstance, which keeps the application context.
 */
package com.sysazo.navi.setting

import android.content.Context
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.navi.NaviConfig
import com.sysazo.navi.NaviDataType
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils

/**
 * The constructor is private, so the only way to get an instance is getInstance; every accessor
 * below goes through mContext to reach the same preferences file.
 */
class NaviSetting private constructor(
    private val mContext: Context
) {

    /**
     * The fallback depends on the mute flag only while no volume has been saved. With mute on and
     * nothing stored, this reads 0f; with mute off, 1f. Once saveGuidanceVolume has written a
     * value, that value is returned whatever the mute flag says.
     */
    val guidanceVolume: Float
        get() = SharedPrefsUtils.getFloat(mContext, NAVI_PREFERENCE_NAME, NAVI_GUIDANCE_VOLUME_KEY,
            if (isNaviMuteGuidanceEnabled) 0f else 1f)

    /**
     * The value is written as given, with no clamping, so a later read returns exactly this
     * number.
     */
    fun saveGuidanceVolume(guidanceVolume: Float) {
        SharedPrefsUtils.putFloat(mContext, NAVI_PREFERENCE_NAME, NAVI_GUIDANCE_VOLUME_KEY, guidanceVolume)
    }

    /**
     * Most guidance toggles from here on default to true when never saved, so a fresh install
     * reads them as on. The exceptions carry false in their own getters.
     */
    val isNaviAccidentPointGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_ACCIDENT_POINT_GUIDANCE_KEY, true)

    fun saveNaviAccidentPointGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_ACCIDENT_POINT_GUIDANCE_KEY, state)
    }

    val isNaviSagAttentionGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SAG_ATTENTION_GUIDANCE_KEY, true)

    fun saveNaviSagAttentionGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SAG_ATTENTION_GUIDANCE_KEY, state)
    }

    val isNaviDisasterAlertGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_DISASTER_ALERT_GUIDANCE_KEY, true)

    fun saveNaviDisasterAlertGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_DISASTER_ALERT_GUIDANCE_KEY, state)
    }

    val isNaviSpeedCameraAlertEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SPEED_CAMERA_ALERT_KEY, true)

    fun saveNaviSpeedCameraAlertEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SPEED_CAMERA_ALERT_KEY, state)
    }

    val isNaviZone30GuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_ZONE30_GUIDANCE_KEY, true)

    fun saveNaviZone30GuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_ZONE30_GUIDANCE_KEY, state)
    }

    val isNaviRailwayCrossingGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_RAILWAY_CROSSING_GUIDANCE_KEY, true)

    fun saveNaviRailwayCrossingGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_RAILWAY_CROSSING_GUIDANCE_KEY, state)
    }

    val isNaviWeatherGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_WEATHER_GUIDANCE_KEY, true)

    fun saveNaviWeatherGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_WEATHER_GUIDANCE_KEY, state)
    }

    val isNaviRecommendLaneGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_RECCOMEND_LANE_GUIDANCE_KEY, true)

    fun saveNaviRecommendLaneGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_RECCOMEND_LANE_GUIDANCE_KEY, state)
    }

    /**
     * Unlike the guidance toggles above, this one defaults to false until saved.
     */
    val isNaviBackgroundNaviEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BACKGROUND_NAVI_KEY, false)

    fun saveNaviBackgroundNaviEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BACKGROUND_NAVI_KEY, state)
    }

    val isNaviVicsGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_VICS_GUIDANCE_KEY, true)

    fun saveNaviVicsGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_VICS_GUIDANCE_KEY, state)
    }

    val isNaviAutoRerouteEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_AUTO_REROUTE_KEY, true)

    fun saveNaviAutoRerouteEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_AUTO_REROUTE_KEY, state)
    }

    val isNaviGuideMargePointEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_GUIDE_MERGE_POINT_KEY, true)

    fun saveNaviGuideMargePointEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_GUIDE_MERGE_POINT_KEY, state)
    }

    /**
     * Defaults to false. Besides being a setting in its own right, it also picks the guidance
     * volume fallback in guidanceVolume, so changing it shifts the volume only while no volume has
     * been saved.
     */
    val isNaviMuteGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_MUTE_GUIDANCE_KEY, false)

    fun saveNaviMuteGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_MUTE_GUIDANCE_KEY, state)
    }

    /**
     * Defaults to false. The demo speeds further down are separate keys and are stored whether or
     * not this flag is set.
     */
    val isNaviDemoModeEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_DEMO_MODE, false)

    fun saveNaviDemoModeEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_DEMO_MODE, state)
    }

    val isNaviAudioFocusEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_AUDIO_FOCUS_KEY, true)

    fun saveNaviAudioFocusEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_AUDIO_FOCUS_KEY, state)
    }

    val isNaviNarrowAttentionEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_NARROW_ATTENTION_KEY, true)

    fun saveNaviNarrowAttentionEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_NARROW_ATTENTION_KEY, enable)
    }

    val isNaviHeightAttentionEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_HEIGHT_ATTENTION_KEY, true)

    fun saveNaviHeightAttentionEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_HEIGHT_ATTENTION_KEY, enable)
    }

    /**
     * The changed marker and the enabled state below sit on separate keys, so each must be saved
     * on its own. Both default to false.
     */
    val isBetaTestSettingChanged: Boolean
        get() = SharedPrefsUtils.getBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_SETTING_CHANGED_KEY,
            false
        )

    fun saveBetaTestSettingChanged(changed: Boolean) {
        SharedPrefsUtils.putBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_SETTING_CHANGED_KEY,
            changed
        )
    }

    val isBetaTestEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_SETTING_STATE_KEY,
            false
        )

    fun saveBetaTestEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_SETTING_STATE_KEY,
            state
        )
    }

    /**
     * This property has a get prefix but no matching setter. Its only writer in this class is
     * addBetaTestNavigationEndedCount, and it reads 0 until the first increment.
     */
    val getBetaTestNavigationEndedCount: Int
        get() = SharedPrefsUtils.getInt(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_NAVIGATION_ENDED_COUNT_KEY,
            0
        )

    /**
     * Defaults to true, so this reads as showable until
     * saveBetaTestInduceOpinionDialogShowState(false) is stored.
     */
    val isBetaTestInduceOpinionDialogShow: Boolean
        get() = SharedPrefsUtils.getBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_INDUCE_OPINION_DIALOG_SHOW_STATE_KEY,
            true
        )

    fun saveBetaTestInduceOpinionDialogShowState(shown: Boolean) {
        SharedPrefsUtils.putBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_INDUCE_OPINION_DIALOG_SHOW_STATE_KEY,
            shown
        )
    }

    /**
     * The debug-posting and logging-posting flags default to false and are independent keys.
     */
    val isPostDebugEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_POST_DEBUG_ENABLE,
            false
        )

    fun savePostDebugEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_POST_DEBUG_ENABLE,
            enable
        )
    }

    val isPostLoggingEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_POST_LOGGING_ENABLE,
            false
        )

    fun savePostLoggingEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_POST_LOGGING_ENABLE,
            enable
        )
    }

    /**
     * The GPS log flag defaults to true, while the other log-related flags around it default to
     * false.
     */
    val isNaviGpsLogEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_GPS_LOG_KEY, true)

    fun saveNaviGpsLogEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_GPS_LOG_KEY, enable)
    }

    val isNaviComponentLogOutputEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_COMPONENT_LOG_OUTPUT, false)

    fun saveNaviComponentLogOutputEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_COMPONENT_LOG_OUTPUT, enable)
    }

    /**
     * Defaults to false. It is a separate key from the stored off-timer time read by
     * naviBackgroundOffTimerTime.
     */
    val isBackgroundNaviOffTimerShorterEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BACKGROUND_TIMER_SHORTER, false)

    fun saveBackgroundNaviOffTimerShorterEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BACKGROUND_TIMER_SHORTER, state)
    }

    /**
     * Each of the three cycle loaders returns its own fallback when unsaved: 300 here, 300 for
     * route check and 3600 for suggest rest. Saved values are returned as stored, with no range
     * check.
     */
    fun loadNaviLogSendCycle(): Int = SharedPrefsUtils.getInt(mContext, NAVI_PREFERENCE_NAME,
        NAVI_LOG_SEND_CYCLE, 300)

    fun saveNaviLogSendCycle(cycle: Int) {
        SharedPrefsUtils.putInt(mContext, NAVI_PREFERENCE_NAME,
            NAVI_LOG_SEND_CYCLE, cycle)
    }

    fun loadNaviRouteCheckCycle(): Int = SharedPrefsUtils.getInt(mContext, NAVI_PREFERENCE_NAME,
        NAVI_ROUTE_CHECK_CYCLE, 300)

    fun saveNaviRouteCheckCycle(cycle: Int) {
        SharedPrefsUtils.putInt(mContext, NAVI_PREFERENCE_NAME,
            NAVI_ROUTE_CHECK_CYCLE, cycle)
    }

    fun loadNaviSuggestRestCycle(): Int = SharedPrefsUtils.getInt(mContext, NAVI_PREFERENCE_NAME,
        NAVI_SUGGEST_REST_CYCLE, 3600)

    fun saveNaviSuggestRestCycle(cycle: Int) {
        SharedPrefsUtils.putInt(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SUGGEST_REST_CYCLE, cycle)
    }

    /**
     * The default location is kept as one string holding two integers joined by a comma, and it is
     * rebuilt into an NTGeoLocation on each read.
     */
    val naviDefaultLocation: NTGeoLocation
        get() {
            // The fallback passed here is null rather than a string, so a key that was never saved
            // has no text to parse.
            val locationString =
                SharedPrefsUtils.getString(mContext, NAVI_PREFERENCE_NAME, NAVI_DEFAULT_POSITION_KEY, null)
            // All parsing failures fall through to NaviConfig.DEFAULT_LOCATION at the end. Only
            // format and length failures also delete the stored key.
            try {
                // dropLastWhile strips trailing empty pieces. For example "1," splits into ["1",
                // ""], becomes ["1"], and then fails on index 1. Pieces after the second, as in
                // "1,2,3", are ignored.
                val pieces = locationString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Piece 0 and piece 1 go to the constructor in the same order
                // saveNaviDefaultLocation wrote them. For example "128000,503000" yields
                // NTGeoLocation(128000, 503000).
                return NTGeoLocation(pieces[0].toInt(), pieces[1].toInt())
            } catch (e: NullPointerException) {
            } catch (e: NumberFormatException) {
                // Non-numeric text such as "abc,1" lands here. Removing the key means later reads
                // skip straight to the default instead of failing on the same text again.
                SharedPrefsUtils.removeKey(mContext, NAVI_PREFERENCE_NAME, NAVI_DEFAULT_POSITION_KEY)
            } catch (e: ArrayIndexOutOfBoundsException) {
                // A string with fewer than two pieces, such as "123", lands here and its key is
                // removed in the same way as above.
                SharedPrefsUtils.removeKey(mContext, NAVI_PREFERENCE_NAME, NAVI_DEFAULT_POSITION_KEY)
            }

            // Reached only when parsing threw. The null-pointer case leaves the key untouched,
            // unlike the other two failures.
            return NaviConfig.DEFAULT_LOCATION
        }

    fun saveNaviDefaultLocation(location: NTGeoLocation) {
        // latitudeMillSec is written first and longitudeMillSec second. The getter depends on this
        // order, so swapping it would swap the coordinates on the next read.
        val locationString =
            location.latitudeMillSec.toString() + "," + location.longitudeMillSec
        SharedPrefsUtils.putString(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_DEFAULT_POSITION_KEY,
            locationString
        )
    }

    /**
     * The demo speeds default to 100 for express and 50 for ordinary, and they are stored as plain
     * integers with no bounds.
     */
    val naviDemoExpressSpeed: Int
        get() = SharedPrefsUtils.getInt(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_DEMO_EXPRESS_SPEED,
            100
        )

    fun saveNaviDemoExpressSpeed(speed: Int) {
        SharedPrefsUtils.putInt(mContext, NAVI_PREFERENCE_NAME,
            NAVI_DEMO_EXPRESS_SPEED, speed)
    }

    val naviDemoOrdinarySpeed: Int
        get() = SharedPrefsUtils.getInt(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_DEMO_ORDINARY_SPEED,
            50
        )

    fun saveNaviDemoOrdinarySpeed(speed: Int) {
        SharedPrefsUtils.putInt(mContext, NAVI_PREFERENCE_NAME,
            NAVI_DEMO_ORDINARY_SPEED, speed)
    }

    /**
     * Returns the empty string when nothing was saved. saveNaviPlayAnyText accepts a nullable text
     * and passes it on to putString unchanged.
     */
    fun loadNaviPlayAnyText(): String =
        SharedPrefsUtils.getString(mContext, NAVI_PREFERENCE_NAME, NAVI_PLAY_ANY_TEXT, "")

    fun saveNaviPlayAnyText(text: String?) {
        SharedPrefsUtils.putString(mContext, NAVI_PREFERENCE_NAME,
            NAVI_PLAY_ANY_TEXT, text)
    }

    val isNaviOfficialStreetNameEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_OFFICIAL_STREET_NAME_KEY, false)

    fun saveNaviOfficialStreetNameEnabled(enable: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_OFFICIAL_STREET_NAME_KEY, enable)
    }

    val isNaviSuggestRestGuidanceEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SUGGEST_REST_GUIDANCE_KEY, true)

    fun saveNaviSuggestRestGuidanceEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_SUGGEST_REST_GUIDANCE_KEY, state)
    }

    /**
     * The fallback comes from DefaultNaviValue rather than a literal, so the unsaved value changes
     * wherever that constant is set.
     */
    val naviBackgroundOffTimerTime: Long
        get() = SharedPrefsUtils.getLong(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BACKGROUND_OFF_TIMER_TIME_KEY, DefaultNaviValue.NAVI_BACKGROUND_OFF_TIMER_TIME)

    fun saveNaviBackgroundOffTimerTime(time: Long) {
        SharedPrefsUtils.putLong(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BACKGROUND_OFF_TIMER_TIME_KEY, time)
    }

    /**
     * Without the isTruckPro check passing, this reads false no matter what is stored. For such
     * users the stored value, which defaults to true, is never consulted.
     */
    val isFollowRoadNavigationEnabled: Boolean
        get() = if (!MemberUtils.isTruckPro(mContext)) {
            false
        } else SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_FOLLOW_ROAD_NAVIGATION_KEY, true)

    /**
     * The save is not gated. A value stored while isTruckPro is false stays in place and takes
     * effect once the check passes.
     */
    fun saveFollowRoadNavigationEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_FOLLOW_ROAD_NAVIGATION_KEY, state)
    }

    val isBreakCheckMitigationEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BREAK_CHECK_MITIGATION_ENABLED, false)

    fun saveBreakCheckMitigationEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_BREAK_CHECK_MITIGATION_ENABLED, state)
    }

    /**
     * Defaults to false, so this reads as off until saved.
     */
    val isNextNextDistanceFromNextEnabled: Boolean
        get() = SharedPrefsUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_NEXT_NEXT_DISTANCE_FROM_NEXT_ENABLE, false)

    fun saveNextNextDistanceFromNextEnabled(state: Boolean) {
        SharedPrefsUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME,
            NAVI_NEXT_NEXT_DISTANCE_FROM_NEXT_ENABLE, state)
    }

    /**
     * This is a read-then-write through getBetaTestNavigationEndedCount. For example, a stored 4
     * is written back as 5, and an unsaved count goes from 0 to 1.
     */
    fun addBetaTestNavigationEndedCount() {
        val count = getBetaTestNavigationEndedCount + 1
        SharedPrefsUtils.putInt(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_BETA_TEST_NAVIGATION_ENDED_COUNT_KEY,
            count
        )
    }

    /**
     * The arrival time display mode is stored as its id string and mapped back through getMode on
     * read.
     */
    val arrivalTimeDisplayMode: NaviDataType.ArrivalTimeDisplayMode
        get() {
            // Users for whom isTruckPro is false always get the default mode, and storage is not
            // read at all.
            if (!MemberUtils.isTruckPro(mContext)) {
                return DefaultNaviValue.ARRIVAL_TIME_DISPLAY_MODE
            }
            // The fallback is the default mode's id, so an unsaved key maps back to
            // DefaultNaviValue.ARRIVAL_TIME_DISPLAY_MODE through getMode.
            val mode = SharedPrefsUtils.getString(
                mContext,
                NAVI_PREFERENCE_NAME,
                NAVI_ARRIVAL_TIME_DISPLAY_MODE_KEY,
                DefaultNaviValue.ARRIVAL_TIME_DISPLAY_MODE.id
            )
            return NaviDataType.ArrivalTimeDisplayMode.getMode(mode)
        }

    /**
     * The enum's id is stored rather than its name or ordinal, so the getter's getMode lookup must
     * accept the same ids.
     */
    fun saveArrivalTimeDisplayMode(mode: NaviDataType.ArrivalTimeDisplayMode) {
        SharedPrefsUtils.putString(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_ARRIVAL_TIME_DISPLAY_MODE_KEY,
            mode.id
        )
    }

    /**
     * Same gating pattern as arrivalTimeDisplayMode, but the two defaults differ. Users for whom
     * isTruckPro is false get NAVI_REALTIME_REROUTE_MODE_FREE, while users who pass it with
     * nothing saved get NAVI_REALTIME_REROUTE_MODE.
     */
    val realtimeRerouteMode: NaviDataType.RealTimeRerouteMode
        get() {
            if (!MemberUtils.isTruckPro(mContext)) {
                return DefaultNaviValue.NAVI_REALTIME_REROUTE_MODE_FREE
            }
            val mode = SharedPrefsUtils.getString(
                mContext,
                NAVI_PREFERENCE_NAME,
                NAVI_REALTIME_REROUTE_MODE_KEY,
                DefaultNaviValue.NAVI_REALTIME_REROUTE_MODE.id
            )
            return NaviDataType.RealTimeRerouteMode.getMode(mode)
        }

    fun saveRealtimeRerouteMode(mode: NaviDataType.RealTimeRerouteMode) {
        SharedPrefsUtils.putString(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_REALTIME_REROUTE_MODE_KEY,
            mode.id
        )
    }

    /**
     * Unlike the neighbouring mode getters, this one has no isTruckPro check, so every user gets
     * the stored or default reroute time.
     */
    val realtimeRerouteTime: NaviDataType.RealTimeRerouteTime
        get() {
            val mode = SharedPrefsUtils.getString(
                mContext,
                NAVI_PREFERENCE_NAME,
                NAVI_REALTIME_REROUTE_TIME_KEY,
                DefaultNaviValue.NAVI_REALTIME_REROUTE_TIME.id
            )
            return NaviDataType.RealTimeRerouteTime.getMode(mode)
        }

    fun saveRealtimeRerouteTime(mode: NaviDataType.RealTimeRerouteTime) {
        SharedPrefsUtils.putString(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_REALTIME_REROUTE_TIME_KEY,
            mode.id
        )
    }

    /**
     * Gated like the other modes. Users for whom isTruckPro is false always get
     * NAVI_SKIP_PASSED_NEARBY_VIA_MODE, which is also the fallback id when nothing is stored.
     */
    val skipPassedNearbyViaMode: NaviDataType.SkipPassedNearbyViaMode
        get() {
            if (!MemberUtils.isTruckPro(mContext)) {
                return DefaultNaviValue.NAVI_SKIP_PASSED_NEARBY_VIA_MODE
            }
            val mode = SharedPrefsUtils.getString(
                mContext,
                NAVI_PREFERENCE_NAME,
                NAVI_SKIP_PASSED_NEARBY_VIA_MODE_KEY,
                DefaultNaviValue.NAVI_SKIP_PASSED_NEARBY_VIA_MODE.id
            )
            return NaviDataType.SkipPassedNearbyViaMode.getMode(mode)
        }

    fun saveSkipPassedNearbyViaMode(mode: NaviDataType.SkipPassedNearbyViaMode) {
        SharedPrefsUtils.putString(
            mContext,
            NAVI_PREFERENCE_NAME,
            NAVI_SKIP_PASSED_NEARBY_VIA_MODE_KEY,
            mode.id
        )
    }

    companion object {

        /**
         * Every key below lives in this one preferences file. Changing this name would make all
         * previously saved settings read as their defaults.
         */
        private const val NAVI_PREFERENCE_NAME = "config"

        /**
         * These strings are the keys actually stored on the device. Renaming a constant is
         * harmless, but editing its string value detaches settings that were already saved.
         */
        private const val NAVI_GUIDANCE_VOLUME_KEY = "navi_guidance_volume"
        private const val NAVI_ACCIDENT_POINT_GUIDANCE_KEY = "navi_accident_guidance"
        private const val NAVI_SAG_ATTENTION_GUIDANCE_KEY = "navi_sag_attention_guidance"
        private const val NAVI_DISASTER_ALERT_GUIDANCE_KEY = "navi_disaster_alert_guidance"
        private const val NAVI_SPEED_CAMERA_ALERT_KEY = "navi_speed_camera_alert"
        private const val NAVI_RAILWAY_CROSSING_GUIDANCE_KEY = "navi_railway_crossing_guidance_key"
        private const val NAVI_ZONE30_GUIDANCE_KEY = "navi_zone30_guidance_key"
        private const val NAVI_WEATHER_GUIDANCE_KEY = "navi_weather_guidance"
        private const val NAVI_RECCOMEND_LANE_GUIDANCE_KEY = "navi_recommend_lane_guidance"
        private const val NAVI_BACKGROUND_NAVI_KEY = "navi_background_navi"
        private const val NAVI_VICS_GUIDANCE_KEY = "navi_vics_guidance"
        private const val NAVI_AUTO_REROUTE_KEY = "navi_auto_reroute"
        private const val NAVI_GUIDE_MERGE_POINT_KEY = "navi_guide_marge_point"
        private const val NAVI_MUTE_GUIDANCE_KEY = "navi_mute_guidance"
        private const val NAVI_DEMO_MODE = "navi_demo_mode"
        private const val NAVI_AUDIO_FOCUS_KEY = "navi_audio_focus"
        private const val NAVI_BETA_TEST_SETTING_STATE_KEY = "navi_beta_test_setting_state_key"
        private const val NAVI_BETA_TEST_SETTING_CHANGED_KEY = "navi_beta_test_changed"
        private const val NAVI_BETA_TEST_NAVIGATION_ENDED_COUNT_KEY =
            "navi_beta_test_navigation_ended_count_key"
        private const val NAVI_BETA_TEST_INDUCE_OPINION_DIALOG_SHOW_STATE_KEY =
            "navi_beta_test_induce_opinion_dialog_show_state_key"
        private const val NAVI_POST_DEBUG_ENABLE = "navi_post_debug_enable"
        private const val NAVI_POST_LOGGING_ENABLE = "navi_post_logging_enable"
        private const val NAVI_GPS_LOG_KEY = "navi_gps_log"
        private const val NAVI_COMPONENT_LOG_OUTPUT = "navi_component_log_output"
        private const val NAVI_BACKGROUND_TIMER_SHORTER = "navi_background_timer_shorter"

        /**
         * These two keys are public, unlike the rest, so code outside this class can refer to them
         * directly.
         */
        const val NAVI_NARROW_ATTENTION_KEY = "navi_narrow_attention_key"
        const val NAVI_HEIGHT_ATTENTION_KEY = "navi_height_attention_key"

        private const val NAVI_LOG_SEND_CYCLE = "navi_log_send_cycle"
        private const val NAVI_ROUTE_CHECK_CYCLE = "navi_route_check_cycle"
        private const val NAVI_SUGGEST_REST_CYCLE = "navi_suggest_rest_cycle"

        private const val NAVI_DEFAULT_POSITION_KEY = "navi_default_position"

        /**
         * This stored string must stay exactly as it is, because existing saved demo express
         * speeds are looked up by it.
         */
        private const val NAVI_DEMO_EXPRESS_SPEED = "navi_demo_express_spee" // TODO 誤字
        private const val NAVI_DEMO_ORDINARY_SPEED = "navi_demo_ordinary_speed"
        private const val NAVI_PLAY_ANY_TEXT = "navi_play_any_text"

        private const val NAVI_SUGGEST_REST_GUIDANCE_KEY = "navi_suggest_rest_guidance_key"
        private const val NAVI_BACKGROUND_OFF_TIMER_TIME_KEY = "navi_background_off_timer_time"
        private const val NAVI_FOLLOW_ROAD_NAVIGATION_KEY = "navi_follow_road_navigation"
        private const val NAVI_BREAK_CHECK_MITIGATION_ENABLED = "navi_break_check_mitigation_enabled"
        private const val NAVI_OFFICIAL_STREET_NAME_KEY = "navi_official_street_name_key"

        private const val NAVI_NEXT_NEXT_DISTANCE_FROM_NEXT_ENABLE = "navi_next_next_distance_from_next_enable"

        private const val NAVI_ARRIVAL_TIME_DISPLAY_MODE_KEY = "navi_arrival_time_display_mode_key"
        private const val NAVI_REALTIME_REROUTE_MODE_KEY = "navi_realtime_reroute_mode"
        private const val NAVI_REALTIME_REROUTE_TIME_KEY = "navi_realtime_reroute_time"
        private const val NAVI_SKIP_PASSED_NEARBY_VIA_MODE_KEY = "navi_skip_passed_nearby_via_mode_key"

        /**
         * Holds the single instance, created the first time getInstance is called.
         */
        private var sInstance: NaviSetting? = null

        @JvmStatic
        fun getInstance(context: Context): NaviSetting {
            if (sInstance == null) {
                // Only the application context is kept, whatever context the first caller passes,
                // so the long-lived instance does not hold onto a shorter-lived one.
                sInstance = NaviSetting(context.applicationContext)
            }
            // requireNotNull is needed because sInstance is a mutable property, which Kotlin
            // cannot smart-cast after the null check.
            return requireNotNull(sInstance)
        }
    }
}
