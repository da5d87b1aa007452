/*
 * Computes a compass azimuth in degrees from the accelerometer and magnetic field sensors. The
 * sensor listener copies the latest readings into shared arrays under this object's monitor;
 * getAzimuth then builds a rotation matrix from them, picks a device posture from the gravity
 * vector, remaps the axes for that posture and adds a correction for the display rotation. Until
 * start has registered both sensors and each has sent a nonzero reading, the azimuth is 0. A fair
 * ReentrantLock guards registration in start and stop, apart from the monitor that guards
 * readings.
 */
package com.sysazo.components.sensor2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import java.util.concurrent.locks.ReentrantLock;

public class NTOrientationSensor {

    private Context context;
    private SensorManager sensorManager;
    private WindowManager windowManager;
    private final ReentrantLock lock = new ReentrantLock(true);

    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Filled by the listener and all zero until the first event of each sensor arrives.
     */
    private final float[] accelerometerValues = new float[3];
    private final float[] magneticValues = new float[3];
    /**
     * Copy of the accelerometer reading taken with the rotation matrix, so getDeviceOrientation
     * judges posture from the same sample.
     */
    private final float[] gravity = new float[3];

    private final float[] rotationMatrix = new float[9];
    private final float[] remappedMatrix = new float[9];
    private final float[] orientationAngles = new float[3];

    private float azimuth;

    /**
     * Each posture gives the axes passed to remapCoordinateSystem and a correction that turns the
     * display rotation in degrees into an azimuth offset; the 0x80 bit matches SensorManager's
     * AXIS_MINUS constants, selecting the opposite direction of an axis.
     */
    public enum DeviceOrientation {

        DISPLAY_UP(SensorManager.AXIS_X, SensorManager.AXIS_Y) {
            @Override
            int correct(int rotation) {
                return rotation;
            }
        },
        DISPLAY_DOWN(SensorManager.AXIS_X | 0x80, SensorManager.AXIS_Y) {
            @Override
            int correct(int rotation) {
                return rotation * -1;
            }
        },
        PORTRAIT(SensorManager.AXIS_X, SensorManager.AXIS_Z) {
            @Override
            int correct(int rotation) {
                return rotation;
            }
        },
        PORTRAIT_REVERSE(SensorManager.AXIS_X | 0x80, SensorManager.AXIS_Z | 0x80) {
            @Override
            int correct(int rotation) {
                return rotation * -1;
            }
        },
        /**
         * For display rotation 90 the correction is 0, for 0 it is -90.
         */
        LANDSCAPE(SensorManager.AXIS_Z, SensorManager.AXIS_X | 0x80) {
            @Override
            int correct(int rotation) {
                return rotation - 90;
            }
        },
        LANDSCAPE_REVERSE(SensorManager.AXIS_Z | 0x80, SensorManager.AXIS_X) {
            @Override
            int correct(int rotation) {
                return rotation - 270;
            }
        },
        /**
         * Used when no axis carries enough gravity; the display rotation is then ignored.
         */
        UNKNOWN(SensorManager.AXIS_X, SensorManager.AXIS_Y) {
            @Override
            int correct(int rotation) {
                return 0;
            }
        };

        private int remapX;
        private int remapY;

        DeviceOrientation(int remapX, int remapY) {
            this.remapX = remapX;
            this.remapY = remapY;
        }

        abstract int correct(int rotation);
    }

    /**
     * An all-zero array means the sensor has not reported yet; any nonzero component counts as a
     * reading.
     */
    private static boolean isZeroVector(float[] vector) {
        for (float value : vector) {
            if (value != 0.0F) {
                return false;
            }
        }
        return true;
    }

    private DeviceOrientation getDeviceOrientation() {
        // Tests z, then y, then x; the first match wins, so a reading with z at 5.0 and y at 6.0
        // is DISPLAY_UP even though y is larger.
        if (gravity[2] >= 4.9F) {
            return DeviceOrientation.DISPLAY_UP;
        } else if (gravity[2] <= -4.9F) {
            return DeviceOrientation.DISPLAY_DOWN;
        } else if (gravity[1] >= 4.9F) {
            return DeviceOrientation.PORTRAIT;
        } else if (gravity[1] <= -4.9F) {
            return DeviceOrientation.PORTRAIT_REVERSE;
        } else if (gravity[0] >= 4.9F) {
            return DeviceOrientation.LANDSCAPE;
        } else if (gravity[0] <= -4.9F) {
            return DeviceOrientation.LANDSCAPE_REVERSE;
        } else {
            return DeviceOrientation.UNKNOWN;
        }
    }

    private void updateOrientation() {
        // Same monitor as the listener, so the reading is not overwritten while it is copied and
        // turned into the rotation matrix.
        synchronized (this) {
            if (isZeroVector(accelerometerValues) || isZeroVector(magneticValues)) {
                // Without both readings the azimuth falls back to 0 and no matrix is built.
                azimuth = 0.0F;
                return;
            } else {
                System.arraycopy(accelerometerValues, 0, gravity, 0, accelerometerValues.length);
            }
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
        }

        DeviceOrientation orientation = getDeviceOrientation();
        SensorManager.remapCoordinateSystem(rotationMatrix, orientation.remapX, orientation.remapY, remappedMatrix);
        SensorManager.getOrientation(remappedMatrix, orientationAngles);

        // getRotation gives 0 to 3 quarter turns, so this is 0, 90, 180 or 270 degrees.
        int displayRotation = windowManager.getDefaultDisplay().getRotation() * 90;
        // orientationAngles[0] is in radians from -pi to pi; for example -30 degrees plus a
        // correction of 0 normalizes to 330.
        azimuth = normalizeAngle((float) Math.toDegrees(orientationAngles[0]) + orientation.correct(displayRotation));
    }

    /**
     * Java's % keeps the sign of the dividend, so negatives need 360 added: -450 gives -90 and
     * then 270, while 370 gives 10.
     */
    private static float normalizeAngle(float value) {
        if (value < 0) {
            return value % 360.0F + 360.0F;
        } else {
            return value % 360.0F;
        }
    }

    /**
     * Recomputes from the latest readings on every call; nothing is cached between calls.
     */
    public float getAzimuth() {
        updateOrientation();
        return azimuth;
    }

    /**
     * Returns the live internal array, which the listener keeps overwriting.
     */
    public float[] getMagneticValues() {
        return magneticValues;
    }

    /**
     * Registers each sensor not yet held; if the device lacks either one, stop unregisters
     * whichever did register and the call returns false.
     */
    public boolean start() {
        lock.lock();
        try {
            if (accelerometer == null) {
                if ((accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) != null) {
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                }
            }

            if (magnetometer == null) {
                if ((magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)) != null) {
                    sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
                }
            }
            if (accelerometer == null || magnetometer == null) {
                // Runs while the lock is held, which works because ReentrantLock lets the same
                // thread take it again.
                stop();
                return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public void stop() {
        lock.lock();
        try {
            if (accelerometer != null) {
                sensorManager.unregisterListener(sensorListener, accelerometer);
                // Clearing the field lets a later start fetch and register the sensor again.
                accelerometer = null;
            }

            if (magnetometer != null) {
                sensorManager.unregisterListener(sensorListener, magnetometer);
                magnetometer = null;
            }
        } finally {
            lock.unlock();
        }
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            synchronized (NTOrientationSensor.this) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Only the first three values are kept; events from other sensor types are
                    // ignored.
                    System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    System.arraycopy(event.values, 0, magneticValues, 0, magneticValues.length);
                }
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int value) {
            // Do nothing.
        }
    };

    /**
     * Only looks up the system services; no sensor is registered until start.
     */
    public NTOrientationSensor(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
