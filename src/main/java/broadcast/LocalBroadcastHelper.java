/*
 * Wraps LocalBroadcastManager in a lazily created singleton, so every receiver and broadcast
 * inside the process goes through one manager. Each method passes its call straight to that
 * manager.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * アプリ内ブロードキャストの送受信 (LocalBroadcastManager を使う)。
 */
public final class LocalBroadcastHelper {

    private static final Object LOCK = new Object();

    private static LocalBroadcastHelper sInstance;

    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        // The lock ensures that the instance is created only once when several threads make their
        // first call at the same time.
        synchronized (LOCK) {
            if (sInstance == null) {
                // The application context is kept rather than the caller's, so the singleton never
                // holds an Activity; the context passed on later calls is ignored.
                sInstance = new LocalBroadcastHelper(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
