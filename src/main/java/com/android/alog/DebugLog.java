package com.android.alog;

/**
 * Every method has an empty body, so no output is produced. Arguments are still evaluated at the
 * call sites, including string concatenation.
 */
class DebugLog {
    static void exceptionInformation(String tag, Exception e) {}
    private static void STACK(String tag, Exception e) {}
    static void warningLog(String tag, String msg) {}

    /**
     * Error output
     *
     * @param tag Tag information
     * @param msg Message information
     */
    public static void errorLog(String tag, String msg) {}

    /**
     * Error output
     *
     * @param tag Tag information
     * @param msg Message information
     * @param tr Exception information
     */
    public static void errorLog(String tag, String msg, Throwable tr) {}

    /**
     * Debug output<br>
     *
     * @param tag Tag information
     * @param msg Message information
     */
    public static void debugLog(String tag, String msg) {}

    /**
     * Info output<br>
     *
     * @param tag Tag information
     * @param msg Message information
     */
    public static void infoLog(String tag, String msg) {}
}
