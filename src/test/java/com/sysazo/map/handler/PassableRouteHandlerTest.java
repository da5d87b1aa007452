package com.sysazo.map.handler;

import static org.junit.Assert.assertEquals;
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
import com.sysazo.map.state.MapStateController;
import com.sysazo.provider.AppDataProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import appserver.AppServer;

/** Passable-route mode on the map screen, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PassableRouteHandlerTest {

    private AppServer server;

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
        Robolectric.setupContentProvider(AppDataProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MapContext map = ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getMapContext();
        MapStateController states = map.getMapStateController();
        states.changeMapLayerType(MapDataType.MapMode.NORMAL);

        PassableRouteHandler handler = new PassableRouteHandler(map);
        handler.start(false);
        assertEquals(MapDataType.MapMode.TRAFFIC, states.getMapLayer());
        handler.stop();
        assertEquals(MapDataType.MapMode.NORMAL, states.getMapLayer());
    }
}
