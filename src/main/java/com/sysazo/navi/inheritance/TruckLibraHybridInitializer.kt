/*
 * Builds the configuration the navigation library reads at setup by overriding DefaultLibraConfig
 * getters. Each getter creates a new properties object, fills its starter or dynamic setting with
 * fixed values, and resolves server URLs from ContentsUrl with mContext at call time. The storage
 * path and notification driver given to the constructor are returned unchanged.
 * getDebugLogDirectoryPath also writes a small log control file into the external files directory
 * when component log output is switched on in NaviSetting.
 */
package com.sysazo.navi.inheritance

import com.sysazo.contents.url.ContentsUrl
import com.sysazo.libra.core.AbsLibraNotificationDriver
import com.sysazo.libra.core.ConfigMapProvider
import com.sysazo.libra.core.DefaultLibraConfig
import com.sysazo.libra.core.LibraGuideImageFormat
import com.sysazo.libra.core.LibraTransportation
import com.sysazo.libra.setting.LibraGpsLogDynamicSetting
import com.sysazo.libra.setting.LibraNavigationDynamicSetting
import com.sysazo.libra.setting.LibraNavigationStarterSetting
import com.sysazo.libra.setting.LibraPositioningDynamicSetting
import com.sysazo.libra.setting.LibraRouteSearchStarterSetting
import com.sysazo.libra.setting.LibraWeatherGuidanceDynamicSetting
import com.sysazo.navi.NaviContext
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.net.RequestHeader

import java.io.File
import java.io.IOException
import java.util.EnumSet

import properties.GpsLogProperties
import properties.NavigationProperties
import properties.PositioningProperties
import properties.RouteSearchProperties
import properties.RouteSimulationProperties
import properties.VoicePlaybackProperties
import properties.WeatherGuidanceProperties

import logging.AppLog

/**
 * The constructor is internal, so only code in this module can create the object.
 */
class TruckLibraHybridInitializer internal constructor(
    context: NaviContext,
    private val notificationDriver: AbsLibraNotificationDriver,
    private val localStoragePath: String,
) : DefaultLibraConfig(context) {

    override fun getGpsLogProperties(): GpsLogProperties {
        // A fresh dynamic setting is built on every call, so changes made to a returned object do
        // not carry into the next call's result.
        val setting = LibraGpsLogDynamicSetting()
        setting.setSendInterval(300)
        setting.setStoreInterval(1)
        val properties = GpsLogProperties(ContentsUrl.NAVI_LOG.getUrl(mContext))
        properties.setDynamicSetting(setting)
        return properties
    }

    override fun getTransportation(): LibraTransportation {
        return LibraTransportation.CAR
    }

    override fun getLocalMapDataPath(): String {
        return localStoragePath
    }

    override fun getVoicePlaybackProperties(): VoicePlaybackProperties {
        return VoicePlaybackProperties(ContentsUrl.TTS.getUrl(mContext))
    }

    override fun getPositioningProperties(): PositioningProperties {
        val setting = LibraPositioningDynamicSetting()
        setting.setMapMatchEnabled(true)
        setting.setInitialDirectionEnabled(true)
        setting.set3DMapMatchingEnabled(true)
        setting.setCheckPassViaSpotEnabled(true) // 経由地通過チェックを有効にする
        val positioningProperties = PositioningProperties()
        positioningProperties.setDynamicSetting(setting)
        // Marks positioning itself as enabled, in addition to the four dynamic switches set above.
        positioningProperties.setEnabled(true)
        return positioningProperties
    }

    override fun getWeatherGuidanceProperties(): WeatherGuidanceProperties {
        val weatherGuidanceProperties =
            WeatherGuidanceProperties(ContentsUrl.WEATHER_GUIDE.getUrl(mContext))
        weatherGuidanceProperties.setDynamicSetting(LibraWeatherGuidanceDynamicSetting())
        return weatherGuidanceProperties
    }

    override fun getRouteSimulationProperties(): RouteSimulationProperties {
        return RouteSimulationProperties()
    }

    override fun getRouteSearchProperties(): RouteSearchProperties {
        val starterSetting = LibraRouteSearchStarterSetting()
        // 高度データを使用する
        starterSetting.setRoadElevationDataEnabled(true)

        starterSetting.setExpressWayLaneInfoEnabled(true)

        // EnumSet.allOf selects every constant of the traffic information enum, so any constant
        // added to it later is included without changing this code.
        starterSetting.setTrafficInfo(
            EnumSet.allOf(
                LibraRouteSearchStarterSetting.LibraRouteSearchTrafficInformation::class.java
            )
        )

        // 自動破棄されるルートは作成しない
        starterSetting.setCreatingAutoDestroyedRoute(false)

        val properties = RouteSearchProperties()
        properties.setStarterSetting(starterSetting)
        properties.setEnabled(true)
        return properties
    }

    override fun getBaseUrl(): String {
        return ContentsUrl.NAVI_SERVER.getUrl(mContext)
    }

    /**
     * The headers are built inside the lambda, so each call the library makes on the provider runs
     * getHeadersWithFcmToken again instead of reusing a value captured here.
     */
    override fun getRequestHeaderListener(): ConfigMapProvider {
        return ConfigMapProvider {
            RequestHeader.getHeadersWithFcmToken(mContext)
        }
    }

    override fun getNotificationDriver(): AbsLibraNotificationDriver {
        return notificationDriver
    }


    override fun getNavigationProperties(): NavigationProperties {
        val starterSetting = LibraNavigationStarterSetting()
        // The check interval is fixed at 300 in the starter setting, while setRouteCheckEnabled
        // below switches the check on in the dynamic setting.
        starterSetting.setRouteCheckInterval(300)
        val dynamicSetting = LibraNavigationDynamicSetting()

        // 一般道のレーン案内を有効にする
        dynamicSetting.setOrdinaryWayLaneGuidanceEnabled(true)

        dynamicSetting.setRouteCheckEnabled(true)

        dynamicSetting.setAccidentGuidanceEnabled(true)

        dynamicSetting.setExpressWayLaneGuidanceEnabled(true)

        dynamicSetting.setMergingPointGuidanceEnabled(true)

        dynamicSetting.setRegulationGuidanceEnabled(true)

        dynamicSetting.setSpeedCameraAlertEnabled(true)

        dynamicSetting.setTrafficGuidanceEnabled(true)

        // 停止線注意喚起する
        dynamicSetting.setStopLineGuidanceEnabled(true)

        val properties = NavigationProperties()
        properties.setStarterSetting(starterSetting)
        properties.setDynamicSetting(dynamicSetting)
        // Guidance images are requested in WebP.
        properties.setGuideImageFormat(LibraGuideImageFormat.WEBP)
        return properties
    }

    override fun getDebugLogDirectoryPath(): String {
        // getExternalFilesDir returns null when shared storage is not available; the superclass
        // path is then used and no control file is written.
        val externalDir = mContext.getExternalFilesDir(null)
            ?: return super.getDebugLogDirectoryPath()
        val dirPath = externalDir.path
        AppLog.debug("getDebugLogDirectoryPath: %s", dirPath)
        val debugFile = File("$dirPath/$LOGOUT_FILE_NAME")
        // The control file is only created while component log output is on; when it is off, an
        // existing file is neither read nor deleted, and the directory path is still returned.
        if (NaviSetting.getInstance(mContext).isNaviComponentLogOutputEnabled) {
            // An existing file is kept as it is, so edits made to it are not overwritten.
            if (debugFile.exists()) {
                return dirPath
            }
            try {
                // Writes two lines, a level and a stream setting; this overload without a charset
                // uses the platform default encoding.
                org.apache.commons.io.FileUtils.writeStringToFile(debugFile, "level=D\nstream=FILE")
            } catch (e: IOException) {
                // A write failure is only logged; the directory path is still returned.
                AppLog.error(e, "write error on _debug_log_out")
            }
        }
        return dirPath
    }

    companion object {
        private val TAG = TruckLibraHybridInitializer::class.java.simpleName

        private const val LOGOUT_FILE_NAME = "_debug_log_out"
    }

}
