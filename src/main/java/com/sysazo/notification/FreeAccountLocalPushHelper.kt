/*
 * Schedules one-shot local notifications for free accounts, built from a JSON list in remote
 * config. It does this only once, and only within the first hour after the first active date. Each
 * item becomes an alarm whose PendingIntent is keyed by its notifyMinutes value and carries title,
 * body and URL extras. When the alarm fires, the receiver turns those extras into a notification,
 * unless the user is a paid member. cancelAlarms rebuilds the same PendingIntents from the current
 * remote list to cancel them. A shared-preferences flag marks that scheduling is done.
 */
package com.sysazo.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.sysazo.local.navitimetruck.R
import com.sysazo.net.RequestHeader
import com.sysazo.util.DateUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils
import java.io.Serializable
import java.util.Calendar
import java.util.Date

object FreeAccountLocalPushHelper {

    fun scheduleLocalPushes(context: Context?) {

        // Once the flag is true, later calls return at once, so alarms are never scheduled twice.
        if (SharedPrefsUtils.getBoolean(
                context,
                "FREE_ACCOUNT_LOCAL_PUSH",
                "DID_SET_ALARM",
                false)
        ) return

        // ▼ 初回起動日時からの通知がすでに不要なタイミングであればDID_SET_ALARMのみ設定する
        RequestHeader.getFirstActiveDate(context)?.let {
            // If there is no first active date, this block is skipped and the elvis below returns,
            // leaving the flag unset. Example: first active at 10:00 and now 11:05 gives 65
            // minutes, which is at least 60, so only the flag is set.
            val date = DateUtils.parseDate(it, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
            val now = Date()
            if (DateUtils.minutesBetween(date, now) >= 60) {
                SharedPrefsUtils.putBoolean(
                    context,
                    "FREE_ACCOUNT_LOCAL_PUSH",
                    "DID_SET_ALARM",
                    true
                )
                return
            }
        } ?: return

        val json = RemoteConfigUtils.getString(RemoteConfigUtils.StringKey.FREE_ACCOUNT_LOCAL_PUSH_LIST)
        // A missing or empty remote list returns without setting the flag, so a later call can try
        // again.
        if (json.isNullOrEmpty()) return
        try {
            // Null results and malformed JSON both exit before the flag is written, so scheduling
            // is retried on the next call.
            val data = Gson().fromJson(json, FreeAccountLocalPushListData::class.java) ?: return
            val list = data.list ?: return
            // Items that fail isValid are skipped silently, but the flag is still set afterwards.
            list.forEach { scheduleAlarm(context, it) }
            SharedPrefsUtils.putBoolean(context, "FREE_ACCOUNT_LOCAL_PUSH", "DID_SET_ALARM", true)
        } catch (e: JsonSyntaxException) {
        }
    }

    fun cancelAlarms(context: Context?) {
        val json = RemoteConfigUtils.getString(RemoteConfigUtils.StringKey.FREE_ACCOUNT_LOCAL_PUSH_LIST)
        if (json.isNullOrEmpty()) return
        try {
            val data = Gson().fromJson(json, FreeAccountLocalPushListData::class.java) ?: return
            val list = data.list ?: return
            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            for (item in list) {
                val intent = Intent(context, FreeAccountLocalPushReceiver::class.java).apply {
                    putExtra(EXTRA_TITLE, item.title)
                    putExtra(EXTRA_BODY, item.body)
                    putExtra(EXTRA_URL, item.url)
                }
                // Android matches PendingIntents by request code and the intent's component,
                // ignoring extras. Rebuilding with the same notifyMinutes therefore finds the
                // alarm that was scheduled, but only for items still present in the current remote
                // list.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    item.notifyMinutes,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                alarmManager.cancel(pendingIntent)
            }
        } catch (e: JsonSyntaxException) {
        }
    }

    private fun scheduleAlarm(context: Context?, data: FreeAccountLocalPushData) {

        if (!data.isValid()) return

        val intent = Intent(context, FreeAccountLocalPushReceiver::class.java).apply {
            putExtra(EXTRA_TITLE, data.title)
            putExtra(EXTRA_BODY, data.body)
            putExtra(EXTRA_URL, data.url)
        }

        // Items that share a notifyMinutes value map to one PendingIntent. Without
        // FLAG_UPDATE_CURRENT, an existing one keeps the extras it was first created with.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            data.notifyMinutes,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // Example: notifyMinutes 30 gives 30 * 60 * 1000 = 1,800,000 ms from now. RTC_WAKEUP wakes
        // the device, though the system may deliver a set() alarm later than requested.
        alarmManager.set(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + data.notifyMinutes * 60 * 1000,
            pendingIntent
        )

    }

    data class FreeAccountLocalPushData(
        val title: String?,
        val body: String?,
        val url: String?,
        val notifyMinutes: Int
    ) : Serializable {
        /**
         * A title is optional. Body and URL must be non-empty and the delay positive, so {body
         * "x", url "y", notifyMinutes 0} is rejected.
         */
        fun isValid(): Boolean {
            return !(body.isNullOrEmpty() || url.isNullOrEmpty() || notifyMinutes <= 0)
        }
    }

    data class FreeAccountLocalPushListData(
        val list: ArrayList<FreeAccountLocalPushData>?
    ) : Serializable

    class FreeAccountLocalPushReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            if (context == null) return

            // ▼ 有料会員では何もしない
            if (MemberUtils.isTruckPro(context)) {
                return
            }

            val channelId = context.getString(TruckNotificationChannel.NOTICE.id)
            val builder = NotificationCompat.Builder(context, channelId).apply {
                // A missing or empty title leaves the notification without a title line.
                intent?.getStringExtra(EXTRA_TITLE)?.let {
                    if (it.isNotEmpty()) setContentTitle(it)
                }
                setContentText(intent?.getStringExtra(EXTRA_BODY))
                setSmallIcon(R.drawable.ic_stat_notify)
                setColor(ContextCompat.getColor(context, R.color.blue_main))
                setWhen(Calendar.getInstance().timeInMillis)
                setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                setAutoCancel(true)
                // Tapping opens the stored URL through ACTION_VIEW. The URL was required to be
                // non-empty when the alarm was scheduled.
                setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        0,
                        Intent(Intent.ACTION_VIEW, Uri.parse(intent?.getStringExtra(EXTRA_URL))),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }

            // The fixed id 100 means a new push replaces any earlier one still showing.
            NotificationManagerCompat.from(context).notify(100, builder.build())
        }
    }

    /**
     * These keys are shared by the scheduling, cancelling and receiving code. Changing one breaks
     * the link between them.
     */
    private const val EXTRA_TITLE = "FREE_ACCOUNT_LOCAL_PUSH_TITLE"
    private const val EXTRA_BODY = "FREE_ACCOUNT_LOCAL_PUSH_BODY"
    private const val EXTRA_URL = "FREE_ACCOUNT_LOCAL_PUSH_URL"
}
