/*
 * Reacts to airplane-mode, boot, restart and app active/inactive broadcasts by starting or
 * scheduling the log collection service. onReceive calls goAsync() and hands a
 * RunnableReceiverServiceStart to AlogReceiverSub; the runnable runs gate checks (force opt-out,
 * API level and permissions, enable flag, operation mode), reads the config parameters and then
 * branches on the action. The pending result, the runnable and the helper are shared fields that
 * finish() releases together, and the runnable calls finish() in its finally block, so one
 * receiver instance handles one intent at a time. Below Android O the work goes through
 * startService and alarms; from O on it goes through AlogJobService jobs.
 */
package com.android.alog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Alog Service Start Receiver
 *
 */

public class ReceiverServiceStart extends BroadcastReceiver {
    private final static String TAG = "ReceiverServiceStart";
    /**
     * Non-null while an intent is being handled; onReceive drops any intent that arrives while it
     * is set, and finish() sets it back to null.
     */
    PendingResult mPendingResult = null;
    /**
     * Worker for the current intent, created in onReceive and cleared by finish().
     */
    RunnableReceiverServiceStart mRunnable;
    /**
     * Runs mRunnable; finish() calls its finish() before dropping the reference.
     */
    AlogReceiverSub mAlogReceiverSub;

    /**
     * Holds one broadcast's context and intent so AlogReceiverSub can run the handling after
     * onReceive has called goAsync().
     */
    class RunnableReceiverServiceStart implements Runnable {
        Context context;
        Intent intent;

        RunnableReceiverServiceStart(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        /**
         * Each failed check returns early, but every return and any exception still pass through
         * the finally block, which calls finish() so the pending broadcast result is released;
         * exceptions are only logged.
         */
        @Override
        public void run() {
            DebugLog.debugLog(TAG, "start goAsync() thread name = " + Thread.currentThread().getName());

            try {
                if (intent == null || context == null) {
                    DebugLog.debugLog(TAG, "end1 - onReceive(Context, Intent)");
                    return;
                }

                String action = intent.getAction();
                DebugLog.debugLog(TAG, "action = " + action);

                if (UtilSharedPreferencesBase.getForceOptOutStatus(context)) {
                    DebugLog.debugLog(TAG, "end - Alog Force Opt-out - onReceive(Context, Intent)");
                    return;
                }

                if (! UtilCommon.checkApiLevel(context, true)) {
                    DebugLog.debugLog(TAG, "end - API level NG or Permission error - onReceive(Context, Intent)");
                    return;
                }

                if (! UtilSharedPreferencesBase.getServiceEnableOnPref(context)) {
                    DebugLog.debugLog(TAG, "end2 - enable off - onReceive(Context, Intent)");
                    return;
                }

                // With operation mode off, the ReceiverEvent component is also switched to
                // disabled through UtilSystem before returning.
                if (! UtilSharedPreferencesBase.getAlogOperationMode(context)) {
                    DebugLog.debugLog(TAG, "end - Alog Operation Mode off - onReceive(Context, Intent)");
                    UtilSystem.changeComponentEnabledState(context, "com.android.alog.ReceiverEvent", false);
                    return;
                }

                DataSetting dataSetting = new DataSetting();
                dataSetting.readConfigData(context);
                AlogParameterInternal alogParameter = dataSetting.getAlogParameter();

                // When DataSetting yields no parameters, the intent is dropped without any action.
                if (alogParameter != null) {
                    if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                        if (UtilSystem.checkStartService(context)) {
                            int state;
                            // The airplane-mode broadcast's boolean extra "state" is true when
                            // airplane mode turns on; a missing extra counts as off, so the
                            // service is started and 100 is recorded, while turning on records 101
                            // and starts nothing.
                            if (! intent.getBooleanExtra("state", false)) {
                                sendStartService(context, alogParameter);
                                DebugLog.debugLog(TAG, "start service - airPlaneMode OFF");
                                state = 100;
                            } else {
                                state = 101;
                            }
                            OutOfServiceLog.setRecentEvent(context, alogParameter, state);
                        }
                    } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) ||
                            "com.htc.intent.action.QUICKBOOT_POWERON".equals(action)) {

                        // If checkStartService refuses after boot, a restart broadcast is set five
                        // minutes ahead so the check is tried again through the restart branch
                        // below.
                        if (UtilSystem.checkStartService(context)) {
                            sendStartService(context, alogParameter);
                            DebugLog.debugLog(TAG, "start service - boot complete");
                        } else {
                            sendRestartBroadcast(context);
                            DebugLog.debugLog(TAG, "restart broadcast - boot complete");
                        }

                        // Recent event 110 is recorded only when clearOutOfServicePreference
                        // returns true.
                        if (OutOfServiceLog.clearOutOfServicePreference(context, action, alogParameter)) {
                            OutOfServiceLog.setRecentEvent(context, alogParameter, 110);
                        }

                        // Each boot-type action also starts the config data check thread, whether
                        // or not the service started.
                        AlogConfigManager configManager = new AlogConfigManager();
                        configManager.startConfigDataCheckThread(context);
                    } else if ("com.android.alog.restart".equals(action)) {
                        // This branch sets no further retry when the check fails again.
                        if (UtilSystem.checkStartService(context)) {
                            sendStartService(context, alogParameter);
                            DebugLog.debugLog(TAG, "start service - restart");
                        }
                    } else if ("com.android.alog.notify_app_active".equals(action) ||
                            "com.android.alog.notify_app_inactive".equals(action)) {
                        sendNotify(context, action, alogParameter);
                    }
                }
            } catch (Exception e) {
                DebugLog.debugLog(TAG, "Exception");
            } finally {
                finish();
            }

            DebugLog.debugLog(TAG, "end goAsync()");
        }
    }

    /**
     * Finishing the PendingResult ends the async broadcast, and nulling the fields lets the next
     * onReceive on this instance accept a new intent. It is synchronized because both onReceive
     * and the runnable's finally block reach it; the null checks make a second call do nothing but
     * log.
     */
    synchronized void finish() {
        DebugLog.debugLog(TAG, "start - finish()");
        try {
            if (mPendingResult != null) {
                DebugLog.debugLog(TAG, "PendingResult.finish()");
                mPendingResult.finish();
                mPendingResult = null;
            }

            if (mRunnable != null) {
                DebugLog.debugLog(TAG, "mRunnable set null");
                mRunnable = null;
            }

            if (mAlogReceiverSub != null) {
                DebugLog.debugLog(TAG, "mAlogReceiverSub.finish()");
                mAlogReceiverSub.finish();
                mAlogReceiverSub = null;
            }
        } catch (Exception e) {
            DebugLog.exceptionInformation(TAG, e);
        }

        DebugLog.debugLog(TAG, "end - finish()");
    }

    /**
     * A null context or intent is ignored without calling goAsync(). If runRunnable() returns
     * false, finish() is called right here so the result is not left pending.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debugLog(TAG, "start - onReceive(Context, Intent)");

        if (context != null && intent != null) {
            if (mPendingResult == null) {
                mPendingResult = goAsync();
                mRunnable = new RunnableReceiverServiceStart(context, intent);
                mAlogReceiverSub = new AlogReceiverSub(mRunnable);
                if (! mAlogReceiverSub.runRunnable()) {
                    finish();
                }
            } else {
                DebugLog.debugLog(TAG, "PendingResult not null skip Intent");
            }
        }

        DebugLog.debugLog(TAG, "end - onReceive(Context, Intent)");
    }

    /**
     * eventFlag is true when UtilSystem reports ReceiverEvent as not enabled. Below O an inactive
     * notice is skipped unless the service is running, and an active notice carries eventFlag as
     * extra_out_of_service_data_init; from O on a notify_inactive or notify_active job gets the
     * same flag.
     */
    private void sendNotify(Context context, String action, AlogParameterInternal alogParameter) {
        DebugLog.debugLog(TAG, "start - sendNotify(Context,String)");

        boolean eventFlag = ! UtilSystem.getComponentEnabledState(context, "com.android.alog.ReceiverEvent");

        if (! UtilCommon.isAtLeastO()) {
            Intent intent = new Intent(context, ServiceStateManagement.class);

            boolean runningService = UtilSystem.isRunningService(context);
            if (action.equals("com.android.alog.notify_app_inactive")) {
                if (! runningService) {
                    return;
                }
            } else {
                intent.putExtra("extra_out_of_service_data_init", eventFlag);
            }

            intent.setAction(action);
            // Either exception is logged and the notice is dropped.
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                DebugLog.debugLog(TAG, "sendNotify() IllegalStateException");
            } catch (SecurityException e) {
                DebugLog.debugLog(TAG, "sendNotify() SecurityException");
            }
        } else {
            if (action.equals("com.android.alog.notify_app_inactive")) {
                AlogJobService.scheduleNotify(context, alogParameter, "notify_inactive", eventFlag);
            } else {
                AlogJobService.scheduleNotify(context, alogParameter, "notify_active", eventFlag);
            }
        }

        DebugLog.debugLog(TAG, "end - sendNotify(Context,String)");
    }

    /**
     * Below O the service is started only while UtilCommon.isAppActive is true, otherwise
     * ServiceStateManagementInternal.setAlarmLog is used instead. From O on, the jobs in
     * UtilCommon.getJobIdList are checked and cancelled first, then auto_collection is scheduled
     * only if checkSchedule finds none.
     */
    private void sendStartService(Context context, AlogParameterInternal alogParameter) {
        DebugLog.debugLog(TAG, "start - sendStartService(Context)");

        if (! UtilCommon.isAtLeastO()) {
            if (UtilCommon.isAppActive(context)) {
                Intent intent = new Intent(context, ServiceStateManagement.class);
                intent.setAction("com.android.alog.service_start");
                try {
                    DebugLog.debugLog(TAG, "Call startService()");
                    context.startService(intent);
                } catch (IllegalStateException e) {
                    DebugLog.debugLog(TAG, "startService() IllegalStateException");
                } catch (SecurityException e) {
                    DebugLog.debugLog(TAG, "startService() SecurityException");
                }
            } else {
                DebugLog.debugLog(TAG, "Not Call startService()");
                ServiceStateManagementInternal.setAlarmLog(context, alogParameter);
            }
        } else {
            AlogJobService.checkAndCancelSchedule(context, UtilCommon.getJobIdList(context), null);
            if (! AlogJobService.checkSchedule(context, "auto_collection")) {
                AlogJobService.scheduleAutoLog(context, alogParameter);
            }
        }

        DebugLog.debugLog(TAG, "end - sendStartService(Context)");
    }

    /**
     * The alarm time is the current wall-clock time plus 300000 ms (5 minutes), e.g. now =
     * 1,000,000 ms gives 1,300,000 ms. RTC alarms do not wake a sleeping device, so delivery can
     * come later than that.
     */
    private void sendRestartBroadcast(Context context) {
        DebugLog.debugLog(TAG, "start - sendServiceRestartBroadcast(Context)");

        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();

        // restart after 5 minutes
        long restartTime = time + 300000L;

        Intent intent = new Intent(context, ReceiverServiceStart.class);
        intent.setAction("com.android.alog.restart");
        // Request code 0 with FLAG_UPDATE_CURRENT: by PendingIntent matching rules, an identical
        // intent and code resolve to the same PendingIntent on each call.
        PendingIntent pi = UtilSystem.getBroadcastPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        UtilCommon.setAlarm(context, AlarmManager.RTC, restartTime, pi);
        DebugLog.debugLog(TAG, "set alarm: action=" + intent.getAction() + " time=" + UtilSystem.getDateTime2(restartTime));

        DebugLog.debugLog(TAG, "end - sendServiceRestartBroadcast(Context)");
    }
}
