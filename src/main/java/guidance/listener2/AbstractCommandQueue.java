/*
 * Keeps a list of fix listeners for a periodic task and routes every add or removal through one
 * helper that also changes sensor requests. Subclasses supply the hook methods isReady, onTick,
 * shouldRun and isActive, which the public add methods call after a successful change.
 */
package guidance.listener2;

import android.content.Context;

import app.sensor.Listener;
import app.sensor.PeriodicTask;
import app.sensor.SensorMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractCommandQueue extends PeriodicTask {

    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed. It is set
     * to null once cleared, after which every change returns false.
     */
    protected List<FixListener> listeners = new CopyOnWriteArrayList<>();

    public AbstractCommandQueue(Context context) {
        super(context);
    }

    /**
     * Example: interval 500 stores 500 and adds the listener, while interval 0 or -1 removes it. A
     * null listener discards the whole list and removes the sensor 8 request.
     */
    private boolean modifyListeners(FixListener l, int interval) {
        SensorMonitor sensorMonitor;
        sensorMonitor = SensorMonitor.getInstance(this.context);
        if (this.listeners == null) return false;

        // null を渡すとリスナを全て破棄する
        if (l == null) {
            this.listeners = null;
            return sensorMonitor.removeRequest(8);
        }
        // 間隔が 0 以下なら削除、それ以外は追加
        if (interval <= 0) {
            return this.listeners.remove((Object)l);
        }
        this.interval = interval;
        return this.listeners.add(l);
    }

    protected boolean addListenerNow(Listener l) {
        // Passes -1, which takes the removal branch of modifyListeners.
        boolean status = this.modifyListeners((FixListener) l, -1);
        if (status) {
            this.isReady();
            this.onTick();
        }
        return status;
    }

    protected boolean addListenerWithInterval(Listener l, int interval) {
        boolean status = this.modifyListeners((FixListener) l, interval);
        if (status) {
            this.shouldRun();
            this.isActive();
        }
        return status;
    }

    /**
     * An n of zero or less removes l instead of adding it.
     */
    public boolean addTimedListener(FixListener l, int n) {
        return this.addListenerWithInterval((Listener)l, n);
    }

    public boolean addListener(FixListener l) {
        return this.addListenerNow((Listener)l);
    }
}
