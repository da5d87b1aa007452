/*
 * Static helpers that separate two permission questions: whether the app's manifest declares a
 * permission, read from its own PackageInfo, and whether ACCESS_FINE_LOCATION is granted at
 * runtime. A version test for Android N lets callers choose between the GNSS and legacy GPS APIs.
 */
package com.sysazo.components.sensor2.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

final class LocationUtils {

    /**
     * Checks the runtime grant only; on devices without runtime permissions, a declared permission
     * reports as granted.
     */
    public static boolean hasFinePermission(Context context) {
        // マニフェストに記述したパーミッションの許可確認
        int result = androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the package lookup fails; the requestedPermissions field is also null when
     * the manifest declares no permissions.
     */
    public static String[] getRequestedPermissions(Context context) {
        // マニフェストに記述したパーミッションの取得
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Uses an exact, case-sensitive string match against the declared list. Returns false for a
     * null argument, a failed lookup or a manifest with no permissions.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (permission == null || context == null) {
            return false;
        }

        String[] permissions = getRequestedPermissions(context);
        if (permissions == null) {
            return false;
        }

        boolean hasFineLocation = false;
        for (String p : permissions) {
            if (p.equals(permission)) {
                hasFineLocation = true;
                break;
            }
        }
        return hasFineLocation;
    }

}
