/*
 * Builds the notifications shown during background navigation: one for active or paused guidance
 * and one for the off timer. The guidance notification takes its title from the next guide point
 * ahead. Its image, text and buttons depend on the paused flag. A tap on any notification opens
 * MapActivity. Pause, end and skip buttons send broadcasts to NavigationControlReceiver, tagged
 * with an action name. The resume button instead opens a launchnavitime deep link that carries the
 * application's current background or foreground mode.
 */
package com.sysazo.service.navi

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.sysazo.application.NaviApplication
import com.sysazo.intent.action.ShowMapNavigationAction
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.notification.NavigationControlReceiver
import com.sysazo.notification.TruckNotificationChannel
import logging.AppLog
import java.net.URLEncoder

object NavigationNotifier {

    /**
     * ナビゲーションのNotificationを生成して返却する
     * @param context コンテキスト
     * @param isPauseNavigation true:ナビ中断 false:ナビ中
     * @param guideInfo ガイダンス情報
     */
    @JvmStatic
    fun createNavigationNotification(context: Context, isPauseNavigation: Boolean, guideInfo: LibraGuidanceInfo?): Notification {
        AppLog.log("NotificationManage createNavigationNotification isPauseNavigation:$isPauseNavigation, guideInfo:$guideInfo")
        // 案内ポイントを取得
        val guidePointViewData = guideInfo?.let { info ->
            info.getGuidePoints(LibraGuidanceInfo.GpGroup.TARGET)?.find { viewData ->
                viewData.distanceFromCurrentLocation > 0 && (
                        viewData.guidePoint.guidePointType == 1 ||
                                viewData.guidePoint.guidePointType == 2
                        )
            }
        }
        // 案内ポイントが経由地かチェック
        val isViaPoint = RouteSectionUtil.isViaPoint(guidePointViewData?.spotName)
        // isViaPoint above is computed from the spot name as received, before
        // restoreViaMarkedPointName transforms it; if that call returns null, the title shows
        // "--".
        val destinationSpotName =
            RouteSectionUtil.restoreViaMarkedPointName(guidePointViewData?.spotName) ?: "--"
        val notificationImage = if (isPauseNavigation) {
            BitmapFactory.decodeResource(context.resources, R.drawable.navi_notification_pausing_navigation_image)
        } else {
            BitmapFactory.decodeResource(context.resources, R.drawable.navi_notification_during_navigation_image)
        }
        // Both notifications post to the same BACKGROUND_NAVI channel, whose id comes from a
        // string resource.
        val channelId = context.getString(TruckNotificationChannel.BACKGROUND_NAVI.id)
        // run makes the builder the receiver, so the setters apply to it and the trailing this
        // hands it back for build().
        val notificationBuilder = NotificationCompat.Builder(context.applicationContext, channelId).run {
            setSmallIcon(R.drawable.ic_stat_notify)
            setColor(ContextCompat.getColor(context, R.color.blue_main))
            setPriority(NotificationCompat.PRIORITY_MAX)
            setLargeIcon(notificationImage)
            setContentTitle(destinationSpotName)
            setContentText(if (isPauseNavigation) {
                context.resources.getString(R.string.navi_notification_pausing_description)
            } else {
                context.resources.getString(R.string.navi_notification_navigating_description)
            })
            setContentIntent(createContentIntent(context))
            // Action order is button order: pause or resume first, then end, then at most one
            // skip.
            addAction(createPauseResumeAction(context, isPauseNavigation))
            addAction(createEndButtonAction(context))
            // Skip appears only while navigating and only for a type-2 point: a via point gets
            // SKIP_VIA, any other gets SKIP_DESTINATION. For example, paused or a type-1 point
            // gives just two buttons.
            if (!isPauseNavigation) {
                if (guidePointViewData?.guidePoint?.guidePointType == 2) {
                    if (isViaPoint) {
                        addAction(createSkipViaAction(context))
                    } else {
                        addAction(createSkipDestinationAction(context))
                    }
                }
            }
            this
        }
        return notificationBuilder.build()
    }

    /**
     * オフタイマーのNotificationを生成して返却する
     */
    @JvmStatic
    fun createOffTimerNotification(context: Context): Notification {
        val notificationTitle = context.resources.getString(R.string.navi_notification_off_timer_title)
        val notificationDescription =
            context.resources.getString(R.string.navi_notification_off_timer_description)
        val channelId = context.getString(TruckNotificationChannel.BACKGROUND_NAVI.id)
        // Same channel, colour and tap target as the guidance notification, but with no large icon
        // and no buttons.
        val notificationBuilder = NotificationCompat.Builder(context.applicationContext, channelId).also {
            it.setSmallIcon(R.drawable.ic_stat_notify)
            it.setColor(ContextCompat.getColor(context, R.color.blue_main))
            it.setPriority(NotificationCompat.PRIORITY_MAX)
            it.setContentTitle(notificationTitle)
            it.setContentText(notificationDescription)
            it.setContentIntent(createContentIntent(context))
        }
        return notificationBuilder.build()
    }

    /**
     * Notificationのコンテンツ　インテントを生成して返却する
     */
    private fun createContentIntent(context: Context): PendingIntent {
        val intent = Intent(context, MapActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Without update flags, a matching existing PendingIntent for this fixed request code is
        // returned rather than a new one.
        return PendingIntent.getActivity(
            context,
            MAIN_CONTENT_INTENT_REQUEST_CODE,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * 経由地スキップ ボタンを生成して返却する
     */
    private fun createSkipViaAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            null,
            context.resources.getString(R.string.navi_notification_via_skip_button_title),
            createControlIntent(context, NavigationControlReceiver.NaviAction.SKIP_VIA)
        )
    }

    /**
     * 目的地スキップ ボタンを生成して返却する
     */
    private fun createSkipDestinationAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            null,
            context.resources.getString(R.string.navi_notification_via_skip_button_title),
            createControlIntent(context, NavigationControlReceiver.NaviAction.SKIP_DESTINATION)
        )
    }

    /**
     * 経由地スキップボタンのアクション, ナビ終了ボタンのアクションが実行された際のIntentを返却する
     * @param context コンテキスト
     * @param naviAction スキップの種類
     */
    private fun createControlIntent(context: Context, naviAction: NavigationControlReceiver.NaviAction): PendingIntent {
        val intent = Intent(context, NavigationControlReceiver::class.java)
        // Every control intent uses request code 0 and the same receiver component, so the action
        // name is what keeps the pause, end and two skip PendingIntents distinct.
        intent.action = naviAction.name
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * ガイダンス終了ボタンを生成して返却する
     */
    private fun createEndButtonAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            null,
            context.resources.getString(R.string.navi_notification_end_button_title),
            createControlIntent(context, NavigationControlReceiver.NaviAction.END_NAVIGATION)
        )
    }

    /**
     * 中断ボタンまたは再開ボタンを生成して返却する
     */
    private fun createPauseResumeAction(context: Context, isPauseNavigation: Boolean): NotificationCompat.Action {
        // Paused shows resume via the deep-link activity intent; navigating shows pause via the
        // control broadcast.
        return if (isPauseNavigation) {
            NotificationCompat.Action(
                null,
                context.resources.getString(R.string.navi_notification_resume_button_title),
                createResumeIntent(context)
            )
        } else {
            NotificationCompat.Action(
                null,
                context.resources.getString(R.string.navi_notification_pause_button_title),
                createControlIntent(context, NavigationControlReceiver.NaviAction.PAUSE_NAVIGATION)
            )
        }
    }

    /**
     * ナビ再開ボタンのアクションのIntentを返却する
     * @param context コンテキスト
     */
    private fun createResumeIntent(context: Context): PendingIntent {
        // If the application is not a NaviApplication, or has no controller, the chain yields null
        // and the mode falls back to FG.
        val naviController = (context.applicationContext as? NaviApplication)?.naviController
        val naviMode = if (naviController?.isBackgroundNaviMode() == true) {
            ShowMapNavigationAction.NaviMode.BG
        } else {
            ShowMapNavigationAction.NaviMode.FG
        }
        val intentData = "/showNavigation" +
                "?naviAction=${ShowMapNavigationAction.NaviAction.RESUME.action}" +
                "&naviMode=${naviMode.mode}"
        // The whole path and query are encoded as the value of url, so ?, & and = become %3F, %26
        // and %3D and stay inside that one parameter; for example, "/showNavigation" becomes
        // "%2FshowNavigation".
        val intentUrl = "launchnavitime://navitimetruck/action?url=${URLEncoder.encode(intentData, "UTF-8")}"
        val uri = Uri.parse(intentUrl)
        return PendingIntent.getActivity(
            context,
            0,
            Intent(Intent.ACTION_VIEW, uri),
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Used only by createContentIntent, which keeps the tap intent apart from the request code 0
     * used by the button intents.
     */
    private const val MAIN_CONTENT_INTENT_REQUEST_CODE: Int = 100000
}
