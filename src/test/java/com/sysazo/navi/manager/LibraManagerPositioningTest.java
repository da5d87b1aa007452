package com.sysazo.navi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTNvPositioning;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.libra.core.LibraHarness;
import com.sysazo.navi.external.OnLocationChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GPS fix fed through the platform LocationManager, after the app started positioning through its
 * navigation controller, comes out of the app's positioning chain to its location listeners. The
 * positioning engine is native; here the test plays it (the fix positioned where it was taken).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LibraManagerPositioningTest.Engine.class)
public class LibraManagerPositioningTest {

    @Implements(NTNvPositioning.class)
    public static class Engine {
        @Implementation
        protected boolean ndkPositioningSetGPSData(String versionInfo, NTPositioningData result, byte[] mfVersionInfo,
                String[] magneticEventKeys, int magneticEventSize, String[] freeGraphKeys, int freeGraphSize,
                String[] graphTypeKeys, int graphTypeSize) {
            result.setLatitude(result.getOrgGpsData().getLocation().getLatitudeMillSec());
            result.setLongitude(result.getOrgGpsData().getLocation().getLongitudeMillSec());
            return true;
        }
    }

    private final LibraHarness harness = new LibraHarness();

    @Before
    public void setUp() throws Exception {
        harness.start();
    }

    @After
    public void tearDown() {
        harness.controller.stopPositioning();
        harness.stop();
    }

    @Test
    public void fedGpsFixReachesTheAppsLocationListeners() {
        shadowOf(harness.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager platform = (LocationManager) harness.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(platform).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<NTPositioningData> positions = new CopyOnWriteArrayList<NTPositioningData>();
        final List<Boolean> fromGps = new CopyOnWriteArrayList<Boolean>();
        harness.controller.addOnServiceLocationChangeListener(new OnLocationChangeListener() {
            @Override
            public void onLocationChanged(NTPositioningData positioningData, boolean isForeGround) {
                positions.add(positioningData);
                fromGps.add(isForeGround);
            }

            @Override
            public void onNavigationLocationChanged(NavigationEvent navigationEvent, boolean isForeGround) {
            }
        });
        harness.controller.startPositioning();
        harness.settle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.681);
        fix.setLongitude(139.767);
        fix.setAccuracy(5f);
        fix.setSpeed(12.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(platform).simulateLocation(fix);
        for (int i = 0; i < 200 && positions.isEmpty(); i++) {
            LibraHarness.idle();
        }

        assertTrue("no position handed on " + harness.calls, !positions.isEmpty());
        NTPositioningData data = positions.get(0);
        assertEquals(35.681, data.getOrgGpsData().getLocation().getLatitude(), 1e-5);
        assertEquals(139.767, data.getOrgGpsData().getLocation().getLongitude(), 1e-5);
        assertEquals(data.getOrgGpsData().getLocation().getLatitudeMillSec(), data.getLatitudePosition());
        assertEquals(Boolean.TRUE, fromGps.get(0));
        assertTrue(harness.controller.isDuringPositioning());
    }
}
