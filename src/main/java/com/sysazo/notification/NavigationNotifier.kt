/*
 * Manages a navigation service's foreground notification for Android Auto: a plain "running"
 * notification, and a guidance notification that carries the next maneuver through CarAppExtender.
 * Both are posted under ID 20000, so notifyGuidance replaces the foreground notification's content
 * in place. stopRunningNotification swaps it back to the plain one by removing the notification
 * and restarting foreground.
 */
package com.sysazo.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import androidx.car.app.notification.CarAppExtender
import androidx.core.app.NotificationCompat
import app.guidance.GuidanceNavigator
import app.guidance.getBackgroundColor
import app.guidance.toDirectionType
import app.guidance.toDistanceMeters
import com.sysazo.auto.navigation.unit.Distance
import com.sysazo.local.navitimetruck.R

class NavigationNotifier(private val service: Service) {
    /**
     * A getter, so the application context is looked up on each use rather than stored.
     */
    private val context: Context get() = service.applicationContext
    private val notificationManager: NotificationManager =
        service.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

    /**
     * Posted on the ANDROID_AUTO_RUNNING channel, ongoing and alerting only once, so repeated
     * posts stay silent.
     */
    private fun createRunningNotificationBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(
            context,
            context.getString(TruckNotificationChannel.ANDROID_AUTO_RUNNING.id)
        )
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.auto_notification_running_message))
            .setPriority(4)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_NAVIGATION)
    }

    private fun buildRunningNotification(): Notification {
        return createRunningNotificationBuilder().build()
    }

    private fun createGuidanceNotificationBuilder(navigator: GuidanceNavigator): NotificationCompat.Builder {
        // When findTargetGroupHead returns null, the notification is posted without the car
        // extension.
        val info = navigator.findTargetGroupHead()
        // Uses the navigation channel; the phone-side text matches the running notification, and
        // only the car extension differs.
        return NotificationCompat.Builder(context, context.getString(TruckNotificationChannel.ANDROID_AUTO_NAVIGATION.id)).apply {
            setSmallIcon(R.drawable.ic_stat_notify)
            setContentTitle(context.getString(R.string.app_name))
            setContentText(context.getString(R.string.auto_notification_running_message))
            setPriority(4)
            setOnlyAlertOnce(true)
            setOngoing(true)
            setCategory(NotificationCompat.CATEGORY_NAVIGATION)
            if (info != null) {
                // The car display shows the distance formatted by Distance, the intersection name,
                // a direction icon and the navigator's background color.
                val content = CarAppExtender.Builder()
                    .setContentTitle(Distance(info.toDistanceMeters()).displayText())
                    .setContentText(info.intersectionName)
                    .setSmallIcon(info.toDirectionType().notificationResId)
                    .setImportance(4)
                    .setColor(navigator.getBackgroundColor(service))
                    .build()
                extend(content)
            }
        }
    }

    fun stopForegroundNotification() {
        // Leaves foreground state and removes the notification along with it.
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    fun stopRunningNotification() {
        // Order matters: removing first and then starting foreground again replaces any guidance
        // content under the shared ID with the running notification.
        stopForegroundNotification()
        startForegroundNotification()
    }

    fun startForegroundNotification() {
        service.startForeground(
            20000,
            buildRunningNotification()
        )
    }

    internal fun notifyGuidance(guidanceInfo: GuidanceNavigator) {
        // Uses the same ID as startForeground, so this updates the foreground notification rather
        // than adding a second one.
        notificationManager.notify(
            20000,
            createGuidanceNotificationBuilder(guidanceInfo).build()
        )
    }
}
