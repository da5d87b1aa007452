package com.sysazo.map.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.HostDevice;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.passableroute.PassableRouteTermType;
import com.sysazo.map.state.MapStateController;
import com.sysazo.provider.AppDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import appserver.AppServer;

/** Passable-route mode on the map screen, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PassableRouteHandlerTest {

    /**
     * Set inside each test and closed in tearDown only if one was started.
     */
    private AppServer server;

    /**
     * HostDevice is ended and the registry is reset before the server closes, so no test's device
     * or settings leak into the next.
     */
    @After
    public void tearDown() {
        HostDevice.end();
        LibraSettingRegistry.reset();
        if (server != null) {
            server.close();
        }
    }

    /** The mode shows the traffic layer while on; ended, the map has the layer it had before. */
    @Test
    public void endingTheModeGivesTheMapBackItsLayer() throws Exception {
        server = AppServer.startIfFree();
        // The app's content provider must be registered before the activity is built, since the
        // activity reads app data at start-up.
        Robolectric.setupContentProvider(AppDataProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MapContext map = ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext();
        MapStateController states = map.getMapStateController();
        // Forces a known starting layer, so restoring it after the mode ends can be compared
        // exactly.
        states.changeMapLayerType(MapDataType.MapMode.NORMAL);

        PassableRouteHandler handler = new PassableRouteHandler(map);
        // Starting the mode is expected to switch the map to the TRAFFIC layer while it runs.
        handler.start(false);
        assertEquals(MapDataType.MapMode.TRAFFIC, states.getMapLayer());
        handler.stop();
        assertEquals(MapDataType.MapMode.NORMAL, states.getMapLayer());
    }

    /** Zoomed out of the passable routes' range (zoom 10 to 18), the map asks for none of their cells. */
    @Test
    public void outOfItsZoomRangeThePassableRouteMapAsksForNoCells() throws Exception {
        server = AppServer.startIfFree();
        Robolectric.setupContentProvider(AppDataProvider.class);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        activity.getActionHandler().showPinpointPassableRouteMap(PassableRouteTermType.NORMAL);
        HostDevice.settle(RuntimeEnvironment.getApplication(), 1000, line -> { });
        // Surfaces are created so the map actually draws and therefore asks the server for cells.
        HostDevice.createSurfaces(activity.getWindow().getDecorView());
        // The log's current length marks where this test's requests begin, so earlier entries are
        // not counted.
        long start = SERVER_LOG.length();
        HostDevice.settle(RuntimeEnvironment.getApplication(), 3000, line -> { });
        assertTrue(since(start).contains("map/passable/route {mesh="));
        // A second offset, so only requests made after the zoom change are checked.
        long asked = SERVER_LOG.length();
        ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment))
                .getMapContext().getMapManager().setZoom(3f, false); // zoom index 3: zoom 8
        HostDevice.settle(RuntimeEnvironment.getApplication(), 3000, line -> { });
        // At zoom 8, below the 10-to-18 range, no passable-route mesh request may appear after the
        // offset.
        assertFalse(since(asked).contains("map/passable/route {mesh="));
    }

    /**
     * Server log read as raw bytes; offsets into it come from File.length taken before each step.
     */
    private static final File SERVER_LOG = new File("target/screens/server.log");

    /**
     * Reads the whole log and decodes only the bytes from start to the end. For example, a
     * 1200-byte log with start 1000 yields the last 200 bytes.
     */
    private static String since(long start) throws Exception {
        byte[] log = Files.readAllBytes(SERVER_LOG.toPath());
        return new String(log, (int) start, (int) (log.length - start), StandardCharsets.UTF_8);
    }
}
