/*
 * Exercises NTLocationManager and FusedLocationProvider against Robolectric's LocationManager
 * shadow, with GPS enabled before each test. One shared listener records delivered locations and
 * the provider types reported unavailable. Each test grants or denies fine location first, and the
 * last test shows that start fails without it. The GPS tests disable the fused provider so only
 * the platform GPS path runs. The fused test swaps in the shadow classes named in its Config for
 * the availability and fused location APIs.
 */
package com.sysazo.components.sensor2.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sysazo.components.sensor.gps.NTGPSData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Locations fed through the platform LocationManager (Robolectric's shadow) reach the positioning
 * listener of NTLocationManager, which the positioning input is taken from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NTLocationManagerTest {

    /**
     * Locations passed to onLocationChanged, in arrival order; JUnit creates a fresh list for each
     * test.
     */
    private final List<Location> received = new ArrayList<>();
    /**
     * Provider types passed to onProviderUnavailable.
     */
    private final List<NTLocationManager.LocationType> unavailable = new ArrayList<>();

    private final LocationEventListener listener = new LocationEventListener() {
        @Override
        public void onLocationChanged(Location location) {
            received.add(location);
        }

        @Override
        public void onSatelliteStatusChanged(NTLocationManager.LocationType locationType, SatelliteStatus status) {
        }

        @Override
        public void onProviderStateChanged(NTLocationManager.LocationType locationType, boolean isAvailable) {
        }

        @Override
        public void onProviderUnavailable(NTLocationManager.LocationType locationType) {
            unavailable.add(locationType);
        }
    };

    private Application app;
    private LocationManager platform;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        platform = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on in the shadow for every test, so the deny test can fail on the permission
        // alone.
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void gpsFixFedToThePlatformReachesTheListener() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NTLocationManager manager = new NTLocationManager(app);
        // The fused provider is disabled so the fix below can only arrive through GPS.
        manager.disableProvider(NTLocationManager.LocationType.FUSED);
        // start returns true once listening has begun.
        assertTrue(manager.start(listener, 1000, Looper.getMainLooper()));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681);
        fix.setLongitude(139.767);
        fix.setSpeed(12.5f);
        // A fixed time stamp, so the positioning time read back can be compared exactly.
        fix.setTime(1_700_000_000_000L);
        shadowOf(platform).simulateLocation(fix);
        // Runs the delivery posted to the main looper; until then the listener has not received
        // the fix.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // Wrapping the received location in NTGPSData checks that position, time and provider
        // survive the trip.
        NTGPSData gps = new NTGPSData(received.get(0));
        assertEquals(35.681, gps.getLocation().getLatitude(), 1e-6);
        assertEquals(139.767, gps.getLocation().getLongitude(), 1e-6);
        assertEquals(1_700_000_000_000L, gps.getPositioningTime());
        assertEquals(LocationManager.GPS_PROVIDER, gps.getProvider());
        assertTrue(manager.stop());
    }

    @Test
    @Config(shadows = {standin.PlayServices.Availability.class, standin.PlayServices.FusedLocation.class})
    public void flushingFusedLocationsKeepsTheActiveRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starts fused updates with 100 and 1000 on the main looper, with a listener that only
        // collects fixes.
        FusedLocationProvider fused = new FusedLocationProvider(app);
        final List<Location> fusedFixes = new ArrayList<>();
        assertTrue(fused.startUpdates(100, 1000, Looper.getMainLooper(), new FusedLocationProvider.FusedUpdateListener() {
            @Override
            public void onAvailabilityChanged(boolean available) {
            }

            @Override
            public void onLocationUnavailable() {
            }

            @Override
            public void onLocationChanged(Location location) {
                fusedFixes.add(location);
            }
        }));

        // The flush comes before the fix, and the fix must still reach the listener, so the
        // request stays active after a flush.
        fused.flushLocations();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681);
        fix.setLongitude(139.767);
        shadowOf(platform).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fusedFixes.size());
        fused.stopUpdates();
    }

    @Test
    public void withoutTheLocationGrantGpsDoesNotStartAndIsReportedUnavailable() {
        // With fine location denied, start must return false and report GPS exactly once through
        // onProviderUnavailable.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NTLocationManager manager = new NTLocationManager(app);
        manager.disableProvider(NTLocationManager.LocationType.FUSED);

        assertFalse(manager.start(listener, 1000, Looper.getMainLooper()));
        assertEquals(1, unavailable.size());
        assertEquals(NTLocationManager.LocationType.GPS, unavailable.get(0));
    }
}
