/*
 * Schedules, runs and reports downloads of a JSON configuration from a server. Callers ask for a
 * download now, after a random delay, or after the rest of a 23-hour span measured from the stored
 * download time. On Android O and later each request becomes a JobScheduler job handled by
 * AlogConfigDataDlJobService; below O it becomes an AlarmManager alarm driven by
 * AlogConfigDataDlService. Both paths call startConfigDlThread, which keeps the running download
 * in the static sThreadConfigDataDl and refuses a second while that field is set; the thread
 * starts an AsyncTask that posts the request and hands the parsed reply back. The reply is stored
 * in shared preferences, announced with the ACTION_CONFIG_DATA_DOWNLOAD_FINISHED broadcast, and
 * passed to a ServiceFinishInnerCallback, which re-evaluates the operation mode and, for jobs,
 * calls jobFinished.
 */
package com.android.alog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alog Config Data Download管理クラス
 */
public class AlogConfigManager {
    /** Config Data DL終了ブロードキャストIntentアクション */
    public static final String ACTION_CONFIG_DATA_DOWNLOAD_FINISHED =
            "com.android.alog.AlogConfigManager.CONFIG_DATA_DOWNLOAD_FINISHED";
    /** Config Data DL終了ブロードキャストIntent拡張データ：設定取得結果 */
    public static final String EXTENDED_CONFIG_DATA_DOWNLOAD_RESULT = "RESULT";

    /** ConfigData Download結果（サーバエラー） */
    static final int CONFIG_DATA_DL_ERROR = -1;
    /** ConfigData Download結果（更新）*/
    static final int CONFIG_DATA_DL_SUCCESS = 0;
    /** ConfigData Download結果（差分）*/
    static final int CONFIG_DATA_DL_NOT_MODIFIED = 1;

    /** デバッグ用ログ TAG */
    private static final String TAG = "AlogConfigManager";
    /** 遅延時間の最大値 */
    private static int sDelayMaxMinute = 23 * 60;  // 23時間
    /** リトライ時間の最小値 */
    private static int sRetryDelayMinMilliSec = sDelayMaxMinute * 60 * 1000;

    /** リトライ時間の最小値（分） */
    private static final int RETRY_DELAY_MIN_MINUTE = 1380; // 23時間
    /** ConfigData DL待ち時間分、JobServiceの終了遅延時間 */
    private static final long DELAY_OVER_DEADLINE_MSEC = 1000; // 1秒
    /** 実行中のConfigData DLスレッド */
    private static ThreadConfigDataDL sThreadConfigDataDl = null;
    /** 乱数生成用インスタンス*/
    private static final SecureRandom sSecureRandom = new SecureRandom();

    /** 0から[sDelayMaxMinute-1]分の範囲の乱数分後にConfigData Downloadを予約する
     * @param context コンテキスト
     * @param callback コールバック（null可）
     * @return 処理の成否
     */
    private boolean downloadConfigDataRandomPending(Context context, AlogConfigMgrCallback callback) {
        // nextInt(sDelayMaxMinute) yields 0 to 1379 minutes, which is then turned into
        // milliseconds. A draw of 600 gives a delay of 36,000,000 ms. First requests from
        // different devices therefore fall at different times within the 23 hours.
        return downloadConfigData(context,
                TimeUnit.MINUTES.toMillis(sSecureRandom.nextInt(sDelayMaxMinute)), callback);
    }

    /**
     * ConfigData取得間隔を取得する
     *
     * @return [遅延時間の最大値（分）, リトライ時間の最小値（分）]
     */
    public static int[] getConfigDlSpan() {
        // sRetryDelayMinMilliSec is 1380 × 60 × 1000 = 82,800,000 ms, and nothing in the class
        // assigns either static again. The conversion back to minutes therefore gives 1380, and
        // the pair returned is {1380, 1380}.
        long retryDelayMinute = TimeUnit.MILLISECONDS.toMinutes(sRetryDelayMinMilliSec);
        return new int[]{sDelayMaxMinute, (int) retryDelayMinute};
    }

    /**
     * ConfigData取得間隔を設定する（何もしない）
     *
     * @param delayMaxMinute 遅延時間の最大値（分）
     * @param retryDelayMinMinute リトライ時間の最小値（分）
     */
    public static void setConfigDlSpan(int delayMaxMinute, int retryDelayMinMinute) {
    }

    /**
     * JobInfo.Builderの雛形を取得する
     *
     * @param context app context
     * @return JobInfo.Builder
     */
    private static JobInfo.Builder getJobInfoBuilder(Context context, int jobId) {
        // Every job built here names AlogConfigDataDlJobService in this app's package, whether it
        // is a download, a cancel or the next periodic run. The action extra set by the caller is
        // what tells onStartJob which work to do. The caller also supplies a free job ID and sets
        // the timing.
        DebugLog.debugLog(TAG, "start getJobInfoBuilder(Context)");

        String packageName = context.getPackageName();
        String name = AlogConfigDataDlJobService.class.getName();
        ComponentName comp = new ComponentName(packageName, name);

        JobInfo.Builder builder = new JobInfo.Builder(jobId, comp);
        DebugLog.debugLog(TAG, "end getJobInfoBuilder(Context)");

        return builder;
    }

    /**
     * ConfigData Download終了ブロードキャストIntent受取Receiverを配置する
     *
     * @param context  コンテキスト
     * @param callback アプリ側コールバック（null可）
     * @return true:成功、false:失敗
     */
    private boolean setDownloadFinishedIntentReceiver(Context context,
                                                      final AlogConfigMgrCallback callback) {
        // Each call registers a fresh one-shot receiver, which unregisters itself through the
        // internal callback once it has passed a result to the app callback. Callers that request
        // several downloads with callbacks get one receiver per request. Every receiver registered
        // at that moment reacts to the next finished broadcast.
        boolean result = false;

        // With a null callback nothing is registered and false comes back. Both callers in this
        // class call this only when their callback is non-null.
        if (callback != null) {
            /*
            * アプリ側の登録されたコールバックを起動したり、自分自身を登録解除したり、
            * 目的を果たした自分自身のReceiverオブジェクトを破棄する匿名クラス。
            */
            final ConfigDataDlResultReceiver receiver =
                    new ConfigDataDlResultReceiver(callback);
            // The filter matches only the finished action, which onDownloadResult in this class
            // broadcasts after every completed download.
            final IntentFilter filter =
                    new IntentFilter(ACTION_CONFIG_DATA_DOWNLOAD_FINISHED);
            final Context appContext = context;
            // The unregister call is handed to the receiver as a callback because the receiver
            // must be removed from the same context it was registered on. appContext captures that
            // context for the anonymous class.
            receiver.setInternalCallback(new ConfigDataDlResultReceiver.InternalCallback() {
                @Override
                public void onComplete() {
                    appContext.unregisterReceiver(receiver);
                }
            });
            // Registration happens before the job is scheduled or the service is started, so the
            // finished broadcast cannot arrive while no receiver exists yet.
            context.registerReceiver(receiver, filter);
            result = true;
        } else {
            DebugLog.debugLog(TAG, "setDownloadFinishedIntentReceiver(): callback is null.");
        }

        return result;
    }

    /**
     * 起動許可がある場合にJobInfoのPersistedを設定する
     *
     * @param context app context
     * @param builder Builder
     */
    private static void setPersisted(Context context, JobInfo.Builder builder) {
        // RECEIVE_BOOT_COMPLETEDがある場合のみpersistedを設定する。
        if (UtilCommon.isAtLeastO() && AlogJobService.checkBootPermission(context)) {
            // Without RECEIVE_BOOT_COMPLETED, JobScheduler rejects a persisted job, so the flag is
            // set only when that permission is held on O and later. Without the flag, the
            // scheduled download does not survive a reboot.
            DebugLog.debugLog(TAG, "setPersisted(): set Persisted");
            builder.setPersisted(true);
        }
    }

    /**
     * ConfigData DLスレッドを起動する
     * 
     * @param context コンテキスト
     * @return 処理の成否
     */
    private static synchronized boolean startConfigDlThread(Context context, ServiceFinishInnerCallback callback) {
        // The lock on AlogConfigManager.class is the same one the result listener takes, so
        // checking and assigning sThreadConfigDataDl cannot interleave with the listener clearing
        // it. true means a new download thread started. A zero job ID count, a failed network
        // check or an already running download all return false, and in those cases the passed
        // callback is never called.
        boolean result = false;
        boolean jobDataResult = false;

        // The do { } while (false) block lets each failed check break straight to the return.
        do {
            // A job ID count of zero ends the attempt before any network or foreground check is
            // made.
            if (UtilCommon.getJobIdCount(context) > 0) {
                jobDataResult = true;
            } else {
                DebugLog.debugLog(TAG, "invalid JobID Count.");
            }

            if (!jobDataResult) {
                DebugIntent.sendConfigDownloadStartBroadcast(context, 99);
                break;
            }

            // The condition reduces to two parts: the network check returns 0, and either
            // background data is not restricted or the app is in the foreground. With data saver
            // on and the app in the background the request is skipped; with data saver on and the
            // app in the foreground it goes ahead.
            if (UtilSystem.isDomesticNetwork(context) == 0
                    && (!UtilSystem.isRestrictBackgroundStatus(context)
                    || UtilSystem.isRestrictBackgroundStatus(context)
                    && UtilCommon.isForeGround(context))) {
                // A second call while the field is still set only logs and sends a skip broadcast.
                // The first download keeps running untouched.
                if (sThreadConfigDataDl == null) {
                    // The attempt time is stored as the download time before the thread starts.
                    // The 23-hour span checked in startConfigDataCheckThread therefore runs from
                    // this attempt even when it fails. A successful update stores the time again
                    // once the reply arrives.
                    DebugLog.debugLog(TAG, "Alog Config Data DL Start !!!");

                    // ConfigData取得タイマー開始時刻を保存
                    UtilSharedPreferencesBase.setConfigDataDlTime(
                            context, System.currentTimeMillis());
                    // The listener is called once per download. The caller is the task's
                    // onPostExecute or onCancelled, or execute() when the task cannot be started.
                    // It receives null when no parsed reply exists.
                    sThreadConfigDataDl = new ThreadConfigDataDL(context,
                            new InternalListener.AlogConfigDataDlResult() {

                                @Override
                                public void onDownloadResult(JSONObject resultJson) {
                                    // result starts at CONFIG_DATA_DL_ERROR (-1). A null reply
                                    // breaks out of the loop below before anything changes it, so
                                    // null always ends as -1.
                                    int result = -1;
                                    String jsonResult = null;

                                    DebugLog.debugLog(TAG, "start - onDownloadResult() "
                                            + "resultJson = " + resultJson);

                                    // The finished thread is released under the class lock, so a
                                    // new download can start from here on. clear() also drops the
                                    // thread's reference to this listener and cancels its task.
                                    synchronized (AlogConfigManager.class) {
                                        if (sThreadConfigDataDl != null) {
                                            sThreadConfigDataDl.clear();
                                            sThreadConfigDataDl = null;
                                        }
                                    }

                                    do {
                                        if (resultJson == null) {
                                            break;
                                        }

                                        try {
                                            // getString throws JSONException when the result key
                                            // is missing, and the catch below turns that into -1
                                            // with its own debug broadcast.
                                            jsonResult = resultJson.getString("result");

                                            switch (jsonResult) {
                                                case "update":
                                                    String jsonStr = resultJson.toString();

                                                    // The validity check runs on the full reply text,
                                                    // and that same string is stored, so the saved
                                                    // config still contains the result field. The JSON
                                                    // string, the API level it was fetched under and the
                                                    // fetch time are stored together, and only on a
                                                    // valid update.
                                                    if (DataSetting.isValidConfigDataJson(jsonStr)) {
                                                        // 新しいConfigDataを保存する
                                                        UtilSharedPreferencesBase
                                                                .setConfigData(context, jsonStr);

                                                        // ConfigData DL時のAPIレベルを保存する
                                                        UtilSharedPreferencesBase
                                                                .setApiLevelOfConfigDl(context,
                                                                Build.VERSION.SDK_INT);

                                                        // パラメータ取得時刻を保存
                                                        UtilSharedPreferencesBase.
                                                                setConfigDataDlTime(
                                                                        context,
                                                                        System.currentTimeMillis());

                                                        // Success reports 0 to the app with a true flag on
                                                        // the debug broadcast. not_modified sends 0 with
                                                        // false to the debug broadcast, while its app-facing
                                                        // code is 1.
                                                        result = CONFIG_DATA_DL_SUCCESS;
                                                        DebugIntent.sendConfigDownloadEndBroadcast(
                                                                context,
                                                                CONFIG_DATA_DL_SUCCESS,
                                                                true);
                                                    } else {
                                                        // JSONに問題がある場合はエラー。既存設定は変更しない。
                                                        result = CONFIG_DATA_DL_ERROR;
                                                        DebugIntent.sendConfigDownloadEndBroadcast(
                                                                context,
                                                                1,
                                                                false);
                                                    }
                                                    break;
                                                // not_modified leaves the stored configuration and
                                                // its download time untouched. The time was already
                                                // refreshed when the attempt started.
                                                case "not_modified":
                                                    // ConfigDataを保存しない
                                                    result = CONFIG_DATA_DL_NOT_MODIFIED;
                                                    DebugIntent.sendConfigDownloadEndBroadcast(
                                                            context,
                                                            CONFIG_DATA_DL_SUCCESS,
                                                            false);
                                                    break;
                                                // Any other value, param_error included, counts as a
                                                // server error, and the stored configuration is kept
                                                // as it was.
                                                default:
                                                    result = CONFIG_DATA_DL_ERROR;
                                                    DebugIntent.sendConfigDownloadEndBroadcast(
                                                            context,
                                                            1,
                                                            false);
                                                    break;
                                            }
                                        } catch (JSONException ex) {
                                            DebugLog.errorLog(TAG, ex.toString());
                                            DebugLog.debugLog(TAG,
                                                    "onDownloadResult(): JSONException");
                                            result = CONFIG_DATA_DL_ERROR;
                                            DebugIntent.sendConfigDownloadEndBroadcast(
                                                    context,
                                                    99,
                                                    false);
                                        }
                                    } while (false);

                                    DebugLog.debugLog(TAG,
                                            "end - onDownloadResult()");

                                    // The broadcast carries the same code the inner callback gets:
                                    // 0 for updated, 1 for not modified, -1 for error. Any
                                    // ConfigDataDlResultReceiver registered at that moment passes
                                    // it on to its app callback.
                                    Intent intent = new Intent(ACTION_CONFIG_DATA_DOWNLOAD_FINISHED);
                                    intent.putExtra(EXTENDED_CONFIG_DATA_DOWNLOAD_RESULT, result);
                                    context.sendBroadcast(intent);

                                    // This callback is startConfigDlThread's parameter and runs
                                    // after the broadcast for every result, errors included. The
                                    // job service relies on it to call jobFinished for a download
                                    // that started.
                                    callback.onServiceFinished(result);
                                }
                            });
                    // run() only starts the AsyncTask and returns, so this thread ends quickly.
                    // The field stays set until the result listener or stopConfigDlThread clears
                    // it.
                    sThreadConfigDataDl.start();
                    result = true;
                    DebugIntent.sendConfigDownloadStartBroadcast(context, 0);

                } else {
                    DebugLog.debugLog(TAG, "Already ConfigDataDl Thread Runnning SKIP!!!!!");
                    DebugIntent.sendConfigDownloadStartBroadcast(context, 37);
                }
            } else {
                DebugLog.debugLog(TAG, "国内以外と判定、またはデータセーバON"
                        + "の為、問い合わせスキップ");

                // The network check is repeated here only to tell the two skip reasons apart for
                // the debug broadcast: a non-zero network result, or a background-data restriction
                // while in the background.
                if (UtilSystem.isDomesticNetwork(context) != 0) {
                    DebugIntent.sendConfigDownloadStartBroadcast(context, 18);
                } else {
                    DebugIntent.sendConfigDownloadStartBroadcast(context, 26);
                }
            }
        } while (false);

        return result;
    }

    /**
     * ConfigData DLスレッドを停止する
     */
    private static synchronized void stopConfigDlThread() {
        // Cancel requests from both the job service and the pre-O service end here. clear() drops
        // the listener before cancelling the task, so the cancelled task's onCancelled finds no
        // listener. A stopped download therefore sends no finished broadcast and never calls its
        // inner callback.
        if (sThreadConfigDataDl != null) {
            sThreadConfigDataDl.clear();
            sThreadConfigDataDl = null;
        } else {
            DebugLog.debugLog(TAG, "stopConfigDlThread(): config dl thread is not running.");
        }
    }

    /** ConfigData Downloadを即時予約する
     * @param context コンテキスト
     * @param callback コールバック（null可）
     * @return 処理の成否
     */
    boolean downloadConfigData(Context context, final AlogConfigMgrCallback callback) {
        // A pending time of 0 means a job with latency 0 and deadline 1000 ms on O and later.
        // Below O it means an alarm set for the current time.
        return downloadConfigData(context, 0, callback);
    }

    /**
     * ConfigData取得判定を開始する。
     * 前回取得からの経過時間に応じてConfigData Downloadを予約する
     *
     * @param context コンテキスト
     */
    public void startConfigDataCheckThread(Context context) {
        // Three cases decide when the next download happens. With no stored config it comes after
        // a random delay of 0 to 1379 minutes. With config older than the span it comes at once;
        // otherwise it waits for the rest of the span. If the last download was 10 hours ago, the
        // delay is 82,800,000 − 36,000,000 = 46,800,000 ms, about 13 hours.
        if (UtilSharedPreferencesBase.getConfigData(context) == null) {
            DebugLog.infoLog(TAG, "enable(): no config data.");
            if (!downloadConfigDataRandomPending(context, null)) {
                DebugLog.infoLog(TAG,
                        "startConfigDataCheckThread(): downloadConfigDataRandomPending failed.");
            }
        } else {
            long configDataDlTime;
            long currentTime;

            configDataDlTime = UtilSharedPreferencesBase.getConfigDataDlTime(context);
            DebugLog.infoLog(TAG, "enable(): config data is exist. " +
                    "configDataDlTime=" + configDataDlTime);

            currentTime = System.currentTimeMillis();

            // The comparison is strict: at exactly 23 hours the else branch runs with a delay of
            // 0, which is also an immediate download. A stored time later than now gives a delay
            // longer than 23 hours.
            if (currentTime > configDataDlTime + sRetryDelayMinMilliSec) {
                DebugLog.infoLog(TAG, "enable(): コンフィグデータダウンロードから23時間経過している");
                // No callback is passed, so no receiver is registered, and the outcome shows only
                // in the finished broadcast.
                if (!downloadConfigData(context, null)) {
                    DebugLog.infoLog(TAG, "startConfigDataCheckThread(): downloadConfigData failed.");
                }
            } else {
                DebugLog.infoLog(TAG, "enable(): コンフィグデータダウンロードから23時間経過していない");
                if (!downloadConfigData(context, ((configDataDlTime + sRetryDelayMinMilliSec) - currentTime),
                                null)) {
                    DebugLog.infoLog(TAG,
                            "startConfigDataCheckThread(): downloadConfigData(pending) failed.");
                }
            }
        }
    }

    /**
     * ConfigData取得判定タイマーを停止します。
     * @param context コンテキスト
     */
    public void stopConfigDataCheckThread(Context context) {
        DebugLog.debugLog(TAG, "stopConfigDataCheckThread()");
        // On O and later the pending download job is cancelled directly. A download already
        // running is stopped through a separate cancel_config_download job, which the job service
        // routes to stopConfigDlThread.
        if (UtilCommon.isAtLeastO()) {
            if (AlogJobService.checkSchedule(context, "config_download")) {
                AlogJobService.cancelSchedule(context, "config_download", UtilCommon.getJobIdList(context));
            }
            // If a cancel job is already queued, no second one is added and the method returns
            // early.
            if (AlogJobService.checkSchedule(context, "cancel_config_download")) {
                DebugLog.debugLog(TAG,
                        "stopConfigDataCheckThread(): cancel schedule already scheduled.");
                return;
            } else {
                JobScheduler jobScheduler = (JobScheduler)
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                int jobId;
                jobId = AlogJobService.getJobID(context, UtilCommon.getJobIdList(context));
                // A result of -1 means no job ID could be chosen. No cancel job is scheduled then,
                // and a running download keeps going.
                if (jobId == -1) {
                    DebugLog.debugLog(TAG, "stopConfigDataCheckThread(): jobId error");
                    return;
                }

                JobInfo.Builder builder = getJobInfoBuilder(context, jobId);

                // The job gets latency 0, no deadline and no persisted flag. The cancel runs as
                // soon as the scheduler allows and is not kept across a reboot.
                builder.setMinimumLatency(0);

                builder.setExtras(AlogJobService.createExtras("cancel_config_download", null));

                jobScheduler.schedule(builder.build());
            }
        } else {
            // Below O the service handles the cancel. It removes the alarm and stops the thread
            // only when its start flag shows a timer was started.
            Intent intent;
            intent = new Intent(context, AlogConfigDataDlService.class);
            intent.setAction("cancel_config_download");
            context.startService(intent);
        }

        DebugLog.debugLog(TAG, "stopConfigDataCheckThread(): end");
    }

    /**
     * ConfigData DLスレッドを起動する
     * 
     * @param context コンテキスト
     * @param pendingTime 遅延時間
     * @param callback コールバック（null可）
     * @return 処理の成否
     */
    private boolean downloadConfigData(Context context,
                                       long pendingTime,
                                       final AlogConfigMgrCallback callback) {
        // true means the request was handed to JobScheduler or to the service, not that a download
        // succeeded. On O and later the request becomes a job that must run within one second
        // after the delay. Below O the service sets an alarm instead.
        boolean result = false;

        DebugLog.debugLog(TAG, "start downloadConfigData(Context,long): "
                + "delayTime=" + pendingTime);

        do {

            if (UtilCommon.isAtLeastO()) {
                // 多重起動防止
                if (AlogJobService.checkSchedule(context, "config_download")) {
                    return true;
                }

                JobScheduler jobScheduler = (JobScheduler)
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                int jobId;
                jobId = AlogJobService.getJobID(context, UtilCommon.getJobIdList(context));
                // -1 from getJobID means no ID was available from the list. Nothing is scheduled
                // and no receiver is registered.
                if (jobId == -1) {
                    DebugLog.debugLog(TAG, "end - jobId error - downloadConfigDataPending(Context)");
                    return false;
                }

                // The receiver is registered only after a job ID is known, so a failed ID lookup
                // leaves no receiver behind.
                if (callback != null) {
                    if (!setDownloadFinishedIntentReceiver(context, callback)) {
                        DebugLog.debugLog(TAG, "end - setReceiver error. downloadConfigDataPending(Context)");
                        return false;
                    }
                }

                JobInfo.Builder builder = getJobInfoBuilder(context, jobId);

                // Latency and override deadline bound the run to between pendingTime and
                // pendingTime + 1000 ms. With a random delay of 600 minutes that window runs from
                // 36,000,000 to 36,001,000 ms from now.
                builder.setMinimumLatency(pendingTime);
                builder.setOverrideDeadline(pendingTime + DELAY_OVER_DEADLINE_MSEC);

                // The action string here is the one onStartJob switches on, and the same string is
                // passed to checkSchedule above.
                builder.setExtras(AlogJobService.createExtras("config_download", null));

                setPersisted(context, builder);

                // Scheduling replaces any job with the same ID, so the ID returned by getJobID
                // decides whether this adds a job or overwrites one.
                jobScheduler.schedule(builder.build());

                DebugIntent.sendNextSetBroadcast(context,
                        1,
                        System.currentTimeMillis() + pendingTime,
                        jobId);
            } else {
                // There is no pending check on this path. AlogConfigDataDlService ignores the
                // start action while its alarm flag is set, so only the first start's delay takes
                // effect. A receiver is still registered for every call that passes a callback.
                if (callback != null) {
                    if (!setDownloadFinishedIntentReceiver(context, callback)) {
                        DebugLog.debugLog(TAG, "end - setReceiver error. downloadConfigDataPending(Context)");
                        return false;
                    }
                }

                Intent intent;
                intent = new Intent(context, AlogConfigDataDlService.class);
                intent.setAction("start_config_download");
                // The delay travels as a long extra. The service falls back to the 23-hour span
                // when the extra is missing.
                intent.putExtra("extra_config_download_delay_time", pendingTime);
                context.startService(intent);
            }
            result = true;
        } while (false);

        DebugLog.debugLog(TAG, "end downloadConfigData(Context,long)");

        return result;
    }

    /** Config Data DL終了ブロードキャスト受信機 */
    private static class ConfigDataDlResultReceiver extends BroadcastReceiver {
        /** 受信すると更新ﾃﾞｰﾀ差分有無をｺｰﾙﾊﾞｯｸするコールバック */
        private AlogConfigMgrCallback mCallback;
        /** 内部コールバック（インスタンス生命周期管理用） */
        private InternalCallback mInternalCallback;

        /** コンストラクタの呼び出し自体外部許可しない */
        @SuppressWarnings("unused")
        private ConfigDataDlResultReceiver() {
        }

        /**
         * コンストラクタ
         *
         * @param callback アプリ側コールバック
         */
        ConfigDataDlResultReceiver(AlogConfigMgrCallback callback) {
            // The receiver holds one app callback for one result. The internal callback must be
            // set before any broadcast arrives, because the worker thread calls it
            // unconditionally; setDownloadFinishedIntentReceiver sets it before registering.
            this.mCallback = callback;
        }

        /**
         * ブロードキャスト受信に応答して、インスタンスが不要になった時に
         * AlogConfigManagerから破棄要求の応答するコールバックを指定する。
         *
         * @param callback コールバック
         */
        public void setInternalCallback(InternalCallback callback) {
            this.mInternalCallback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra is read as -1, the error code.
            if (intent.getAction().equals(ACTION_CONFIG_DATA_DOWNLOAD_FINISHED)) {
                final int result = intent.getIntExtra(
                        EXTENDED_CONFIG_DATA_DOWNLOAD_RESULT, CONFIG_DATA_DL_ERROR);

                // 別スレッドで受信コールバックを起動する
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The app callback runs on a new thread instead of the thread delivering
                        // the broadcast, so a slow callback does not hold up onReceive. The
                        // receiver unregisters only after the callback returns. If the callback
                        // throws, onComplete is not reached.
                        mCallback.onFinished(context, result);
                        // 必要がなくなったので自身の終了を指示する
                        mInternalCallback.onComplete();
                    }
                });
                th.start();
            }
        }

        /** 自身の管理を依頼するクラス */
        interface InternalCallback {

            /** 自身の処理完了をAlogConfigManagerの匿名コールバックから渡す */
            void onComplete();
        }
    }

    /** Config取得Service（Android O未満で利用） */
    public static class AlogConfigDataDlService extends Service {
        /** デバッグ用TAG */
        private static final String TAG = "AlogConfigDataDlService";
        /** AlarmManager用 RequestCode */
        private static final int REQUEST_CODE_CONFIG_DL = 1;
        /** コンフィグデータタイマー起動中であることを示すフラグ */
        private static boolean sIsStartConfigDl = false;

        @Override
        public IBinder onBind(Intent intent) {
            // The service is only started, never bound, so binding returns no interface.
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Three actions drive the pre-O cycle. start_config_download arms the first alarm. The
            // alarm fires config_download, which re-arms itself 23 hours ahead and runs a
            // download, and cancel_config_download removes the alarm. sIsStartConfigDl is static,
            // so its state lasts only as long as the process.
            DebugLog.debugLog(TAG, "onStartCommand(): flags=" + flags + ", "
                    + "startId=" + startId);

            String action;

            // A null intent, such as the system passes when it restarts a sticky service, is
            // ignored and the service is not kept sticky.
            if (intent == null) {
                DebugLog.debugLog(TAG, "onStartCommand(): mIntent = null.");
                return START_NOT_STICKY;
            }

            Context context = getApplicationContext();
            action = intent.getAction();

            if (!UtilCommon.checkApiLevel()) {
                DebugLog.debugLog(TAG, "onStartCommand(): 動作条件NG");
                return START_NOT_STICKY;
            }

            // A null action skips the switch and returns START_STICKY_COMPATIBILITY, the same as a
            // successful start.
            if (action != null) {
                DebugLog.infoLog(TAG, "onStartCommand(): action = " + action);
                switch (action) {
                case "cancel_config_download":
                    // The alarm and the thread are touched only when the flag shows a timer was
                    // started. stopSelf runs either way.
                    if (sIsStartConfigDl) {
                        cancelConfigDlAlarm(context);
                        stopConfigDlThread();
                        sIsStartConfigDl = false;
                    } else {
                        DebugLog.debugLog(TAG, "onStartCommand(): "
                                + "config dl timer is not started.");
                    }
                    stopSelf();
                    return START_NOT_STICKY;
                case "start_config_download":
                    // A repeated start while the alarm is armed is ignored. The first start's
                    // delay holds until a cancel clears the flag.
                    if (!sIsStartConfigDl) {
                        sIsStartConfigDl = true;
                        long delayTime =
                                intent.getLongExtra("extra_config_download_delay_time",
                                        sRetryDelayMinMilliSec);
                        setConfigDlAlarm(context, delayTime);
                    } else {
                        DebugLog.debugLog(TAG, "onStartCommand(): "
                                + "config dl timer already started.");
                    }
                    break;
                case "config_download":
                    // The next alarm is set before the download, 23 hours from now, whatever the
                    // outcome. With the enable preference off no further alarm is set, and the
                    // chain ends after this run.
                    if (UtilSharedPreferencesBase.getServiceEnableOnPref(getApplicationContext())) {
                        setConfigDlAlarm(context, sRetryDelayMinMilliSec);
                    }

                    // When checkStartService fails, no download runs this time, but an alarm set
                    // just above still fires later.
                    if (!UtilSystem.checkStartService(context)) {
                        DebugLog.debugLog(TAG, "onStartCommand(): 国内SIM以外");
                        return START_NOT_STICKY;
                    }

                    // The callback below runs once the download reports back, on whatever thread
                    // delivers the result.
                    boolean startResult = startConfigDlThread(context,
                            new ServiceFinishInnerCallback() {
                    @Override
                    public void onServiceFinished(int resultCode) {
                        // iEnableONであればパラメータが変更されているか否かチェックする
                        if (UtilSharedPreferencesBase.getServiceEnableOnPref(context)) {
                            // Only a real update (0) goes on to re-evaluate the mode. not_modified
                            // (1) and errors (-1) change nothing here.
                            if (resultCode != AlogConfigManager.CONFIG_DATA_DL_SUCCESS) {
                                return;
                            }

                            String config = UtilSharedPreferencesBase.getConfigData(context);
                            // With no stored config, the check below runs against an empty JSON
                            // object.
                            if (config == null) {
                                config = "{}";
                            }
                            boolean checkModeRet =
                                DataSettingBase.checkOperationMode(context, config);
                            // When checkOperationMode returns true, the stored operation mode goes
                            // to ServiceStateManagement with the operation-check action. When it
                            // returns false, the stored config goes with the enable action and the
                            // enable-config flag.
                            if (checkModeRet) {
                                boolean alogOperationMode;
                                DebugLog.debugLog(TAG, "Update Alog Operation!!!!");

                                alogOperationMode =
                                        UtilSharedPreferencesBase.getAlogOperationMode(context);

                                if (alogOperationMode) {
                                    DebugLog.infoLog(TAG, "Alog動作状態：enabledへ更新");
                                } else {
                                    DebugLog.infoLog(TAG, "Alog動作状態：pausedへ更新");
                                }

                                Intent alogOperationIntent =
                                        new Intent(context, ServiceStateManagement.class);
                                alogOperationIntent.setAction(
                                        "com.android.alog.alog_operation_check");
                                alogOperationIntent.putExtra(
                                        "operation_result",
                                        alogOperationMode);

                                // startService can throw IllegalStateException when the app may
                                // not start services in its current state, or SecurityException.
                                // Both are only logged, so the update is dropped for this cycle.
                                try {
                                    context.startService(alogOperationIntent);
                                } catch (IllegalStateException e) {
                                    DebugLog.debugLog(TAG, "IllegalStateException");
                                } catch (SecurityException e) {
                                    DebugLog.debugLog(TAG, "SecurityException");
                                }
                            } else {
                                Intent enableIntent =
                                        new Intent(context, ServiceStateManagement.class);
                                enableIntent.setAction("com.android.alog.ENABLE");
                                enableIntent.putExtra("extra_enable_config", true);
                                enableIntent.putExtra("extra_alog_parameter", config);

                                try {
                                    context.startService(enableIntent);
                                } catch (IllegalStateException e) {
                                    DebugLog.debugLog(TAG,
                                            "onStartCommand(): onServiceFinished(): "
                                                    + "IllegalStateException");
                                } catch (SecurityException e) {
                                    DebugLog.debugLog(TAG,
                                            "onStartCommand(): onServiceFinished(): "
                                                    + "SecurityException");
                                }
                            }
                        } else {
                            // With the enable preference off, the start flag is cleared, so a
                            // later start_config_download can arm a new alarm.
                            sIsStartConfigDl = false;
                        }
                    }
                });

                    // When the download did not start, START_NOT_STICKY is returned, yet an alarm
                    // set above stays armed.
                    if (!startResult) {
                        DebugLog.infoLog(TAG, "onStartCommand(): failed to start thread");
                        return START_NOT_STICKY;
                    }

                    break;
                default:
                    DebugLog.infoLog(TAG, "onStartCommand(): unknown action");
                    return START_NOT_STICKY;
                }
            }

            DebugLog.debugLog(TAG, "onStartCommand(): return START_STICKY_COMPATIBILITY");
            return START_STICKY_COMPATIBILITY;
        }

        /**
         * コンフィグ設定要求したＡＰＩレベルが８．０以前のタイマーキャンセル
         * @param context コンテキスト
         */
        private void cancelConfigDlAlarm(Context context) {
            // The PendingIntent is built exactly as in setConfigDlAlarm, so AlarmManager can match
            // and remove the armed alarm.
            PendingIntent pendingIntent = getConfigDlPendingIntent(context);
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmMgr.cancel(pendingIntent);
        }

        /**
         * ＰｅｎｄｉｎｇＩｎｔｅｎｔを取得する。
         * @param context アプリケーション・コンテキスト
         * @return PendingIntent 指定されたタイマーでサービスを呼び出すインテント
         */
        private PendingIntent getConfigDlPendingIntent(Context context) {
            // Request code 1, the config_download action and FLAG_UPDATE_CURRENT are the same for
            // both users of this method. The alarm that cancelConfigDlAlarm removes is therefore
            // the one setConfigDlAlarm set.
            Intent intent = new Intent(context, AlogConfigDataDlService.class);
            intent.setAction("config_download");
            return UtilSystem.getServicePendingIntent(context, REQUEST_CODE_CONFIG_DL, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * コンフィグデータ取得インターバルのアラームをセットする
         * @param context コンテキスト
         * @param span インターバル
         */
        private void setConfigDlAlarm(Context context, long span) {
            DebugLog.debugLog(TAG, "setConfigDlAlarm(): span=" + span);
            PendingIntent pendingIntent;
            AlarmManager alarmManager;
            long triggerMilli;

            pendingIntent = getConfigDlPendingIntent(context);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // The trigger is wall-clock time, and RTC_WAKEUP wakes the device to deliver it. With
            // the default span it is now + 82,800,000 ms. From API 19 on, set() may deliver later
            // than requested.
            triggerMilli = System.currentTimeMillis() + span;

            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMilli, pendingIntent);

            DebugIntent.sendNextSetBroadcast(context,
                    1, triggerMilli, -1);

        }

    }

    /** ConfigData取得、および差分通知、内部管理用スレッド */
    static class ThreadConfigDataDL extends Thread {
        /** デバッグ用TAG **/
        private static final String TAG = "ThreadConfigDataDL";

        /** HTTP要求KEY:アプリ名 */
        private static final String REQUEST_APP_NAME = "appName";
        /** HTTP要求KEY:SDKバージョン */
        private static final String REQUEST_SDK_VERSION = "sdkVersion";
        /** HTTP要求KEY:APIレベル */
        private static final String REQUEST_API_LEVEL = "apiLevel";
        /** HTTP要求KEY:アプリバージョン */
        private static final String REQUEST_APP_VERSION = "appVersion";
        /** HTTP要求KEY:パラメータバージョン */
        private static final String REQUEST_PARAM_VERSION = "parameterVersion";

        /** HTTP応答JSON値：ステータス */
        private static final String RESPONSE_RESULT_KEY = "result";
        /** HTTP応答JSON value:ステータス：更新 */
        private static final String RESPONSE_RESULT_VALUE_UPDATE = "update";
        /** HTTP応答JSON value:ステータス：差分 */
        private static final String RESPONSE_RESULT_VALUE_NOT_MODIFIED = "not_modified";
        /** HTTP応答JSON value:ステータス：パラメータ不整合 */
        private static final String RESPONSE_RESULT_VALUE_PARAM_ERROR = "param_error";

        /** コンテキスト */
        Context mContext;
        /** 結果コールバック */
        InternalListener.AlogConfigDataDlResult mAlogConfigDataDlResult;
        /** 内部のAsyncTask*/
        private ConfigDataDLTask mTask = null;

        /**
         * コンストラクタ
         * @param context コンテキスト
         * @param AlogConfigDataDlResult インスタンス
         */
        ThreadConfigDataDL(Context context,
                           InternalListener.AlogConfigDataDlResult AlogConfigDataDlResult) {
            // Both the context and the listener are kept for the task. clear() later sets the
            // listener reference to null.
            this.mContext = context;
            this.mAlogConfigDataDlResult = AlogConfigDataDlResult;
        }

        /**
         * ＡｓｙｎｃＴａｓｋを実行する
         */
        private void execute() {
            DebugLog.debugLog(TAG, "start - execute(String)");
            try {
                // Below API 11 executeOnExecutor does not exist, so plain execute() is used. From
                // 11 on, the thread-pool executor lets this task run beside other AsyncTasks
                // instead of queuing behind them on the serial default.
                if (android.os.Build.VERSION.SDK_INT < 11) {
                    mTask = (ConfigDataDLTask) new ConfigDataDLTask().execute();
                } else {
                    mTask = (ConfigDataDLTask) new ConfigDataDLTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                DebugLog.exceptionInformation(TAG, e);
                // If starting the task throws, the listener gets null at once. The result then
                // becomes -1 and the static download slot is released.
                try {
                    if (mAlogConfigDataDlResult != null) {
                        mAlogConfigDataDlResult.onDownloadResult(null);
                    }
                    if (mTask != null) {
                        mTask.cancel(true);
                        mTask = null;
                    }
                } catch (Exception e2) {
                    DebugLog.exceptionInformation(TAG, e2);
                }
            }
            DebugLog.debugLog(TAG, "end - execute(String)");
        }

        /**
         * インスタンスを破棄するｸﾘｱ
         */
        void clear() {
            // After clear(), no result reaches the listener: onPostExecute and onCancelled both
            // check mAlogConfigDataDlResult, which is now null.
            DebugLog.debugLog(TAG, "start - clear()");
            // 破棄時にコールバック参照をクリアしておく
            if (mAlogConfigDataDlResult != null) {
                mAlogConfigDataDlResult = null;
            }

            // cancel(true) may interrupt the worker thread. sendPost checks isCancelled() before
            // and while reading the body.
            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
            DebugLog.debugLog(TAG, "end - clear()");
        }

        @Override
        public void run() {
            DebugLog.debugLog(TAG, "start - run() : "
                    + Thread.currentThread().getName());

            // This thread only starts the task; the network work happens on an AsyncTask pool
            // thread.
            execute();

            DebugLog.debugLog(TAG, "end - run()");
        }

        /**
         * Config Data取得、及び差分通知用 AsyncTask
         */
        private class ConfigDataDLTask extends AsyncTask<String, Void, Integer> {

            /** デバッグ用TAG **/
            private static final String TAG = "ConfigDataDLTask";

            /** タイムアウト検知 */
            private static final String TIMEOUT_EXCEPTION_VALUE = "java.net.SocketTimeoutException";

            /** 接続タイムアウト */
            private static final int CONNECT_TIMEOUT = 10 * 1000;
            /** 受信タイムアウト */
            private static final int READ_TIMEOUT = 20 * 1000;
            /**
             * Holds the parsed reply handed to the listener. doInBackground resets it to null, and
             * sendPost sets it only after a non-empty body parses as JSON, so every failure path
             * reports null.
             */
            private JSONObject mResultJson;

            /**
             * ローカルのコンフィグデータを読み込む
             *
             * @return 0:取得成功、2:ファイルなし
             */
            private int loadLocalConfig() {
                DebugLog.debugLog(TAG, "loadLocalConfig()");

                String config = UtilCommon.loadLocalConfigData("/alogDebug/server/alog_config.json");
                int error = 2;
                if (config != null) {
                    try {
                        mResultJson = new JSONObject(config);
                        DebugLog.debugLog(TAG, "loadLocalConfig(): load JSON : "
                                + config);
                    } catch (JSONException e) {
                        DebugLog.errorLog(TAG, "loadLocalConfig(): " + e.toString());
                    }
                    DebugLog.debugLog(TAG, "loadLocalConfig(): OK");
                    error = 0;
                }
                return error;
            }

            /**
             * サーバーへコンフィグデータダウンロード要求を送信し、応答JSONを保持します。
             *
             * @return 結果コード
             */
            private int sendPost() {

                // Return codes: 0 once a body was read, even if it did not parse; the HTTP status
                // when it is not 200; 1 for a connect or response timeout or a cancel before the
                // body; 2 for a read timeout or a cancel while reading. Other I/O errors give 3,
                // and setup failures give -1. The code is only logged; the listener decides from
                // mResultJson alone.
                DebugLog.debugLog(TAG, "start - ConfigDataDLTask::sendPost()");
                URL url;
                try {
                    // The URL comes from UtilEncryptedData. A value that cannot be parsed ends the
                    // attempt with -1 before any connection is made.
                    String urlPath = UtilEncryptedData.getDecConfigDLUrl(mContext);
                    DebugLog.debugLog(TAG, "URL : " + urlPath);
                    url = new URL(urlPath);
                } catch (MalformedURLException e) {
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG, "end2 - ConfigDataDLTask::sendPost()");
                    return -1;
                }

                HttpsURLConnection connection;
                try {
                    // The connection is cast to HTTPS and given an AlogSSLSocketFactory for its
                    // sockets. Building that factory can fail with the two security exceptions
                    // handled below, which give -1, while an I/O failure gives 3.
                    connection = (HttpsURLConnection) url.openConnection();
                    // AlogSSLSocketFactoryという独自クラスを使用する
                    connection.setSSLSocketFactory(new AlogSSLSocketFactory());
                } catch (IOException e) {
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG, "end3 - ConfigDataDLTask::sendPost()");
                    return 3;
                } catch (NoSuchAlgorithmException e) {
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG, "end3 - ConfigDataDLTask::sendPost()");
                    return -1;
                } catch (KeyManagementException e) {
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG, "end3 - ConfigDataDLTask::sendPost()");
                    return -1;
                }

                try {
                    // The request is a POST with both directions enabled. It waits up to 10 s to
                    // connect and up to 20 s for each read before a SocketTimeoutException.
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setConnectTimeout(CONNECT_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    // HTTPリクエストヘッダへcontent-typeを設定
                    connection
                            .setRequestProperty("Content-Type",
                                    "application/json; charset=utf-8");

                    connection.setRequestProperty("Cache-Control", "no-store");

                    String apiKey;

                    // A null API key ends the attempt with -1 before any connection is opened.
                    apiKey = UtilEncryptedData.getDecConfigDLAPIKey(mContext);
                    if (apiKey == null) {
                        DebugLog.debugLog(TAG,
                                "end - API Key Error - getHttpsURLConnection"
                                        + "(Context,String,int)");
                        return -1;
                    } else {
                        connection.setRequestProperty("x-api-key", apiKey);
                    }
                } catch (ProtocolException e) {
                    connection.disconnect();
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG, "end - ProtocolException"
                            + " - ConfigDataDLTask::sendPost()");
                    return -1;
                }

                try {
                    // Connect failures are sorted by exception class name: a
                    // SocketTimeoutException gives 1, any other IOException gives 3, and a
                    // SecurityException, such as a missing network permission, gives -1.
                    connection.connect();
                } catch (IOException e) {
                    // IOException異常を検出した場合は切断する
                    connection.disconnect();
                    DebugLog.errorLog(TAG, "connect() IOException"
                            + " - ConfigDataDLTask::sendPost()");

                    if (TIMEOUT_EXCEPTION_VALUE.equals(e.getClass().getName())) {
                        DebugLog.errorLog(TAG, "end7 - ConfigDataDLTask::sendPost()");
                        return 1;
                    } else {
                        DebugLog.exceptionInformation(TAG, e);
                        DebugLog.errorLog(TAG, "end8 - ConfigDataDLTask::sendPost()");
                        return 3;
                    }
                } catch (SecurityException e) {
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG,
                            "end3 - Internet Permission Error - "
                                    + "uploadLog(String, String)");
                    return -1;
                }

                try {
                    OutputStream os = connection.getOutputStream();

                    // リクエストJSONの生成
                    final HashMap<String, Object> request_param_map = new HashMap<String, Object>();

                    // The body fields are the package name, the SDK version string with dots
                    // removed, the device API level and the app version code. The stored config's
                    // parameterVersion is added when present.
                    request_param_map.put(REQUEST_APP_NAME,
                            mContext.getPackageName());
                    request_param_map.put(REQUEST_SDK_VERSION,
                            "04.20.02.00".replace(".", ""));
                    request_param_map.put(REQUEST_API_LEVEL, Build.VERSION.SDK_INT);

                    int appVersion;
                    appVersion = UtilSystem.getApplicationVersionCode(mContext,
                            mContext.getPackageName());
                    request_param_map.put(REQUEST_APP_VERSION, appVersion);

                    // The parameter version is read from the stored config through DataSetting.
                    // When it is null, the key is left out of the request entirely.
                    DataSetting dataSetting = new DataSetting();
                    dataSetting.readConfigData(mContext);

                    String parameterVersion = dataSetting.getAlogParameter().mParameterVersion;
                    if (parameterVersion != null) {
                        request_param_map.put(REQUEST_PARAM_VERSION, parameterVersion);
                    }

                    // ﾘｸｴｽﾄをJSON化して送信
                    if (request_param_map.size() > 0) {
                        // JSONObject serialises the map's numbers as JSON numbers and its strings
                        // as quoted strings.
                        final JSONObject req = new JSONObject(request_param_map);
                        String request_data = req.toString();
                        DebugLog.debugLog(TAG, "Request JSON = " + request_data);
                        PrintStream ps = new PrintStream(connection.getOutputStream());
                        ps.print(request_data);
                        ps.close();
                    }
                    // リクエストのクローズ
                    os.close();
                } catch (IOException ioe) {
                    // A write failure is only logged, and the code still goes on to ask for the
                    // response code.
                    DebugLog.exceptionInformation(TAG, ioe);
                }

                InputStream is;
                try {
                    // Timeouts while waiting for the status line are sorted by class name just
                    // like connect timeouts.
                    int responseCode = connection.getResponseCode();
                    DebugLog.debugLog(TAG, "Response code : " + responseCode);

                    // Any status other than 200 is returned as the result code and leaves
                    // mResultJson null, so the listener reports -1.
                    if (HttpURLConnection.HTTP_OK != responseCode) {
                        connection.disconnect();
                        DebugLog.errorLog(TAG, "end6 - ConfigDataDLTask::sendPost()");
                        return responseCode;
                    }
                    is = connection.getInputStream();
                } catch (IOException e) {
                    // IOException異常を検出した場合は切断する
                    connection.disconnect();
                    DebugLog.errorLog(TAG,
                            "getResponseCode() IOException - ConfigDataDLTask::sendPost()");

                    if (TIMEOUT_EXCEPTION_VALUE.equals(e.getClass().getName())) {
                        DebugLog.errorLog(TAG, "end7 - ConfigDataDLTask::sendPost()");
                        return 1;
                    } else {
                        DebugLog.exceptionInformation(TAG, e);
                        DebugLog.errorLog(TAG, "end8 - ConfigDataDLTask::sendPost()");
                        return 3;
                    }
                } catch (Exception e) {
                    connection.disconnect();
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG,
                            "end - Exception - ConfigDataDLTask::sendPost()");
                    return -1;
                }

                // A cancel is checked after the status line and before the body is read. The
                // finally block below does not cover this return, so the stream is closed here.
                if (isCancelled()) {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        DebugLog.errorLog(TAG, e.toString());
                    }
                    connection.disconnect();
                    DebugLog.debugLog(TAG, "end9 - ConfigDataDLTask::sendPost()");
                    return 1;
                }

                // The reply is read into one fixed 10240-byte buffer until end of stream or until
                // the buffer is full. A longer body stops at 10240 bytes; reads of 4000, 4000 and
                // 2240 bytes fill the buffer and end the loop even if more data follows.
                byte[] readBuf;
                int dataSize = 0;
                int lenData = 0;

                // 受信バッファの初期化
                readBuf = new byte[10240];

                try {
                    if (is != null) {
                        do {
                            // 受信済みデータの後ろへ読み込む
                            lenData = is.read(readBuf, dataSize, readBuf.length - dataSize);
                            if (lenData == -1) {
                                DebugLog.debugLog(TAG, "contents size(complete) : "
                                        + dataSize);
                                break;
                            } else {
                                // A cancel between reads returns 2 at once, and the finally block
                                // still closes the stream and disconnects.
                                if (isCancelled()) {
                                    DebugLog.debugLog(TAG,
                                            "end10 - ConfigDataDLTask::sendPost()");
                                    return 2;
                                }
                                dataSize = dataSize + lenData;
                                // 受信バッファが一杯になったら読み込みを終える
                                if (dataSize >= readBuf.length) {
                                    DebugLog.debugLog(TAG, "contents size(complete) : "
                                            + dataSize);
                                    break;
                                }
                            }

                        } while (true);
                    } else {
                        DebugLog.debugLog(TAG, "end11 - ConfigDataDLTask::sendPost()");
                        return -1;
                    }
                } catch (IOException e) {
                    // タイムアウトの場合は2を返す
                    if (TIMEOUT_EXCEPTION_VALUE.equals(e.getClass().getName())) {
                        DebugLog.debugLog(TAG, "end12 - ConfigDataDLTask::sendPost()");
                        return 2;
                    } else {
                        DebugLog.exceptionInformation(TAG, e);
                        DebugLog.debugLog(TAG, "end13 - ConfigDataDLTask::sendPost()");
                        return 3;
                    }
                } catch (Exception e) {
                    DebugLog.exceptionInformation(TAG, e);
                    DebugLog.errorLog(TAG,
                            "end - Exception - ConfigDataDLTask::sendPost()");
                    return -1;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // バッファ解放時にIOException検知
                            DebugLog.errorLog(TAG, e.toString());
                            DebugLog.debugLog(TAG, "end15 - ConfigDataDLTask::sendPost()");
                        }
                    }
                    connection.disconnect();
                }
                try {
                    // The bytes are decoded as UTF-8. An empty body leaves mResultJson null, and
                    // so does text that is not JSON, which is only logged; 0 is returned in both
                    // cases.
                    String config = new String(readBuf, 0, dataSize, "UTF-8");
                    if (!TextUtils.isEmpty(config)) {
                        mResultJson = new JSONObject(config);
                        DebugLog.debugLog(TAG, "Result JSON : " + mResultJson.toString());
                    }
                } catch (UnsupportedEncodingException e) {
                    DebugLog.errorLog(TAG, e.toString());
                    DebugLog.debugLog(TAG, "UnsupportedEncodingException");
                } catch (JSONException e) {
                    DebugLog.errorLog(TAG, e.toString());
                    DebugLog.debugLog(TAG, "JSONException");
                }

                DebugLog.debugLog(TAG, "end - ConfigDataDLTask::sendPost()");
                return 0;
            }

            @Override
            protected void onCancelled() {
                DebugLog.debugLog(TAG, "start - ConfigDataDLTask::onCancelled()");
                try {
                    if (mAlogConfigDataDlResult != null) {
                        mAlogConfigDataDlResult.onDownloadResult(mResultJson);
                    } else {
                        DebugLog.debugLog(TAG, "mDownloadResultListener = null");
                    }
                } catch (Exception e) {
                    DebugLog.exceptionInformation(TAG, e);
                }
                DebugLog.debugLog(TAG, "end - ConfigDataDLTask::onCancelled()");
            }

            @Override
            protected Integer doInBackground(String... params) {
                DebugLog.debugLog(TAG, "start - ConfigDataDLTask::doInBAckground"
                        + "(String...)");

                int retVal;
                // Starting from null means every failure path inside sendPost reports null to the
                // listener.
                mResultJson = null;
                // sendPost
                retVal = sendPost();

                DebugLog.debugLog(TAG, "doInBackground retVal : " + retVal);
                DebugLog.debugLog(TAG, "end - ConfigDataDLTask::doInBAckground"
                        + "(String...)");
                return retVal;
            }

            /*
             * onPostExecute
             *
             * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
             */
            @Override
            protected void onPostExecute(Integer result)
            {
                // The sendPost code in result is only logged. The listener gets the parsed JSON or
                // null, and any exception it throws is caught here instead of escaping
                // onPostExecute.
                DebugLog.debugLog(TAG, "start - ConfigDataDLTask::onPostExecute(" +
                        "String)");
                DebugLog.debugLog(TAG, "---------- onPostExecute result : " + result);
                try {
                    if (mAlogConfigDataDlResult != null) {
                        mAlogConfigDataDlResult.onDownloadResult(mResultJson);
                    } else {
                        DebugLog.debugLog(TAG, "mDownloadResultListener = null");
                    }
                } catch (Exception e) {
                    DebugLog.exceptionInformation(TAG, e);
                }

                DebugLog.debugLog(TAG, "end - ConfigDataDLTask::onPostExecute" +
                        "(String)");
            }
        }
    }

    /** ConfigData DLスレッド終了時コールバック */
    private interface ServiceFinishInnerCallback {
        /** ConfigData DL終了時に呼び出す
         * @param result アプリ通知用のConfigData Download結果
         */
        void onServiceFinished(int result);
    }

    /**
     * Config Data DL起動JobService
     */
    public static class AlogConfigDataDlJobService extends JobService {
        /** デバッグ用TAG */
        private static final String TAG = "AlogConfigDataDlJobService";

        @Override
        public void onCreate() {
            DebugLog.debugLog(TAG, "start - onCreate()");

            DebugLog.infoLog(TAG, "Alog Ver.04.20.02.00");

            DebugLog.debugLog(TAG, "end - onCreate()");
        }

        @Override
        public void onDestroy() {
            DebugLog.debugLog(TAG, "start - onDestroy()");
            super.onDestroy();
            DebugLog.debugLog(TAG, "end - onDestroy()");
        }

        @Override
        public boolean onStartJob(final JobParameters jobParameters) {
            DebugLog.debugLog(TAG, "start - onStartJob(JobParameters)");

            // The action is read, the work runs on a new thread, and true is returned so the
            // system keeps the job active until jobFinished is called. jobFinished comes from the
            // download callback when a download thread started, and from the finally block
            // otherwise.
            final Context context = getApplicationContext();
            PersistableBundle extrasBundle;
            final String action;

            extrasBundle = jobParameters.getExtras();
            // A null action skips the switch, and the job is finished at once by the finally
            // block.
            action = extrasBundle.getString("action_type_key");

            // Returning false here tells JobScheduler no work is pending, so no jobFinished call
            // is needed.
            if (!UtilCommon.checkApiLevel()) {
                DebugLog.debugLog(TAG, "end - 動作条件NG - onStartJob(JobParameters)");
                return false;
            }

            Thread thread = new Thread() {
                @Override
                public void run() {
                    DebugLog.debugLog(TAG, "start - Job Running Thread " +
                            "name = " + Thread.currentThread().getName());

                    boolean threadStarted = false;
                    try {
                        if (action != null) {
                            DebugLog.infoLog(TAG, "onStartJob() jobID = "
                                    + jobParameters.getJobId() + " action = " + action);
                            switch (action) {
                            case "config_download":
                                // The next download is scheduled 23 hours ahead before this one
                                // runs, but only while the enable preference is on; with it off
                                // the periodic chain ends here.
                                if (UtilSharedPreferencesBase.getServiceEnableOnPref(context)) {
                                    scheduleConfigDl(context);
                                }

                                // startConfigDlThread runs only when checkStartService passes.
                                // threadStarted becomes true only when a download actually began,
                                // and from then on calling jobFinished is up to the callback.
                                if (UtilSystem.checkStartService(context)
                                        && startConfigDlThread(context, new ServiceFinishInnerCallback() {
                                    @Override
                                    public void onServiceFinished(int result) {
                                        // iEnableONであればパラメータが変更されているか否かチェックする
                                        if (UtilSharedPreferencesBase.getServiceEnableOnPref(context)
                                                && result == AlogConfigManager.CONFIG_DATA_DL_SUCCESS) {
                                            // Only an update (0) with the enable preference on
                                            // re-evaluates the stored config. Every other result
                                            // goes straight to jobFinished.
                                            String config;
                                            config = UtilSharedPreferencesBase.getConfigData(context);

                                            if (config == null) {
                                                config = "{}";
                                            }

                                            // 動作モードが変更されたか判定する
                                            boolean checkModeRet =
                                                    DataSettingBase.checkOperationMode(context, config);
                                            // With true from checkOperationMode, the stored mode
                                            // decides the next step. Enabled reschedules the
                                            // auto-log and monitoring jobs from the stored config.
                                            // Paused cancels the other scheduled jobs and disables
                                            // the ReceiverEvent component. With false, the config
                                            // goes to scheduleEnableStr.
                                            if (checkModeRet) {
                                                boolean alogOperationMode;
                                                DebugLog.debugLog(TAG, "Update Alog Operation!!!!");

                                                alogOperationMode =
                                                        UtilSharedPreferencesBase.getAlogOperationMode(context);

                                                if (alogOperationMode) {
                                                    DebugLog.infoLog(TAG, "Alog動作状態：enabledへ更新");
                                                    AlogParameterInternal alogParameterInternal =
                                                            DataSetting.convertJsonToAlogParamInternal(config);

                                                    AlogJobService.scheduleAutoLog(context, alogParameterInternal);
                                                    AlogJobService.scheduleMonitoringReceiver(
                                                            context, alogParameterInternal, true);
                                                } else {
                                                    DebugLog.infoLog(TAG, "Alog動作状態：pausedへ更新");
                                                    AlogJobService.cancelOtherSchedule(getApplicationContext(),
                                                            jobParameters.getJobId(),
                                                            UtilCommon.getJobIdList(context));
                                                    // 自動起動受信機を無効化する
                                                    UtilSystem.changeComponentEnabledState(
                                                            context,
                                                            "com.android.alog.ReceiverEvent",
                                                            false);
                                                }
                                            } else {
                                                AlogJobService.scheduleEnableStr(context, config);
                                            }
                                        }
                                        // jobFinished is reached for every result, so the job also
                                        // ends on errors and not_modified.
                                        jobFinished(jobParameters);
                                    }
                                })) {
                                    threadStarted = true;
                                }
                                break;
                            case "cancel_config_download":
                                // stopConfigDlThread drops the running download's listener, so
                                // that download's callback is never called. This cancel job itself
                                // finishes in the finally block.
                                stopConfigDlThread();
                                break;
                            default:
                                DebugLog.debugLog(TAG, "onStartJob(): run():"
                                        + "、unknown action");
                                break;
                            } // switch
                        }
                    } catch (Exception e) {
                        // Any exception in the switch is logged. The finally block still finishes
                        // the job unless a download had already started.
                        DebugLog.exceptionInformation(TAG, e);
                        DebugLog.debugLog(TAG, "Job処理中にException発生、JOB強制停止");
                    } finally {
                        // スレッド起動に成功した場合はコールバックでジョブ終了を通知する
                        if (!threadStarted) {
                            jobFinished(jobParameters);
                        }
                    }

                    DebugLog.debugLog(TAG, "end - Job Running Thread");
                }
            };

            thread.start();

            DebugLog.debugLog(TAG, "end - onStartJob(JobParameters)");

            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            // Returning false asks JobScheduler not to retry the job when it is stopped early. A
            // download thread already started keeps running.
            DebugLog.debugLog(TAG, "start - onStopJob(JobParameters)");
            DebugLog.debugLog(TAG, "end - onStopJob(JobParameters)");
            return false;
        }

        private void jobFinished(JobParameters jobParameters) {
            // false is always passed for needsReschedule, so the system does not retry a finished
            // job. A null parameter is ignored.
            if (jobParameters != null) {
                PersistableBundle extrasBundle;
                String action;
                DebugLog.debugLog(TAG, "start jobFinished(JobParameters)");
                extrasBundle = jobParameters.getExtras();
                action = extrasBundle.getString("action_type_key");
                DebugLog.infoLog(TAG, "jobFinished() jobId = "
                        + jobParameters.getJobId() + " action = " + action);
                jobFinished(jobParameters, false);
                DebugLog.debugLog(TAG, "end jobFinished(JobParameters)");
            }
        }

        /**
         * 次回のConfigData取得をスケジュールする
         *
         * @param aContext app context
         */
        private void scheduleConfigDl(Context aContext) {
            DebugLog.debugLog(TAG, "start scheduleConfigDl(Context)");
            // The next download job gets the config_download action and must run between
            // 82,800,000 and 82,801,000 ms from now. It goes through AlogJobService.schedule
            // rather than JobScheduler directly, and unlike downloadConfigData it does not call
            // setPersisted.
            if (aContext == null) {
                DebugLog.debugLog(TAG, "end - param error - scheduleConfigDl(Context)");
                return;
            }

            int jobId;
            jobId = AlogJobService.getJobID(aContext, UtilCommon.getJobIdList(aContext));
            // Without a free job ID, this run schedules no next download.
            if (jobId == -1) {
                DebugLog.debugLog(TAG, "end - jobId error - scheduleConfigDl(Context)");
                return;
            }

            JobInfo.Builder builder = getJobInfoBuilder(aContext, jobId);

            builder.setMinimumLatency(sRetryDelayMinMilliSec);
            builder.setOverrideDeadline(sRetryDelayMinMilliSec + DELAY_OVER_DEADLINE_MSEC);

            builder.setExtras(AlogJobService.createExtras(
                    "config_download", null));

            AlogJobService.schedule(aContext, builder.build());

            DebugIntent.sendNextSetBroadcast(aContext,
                    1,
                    System.currentTimeMillis() + sRetryDelayMinMilliSec, jobId);

            DebugLog.debugLog(TAG, "end scheduleConfigDl(Context)");
        }
    }

    /**
     * ConfigData取得結果通知コールバック
     */
    public interface AlogConfigMgrCallback {

        /**
         * ConfigData Download終了後に{@literal アプリ側}へ結果通知
         *
         * @param context app context
         * @param result 0:更新 / 1:差分 / -1:エラー
         */
        void onFinished(Context context, int result);
    }

}
