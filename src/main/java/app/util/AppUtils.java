/*
 * Static helpers that close streams while ignoring IOException, get a Handler, and stop a Looper
 * by the best method the Android version allows.
 */
package app.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;

public final class AppUtils {

    /**
     * 安静にクローズする
     */
    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Ignored.
        }
    }

    public static Handler createMainHandler() {
        Handler newHandler = null;
        try {
            // Binds to the calling thread's Looper and throws if that thread has none; only then
            // is the main Looper used.
            newHandler = new Handler();
        } catch (final RuntimeException e) {
            newHandler = new Handler(Looper.getMainLooper());
        }
        return newHandler;
    }

    public static boolean supportsQuitSafely() {
        // Looper.quitSafely exists from API 18; older versions fall back to quit, which drops
        // pending messages.
        return Build.VERSION.SDK_INT >= 18;
    }

    public static void quitLooper(Looper looper) {
        if (null == looper) {
            return;
        }
        if (supportsQuitSafely()) {
            looper.quitSafely();
        } else {
            looper.quit();
        }
    }
}
