/*
 * Buffers recent readings of one sensor type as timestamped samples inside a sliding time window
 * and hands each newest sample to an optional listener. The sensor callback appends and trims
 * under this object's monitor, and drainSamples takes every buffered sample out under the same
 * monitor. Accelerometer readings are stored negated; other types are stored as given.
 */
package com.sysazo.components.sensor2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;
import java.util.concurrent.locks.ReentrantLock;

public class SensorEventBuffer {

    private final Sensor sensor;
    private final SensorManager sensorManager;
    private final ReentrantLock lock = new ReentrantLock(true);
    private BufferedSampleListener listener;
    private final ArrayDeque<SensorSample> buffer = new ArrayDeque<SensorSample>();

    // Samples older than this span (ms) from the newest one are dropped.
    private int windowMillis = 2000;

    public SensorEventBuffer(Context context, int sensorType) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor may return null; start and stop then do nothing, so no events ever
        // arrive.
        sensor = sensorManager.getDefaultSensor(sensorType);
    }

    public static class SensorSample implements Cloneable {
        private float[] values;
        /**
         * Wall-clock milliseconds at the moment the sample is built, not the event's own
         * timestamp.
         */
        private long timestamp = System.currentTimeMillis();

        SensorSample(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Each accelerometer component is sign-flipped, so (0, 0, 9.8) is stored as (0, 0,
                // -9.8).
                values = negate(event.values);
            } else {
                values = event.values.clone();
            }
        }

        private float[] negate(float[] values) {
            float[] ret = new float[values.length];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = values[i] * -1.0f;
            }
            return ret;
        }

        @Override
        public SensorSample clone() {
            SensorSample clone = null;
            try {
                clone = (SensorSample) super.clone();
                clone.timestamp = timestamp;
                // The values array is cloned again so that add on the copy leaves the original
                // unchanged.
                clone.values = values.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }

        public float getValue(int index) {
            return values[index];
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Adds componentwise in place, so (1, 2, 3) plus (4, 5, 6) becomes (5, 7, 9); arrays of
         * different length return false and leave this sample as it was.
         */
        public boolean add(SensorSample sample) {
            if (values.length != sample.values.length) {
                return false;
            }
            for (int i = 0; i < values.length; i++) {
                values[i] += sample.values[i];
            }
            return true;
        }
    }


    public interface BufferedSampleListener {
        void onSampleAvailable(SensorSample sensorSample);
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            SensorSample lastSample;
            synchronized (SensorEventBuffer.this) {
                if (event.sensor.getType() != sensor.getType()) {
                    return;
                }
                buffer.addLast(new SensorSample(event));
                // Drops oldest samples while the span exceeds the window: with timestamps 0, 1500
                // and 2600 the span 2600 drops 0, then 1100 stops; a span of exactly 2000 is kept.
                while (windowMillis < buffer.getLast().timestamp - buffer.getFirst().timestamp) {
                    buffer.removeFirst();
                }
                // The listener gets the buffered object itself, so calling add on it changes the
                // sample that drainSamples later returns.
                lastSample = buffer.getLast();
            }

            // The listener is called after the monitor is released, so it does not hold up other
            // callbacks or drainSamples.
            final BufferedSampleListener bufferedSampleListener = listener;
            if (bufferedSampleListener != null) {
                bufferedSampleListener.onSampleAvailable(lastSample);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Returns samples oldest first and empties the buffer; with nothing buffered the array has
     * length 0.
     */
    public synchronized SensorSample[] drainSamples() {
        SensorSample[] samples = new SensorSample[buffer.size()];
        buffer.toArray(samples);
        buffer.clear();
        return samples;
    }

    public void start() {
        lock.lock();
        try {
            if (sensor != null) {
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        } finally {
            lock.unlock();
        }
    }

    public void stop() {
        lock.lock();
        try {
            if (sensor != null) {
                sensorManager.unregisterListener(sensorListener, sensor);
            }
        } finally {
            lock.unlock();
        }
    }
}
