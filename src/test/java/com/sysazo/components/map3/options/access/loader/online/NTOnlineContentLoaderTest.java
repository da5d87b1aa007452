package com.sysazo.components.map3.options.access.loader.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.map.MapController;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.NTSupportMapFragment;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.map.MapConfig;
import com.sysazo.map.util.MapAccessFactory;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import appserver.AppServer;

/**
 * The map's server contents as the app's map asks for them: once the map shows an area, the traffic
 * information, typhoon and snow cover managers request their map-access URLs (the server stand-in
 * answers) and hand what they receive on to the app's callbacks; the map tells its size listener the
 * view's size.
 */
@RunWith(RobolectricTestRunner.class)
public class NTOnlineContentLoaderTest {

    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 10 s: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theShownAreaGetsItsTrafficTyphoonAndSnowContents() throws Exception {
        try (AppServer ignored = AppServer.startIfFree()) {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            NTSupportMapFragment fragment = new NTSupportMapFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            NTMapOptions options = new NTMapOptions(MapAccessFactory.createOnlineMapAccess(activity, null));
            options.setBaseDatum(NTDatum.TOKYO);
            options.setCenterLocation(new NTGeoLocation(35.681236, 139.767125));
            options.setZoomTable(MapConfig.ZOOM_TABLE, 10f);
            fragment.initMap(options);
            MapController map = fragment.getMap();

            AtomicReference<Date> trafficDate = new AtomicReference<>();
            AtomicReference<String> snowTime = new AtomicReference<>();
            AtomicReference<Boolean> typhoon = new AtomicReference<>(false);
            // the size the map tells after its frames, from which MapManager computes the front wide
            AtomicReference<String> size = new AtomicReference<>();
            map.setOnSizeChangeListener((width, height) -> size.set(width + "x" + height));
            // as the app's MapManager starts them: traffic information and typhoon refreshed, the snow cover shown
            map.setOnDateChangeListener(trafficDate::set);
            map.startTyphoonAnimation();
            map.setOnCompleteListener(() -> typhoon.set(true));
            map.refreshTyphoon();
            map.setOnDataLoadListener(snowTime::set);
            map.setSnowCoverVisible(true);

            SurfaceView surfaceView = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(0, 1080, 1920);

            await(() -> trafficDate.get() != null && snowTime.get() != null && typhoon.get(), "the contents received");
            await(() -> "1080x1920".equals(size.get()), "the view's size told");
            assertTrue(Math.abs(trafficDate.get().getTime() - System.currentTimeMillis()) < 60_000);
            // the snow cover's observed time, which SnowCoverManager shows as its convert time
            assertEquals("202612150600", snowTime.get());
            assertEquals("[2631]", map.getTyphoonForecastAreas(NTMapDataType.NTTyphoonForecastType.THREE_DAYS).keySet().toString());
        }
    }
}
