/*
 * Handles taps on the navigation notification's action buttons. The intent action names which
 * NaviAction to run. Each action works on the application's navigation controller or on the route
 * helper of the current MapActivity. The tap is then logged as a foreground or background tap.
 */
package com.sysazo.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sysazo.application.NaviApplication
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NaviNotificationTapType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.navi.external.NaviController

class NavigationControlReceiver : BroadcastReceiver() {
    /**
     * Incoming action strings are matched by exact constant name through valueOf, so the senders
     * must use these names.
     */
    enum class NaviAction {
        PAUSE_NAVIGATION,
        END_NAVIGATION,
        SKIP_VIA,
        SKIP_DESTINATION,
        UNKNOWN
    }

    /**
     * A null controller is logged as a foreground tap.
     */
    private fun reportTap(naviController: NaviController?, tapType: NaviNotificationTapType) {
        naviController?.apply {
            if (isBackgroundNaviMode()) {
                TruckAnalytics.NavigationLogger.logNotificationBgTap(tapType)
            } else {
                TruckAnalytics.NavigationLogger.logNotificationFgTap(tapType)
            }
        } ?: run {
            TruckAnalytics.NavigationLogger.logNotificationFgTap(tapType)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // The receiver does nothing unless the application context is a NaviApplication.
        val application = context?.applicationContext as? NaviApplication ?: return
        val currentActivity = application.currentActivity as? MapActivity
        val strAction = intent?.action
        // A null action maps to UNKNOWN and does nothing. Any other string that is not a constant
        // name makes valueOf throw IllegalArgumentException.
        val action: NaviAction = NaviAction.valueOf(strAction ?: "UNKNOWN")

        when (action) {
            NaviAction.PAUSE_NAVIGATION -> {
                application.naviController?.pauseNavigation(false)
                reportTap(application.naviController, NaviNotificationTapType.PAUSE)
            }

            NaviAction.END_NAVIGATION -> {
                // currentActivity is null when the foreground activity is not a MapActivity. The
                // route is deleted only if a helper is found.
                val routeHelper = MapRouteHelper.find(currentActivity)
                routeHelper?.deleteRoute()
                reportTap(application.naviController, NaviNotificationTapType.END)
            }

            NaviAction.SKIP_VIA, NaviAction.SKIP_DESTINATION -> {
                // context cannot be null here because the cast above would already have returned.
                // Only the word inserted into the spoken message differs between the via and
                // destination cases.
                val suffix = context!!.resources.getString(if (action == NaviAction.SKIP_VIA) R.string.common_via else R.string.common_goal)
                val ttsMessage = context.resources.getString(R.string.navigation_skip_passed_nearby_via_spot_skip_tts, suffix)
                application.naviController?.playAnyGuidanceVoice(ttsMessage, 2)
                // Both skip actions take this same reroute path after the voice prompt.
                application.naviController?.startRemoveNextViaReroute(true)
                reportTap(application.naviController, NaviNotificationTapType.SKIP)
            }

            else -> {}
        }
    }
}
