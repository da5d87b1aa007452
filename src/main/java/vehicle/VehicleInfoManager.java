package vehicle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide holder of vehicle-information listeners. No vehicle connection is made in the
 * sources, so the listeners are only kept.
 */
public final class VehicleInfoManager {

    private static final VehicleInfoManager sInstance = new VehicleInfoManager();

    private final List<VehicleInfoListener> mListeners = new CopyOnWriteArrayList<VehicleInfoListener>();

    private VehicleInfoManager() {
    }

    public static VehicleInfoManager getInstance() {
        return sInstance;
    }

    public void addListener(VehicleInfoListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(VehicleInfoListener listener) {
        mListeners.remove(listener);
    }
}
