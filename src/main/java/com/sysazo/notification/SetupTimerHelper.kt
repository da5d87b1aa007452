/*
 * Schedules a delayed device action: setupTimer checks the remote-config switch and the
 * member-status targets, saves the action through TimerActionStore, and sets an exact wake-up
 * alarm. When the alarm fires, TimerActionReceiver rechecks the switch and either runs the action
 * on an open MapActivity via runPendingAction or, with no activities, sets a waiting flag and
 * keeps the stored action. The only in-memory state is timerIntent, which setupTimer and
 * cancelTimerAction use to cancel a pending alarm and which the receiver clears. Analytics events
 * are logged at set, cancel, activation, discard and start.
 */
package com.sysazo.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.sysazo.application.NaviApplication
import com.sysazo.firebase.TruckAnalytics.DeviceActionTimerAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils

object SetupTimerHelper {
    /**
     * Held only in this process; when it is null, cancelTimerAction returns without touching the
     * alarm or the stored action.
     */
    private var timerIntent: PendingIntent? = null

    private fun setStartActionWaiting(context: Context?) {
        if (context == null) { return }
        // Marks that a fired action is pending because no activity existed; clearPrefs leaves this
        // key alone.
        SharedPrefsUtils.putBoolean(
            context,
            "app_info",
            "pref_key_timer_start_action_waiting",
            true
        )
    }

    private fun scheduleTimerAction(context: FragmentActivity, delaySecond: Int, store: TimerActionStore) {
        // Request code 100 and the same receiver intent are used every time, so there is one timer
        // slot and each call yields an equivalent PendingIntent.
        timerIntent = PendingIntent.getBroadcast(
            context,
            100,
            Intent(context, TimerActionReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        // A wall-clock deadline: delaySecond 30 gives now plus 30000 ms.
        val limitMillisecond = System.currentTimeMillis() + (delaySecond * 1000)
        // Without an AlarmManager it returns after timerIntent is already stored, but before the
        // alarm is set or anything is logged.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, limitMillisecond, timerIntent)
        val membershipStatus = MemberUtils.getMemberStatus(context).name
        DeviceActionTimerAnalytics.logSetComplete(
            actionUri = store.getActionUri(),
            status = membershipStatus
        )
        logDevOpMessage(context, "DevOp: タイマーをセット: $delaySecond 秒後に発動, actionUri = " + store.getActionUri())
    }

    fun cancelTimerAction(context: FragmentActivity?) {
        if (context == null) { return }
        val alarmManager = (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager) ?: return
        // The stored action is read for logging and analytics before clearPrefs wipes it.
        val intent = timerIntent ?: return
        alarmManager.cancel(intent)
        timerIntent = null
        val store = TimerActionStore(context)
        logDevOpMessage(context, "DevOp: タイマーキャンセル: actionUri = " + store.getActionUri())

        DeviceActionTimerAnalytics.logCancelOneself(
            actionUri = store.getActionUri(),
            status = MemberUtils.getMemberStatus(context).name
        )

        store.clearPrefs()
    }

    fun setupTimer(
        fragmentActivity: FragmentActivity?,
        delaySecond: Int,
        targets: String,
        executeOnNavigating: Boolean,
        deviceActionUri: String
    ) {
        val context = fragmentActivity
        if (context == null) { return }
        // A null from remote config is treated like false.
        if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.DEVICE_ACTION_SETUP_TIMER_ENABLE) != true) {
            logDevOpMessage(context, "DevOp: リモートコンフィグでOFFのためタイマーセットできません")
            return
        }
        // targets is matched against the current member status; a mismatch shows a toast and
        // stores nothing.
        if (!MemberUtils.matchesMemberStatus(context, targets)) {
            TruckToast.show(context, R.string.device_action_setup_timer_invalid_status, TruckToast.Duration.LENGTH_SHORT)
            DeviceActionTimerAnalytics.logCancelInvalidStatus(
                actionUri = deviceActionUri,
                status = MemberUtils.getMemberStatus(context).name
            )
            return
        }
        // Only one timer runs at a time: an existing one is cancelled and logged as a duplicate,
        // and the new action overwrites the stored one.
        if (timerIntent != null) {
            val alarmManager = (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager) ?: return
            alarmManager.cancel(timerIntent)
            timerIntent = null
            DeviceActionTimerAnalytics.logCancelDuplication(
                actionUri = deviceActionUri,
                status = MemberUtils.getMemberStatus(context).name
            )
        }

        // Saving must come before scheduling, since scheduleTimerAction reads the action URI from
        // the store for analytics.
        TimerActionStore(context).apply {
            save(
                actionUri = deviceActionUri,
                targets = targets,
                executeOnNavigating = executeOnNavigating
            )
            scheduleTimerAction(
                context = context,
                delaySecond = delaySecond,
                store = this
            )
        }
    }

    // Developer messages are not shown in this build.
    private fun logDevOpMessage(context: FragmentActivity?, message: String) {}

    class TimerActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) { return }
            // Null when the application is not NaviApplication, which is handled like an empty
            // list.
            val activities = (context.applicationContext as? NaviApplication)?.activities
            val store = TimerActionStore(context)
            DeviceActionTimerAnalytics.logActivate(
                actionUri = store.getActionUri(),
                status = MemberUtils.getMemberStatus(context).name
            )
            // The switch is checked again when the alarm fires, so turning it off after setup
            // discards the stored action.
            if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.DEVICE_ACTION_SETUP_TIMER_ENABLE) != true) {
                if (!activities.isNullOrEmpty()) {
                    logDevOpMessage(activities.firstOrNull() as? FragmentActivity, "DevOp: リモートコンフィグでOFFのため処理しない: actionUri = " + store.getActionUri())
                }
                store.clearPrefs()
                timerIntent = null
                return
            }
            if (activities.isNullOrEmpty()) {
                setStartActionWaiting(context)
            } else {
                // Only a MapActivity can run the action; if none is open, runPendingAction returns
                // and the stored action remains.
                runPendingAction(context, activities.filterIsInstance<MapActivity>().firstOrNull())
            }
            // Cleared on every path through the receiver, so setupTimer no longer sees a pending
            // alarm.
            timerIntent = null
        }
    }

    /**
     * Persists the timer action under "app_info" so it survives the gap between setup and firing.
     */
    class TimerActionStore(private val context: Context) {
        companion object {
            private const val PREF_NAME: String = "app_info"
            private const val KEY_ACTION_URI: String = "pref_key_timer_action_uri"
            private const val KEY_TARGETS: String = "pref_key_timer_targets"
            private const val KEY_EXECUTE_ON_NAVIGATING: String = "pref_key_timer_exec_action_navigating"
        }

        /**
         * The getters return these when non-empty or non-null and otherwise read the stored
         * preference.
         */
        private var cachedActionUri: String = ""
        private var cachedTargets: String = ""
        private var cachedNavigating: Boolean? = null

        /**
         * The default's type picks the getter; any other type returns the default without reading.
         */
        private fun readPref(key: String, defaultValue: Any?): Any? {
            return when (defaultValue) {
                is String -> SharedPrefsUtils.getString(context, PREF_NAME, key, defaultValue)
                is Boolean -> SharedPrefsUtils.getBoolean(context, PREF_NAME, key, defaultValue)
                else -> defaultValue
            }
        }

        /**
         * Only String and Boolean values are written; null or any other type writes nothing.
         */
        private fun <T> writePref(key: String, value: T?) {
            when (value) {
                is String -> SharedPrefsUtils.putString(context, PREF_NAME, key, value)
                is Boolean -> SharedPrefsUtils.putBoolean(context, PREF_NAME, key, value)
            }
        }

        private fun saveActionUri(actionUri: String) {
            writePref(KEY_ACTION_URI, actionUri)
        }

        private fun saveNavigatingFlag(navigating: Boolean?) {
            writePref(KEY_EXECUTE_ON_NAVIGATING, navigating)
        }

        private fun saveTargets(targets: String) {
            writePref(KEY_TARGETS, targets)
        }

        fun clearPrefs() {
            // Removes the three action keys; the waiting flag is kept.
            arrayOf(KEY_ACTION_URI, KEY_TARGETS, KEY_EXECUTE_ON_NAVIGATING).forEach {
                SharedPrefsUtils.removeKey(context, PREF_NAME, it)
            }
        }

        fun getActionUri(): String {
            return cachedActionUri.takeIf { it.isNotEmpty() } ?: readPref(KEY_ACTION_URI, "") as String
        }

        fun getTargets(): String {
            return cachedTargets.takeIf { it.isNotEmpty() } ?: readPref(KEY_TARGETS, "") as String
        }

        fun getExecActionNavigating(): Boolean? {
            // A missing key reads as false.
            return cachedNavigating ?: readPref(KEY_EXECUTE_ON_NAVIGATING, false) as Boolean
        }

        fun save(actionUri: String, targets: String, executeOnNavigating: Boolean) {
            saveActionUri(actionUri)
            saveTargets(targets)
            saveNavigatingFlag(executeOnNavigating)
        }
    }

    fun runPendingAction(context: Context?, mapActivity: MapActivity?) {
        val activity = mapActivity
        if (activity == null) { return }
        val store = TimerActionStore(activity)
        // Targets are rechecked at run time, since member status may have changed since setup; a
        // mismatch discards the action.
        if (!MemberUtils.matchesMemberStatus(activity, store.getTargets())) {
            store.clearPrefs()
            return
        }
        // Unless the action allows running during navigation, active unpaused guidance discards
        // it; a paused route does not block it.
        if (store.getExecActionNavigating() != true) {
            val helper = MapRouteHelper.find(activity)
            if (helper?.isDuringNavigation() == true && helper.isPauseNavigation().not()) {
                logDevOpMessage(activity, "DevOp: ナビ中キャンセル: actionUri = " + store.getActionUri())
                DeviceActionTimerAnalytics.logActionDiscardForNavigating(
                    actionUri = store.getActionUri(),
                    status = MemberUtils.getMemberStatus(activity).name
                )
                store.clearPrefs()
                return
            }
        }

        logDevOpMessage(activity, "DevOp: 実行します: actionUri = " + store.getActionUri())
        // The action URI becomes a request that is handed to the bridge with the caller's context;
        // prefs are cleared only after the start is logged.
        val request = DeviceActionFactory.create(store.getActionUri(), activity)
        AbstractActionHandlerBridge(context, activity).startAction(request)
        DeviceActionTimerAnalytics.logActionStart(
            actionUri = store.getActionUri(),
            status = MemberUtils.getMemberStatus(activity).name
        )
        store.clearPrefs()
    }
}
