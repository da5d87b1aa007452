package com.sysazo.components.map3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.map.MapConfig;
import com.sysazo.map.util.MapAccessFactory;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import app.map.MapController;

@RunWith(RobolectricTestRunner.class)
public class NTSupportMapFragmentTest {

    private static final NTGeoLocation TOKYO = new NTGeoLocation(35.681236, 139.767125);

    @Test
    public void fragmentBuildsTheMap() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NTSupportMapFragment fragment = new NTSupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        NTMapOptions options = new NTMapOptions(MapAccessFactory.createOnlineMapAccess(activity, null));
        options.setBaseDatum(NTDatum.TOKYO);
        options.setCenterLocation(TOKYO);
        options.setZoomTable(MapConfig.ZOOM_TABLE, 10f);
        fragment.initMap(options);
        MapController map = fragment.getMap();
        assertNotNull(map);
        System.out.println("loc " + map.getCurrentLocation() + " zoom " + map.getZoomLevel());

        LocationsRoute route = new LocationsRoute(activity, Arrays.asList(TOKYO, new NTGeoLocation(35.69, 139.70)), null);
        map.addRoute(route);

        SurfaceView surface = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 1080, 1920);
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("done");
    }
}
