/*
 * Static int and String get and set on one private SharedPreferences file, reopened by name on
 * every call. Setters commit synchronously, so a following get in the same process sees the new
 * value. Int and String values under the same key are not interchangeable.
 */
package com.sysazo.trafficmap.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 交通地図用のSharedPreferences。
 *
 */
@Deprecated
public class TrafficMapPreferencesUtils {

    /**
     * 保存するSharedPreferencesファイル名。
     */
    private static String PREF_NAME = "trafficmap_preferences";

    /**
     * 指定のKeyからIntの値を取得します。<br>
     * 値が無ければdefValueを返します。
     *
     */
    public static int get(Context context, String key, int defValue) {
        // A missing key gives defValue. A key stored as a String makes getInt throw
        // ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    /**
     * 指定のKeyからIntで値を保存します。
     *
     * @param key   キー。
     * @param value 値。
     */
    public static void set(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor commitEditor = preferences.edit();
        commitEditor.putInt(key, value);
        // commit writes synchronously and blocks until the write finishes; its success flag is
        // ignored here.
        commitEditor.commit();
    }

    /**
     * 指定のKeyからStringの値を取得します。<br>
     * 値が無ければdefValueを返します。
     *
     * @param key      キー。
     * @param defValue 無ければ返す値。
     */
    public static String get(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    /**
     * 指定のKeyからString型で値を保存します。
     *
     * @param key   キー。
     * @param value 値。
     */
    public static void set(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor commitEditor = preferences.edit();
        commitEditor.putString(key, value);
        // Same synchronous commit as the int setter, and its result is likewise discarded.
        commitEditor.commit();
    }
}
