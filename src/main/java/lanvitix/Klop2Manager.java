/*
 * An abstract base for a manager whose methods are all default stubs meant to be overridden. Every
 * int-returning method returns KLOP2MANAGER_UNSUPPORTED, and init does nothing. getUserAgreement
 * returns false and getModuleInfo returns null. A caller holding an instance that overrides
 * nothing sees every request as unsupported and no user agreement.
 */
package lanvitix;

import android.app.Notification;
import android.content.Context;

import com.lanretix.android.lanvitix.KLoP2Intent;

public abstract class Klop2Manager {
    /**
     * These are the result codes: 0 for success, 1 for a parameter error, 2 for unsupported and 3
     * for failure. Each default method returns 2.
     */
    public static final int KLOP2MANAGER_FAILED = 3;
    public static final int KLOP2MANAGER_PARAM_ERROR = 1;
    public static final int KLOP2MANAGER_SUCCESS = 0;
    public static final int KLOP2MANAGER_UNSUPPORTED = 2;

    /**
     * By default this ignores every argument.
     */
    public void init(Context context, boolean isForegroundService, Notification notification) {
    }

    public int noticeAppActive() {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int noticeAppInactive() {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int noticeWifiConnected(String str, String str2, String str3) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int noticeWifiDisconnected(String str, String str2, int i) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int requestAction(KLoP2Intent intent) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int setJobModuleNumber(int jobModuleNumber) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int noticeApplicationLaunched() {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int setForegroundServiceStatus(boolean status) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int setUserAgreement(boolean isAgree) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    /**
     * Without an override, callers always see the agreement as not given.
     */
    public boolean getUserAgreement() {
        return false;
    }

    /**
     * Without an override this returns null, so callers must cope with a missing value.
     */
    public String getModuleInfo() {
        return null;
    }

    /**
     * The user ID and token setters and clearers all return unsupported by default, and store
     * nothing.
     */
    public int setUserId(String userId) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int clearUserId() {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int setAuIdToken(String auIdToken) {
        return KLOP2MANAGER_UNSUPPORTED;
    }

    public int clearAuIdToken() {
        return KLOP2MANAGER_UNSUPPORTED;
    }
}
