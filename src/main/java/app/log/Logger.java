package app.log;

import android.util.Log;

/**
 * Debug log of the job helpers: one line per call under the given tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
