/*
 * Runs the car-screen app service. It limits which hosts may bind to those in an allowlist
 * resource, and creates one TruckSession per connection. When a session is destroyed, it detaches
 * the foreground notification. While the service is alive, a receiver for the running action stays
 * registered with the local broadcast helper: it is added in onCreate and removed in onDestroy.
 * The companion lets other code send that action without holding the service.
 */
package com.sysazo.service.auto

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.sysazo.auto.TruckSession
import com.sysazo.local.navitimetruck.R
import broadcast.LocalBroadcastHelper

/**
 * [CarAppService] provides all the clues to the library about its connection with the car
 * and brings out the appropriate `Screen` to display content on the car screen.
 */
class TruckCarAppService : CarAppService() {

    /**
     * Resolved on first use, so applicationContext is read only after the service is attached;
     * onCreate and onDestroy share this one instance.
     */
    private val localBroadcastManagerLazy: LocalBroadcastHelper by lazy {
        LocalBroadcastHelper.getInstance(applicationContext)
    }

    private fun getLocalBroadcastManager(): LocalBroadcastHelper = localBroadcastManagerLazy

    override fun createHostValidator(): HostValidator {
        return HostValidator.Builder(applicationContext)
            .addAllowedHosts(R.array.hosts_allowlist_sample)
            .build()
    }

    override fun onCreateSession(): Session {
        val session = TruckSession(this)
        session.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // STOP_FOREGROUND_DETACH leaves any posted foreground notification showing while
                // the service stops being foreground.
                stopForeground(Service.STOP_FOREGROUND_DETACH)
            }
        })
        return session
    }

    override fun onCreate() {
        super.onCreate()
        getLocalBroadcastManager().registerReceiver(broadcastReceiver, IntentFilter(CAR_APP_SERVICE_IS_RUNNING_INTENT_ACTION))
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so the receiver registered in onCreate does not
        // outlive the service.
        getLocalBroadcastManager().unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    @Suppress("EmptyMethod")
    companion object {

        private const val CAR_APP_SERVICE_IS_RUNNING_INTENT_ACTION = "truck_car_app_service_is_running"

        /**
         * CarAppService処理中であることを通知する
         *
         * @return 成否
         */
        fun sendRunningIntent(context: Context): Boolean {
            // The Boolean is passed straight through from the helper's sendBroadcast.
            return LocalBroadcastHelper.getInstance(context).sendBroadcast(
                Intent(CAR_APP_SERVICE_IS_RUNNING_INTENT_ACTION)
            )
        }
    }
}
