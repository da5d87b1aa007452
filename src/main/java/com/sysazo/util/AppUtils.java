/*
 * Helpers for reading package and memory info from a Context, comparing dotted version names, and
 * showing or hiding the soft keyboard. compareVersionName reads the installed version through
 * getVersionName and compares it part by part with compareVersionNumber.
 */
package com.sysazo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AppUtils {

    /**
     * バージョン番号を比較する。
     *
     * @param current  比較元バージョン
     * @param against 比較対称バージョン
     * @return current > against の場合は-1、current == against の場合は0、current < against の場合は1、数値でない場合は-1
     */
    private static int compareVersionNumber(String current, String against) {
        int valueBefore;
        int valueAfter;
        try {
            valueBefore = Integer.valueOf(current);
            valueAfter = Integer.valueOf(against);
        } catch (NumberFormatException e) {
            // If either part isn't an integer, the result is -1, the same value as "current is
            // newer".
            return -1;
        }

        if (valueBefore > valueAfter) {
            return -1;
        } else if (valueBefore == valueAfter) {
            return 0;
        }
        return 1;
    }

    /**
     * コンテキストからアプリの versionName を取得し、引数の versionName と比較を行う。
     *
     * @param versionName 比較対称のversionName
     * @return 比較結果の数値(現在のバージョンが大きい値である場合負の値)、同じバージョンである場合0
     */
    public static int compareVersionName(Context context, String versionName) {
        // On lookup failure this is an empty string, which splits into one part and so ends in the
        // IllegalStateException below.
        String currentVersionName = getVersionName(context);
        Log.d("TAG", "compareVersionName: current = " + currentVersionName);
        Log.d("TAG", "compareVersionName: target = " + versionName);
        String[] currentVersions = currentVersionName.split("\\.");
        String[] currentTargets = versionName.split("\\.");

        try {
            // All three parts are compared before any result is checked, so both names need at
            // least three dot-separated parts. With fewer, the ArrayIndexOutOfBoundsException is
            // rethrown as IllegalStateException, and any extra parts are ignored.
            int majorComp = compareVersionNumber(currentVersions[0], currentTargets[0]);

            int minorComp = compareVersionNumber(currentVersions[1], currentTargets[1]);

            int patchComp = compareVersionNumber(currentVersions[2], currentTargets[2]);

            // The magnitude shows which part differed: ±1 for major, ±2 for minor, ±3 for patch.
            // For current 2.3.1 against 2.4.0, major gives 0 and minor gives 1, so the result is
            // 2.
            if (majorComp != 0) {
                return majorComp;
            } else if (minorComp != 0) {
                return minorComp * 2;
            } else if (patchComp != 0) {
                return patchComp * 3;
            }

        } catch (Exception e) {
            throw new IllegalStateException("VersionName is illegal.");
        }
        return 0;
    }

    /**
     * @return メモリ情報を返す
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(final Context context) {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi;
        } catch (final Exception e) {
            // Any failure, such as a null system service, yields null rather than an exception.
            return null;
        }
    }

    /**
     * アプリのパッケージ名を返す。
     *
     * @return アプリのパッケージ名
     */
    public static String getPackageName(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * アプリのバーションネームを返す。
     *
     * @param context コンテキスト
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Unlike getPackageName, runtime errors are also caught here, and the fallback is an
            // empty string rather than null.
            return "";
        }
    }

    public static void setSoftInputVisible(final View focusView, final InputMethodManager imm, final boolean visible) {
        if (visible) {
            // The view takes focus first so that the keyboard is shown for it.
            focusView.requestFocus();
            imm.showSoftInput(focusView, 0);
        } else {
            focusView.clearFocus();
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * @return 常に{@code false}
     */
    public static boolean isFeatureDisabled() {
        return false;
    }
}
