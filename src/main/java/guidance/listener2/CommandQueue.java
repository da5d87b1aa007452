/*
 * Periodic task that reads angular velocity from the sensor monitor and hands it to every
 * registered fix listener, keeping the task running while listeners remain. The overridden hooks
 * start, request, stop or remove sensor 8, and they start or stop the task depending on how many
 * listeners are left.
 */
package guidance.listener2;

import android.content.Context;

import app.sensor.SensorMonitor;

public class CommandQueue extends AbstractCommandQueue {

    public CommandQueue(Context context) {
        super(context);
    }

    @Override
    public void run() {
        // Listeners are served before the gyro reset, and the task restarts only when at least one
        // listener remains.
        this.dispatchFix();
        SensorMonitor.getInstance(this.context).resetGyro();
        if (this.listeners != null && this.listeners.size() != 0) {
            super.start();
        }
    }

    @Override
    protected void onTick() {
        SensorMonitor monitor = SensorMonitor.getInstance(this.context);
        monitor.stopSensor(8);
    }

    @Override
    protected synchronized boolean shouldRun() {
        SensorMonitor monitor = SensorMonitor.getInstance(this.context);
        return monitor.startSensor(8);
    }

    @Override
    protected synchronized boolean isActive() {
        SensorMonitor monitor = SensorMonitor.getInstance(this.context);
        boolean success = monitor.requestSensor(8);
        if (success) {
            // Starts the task only when the list size is exactly 1, so later additions do not
            // start it again.
            if (listeners != null && listeners.size() == 1) {
                super.start();
            }
        }
        return success;
    }

    @Override
    protected synchronized boolean isReady() {
        SensorMonitor monitor = SensorMonitor.getInstance(context);
        boolean success = monitor.removeRequest(8);
        if (success) {
            // The task stops once the last listener is gone or all were cleared.
            if (listeners == null || listeners.size() == 0) {
                super.stop();
            }
        }
        return success;
    }

    /**
     * Returns false when the list was cleared or no value is available. Otherwise every listener
     * receives the same LocationFix instance.
     */
    public boolean dispatchFix() {
        if (listeners != null) {
            SensorMonitor monitor = SensorMonitor.getInstance(context);
            LocationFix _value = monitor.getAngularVelocity();
            if (_value != null) {
                for (FixListener l : listeners) {
                    l.onFix(_value);
                }
                return true;
            }
        }
        return false;
    }
}
