/*
 * Records out-of-service related events from service-state, connectivity, phone-state and shutdown
 * broadcasts. It uses the same goAsync pattern as the update receiver: onReceive keeps the
 * PendingResult, the inner Runnable runs through AlogReceiverSub, and finish releases everything.
 * Before looking at the action, the Runnable checks the forced opt-out flag, then the API level
 * and permissions, the enable preference, the operation mode and app activity, in that order. A
 * failure in any of these checks except the first also disables this receiver component. It then
 * requires config parameters and enabled out-of-service logging before dispatching on the action.
 */
package com.android.alog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class ReceiverEvent extends BroadcastReceiver
{
    private static final String TAG = "ReceiverEvent";

    /**
     * Non-null only while a run is outstanding; onReceive drops intents while it is set, and
     * finish clears it.
     */
    BroadcastReceiver.PendingResult mPendingResult = null;
    RunnableReceiverEvent mRunnable;
    AlogReceiverSub mAlogReceiverSub;

    /**
     * Completes the broadcast before dropping the runnable and finishing AlogReceiverSub. Fields
     * are set to null as they are released, so a repeat call from onReceive or run is a no-op. An
     * exception in one step is logged and skips the steps after it.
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

        // Null context or intent means no goAsync call and no work; the broadcast ends when
        // onReceive returns.
        if(context != null && intent != null)
        {
            // A second broadcast during an active run is discarded, not queued, so events that
            // arrive during a run are lost.
            if(mPendingResult == null)
            {
                mPendingResult = goAsync();
                mRunnable = new RunnableReceiverEvent(context, intent);
                mAlogReceiverSub = new AlogReceiverSub(mRunnable);
                // If the runnable could not be started, its finally never runs, so finish is
                // called here to close the PendingResult.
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
     * Does the event work; the do-while(false) body gives break a path to the finally that calls
     * finish.
     */
    class RunnableReceiverEvent implements Runnable
    {
        Context context = null;
        Intent intent = null;

        RunnableReceiverEvent(Context context, Intent intent)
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
                    if (intent == null || context == null)
                    {
                        DebugLog.debugLog(TAG, "end1 - onReceive(Context, Intent)");
                        return;
                    }

                    String action = intent.getAction();
                    DebugLog.debugLog(TAG, "action = " + action);

                    // Forced opt-out ends the run without disabling this component, unlike each of
                    // the checks that follow.
                    if(UtilSharedPreferencesBase.getForceOptOutStatus(context))
                    {
                        DebugLog.debugLog(TAG, "end - Alog Force Opt-out - onReceive(Context, Intent)");
                        return;
                    }

                    /**
                     * API level and permission check
                     * Log output enable is true.
                     */
                    if(!UtilCommon.checkApiLevel(context, true))
                    {
                        // Disabling ReceiverEvent here and in the next three checks keeps the
                        // component off until it is enabled again elsewhere;
                        // ReceiverApplicationUpdate also disables it on each run that passes its
                        // opt-out check.
                        UtilSystem.changeComponentEnabledState(context, "com.android.alog.ReceiverEvent", false);
                        DebugLog.debugLog(TAG, "end - API level NG or Permission error - onReceive(Context, Intent)");
                        return;
                    }

                    if(!UtilSharedPreferencesBase.getServiceEnableOnPref(context))
                    {
                        DebugLog.debugLog(TAG, "end2 - enable off - onReceive(Context, Intent)");
                        UtilSystem.changeComponentEnabledState(context, "com.android.alog.ReceiverEvent", false);
                        return;
                    }

                    if(!UtilSharedPreferencesBase.getAlogOperationMode(context))
                    {
                        DebugLog.debugLog(TAG, "end - Alog Operation Mode off - onReceive(Context, Intent)");
                        UtilSystem.changeComponentEnabledState(context, "com.android.alog.ReceiverEvent", false);
                        return;
                    }

                    if(!UtilCommon.isAppActive(context))
                    {
                        DebugLog.debugLog(TAG, "end3 - InActive - onReceive(Context, Intent)");
                        UtilSystem.changeComponentEnabledState(context, "com.android.alog.ReceiverEvent", false);
                        return;
                    }

                    /** Config data check */
                    DataSetting dataSetting = new DataSetting();
                    // Missing parameters or disabled out-of-service logging break out to finish
                    // without touching any stored out-of-service state.
                    dataSetting.readConfigData(context);
                    AlogParameterInternal alogParameter = dataSetting.getAlogParameter();
                    if(alogParameter == null)
                    {
                        break;
                    }

                    if(!OutOfServiceLog.isOutOfServiceLogEnabled(context, alogParameter))
                    {
                        break;
                    }
            
                    Bundle extras = null;
                    // Stays -1 when the subscription extra is absent, and that -1 is then compared
                    // against the stored subscription.
                    int subscription = -1;
            
                    if ("android.intent.action.SERVICE_STATE".equals(action))
                    {
                        // When clearOutOfServicePreference returns true, the run ends without
                        // logging this event; the finally still calls finish.
                        if(OutOfServiceLog.clearOutOfServicePreference(context, action, alogParameter))
                        {
                            DebugLog.debugLog(TAG, "preference clear");
                            return;
                        }
                        
                        extras = intent.getExtras();
                        if (extras != null)
                        {
                            subscription = this.intent.getIntExtra("subscription", -1);
                            int state = 0;
                            int currentStateInt = -1;
                            
                            // On JELLY_BEAN_MR1 (API 17) the value comes from the "state" extra;
                            // on every other level it comes from "voiceRegState". Both default to
                            // -1, so for example a voiceRegState of 1 is passed on as state 1.
                            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
                            {
                                currentStateInt = this.intent.getIntExtra("state", -1);
                                state = currentStateInt;
                                DebugLog.debugLog(TAG, "state = " + state);
                            }
                            else
                            {
                                currentStateInt = this.intent.getIntExtra("voiceRegState", -1);
                                state = currentStateInt;
                                DebugLog.debugLog(TAG, "voiceRegState = " + state);
                            }

                            // When the event's subscription differs from the last stored one, the
                            // stored status, sector info and recent event are all cleared, so the
                            // new event is handled against empty stored state.
                            if(UtilSharedPreferencesBase.getOutOfServiceStatus(context).latestSubscriptionID !=
                                    subscription)
                            {
                                UtilSharedPreferencesBase.clearOutOfServiceStatus(context);
                                UtilSharedPreferencesBase.clearOutOfServiceSectorInfo(context);
                                UtilSharedPreferencesBase.clearOutOfServiceRecentEvent(context);
                            }
                            
                            // Service-state events pass true and the state read above. The
                            // connectivity branch passes false with a state of 0, and both
                            // branches use the same trailing 0.
                            OutOfServiceLog.sendOutOfServiceLog(
                                    context, true, state, subscription, 0);
                        }
                    }
                    else if ("com.android.alog.CONNECTIVITY_ACTION".equals(action)
                            || ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
                    {
                        if(OutOfServiceLog.clearOutOfServicePreference(context, action, alogParameter))
                        {
                            DebugLog.debugLog(TAG, "preference clear");
                            return;
                        }
                        subscription = UtilSystem.getDataSubscriptionID();

                        if(UtilSharedPreferencesBase.getOutOfServiceStatus(context).latestSubscriptionID !=
                                subscription)
                        {
                            UtilSharedPreferencesBase.clearOutOfServiceStatus(context);
                            UtilSharedPreferencesBase.clearOutOfServiceSectorInfo(context);
                            UtilSharedPreferencesBase.clearOutOfServiceRecentEvent(context);
                        }
                        
                        OutOfServiceLog.sendOutOfServiceLog(
                                context, false, 0, subscription, 0);
                    }
                    else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action))
                    {
                        extras = intent.getExtras();
                        if (extras != null)
                        {
                            // Only OFFHOOK and RINGING record a recent event, passing 122 and 121;
                            // an idle or empty state records nothing.
                            String state = this.intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                            if(!TextUtils.isEmpty(state))
                            {
                                if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state))
                                {
                                    OutOfServiceLog.setRecentEvent(
                                            context, alogParameter, 122);
                                }
                                else if(TelephonyManager.EXTRA_STATE_RINGING.equals(state))
                                {
                                    OutOfServiceLog.setRecentEvent(
                                            context, alogParameter, 121);
                                }
                            }
                        }
                    }
                    else if (Intent.ACTION_SHUTDOWN.equals(action))
                    {
                        // For shutdown only clearOutOfServicePreference is called; whichever
                        // result it returns, the run then ends.
                        if(OutOfServiceLog.clearOutOfServicePreference(context, action, alogParameter))
                        {
                            DebugLog.debugLog(TAG, "preference clear");
                            break;
                        }
                        // do nothing
                    }
                }while(false);
            }
            catch(Exception e)
            {
                // Any exception is reduced to a one-line log, and the finally below still releases
                // the broadcast.
                DebugLog.debugLog(TAG, "Exception");
            }
            finally
            {
                // Runs on every exit from the try, returns included, so the PendingResult is
                // always completed once the runnable has started.
                finish();
            }

            DebugLog.debugLog(TAG, "end goAsync()");
        }
    }
}
