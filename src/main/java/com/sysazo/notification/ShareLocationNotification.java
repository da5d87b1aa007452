package com.sysazo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sysazo.local.navitimetruck.R;

import java.util.Calendar;

/**
 * 位置共有実行中通知
 */
public class ShareLocationNotification {

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public ShareLocationNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 位置共有の通知をキャンセルする。<br>
     */
    public void cancelShareLocation() {
        // This id must match the one used in showShareLocation.
        mNotificationManager.cancel(400);
    }

    /**
     * 位置共有実行中を通知する。
     *
     * @param ticker  ティッカーテキスト
     * @param message 詳細部
     * @param uri     通知起動時にさせる動作
     */
    public void showShareLocation(String ticker, String message, Uri uri) {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(
                        mContext.getApplicationContext(),
                        mContext.getString(TruckNotificationChannel.SHARE_LOCATION.getId())
                );
        builder.setTicker(ticker);
        builder.setContentTitle(mContext.getString(R.string.app_name));
        builder.setContentText(message);

        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setColor(ContextCompat.getColor(mContext, R.color.blue_main));

        long when = Calendar.getInstance().getTimeInMillis();
        builder.setWhen(when);

        // Only the sound default is set here. On devices with notification channels, sound and
        // vibration follow the channel settings instead.
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        // Tapping removes the notification, after which cancelShareLocation has nothing left to
        // remove.
        builder.setAutoCancel(true);
        Intent failureIntent = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent failurePendingIntent = PendingIntent.getActivity(
                mContext, 0, failureIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(failurePendingIntent);

        // Fixed id 400: repeated calls update a single notification instead of stacking new ones.
        mNotificationManager.notify(400, builder.build());
    }
}
