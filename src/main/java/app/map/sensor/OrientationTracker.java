/*
 * Tracks the device heading in degrees from the rotation vector sensor between start and stop.
 * Each sensor event is turned into a rotation matrix and then into orientation angles, and the
 * first of those angles is stored in azimuth.
 */
package app.map.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the device's heading (azimuth from the rotation-vector sensor) while started.
 */
public class OrientationTracker implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    private volatile float azimuth;

    public OrientationTracker(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // Without a sensor service or a rotation vector sensor, start does nothing, and azimuth
        // keeps its last value, which starts at 0.
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -π to π, so the stored value runs from
        // -180 to 180 degrees. For example, π/2 becomes 90.
        azimuth = (float) Math.toDegrees(orientation[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
