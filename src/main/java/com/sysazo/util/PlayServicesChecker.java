/*
 * Checks whether Google Play services are available and, for errors the user can resolve, shows
 * the library's error dialog with errorRequestCode. It returns true only on SUCCESS, so it returns
 * false whether or not a dialog appeared.
 */
package com.sysazo.util;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class PlayServicesChecker {

    private static int errorRequestCode = 9000;

    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog errorDialog = apiAvailability.getErrorDialog(activity, resultCode, errorRequestCode);
                errorDialog.show();
            }
            return false;
        }
        return true;
    }
}
