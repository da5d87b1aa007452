/*
 * Keeps the saved navigation settings in NaviSetting in step with the live engine held in
 * naviContext.libraManager. On init, initLibraSettings reads the saved values and pushes them into
 * the engine, and it switches a few guidance features on without reading any saved value. After
 * that, most setters save the new value to NaviSetting first and then forward it to the engine, so
 * the next init replays it. Some setters only save (beta test, follow road, disaster alert,
 * suggest rest, component log output), and setForceOffRouteEnable and removePlayAnyTextCallback
 * only forward. When libraManager is null, the `?.` calls skip the engine update, but the value is
 * still saved.
 */
package com.sysazo.navi.manager

import com.sysazo.infra.offline.LocalStorageFiles
import com.sysazo.navi.NaviContext
import com.sysazo.navi.NaviDataType
import com.sysazo.navi.external.NaviSettingsController
import com.sysazo.navi.setting.NaviSetting
import java.util.concurrent.TimeUnit

/** ナビ設定マネージャクラス. */
class LibraSettingsManager(naviContext: NaviContext) : AbstractNaviServiceManager(naviContext),
    NaviSettingsController {

    /**
     * The localStorageFiles argument is not read. Init only replays the saved settings into the
     * engine through initLibraSettings.
     */
    override fun init(localStorageFiles: LocalStorageFiles?) {
        initLibraSettings()
    }

    private fun initLibraSettings() {
        // The manager is read once here. If libraManager is null at this point, every push below
        // is skipped, and nothing in this class retries it later.
        val manager = naviContext.libraManager
        NaviSetting.getInstance(naviContext).isNaviGpsLogEnabled.let { manager?.setGpsLogEnabled(it) }
        NaviSetting.getInstance(naviContext).isNaviBackgroundNaviEnabled.let { manager?.setBackgroundNavigationEnabled(it) }
        NaviSetting.getInstance(naviContext).naviBackgroundOffTimerTime.let { manager?.setBackgroundOffTimerTime(it) }
        NaviSetting.getInstance(naviContext).isNaviAutoRerouteEnabled.let { manager?.setAutoRerouteEnabled(it) }
        NaviSetting.getInstance(naviContext).realtimeRerouteMode.let { naviContext.libraManager?.setRealtimeRerouteMode(it) }
        // Audio focus is turned on whenever the context is a car, whatever the saved value is. For
        // example, saved false with isCarAuto true sends true. The runtime setter
        // setAudioFocusEnabled does not apply this OR, so there a false reaches the engine as
        // false.
        NaviSetting.getInstance(naviContext).isNaviAudioFocusEnabled.let {
            manager?.setAudioFocusEnabled(it || naviContext.isCarAuto)
        }
        // Mute comes from the volume, not from the flag saved by setMuteGuidanceEnabled. Only an
        // exact 0.0f mutes: a volume of 0.0 gives mute true, and 0.3 gives mute false.
        NaviSetting.getInstance(naviContext).guidanceVolume.let {
            manager?.setGuidanceVolume(it)
            manager?.setMuteGuidanceEnabled(it == 0.0f)
        }
        NaviSetting.getInstance(naviContext).isNaviGuideMargePointEnabled.let { manager?.setGuideMergePointEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviSpeedCameraAlertEnabled.let { manager?.setSpeedCameraAlertEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviVicsGuidanceEnabled.let { manager?.setVicsGuidanceEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviNarrowAttentionEnabled.let { manager?.setNarrowAttentionGuidanceEnabled(it) }
        NaviSetting.getInstance(naviContext).isNaviHeightAttentionEnabled.let { manager?.setHeightAttentionGuidanceEnabled(it) }
        NaviSetting.getInstance(naviContext).isNaviWeatherGuidanceEnabled.let { manager?.setWeatherGuidanceEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviAccidentPointGuidanceEnabled.let { manager?.setAccidentPointGuidanceEnable(it) }
        // Landmark guidance is always turned on here. It has no saved setting and no setter in
        // this class.
        manager?.setLandmarkGuidanceEnable(true)
        NaviSetting.getInstance(naviContext).isNaviRecommendLaneGuidanceEnabled.let { manager?.setRecommendLaneGuidanceEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviSagAttentionGuidanceEnabled.let { manager?.setSagAttentionEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviZone30GuidanceEnabled.let { manager?.setZone30GuidanceEnable(it) }
        NaviSetting.getInstance(naviContext).isNaviRailwayCrossingGuidanceEnabled.let { manager?.setRailwayCrossingGuidanceEnable(it) }
        // These three guidance types are always turned on at init and cannot be changed through
        // this class.
        manager?.setHighwayLaneDecreaseGuidanceEnabled(true)
        manager?.setTrafficJamLaneGuidanceEnabled(true)
        manager?.setRestrictionFollowRoadGuidanceEnabled(true)
        NaviSetting.getInstance(naviContext).isNaviDemoModeEnabled.let { manager?.setDemoModeEnabled(it) }
        NaviSetting.getInstance(naviContext).naviDemoOrdinarySpeed.let { manager?.setDemoOrdinarySpeed(it) }
        NaviSetting.getInstance(naviContext).naviDemoExpressSpeed.let { manager?.setDemoExpressSpeed(it) }
        NaviSetting.getInstance(naviContext).isBackgroundNaviOffTimerShorterEnabled.let { manager?.setBackgroundTimerShorterEnabled(it) }
        // The two cycles are loaded through methods rather than properties. The engine receives
        // the loaded Int values as they are.
        NaviSetting.getInstance(naviContext).loadNaviRouteCheckCycle().let { manager?.setRouteCheckCycle(it) }
        NaviSetting.getInstance(naviContext).loadNaviLogSendCycle().let { manager?.setLogSendCycle(it) }
    }

    override fun setAudioFocusEnabled(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviAudioFocusEnabled(enable)
        val manager = naviContext.libraManager
        manager?.setAudioFocusEnabled(enable)
    }

    override fun setAutoRerouteEnabled(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviAutoRerouteEnabled(enable)
        val manager = naviContext.libraManager
        manager?.setAutoRerouteEnabled(enable)
    }

    override fun setBackgroundNaviEnabled(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviBackgroundNaviEnabled(enable)
        val manager = naviContext.libraManager
        manager?.setBackgroundNavigationEnabled(enable)
    }

    /**
     * Hours become milliseconds before they are saved and sent. For example, 2 becomes 7,200,000.
     * Because the saved value is already in milliseconds, init passes it to
     * setBackgroundOffTimerTime with no conversion.
     */
    override fun setBackgroundNaviOffTimer(hour: Long) {
        NaviSetting.getInstance(naviContext).saveNaviBackgroundOffTimerTime(TimeUnit.HOURS.toMillis(hour))
        naviContext.libraManager?.setBackgroundOffTimerTime(TimeUnit.HOURS.toMillis(hour))
    }

    /**
     * This is only saved. The engine is not told here, and init does not read this value back.
     */
    override fun setBetaTestEnabled(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveBetaTestEnabled(enable)
    }

    override fun setFollowRoadNavigation(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveFollowRoadNavigationEnabled(enable)
    }

    /**
     * This is not saved and init does not replay it, so it affects only the engine that is running
     * now.
     */
    override fun setForceOffRouteEnable(enable: Boolean) {
        naviContext.libraManager?.setForceOffRouteEnable(enable)
    }

    override fun setGpsLogEnabled(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviGpsLogEnabled(enable)
        naviContext.libraManager?.setGpsLogEnabled(enable)
    }

    /**
     * Unlike init, this setter does not update mute. A volume of 0 set here becomes mute only at
     * the next init.
     */
    override fun setGuidanceVolume(volume: Float) {
        NaviSetting.getInstance(naviContext).saveGuidanceVolume(volume)
        naviContext.libraManager?.setGuidanceVolume(volume)
    }

    override fun setGuideAccidentPointEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviAccidentPointGuidanceEnabled(enable)
        naviContext.libraManager?.setAccidentPointGuidanceEnable(enable)
    }

    /**
     * This is only saved. Init does not push it to the engine.
     */
    override fun setGuideDisasterAlertEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviDisasterAlertGuidanceEnabled(enable)
    }

    override fun setGuideHeightAttentionEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviHeightAttentionEnabled(enable)
        naviContext.libraManager?.setHeightAttentionGuidanceEnabled(enable)
    }

    override fun setGuideMergePointEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviGuideMargePointEnabled(enable)
        naviContext.libraManager?.setGuideMergePointEnable(enable)
    }

    override fun setGuideNarrowAttentionEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviNarrowAttentionEnabled(enable)
        naviContext.libraManager?.setNarrowAttentionGuidanceEnabled(enable)
    }

    override fun setGuideRailwayCrossingEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviRailwayCrossingGuidanceEnabled(enable)
        naviContext.libraManager?.setRailwayCrossingGuidanceEnable(enable)
    }

    override fun setGuideRecommendLaneEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviRecommendLaneGuidanceEnabled(enable)
        naviContext.libraManager?.setRecommendLaneGuidanceEnable(enable)
    }

    override fun setGuideSagAttentionEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviSagAttentionGuidanceEnabled(enable)
        naviContext.libraManager?.setSagAttentionEnable(enable)
    }

    /**
     * This is only saved. The engine is not called here or in init.
     */
    override fun setGuideSuggestRestEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviSuggestRestGuidanceEnabled(enable)
    }

    override fun setGuideVicsEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviVicsGuidanceEnabled(enable)
        naviContext.libraManager?.setVicsGuidanceEnable(enable)
    }

    override fun setGuideWeatherEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviWeatherGuidanceEnabled(enable)
        naviContext.libraManager?.setWeatherGuidanceEnable(enable)
    }

    override fun setGuideZone30Enable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviZone30GuidanceEnabled(enable)
        naviContext.libraManager?.setZone30GuidanceEnable(enable)
    }

    /**
     * Init does not read this flag back, because init derives mute from the guidance volume.
     */
    override fun setMuteGuidanceEnabled(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviMuteGuidanceEnabled(enable)
        naviContext.libraManager?.setMuteGuidanceEnabled(enable)
    }

    override fun setOptionBackgroundTimerShorterEnable(aSwitch: Boolean) {
        NaviSetting.getInstance(naviContext).saveBackgroundNaviOffTimerShorterEnabled(aSwitch)
        naviContext.libraManager?.setBackgroundTimerShorterEnabled(aSwitch)
    }

    /**
     * This is only saved. The engine is not called.
     */
    override fun setOptionComponentLogOutputEnable(aSwitch: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviComponentLogOutputEnabled(aSwitch)
    }

    override fun setOptionDemoExpressSpeed(speed: Int) {
        NaviSetting.getInstance(naviContext).saveNaviDemoExpressSpeed(speed)
        naviContext.libraManager?.setDemoExpressSpeed(speed)
    }

    override fun setOptionDemoModeEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviDemoModeEnabled(enable)
        naviContext.libraManager?.setDemoModeEnabled(enable)
    }

    override fun setOptionDemoOrdinarySpeed(speed: Int) {
        NaviSetting.getInstance(naviContext).saveNaviDemoOrdinarySpeed(speed)
        naviContext.libraManager?.setDemoOrdinarySpeed(speed)
    }

    override fun setOptionLogSendCycle(value: Int) {
        NaviSetting.getInstance(naviContext).saveNaviLogSendCycle(value)
        naviContext.libraManager?.setLogSendCycle(value)
    }

    override fun setOptionRouteCheckCycle(value: Int) {
        NaviSetting.getInstance(naviContext).saveNaviRouteCheckCycle(value)
        naviContext.libraManager?.setRouteCheckCycle(value)
    }

    /**
     * The value is saved, and then post logging is started or stopped in the engine. Init does not
     * restore this state, so after a restart the engine is not told to start logging again.
     */
    override fun setPostLoggingEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).savePostLoggingEnabled(enable)
        if (enable) {
            naviContext.libraManager?.startPostLogging()
        } else {
            naviContext.libraManager?.stopPostLogging()
        }
    }

    /**
     * Init replays the saved mode, so the engine gets it back on the next start.
     */
    override fun setRealtimeRerouteMode(mode: NaviDataType.RealTimeRerouteMode) {
        NaviSetting.getInstance(naviContext).apply {
            saveRealtimeRerouteMode(mode)
        }
        naviContext.libraManager?.setRealtimeRerouteMode(mode)
    }

    /**
     * NaviSetting keeps the whole RealTimeRerouteTime value, but the engine receives only its time
     * field. Init does not replay this value.
     */
    override fun setRealtimeRerouteTime(time: NaviDataType.RealTimeRerouteTime) {
        NaviSetting.getInstance(naviContext).apply {
            saveRealtimeRerouteTime(time)
        }
        naviContext.libraManager?.setRealtimeRerouteTime(time.time)
    }

    override fun setSpeedCameraAlertEnable(enable: Boolean) {
        NaviSetting.getInstance(naviContext).saveNaviSpeedCameraAlertEnabled(enable)
        naviContext.libraManager?.setSpeedCameraAlertEnable(enable)
    }

    /**
     * The text is saved before it is spoken. The engine always receives priority 10 from here. The
     * listener may be null and is passed on as it is.
     */
    override fun playAnyText(text: String, listener: LibraManager.OnPlayAnyTextCallback?) {
        NaviSetting.getInstance(naviContext).saveNaviPlayAnyText(text)
        val priority = 10
        naviContext.libraManager?.playAnyGuidanceVoice(text, priority, listener)
    }

    /**
     * This only detaches the callback in the engine. Nothing is saved.
     */
    override fun removePlayAnyTextCallback() {
        naviContext.libraManager?.removeOnPlayAnyTextCallback()
    }

    /**
     * Nothing is released here. This class holds no state of its own, only the shared naviContext.
     */
    override fun onDestroy() {
    }
}
