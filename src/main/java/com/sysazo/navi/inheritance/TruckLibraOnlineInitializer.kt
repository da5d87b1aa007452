/*
 * Supplies an online navigation library context with fixed configuration for car transportation.
 * Server, voice, GPS-log and weather URLs are resolved from the inherited mContext. Most getters
 * build a new properties object, with its starter and dynamic settings, on every call. The
 * notification driver is kept from construction and returned unchanged. The debug log directory
 * getter may also write a config file into the app's external files directory, when the navigation
 * setting asks for component log output.
 */
package com.sysazo.navi.inheritance

import android.content.Context

import com.sysazo.contents.url.ContentsUrl
import com.sysazo.libra.core.AbsLibraNotificationDriver
import com.sysazo.libra.core.ConfigMapProvider
import com.sysazo.libra.core.LibraGuideImageFormat
import com.sysazo.libra.core.LibraTransportation
import com.sysazo.libra.core.OnlineLibraContext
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

import org.apache.commons.io.FileUtils

class TruckLibraOnlineInitializer(
    context: NaviContext,
    private val notificationDriver: AbsLibraNotificationDriver
) : OnlineLibraContext(context) {

    override fun getBaseUrl(): String {
        return ContentsUrl.NAVI_SERVER.getUrl(mContext)
    }

    override fun getNavigationProperties(): NavigationProperties {
        // Only the route check interval is set on the starter setting; the dynamic setting below
        // turns on all nine guidance toggles it sets.
        val navigationStarterSetting = LibraNavigationStarterSetting().also {
            it.setRouteCheckInterval(300)
        }
        val dynamicSetting = LibraNavigationDynamicSetting().also {
            it.setOrdinaryWayLaneGuidanceEnabled(true)
            it.setRouteCheckEnabled(true)
            it.setAccidentGuidanceEnabled(true)
            it.setExpressWayLaneGuidanceEnabled(true)
            it.setMergingPointGuidanceEnabled(true)
            it.setRegulationGuidanceEnabled(true)
            it.setSpeedCameraAlertEnabled(true)
            it.setTrafficGuidanceEnabled(true)
            it.setStopLineGuidanceEnabled(true)
        }
        return NavigationProperties().apply {
            setStarterSetting(navigationStarterSetting)
            setDynamicSetting(dynamicSetting)
            setGuideImageFormat(LibraGuideImageFormat.WEBP)
        }
    }

    override fun getTransportation(): LibraTransportation {
        return LibraTransportation.CAR
    }

    override fun getPositioningProperties(): PositioningProperties {
        val dynamicSetting = LibraPositioningDynamicSetting().also {
            it.setMapMatchEnabled(true)
            it.setInitialDirectionEnabled(true)
            it.set3DMapMatchingEnabled(true)
            it.setCheckPassViaSpotEnabled(true)
        }
        return PositioningProperties().apply {
            setDynamicSetting(dynamicSetting)
            setEnabled(true)
        }
    }

    override fun getRouteSimulationProperties(): RouteSimulationProperties {
        // Default-constructed, so no simulation option is customised here.
        return RouteSimulationProperties()
    }

    override fun getVoicePlaybackProperties(): VoicePlaybackProperties {
        return VoicePlaybackProperties(ContentsUrl.TTS.getUrl(mContext))
    }

    override fun getGpsLogProperties(): GpsLogProperties {
        val dynamicSetting = LibraGpsLogDynamicSetting().also {
            it.setSendInterval(300)
            it.setStoreInterval(1)
        }
        return GpsLogProperties(ContentsUrl.NAVI_LOG.getUrl(mContext)).also {
            it.setDynamicSetting(dynamicSetting)
        }
    }

    /**
     * Returns the driver passed to the constructor; no new instance is created per call.
     */
    override fun getNotificationDriver(): AbsLibraNotificationDriver {
        return notificationDriver
    }

    override fun getWeatherGuidanceProperties(): WeatherGuidanceProperties {
        return WeatherGuidanceProperties(ContentsUrl.WEATHER_GUIDE.getUrl(mContext)).also {
            // Weather guidance gets a default dynamic setting with no options changed.
            it.setDynamicSetting(LibraWeatherGuidanceDynamicSetting())
        }
    }

    override fun getRequestHeaderListener(): ConfigMapProvider {
        // The lambda runs each time the provider is invoked, so the headers, including the FCM
        // token, are read fresh then rather than captured when the provider is created.
        return ConfigMapProvider { RequestHeader.getHeadersWithFcmToken(mContext) }
    }

    override fun getDebugLogDirectoryPath(): String {
        // With no external files directory (null), the base class path is used and no config file
        // is written.
        val extDir = mContext.getExternalFilesDir(null) ?: return super.getDebugLogDirectoryPath()
        val path = extDir.path
        AppLog.debug("getDebugLogDirectoryPath: %s", path)
        val logOutputFile = File("$path/$LOGOUT_FILE_NAME")
        // The config file is created only when component log output is enabled. When it is
        // disabled, an existing file is left in place and the path is still returned.
        if (NaviSetting.getInstance(mContext).isNaviComponentLogOutputEnabled) {
            // An existing file is returned as is, never overwritten, so its contents stay as they
            // were.
            if (logOutputFile.exists()) {
                return path
            }
            // Create the config file that turns on file output of the component debug log
            try {
                FileUtils.writeStringToFile(
                    logOutputFile,
                    """
                   level=D
                   stream=FILE
                """.trimIndent()
                )
            } catch (e: IOException) {
                // A failed write is only logged; callers still receive the directory path.
                AppLog.error(e, "write error on _debug_log_out")
            }

        }
        return path
    }

    override fun getRouteSearchProperties(): RouteSearchProperties {
        val routeSearchStarterSetting = LibraRouteSearchStarterSetting().also {
            it.setCreatingAutoDestroyedRoute(false)
            it.setExpressWayLaneInfoEnabled(true)
            it.setRoadElevationDataEnabled(true)
            // EnumSet.allOf requests every LibraRouteSearchTrafficInformation value, so no traffic
            // information kind is left out.
            it.setTrafficInfo(EnumSet.allOf(LibraRouteSearchStarterSetting.LibraRouteSearchTrafficInformation::class.java))
        }
        return RouteSearchProperties().also {
            it.setStarterSetting(routeSearchStarterSetting)
            it.setEnabled(true)
        }
    }

    companion object {
        /**
         * Name of the config file that getDebugLogDirectoryPath places in the debug log directory.
         */
        private const val LOGOUT_FILE_NAME = "_debug_log_out"
        private val TAG: String = TruckLibraOnlineInitializer::class.java.simpleName
    }
}
