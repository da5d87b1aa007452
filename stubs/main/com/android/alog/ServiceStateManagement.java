// Stand-in for the alog SDK's measuring service (not in the vendored sources): a plain service
// that stops itself when started, since the stand-in engine measures nothing.
package com.android.alog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceStateManagement extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
