/*
 * Adds timer-driven delivery on top of LocationSensorManager. Each fix passing through
 * dispatchLocation records its time in a FixIntervalEstimator and, when the estimate is positive,
 * schedules MSG_FIX after that interval and MSG_TIMEOUT after 60 seconds. MSG_FIX delivers a null
 * location with current sensor data and then repeats every second. MSG_TIMEOUT calls
 * resumeLocation and re-arms itself every 60 seconds. The handler exists only after start, and
 * stop or destroy cancel both timers.
 */
package com.sysazo.components.positioning2.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * タイマーで位置測位を行うためのクラス
 * 位置測位と同時にセンサの値（加速度/ジャイロ/磁気）は取得し、位置測位結果と同時に返す
 */
public class TimerLocationProvider extends LocationSensorManager {
    private static final int MSG_FIX = 16;
    private static final int MSG_TIMEOUT = 32;
    private static final int TIMEOUT_INTERVAL = 60 * 1000; // ms
    private Handler handler = null;
    private final FixIntervalEstimator scheduler = new FixIntervalEstimator();

    private class TimerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_FIX: //Fix
                    TimerLocationProvider.this.dispatchLocation();
                    return true;
                case MSG_TIMEOUT: // Timeout
                    TimerLocationProvider.this.resumeLocation();
                    // Removing before reposting keeps a single pending timeout, so it repeats
                    // every TIMEOUT_INTERVAL until it is cancelled.
                    handler.removeMessages(MSG_TIMEOUT);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TIMEOUT), TIMEOUT_INTERVAL);
                    return true;
            }
            return false;
        }
    }

    /**
     * Sends a timer tick to the callback with the current time, a null location and fresh sensor
     * data, then reschedules itself one second later, replacing any pending tick.
     */
    private void dispatchLocation() {
        final Location location = null;
        getCallbackOrDefault()
                .onPositioned(System.currentTimeMillis(), location, null, createSensorData());

        if (handler != null) {
            handler.removeMessages(MSG_FIX);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_FIX), 1000);
        }
    }

    private void scheduleNext() {
        final long interval = scheduler.getEstimatedInterval();
        // Nothing is scheduled before start creates the handler or while the estimator has no
        // positive interval; each scheduled fix also pushes the timeout back by 60 seconds.
        if (handler != null && interval > 0) {
            handler.removeMessages(MSG_FIX);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_FIX), interval);
            handler.removeMessages(MSG_TIMEOUT);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_TIMEOUT), TIMEOUT_INTERVAL);
        }
    }

    private void cancelTimers() {
        if (handler != null) {
            handler.removeMessages(MSG_FIX);
            handler.removeMessages(MSG_TIMEOUT);
        }
    }

    public TimerLocationProvider(Context context) {
        super(context);
    }

    @Override
    public void start(NTPositioningTransportType transportType, Looper looper, LocationCallback2 callback) {
        super.start(transportType, looper, callback);
        // The estimator is reset on every start, so intervals from an earlier run do not carry
        // over.
        scheduler.reset();
        handler = new Handler(looper, new TimerCallback());
    }

    @Override
    public void stop() {
        super.stop();
        // The timers are cancelled after the base stop; the handler itself is kept until the next
        // start replaces it.
        cancelTimers();
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelTimers();
    }

    /**
     * 位置情報をリスナに返す.
     *
     * @param timestamp   タイムスタンプ
     * @param location    位置情報
     * @param sensor  センサ情報
     */
    @Override
    protected void dispatchLocation(long timestamp, Location location, NTSensorData sensor) {
        // The fix time is recorded and the timers rescheduled before the base class forwards the
        // fix.
        scheduler.recordFixTime(timestamp);
        scheduleNext();

        super.dispatchLocation(timestamp, location, sensor);
    }


}
