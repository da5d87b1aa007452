package com.android.alog;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlogJobService extends JobService {
    private static final String TAG = "AlogJobService";

    /**
     * Settings URIs watched by the monitoring_receiver job. scheduleMonitoringReceiver registers
     * all three as content triggers, and onStartJob compares each triggered URI against them with
     * equals, so the same constants must be used in both places.
     */
    private static final Uri AIRPLANE_MODE_URI = Uri.parse("content://settings/global/airplane_mode_on");
    private static final Uri MOBILE_DATA_URI = Uri.parse("content://settings/global/mobile_data");
    private static final Uri MOBILE_DATA0_URI = Uri.parse("content://settings/global/mobile_data0");

    /**
     * Shared by every service instance and by the static helpers. onCreate replaces it and
     * onDestroy sets it to null, so worker threads and callbacks check it for null right before
     * each use instead of holding a copy.
     */
    private static ServiceStateManagementInternal mServiceStateManagementInternal = null;

    /**
     * Parameters of the job whose ending has been handed to an asynchronous callback.
     * runningJobFinished ends that job and clears the field, so a second completion call finds
     * null and does nothing.
     */
    private JobParameters mRunningJobParameters;

    /**
     * Guards stopLogCollect and the cancel that follows it against finishLogCollect and
     * finishForceStop, so a collection cannot be stopped while its completion is resetting the
     * shared state.
     */
    private static final Object objLock = new Object();
    /**
     * Exclusive bound for Random.nextInt in getBoostCollectionTime: nextInt(21) yields 0 to 20,
     * and adding 10 gives a delay of 10 to 30 seconds.
     */
    private static final int BOOST_LOG_TIME = 21;

    /**
     * Created when the class loads and shared by all instances. This file reaches it only through
     * setAlogExecutorService, which fills its catch handler's context and job parameters.
     */
    static AlogExecutorService mAlogExecutorService = new AlogExecutorService();

    /**
     * 別スレッド処理時のハンドラクラス
     */
    static class AlogExecutorService extends ThreadPoolExecutor {
        private static final String TAG = "AlogExecutorService";
        /**
         * Default handler read each time the factory creates a thread. Exceptions the catch
         * handler does not absorb are forwarded to it, so they still follow the process's normal
         * crash path.
         */
        private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
        AlogExceptionThreadFactory mThreadFactory;
        AlogExceptionCatchHandler mAlogExceptionCatchHandler;
        /**
         * Used for both the core and the maximum pool size, so the pool keeps a fixed number of
         * threads equal to the CPU count.
         */
        private static int availableProcessors = Runtime.getRuntime().availableProcessors();

        /**
         * Fixed-size pool with zero keep-alive and an unbounded LinkedBlockingQueue, so extra
         * tasks wait in the queue rather than being rejected or spawning more threads.
         */
        AlogExecutorService() {
            super(
                    availableProcessors,
                    availableProcessors,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );
            DebugLog.debugLog(TAG, "start - CustomExecutorService()");
            mAlogExceptionCatchHandler = new AlogExceptionCatchHandler();
            mThreadFactory = new AlogExceptionThreadFactory(mAlogExceptionCatchHandler);
            // The factory is installed after super() because it needs the handler created just
            // above; every worker thread created from then on routes uncaught exceptions to
            // mAlogExceptionCatchHandler.
            setThreadFactory(mThreadFactory);
            DebugLog.debugLog(TAG, "end - AlogExecutorService()");
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            DebugLog.debugLog(TAG, "start - beforeExecute(): thread name = " + Thread.currentThread().getName());
            DebugLog.debugLog(TAG, "end - beforeExecute()");
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            DebugLog.debugLog(TAG, "start - afterExecute(): thread name = " + Thread.currentThread().getName());
            // Throwable t is non-null when the task ended by throwing. On normal completion the
            // handler's context and job parameters are dropped, so a later crash in a reused
            // worker thread cannot cancel a job recorded for an earlier task.
            if (null != t) {         // 例外発生
                t.printStackTrace();
            } else {
                mAlogExceptionCatchHandler.clear();
            }
            DebugLog.debugLog(TAG, "end - afterExecute()");
        }

        /**
         * Both setters pass straight through to the catch handler, whose jobCancel reads the
         * values when a tolerated exception arrives.
         */
        void setContext(Context context) {
            DebugLog.debugLog(TAG, "start - setContext(Context)");
            if (null != mAlogExceptionCatchHandler) {
                mAlogExceptionCatchHandler.setContext(context);
            }
            DebugLog.debugLog(TAG, "end - setContext(Context)");
        }

        void setJobParameters(JobParameters jobParameters) {
            DebugLog.debugLog(TAG, "start - setJobParameters(JobParameters)");
            if (null != mAlogExceptionCatchHandler) {
                mAlogExceptionCatchHandler.setJobParameters(jobParameters);
            }
            DebugLog.debugLog(TAG, "end - setJobParameters(JobParameters)");
        }

        /**
         * UncaughtException、ハンドラクラス
         */
        public class AlogExceptionCatchHandler implements Thread.UncaughtExceptionHandler {
            private static final String TAG = "AlogExceptionCatchHandler";
            private Context mContext;
            private JobParameters mJobParameters;

            AlogExceptionCatchHandler() {
                DebugLog.debugLog(TAG, "start - AlogExceptionCatchHandler()");
                DebugLog.debugLog(TAG, "end - AlogExceptionCatchHandler()");
            }

            /**
             * Synchronized with jobCancel, so the fields cannot be cleared halfway through a
             * cancellation; a clear waits for any running cancel to finish.
             */
            synchronized void clear() {
                DebugLog.debugLog(TAG, "start - clear()");
                mContext = null;
                mJobParameters = null;
                DebugLog.debugLog(TAG, "end - clear()");
            }

            /**
             * Stops and cancels the job recorded by setJobParameters after a tolerated crash. It
             * walks the id list, matches a pending job on both action key and job id, and acts by
             * action: auto_collection only once its collection_time has passed, manual and passive
             * collection only when the service state is 1, then stopLogCollect and cancel under
             * objLock; out_of_service_log is cancelled directly. It does nothing unless both
             * context and parameters are set, and any exception is logged instead of propagating.
             */
            synchronized void jobCancel() {
                DebugLog.debugLog(TAG, "start - jobCancel()");
                try {
                    if ((null != mContext) && (null != mJobParameters)) {
                        DataSetting mDataSetting = new DataSetting();
                        mDataSetting.readConfigData(mContext);
                        mDataSetting.getAlogParameter();

                        // The stored job's action and id are what a pending job must match; every
                        // case below requires both, so other pending jobs are inspected but left
                        // untouched.
                        String action = mJobParameters.getExtras().getString("action_type_key");
                        int jobID = mJobParameters.getJobId();
                        JobScheduler scheduler =
                                (JobScheduler) mContext.getSystemService(JOB_SCHEDULER_SERVICE);
                        if (scheduler != null) {
                            ArrayList<Integer> jobIdList = UtilCommon.getJobIdList(mContext);
                            if (jobIdList != null) {
                                for (int id : jobIdList) {
                                    JobInfo jobInfo = scheduler.getPendingJob(id);
                                    if (jobInfo != null) {
                                        String infoAction =
                                                jobInfo.getExtras().getString("action_type_key");
                                        DebugLog.debugLog(TAG, "Check JOB action : " +
                                                infoAction + " jobID = " + id);
                                        int infoID = jobInfo.getId();
                                        if (null != infoAction) {
                                            switch (infoAction) {
                                                case "auto_collection":
                                                    // A matching auto_collection job is left pending
                                                    // while its collection_time is still ahead:
                                                    // collection_time 5000 with the clock at 4000 is
                                                    // skipped, while 3000 with the clock at 4000
                                                    // proceeds.
                                                    if (jobInfo.getExtras().getLong("collection_time") <= System.currentTimeMillis()) {
                                                        if (infoAction.equals(action) && (infoID == jobID) && (mServiceStateManagementInternal != null)) {
                                                            if (mServiceStateManagementInternal.getServiceState() == 1) {
                                                                DebugLog.debugLog(TAG, "call - stopLogCollect()");
                                                                // Holding objLock keeps finishLogCollect and
                                                                // finishForceStop from running between the stop and
                                                                // the cancel.
                                                                synchronized(objLock) {
                                                                    mServiceStateManagementInternal.stopLogCollect(mContext);
                                                                    scheduler.cancel(id);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "manual_collection":
                                                case "passive_collection":
                                                    if (infoAction.equals(action) && (infoID == jobID) && (mServiceStateManagementInternal != null)) {
                                                        if (mServiceStateManagementInternal.getServiceState() == 1) {
                                                            DebugLog.debugLog(TAG, "call - stopLogCollect()");
                                                            synchronized(objLock) {
                                                                mServiceStateManagementInternal.stopLogCollect(mContext);
                                                                scheduler.cancel(id);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "out_of_service_log":
                                                    if (infoAction.equals(action) && (infoID == jobID) && (mServiceStateManagementInternal != null)) {
                                                        // Out-of-service jobs are cancelled without a
                                                        // service-state check; only the state-manager null
                                                        // check gates them.
                                                        scheduler.cancel(id);
                                                    }
                                                    break;
                                                case "enable":
                                                case "enable_with_config":
                                                case "disable":
                                                case "monitoring_receiver":
                                                case "my_package_replaced":
                                                case "notify_background":
                                                case "notify_foreground":
                                                case "notify_active":
                                                case "notify_inactive":
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.exceptionInformation(TAG, ex);
                    DebugLog.debugLog(TAG, "JOBのキャンセルでException");
                }
                DebugLog.debugLog(TAG, "end - jobCancel()");
            }

            void setContext(Context context) {
                DebugLog.debugLog(TAG, "start - setContext(Context)");
                mContext = context;
                DebugLog.debugLog(TAG, "end - setContext(Context)");
            }

            void setJobParameters(JobParameters jobParameters) {
                DebugLog.debugLog(TAG, "start - setJobParameters(JobParameters)");
                mJobParameters = jobParameters;
                DebugLog.debugLog(TAG, "end - setJobParameters(JobParameters)");
            }

            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                DebugLog.debugLog(TAG, "start - uncaughtException(Thread,Throwable)");
                DebugLog.debugLog(TAG, "Thread    = " + t.toString());
                DebugLog.debugLog(TAG, "Throwable = " + ex.toString());

                String exStr = ex.toString();
                StackTraceElement[] stack = ex.getStackTrace();

                // Only one exception shape is absorbed: a NullPointerException whose text mentions
                // ParcelableException.getCause() and whose top stack frame names TelephonyManager
                // and contains onError. The stack length is checked before stack[0] is read. On a
                // match the recorded job is cancelled and the thread ends without the default
                // handler; any other exception goes to the default handler captured in newThread.
                if ((exStr.contains("java.lang.NullPointerException")) &&        // 条件式１
                        (exStr.contains("android.os.ParcelableException.getCause()")) &&     // 条件式２
                        (stack.length != 0) &&
                        (stack[0].toString().contains("android.telephony.TelephonyManager")) &&     // 条件式３
                        (stack[0].toString().contains("onError"))       // 条件式４
                ) {
                    DebugLog.debugLog(TAG, "safety");
                    // jobCancel synchronizes on this handler, so it waits for a concurrent clear()
                    // and may then find the fields null and do nothing.
                    jobCancel();
                    DebugLog.debugLog(TAG, "end - uncaughtException(Thread,Throwable)");
                } else {
                    DebugLog.debugLog(TAG, "not safety!! Call DefaultUncaughtExceptionHandler");
                    mDefaultUncaughtExceptionHandler.uncaughtException(t, ex);
                }
            }
        }

        /**
         * Wraps Executors.defaultThreadFactory and attaches the catch handler to each new thread.
         * It also refreshes mDefaultUncaughtExceptionHandler at every creation, so forwarding uses
         * whatever default handler was installed when the most recent thread was made.
         */
        public class AlogExceptionThreadFactory implements ThreadFactory {
            private static final String TAG = "AlogExceptionThreadFactory";
            private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
            private final Thread.UncaughtExceptionHandler handler;

            AlogExceptionThreadFactory(Thread.UncaughtExceptionHandler handler) {
                DebugLog.debugLog(TAG, "start - AlogExceptionThreadFactory(Thread.UncaughtExceptionHandler)");
                this.handler = handler;
                DebugLog.debugLog(TAG, "end - AlogExceptionThreadFactory(Thread.UncaughtExceptionHandler)");
            }

            @Override
            public Thread newThread(Runnable r) {
                DebugLog.debugLog(TAG, "start - newThread(Runnable)");
                Thread thread = defaultFactory.newThread(r);
                mDefaultUncaughtExceptionHandler =
                        Thread.getDefaultUncaughtExceptionHandler();
                thread.setUncaughtExceptionHandler(handler);
                DebugLog.debugLog(TAG, "end - newThread(Runnable)");
                return thread;
            }
        }
    }

    /**
     * 指定したjobID以外のAutoLogのJOBをキャンセルする
     */
    static synchronized void cancelNextAutoLogSchedule(Context context, ArrayList<Integer> jobIdList, int jobID) {
        // Cancels every pending auto_collection job in the list except jobID. An id that matches
        // no pending job, such as the -1 setBoostModeTime passes when no job is stored, cancels
        // them all. A null list returns early and a null scheduler makes the call a no-op.
        DebugLog.debugLog(TAG, "start cancelNextAutoLogSchedule(Context)");

        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - JOB ID List Null - cancelNextAutoLogSchedule(Context)");
            return;
        }

        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if (jobInfo != null) {
                    String infoAction =
                            jobInfo.getExtras().getString("action_type_key");
                    if ((infoAction != null) && (infoAction.equals("auto_collection") && (jobInfo.getId() != jobID))) {
                        DebugLog.infoLog(TAG, "cancelNextAutoLogSchedule() registered jobId = " +
                                jobInfo.getId() + " action = " + infoAction);
                        scheduler.cancel(jobInfo.getId());
                    }
                }

            }
        }
        DebugLog.debugLog(TAG, "end cancelNextAutoLogSchedule(Context)");
    }

    /**
     * 指定した以外のJOBをキャンセルする
     */
    static synchronized void cancelOtherAllSchedule(Context context, int jobID, ArrayList<Integer> jobIdList) {
        // Cancels every pending job in the list except jobID, whatever its action, config download
        // jobs included. The disable paths use it so that only the running job is left while
        // stored data is deleted.
        DebugLog.debugLog(TAG, "start cancelOtherAllSchedule(Context,int,ArrayList<Integer>) jobID = " + jobID);

        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - JOB ID List Null - cancelOtherAllSchedule(Context,int,ArrayList<Integer>)");
            return;
        }

        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if ((jobInfo != null) && (jobID != jobInfo.getId())) {
                    String infoAction =
                            jobInfo.getExtras().getString("action_type_key");
                    DebugLog.infoLog(TAG, "cancelOtherAllSchedule() canceled jobId = " +
                            jobInfo.getId() + " action = " + infoAction);
                    scheduler.cancel(jobInfo.getId());
                }
            }
        }
        DebugLog.debugLog(TAG, "end cancelOtherAllSchedule(Context,int,ArrayList<Integer>)");
    }

    /**
     * 指定した以外のJOBをキャンセルする(設定ダウンロード系は除く)
     */
    static synchronized void cancelOtherSchedule(Context context, int jobID, ArrayList<Integer> jobIdList) {
        // Like cancelOtherAllSchedule but spares config_download, start_config_download and
        // cancel_config_download jobs, so a settings download keeps going while collection jobs
        // are reset before scheduleAutoLog rearms them.
        DebugLog.debugLog(TAG, "start cancelOtherSchedule(Context,int,ArrayList<Integer>) jobID = " + jobID);
        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - JOB ID List Null - cancelOtherSchedule(Context,int,ArrayList<Integer>)");
            return;
        }
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if (jobInfo != null) {
                    if (jobID != jobInfo.getId()) {
                        String infoAction =
                                jobInfo.getExtras().getString("action_type_key");
                        switch (infoAction) {
                            case "config_download":
                            case "start_config_download":
                            case "cancel_config_download":
                                DebugLog.infoLog(TAG, "cancelOtherSchedule() skipped jobId = " +
                                        jobInfo.getId() + " action = " + infoAction);
                                break;
                            default:
                                DebugLog.infoLog(TAG, "cancelOtherSchedule() canceled jobId = " +
                                        jobInfo.getId() + " action = " + infoAction);
                                scheduler.cancel(jobInfo.getId());
                                break;
                        }
                    }
                }
            }
        }
        DebugLog.debugLog(TAG, "end cancelOtherSchedule(Context,int,ArrayList<Integer>)");
    }

    /**
     * JOBをキャンセルする
     */
    static synchronized boolean cancelSchedule(Context context, String action, ArrayList<Integer> jobIdList) {
        // Cancels all pending jobs whose action equals action. For auto_collection it refuses
        // while the shared state is non-zero and returns false, which makes the enable path in
        // onStartJob skip rescheduling while a collection or send runs. True is returned whenever
        // the walk was allowed, even if nothing matched or the scheduler was null.
        DebugLog.debugLog(TAG, "start cancelSchedule(Context)");

        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - JOB ID List Null - cancelSchedule(Context)");
            return false;
        }

        if ("auto_collection".equals(action)) {
            try {
                if ((mServiceStateManagementInternal != null) &&
                        (mServiceStateManagementInternal.getServiceState() != 0)) {
                    DebugLog.debugLog(TAG, "end - Job in action - cancelSchedule(Context)");
                    return false;
                }
            } catch (Exception ex) {
                DebugLog.exceptionInformation(TAG, ex);
                DebugLog.debugLog(TAG, "JOBキャンセルでException発生");
                return false;
            }
        }
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if (jobInfo != null) {
                    String infoAction =
                            jobInfo.getExtras().getString("action_type_key");
                    if (infoAction != null && (infoAction.equals(action))) {
                        DebugLog.infoLog(TAG, "cancelSchedule() registered jobId = " +
                                jobInfo.getId() + " action = " + infoAction);
                        scheduler.cancel(jobInfo.getId());
                    }
                }

            }
        }
        DebugLog.debugLog(TAG, "end cancelSchedule(Context)");
        return true;
    }

    /**
     * 指定ACTION以外のJOBをキャンセルする
     * また、指定ACTION以外で時間切れのJOBをキャンセルする
     */
    static synchronized void checkAndCancelSchedule(Context context, ArrayList<Integer> jobIdList, String processingAction) {
        // Prunes pending jobs. A job is cancelled unless it is an auto_collection whose
        // collection_time is still ahead, a config download job, or has an action equal to
        // processingAction; jobs without an action key are cancelled. Example: with the clock at
        // 10,000, an auto_collection at 9,000 is cancelled and one at 12,000 kept. onStartJob
        // passes my_package_replaced so the running job's own action survives.
        DebugLog.debugLog(TAG, "start checkAndCancelSchedule(Context,ArrayList<Integer>)");

        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - JOB ID List Null - checkAndCancelSchedule(Context,ArrayList<Integer>)");
            return;
        }

        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if (jobInfo != null) {
                    // 1 means cancel. The keep rules below set it to 0, and the processingAction
                    // check runs after the switch so it can keep a job of any action.
                    int cancel = 1;
                    String infoAction =
                            jobInfo.getExtras().getString("action_type_key");
                    DebugLog.debugLog(TAG, "Check JOB action : " + infoAction + " jobID = " + id);
                    if (null != infoAction) {
                        switch (infoAction) {
                            case "auto_collection":
                                if (jobInfo.getExtras().getLong("collection_time") > System.currentTimeMillis()) {
                                    cancel = 0;
                                }
                                break;
                            case "start_config_download":
                            case "config_download":
                            case "cancel_config_download":
                                cancel = 0;
                                break;
                            default:
                                break;
                        }
                        if (null != processingAction) {
                            if (processingAction.equals(infoAction)) {
                                cancel = 0;
                            }
                        }
                    }
                    if (cancel == 1) {
                        DebugLog.debugLog(TAG, "PastJob cancel action : " + infoAction + " jobID = " + id);
                        scheduler.cancel(id);
                    }
                }
            }
        }
        DebugLog.debugLog(TAG, "end checkAndCancelSchedule(Context,ArrayList<Integer>)");
    }

    /**
     * 永続化スケジュールの権限を確認する
     */
    static boolean checkBootPermission(Context context) {
        // A JobInfo can only be persisted across reboots with RECEIVE_BOOT_COMPLETED held, so
        // scheduleAutoLog calls setPersisted only when this returns true.
        DebugLog.debugLog(TAG, "start - checkBootPermission(Context)");
        boolean ret = UtilSystem.checkUsedPermission(context, "android.permission.RECEIVE_BOOT_COMPLETED");
        DebugLog.debugLog(TAG, "end - checkBootPermission(Context) ret = " + ret);
        return ret;
    }

    /**
     * AutoLog次回予定の確認
     * AutoLog processingは確認項目に入れていない為注意
     */
    static synchronized boolean checkNextAutoLogSchedule(Context context, ArrayList<Integer> jobIdList) {
        // Returns true as soon as a pending auto_collection job carries collection_boost_time,
        // which only scheduleBoostAutoLog puts in the extras, so true means a boost link is
        // already queued. notify_foreground uses it to avoid starting a second chain.
        DebugLog.debugLog(TAG, "start checkNextAutoLogSchedule(Context)");
        boolean ret = false;

        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - JOB ID List Null - checkNextAutoLogSchedule(Context)");
            return false;
        }

        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if (jobInfo != null) {
                    String infoAction =
                            jobInfo.getExtras().getString("action_type_key");
                    if ((infoAction != null) && (infoAction.equals("auto_collection"))) {
                        DebugLog.infoLog(TAG, "checkNextAutoLogSchedule() registered jobId = " +
                                jobInfo.getId() + " action = " + infoAction);
                        if (jobInfo.getExtras().containsKey("collection_boost_time")) {
                            ret = true;
                            break;
                        }
                    }
                }

            }
        }
        DebugLog.debugLog(TAG, "end checkNextAutoLogSchedule(Context) ret = " + ret);
        return ret;
    }

    /**
     * 指定したACTIONのJOBがあるかどうか
     */
    static synchronized boolean checkSchedule(Context context, String action) {
        // Unlike the list-based helpers it scans getAllPendingJobs, so every job this app has
        // scheduled counts, not only ids from getJobIdList. Jobs with an empty or missing action
        // key never match.
        DebugLog.debugLog(TAG, "start checkSchedule(Context) searchAction = " + action);
        boolean ret = false;
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            List<JobInfo> pendingJobs = scheduler.getAllPendingJobs();
            for (JobInfo jobInfo : pendingJobs) {
                String infoAction = jobInfo.getExtras().getString("action_type_key");
                if (!TextUtils.isEmpty(infoAction)) {
                    if (infoAction.equals(action)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        DebugLog.debugLog(TAG, "end checkSchedule(Context) ret = " + ret);
        return ret;
    }

    /**
     * スケジュール用の文字列設定値入りのPersistableBundleを作成する
     */
    static PersistableBundle createEnableWithConfigExtrasString(String mAlogParam) {
        // The settings string is stored as given, without the JSON conversion createExtras
        // performs; onStartJob parses it later with convertJsonToAlogParamInternal.
        DebugLog.debugLog(TAG, "start createExtrasString(String,String)");
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action_type_key", "enable_with_config");

        if (null != mAlogParam) {
            extras.putString("extra_alog_parameter", mAlogParam);
        }
        return extras;
    }

    /**
     * スケジュール用設定値入りのPersistableBundleを作成する
     */
    static PersistableBundle createExtras(String action, AlogParameterInternal mAlogParam) {
        // A null parameter or a failed conversion leaves only the action key. For the actions
        // handled on onStartJob's worker thread that means mAlogParam stays null, the switch is
        // skipped and the job simply ends.
        DebugLog.debugLog(TAG, "start createExtras(String,AlogParameter)");
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action_type_key", action);

        if (null != mAlogParam) {
            String jsonData = DataSetting.convertAlogParamInternalToJson(mAlogParam);
            if (null != jsonData) {
                extras.putString("extra_alog_parameter", jsonData);
            }
        }
        return extras;
    }

    /**
     * 削除終了
     */
    private void finishDelete(int result, List<String> notDeletedPaths) {
        // Completion callback for requestDataDelete. While preferences still report the service
        // off it requests deletion once more with a null listener, then resets the shared state to
        // 0 and ends the job held in mRunningJobParameters, even if the state calls threw.
        DebugLog.debugLog(TAG, "start - finishDelete(int, List<String>)");

        Context context = getApplicationContext();
        // JOB処理中フラグの解除
        try {
            if (!UtilSharedPreferencesBase.getServiceEnableOnPref(context)) {
                if (mServiceStateManagementInternal != null) {
                    mServiceStateManagementInternal.requestDataDelete(context,null);
                }
            }
            if (mServiceStateManagementInternal != null) {
                mServiceStateManagementInternal.setServiceState(this, 0);
            }
        } catch (Exception ex) {
            DebugLog.exceptionInformation(TAG, ex);
            DebugLog.debugLog(TAG, "ログ削除終了処理でException発生");
        }
        runningJobFinished();
        DebugLog.debugLog(TAG, "end - finishDelete(int, List<String>)");
    }

    /**
     * 強制停止終了
     */
    private void finishForceStop() {
        // Force-stop callback from the communication thread. Under objLock it clears the timeout
        // timer and communication thread and resets the state to 0; the job is ended in finally so
        // it ends even when cleanup throws. Unlike finishLogCollect it neither sends nor
        // reschedules.
        DebugLog.debugLog(TAG, "call - finishForceStop()");
        synchronized(objLock) {
            DebugLog.debugLog(TAG, "start - finishForceStop()");
            // JOB処理中フラグの解除
            try {
                if (mServiceStateManagementInternal != null) {
                    mServiceStateManagementInternal.clearTimeoutTimer();
                    mServiceStateManagementInternal.clearCommunicationThread();
                    mServiceStateManagementInternal.setServiceState(this, 0);
                }
            } catch (Exception ex) {
                DebugLog.exceptionInformation(TAG, ex);
                DebugLog.debugLog(TAG, "ログ収集強制停止処理でException発生");
            } finally {
                runningJobFinished();
            }
            DebugLog.debugLog(TAG, "end - finishForceStop()");
        }
    }

    /**
     * ログ収集終了
     */
    private void finishLogCollect(boolean result, int type) {
        // Completion callback for a collection. Under objLock it clears the timer and thread and
        // resets the state, then, only while not opted out, enabled and in operation mode, moves
        // the passive-collection window forward and hands off to the send manager. The job stays
        // open until finishLogSend, unless the sender fails to start, a preference check fails or
        // an exception occurs, each of which ends it here.
        DebugLog.debugLog(TAG, "call - finishLogCollect(boolean,int)");
        synchronized(objLock) {
            DebugLog.debugLog(TAG, "start - finishLogCollect(boolean,int)");
            Context context = getApplicationContext();
            // JOB処理中フラグの解除
            try {
                if (mServiceStateManagementInternal != null) {
                    mServiceStateManagementInternal.clearTimeoutTimer();
                    mServiceStateManagementInternal.clearCommunicationThread();
                    mServiceStateManagementInternal.setServiceState(this, 0);
                }
                // All three preference checks must pass before any follow-up; otherwise the job
                // ends at once without sending stored data.
                if (!UtilSharedPreferencesBase.getForceOptOutStatus(context)
                        && UtilSharedPreferencesBase.getServiceEnableOnPref(context)
                        && UtilSharedPreferencesBase.getAlogOperationMode(context)) {
                    DataSetting mDataSetting = new DataSetting();
                    mDataSetting.readConfigData(context);
                    AlogParameterInternal mAlogParam = mDataSetting.getAlogParameter();
                    if (mServiceStateManagementInternal != null) {
                        long passiveLogSpan = ServiceStateManagementInternal.getPassiveLogSpan();
                        // The next passive collection is allowed only after this window: with the
                        // clock at 1,000,000 ms and a span of 600,000 ms, 1,600,000 is stored as
                        // the earliest time.
                        long nextTime = System.currentTimeMillis() + passiveLogSpan;
                        UtilSharedPreferencesBase.setPassiveLogCollectableTime(context, nextTime);
                        String logStr = "自動測定(他アプリ測位契機)収集可能時刻：" + UtilSystem.getDateTime2(nextTime);
                        DebugLog.debugLog(TAG, logStr);
                    }
                    // 2251 is the collection_type schedulePassiveLogRequest stores, so a finished
                    // passive collection does not call judgePassiveStart again.
                    if (type != 2251) {
                        ServiceStateManagementInternal.judgePassiveStart(context, mAlogParam);
                    }

                    // 送信へ
                    if (mServiceStateManagementInternal != null) {
                        boolean startAlogSendManager = mServiceStateManagementInternal.startAlogSendManager(context, new InternalListener.AlogSendEndListener() {
                            @Override
                            public void onSendResult(boolean result) {
                                finishLogSend(result);
                            }
                        });

                        // If the sender does not start, no send callback will arrive, so the job
                        // is ended here instead.
                        if (!startAlogSendManager) {
                            runningJobFinished();
                        }
                    }
                } else {
                    runningJobFinished();
                }
            } catch (Exception ex) {
                DebugLog.exceptionInformation(TAG, ex);
                DebugLog.debugLog(TAG, "ログ収集終了処理でException発生");
                runningJobFinished();
            }
            DebugLog.debugLog(TAG, "end - finishLogCollect(boolean)");
        }
    }

    /**
     * Send completion. It clears the send manager and resets the state, then, when DataSetting
     * reports the service may run, cancels every other non-config job except the current one and
     * schedules the next auto log, so a fresh auto_collection follows each send. The job is ended
     * last.
     */
    private void finishLogSend(boolean result) {
        DebugLog.debugLog(TAG, "start - finishLogSend(boolean)");
        Context context = getApplicationContext();
        // JOB処理中フラグの解除
        try {
            if (mServiceStateManagementInternal != null) {
                mServiceStateManagementInternal.clearAlogSendManager();
                mServiceStateManagementInternal.setServiceState(this, 0);
            }
        } catch (Exception ex) {
            DebugLog.exceptionInformation(TAG, ex);
            DebugLog.debugLog(TAG, "ログ送信終了処理でException発生");
        }
        DataSetting mDataSetting = new DataSetting();
        mDataSetting.readConfigData(context);
        AlogParameterInternal mAlogParam = mDataSetting.getAlogParameter();
        if (DataSetting.isServiceRunningEnable(context, mAlogParam)) {
            // mRunningJobParameters can already be null if the job was ended elsewhere; then
            // nothing is cancelled, but the auto log is still scheduled.
            if (null != mRunningJobParameters) {
                AlogJobService.cancelOtherSchedule(
                        context, mRunningJobParameters.getJobId(), UtilCommon.getJobIdList(context));
            }
            AlogJobService.scheduleAutoLog(context, mAlogParam);
        }
        runningJobFinished();
        DebugLog.debugLog(TAG, "end - finishLogSend(boolean)");
    }

    /**
     * UUIDをシードにした10～30秒の待ち時間(ミリ秒)を返す
     */
    private static long getBoostCollectionTime() {
        // The seed is the device UUID's hashCode, so the same UUID yields the same delay on each
        // call: nextInt(21) gives 0 to 20, 10 is added, and the result is in milliseconds.
        // Example: nextInt returning 7 gives 17 s, returned as 17000. A null UUID returns -1.
        DebugLog.debugLog(TAG, "start - getBoostCollectionTime()");

        UUID uuid = UtilSystem.getUuid();
        if (null == uuid) {
            DebugLog.debugLog(TAG, "end1 - getBoostCollectionTime() ");
            return -1;
        }
        long seed = uuid.hashCode();
        Random rnd = new Random(seed);
        int second = rnd.nextInt(BOOST_LOG_TIME) + 10;
        int time = second * 1000;
        DebugLog.debugLog(TAG, "getBoostCollectionTime() ret=" + (time/1000));
        DebugLog.debugLog(TAG, "end - getBoostCollectionTime()");
        return time;
    }

    /**
     * 空いているjobIdを取得する
     */
    static int getJobID(Context context, ArrayList<Integer> jobIdList) {
        // Returns the first id in the list that has no pending job, walking the rest only to log
        // the occupied ids. Example: list [5, 6, 7] with 5 pending and 6 and 7 free returns 6.
        // Returns -1 for a null list, a null scheduler, or when every id is taken, and each
        // schedule* caller then gives up.
        DebugLog.debugLog(TAG, "start getJobID(Context)");
        int freeID = -1;

        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "end - jobIdList null - getJobID(Context)");
            return -1;
        }
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                // No pending job means the id is free; only the first free id is kept.
                if (jobInfo == null) {
                    if (freeID == -1) {
                        freeID = id;
                    }
                } else {
                    String infoAction =
                            jobInfo.getExtras().getString("action_type_key");
                    DebugLog.infoLog(TAG, "getJobID() registered jobId = " +
                            jobInfo.getId() + " action = " + infoAction);
                }
            }
        }

        DebugLog.debugLog(TAG, "end getJobID(Context,int) ret = " + freeID);
        return freeID;
    }

    /**
     * JobInfo.Builder作成
     */
    static JobInfo.Builder getJobInfoBuilder(Context context, int jobID) {
        DebugLog.debugLog(TAG, "start getJobInfoBuilder(Context)");
        String packageName = context.getPackageName();
        ComponentName componentName = new ComponentName(packageName, AlogJobService.class.getName());
        JobInfo.Builder builder = new JobInfo.Builder(jobID, componentName);
        DebugLog.debugLog(TAG, "end getJobInfoBuilder(Context)");
        return builder;
    }

    /**
     * Prefers the first id whose pending job already has the given action and otherwise falls back
     * to the first free id, so scheduling with it replaces the existing job in JobScheduler
     * instead of adding a second. Example: [5, 6, 7] with 5 monitoring_receiver, 6 free and 7
     * auto_collection returns 7 for auto_collection; with no auto_collection pending it returns 6;
     * -1 when neither exists.
     */
    static int getUsedJobID(Context context, String action, ArrayList<Integer> jobIdList) {
        DebugLog.debugLog(TAG, "getUsedJobID(): targetAction=" + action);
        if (null == jobIdList) {
            DebugLog.debugLog(TAG, "getUsedJobID(): jobIdList null.");
            return -1;
        }

        int freeID = -1;
        int enableID = -1;
        JobScheduler scheduler =
                (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            for (int id : jobIdList) {
                JobInfo jobInfo = scheduler.getPendingJob(id);
                if (jobInfo == null) {
                    if (freeID == -1) {
                        freeID = id;
                    }
                } else {
                    String infoAction = jobInfo.getExtras().getString("action_type_key");
                    DebugLog.infoLog(TAG, "getJobID() registered jobId = " + jobInfo.getId() + " action = " + infoAction);
                    if (null != action) {
                        if (infoAction.equals(action) && (enableID == -1)) {
                            enableID = id;
                            continue;
                        }
                    }
                }
            }
        }

        // 同じACTIONのjobIdを優先し、無ければ空きjobIdを使う
        if ((enableID == -1) && (freeID != -1)) {
            enableID = freeID;
        }

        DebugLog.debugLog(TAG, "end getJobID(Context,int) ret = " + enableID);
        return enableID;
    }

    /**
     * Returns true while UtilCommon.isAppActive reports the app active. Otherwise it shuts
     * background activity down: stops passive location, unregisters network callbacks, disables
     * ReceiverEvent, cancels other non-config jobs except jobID, rearms one auto log and, in state
     * 1, stops the collection under objLock. It then returns false so the caller starts no new
     * collection.
     */
    boolean isProcessDone(Context context, int jobID) {
        DebugLog.debugLog(TAG, "start - isProcessDone(Context,int)");
        boolean ret = true;
        // Applife確認
        boolean appActive = UtilCommon.isAppActive(getApplicationContext());
        if (!appActive) {
            // パッシブ測位アンリクエスト
            UtilSystem.stopPassiveLocation(context);
            // ネットワーク系アンリクエスト
            OutOfServiceLog.unregisterNetwork(context);
            // Receiverをenableからdisableに
            UtilSystem.changeComponentEnabledState(context, ReceiverEvent.class.getName(), false);
            DataSetting mDataSetting = new DataSetting();
            mDataSetting.readConfigData(context);
            AlogParameterInternal mAlogParam = mDataSetting.getAlogParameter();
            // 他JOBの確認
            AlogJobService.cancelOtherSchedule(
                    getApplicationContext(), jobID, UtilCommon.getJobIdList(getApplicationContext()));
            AlogJobService.scheduleAutoLog(context, mAlogParam);
            try {
                if (mServiceStateManagementInternal != null) {
                    if (mServiceStateManagementInternal.getServiceState() == 1) {
                        DebugLog.debugLog(TAG, "call - stopLogCollect()");
                        synchronized(objLock) {
                            mServiceStateManagementInternal.stopLogCollect(context);
                        }
                    }
                }
            } catch (Exception ex) {
                DebugLog.exceptionInformation(TAG, ex);
                DebugLog.debugLog(TAG, "ログ停止処理でException発生");
            }
            ret = false;
        }
        DebugLog.debugLog(TAG, "end - isProcessDone(Context,int) ret = " + ret);
        return ret;
    }

    /**
     * Jobの終了処理
     */
    void jobFinished(JobParameters jobParams) {
        // Reports the job done with wantsReschedule false, so JobScheduler does not retry it. A
        // null argument is ignored; runningJobFinished relies on this to end the stored job once.
        if (jobParams != null) {
            DebugLog.debugLog(TAG, "start jobFinished(JobParameters)");
            String action =
                    jobParams.getExtras().getString("action_type_key");
            DebugLog.infoLog(TAG, "jobFinished() jobId = " + jobParams.getJobId() +
                    " action = " + action);

            jobFinished(jobParams, false);
            DebugLog.debugLog(TAG, "end jobFinished(JobParameters)");
        }
    }

    @Override
    public void onCreate() {
        // Each service instance creates a new state manager, replaces the static one and marks the
        // service enabled; helpers that run while it is null skip state-dependent work.
        DebugLog.debugLog(TAG, "start - onCreate()");
        DebugLog.infoLog(TAG, "Alog Ver.04.20.02.00");
        mServiceStateManagementInternal = new ServiceStateManagementInternal();
        mServiceStateManagementInternal.setEnableService(this, true);
        DebugLog.debugLog(TAG, "end - onCreate()");
    }

    @Override
    public void onDestroy() {
        // Stops the timer, the communication thread and the sender and resets the state, then in
        // finally drops the static manager, so worker threads and callbacks still running find
        // null and skip their state updates.
        DebugLog.debugLog(TAG, "start - onDestroy()");
        super.onDestroy();
        try {
            if (mServiceStateManagementInternal != null) {
                mServiceStateManagementInternal.clearTimeoutTimer();
                mServiceStateManagementInternal.clearCommunicationThread();
                mServiceStateManagementInternal.clearAlogSendManager();
                mServiceStateManagementInternal.setServiceState(this, 0);
            }
        } catch (Exception ex) {
            DebugLog.exceptionInformation(TAG, ex);
            DebugLog.debugLog(TAG, "停止処理でException発生");
        } finally {
            mServiceStateManagementInternal = null;
        }
        DebugLog.debugLog(TAG, "end - onDestroy()");
    }

    @Override
    public boolean onStartJob(final JobParameters mRunJob) {
        // Entry point for every job. The return value follows the JobService contract: true means
        // work continues elsewhere and jobFinished will be called later, false means the job is
        // over. When the API level is supported it checks, in order, service disabled, forced
        // opt-out and paused mode, then runs the action on a new thread; otherwise only
        // enable_with_config, auto_collection, enable and disable get reduced handling.
        DebugLog.debugLog(TAG, "start - onStartJob(JobParameters)");

        final PersistableBundle mPersistableBundle = mRunJob.getExtras();
        final Context context = getApplicationContext();

        final String action = mPersistableBundle.getString("action_type_key");
        boolean retSchedule = true;
        if (UtilCommon.checkApiLevel(context, false)) {
            // Service switched off: ReceiverEvent is disabled and a new thread cancels every other
            // job and requests data deletion. The job is ended by finishDelete when the delete
            // listener fires, which is why true is returned.
            if (!UtilSharedPreferencesBase.getServiceEnableOnPref(context)) {
                // スケジューラを全て削除
                mRunningJobParameters = mRunJob;
                int jobID = mRunJob.getJobId();
                // Receiverをenableからdisableに
                UtilSystem.changeComponentEnabledState(context, ReceiverEvent.class.getName(), false);
                Thread runThread = new Thread() {
                    public void run() {
                        String threadName = Thread.currentThread().getName();
                        DebugLog.debugLog(TAG, "start - Job Delete Thread name = " + threadName);
                        DataSetting mDataSetting = new DataSetting();
                        mDataSetting.readConfigData(context);
                        mDataSetting.getAlogParameter();
                        // 自分以外のJOBを削除する
                        AlogJobService.cancelOtherAllSchedule(getApplicationContext(), jobID, UtilCommon.getJobIdList(context));
                        // ログ削除要求
                        try {
                            if (mServiceStateManagementInternal != null) {
                                mServiceStateManagementInternal.requestDataDelete(context, new AlogLib.DeleteResultListener() {
                                    @Override
                                    public void onDelete(int result, List<String> notDeletedPaths) {
                                        finishDelete(result, notDeletedPaths);
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            DebugLog.exceptionInformation(TAG, ex);
                            DebugLog.debugLog(TAG, "削除処理でException発生");
                        }
                        DebugLog.debugLog(TAG, "end - Job Delete Thread");
                    }
                };
                runThread.start();
                DebugLog.debugLog(TAG, "end - disable - onStartJob(JobParameters)");
                return true;
            } else if (UtilSharedPreferencesBase.getForceOptOutStatus(context)) {
                mRunningJobParameters = mRunJob;
                runningJobFinished();
                DebugLog.infoLog(TAG, "end - Alog状態：強制オプトアウト状態の為終了 - onStartJob(JobParameters)");
                return false;
            } else if (!UtilSharedPreferencesBase.getAlogOperationMode(context) &&
                    !action.equals("enable") && !action.equals("enable_with_config")) {
                if (!action.equals("my_package_replaced")) {
                    DebugLog.infoLog(TAG, "end - Alog状態：Pausedの為終了 - onStartJob(JobParameters)");
                    return false;
                }
            }
            // Worker thread. result starts false and becomes true only where a callback such as
            // finishLogCollect or finishLogSend has taken over ending the job through
            // mRunningJobParameters; the finally block ends the job whenever that did not happen,
            // including after an exception.
            Thread runThread = new Thread() {
                public void run() {
                    // 失敗前提で動作する
                    boolean result = false;
                    try {
                        String threadName = Thread.currentThread().getName();
                        DebugLog.debugLog(TAG, "start - Job Running Thread name = " + threadName);
                        try {
                            boolean scheduleRet = false;
                            int ret = -1;
                            AlogParameterInternal mAlogParam = null;

                            ServiceStateManagementInternal.clearLogCount(context);

                            // Settings travel in the job extras as JSON. Without them, or without
                            // an action key, the switch is skipped and the finally block ends the
                            // job.
                            String mAlogJsonParameter = mPersistableBundle.getString("extra_alog_parameter");
                            if (mAlogJsonParameter != null) {
                                mAlogParam = DataSetting.convertJsonToAlogParamInternal(mAlogJsonParameter);
                            }

                            if ( (null != action) && (null != mAlogParam)) {
                                DebugLog.infoLog(TAG, "onStartJob() jobID = " + mRunJob.getJobId() + " action = " + action);
                                if (action.equals("auto_collection")) {
                                    long nextLogTime = mPersistableBundle.getLong("collection_time");
                                    DebugLog.debugLog(TAG, "now time = " + UtilSystem.getDateTime2(System.currentTimeMillis()));
                                    DebugLog.debugLog(TAG, "fire time = " + UtilSystem.getDateTime2(nextLogTime));
                                }

                                switch (action) {
                                    case "auto_collection":
                                    case "manual_collection":
                                    case "passive_collection":
                                    case "out_of_service_log":
                                        // When UtilSystem.checkStartService fails the job ends
                                        // straight away and no collection is attempted.
                                        if (!UtilSystem.checkStartService(context)) {
                                            jobFinished(mRunJob);
                                            DebugLog.debugLog(TAG, "end - not support - onStartJob(JobParameters)");
                                            return;
                                        }

                                        // collection_type as stored by the scheduler: 2200 for
                                        // auto and boost jobs, loggingArea for manual jobs, 2251
                                        // for passive jobs. The boost and out-of-service branches
                                        // below may replace it.
                                        int type = mPersistableBundle.getInt("collection_type");
                                        // Foreground state is read once and used both for the
                                        // boost decision and as an argument to
                                        // startCommunicationThread.
                                        boolean foreGround = UtilCommon.isForeGround(context);
                                        boolean boostAutoLog = false;
                                        // The next regular auto log is rearmed when this job is
                                        // itself an auto collection or when no auto_collection job
                                        // is pending, so other collection actions do not stack a
                                        // second one.
                                        if (action.equals("auto_collection") ||
                                                (!AlogJobService.checkSchedule(context, "auto_collection"))) {
                                            DataSetting mDataSetting = new DataSetting();
                                            mDataSetting.readConfigData(context);
                                            AlogParameterInternal mAlogParamInternal = mDataSetting.getAlogParameter();
                                            // Boost chain: while the app is in the foreground and
                                            // cnt is below mBoostMaxCount, this run uses type cnt
                                            // + 200 and schedules the next link, or the regular
                                            // auto log after the last link. Example with
                                            // mBoostMaxCount 3: counts 0, 1 and 2 run as types
                                            // 200, 201 and 202, and the run with count 2 raises
                                            // cnt to 3 and calls scheduleAutoLog. Leaving the
                                            // foreground ends the chain early.
                                            if (mPersistableBundle.containsKey("collection_boost_time")) {
                                                int cnt = mPersistableBundle.getInt("collection_boost_count");
                                                DebugLog.debugLog(TAG, "AUTO_COLLECTION BOOST_MODE isForeGround = " + foreGround +
                                                        ", mBoostMaxCount = " + mAlogParamInternal.mBoostMaxCount + ", boostCnt = " + cnt);
                                                if (foreGround && (cnt < mAlogParamInternal.mBoostMaxCount)) {
                                                    type = cnt + 200;
                                                    boostAutoLog = true;
                                                    cnt++;
                                                    if (cnt < mAlogParamInternal.mBoostMaxCount) {
                                                        AlogJobService.scheduleBoostAutoLog(context, mAlogParamInternal, cnt);
                                                    } else {
                                                        AlogJobService.scheduleAutoLog(context, mAlogParamInternal);
                                                    }
                                                } else {
                                                    DebugLog.debugLog(TAG, "AUTO_COLLECTION BOOST_MODE Finish");
                                                    AlogJobService.scheduleAutoLog(context, mAlogParamInternal);
                                                }
                                            } else {
                                                AlogJobService.scheduleAutoLog(context, mAlogParamInternal);
                                            }
                                        }

                                        Location location = null;
                                        // The passive fix is rebuilt from the primitives
                                        // schedulePassiveLogRequest stored, since a
                                        // PersistableBundle cannot hold a Location; accuracy,
                                        // bearing and speed were widened to double there and are
                                        // cast back to float.
                                        if (action.equals("passive_collection")) {
                                            location = new Location(
                                                    mPersistableBundle.getString("extra_location_type"));
                                            location.setLatitude(mPersistableBundle.getDouble("extra_location_latitude"));
                                            location.setLongitude(mPersistableBundle.getDouble("extra_location_longitude"));
                                            location.setAccuracy((float) mPersistableBundle.getDouble("extra_location_accuracy"));
                                            location.setAltitude(mPersistableBundle.getDouble("extra_location_altitude"));
                                            location.setBearing((float) mPersistableBundle.getDouble("extra_location_bearing"));
                                            location.setSpeed((float) mPersistableBundle.getDouble("extra_location_speed"));
                                            location.setTime(mPersistableBundle.getLong("extra_location_time"));
                                            DebugLog.debugLog(TAG, "passive location time = " +
                                                    UtilSystem.getDateTime2(location.getTime()));
                                        } else if ("out_of_service_log".equals(action)) {
                                            boolean dataUpdate = mPersistableBundle.getBoolean("extra_out_of_service_data_update");
                                            // A missing data state and debug value default to 0,
                                            // and a missing subscription id to -1.
                                            int pagerDataState = mPersistableBundle.getInt("extra_out_of_service_data_state", 0);
                                            int pagerDataDebug = mPersistableBundle.getInt("extra_out_of_service_data_debug", 0);
                                            int subID = mPersistableBundle.getInt("extra_out_of_service_subscription_id", -1);
                                            // The Android 10 crash handler is given this job
                                            // before startOutOfServiceLog, whose return value
                                            // replaces the collection type; -1 from it means no
                                            // collection thread is started below.
                                            setAlogExecutorService(context, mRunJob);
                                            type = OutOfServiceLog.startOutOfServiceLog(context, dataUpdate, pagerDataState, mAlogParam, subID, pagerDataDebug);
                                        }

                                        // With the app inactive no collection starts. Stored data
                                        // may still be sent when the state is 0, in which case
                                        // finishLogSend ends the job; otherwise the break leads to
                                        // the finally block ending it.
                                        boolean proc = isProcessDone(context, mRunJob.getJobId());
                                        if (!proc) {
                                            DebugLog.debugLog(TAG,"App state Inactive");
                                            if ((mServiceStateManagementInternal != null) &&
                                                    (mServiceStateManagementInternal.getServiceState() == 0)) {
                                                if (mServiceStateManagementInternal != null) {
                                                    scheduleRet = mServiceStateManagementInternal.startAlogSendManager(context, new InternalListener.AlogSendEndListener() {
                                                        @Override
                                                        public void onSendResult(boolean result) {
                                                            finishLogSend(result);
                                                        }
                                                    });
                                                    if (scheduleRet) {
                                                        mRunningJobParameters = mRunJob;
                                                        result = true;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        // The monitoring job is registered with reschedule true,
                                        // which keeps one that is already pending.
                                        scheduleMonitoringReceiver(context, mAlogParam, true);

                                        if (mServiceStateManagementInternal != null) {
                                            // A type of -1 skips the collection thread and leaves
                                            // ret at -1.
                                            if (type != -1) {
                                                setAlogExecutorService(context, mRunJob);
                                                ret = mServiceStateManagementInternal.startCommunicationThread(context, mAlogParam, type,
                                                        0L, foreGround, new InternalListener.AlogCollectionEndListener() {
                                                            @Override
                                                            public void onAlogRsult(boolean result, int type) {
                                                                finishLogCollect(result, type);
                                                            }
                                                            @Override
                                                            public void onAlogForceStop() {
                                                                finishForceStop();
                                                            }
                                                        }, location, boostAutoLog);
                                            }

                                            // ret -1 means no collection thread started, so the
                                            // job falls back to sending stored data when the state
                                            // is 0. Any other ret hands the job to
                                            // finishLogCollect or finishForceStop through
                                            // mRunningJobParameters.
                                            if (ret == -1) {
                                                if ((mServiceStateManagementInternal != null) &&
                                                        (mServiceStateManagementInternal.getServiceState() == 0)) {
                                                    if (mServiceStateManagementInternal != null) {
                                                        scheduleRet = mServiceStateManagementInternal.startAlogSendManager(context, new InternalListener.AlogSendEndListener() {
                                                            @Override
                                                            public void onSendResult(boolean result) {
                                                                finishLogSend(result);
                                                            }
                                                        });
                                                        if (scheduleRet) {
                                                            mRunningJobParameters = mRunJob;
                                                            result = true;
                                                        }
                                                    }
                                                }
                                            } else {
                                                mRunningJobParameters = mRunJob;
                                                result = true;
                                            }
                                        } else {
                                            DebugLog.debugLog(TAG, "onStartJob(): This job was destroyed. action = " + action);
                                        }
                                        break;
                                    case "my_package_replaced":
                                    case "enable":
                                    case "enable_with_config":
                                        // After an app update the saved settings are reloaded,
                                        // stale pending jobs are pruned while this one is kept by
                                        // passing its action, an auto log is added only if none
                                        // survived, and a config check thread is started.
                                        if (action.equals("my_package_replaced")) {
                                            DataSetting mDataSetting = new DataSetting();
                                            mDataSetting.readConfigData(context);
                                            mAlogParam = mDataSetting.getAlogParameter();
                                            // 重複登録チェック
                                            AlogJobService.checkAndCancelSchedule(
                                                    context, UtilCommon.getJobIdList(context), action);
                                            if (!AlogJobService.checkSchedule(context, "auto_collection")) {
                                                AlogJobService.scheduleAutoLog(context, mAlogParam);
                                            }
                                            AlogConfigManager mAlogConfigManager = new AlogConfigManager();
                                            mAlogConfigManager.startConfigDataCheckThread(context);
                                        } else {
                                            // Plain enable deletes the saved parameters and reads
                                            // the config again; enable_with_config keeps the
                                            // parameters carried in its own extras.
                                            if (!"enable_with_config".equals(action)) {
                                                // 保存されているパラメータの削除
                                                UtilSharedPreferences.deleteAlogParameter(context);
                                                DataSetting mDataSetting = new DataSetting();
                                                mDataSetting.readConfigData(context);
                                                mAlogParam = mDataSetting.getAlogParameter();
                                            }

                                            // Reschedules only when cancelSchedule returned true,
                                            // so a running collection or send keeps its current
                                            // schedule; rescheduleAutoLog reuses the
                                            // auto_collection id if one is still pending.
                                            if (AlogJobService.cancelSchedule(
                                                    context, "auto_collection", UtilCommon.getJobIdList(context))) {
                                                AlogJobService.rescheduleAutoLog(context, mAlogParam);
                                            }
                                        }
                                        // The monitoring job is registered for all three actions
                                        // here, and one already pending is kept.
                                        AlogJobService.scheduleMonitoringReceiver(context, mAlogParam, true);
                                        // Log version bookkeeping: -1 just records 5; any other
                                        // value differing from 5 deletes stored data when
                                        // UtilModel.checkLogVersion rejects it and then records 5.
                                        // Example: a stored 4 that is rejected triggers a delete
                                        // with an empty listener, then 5 is saved.
                                        int version = UtilSharedPreferencesBase.getLogVersion(context);
                                        if (version == -1){
                                            UtilSharedPreferencesBase.setLogVersion(context, 5);
                                            break;
                                        }
                                        if (version != 5) {
                                            if (!UtilModel.checkLogVersion(version)){
                                                if (mServiceStateManagementInternal != null) {
                                                    mServiceStateManagementInternal.requestDataDelete(context, new AlogLib.DeleteResultListener() {
                                                        @Override
                                                        public void onDelete(int result, List<String> notDeletedPaths) { }
                                                    });
                                                }
                                            }
                                            UtilSharedPreferencesBase.setLogVersion(context, 5);
                                        }
                                        break;
                                    case "monitoring_receiver":
                                        // An inactive app stops here; isProcessDone has already
                                        // rearmed the auto log.
                                        proc = isProcessDone(context, mRunJob.getJobId());
                                        if (!proc) {
                                            jobFinished(mRunJob);
                                            DebugLog.debugLog(TAG, "end - App Inactive - onStartJob(JobParameters)");
                                            return;
                                        }
                                        // Each triggered URI maps to an event: airplane mode gives
                                        // 101 when on and 100 when off; either mobile-data URI
                                        // gives 131 when enabled and 130 when disabled. A
                                        // content-trigger job does not repeat by itself, so it is
                                        // registered again afterwards with reschedule false to
                                        // keep monitoring.
                                        Uri[] urlList = mRunJob.getTriggeredContentUris();
                                        if (null != urlList) {
                                            for (Uri url : urlList) {
                                                DebugLog.debugLog(TAG, "URI = " + url);
                                                if (url.equals(AIRPLANE_MODE_URI)) {
                                                    if (UtilSystem.checkAirPlaneModeOn(context)) {
                                                        OutOfServiceLog.setRecentEvent(
                                                                context, mAlogParam, 101);
                                                    } else {
                                                        OutOfServiceLog.setRecentEvent(
                                                                context, mAlogParam, 100);
                                                    }
                                                } else if (url.equals(MOBILE_DATA_URI) ||
                                                        url.equals(MOBILE_DATA0_URI)) {
                                                    if (UtilSystem.isMobileDataSetting(context)) {
                                                        OutOfServiceLog.setRecentEvent(
                                                                context, mAlogParam, 131);
                                                    } else {
                                                        OutOfServiceLog.setRecentEvent(
                                                                context, mAlogParam, 130);
                                                    }
                                                }
                                            }
                                        }
                                        AlogJobService.scheduleMonitoringReceiver(context, mAlogParam, false);
                                        break;
                                    case "notify_foreground":
                                        // A boost chain starts only when boosting is allowed and
                                        // no boost link is already pending, so repeated foreground
                                        // notifications do not restart it.
                                        if (UtilModel.canBoostAutoLog(context)) {
                                            DataSetting mDataSetting = new DataSetting();
                                            mDataSetting.readConfigData(context);
                                            mDataSetting.getAlogParameter();
                                            boolean boost = AlogJobService.checkNextAutoLogSchedule(
                                                    context, UtilCommon.getJobIdList(context));
                                            if (!boost) {
                                                setBoostModeTime(context, true);
                                            }
                                        }
                                        break;
                                    case "notify_active":
                                        DataSetting mDataSetting = new DataSetting();
                                        mDataSetting.readConfigData(context);
                                        AlogParameterInternal mAlogParamInternal = mDataSetting.getAlogParameter();

                                        boolean outOfServiceData = mPersistableBundle.getBoolean("extra_out_of_service_data");
                                        // When the notifying job asked for it, the stored
                                        // out-of-service status, sector info and recent event are
                                        // cleared and monitoring is registered again.
                                        if (outOfServiceData) {
                                            UtilSharedPreferencesBase.clearOutOfServiceStatus(context);
                                            UtilSharedPreferencesBase.clearOutOfServiceSectorInfo(context);
                                            UtilSharedPreferencesBase.clearOutOfServiceRecentEvent(context);
                                            scheduleMonitoringReceiver(context, mAlogParamInternal, true);
                                        }
                                        if (!AlogJobService.checkSchedule(context, "auto_collection")) {
                                            AlogJobService.scheduleAutoLog(context, mAlogParamInternal);
                                        }
                                        break;
                                    case "notify_inactive":
                                        // パッシブ測位アンリクエスト
                                        UtilSystem.stopPassiveLocation(context);
                                        // ネットワーク系アンリクエスト
                                        OutOfServiceLog.unregisterNetwork(context);
                                        // Receiverをenableからdisableに
                                        UtilSystem.changeComponentEnabledState(context, ReceiverEvent.class.getName(), false);

                                        // State 1 stops the collection under objLock and then
                                        // reschedules; state 3 leaves all schedules untouched
                                        // through the break; any other state cancels other
                                        // non-config jobs and rearms one auto log.
                                        if (mServiceStateManagementInternal != null) {
                                            int state = mServiceStateManagementInternal.getServiceState();
                                            if (state == 1) {
                                                DebugLog.debugLog(TAG, "call - stopLogCollect()");
                                                synchronized(objLock) {
                                                    mServiceStateManagementInternal.stopLogCollect(context);
                                                }
                                            } else if (state == 3) {
                                                break;
                                            }
                                            DataSetting mDataSettingInternal = new DataSetting();
                                            mDataSettingInternal.readConfigData(context);
                                            AlogParameterInternal mAlogParamInternal2 = mDataSettingInternal.getAlogParameter();
                                            AlogJobService.cancelOtherSchedule(getApplicationContext(), mRunJob.getJobId(), UtilCommon.getJobIdList(context));
                                            AlogJobService.scheduleAutoLog(context, mAlogParamInternal2);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception ex) {
                            DebugLog.exceptionInformation(TAG, ex);
                            DebugLog.debugLog(TAG, "Job処理中にException発生、JOB強制停止");
                        }
                        // A handed-off job returns here; the finally block sees result true and
                        // leaves ending the job to the callback.
                        if (result) {
                            DebugLog.debugLog(TAG, "end - Job Running Thread");
                            return;
                        }
                    } finally {
                        // 処理を引き継いでいない場合はJOBを終了する
                        if (!result) {
                            jobFinished(mRunJob);
                        }
                    }
                    DebugLog.debugLog(TAG, "end - Job Running Thread");
                }
            };
            runThread.start();
        } else {
            // API level unsupported: mRunningJobParameters is set so runningJobFinished can end
            // this job. Only enable_with_config with settings and disable start a thread and
            // return true; every other action leaves retSchedule false and the job is ended before
            // returning.
            mRunningJobParameters = mRunJob;
            retSchedule = false;
            if (null != action) {
                if (action.equals("enable_with_config")) {
                    final String mParameter = mPersistableBundle.getString("extra_alog_parameter");
                    if (null != mParameter) {
                        // Uses the settings carried in the extras rather than saved ones, replaces
                        // the auto_collection schedule and ends the job from this thread, which is
                        // why true is returned.
                        Thread saveThread = new Thread() {
                            public void run() {
                                String threadName = Thread.currentThread().getName();
                                DebugLog.debugLog(TAG, "start - Alog Parameter Save Thread name = " + threadName);
                                AlogParameterInternal mAlogParam = DataSetting.convertJsonToAlogParamInternal(mParameter);
                                AlogJobService.cancelSchedule(context, "auto_collection", UtilCommon.getJobIdList(context));
                                AlogJobService.scheduleAutoLog(context, mAlogParam);
                                runningJobFinished();
                                DebugLog.debugLog(TAG, "end - Alog Parameter Save Thread");
                            }
                        };
                        saveThread.start();
                        retSchedule = true;
                    }
                } else if (action.equals("auto_collection") || action.equals("enable")) {
                    // Rearms the auto log on the calling thread; the job then ends below because
                    // retSchedule stays false.
                    DataSetting mDataSetting = new DataSetting();
                    mDataSetting.readConfigData(context);
                    AlogJobService.scheduleAutoLog(context, mDataSetting.getAlogParameter());
                } else if (action.equals("disable")) {
                    // Receiverをenableからdisableに
                    UtilSystem.changeComponentEnabledState(context, ReceiverEvent.class.getName(), false);
                    int jobID = mRunJob.getJobId();
                    // Same cleanup as the disabled-service path: cancel every other job, request
                    // data deletion, and let finishDelete end the job.
                    Thread deleteThread = new Thread() {
                        public void run() {
                            String threadName = Thread.currentThread().getName();
                            DebugLog.debugLog(TAG, "start - Job Delete Thread name = " + threadName);
                            DataSetting mDataSetting = new DataSetting();
                            mDataSetting.readConfigData(context);
                            mDataSetting.getAlogParameter();
                            // 自分以外のJOBを削除する
                            AlogJobService.cancelOtherAllSchedule(getApplicationContext(), jobID, UtilCommon.getJobIdList(context));
                            // ログ削除要求
                            try {
                                if (mServiceStateManagementInternal != null) {
                                    mServiceStateManagementInternal.requestDataDelete(context, new AlogLib.DeleteResultListener() {
                                        @Override
                                        public void onDelete(int result, List<String> notDeletedPaths) {
                                            finishDelete(result, notDeletedPaths);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                DebugLog.exceptionInformation(TAG, ex);
                                DebugLog.debugLog(TAG, "削除処理でException発生");
                            }
                            DebugLog.debugLog(TAG, "end - Job Delete Thread");
                        }
                    };
                    deleteThread.start();
                    retSchedule = true;
                }
            }
            DebugLog.debugLog(TAG, "end - 動作条件NG - onStartJob(JobParameters)");
            // Actions that started no thread end here so the job is not left open.
            if (!retSchedule) {
                runningJobFinished();
            }
            return retSchedule;
        }
        DebugLog.debugLog(TAG, "end - onStartJob(JobParameters)");
        return retSchedule;
    }

    /**
     * JobのStop要求。現状キャンセルNG
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to reschedule the stopped job; nothing here
        // interrupts worker threads or callbacks already started.
        DebugLog.debugLog(TAG, "start - onStopJob(JobParameters)");
        // JOBキャンセル不可
        boolean ret = false;
        DebugLog.debugLog(TAG, "end - onStopJob(JobParameters)");
        return ret;
    }

    /**
     * JOB処理終了
     */
    void runningJobFinished() {
        // The field is cleared after finishing, so a second completion callback for the same job
        // does nothing.
        if (null != mRunningJobParameters) {
            jobFinished(mRunningJobParameters);
            mRunningJobParameters = null;
        }
    }

    /**
     * Android10用のUncaughtExceptionHandlerのセット
     */
    void setAlogExecutorService(Context context, JobParameters jobParameters) {
        DebugLog.debugLog(TAG, "start setAlogExecutorService(mContext,JobParameters)");
        // Only on API level Q (Android 10) is the crash handler given this context and job; on
        // other versions it is not updated.
        if (Build.VERSION_CODES.Q == Build.VERSION.SDK_INT) {
            mAlogExecutorService.setContext(context);
            mAlogExecutorService.setJobParameters(jobParameters);
        }
        DebugLog.debugLog(TAG, "end setAlogExecutorService(mContext,JobParameters)");
    }

    /**
     * Boostタイミング設定
     */
    void setBoostModeTime(Context context, boolean start) {
        // Cancels pending auto_collection jobs except the one whose id is in mRunningJobParameters
        // (-1 when none is stored, which cancels them all), then either starts a boost chain at
        // count 0 or schedules a regular auto log.
        DebugLog.debugLog(TAG, "start setBoostModeTime(Context,boolean)");

        DataSetting mDataSetting = new DataSetting();
        mDataSetting.readConfigData(context);
        AlogParameterInternal mAlogParamInternal = mDataSetting.getAlogParameter();
        int thisID = -1;
        if (null != mRunningJobParameters) {
            thisID = mRunningJobParameters.getJobId();
        }
        cancelNextAutoLogSchedule(context, UtilCommon.getJobIdList(context), thisID);
        if (start) {
            scheduleBoostAutoLog(context, mAlogParamInternal, 0);
        } else {
            scheduleAutoLog(context, mAlogParamInternal);
        }

        DebugLog.debugLog(TAG, "end setBoostModeTime(Context,boolean)");
    }

    /**
     * ActionType.AutoLog設定(登録済みjobIdを再利用)
     */
    static synchronized void rescheduleAutoLog(Context context, AlogParameterInternal mAlogParam) {
        // checkProcessing false and fromBootReceiver true: nothing is cancelled first, and
        // getUsedJobID reuses a pending auto_collection id so the new job replaces it.
        scheduleAutoLog(context, mAlogParam, false, true);
    }

    /**
     * JOBスケジュールの登録
     */
    static void schedule(Context context, JobInfo jobInfo) {
        // JobScheduler.schedule returns RESULT_SUCCESS (1) on success. A failure is only logged
        // and an IllegalStateException is logged instead of reaching callers, so the schedule*
        // methods carry on either way.
        DebugLog.debugLog(TAG, "start schedule(Context,JobInfo)");
        if (jobInfo != null) {
            DebugLog.infoLog(TAG, "schedule() jobId = " + jobInfo.getId() +
                    " action = " + jobInfo.getExtras().getString("action_type_key") +
                    ", minLatencyMsec = " + jobInfo.getMinLatencyMillis());
            JobScheduler scheduler =
                    (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                try {
                    int retValue = scheduler.schedule(jobInfo);
                    if (retValue == 1) {
                        // スケジュール成功
                    } else {
                        DebugLog.debugLog(TAG, "schedule(JobInfo) Failed");
                    }
                } catch (IllegalStateException exSt) {
                    DebugLog.errorLog(TAG, "IllegalStateException", exSt);
                }
            }
        }
        DebugLog.debugLog(TAG, "end schedule(Context,JobInfo)");
    }

    /**
     * ActionType.AutoLog設定
     */
    static synchronized void scheduleAutoLog(Context context, AlogParameterInternal mAlogParam) {
        // Default path: nothing is cancelled first and a fresh free id is used, so an existing
        // auto_collection job stays unless the caller cancelled it.
        scheduleAutoLog(context, mAlogParam, false, false);
    }

    /**
     * boost用
     */
    static synchronized void scheduleBoostAutoLog(Context context, AlogParameterInternal mAlogParam, int count) {
        // Schedules one link of a boost chain as an auto_collection job whose extras carry
        // collection_boost_time and collection_boost_count, which onStartJob reads to continue the
        // chain. Unlike scheduleAutoLog the job is not persisted.
        DebugLog.debugLog(TAG, "start scheduleBoostAutoLog(Context,AlogParameter,int) boostCnt = " + count);

        if ((null == context) || (null == mAlogParam)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleBoostAutoLog(Context,AlogParameter,int)");
            return;
        }

        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - scheduleBoostAutoLog(Context,AlogParameter,int)");
            return;
        }

        // A free id is always taken here, so an earlier boost link still pending is not replaced;
        // setBoostModeTime cancels such jobs before starting a new chain.
        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleBoostAutoLog(Context,AlogParameter,int)");
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        // 次回AutoLogの確認
        long nowTime = System.currentTimeMillis();
        DebugLog.debugLog(TAG, "Current time        = " + UtilSystem.getDateTime2(nowTime));
        long nextAutoLogTime = UtilSharedPreferencesBase.getCollectionLogNextTime(context);
        // The regular next-auto time travels in collection_time, so checkAndCancelSchedule and
        // jobCancel judge a boost job by it. If that stored time has already passed it is
        // recomputed from mAutoCollectionSpanAPI26 and saved.
        if (nextAutoLogTime <= nowTime) {
            // 時間過ぎている場合再セット
            int time = mAlogParam.mAutoCollectionSpanAPI26 * 1000;
            nextAutoLogTime = ServiceStateManagementInternal.calcAutoLogTime(context, (time), nowTime);
            UtilSharedPreferencesBase.setCollectionLogNextTime(context, nextAutoLogTime);
            DebugIntent.sendNextSetBroadcast(context, 0, nextAutoLogTime, jobID);
        }

        long nextNowTime = nowTime;
        long setBootTime = 0;
        // The first link waits the per-device 10 to 30 s delay and records now as the boost start
        // time; later links wait mBoostSpan seconds. Example: count 0 with a delay of 17000 ms
        // gives minimum latency 17000 and deadline 18000; count 2 with mBoostSpan 60 gives 60000
        // and 61000.
        if (count == 0) {
            setBootTime = getBoostCollectionTime();
            long nextBoostTime = (mAlogParam.mBoostRestrictSpan * 1000L) + nowTime;
            UtilSharedPreferencesBase.setBoostModeStartTime(context, nowTime);
            DebugLog.debugLog(TAG, "Next Can Boost time = " + UtilSystem.getDateTime2(nextBoostTime));
        } else {
            setBootTime = (mAlogParam.mBoostSpan * 1000L);
        }
        DebugLog.debugLog(TAG, "set time(span) = " + setBootTime);

        builder.setMinimumLatency(setBootTime);
        builder.setOverrideDeadline(setBootTime + 1000);

        // 実行時間設定
        long nextBoostTime = nextNowTime + setBootTime;
        String boostStr = "notifyAppForeground()契機のログ収集開始予定時刻： "
                + UtilSystem.getDateTime2(nextBoostTime);
        DebugLog.debugLog(TAG, boostStr);

        PersistableBundle extras = createExtras("auto_collection", mAlogParam);
        // Boost links use collection_type 2200 like regular auto jobs, but onStartJob replaces it
        // with cnt + 200 while the app is in the foreground.
        extras.putInt("collection_type", 2200);
        extras.putLong("collection_time", nextAutoLogTime);
        extras.putLong("collection_boost_time", nextBoostTime);
        extras.putInt("collection_boost_count", count);
        builder.setExtras(extras);
        AlogJobService.schedule(context, builder.build());
        DebugLog.debugLog(TAG, "end scheduleBoostAutoLog(Context,AlogParameter,int)");
    }

    /**
     * Disableタイミング設定
     */
    static synchronized void scheduleDisable(Context context, AlogParameterInternal mAlogParam) {
        // Queues an immediate disable job whose extras hold only the action key; like the other
        // one-shot schedulers it gives up silently when no job id is free.
        DebugLog.debugLog(TAG, "start scheduleDisable(Context)");

        if ((null == context) || (null == mAlogParam)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleDisable(Context,AlogParameter)");
            return;
        }

        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleDisable(Context,long)");
            return;
        }

        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        builder.setMinimumLatency(0L);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action_type_key", "disable");
        builder.setExtras(extras);

        AlogJobService.schedule(context, builder.build());
        DebugLog.debugLog(TAG, "end scheduleDisable(Context)");
    }

    /**
     * Enableタイミング設定
     */
    static synchronized void scheduleEnable(Context context, AlogParameterInternal mAlogParam) {
        // Queues an immediate enable job carrying the parameters as JSON; onStartJob then deletes
        // the saved parameters, reloads the config and rearms the auto log.
        DebugLog.debugLog(TAG, "start scheduleEnable(Context,String,String,ArrayList<Integer>)");

        if ((null == context) || (null == mAlogParam)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleEnable(Context,String,String,ArrayList<Integer>)");
            return;
        }

        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleEnable(Context,String,String,ArrayList<Integer>)");
            return;
        }

        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        builder.setMinimumLatency(0);
        builder.setExtras(createExtras("enable", mAlogParam));
        AlogJobService.schedule(context, builder.build());
        DebugLog.debugLog(TAG, "end scheduleEnable(Context,String,String,ArrayList<Integer>)");
    }

    /**
     * Same as scheduleEnable but the settings string is passed through unconverted and the action
     * is enable_with_config, whose handler in onStartJob keeps those settings instead of deleting
     * saved ones.
     */
    static synchronized void scheduleEnableStr(Context context, String mParameter) {
        DebugLog.debugLog(TAG, "start scheduleEnableStr(Context,String,String");
        if ((null == context) || (null == mParameter)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleEnableStr(Context,String,String)");
            return;
        }
        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleEnableStr(Context,String,String)");
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        builder.setMinimumLatency(0);
        builder.setExtras(createEnableWithConfigExtrasString(mParameter));
        AlogJobService.schedule(context, builder.build());
        DebugLog.debugLog(TAG, "end scheduleEnableStr(Context,String,String)");
    }

    /**
     * 手動設定のタイミング設定
     */
    static synchronized void scheduleManualLog(Context context, int loggingArea) {
        // Queues an immediate manual_collection only when operation mode is on and either manual
        // flag in the loaded settings equals 1; loggingArea becomes the collection_type that
        // onStartJob passes to startCommunicationThread.
        DebugLog.debugLog(TAG, "start scheduleManualLog(Context,int)");

        if ((null == context)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleManualLog(Context,int)");
            return;
        }

        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - scheduleManualLog(Context,int)");
            return;
        }
        DataSetting mDataSettingInternal = new DataSetting();
        mDataSettingInternal.readConfigData(context);
        AlogParameterInternal mAlogParamInternal = mDataSettingInternal.getAlogParameter();
        if (mAlogParamInternal.mManualEnable == 1 || mAlogParamInternal.mManualEnableBg == 1) {
            int jobID = getJobID(context, UtilCommon.getJobIdList(context));
            if (jobID == -1) {
                DebugLog.debugLog(TAG, "end - jobId error - scheduleManualLog(Context,int)");
                return;
            }

            JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
            builder.setMinimumLatency(0L);
            PersistableBundle extras = createExtras("manual_collection", mAlogParamInternal);
            extras.putInt("collection_type", loggingArea);
            builder.setExtras(extras);
            AlogJobService.schedule(context, builder.build());
        } else {
            DebugLog.debugLog(TAG, "end - Manual OFF - scheduleManualLog(Context,int)");
            return;
        }
        DebugLog.debugLog(TAG, "end scheduleManualLog(Context,int)");
    }

    /**
     * 圏外時ログ用のレシーバタイミング設定
     */
    public static synchronized void scheduleMonitoringReceiver(Context context,
                                                               AlogParameterInternal mAlogParam, boolean reschedule) {
        // Keeps out-of-service monitoring in step with settings and permissions. When the feature
        // is on, and phone permission is granted whenever UtilCommon.isAtLeastR holds, it enables
        // ReceiverEvent and registers a job triggered by the three settings URIs; with reschedule
        // true an already pending monitor is kept. Otherwise it disables the receiver, unregisters
        // network callbacks, cancels monitoring jobs and broadcasts the end.
        DebugLog.debugLog(TAG, "start scheduleMonitoringReceiver(Context,AlogParameter,boolean) ");
        if ( (null == context) || (null == mAlogParam) ) {
            DebugLog.debugLog(TAG, "end - param error - scheduleMonitoringReceiver(Context,AlogParameter,boolean)");
            return;
        }

        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - scheduleMonitoringReceiver(Context,AlogParameter,boolean)");
            return;
        }

        boolean outOfServiceLogEnabled = OutOfServiceLog.isOutOfServiceLogEnabled(context, mAlogParam);
        boolean outOfServiceReceiverEnable = true;
        if (!outOfServiceLogEnabled ||
                (UtilCommon.isAtLeastR()
                        && !UtilSystem.checkPhonePermission(context))){
            outOfServiceReceiverEnable = false;
        }
        if (outOfServiceReceiverEnable) {
            // Receiverをenableに
            UtilSystem.changeComponentEnabledState(context, ReceiverEvent.class.getName(), true);
            if (reschedule && (checkSchedule(context, "monitoring_receiver"))) {
                DebugLog.debugLog(TAG, "end - OutOfService Monitor Receiver Already register" +
                        " - scheduleMonitoringReceiver(Context,AlogParameter,boolean)");
                return;
            } else {
                int jobID = getJobID(context, UtilCommon.getJobIdList(context));
                if (jobID == -1) {
                    DebugLog.debugLog(TAG, "end - jobId error - scheduleMonitoringReceiver(Context,AlogParameter,boolean)");
                    return;
                }
                JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
                // Each URI is watched with flag 0, so only changes to that exact URI trigger the
                // job, not changes to its descendants. The job runs 500 ms after the last change
                // and at most 1000 ms after the first, batching bursts of settings changes.
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MOBILE_DATA_URI,0));
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MOBILE_DATA0_URI,0));
                builder.addTriggerContentUri(new JobInfo.TriggerContentUri(AIRPLANE_MODE_URI,0));
                builder.setTriggerContentMaxDelay(1000);
                builder.setTriggerContentUpdateDelay(500);
                builder.setExtras(createExtras("monitoring_receiver", mAlogParam));
                AlogJobService.schedule(context, builder.build());

                DebugIntent.sendOutOfServiceDetectionStartBroadcast(context, true);
                DebugLog.debugLog(TAG, "end scheduleMonitoringReceiver(Context,AlogParameter,boolean)");
            }
        } else {
            DebugLog.debugLog(TAG, "end - OutOfService Log disabled" +
                    " - scheduleMonitoringReceiver(Context,AlogParameter,boolean)");
            // Receiverをdisableに
            UtilSystem.changeComponentEnabledState(context, ReceiverEvent.class.getName(), false);
            // ネットワーク系アンリクエスト確認
            OutOfServiceLog.unregisterNetwork(context);
            // cancelSchedule's busy check applies only to auto_collection, so monitoring jobs are
            // cancelled whatever the service state.
            cancelSchedule(context, "monitoring_receiver", UtilCommon.getJobIdList(context));
            DebugIntent.sendOutOfServiceDetectionEndBroadcast(context, true);
        }
    }

    /**
     * パッケージ置き換わり後のタイミング設定
     */
    static synchronized void scheduleMyPackageReplaced(Context context, AlogParameterInternal mAlogParam) {
        // Queues an immediate my_package_replaced job; that action passes onStartJob's paused-mode
        // check, so the cleanup after an update runs even while paused.
        DebugLog.debugLog(TAG, "start scheduleMyPackageReplaced(Context,AlogParameterInternal)");
        if ((null == context) || (null == mAlogParam)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleMyPackageReplaced(Context,AlogParameterInternal)");
            return;
        }
        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleMyPackageReplaced(Context,AlogParameterInternal)");
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);

        builder.setMinimumLatency(0L);
        builder.setExtras(createExtras("my_package_replaced",mAlogParam));
        AlogJobService.schedule(context, builder.build());
        DebugLog.debugLog(TAG, "end scheduleMyPackageReplaced(Context,AlogParameterInternal)");
    }

    /**
     * アクティブ・他アプリ使用状態ログのタイミング設定
     */
    static synchronized void scheduleNotify(Context context, AlogParameterInternal mAlogParam,
                                            String action, boolean outOfServiceData) {
        // Queues one immediate job for the given notify action unless one with the same action is
        // already pending, so bursts of notifications collapse into one job; outOfServiceData
        // tells notify_active whether to clear stored out-of-service state.
        DebugLog.debugLog(TAG, "start scheduleNotify(Context,AlogParameter,String,boolean)" +
                " action = " + action);
        if ((null == context) || (null == mAlogParam)) {
            DebugLog.debugLog(TAG, "end - param error - scheduleNotify(Context,AlogParameter,String,boolean)");
            return;
        }
        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - scheduleNotify(Context,AlogParameter,String,boolean)");
            return;
        }

        if (checkSchedule(context, action)) {
            DebugLog.debugLog(TAG, "end - Already register - scheduleNotify(Context,AlogParameter,String,boolean)");
            return;
        }

        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleNotify(Context,AlogParameter,String,boolean)");
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        builder.setMinimumLatency(0L);
        PersistableBundle extras = createExtras(action, mAlogParam);
        extras.putBoolean("extra_out_of_service_data", outOfServiceData);
        builder.setExtras(extras);
        AlogJobService.schedule(context, builder.build());

        DebugLog.debugLog(TAG, "end scheduleNotify(Context,AlogParameter,String,boolean)");
    }

    /**
     * 圏外ログのタイミング設定
     */
    static synchronized void scheduleOutOfServiceLog(Context context, boolean pager, int dataState,
                                                     int subID, int dataDebug) {
        // Reads the settings, skips when an out_of_service_log job is pending or the feature is
        // off, then queues an immediate job carrying the data-update flag, data state,
        // subscription id and debug value that onStartJob passes to startOutOfServiceLog.
        DebugLog.debugLog(TAG, "start scheduleOutOfServiceLog()");
        if (null == context) {
            DebugLog.debugLog(TAG, "end - param error - scheduleOutOfServiceLog()");
            return;
        }
        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - scheduleOutOfServiceLog()");
            return;
        }
        DataSetting mDataSetting = new DataSetting();
        mDataSetting.readConfigData(context);
        AlogParameterInternal mAlogParamInternal = mDataSetting.getAlogParameter();
        if (checkSchedule(context, "out_of_service_log")) {
            DebugLog.debugLog(TAG, "end - Already register - scheduleOutOfServiceLog()");
            return;
        }

        if (!OutOfServiceLog.isOutOfServiceLogEnabled(context, mAlogParamInternal)) {
            DebugLog.debugLog(TAG, "end - OutOfServiceLog OFF - scheduleOutOfServiceLog()");
            return;
        }

        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleOutOfServiceLog()");
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        builder.setMinimumLatency(0L);
        PersistableBundle extras = createExtras("out_of_service_log", mAlogParamInternal);
        extras.putBoolean("extra_out_of_service_data_update", pager);
        extras.putInt("extra_out_of_service_data_state", dataState);
        extras.putInt("extra_out_of_service_subscription_id", subID);
        extras.putInt("extra_out_of_service_data_debug", dataDebug);
        builder.setExtras(extras);
        AlogJobService.schedule(context, builder.build());

        DebugLog.debugLog(TAG, "end scheduleOutOfServiceLog()");
    }

    /**
     * パッシブ測位結果のタイミング設定
     */
    static synchronized void schedulePassiveLogRequest(Context context, Location location,
                                                       AlogParameterInternal mAlogParamInternal) {
        // Flattens a passive fix into extras for an immediate passive_collection job of type 2251.
        // On missing arguments or no free id it calls checkPassiveLocationReceiveCnt instead; when
        // operation mode is off it returns without that call.
        DebugLog.debugLog(TAG, "start schedulePassiveLogRequest(Context,Location)");

        if ((null == context) || (null == location) || (null == mAlogParamInternal)) {
            DebugLog.debugLog(TAG, "end - param error - schedulePassiveLogRequest(Context,Location)");
            ServiceStateManagementInternal.checkPassiveLocationReceiveCnt(context, mAlogParamInternal);
            return;
        }
        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - schedulePassiveLogRequest(Context,Location)");
            return;
        }
        int jobID = getJobID(context, UtilCommon.getJobIdList(context));
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - schedulePassiveLogRequest(Context,long)");
            ServiceStateManagementInternal.checkPassiveLocationReceiveCnt(context, mAlogParamInternal);
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        builder.setMinimumLatency(0L);
        PersistableBundle extras = createExtras("passive_collection", mAlogParamInternal);
        String typeStr = location.getProvider();
        Bundle bundle = location.getExtras();
        String networkType = null;
        if( bundle != null ) {
            networkType = bundle.getString("networkLocationType");
            if( networkType != null ) {
                // The provider name is replaced by "wifi" when the fix's extras report a
                // networkLocationType of wifi; otherwise the provider name is kept.
                if( networkType.equals("wifi") ) {
                    typeStr = "wifi";
                }
            }
        }
        extras.putString("extra_location_type", typeStr);
        extras.putDouble("extra_location_latitude", location.getLatitude());
        extras.putDouble("extra_location_longitude", location.getLongitude());
        extras.putDouble("extra_location_accuracy", location.getAccuracy());
        extras.putDouble("extra_location_altitude", location.getAltitude());
        extras.putDouble("extra_location_bearing", location.getBearing());
        extras.putDouble("extra_location_speed", location.getSpeed());
        extras.putLong("extra_location_time", location.getTime());
        extras.putInt("collection_type", 2251);
        builder.setExtras(extras);
        AlogJobService.schedule(context, builder.build());
        DebugLog.debugLog(TAG, "end schedulePassiveLogRequest(Context,Location)");
    }

    /**
     * AutoLog設定
     */
    static synchronized void scheduleAutoLog(Context context, AlogParameterInternal mAlogParam, boolean checkProcessing,
                                             boolean fromBootReceiver) {
        // Schedules the next regular auto collection. checkProcessing cancels pending
        // auto_collection jobs first, which cancelSchedule refuses while the state is non-zero;
        // fromBootReceiver reuses a pending auto_collection id. The delay comes from
        // calcAutoLogTime, and -1 from it schedules nothing.
        DebugLog.debugLog(TAG, "start scheduleAutoLog(Context,AlogParameter)");

        if ( (null == context) || (null == mAlogParam) ) {
            DebugLog.debugLog(TAG, "end - param error - scheduleAutoLog(Context,AlogParameter,boolean)");
            return;
        }

        if (!UtilSharedPreferencesBase.getAlogOperationMode(context)) {
            DebugLog.debugLog(TAG, "end - Alog Operation OFF - scheduleAutoLog(Context,AlogParameter,boolean)");
            return;
        }

        if (checkProcessing) {
            cancelSchedule(context, "auto_collection", UtilCommon.getJobIdList(context));
        }
        // 1回目のAutoLog設定(通信状態などは気にしない)
        int time = (mAlogParam.mAutoCollectionSpanAPI26 * 1000);
        DebugLog.debugLog(TAG, "auto_log_span :" + time);
        int jobID;
        if (fromBootReceiver) {
            jobID = getUsedJobID(context, "auto_collection",
                                 UtilCommon.getJobIdList(context));
        } else {
            jobID = getJobID(context, UtilCommon.getJobIdList(context));
        }
        if (jobID == -1) {
            DebugLog.debugLog(TAG, "end - jobId error - scheduleAutoLog(Context,AlogParameter,boolean)");
            return;
        }
        JobInfo.Builder builder = AlogJobService.getJobInfoBuilder(context, jobID);
        // 次回AutoLogの確認
        long nowTime = System.currentTimeMillis();
        DebugLog.debugLog(TAG, "Current time        = " + UtilSystem.getDateTime2(nowTime));
        long nextTime = ServiceStateManagementInternal.calcAutoLogTime(context, time, nowTime);
        if (nextTime != -1) {
            // calcAutoLogTime returns an absolute time, converted here to a delay: the clock at
            // 1,000,000 and next 4,600,000 give latency 3,600,000 and deadline 3,601,000, so the
            // job fires within a 1 s window. The time is also saved for scheduleBoostAutoLog.
            long setTime = nextTime - nowTime;
            DebugLog.debugLog(TAG, "set time(span) = " + setTime);
            builder.setMinimumLatency(setTime);
            builder.setOverrideDeadline(setTime + 1000);
            DebugLog.debugLog(TAG, "Next   AutoLog time = " + UtilSystem.getDateTime2(nextTime));
            UtilSharedPreferencesBase.setCollectionLogNextTime(context, nextTime);
            DebugIntent.sendNextSetBroadcast(context, 0, nextTime, jobID);
            // The job survives a reboot only when the boot permission is held; otherwise it is
            // scheduled without persistence.
            if (checkBootPermission(context)) {
                builder.setPersisted(true);
            }
            PersistableBundle extras = createExtras("auto_collection", mAlogParam);
            // collection_time holds the absolute fire time; jobCancel and checkAndCancelSchedule
            // compare it with the clock to tell a due job from a future one.
            extras.putInt("collection_type", 2200);
            extras.putLong("collection_time", nextTime);
            builder.setExtras(extras);
            AlogJobService.schedule(context, builder.build());
        }
        DebugLog.debugLog(TAG, "end scheduleAutoLog(Context,AlogParameter,boolean)");
    }
}
