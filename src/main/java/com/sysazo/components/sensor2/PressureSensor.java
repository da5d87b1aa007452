/*
 * Reads the barometric pressure sensor, keeping the latest value and passing each new value to an
 * optional listener. start registers at most once and reports whether the device has a pressure
 * sensor; stop unregisters and resets the stored value to 0.
 */
package com.sysazo.components.sensor2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.locks.ReentrantLock;

public class PressureSensor {

    private final Context context;
    private final SensorManager sensorManager;
    private final ReentrantLock lock = new ReentrantLock(true);
    private PressureListener listener;

    private Sensor pressureSensor;
    private float pressure;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_PRESSURE) {
                return;
            }
            pressure = event.values[0];
            // The listener is read into a local once, so the null check and the call use the same
            // reference.
            PressureListener pressureListener = listener;
            if (pressureListener != null) {
                pressureListener.onPressureChanged(event.values[0]);
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            switch (sensor.getType()) {
                case Sensor.TYPE_PRESSURE:
                    break;
            }

        }
    };

    public PressureSensor(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }


    public interface PressureListener {
        void onPressureChanged(float pressure);
    }

    public float getPressure() {
        return pressure;
    }

    public boolean start() {
        lock.lock();
        try {
            if (pressureSensor != null) {
                // Already running, so no second registration is made.
                return true;
            }
            if ((pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)) != null) {
                sensorManager.registerListener(sensorListener, pressureSensor, SensorManager.SENSOR_DELAY_UI);
                return true;
            }
        } finally {
            lock.unlock();
        }
        // Reached only when the device has no pressure sensor; the field stays null, so a later
        // start tries again.
        return false;
    }

    public void stop() {
        lock.lock();
        try {
            if (pressureSensor == null) {
                return;
            }
            sensorManager.unregisterListener(sensorListener, pressureSensor);
            // After stop, getPressure returns 0 until readings resume.
            pressure = 0.0F;
            pressureSensor = null;
        } finally {
            lock.unlock();
        }
    }

}
