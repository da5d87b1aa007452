/*
 * Polls orientation samples from SensorMonitor on a periodic task, passes each through the current
 * BearingFilter and sends a FilteredHeadingSample carrying the filtered heading to every
 * registered HeadingListener. Adding a listener starts sensor 4 and requests it, starting the task
 * when that listener is the only one. Removing one withdraws the request, stops the task when none
 * remain, and stops the sensor. run republishes and restarts the task while listeners remain.
 */
package heading;

import android.content.Context;

import app.sensor.Listener;
import app.sensor.PeriodicTask;
import app.sensor.SensorMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HeadingProvider extends PeriodicTask {

    /**
     * Copy-on-write so listeners can be added or removed while publishHeading iterates; becomes
     * null once a null listener is passed.
     */
    private List<HeadingListener> listeners = null;
    private BearingFilter bearingFilter = null;

    public HeadingProvider(Context context) {
        super(context);
        listeners = new CopyOnWriteArrayList<HeadingListener>();
        bearingFilter = new WindowedBearingFilter();
    }

    /**
     * A null listener drops the whole list: listeners becomes null, so every later add or remove
     * returns false and publishHeading stops notifying. A negative interval means removal;
     * otherwise the interval is stored in the inherited field and the listener appended,
     * duplicates included.
     */
    private boolean updateListeners(HeadingListener listener, int interval) {
        boolean ret = false;
        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);
        if (null != listeners) {
            if (null == listener) {
                // if we are passing null reference, all listeners are devalidated
                listeners = null;
                ret = sensorMonitor.removeRequest(4);
            } else if (interval < 0) {
                ret = listeners.remove(listener);
            } else {
                this.interval = interval;
                ret = listeners.add(listener);
            }
        }
        return ret;
    }

    @Override
    protected void onTick() {
        SensorMonitor.getInstance(context).stopSensor(4);
    }

    @Override
    protected boolean shouldRun() {
        return SensorMonitor.getInstance(context).startSensor(4);
    }

    @Override
    protected boolean isActive() {
        boolean ret = false;
        ret = SensorMonitor.getInstance(context).requestSensor(4);
        // Only the attach that leaves exactly one listener starts the periodic task.
        if (ret && listeners != null && listeners.size() == 1) {
            super.start();
        }
        return ret;
    }

    @Override
    protected boolean isReady() {
        boolean is_changed = false;
        is_changed = SensorMonitor.getInstance(context).removeRequest(4);
        // The periodic task stops when the last listener has been removed or all were cleared.
        if (is_changed && (listeners == null || listeners.size() == 0)) {
            super.stop();
        }
        return is_changed;
    }

    protected boolean publishHeading() {

        boolean ret = false;
        if (listeners != null) {
            HeadingSample sample = SensorMonitor.getInstance(context).getOrientation();
            if (sample != null) {
                float bearing = bearingFilter.filter(sample);
                FilteredHeadingSample newSample = new FilteredHeadingSample(sample
                        .getHeading(), sample.getSpeed(), sample.getAltitude(), sample
                                        .getQuality(), sample.getTime(), bearing);

                for (HeadingListener listener : listeners) {
                    listener.onHeadingChanged(newSample);
                }
                ret = true;
            }
        }
        return ret;
    }

    protected boolean detachListener(Listener listener) {
        boolean ret = updateListeners((HeadingListener)listener, -1);
        // Withdraws the sensor request, which stops the task once no listeners remain, and then
        // stops the sensor.
        if (ret) {
            isReady();
            onTick();
        }
        return ret;
    }

    protected boolean attachListener(Listener listener, int interval) {
        boolean ret = updateListeners((HeadingListener)listener, interval);
        if (ret) {
            shouldRun();
            isActive();
        }
        return ret;
    }

    public void setBearingFilter(BearingFilter filter) {
        this.bearingFilter = filter;
    }

    public boolean addListener(HeadingListener listener, int interval) {
        return attachListener(listener, interval);
    }

    public boolean removeListener(HeadingListener listener) {
        // The filter is reset on each call, before the removal, so smoothing starts over for the
        // listeners that remain.
        bearingFilter.reset();
        return detachListener(listener);
    }

    @Override
    public void run() {
        publishHeading();
        // Re-arms the task after each publish while any listener is registered.
        if (listeners != null && listeners.size() != 0) {
            super.start();
        }
    }
}
