/*
 * Static logging front end that sends every call through one shared instance to a replaceable
 * DefaultLogger delegate, so output can be redirected with setDelegate without touching call
 * sites. debug output is dropped unless enabled or forceEnabled is set, while warn and error
 * always reach the delegate.
 */
package com.sysazo.libra.util;

import com.sysazo.libra.core.LibraSettingRegistry;

/**
 * ロガー (ロギング実装クラスはsetterで差し替え可能)
 */
public final class AppLogger {

    private static final AppLogger instance = new AppLogger();

    private static boolean enabled = false;
    private static boolean forceEnabled = false;

    private DefaultLogger delegate = new DefaultLogger();

    private AppLogger() {
    }

    /**
     * 指定のクラスにおいてAppLoggerを使用するための、識別名を生成する。
     *
     * @param cls A Class.
     * @return 識別者名
     */
    public static String tagFor(Class<?> cls) {
        // Every tag starts with the registry class's simple name, so ObjectStore gets
        // "LibraSettingRegistry#ObjectStore".
        final String project = LibraSettingRegistry.class.getSimpleName();
        final String module = cls.getSimpleName();
        return project + "#" + module;
    }

    public static int debug(String logTag, String msg) {
        // Either flag opens the gate; when both are false nothing is logged and 0 is returned in
        // place of the delegate's result.
        if (!isEnabled() && !forceEnabled) {
            return 0;
        } else {
            return instance.delegate.debug(logTag, msg);
        }
    }

    public static int debug(String logTag, String msg, Throwable tr) {
        if (!isEnabled() && !forceEnabled) {
            return 0;
        } else {
            return instance.delegate.debug(logTag, msg, tr);
        }
    }

    public static int error(String logTag, String msg, Throwable th) {
        return instance.delegate.error(logTag, msg, th);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDelegate(DefaultLogger delegate) {
        // A null argument restores the default, so delegate is never null for the other methods.
        instance.delegate = delegate != null ? delegate : new DefaultLogger();
    }

    public static int warn(String logTag, String msg) {
        return instance.delegate.warn(logTag, msg);
    }

    public static int warn(String logTag, String msg, Throwable tr) {
        return instance.delegate.warn(logTag, msg, tr);
    }

    public static int warn(String logTag, Throwable tr) {
        return instance.delegate.warn(logTag, tr);
    }
}
