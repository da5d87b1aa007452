/*
 * Keeps the listener list and the periodic interval, and turns register and unregister calls into
 * list updates plus subclass hooks. Hooks run only when the list update succeeds: shouldRun then
 * isActive after an add, isReady then onTick after a remove. Passing a null listener nulls the
 * list. After that, every later update returns false.
 */
package guidance.listener;

import android.content.Context;

import app.sensor.Listener;
import app.sensor.PeriodicTask;
import app.sensor.SensorMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry extends PeriodicTask {

    /**
     * Copy-on-write lets notification loops iterate while listeners are added or removed.
     */
    protected List<GuidanceListener> listeners = new CopyOnWriteArrayList<>();

    public ListenerRegistry(Context context) {
        super(context);
    }

    // A null listener clears the whole list; a non-positive interval removes the listener.
    private boolean updateListeners(GuidanceListener listener, int interval) {
        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);
        boolean success = false;
        if (listeners != null) {
            if (listener == null) {
                listeners = null;
                success = sensorMonitor.removeRequest(1);
            } else if (interval <= 0) {
                success = listeners.remove(listener);
            } else {
                // Every add overwrites the shared interval, so the latest registration's interval
                // applies to the whole task.
                this.interval = interval;
                success = listeners.add(listener);
            }
        }
        return success;
    }

    protected boolean detachListener(Listener listener) {
        // The cast throws ClassCastException for a Listener that is not a GuidanceListener. An
        // interval of -1 forces the removal branch.
        boolean success = updateListeners((GuidanceListener) listener, -1);
        if (success) {
            isReady();
            onTick();
        }
        return success;
    }

    protected boolean attachListener(Listener listener, int interval) {
        boolean success = updateListeners((GuidanceListener) listener, interval);
        if (success) {
            shouldRun();
            isActive();
        }
        return success;
    }

    public boolean registerListener(GuidanceListener listener, int interval) {
        return attachListener(listener, interval);
    }

    public boolean unregisterListener(GuidanceListener listener) {
        return detachListener(listener);
    }
}
