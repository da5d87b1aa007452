/*
 * Runs the job scheduled by GcmBroadcastReceiver. It unpacks the stored Intent and, when the
 * message has no notification_type and the user's notice setting is on, shows a notification whose
 * link carries the message URL.
 */
package com.sysazo.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.firebase.jobdispatcher.SimpleJobService;
import com.sysazo.notification.NoticeNotification;

import com.firebase.jobdispatcher.JobParameters;

import java.net.URLEncoder;

import route.settings.AppPreferences;

public class GcmJobService extends SimpleJobService {

    private void showNotification(Context context, String title, String message, String url) {
        Uri uri;
        try {
            // URL-encoding keeps the message URL intact as one query value; a null url makes
            // encode throw, so the link falls back to the base URI.
            uri = Uri.parse("launchapp://app.example/webview?url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (Exception e) {
            uri = Uri.parse("launchapp://app.example");
        }

        // A notification is shown when at least one of title or message is non-empty.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) {
            new NoticeNotification(context).showNotice(title, message, uri);
        }
    }

    @Override
    public int onRunJob(JobParameters job) {
        Bundle bundle = job.getExtras();
        if (bundle == null) {
            return 1;
        }
        Intent intent = bundle.getParcelable("job_intent");
        // 通知タイプの指定がないメッセージのみ通知する
        if (TextUtils.isEmpty(intent.getStringExtra("notification_type"))) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            String url = intent.getStringExtra("url");

            if (new AppPreferences(this).isNoticeNotification()) {
                showNotification(getApplicationContext(), title, message, url);
            }
        }
        return 0;
    }
}
