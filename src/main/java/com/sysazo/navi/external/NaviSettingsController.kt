/*
 * Declares write-only navigation settings: every member takes a flag or a value and returns
 * nothing. The settings cover demo mode, logging, rerouting, background navigation, guidance voice
 * and individual guidance alerts, plus playAnyText, which takes text and an optional callback. No
 * getters are declared, so current values cannot be read back through this interface.
 */
package com.sysazo.navi.external

import com.sysazo.navi.NaviDataType
import com.sysazo.navi.manager.LibraManager

/**
 * ナビ設定用のコントローラー
 */
interface NaviSettingsController {
    fun setGpsLogEnabled(enabled: Boolean)
    fun setOptionDemoModeEnable(isEnable: Boolean)
    /**
     * Speeds are Int, named in kilometres per hour.
     */
    fun setOptionDemoOrdinarySpeed(kmPerHour: Int)
    fun setOptionDemoExpressSpeed(kmPerHour: Int)
    /**
     * Cycles are Int, named in seconds.
     */
    fun setOptionRouteCheckCycle(secCycle: Int)
    fun setOptionLogSendCycle(secCycle: Int)
    fun setForceOffRouteEnable(isEnable: Boolean)
    fun setOptionComponentLogOutputEnable(isEnable: Boolean)
    fun setPostLoggingEnable(isEnable: Boolean)
    fun setAutoRerouteEnabled(enabled: Boolean)
    fun setRealtimeRerouteMode(realTimeRerouteMode: NaviDataType.RealTimeRerouteMode)
    fun setRealtimeRerouteTime(period: NaviDataType.RealTimeRerouteTime)
    fun setGuideSagAttentionEnable(isEnable: Boolean)
    fun setAudioFocusEnabled(enabled: Boolean)
    fun setGuidanceVolume(volume: Float)
    fun setMuteGuidanceEnabled(isEnable: Boolean)
    fun setFollowRoadNavigation(isEnable: Boolean)
    fun setBetaTestEnabled(enabled: Boolean)
    fun setBackgroundNaviEnabled(enabled: Boolean)
    fun setOptionBackgroundTimerShorterEnable(isEnable: Boolean)
    /**
     * Unlike the Int cycles above, this timer is a Long named in milliseconds.
     */
    fun setBackgroundNaviOffTimer(milliSec: Long)
    /**
     * The callback defaults to null; unlike NaviController.playAnyGuidanceVoice, there is no text
     * length parameter.
     */
    fun playAnyText(
        text: String,
        callback: LibraManager.OnPlayAnyTextCallback? = null
    )
    fun removePlayAnyTextCallback()
    fun setGuideAccidentPointEnable(isEnable: Boolean)

    fun setGuideDisasterAlertEnable(isEnable: Boolean)

    fun setGuideHeightAttentionEnable(isEnable: Boolean)

    fun setGuideNarrowAttentionEnable(isEnable: Boolean)

    fun setGuideMergePointEnable(isEnable: Boolean)

    fun setGuideRecommendLaneEnable(isEnable: Boolean)

    fun setGuideZone30Enable(isEnable: Boolean)

    fun setGuideWeatherEnable(isEnable: Boolean)

    fun setGuideRailwayCrossingEnable(isEnable: Boolean)

    fun setGuideSuggestRestEnable(isEnable: Boolean)

    fun setGuideVicsEnable(isEnable: Boolean)

    fun setSpeedCameraAlertEnable(isEnable: Boolean)
}
