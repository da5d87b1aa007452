/*
 * Shows notices as low-priority notifications while suppressing repeats. The last shown title and
 * message are kept in the "notice" preferences. showNotice compares each new notice against them
 * before posting under a fixed id.
 */
package com.sysazo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.util.SharedPrefsUtils;

import logging.AppLog;

import java.util.Calendar;

/**
 * お知らせ通知
 */
public class NoticeNotification {

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public NoticeNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 通知が、ユーザに新着として通知済みのものかどうか。
     * <ul>
     *     <li>ユーザに通知済みの場合：true</li>
     *     <li>ユーザに通知済みでない場合：false</li>
     * </ul>
     */
    public static Boolean isDuplicateNotice(Context context, String title, String message) {
        // Both stored values default to "" when nothing has been saved yet. As a result, a first
        // notice with an empty title and an empty message already counts as a duplicate.
        String lastTitle = SharedPrefsUtils.getString(
                context, "notice", "LAST_TITLE", "");
        String lastMessage = SharedPrefsUtils.getString(
                context, "notice", "LAST_MESSAGE", "");

        // Null, empty and surrounding whitespace are normalised, so " Sale " and "Sale" both match
        // a stored "Sale".
        title = TextUtils.isEmpty(title) ? "" : title.trim();
        message = TextUtils.isEmpty(message) ? "" : message.trim();

        if ((lastTitle.compareTo(title) == 0) && (lastMessage.compareTo(message) == 0)) {
            return true;
        }
        return false;
    }

    public void showNotice(String ticker_optional, String message, Uri uri) {
        // The trimmed copies are used for the duplicate check and for storage. The notification
        // itself shows the untrimmed ticker and message.
        final String title = (TextUtils.isEmpty(ticker_optional)) ? "" : ticker_optional.trim();
        final String description = (TextUtils.isEmpty(message)) ? "" : message.trim();
        // 同じお知らせ内容ならノーティフィケーションは表示しない
        if (isDuplicateNotice(mContext, title, description)) {
            AppLog.log("お知らせ内容が同じため無視（notify）");
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                mContext.getApplicationContext(),
                mContext.getString(TruckNotificationChannel.NOTICE.getId())
        );
        builder.setTicker(ticker_optional);

        // タイトルが空の場合はアプリ名を表示
        if (TextUtils.isEmpty(ticker_optional)) {
            // Only the content title falls back to the app name. The ticker was already set from
            // the original empty or null value.
            ticker_optional = mContext.getString(R.string.app_name);
        }
        builder.setContentTitle(ticker_optional);
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setColor(ContextCompat.getColor(mContext, R.color.blue_main));

        builder.setWhen(Calendar.getInstance().getTimeInMillis());
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);

        builder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION);

        Intent pendingIntent = new Intent(Intent.ACTION_VIEW, uri);
        pendingIntent.putExtra("launch_from_gcm", true);

        builder.setContentIntent(
                PendingIntent.getActivity(mContext, 0, pendingIntent, PendingIntent.FLAG_IMMUTABLE));

        // Id 100 is fixed, so a new notice replaces the one still showing. The pair is stored only
        // after this call, so a notice rejected as a duplicate never overwrites it.
        mNotificationManager.notify(100, builder.build());

        // 直前の通知を保存
        SharedPrefsUtils.putString(mContext, "notice", "LAST_TITLE", title);
        SharedPrefsUtils.putString(mContext, "notice", "LAST_MESSAGE", description);
    }
}
