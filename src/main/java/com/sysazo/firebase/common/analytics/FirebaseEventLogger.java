/*
 * Static facade over FirebaseAnalytics. Events given as AnalyticsEvent objects, ready bundles or a
 * single string pair all funnel into logEventWithBundle, which stamps two timing keys and forwards
 * the event. initialize must run first; until then the static instance is null, and each log or
 * user-property call ends in a swallowed exception, so nothing is recorded.
 */
package com.sysazo.firebase.common.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sysazo.util.DateUtils;

public class FirebaseEventLogger {

    private static final String logTag = "";
    private static FirebaseAnalytics firebaseAnalytics;

    public static void initialize(Application application) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    public static <T extends AnalyticsEvent> void logEvent(T analyticsEvent) {

        // Declared outside the try so that if building fails midway, the pairs added so far are
        // still logged.
        Bundle bundle = null;
        try {
            bundle = new Bundle();
            for (final Pair<String, ?> param : analyticsEvent.params) {
                Object value = param.second;
                if (value instanceof String) {
                    bundle.putString(param.first, (String) value);
                } else if (value instanceof Boolean) {
                    // Booleans are logged as the strings true or false rather than as numbers.
                    bundle.putString(param.first, value.toString());
                } else if (value instanceof Long) {
                    bundle.putLong(param.first, (Long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(param.first, (Double) value);
                }
            }
        } catch (Exception e) {
        }
        logEventWithBundle(analyticsEvent.eventName, bundle);
    }

    public static void logEvent(String eventName, Bundle bundle) {
        logEventWithBundle(eventName, bundle);
    }

    public static void logEvent(String eventName, String paramKey, String paramValue) {
        logEventWithParam(eventName, paramKey, paramValue);
    }

    public static void logEventWithBundle(String eventName, Bundle bundle) {
        try {
            if (bundle == null) {
                bundle = new Bundle();
            } else if (bundle.size() > 24) {
                Log.d(logTag, "params is too match, until 24 !");
                return;
            }
            bundle.putString("nt_timestamp_of_day", String.valueOf(DateUtils.currentHalfHourSlot()));
            bundle.putLong("timestamp", System.currentTimeMillis());
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }
    }

    public static void logEventWithParam(String eventName, String paramKey, String paramValue) {
        // An empty key or value logs the event with only the timing keys rather than an empty
        // parameter.
        if (paramKey.isEmpty() || paramValue.isEmpty()) {
            logEventWithBundle(eventName, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(paramKey, paramValue);
        logEventWithBundle(eventName, bundle);
    }

    public static void setUserProperty(String name, String value) {
        try {
            firebaseAnalytics.setUserProperty(name, value);
        } catch (Exception e) {
        }
    }
}
