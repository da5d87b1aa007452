/*
 * Reads device and window facts from Android system services and app resources, for layout and
 * connectivity decisions. Most size helpers start from getWindowSize, which uses the window
 * metrics path on API 30+ and the deprecated Display path below it. getScreenSizeDp,
 * getDisplayInchSize, getSemiModalWidth and isWidthWithin are all derived from that size. The
 * tablet checks read integer resources, so their answers follow whatever resource qualifiers the
 * app defines. No state is kept between calls; every method queries the Context afresh.
 */
package com.sysazo.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.PointF
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager

import com.sysazo.local.navitimetruck.R

import logging.AppLog

import kotlin.math.max
import kotlin.math.min

object DeviceInfo {

    /**
     * Returns the SIM's operator code only when the SIM state is READY; absent, locked or unknown
     * states yield an empty string rather than null.
     */
    @JvmStatic
    fun getSimOperator(context: Context): String = (context.getSystemService(Context.TELEPHONY_SERVICE)
            as TelephonyManager).let { manager ->
        return@let when (manager.simState) {
            TelephonyManager.SIM_STATE_READY -> manager.simOperator
            else -> ""
        }
    }

    @JvmStatic
    fun getDensityDpi(context: Context): Int {
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        return metrics.densityDpi
    }

    @JvmStatic
    fun getScreenSizeDp(context: Context): PointF {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val windowSize = getWindowSize(context)

        // Divides the pixel size by density to get dp, e.g. a 1080 px width at density 3.0 gives
        // 360 dp.
        return PointF(windowSize.x / displayMetrics.density, windowSize.y / displayMetrics.density)
    }

    @JvmStatic
    fun getDisplayInchSize(context: Context): PointF {
        val resources = context.resources
        val dm = resources.displayMetrics
        val windowSize = getWindowSize(context)

        AppLog.debug("font test getDisplayInchSize #####")
        AppLog.debug(
            "font test xdpi=%f, ydpi=%f, x inch=%f, y inch=%f",
            dm.xdpi, dm.ydpi, min(windowSize.x, windowSize.y) / dm.xdpi, max(windowSize.x, windowSize.y) / dm.ydpi
        )
        // The shorter side over xdpi becomes x and the longer side over ydpi becomes y, so x is
        // the narrow dimension in either orientation; e.g. 1080×2160 px at 480 dpi gives 2.25×4.5
        // inches.
        return PointF(min(windowSize.x, windowSize.y) / dm.xdpi, max(windowSize.x, windowSize.y) / dm.ydpi)
    }

    @JvmStatic
    fun getWindowSize(context: Context): Point = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val bounds = windowManager.currentWindowMetrics.bounds
            // getInsetsIgnoringVisibility subtracts the bars and the cutout even while they are
            // hidden, so the result stays the same when system bars are toggled.
            val insets = windowManager.currentWindowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            Point(bounds.width() - (insets.right + insets.left), bounds.height() - (insets.top + insets.bottom))
        }
        else -> {
            @Suppress("DEPRECATION")
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                .let { display ->
                    return@let Point().apply {
                        @Suppress("DEPRECATION")
                        display.getSize(this)
                    }
                }
        }
    }

    @JvmStatic
    fun getSemiModalWidth(context: Context): Int {
        val windowSize = getWindowSize(context)
        // Portrait phones get the full window width; landscape, and tablets in either orientation,
        // get the fixed landscape dimension instead.
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(context)) {
            windowSize.x
        } else {
            context.resources.getDimensionPixelSize(R.dimen.route_result_route_info_semimodal_width_land)
        }
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            // Counts only Wi‑Fi, cellular or Ethernet transports; a missing active network or
            // missing capabilities returns false early.
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            // Below API 23, falls back to the deprecated NetworkInfo connection flag.
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            return networkInfo.isConnected
        }
    }

    @JvmStatic
    fun isPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        // Only a resource value of exactly 1 means tablet; any other value reads as false.
        return context.resources.getInteger(R.integer.tablet) == 1
    }

    @JvmStatic
    fun isTablet10(context: Context): Boolean {
        return context.resources.getInteger(R.integer.tablet10) == 1
    }

    fun isWidthWithin(context: Context, widthDp: Int): Boolean {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        val screenSizeDp = getScreenSizeDp(context)

        return screenSizeDp.x * displayMetrics.density <= widthDp
    }
}
