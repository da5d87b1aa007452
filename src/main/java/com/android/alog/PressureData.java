/*
 * Holds one pressure sample: a wall-clock time, an elapsed time and the pressure value. toString
 * renders all three as labelled lines for debug logging.
 */
package com.android.alog;

class PressureData {
    private static final String TAG = "PressureData";

    public long time;
    long elapsedTime;
    float pressure;

    @Override
    public String toString() {
        DebugLog.debugLog(TAG, "start - toString()");
        StringBuffer sb = new StringBuffer();
        sb.append("\nTime = ").append(String.valueOf(time));
        sb.append("\nelapsedTime = ").append(String.valueOf(elapsedTime));
        sb.append("\npressure = ").append(String.valueOf(pressure));
        DebugLog.debugLog(TAG, "end - toString()");
        return sb.toString();
    }
}
