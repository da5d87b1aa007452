/*
 * Posts a friend-request notification on the friends-request channel. Tapping it opens an in-app
 * path through a custom-scheme deep link. The constructor caches the context and the system
 * NotificationManager. Each showFriendsRequest call builds and posts one notification under a
 * fixed id, which replaces any earlier one.
 */
package com.sysazo.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sysazo.consts.TruckConnectTutorialParameter;
import com.sysazo.local.navitimetruck.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * フレンドへのリクエストの通知
 */
public class FriendsRequestNotification {

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public FriendsRequestNotification(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showFriendsRequest(String ticker, String requestMessage) {

        try {
            // The inner path is URL-encoded as a whole, so its '?', '=' and '&' become percent
            // escapes. This lets the path travel as the single value of the outer url parameter
            // instead of splitting into extra parameters.
            String encodeUrl = URLEncoder.encode(
                    "/truckconnect?display="
                            + TruckConnectTutorialParameter.Display.FRIENDS.getParam()
                            + "&isRefresh=true",
                    "UTF-8"
            );
            Uri uri = Uri.parse("launchnavitime://navitimetruck/action?url=" + encodeUrl);

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(
                            mContext.getApplicationContext(),
                            mContext.getString(TruckNotificationChannel.FRIENDS_REQUEST.getId())
                    );
            builder.setTicker(ticker);
            builder.setContentTitle(mContext.getString(R.string.app_name));
            builder.setContentText(requestMessage);

            builder.setSmallIcon(R.drawable.ic_stat_notify);
            builder.setColor(ContextCompat.getColor(mContext, R.color.blue_main));

            long when = Calendar.getInstance().getTimeInMillis();
            builder.setWhen(when);

            // Sound and vibration follow the device defaults. On Android versions that use
            // channels, the channel's own settings decide instead.
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND
                    | NotificationCompat.DEFAULT_VIBRATE);

            builder.setAutoCancel(true);
            Intent failureIntent = new Intent(Intent.ACTION_VIEW, uri);
            PendingIntent failurePendingIntent = PendingIntent.getActivity(
                    mContext, 0, failureIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(failurePendingIntent);

            // Id 500 is fixed, so a new request replaces the previous notification rather than
            // stacking beside it.
            mNotificationManager.notify(500, builder.build());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
