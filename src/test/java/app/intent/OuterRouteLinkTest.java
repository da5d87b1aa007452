package app.intent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.application.TruckBaseApplication;
import com.sysazo.libra.core.LibraSettingRegistry;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivity;
import com.sysazo.map.helper.MapRouteHelper;
import com.sysazo.map.route.search.AbstractRouteInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import appserver.AppServer;

/**
 * Job 17 from an outer app's route link: the map screen takes the link the app was started with, searches
 * the truck route through the server stand-in and lists one route a priority, the via point kept.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterRouteLinkTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.close();
        LibraSettingRegistry.reset();
    }

    @Test
    public void routeLinkWithAViaListsARoutePerPriority() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ((TruckBaseApplication) RuntimeEnvironment.getApplication()).setSavedIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("launchappouter://route?s_lat=128448000&s_lon=503136000&via1_lat=128466000&via1_lon=503154000"
                        + "&via1_name=Via&g_lat=128484000&g_lon=503172000&g_name=Goal")));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 4); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            list = activity.findViewById(R.id.route_list_view);
        }

        AbstractRouteInfo route = MapRouteHelper.find(activity).getCurrentRouteInfo();
        assertEquals("Via", route.getViaSpotList().get(0).getSpotName());
        assertEquals("Goal", route.getArrivalSpot().getSpotName());
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
