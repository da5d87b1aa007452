/*
 * Toggles debug intents from a broadcast. On Android Q or later, when the action matches and the
 * enable extra is present, it compares the password extra with a constant. On a match it applies
 * the flag both in memory and in shared preferences; otherwise it only logs.
 */
package com.android.alog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DebugReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION_DEBUG = "com.lanretix.android.alog.action.DEBUG";
    public static final String INTENT_EXTRA_ENABLE_DEBUG_INTENT = "com.lanretix.android.alog.extra.ENABLE_DEBUG_INTENT";
    public static final String INTENT_EXTRA_DEBUG_PASSWORD = "com.lanretix.android.alog.extra.DEBUG_PASSWORD";
    public static final String DEBUG_PASSWORD = "DEBUG_PASSWORD_PLACEHOLDER";

    private static final String TAG = "DebugReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debugLog(TAG, "onReceive(): " + intent);

        // The hasExtra check means an intent without the enable flag changes nothing, instead of
        // falling back to the false default of getBooleanExtra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                INTENT_ACTION_DEBUG.equals(intent.getAction()) && intent.hasExtra(INTENT_EXTRA_ENABLE_DEBUG_INTENT)) {
            boolean enableDebugIntent = intent.getBooleanExtra(INTENT_EXTRA_ENABLE_DEBUG_INTENT, false);
            DebugLog.debugLog(TAG, "onReceive(): " + intent);
            DebugLog.debugLog(TAG, "onReceive(): Enable debug intent = " + enableDebugIntent);

            final String password = intent.getStringExtra(INTENT_EXTRA_DEBUG_PASSWORD);

            // Calling equals on the constant makes a missing password extra (null) count as
            // incorrect rather than throw.
            if (DEBUG_PASSWORD.equals(password)) {
                // The flag is set in memory and also saved in preferences.
                DebugIntent.setDebugIntentEnabled(enableDebugIntent);
                UtilSharedPreferencesBase.setEnableDebugIntent(context, enableDebugIntent);
            } else {
                DebugLog.debugLog(TAG,"onReceive(): Password is incorrect.");
            }
        }
    }
}
