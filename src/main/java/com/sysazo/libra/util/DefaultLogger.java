/*
 * Maps each log level onto the matching android.util.Log call and returns its int result
 * unchanged. AppLogger calls these protected methods from the same package, and a subclass passed
 * to AppLogger.setDelegate can override any of them.
 */
package com.sysazo.libra.util;

import android.util.Log;

/**
 * android.util.Logを用いてログ出力処理を実装する。
 */
public class DefaultLogger {
    protected int debug(String logTag, String msg) {
        return Log.d(logTag, msg);
    }

    protected int error(String logTag, String msg) {
        return Log.e(logTag, msg);
    }

    protected int info(String logTag, String msg) {
        return Log.i(logTag, msg);
    }

    protected int verbose(String logTag, String msg) {
        return Log.v(logTag, msg);
    }

    protected int warn(String logTag, String msg) {
        return Log.w(logTag, msg);
    }

    /**
     * Passing the throwable lets Log append its stack trace after msg.
     */
    protected int debug(String logTag, String msg, Throwable tr) {
        return Log.d(logTag, msg, tr);
    }

    protected int error(String logTag, String msg, Throwable tr) {
        return Log.e(logTag, msg, tr);
    }

    protected int info(String logTag, String msg, Throwable tr) {
        return Log.i(logTag, msg, tr);
    }

    protected int verbose(String logTag, String msg, Throwable tr) {
        return Log.v(logTag, msg, tr);
    }

    protected int warn(String logTag, String msg, Throwable tr) {
        return Log.w(logTag, msg, tr);
    }

    /**
     * Logs only the throwable's stack trace, with no message text.
     */
    protected int warn(String logTag, Throwable tr) {
        return Log.w(logTag, tr);
    }
}
