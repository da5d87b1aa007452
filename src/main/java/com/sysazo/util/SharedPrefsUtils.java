/*
 * Static wrappers around SharedPreferences files opened in private mode by name. Reads return the
 * given default when the context is null. Each write opens its own editor and commits
 * synchronously. edit lets a caller batch several changes into one commit through the Editor
 * callback.
 */
package com.sysazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class SharedPrefsUtils {

    /**
     * Receives the open editor and should only stage changes, because edit commits them right
     * after it returns.
     */
    public static interface Editor {
        void applyEdits(SharedPreferences.Editor edits);
    }

    public static boolean hasKey(final Context context, final String prefsName, final String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).contains(key);
    }

    public static void edit(final Context context, final String prefsName, final Editor editor) {
        final SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edits = preferences.edit();
        editor.applyEdits(edits);
        // commit writes to disk synchronously on the calling thread, and its success result is
        // dropped, so callers are not told of a failed write.
        edits.commit();
    }

    /**
     * A null context yields the default instead of throwing; the put methods have no such check.
     * Reading a key stored with a different type throws ClassCastException.
     */
    public static boolean getBoolean(final Context context, final String prefsName, final String key, final boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static float getFloat(final Context context, final String prefsName, final String key, final float defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static int getInt(final Context context, final String prefsName, final String key, final int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(final Context context, final String prefsName, final String key, final long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getString(final Context context, final String prefsName, final String key, final String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static Set<String> getStringSet(final Context context, final String prefsName, final String key, final Set<String> defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Under the SharedPreferences contract, callers must not modify the returned set.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getStringSet(key, defaultValue);
    }

    public static void putBoolean(final Context context, final String prefsName, final String key, final boolean value) {
        // Each put opens its own editor and commit, so writing several keys this way costs one
        // write each. edit batches them into one.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void putFloat(final Context context, final String prefsName, final String key, final float value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    public static void putInt(final Context context, final String prefsName, final String key, final int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putLong(final Context context, final String prefsName, final String key, final long value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void putString(final Context context, final String prefsName, final String key, final String value) {
        // A null value removes the key, as with SharedPreferences.Editor.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putStringSet(final Context context, final String prefsName, final String key, final Set<String> value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putStringSet(key, value).commit();
    }

    public static void removeKey(final Context context, final String prefsName, final String key) {
        // Removing a key that doesn't exist still commits, without error.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }
}
