/*
 * Contract for a positioning source: start it on a looper with a callback, stop or destroy it, and
 * query its last location and running state.
 */
package com.sysazo.components.positioning2.location;

import android.location.Location;
import android.os.Looper;

public interface LocationProvider {

    /**
     * 測位開始
     */
    void start(NTPositioningTransportType transportType, Looper looper, LocationCallback2 callback);

    void stop();

    /**
     * 終了処理
     */
    void destroy();


    Location getLastLocation();


    boolean isRunning();

}
