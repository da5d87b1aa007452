/*
 * Combines a fused provider and a GPS provider into one stream of location, satellite and
 * provider-state events for a single LocationEventListener. start stores the listener, interval
 * and looper and creates a LocationUpdateListener whose presence is the running flag; stop tears
 * down both providers and clears those fields. Either provider can be switched off or on by type,
 * and while running the switch starts or stops it immediately. With filtering on, GPS is not
 * started alongside an active fused request, and a steady run of fast fused fixes hands over from
 * fused to GPS. With filtering off, one accurate GPS fix stops the fused request.
 */
package com.sysazo.components.sensor2.location;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.location.LocationRequest;

import java.util.concurrent.locks.ReentrantLock;

public class NTLocationManager {

    /**
     * Labels events by source; FUSED matches locations whose provider string is "fused".
     */
    public enum LocationType {
        GPS,
        FUSED,
    }

    private LocationEventListener listener;
    private Looper looper;
    private long interval;
    /**
     * Newest location seen, whether from getLastLocation or the last delivered fix;
     * onLocationChanged measures time gaps against it.
     */
    private Location lastLocation;

    /**
     * Non-null only between a successful start and stop; isRunning reads it, and the start helpers
     * refuse to run without it.
     */
    private LocationUpdateListener locationUpdateListener;

    private final ReentrantLock lock = new ReentrantLock(true);

    /**
     * The provider switches default to on and persist across stop and start; filtering defaults to
     * off.
     */
    private boolean gpsEnabled = true;
    private boolean fusedEnabled = true;
    private boolean filterEnabled = false;

    private final GpsLocationProvider gpsProvider;
    private final FusedLocationProvider fusedProvider;

    /**
     * Length of the current run of consecutive fused fixes spaced under 2 s; reset whenever fused
     * updates start.
     */
    private int fusedFixCount = 0;

    public NTLocationManager(Context context) {
        this.gpsProvider = new GpsLocationProvider(context);
        this.fusedProvider = new FusedLocationProvider(context);
    }


    /**
     * Stops any running session before asking the fused client to flush batched locations.
     */
    public final void release() {
        stop();
        fusedProvider.flushLocations();
        if (looper != null) {
            looper.quit();
        }
    }


    /**
     * Like startFiltering, this takes effect only while stopped.
     */
    public void stopFiltering() {
        if (isRunning()) {
            return;
        }
        filterEnabled = false;
    }

    /**
     * Stops the provider only when a session is running and the provider was on. The flag is
     * cleared either way, so the next start skips this provider; with both disabled, start returns
     * false.
     */
    public void disableProvider(LocationType type) {
        lock.lock();
        try {
            switch (type) {
                case GPS:
                    if (isRunning() && gpsEnabled) {
                        stopGpsUpdates();
                    }
                    gpsEnabled = false;
                    break;
                case FUSED:
                    if (isRunning() && fusedEnabled) {
                        stopFusedUpdates();
                    }
                    fusedEnabled = false;
                    break;
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Ignored while running, so the filter mode is fixed for a whole session; change it between
     * stop and start.
     */
    public void startFiltering() {
        if (isRunning()) {
            return;
        }
        filterEnabled = true;
    }

    /**
     * Mirrors disableProvider: while running, a provider that was off is started at once, and
     * onProviderUnavailable is reported if it cannot start. Enabling GPS this way does not apply
     * the filter rule that start uses.
     */
    public void enableProvider(LocationType type) {
        lock.lock();
        try {
            switch (type) {
                case GPS:
                    if (isRunning() && !gpsEnabled) {
                        startGpsUpdates();
                    }
                    gpsEnabled = true;
                    break;
                case FUSED:
                    if (isRunning() && !fusedEnabled) {
                        startFusedUpdates();
                    }
                    fusedEnabled = true;
                    break;
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Keeps whichever of three candidates has the latest getTime(): the GPS cache, the fused cache
     * when fused is enabled, and the stored lastLocation. For example, GPS at 1000, fused at 1500
     * and stored at 1200 returns the fused fix. The fused lookup can block for up to one second,
     * and the GPS cache is read even when GPS is disabled here.
     */
    public Location getLastLocation() {
        Location gps = gpsProvider.getLastKnownLocation();

        Location fused = null;
        if (fusedEnabled) {
            fused = fusedProvider.getLastKnownLocation();
        }

        lastLocation = newerLocation(newerLocation(gps, fused), lastLocation);
        return lastLocation;
    }


    public boolean isGpsEnabled() {
        return gpsProvider.isGpsEnabled();
    }


    /**
     * Both providers are stopped before the session fields are cleared; returns false when nothing
     * was running.
     */
    public boolean stop() {
        lock.lock();
        try {
            if (!isRunning()) {
                return false;
            }
            stopFusedUpdates();
            stopGpsUpdates();

            locationUpdateListener = null;
            listener = null;
            looper = null;
            return true;
        } finally {
            lock.unlock();
        }
    }


    /**
     * interval goes to the fused request in milliseconds; GPS ignores it and reports every fix.
     * Returns true when at least one provider started. Each provider that fails to start is
     * reported through onProviderUnavailable, and if both fail, the partly built session is torn
     * down.
     */
    public boolean start(
            LocationEventListener listener,
            long interval, Looper looper) {

        lock.lock();
        try {
            if (isRunning()) {
                return false;
            }

            if (!isAnyProviderEnabled()) {
                return false;
            }

            this.listener = listener;
            this.interval = interval;
            this.looper = looper;

            // Created before either provider starts because the start helpers refuse to run
            // without it and hand it to both providers.
            locationUpdateListener = new LocationUpdateListener();

            // Fused starts first so that the filter check below can see whether it is requesting.
            boolean fused = false;
            if (fusedEnabled) {
                fused = startFusedUpdates();
            }

            boolean gps = false;
            if (gpsEnabled) {
                // For example, with filtering on and fused started, gps stays false yet start
                // still returns true; GPS may start later through the fused-to-GPS handover.
                if (filterEnabled && fusedProvider.isRequesting()) {
                    // FusedLocationProviderが動作しているならGPSは立ち上げない
                } else {
                    gps = startGpsUpdates();
                }
            }

            if (!fused && !gps) {
                stop();
                return false;
            }

            return true;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Re-issues the request of each provider that is enabled and currently requesting, using the
     * stored interval and looper; a provider that is not requesting stays off. Restarting fused
     * also resets the fast-fix run. Returns true whenever a session is running.
     */
    public boolean refresh() {
        lock.lock();
        try {
            if (!isRunning()) {
                return false;
            }

            if (fusedEnabled && fusedProvider.isRequesting()) {
                stopFusedUpdates();
                startFusedUpdates();
            }

            if (gpsEnabled && gpsProvider.isRequesting()) {
                stopGpsUpdates();
                startGpsUpdates();
            }
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * A successful start resets the fast-fix run, so a handover needs a fresh run of fixes.
     */
    private boolean startFusedUpdates() {
        if (locationUpdateListener == null) {
            return false;
        }

        boolean result = fusedProvider.startUpdates(
                LocationRequest.PRIORITY_HIGH_ACCURACY,
                interval, looper, locationUpdateListener);

        if (result) {
            fusedFixCount = 0;
        } else {
            if (listener != null) {
                listener.onProviderUnavailable(LocationType.FUSED);
            }
        }

        return result;
    }

    private boolean startGpsUpdates() {
        if (locationUpdateListener == null) {
            return false;
        }

        boolean result;
        // The API level decides which status path is registered; both deliver satellite data as a
        // SatelliteStatus.
        if (LocationUtils.isNougatOrLater()) {
            result = gpsProvider.startGnssUpdates(
                    looper, locationUpdateListener, new SatelliteStatusCallback());
        } else {
            result = gpsProvider.startLegacyUpdates(
                    looper, locationUpdateListener, new LegacyGpsStatusListener());
        }

        if (!result && listener != null) {
            listener.onProviderUnavailable(LocationType.GPS);
        }

        return result;
    }

    private void stopFusedUpdates() {
        fusedProvider.stopUpdates();
    }

    private void stopGpsUpdates() {
        gpsProvider.stop();
    }

    private boolean isAnyProviderEnabled() {
        return fusedEnabled || gpsEnabled;
    }

    private boolean isRunning() {
        lock.lock();
        try {
            return locationUpdateListener != null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Chooses between two fixes by time and tolerates nulls; ties go to a. In getLastLocation,
     * ties therefore favour GPS over fused, and a fresh provider fix over the stored lastLocation.
     */
    private static Location newerLocation(Location a, Location b) {
        if (a == null) return b;
        if (b == null) return a;
        return b.getTime() > a.getTime() ? b : a;
    }


    /**
     * One object serves as both the platform LocationListener for GPS and the fused listener, so
     * both streams meet in onLocationChanged.
     */
    private class LocationUpdateListener implements LocationListener, FusedLocationProvider.FusedUpdateListener {


        @Override
        public void onAvailabilityChanged(boolean available) {
            LocationEventListener listener = NTLocationManager.this.listener;
            if (listener != null) {
                listener.onProviderStateChanged(LocationType.FUSED, available);
            }
        }

        @Override
        public void onLocationUnavailable() {
            LocationEventListener listener = NTLocationManager.this.listener;
            if (listener != null) {
                listener.onProviderUnavailable(LocationType.FUSED);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) return;

            // 前回の位置からの経過時間(ms)
            long diff = 0;
            // diff stays 0 when no earlier fix exists, and 0 resets the fast-fix run.
            if (lastLocation != null) {
                diff = location.getTime() - lastLocation.getTime();
            }
            lastLocation = location;

            // Any other provider string gives null, which takes neither branch below.
            LocationType type = toLocationType(location.getProvider());

            // The handover applies only while both providers could run: GPS is enabled and fused
            // is still requesting.
            if (gpsEnabled && fusedProvider.isRequesting()) {
                boolean refresh = false;
                if (type == LocationType.GPS) {
                    float accuracy = location.getAccuracy();
                    // For example, with filtering off, a GPS fix with 30 m accuracy stops fused,
                    // while one with 150 m keeps both running.
                    refresh = !filterEnabled && isAccurate(accuracy);
                } else if (type == LocationType.FUSED) {
                    // For example, with filtering on, six consecutive fused fixes each arriving
                    // under 2 s after the previous location push the count to 6. That exceeds 5,
                    // so fused stops and GPS starts.
                    refresh = filterEnabled && updateFusedFixCount(diff);
                }

                if (refresh) {
                    lock.lock();
                    try {
                        stopFusedUpdates();
                        // Without filtering, no GPS start is needed: this branch runs only when a
                        // GPS fix triggered it.
                        if (filterEnabled) {
                            startGpsUpdates();
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }

            // Every non-null fix is forwarded, including one that triggered a handover.
            LocationEventListener listener = NTLocationManager.this.listener;
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * Only GPS provider changes are reported here; fused availability arrives through
         * onAvailabilityChanged.
         */
        @Override
        public void onProviderDisabled(String provider) {
            LocationEventListener listener = NTLocationManager.this.listener;
            if (listener != null && TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
                listener.onProviderStateChanged(LocationType.GPS, false);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            LocationEventListener listener = NTLocationManager.this.listener;
            if (listener != null && TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
                listener.onProviderStateChanged(LocationType.GPS, true);
            }
        }


        private LocationType toLocationType(String provider) {
            if (TextUtils.equals(provider, LocationManager.GPS_PROVIDER)) {
                return LocationType.GPS;
            } else if (TextUtils.equals(provider, "fused")) {
                return LocationType.FUSED;
            }

            return null;
        }

        /**
         * accuracy is a radius in metres, and anything under 100 counts as accurate; a location
         * without accuracy reports 0 and so also counts.
         */
        private boolean isAccurate(float accuracy) {
            return accuracy < 100f;
        }


        // 2秒未満の間隔で続いたFused測位の回数を数え、5回を超えたらtrue
        private boolean updateFusedFixCount(long diff) {
            // For example, diffs of 1000, 1500 and then 0 give counts of 1, 2 and then 0. A zero
            // or negative diff, from a repeated or out-of-order timestamp, also resets the count.
            if ((0 < diff) && (diff < 2000)) {
                ++fusedFixCount;
            } else {
                fusedFixCount = 0;
            }

            if (5 < fusedFixCount) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Registered on Android N and later; each callback wraps the status in a SatelliteStatus
     * before forwarding it.
     */
    private class SatelliteStatusCallback extends GnssStatus.Callback {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            LocationEventListener listener = NTLocationManager.this.listener;
            if (listener != null) {
                listener.onSatelliteStatusChanged(LocationType.GPS, new SatelliteStatus(status));
            }
        }
    }

    /**
     * Legacy status events carry only an event id, so the current satellites are fetched from the
     * provider; the other event types are ignored.
     */
    private class LegacyGpsStatusListener implements GpsStatus.Listener {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                case GpsStatus.GPS_EVENT_STARTED:
                case GpsStatus.GPS_EVENT_STOPPED:
                    break;

                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                    LocationEventListener listener = NTLocationManager.this.listener;
                    // Null when GPS prerequisites fail, in which case nothing is forwarded.
                    GpsStatus gpsStatus = gpsProvider.getGpsStatus();

                    if (listener != null && gpsStatus != null) {
                        listener.onSatelliteStatusChanged(LocationType.GPS, new SatelliteStatus(gpsStatus));
                    }
                    break;
            }
        }
    }

}
