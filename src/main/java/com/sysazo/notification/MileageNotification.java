/*
 * Schedules and shows the weekly mileage notification. updateSchedule first cancels the alarm or
 * skips, following the helper's rules. scheduleNext then picks either the mileage message (on a
 * Monday before the notification time) or a rotating phrase, and scheduleAlarm sets a wake-up
 * alarm that fires MileageAlarmReceiver. A flag in the "mileage" preferences marks a pending
 * alarm. scheduleAlarm sets it, while the skip paths and the receiver clear it, so the phrase path
 * does not schedule again while the flag is set.
 */
package com.sysazo.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sysazo.consts.app.Emoji;
import com.sysazo.contents.action.mileage.MileageInformationHelper;
import com.sysazo.firebase.TruckAnalytics;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.util.DateUtils;
import com.sysazo.util.MemberUtils;
import com.sysazo.util.SharedPrefsUtils;

import route.settings.AppPreferences;

import logging.AppLog;

import java.util.Calendar;

/**
 * 走行距離通知
 */
public class MileageNotification {
    private static final String NOTIFICATION_TITLE_KEY = "mileage_notification_title_key";
    private static final String NOTIFICATION_TEXT_KEY = "mileage_notification_text_key";
    private static final String NOTIFICATION_SUMMARY_KEY = "mileage_notification_summary_key";
    /**
     * This is the preference key of the pending-alarm flag. scheduleNext reads it to avoid
     * rescheduling a phrase alarm and to decide whether to step the phrase index back.
     */
    private static final String PREF_MILEAGE_NOTIFICATION_SCHEDULED = "pref_mileage_notification_scheduled_key";

    private final Context mContext;
    private final MileageNotificationHelper mStore;

    public MileageNotification(final Context context) {
        mContext = context;
        mStore = new MileageNotificationHelper(context);
    }

    /**
     * 走行距離通知のアラームを削除
     *
     * @param requestCode PendingIntentのリクエストコード
     */
    private void cancelAlarm(final int requestCode) {
        // The intent carries no extras because extras are ignored when PendingIntents are matched.
        // The component and request code alone select which alarm is cancelled.
        final Intent intent = new Intent(mContext, MileageAlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent,
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * アラームの設定を試みる
     *
     * @param isNotification 送信設定が有効になっているか
     * @param schedule       走行距離
     * @return 設定をスキップしたか
     */
    private boolean trySchedule(final boolean isNotification, final long schedule) {
        // Request code 0 is always cancelled first. Request code 1 is the one the intents below
        // schedule, and it is cancelled here only when the helper says to skip.
        cancelAlarm(0);

        if (mStore.shouldSkipNotification(isNotification, schedule)) {
            cancelAlarm(1);
            return true;
        }
        return false;
    }

    private PendingIntent createPendingIntent(final int id) {
        // The phrase depends on the phrase index and on member status. An empty result means no
        // phrase exists for this index. Returning null then makes scheduleAlarm skip without
        // setting the flag.
        String text = mStore.getPhrase(id, MileageInformationHelper.getInstance().loadMemberStatus(mContext));

        // フレーズが存在しない場合
        if (text.isEmpty()) {
            return null;
        }

        final Intent intent = new Intent(mContext, MileageAlarmReceiver.class);
        intent.putExtra(NOTIFICATION_TEXT_KEY, text);
        return PendingIntent.getBroadcast(mContext, 1, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent createNotificationIntent(final long schedule) {
        final String title = mContext.getString(R.string.mileage_push_title);

        // The schedule value is divided by 1000 using integer division. For example, 12345 is
        // shown as 12, and anything below 1000 is shown as 0.
        final String text = mContext.getString(
                R.string.mileage_push_body,
                schedule / 1000,
                Emoji.TRUCK.getString());

        final String summary = MileageInformationHelper.getInstance().loadMemberStatus(mContext)
                == MileageInformationHelper.MemberStatus.MEMBER
                ? mContext.getString(R.string.mileage_push_body_for_member, Emoji.SMILE.getString())
                : mContext.getString(R.string.mileage_push_body_for_nonmember, Emoji.PRESENT.getString());

        final Intent intent = new Intent(mContext, MileageAlarmReceiver.class);
        intent.putExtra(NOTIFICATION_TITLE_KEY, title);
        intent.putExtra(NOTIFICATION_TEXT_KEY, text);
        intent.putExtra(NOTIFICATION_SUMMARY_KEY, summary);
        // FLAG_UPDATE_CURRENT makes the new title, text and summary replace the extras of an
        // existing request-code-1 PendingIntent. Without it, that PendingIntent would keep its old
        // extras.
        return PendingIntent.getBroadcast(mContext, 1, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void scheduleAlarm(final Calendar cal, PendingIntent dispatchIntent) {
        // Without an intent, nothing is scheduled, the flag stays as it was and no log line is
        // written.
        if (dispatchIntent == null) {
            return;
        }

        // AlarmManagerの作成
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android versions, set
            // may deliver the alarm later than requested.
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), dispatchIntent);
            // アラーム設定済みフラグをtrueに
            SharedPrefsUtils.putBoolean(mContext, "mileage",
                    PREF_MILEAGE_NOTIFICATION_SCHEDULED, true);
        }

        AppLog.log(mContext.getString(R.string.mileage_push_test_set_time_message,
                DateUtils.formatDate(cal.getTime(), DateUtils.DateFormat.DATETIME_UNIT_SECOND3)));
    }

    private void scheduleNext(final long schedule, Calendar notificationTime) {
        PendingIntent dispatchIntent;
        // This is true only when the schedule is positive and the current time is still before the
        // notification time.
        final boolean isNearNotificationTime = schedule > 0 && Calendar.getInstance().before(notificationTime);

        // Example: on a Monday at 08:00, with a 09:00 notification time and a positive schedule,
        // this branch prepares the mileage message for 09:00. After 09:00, or on any other day,
        // the else branch runs.
        if (isNearNotificationTime && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            // 月曜日かつ通知時刻前
            if (mStore.isDistanceTooShort(schedule)) {
                cancelAlarm(1);
                return;
            }

            // If an alarm is already pending, the phrase index is stepped back once before the
            // mileage message takes over request code 1.
            if (SharedPrefsUtils.getBoolean(mContext, "mileage",
                    PREF_MILEAGE_NOTIFICATION_SCHEDULED, false)) {
                mStore.decrementPhraseIndex();
            }
            dispatchIntent = createNotificationIntent(schedule);
        } else {
            // A time that has already been reached is moved a week ahead. For example, Monday
            // 09:00 checked at Monday 10:00 becomes the following Monday 09:00.
            if (notificationTime.compareTo(Calendar.getInstance()) <= 0) {
                notificationTime.add(Calendar.DATE, 7);
            }
            // 通知日・指定時間以外
            // すでにアラームが設定されている場合は処理をスキップ
            if (SharedPrefsUtils.getBoolean(mContext, "mileage",
                    PREF_MILEAGE_NOTIFICATION_SCHEDULED, false)) {
                // Returning here keeps the pending alarm and leaves the phrase index unchanged,
                // because incrementPhraseIndex below is never reached.
                return;
            }
            // The index is advanced before the phrase is looked up, so each newly scheduled phrase
            // alarm uses the next index.
            dispatchIntent = createPendingIntent(mStore.incrementPhraseIndex());
        }

        // アラームを作成
        scheduleAlarm(notificationTime, dispatchIntent);
    }

    /**
     * 走行距離通知のアラームを設定する。
     * <p>
     * 設定をスキップした場合、または通知時刻が存在しない場合はアラーム設定済みフラグを戻す。
     * </p>
     *
     * @param isNotification 送信設定が有効になっているか
     * @param mileage        走行距離
     */
    public void updateSchedule(final boolean isNotification, final long mileage) {
        // The skip check uses the helper's stored total mileage. The mileage argument is what
        // scheduleNext compares and displays.
        boolean skip = trySchedule(isNotification, mStore.getTotalMileage());
        if (skip) {
            SharedPrefsUtils.putBoolean(mContext, "mileage",
                    PREF_MILEAGE_NOTIFICATION_SCHEDULED, false);
            return;
        }

        // 通知時刻
        final Calendar notificationTime = mStore.getNotificationTime();
        if (notificationTime == null) {
            SharedPrefsUtils.putBoolean(mContext, "mileage",
                    PREF_MILEAGE_NOTIFICATION_SCHEDULED, false);
            return;
        }

        // アラームを設定
        scheduleNext(mileage, notificationTime);
    }

    /**
     * 走行距離通知のブロードキャストを受け取るレシーバー。
     */
    public static class MileageAlarmReceiver extends BroadcastReceiver {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context context, Intent intent) {

            AppPreferences pref = new AppPreferences(context);
            // Both conditions are checked when the alarm fires. If the setting was turned off or
            // Truck Pro status was lost after scheduling, no notification is shown, the flag stays
            // set and the mileage is not reset.
            if (!pref.isMileageNotification() || !MemberUtils.isTruckPro(context)) {
                return;
            }

            // 通知のインスタンス取得
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }

            // タイトル、テキストの内容を設定
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(
                            context.getApplicationContext(),
                            context.getString(TruckNotificationChannel.ONE_WEEK_MILEAGE.getId()));
            // Phrase alarms have no title or summary, since createPendingIntent puts only the text
            // extra.
            builder.setContentTitle(intent.getStringExtra(NOTIFICATION_TITLE_KEY));
            builder.setContentText(intent.getStringExtra(NOTIFICATION_TEXT_KEY));
            // アプリアイコン表示
            builder.setSmallIcon(R.drawable.ic_stat_notify);
            builder.setColor(ContextCompat.getColor(context, R.color.blue_main));
            // 通知時刻を設定
            long when = Calendar.getInstance().getTimeInMillis();
            builder.setWhen(when);
            // 通知音とバイブレーションを設定
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            // タッチするとキャンセル
            builder.setAutoCancel(true);
            // 拡張領域にテキストを表示
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
            bigTextStyle.setBigContentTitle(intent.getStringExtra(NOTIFICATION_TITLE_KEY));
            bigTextStyle.bigText(intent.getStringExtra(NOTIFICATION_TEXT_KEY));
            bigTextStyle.setSummaryText(intent.getStringExtra(NOTIFICATION_SUMMARY_KEY));

            // FAイベントトラッキング用走行距離通知フレーズ
            String phrase = intent.getStringExtra(NOTIFICATION_TEXT_KEY);
            if (phrase != null) {
                final MileageNotificationHelper store = new MileageNotificationHelper(context);
                // Text that is not a known phrase, such as the formatted mileage message, is
                // replaced by the resource name of mileage_push_body. This gives the deep link and
                // the analytics event a fixed label.
                if (store.isKnownPhrase(phrase)) {
                    // Nop.
                } else {
                    // 既知のフレーズでない場合はリソース名を使う
                    phrase = context.getResources().getResourceEntryName(R.string.mileage_push_body);
                }
            }
            AppLog.log("走行距離通知FAイベントcontentパラメータ = " + phrase);
            // Intent作成
            Uri uri = Uri.parse("launchnavitime://navitimetruck/action?url=/mileage?phrase=" + phrase);
            Intent failureIntent = new Intent(Intent.ACTION_VIEW, uri);
            PendingIntent failurePendingIntent = PendingIntent.getActivity(
                    context, 0, failureIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(failurePendingIntent);

            // Id 300 is fixed, so each fired alarm replaces the previous mileage notification.
            // After posting, the flag is cleared so the next updateSchedule can set a new phrase
            // alarm, and the helper's total mileage is reset.
            int pushId = 300;
            // 通知の実行
            notificationManager.notify(pushId, bigTextStyle.build());
            // アラーム設定完了フラグをもとに戻す
            SharedPrefsUtils.putBoolean(context, "mileage",
                    PREF_MILEAGE_NOTIFICATION_SCHEDULED, false);
            // 走行距離をリセット
            new MileageNotificationHelper(context).resetTotalMileagePush();

            // FAイベントを送信
            TruckAnalytics.MileageNotificationAnalytics.logNotified(TextUtils.isEmpty(phrase) ? "" : phrase);
        }
    }
}
