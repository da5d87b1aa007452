/*
 * Runs a foreground service that shows an ongoing notification and reports its start and stop to
 * KLoP2Manager. onStartCommand first promotes the service with a notification from
 * createDefaultNotification. That method makes sure the notification channel exists. It then
 * returns either a notification handed in through setCachedNotification or one built from the
 * app's icon, label and launch intent. The static runningService reference is set only when
 * KLoP2Manager accepts the start and is cleared in onDestroy; isServiceRunning and
 * needRestartService read only that reference.
 */
package com.lanretix.android.lanvitix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lanretix.android.lanvitix.KLoP2Manager;

import logging.LogUtil;

public class KLoP2ForegroundService extends Service {
    private static final String LOG_TAG = "KLoP2ForegroundService";
    private static final String CHANNEL_ID = "KLOP_CHANNEL";
    private static final String CHANNEL_NAME = "au位置情報";
    /**
     * Static reference to the live instance. It is non-null only between an accepted
     * onStartCommand and onDestroy.
     */
    private static Service runningService = null;
    /**
     * Notification supplied from outside. While it is non-null, it is returned in place of the
     * built default on every start.
     */
    private static Notification cachedNotification = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotion happens before the manager check, so it also occurs on a start where the
        // service then stops itself.
        startForeground(999, createDefaultNotification());
        int resultStatus = KLoP2Manager.setForegroundServiceStatus(true);
        // Only results 0 and 2 keep the service; for example, a result of 1 is logged, stopSelf is
        // called and runningService stays null. START_REDELIVER_INTENT asks the system to restart
        // a killed service with the last intent, while START_NOT_STICKY asks for no restart.
        if(resultStatus == 0 || resultStatus == 2) {
            runningService = this;
            return START_REDELIVER_INTENT;
        }
        LogUtil.log(LOG_TAG, "onStartCommand(): result = " + resultStatus + " stopself");
        stopSelf();
        return START_NOT_STICKY;
    }

    // フォアグランドサービス側の通知はデフォルトのものを使用
    private Notification createDefaultNotification() {
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannelが存在しなければ生成
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if(channel == null) {
                // O以降ならNotificationChannelが必要
                int importance = NotificationManager.IMPORTANCE_NONE;
                channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            } else {
                // For an existing channel, recreating it with the same id updates its name, so a
                // changed CHANNEL_NAME reaches installed apps.
                channel.setName(CHANNEL_NAME);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // A cached notification is returned as is, which skips every icon, label and intent lookup
        // below.
        Notification notification = KLoP2ForegroundService.cachedNotification;
        if(notification == null){
            // フォアグランドサービス側の通知を生成
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Drawable rawDrawable = null;
            Bitmap bitmap = null;
            IconCompat smallIconCompat = null;
            String applicationLabel = null;
            // The lookups and the bitmap conversion share one try block. A failure at any step is
            // only logged and leaves the later values null, so the notification is still built,
            // possibly without a title or icons.
            try {
                rawDrawable = packageManager.getApplicationIcon(packageName);
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                applicationLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                bitmap = toBitmap(rawDrawable);
                smallIconCompat = IconCompat.createWithBitmap(bitmap);
            } catch(Exception e) {
                LogUtil.log(LOG_TAG, e.getMessage());
            }
            // The title may be null if the label lookup failed. setOngoing keeps the notification
            // from being swiped away, and -1 is the value of NotificationCompat.VISIBILITY_SECRET.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(applicationLabel)
                    .setContentText("快適な通信をお届けします！")
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setVisibility(-1);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSmallIcon() は minSdk23 なので、それ以前は設定しない
                if(smallIconCompat != null) {
                    builder.setSmallIcon(smallIconCompat);
                } else {
                    LogUtil.log(LOG_TAG, "createDefaultNotification(): small icon data can't get.");
                }
            }

            // The same bitmap serves as both the small icon and the large icon.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            } else {
                LogUtil.log(LOG_TAG, "createDefaultNotification(): large icon data can't get.");
            }

            PendingIntent pendingIntent = createLaunchPendingIntent(packageManager, packageName);
            if(pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            } else {
                LogUtil.log(LOG_TAG, "createDefaultNotification(): pendingIntent is null.");
            }

            // Before O there are no channels, so priority is set on the notification itself.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setPriority(Notification.PRIORITY_DEFAULT);
            }

            // The built notification is not stored in cachedNotification, so it is rebuilt on
            // every start.
            notification = builder.build();
        }
        return notification;
    }

    private PendingIntent createLaunchPendingIntent(PackageManager packageManager, String packageName) {
        // This is null when the package has no launcher activity, and the caller then leaves out
        // the content intent.
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        PendingIntent pendingIntent = null;
        if(launchIntent != null) {
            // Android S 対応のため、PendingIntent#FLAG_IMMUTABLEの指定が必要になる
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
            }
        }
        return pendingIntent;
    }

    /**
     * Returns null for any drawable that is not handled, including an AdaptiveIconDrawable before
     * O. A BitmapDrawable yields its own backing bitmap.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else if(drawable instanceof AdaptiveIconDrawable) {
                AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
                Drawable[] drawables = new Drawable[2];
                drawables[0] = adaptiveIconDrawable.getBackground();
                drawables[1] = adaptiveIconDrawable.getForeground();
                // Draws the background and then the foreground on top, at the layer's intrinsic
                // size; for example, a 108x108 icon gives a 108x108 ARGB_8888 bitmap. An exception
                // here is caught by the caller's try.
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
            }
        } else {
            if(drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            }
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Reports the stop and clears the reference, so isServiceRunning returns false from then
        // on.
        KLoP2Manager.setForegroundServiceStatus(false);
        runningService = null;
    }

    /**
     * Affects only later builds, and an already posted notification is not changed. Passing null
     * brings back the built default.
     */
    public static void setCachedNotification(Notification appSideNotification) {
        cachedNotification = appSideNotification;
    }

    /**
     * Returns true only while an instance is running and the device is on S or later.
     */
    public static boolean needRestartService() {
        boolean result = false;
        if(runningService != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                result = true;
            }
        }
        LogUtil.log(LOG_TAG, "needRestartService(): " + result);
        return result;
    }

    public static boolean isServiceRunning() {
        boolean result = false;
        if(runningService != null) {
            result = true;
        }
        return result;
    }
}
