/*
 * Drives the registry's hooks through the SensorMonitor for sensor 1 and pushes fixes to listeners
 * on each tick. On attach, the registry calls shouldRun and then isActive; on detach, it calls
 * isReady and then onTick. run notifies every listener and re-arms the task while the list is
 * non-empty.
 */
package guidance.listener;

import android.content.Context;

import app.sensor.SensorMonitor;

public class ListenerNotifier extends ListenerRegistry {

    public ListenerNotifier(Context context) {
        super(context);
    }

    @Override
    protected void onTick() {
        SensorMonitor.getInstance(context).stopSensor(1);
    }

    @Override
    protected synchronized boolean shouldRun() {
        return SensorMonitor.getInstance(context).startSensor(1);
    }

    @Override
    protected synchronized boolean isActive() {
        boolean success = SensorMonitor.getInstance(context).requestSensor(1);
        // Only the attach that makes the list size exactly one starts the task, so later attaches
        // reuse the task that is already running.
        if (success && listeners != null && listeners.size() == 1) {
            super.start();
        }
        return success;
    }

    @Override
    protected synchronized boolean isReady() {
        boolean success = SensorMonitor.getInstance(context).removeRequest(1);
        // Stop the task once the last listener is gone or all were cleared.
        if (success && (listeners == null || listeners.size() == 0)) {
            super.stop();
        }
        return success;
    }

    /**
     * One fix is fetched and the same object goes to every listener. Returns false when the list
     * was nulled or the monitor gave no fix.
     */
    public boolean notifyListeners() {
        if (listeners != null) {
            LocationFix location = SensorMonitor.getInstance(context).getAcceleration();
            if (location != null) {
                for (GuidanceListener listener : listeners) {
                    listener.onLocationChanged(location);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {
        notifyListeners();
        // The task is re-armed after each tick, so the loop ends once the list is empty or null.
        if (listeners != null && listeners.size() != 0) {
            super.start();
        }
    }

}
