/*
 * Wraps the Play services fused location client so that one listener receives fused fixes and
 * availability changes. This object is itself the LocationCallback registered with the client, and
 * it forwards each result to the FusedUpdateListener that startUpdates stores. That field doubles
 * as the "requesting" flag: startUpdates sets it before issuing the request, and stopUpdates
 * clears it after unregistering. Every operation first checks that Play services is usable and
 * that fine location is both declared and granted. A fair reentrant lock guards the field, and its
 * reentrancy lets locked methods call isRequesting, which takes the lock again.
 */
package com.sysazo.components.sensor2.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

class FusedLocationProvider extends LocationCallback {


    /**
     * Availability and location calls arrive on the looper passed to startUpdates;
     * onLocationUnavailable comes from the request task's failure listener instead.
     */
    interface FusedUpdateListener {

        void onAvailabilityChanged(boolean available);

        void onLocationUnavailable();

        void onLocationChanged(Location location);
    }

    /**
     * Fair, so the longest waiter gets it first; reentrant because startUpdates and stopUpdates
     * call isRequesting while already holding it.
     */
    private final ReentrantLock lock = new ReentrantLock(true);

    private final Context context;
    private final FusedLocationProviderClient client;

    /**
     * Non-null exactly while a request is registered; isRequesting reads it as the state flag, so
     * only one listener can be active at a time.
     */
    private FusedUpdateListener callback;


    FusedLocationProvider(Context context) {
        this.context = context;
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }


    /**
     * Flushes only when Play services and the location permission are present; an active request
     * stays and receives the flushed locations.
     */
    void flushLocations() {
        if (!isAvailable()) {
            return;
        }

        client.flushLocations();
    }


    /**
     * Blocks the caller for up to one second waiting for the client's cached fix. A timeout, a
     * failed task, an interruption or missing prerequisites all yield null, as does a client with
     * no cached fix. Tasks.await also throws when called on the main thread, and the catch turns
     * that into null too.
     */
    Location getLastKnownLocation() {
        if (!isAvailable()) {
            return null;
        }

        Task<Location> task = client.getLastLocation();
        try {
            return Tasks.await(task, 1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        }
    }


    boolean isRequesting() {
        lock.lock();
        try {
            return callback != null;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Unregisters this callback before clearing the listener, so the callback methods below
     * forward nothing once this returns; calling it while idle does nothing.
     */
    void stopUpdates() {
        lock.lock();
        try {
            if (!isRequesting()) {
                return;
            }
            client.removeLocationUpdates(this);
            callback = null;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Returns false with no side effects when prerequisites are missing or a request is already
     * active. The listener is stored before the request is issued, so early results are forwarded.
     * true only means the request was submitted: if the client later fails it, the failure
     * listener reports onLocationUnavailable and unregisters. priority and interval (milliseconds)
     * go straight into the LocationRequest.
     */
    boolean startUpdates(int priority, long interval, Looper looper, FusedUpdateListener callback) {
        lock.lock();
        try {
            if (!isAvailable() || isRequesting()) {
                return false;
            }
            this.callback = callback;

            LocationRequest request = LocationRequest.create();
            request.setPriority(priority);
            request.setInterval(interval);
            client.requestLocationUpdates(request, this, looper)
                  .addOnFailureListener(new OnFailureListener() {
                      @Override
                      public void onFailure(Exception e) {
                          // Read from the outer instance at failure time; if the request has
                          // already been stopped, the failure is ignored.
                          FusedUpdateListener listener = FusedLocationProvider.this.callback;
                          if (listener != null) {
                              listener.onLocationUnavailable();
                              // Clears the stored listener so that a later startUpdates can
                              // succeed again.
                              stopUpdates();
                          }
                      }
                  });
        } finally {
            lock.unlock();
        }
        return true;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        lock.lock();
        try {
            if (callback != null) {
                callback.onAvailabilityChanged(locationAvailability.isLocationAvailable());
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        lock.lock();
        try {
            if (callback != null) {
                callback.onLocationChanged(locationResult.getLastLocation());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checked on every call rather than cached, so a permission granted or revoked while the app
     * runs takes effect on the next call.
     */
    private boolean isAvailable() {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isGooglePlayServicesAvailable(context)
                != ConnectionResult.SUCCESS) {
            // Google Play Servicesが有効でない場合はfalse
            return false;
        }

        if (!LocationUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // マニフェストに必要パーミッションが記述されていない場合はfalse
            return false;
        }

        if (!LocationUtils.hasFinePermission(context)) {
            // パーミッションがない場合はfalse
            return false;
        }
        return true;
    }
}
