/*
 * Builds the URL that sends notification tokens to ContentsUrl.SEND_NOTIFICATION_TOKEN. The tokens
 * are held in fields and turned into query parameters each time buildUrl is called with a context.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * NotificationTokenを送信するURLの生成.
 *
 */
public class SendNotificationTokenUrlBuilder {

    private String notificationToken = null;

    private String firebaseToken = null;

    public String buildUrl(Context context) {
        final Uri.Builder builder = ContentsUrl.SEND_NOTIFICATION_TOKEN.getUriBuilder(context);
        if (!TextUtils.isEmpty(notificationToken)) {
            try {
                builder.appendQueryParameter("notificationToken", URLEncoder.encode(notificationToken, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        // The Firebase token is appended only when it is non-empty, and it is passed unchanged to
        // Uri.Builder, which encodes query values itself.
        if (!TextUtils.isEmpty(firebaseToken)) {
            builder.appendQueryParameter("firebaseToken", firebaseToken);
        }
        return builder.build().toString();
    }

    public SendNotificationTokenUrlBuilder setFirebaseToken(final String firebaseToken) {
        this.firebaseToken = firebaseToken;
        return this;
    }
}
