/*
 * Drives the platform LocationManager's GPS provider directly, using one location listener plus a
 * status listener. On Android N and later the status listener is a GnssStatus callback; on older
 * versions it is a legacy GpsStatus listener. The start methods store the caller's objects and
 * register them, and stop unregisters whatever was stored and clears the fields. locationListener
 * being non-null is the single "running" flag that both sides check. Each start requires a GPS
 * provider on the device and fine location declared and granted, then requests assistance-data
 * injection before asking for updates with zero minimum time and distance.
 */
package com.sysazo.components.sensor2.location;

import android.Manifest;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

class GpsLocationProvider {

    /**
     * Reentrant because start and stop call isRequesting while already holding it; fair, so
     * waiters acquire it in order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);

    private final Context context;
    private final LocationManager locationManager;

    /**
     * Set by either start method; its presence alone marks this provider as requesting.
     */
    private LocationListener locationListener;
    /**
     * At most one of these two is set per session, depending on which start method ran.
     */
    private GnssStatus.Callback gnssStatusCallback;
    private GpsStatus.Listener gpsStatusListener;


    GpsLocationProvider(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }


    /**
     * Gives legacy status listeners a satellite snapshot; null when prerequisites fail. Passing
     * null makes the platform allocate a fresh GpsStatus on each call.
     */
    GpsStatus getGpsStatus() {
        if (!isAvailable()) {
            return null;
        }
        return locationManager.getGpsStatus(null);
    }


    /**
     * Returns the GPS provider's cached fix without requesting one, so the result may be null or
     * stale.
     */
    Location getLastKnownLocation() {
        if (!isAvailable()) {
            return null;
        }

        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }


    /**
     * Checks only that the device lists a GPS provider, not whether the user has switched it on;
     * isGpsEnabled covers that.
     */
    boolean isGpsProviderPresent() {
        List<String> providers = locationManager.getAllProviders();
        return providers.contains(LocationManager.GPS_PROVIDER);
    }


    boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    boolean isRequesting() {
        lock.lock();
        try {
            return locationListener != null;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Each registration is removed only if it was stored, and the GNSS callback only on N or
     * later, where that API exists. The fields are cleared either way, so the next start sees a
     * clean state.
     */
    void stop() {
        lock.lock();
        try {
            if (!isRequesting()) {
                return;
            }

            if (LocationUtils.isNougatOrLater()) {
                if (gnssStatusCallback != null) {
                    locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
                }
            }
            gnssStatusCallback = null;

            if (gpsStatusListener != null) {
                locationManager.removeGpsStatusListener(gpsStatusListener);
            }
            gpsStatusListener = null;

            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            locationListener = null;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns false below Android N, when prerequisites fail, or when a session is already active.
     * The status callback is registered before location updates are requested. Zero minimum time
     * and distance ask for every fix the GPS produces, delivered on the given looper.
     */
    boolean startGnssUpdates(Looper looper, LocationListener listener, GnssStatus.Callback callback) {
        lock.lock();
        try {
            if (!LocationUtils.isNougatOrLater()) {
                return false;
            }
            if (!isAvailable() || isRequesting()) {
                return false;
            }
            locationListener = listener;
            gnssStatusCallback = callback;

            locationManager.registerGnssStatusCallback(callback);

            injectAssistData();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, looper);
        } finally {
            lock.unlock();
        }
        return true;
    }


    /**
     * Has no version check, so it can run on any API level; it uses the GpsStatus.Listener path
     * instead of GnssStatus.
     */
    boolean startLegacyUpdates(Looper looper, LocationListener listener, GpsStatus.Listener callback) {
        lock.lock();
        try {
            if (!isAvailable() || isRequesting()) {
                return false;
            }
            locationListener = listener;
            gpsStatusListener = callback;

            locationManager.addGpsStatusListener(callback);

            injectAssistData();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, looper);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Unlike the fused provider, this does not consult Play services; instead the device must list
     * a GPS provider.
     */
    private boolean isAvailable() {
        if (!isGpsProviderPresent()) {
            // GPSプロバイダが存在しない場合はfalse
            return false;
        }

        // マニフェストに相対パーミッションの記述がない場合はfalse
        if (!LocationUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }

        if (!LocationUtils.hasFinePermission(context)) {
            // パーミッションがない場合はfalse
            return false;
        }
        return true;
    }

    /**
     * Only checks that ACCESS_LOCATION_EXTRA_COMMANDS is declared in the manifest. The two
     * commands ask the GPS engine to inject XTRA assistance data and time. The shared empty Bundle
     * carries no arguments, and the results of both calls are ignored.
     */
    private void injectAssistData() {
        if (!LocationUtils.hasPermission(context, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")) {
            // ACCESS_LOCATION_EXTRA_COMMANDSパーミッションがない場合は何もしない
            return;
        }

        Bundle extras = new Bundle();
        locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", extras);
        locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", extras);
    }
}
