package com.sysazo.navi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.libra.core.LibraHarness;
import com.sysazo.navi.external.OnLocationChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GPS fix fed through the platform LocationManager, after the app started positioning through its
 * navigation controller, comes out of the app's positioning chain to its location listeners (the
 * positioning engine's stand-in positions the fix where it was taken, in the app's datum).
 */
@RunWith(RobolectricTestRunner.class)
// the device has Google Play services (its fused location over the GPS), as the start runners' device
@org.robolectric.annotation.Config(shadows = {standin.PlayServices.Availability.class, standin.PlayServices.FusedLocation.class})
public class LibraManagerPositioningTest {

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
        harness.allowLocation();
        final List<NTPositioningData> positions = new CopyOnWriteArrayList<NTPositioningData>();
        harness.controller.addOnServiceLocationChangeListener(new OnLocationChangeListener() {
            @Override
            public void onLocationChanged(NTPositioningData positioningData, boolean isForeGround) {
                positions.add(positioningData);
            }

            @Override
            public void onNavigationLocationChanged(NavigationEvent navigationEvent, boolean isForeGround) {
            }
        });
        harness.controller.startPositioning();
        harness.settle();

        harness.feedFix(35.681, 139.767);
        // the positioning's first place is its default one; then the fix
        for (int i = 0; i < 200 && positions.stream().noneMatch(p -> "gps".equals(p.getOrgGpsData().getProvider())); i++) {
            LibraHarness.idle();
        }

        final NTPositioningData data = positions.stream().filter(p -> "gps".equals(p.getOrgGpsData().getProvider()))
                .findFirst().orElse(null);
        assertTrue("no position handed on " + harness.calls, data != null);
        // positioned in the app's datum (Tokyo, DefaultLibraConfig)
        final NTGeoLocation fed = NTLocationUtil.changedLocationTokyo(new NTGeoLocation(35.681, 139.767));
        assertEquals(fed.getLatitude(), data.getOrgGpsData().getLocation().getLatitude(), 1e-5);
        assertEquals(fed.getLongitude(), data.getOrgGpsData().getLocation().getLongitude(), 1e-5);
        assertEquals(data.getOrgGpsData().getLocation().getLatitudeMillSec(), data.getLatitudePosition());
        assertTrue(harness.controller.isDuringPositioning());
    }
}
