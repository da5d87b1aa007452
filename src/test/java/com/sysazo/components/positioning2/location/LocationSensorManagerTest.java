/*
 * Starts a LocationSensorManager for car transport on the main looper, with GPS enabled and
 * permitted in Robolectric's LocationManager shadow. It then feeds two fixes 100 ms of looper time
 * apart and counts what reaches onPositioned. The looper is idled between steps so that start-up
 * work and each dispatched fix run in order. The assertions check that exactly one fix came
 * through: the first one, with its coordinates unchanged.
 */
package com.sysazo.components.positioning2.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sysazo.components.sensor2.location.GpsSatelliteInfo;
import com.sysazo.components.sensor2.location.NTLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A location fed through the platform LocationManager reaches the positioning callback; a second
 * fix within 500 ms of the dispatched one is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationSensorManagerTest {

    /**
     * Builds a GPS-provider fix at the given position with 5 m accuracy, stamped with the current
     * wall-clock time.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void fedGpsFixIsPositionedAndAFixWithin500msIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location grants are given and GPS is switched on in the shadow before start, so the
        // manager has a provider it may listen to.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager platform = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Only onPositioned records anything, and it keeps the raw location for the coordinate
        // checks.
        final List<Location> positioned = new ArrayList<Location>();
        LocationSensorManager manager = new LocationSensorManager(app);
        // Named "use fused", it switches the fused provider off: only GPS runs here.
        manager.useFusedLocation();
        manager.start(NTPositioningTransportType.CAR, Looper.getMainLooper(), new LocationCallback2() {
            @Override
            public void onStatusChanged(NTLocationManager.LocationType type, boolean isEnable) {
            }

            @Override
            public void onLocationLost() {
            }

            @Override
            public void onPositioned(long timestamp, Location rawLocation, List<GpsSatelliteInfo> satellites,
                                     NTSensorData sensorData) {
                positioned.add(rawLocation);
            }
        });

        // One second of looper time lets the work posted by start run before the first fix
        // arrives.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(platform).simulateLocation(fix(35.681, 139.767));
        // Only 100 ms pass before the second fix, well inside the 500 ms window, so that fix is
        // expected to be dropped.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(platform).simulateLocation(fix(35.682, 139.768));
        // Drains what is left, so a late dispatch of the second fix would still show up in the
        // count.
        ShadowLooper.idleMainLooper();

        assertEquals(1, positioned.size());
        // The kept fix is the first one, at 35.681, 139.767, not the second at 35.682, 139.768.
        assertEquals(35.681, positioned.get(0).getLatitude(), 1e-9);
        assertEquals(139.767, positioned.get(0).getLongitude(), 1e-9);
    }
}
