/*
 * Supplies the default values for navigation settings as one singleton: on/off flags, enum choices
 * taken from NaviDataType, a starting count and a timer length. The `const val` entries are
 * compile-time constants copied into the code that reads them, while the enum values and the timer
 * length are set when the object is first accessed. For example, the timer is one hour, or
 * 3,600,000 milliseconds.
 */
package com.sysazo.navi.setting

import com.sysazo.navi.NaviDataType
import java.util.concurrent.TimeUnit

object DefaultNaviValue {

    const val NAVI_NAVILOG = true

    const val NAVI_AUTO_REROUTE = true

    val NAVI_REALTIME_REROUTE_TIME = NaviDataType.RealTimeRerouteTime.OVER_10MIN_EARLY

    const val NAVI_FOLLOW_ROAD_NAVIGATION = true

    /**
     * This default is the opposite of NAVI_FOLLOW_ROAD_NAVIGATION: false here against true there.
     */
    const val NAVI_FOLLOW_ROAD_NAVIGATION_FREE = false

    const val NAVI_BACKGROUND_NAVI = false

    const val NAVI_BETA_TEST_SETTING_CHANGED = false

    const val NAVI_BETA_TEST = false

    val NAVI_REALTIME_REROUTE_MODE = NaviDataType.RealTimeRerouteMode.MANUAL

    /**
     * This default is OFF, while NAVI_REALTIME_REROUTE_MODE above defaults to MANUAL.
     */
    val NAVI_REALTIME_REROUTE_MODE_FREE = NaviDataType.RealTimeRerouteMode.OFF

    const val NAVI_OFFICIAL_STREET_NAME = false

    const val NAVI_SCENIC_GUIDANCE = true

    const val NAVI_NEXT_NEXT_FROM_NEXT = false

    val NAVI_SKIP_PASSED_NEARBY_VIA_MODE = NaviDataType.SkipPassedNearbyViaMode.ON_MANUAL

    const val NAVI_BETA_TEST_INDUCE_OPINION_DIALOG_SHOW_STATE_KEY = true

    /**
     * The count starts at zero.
     */
    const val NAVI_BETA_TEST_NAVIGATION_ENDED_COUNT_KEY = 0

    val ARRIVAL_TIME_DISPLAY_MODE = NaviDataType.ArrivalTimeDisplayMode.STANDARD

    /** バックグラウンド案内を終了するタイマーの時間(ミリ秒) */
    val NAVI_BACKGROUND_OFF_TIMER_TIME = TimeUnit.HOURS.toMillis(1)

    const val NAVI_GUIDE_MERGE_POINT = true

    const val NAVI_VICS_GUIDANCE = true
    const val NAVI_SPEED_CAMERA_ALERT = true
    const val NAVI_WEATHER_GUIDANCE = true
    const val NAVI_RECCOMEND_LANE_GUIDANCE = true
    const val NAVI_DISASTER_ALERT_GUIDANCE = true
    const val NAVI_NARROW_ATTENTION = true
    const val NAVI_HEIGHT_ATTENTION = true
    const val NAVI_RAILWAY_CROSSING_GUIDANCE = true
    const val NAVI_ACCIDENT_POINT_GUIDANCE = true
    const val NAVI_SAG_ATTENTION_GUIDANCE = true
    const val NAVI_SUGGEST_REST_GUIDANCE = true
    const val NAVI_ZONE30_GUIDANCE = true
    /**
     * This is false, while every guidance and attention flag from NAVI_GUIDE_MERGE_POINT onward is
     * true.
     */
    const val NAVI_MUTE_GUIDANCE = false

    const val NAVI_AUDIO_FOCUS = true
}
