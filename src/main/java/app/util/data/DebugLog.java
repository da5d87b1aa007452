/*
 * Forwards to Android's Log: debug writes only while enabled is true and otherwise returns -1;
 * warn always writes.
 */
package app.util.data;

import android.util.Log;

public class DebugLog {

    private static boolean enabled = false;

    public static int debug(final String tag, final String msg) {
        if (!enabled)
            return -1;
        return Log.d(tag, msg);
    }

    public static int warn(final String tag, final String msg) {
        return Log.w(tag, msg);
    }
}
