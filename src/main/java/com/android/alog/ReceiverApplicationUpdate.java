/*
 * Handles a broadcast by moving the work off the caller through goAsync: onReceive keeps the
 * PendingResult, wraps context and intent in the inner Runnable, and hands it to AlogReceiverSub
 * to run. The Runnable checks the stored config JSON and reconciles the stored forced opt-out flag
 * with UtilSystem.isForceOptOutFunction. It then resets several components and listeners. Only for
 * the package-replaced action, and only when the service is enabled and allowed to start, does it
 * start the config check and then either start ServiceStateManagement or schedule a job. Each path
 * through run ends in finish, and while a PendingResult is held, further intents to this instance
 * are ignored.
 */
package com.android.alog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverApplicationUpdate extends BroadcastReceiver
{
    private static final String TAG = "ReceiverApplicationUpdate";

    /**
     * Acts as the busy flag for this instance: it is non-null from goAsync until finish completes
     * it and sets it back to null.
     */
    BroadcastReceiver.PendingResult mPendingResult = null;
    RunnableReceiverApplicationUpdate mRunnable;
    AlogReceiverSub mAlogReceiverSub;

    /**
     * Releases in a fixed order: it completes the pending broadcast first, then drops the
     * runnable, then finishes the helper. Each field is set to null after use, so a second call
     * does nothing. Any exception is logged and swallowed, so a throw in an earlier step skips the
     * later ones.
     */
    synchronized void finish()
    {
        DebugLog.debugLog(TAG, "start - finish()");
        
        try
        {
            if (mPendingResult != null)
            {
                DebugLog.debugLog(TAG, "PendingResult.finish()");
                mPendingResult.finish();
                mPendingResult = null;
            }

            if (mRunnable != null)
            {
                DebugLog.debugLog(TAG, "mRunnable set null");
                mRunnable = null;
            }

            if (mAlogReceiverSub != null)
            {
                DebugLog.debugLog(TAG, "mAlogReceiverSub.finish()");
                mAlogReceiverSub.finish();
                mAlogReceiverSub = null;
            }
        }
        catch (Exception e)
        {
            DebugLog.exceptionInformation(TAG, e);
        }

        DebugLog.debugLog(TAG, "end - finish()");
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DebugLog.debugLog(TAG, "start - onReceive(Context, Intent)");

        // A null context or intent skips goAsync entirely, so the broadcast completes as soon as
        // onReceive returns.
        if(context != null && intent != null)
        {
            // Only one run per instance at a time; an intent that arrives while mPendingResult is
            // set is logged and dropped, not queued.
            if(mPendingResult == null)
            {
                // goAsync has to be called inside onReceive; the returned result keeps the
                // broadcast open until finish calls PendingResult.finish.
                mPendingResult = goAsync();
                mRunnable = new RunnableReceiverApplicationUpdate(context, intent);
                mAlogReceiverSub = new AlogReceiverSub(mRunnable);
                // When the helper reports it did not start the runnable, the finally in run will
                // never call finish, so it is called here to release the PendingResult.
                if(!mAlogReceiverSub.runRunnable())
                {
                    finish();
                }
            }
            else
            {
                DebugLog.debugLog(TAG, "PendingResult not null skip Intent");
            }
        }

        DebugLog.debugLog(TAG, "end - onReceive(Context, Intent)");
    }

    /**
     * Runs the update work; the do-while(false) body lets any check break straight to the finally
     * that calls finish.
     */
    class RunnableReceiverApplicationUpdate implements Runnable
    {
        Context context = null;
        Intent intent = null;

        RunnableReceiverApplicationUpdate(Context context, Intent intent)
        {
            this.context = context;
            this.intent = intent;
        }
        
        @Override
        public void run()
        {
            DebugLog.debugLog(TAG, "start goAsync() thread name = " + Thread.currentThread().getName());
            
            try
            {
                do
                {
                    // A plain return still passes through the finally, so finish runs on this path
                    // as well.
                    if(intent == null || context == null)
                    {
                        DebugLog.debugLog(TAG, "end1 - onReceive(Context, Intent)");
                        return;
                    }

                    /** Check ConfigData.json */
                    String configData = UtilSharedPreferencesBase.getConfigData(context);
                    // When validation fails, both the stored config JSON and its download time
                    // (set to 0) are cleared; valid data is left as it is.
                    boolean isValid = DataSetting.isValidConfigDataJson(configData);
                    
                    /** If configData is illegal, delete configData and configDataDlTime. */
                    if(!isValid)
                    {
                        DebugLog.debugLog(TAG, "run(): delete configData and dl time.");
                        UtilSharedPreferencesBase.setConfigData(context, null);
                        UtilSharedPreferencesBase.setConfigDataDlTime(context, 0L);
                    }
            
                    /** Force Opt-out mode check */
                    if(UtilSharedPreferencesBase.getForceOptOutStatus(context))
                    {
                        /** When the forced transition manifest is defined */
                        if(UtilSystem.isForceOptOutFunction(context))
                        {
                            // Do nothing
                            DebugLog.debugLog(TAG, "end - Alog Force Opt-out - onReceive(Context, Intent)");
                            // The stored flag is set and the function is still present, so the
                            // whole update is skipped, including the resets and service start
                            // below.
                            return;
                        }
                        /** When the forced transition manifest is deleted */
                        else
                        {
                            DebugLog.infoLog(TAG, "Intent受信用ActivityのAndroidManifestからの定義削除により強制オプトアウト機能OFF");
                            // The stored flag is set but the function is gone, so the flag is
                            // cleared and processing continues normally.
                            UtilSharedPreferencesBase.setForceOptOutStatus(context, false);
                        }
                    }
                    else
                    {
                        /** When the forced transition manifest is defined */
                        if(UtilSystem.isForceOptOutFunction(context))
                        {
                            DebugLog.infoLog(TAG, "強制オプトアウト機能：ON");
                            // The function is present but the flag is not set, so
                            // AlogNotifyActivity is enabled; the stored flag itself is not changed
                            // here.
                            UtilSystem.changeComponentEnabledState(
                                    context, "com.android.alog.AlogNotifyActivity", true);
                        }
                        /** When the forced transition manifest is not defined */
                        else
                        {
                            DebugLog.infoLog(TAG, "強制オプトアウト機能：OFF");
                        }
                    }

                    // These resets run on every intent that gets past the opt-out check, before
                    // the API-level and enable checks. They happen even when no service is
                    // started: old parameters are deleted, ReceiverEvent is disabled, passive
                    // location is stopped and the OutOfServiceLog network registration is removed.
                    UtilSharedPreferencesBase.deleteOldParameter(context);
                    UtilSystem.changeComponentEnabledState(context, "com.android.alog.ReceiverEvent", false);
                    UtilSystem.stopPassiveLocation(context);
                    OutOfServiceLog.unregisterNetwork(context);
            
                    String action = intent.getAction();
                    DebugLog.debugLog(TAG, "action=" + action);
                    
                    /**
                     * API level and permission check
                     * Log output enable is true.
                     */
                    if(!UtilCommon.checkApiLevel(context, true))
                    {
                        DebugLog.debugLog(TAG, "end - API level NG or Permission error - onReceive(Context, Intent)");
                        // return and the breaks below all reach the finally, so the PendingResult
                        // is released either way.
                        return;
                    }
            
                    /** Enable set to true and config data check */
                    if(!UtilSharedPreferencesBase.getServiceEnableOnPref(context))
                    {
                        break;
                    }
            
                    if(!UtilSystem.checkStartService(context))
                    {
                        break;
                    }
            
                    // Only the package-replaced action goes further; any other action ends after
                    // the resets above.
                    if(Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
                    {
                        AlogConfigManager alogConfigManager = new AlogConfigManager();
                        
                        /** Start the config data check thread */
                        alogConfigManager.startConfigDataCheckThread(context);
                        
                        // Config is read after the check thread has been started; a null parameter
                        // object means neither a service start nor a job.
                        DataSetting dataSetting = new DataSetting();
                        dataSetting.readConfigData(context);
                        AlogParameterInternal alogParameter = dataSetting.getAlogParameter();
                        if(alogParameter != null)
                        {
                            // When isAtLeastO is false, ServiceStateManagement is started directly
                            // with the application_update action; otherwise a job is scheduled
                            // from the parameters.
                            if(!UtilCommon.isAtLeastO())
                            {
                                Intent itSS = new Intent(context, ServiceStateManagement.class);
                                itSS.setAction("com.android.alog.application_update");

                                try
                                {
                                    // IllegalStateException and SecurityException from
                                    // startService are only logged, so the run still goes on to
                                    // finish.
                                    context.startService(itSS);
                                }
                                catch(IllegalStateException e)
                                {
                                    DebugLog.debugLog(TAG, "startService() IllegalStateException");
                                }
                                catch(SecurityException e)
                                {
                                    DebugLog.debugLog(TAG, "startService() SecurityException");
                                }

                                DebugLog.debugLog(TAG, "start service - application update");
                            }
                            else
                            {
                                AlogJobService.scheduleMyPackageReplaced(context, alogParameter);
                            }
                        }
                    }
                }while(false);
            }
            catch(Exception e)
            {
                // Any other exception is reduced to a one-line log, and the finally still releases
                // the broadcast.
                DebugLog.debugLog(TAG, "Exception");
            }
            finally
            {
                finish();
            }

            DebugLog.debugLog(TAG, "end goAsync()");
        }
    }
}
