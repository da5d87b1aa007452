/*
 * Holds a lazily created single instance that calls each registered observer whenever update runs.
 */
package device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import status.StatusObserver;
import status.StatusSource;

/**
 * The connected vehicle device's status (the OBD2 handler watches it). init() creates the single
 * instance; getInstance() returns it.
 */
public final class DeviceInfo implements StatusSource {

    private static DeviceInfo instance;

    /**
     * Copy-on-write lets update iterate over the list while other threads add observers.
     * addObserver skips an observer that is already registered.
     */
    private final List<StatusObserver> observers = new CopyOnWriteArrayList<>();

    private DeviceInfo() {
    }

    /**
     * Calling this again does nothing. getInstance returns null until it has run once.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
    }

    public static synchronized DeviceInfo getInstance() {
        return instance;
    }

    @Override
    public void addObserver(StatusObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void update() {
        // Observers run on the caller's thread, in the order they were registered.
        for (StatusObserver observer : observers) {
            observer.onStatusChanged();
        }
    }
}
