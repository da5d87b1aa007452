/*
 * Drives NTCalenderManager with a counting fake holiday loader and a stub map frame, calling
 * updateCamera three times. The loader's cached result is filled in only after the first call.
 * While no result is cached, one call must queue exactly one request, and the test checks that
 * request's from–to span. The later calls must find the result and pass only its dated entries to
 * the calendar handler held by the MapContext2. Besides that handler, the test reads back only the
 * loader's queue and lookup counter.
 */
package com.sysazo.components.map3.render.manager.calender;

import static org.junit.Assert.assertEquals;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.map3.options.access.loader.INTHolidayLoader;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.NTHolidayMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.parse.NTHolidayParseData;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.holiday.request.NTHolidayMainRequestResult;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import map.view.MapCamera;
import map.view.MapContext2;
import map.view.MapFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The map learns the holidays once: a cache miss queues the request, the cached result is handed
 * to the calendar handler (entries without a readable date left out), and nothing is asked again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NTCalenderManagerTest {

    /**
     * Records what the manager asks for: each queued request param in order, and a count of cache
     * lookups. cached stays null, which is a miss, until the test sets it.
     */
    private static class FakeLoader implements INTHolidayLoader {
        final List<NTHolidayMainRequestParam> queued = new ArrayList<>();
        NTHolidayMainRequestResult cached;
        int lookups;

        @Override
        public NTHolidayMainRequestResult getMainCacheData(NTHolidayMainRequestParam param) {
            lookups++;
            return cached;
        }

        @Override
        public void addMainRequestQueue(NTHolidayMainRequestParam param) {
            queued.add(param);
        }
    }

    /**
     * Map frame stub with a WGS84 datum, empty mesh-name and tile lists, null for the other
     * getters, and a requestRender that does nothing. The test passes it both to the context and
     * to each updateCamera call.
     */
    private static final MapFrame FRAME = new MapFrame() {
        @Override
        public MapCamera getCamera() {
            return null;
        }

        @Override
        public NTNvProjectionCamera getProjectionCamera() {
            return null;
        }

        @Override
        public NTDatum getDatum() {
            return NTDatum.WGS84;
        }

        @Override
        public NTFloorData getFloorData() {
            return null;
        }

        @Override
        public String[] getAdministrativeMeshNames() {
            return new String[0];
        }

        @Override
        public app.texture.TextureCache getTextureCache() {
            return null;
        }

        @Override
        public java.util.List<com.sysazo.components.map3.type.MapTileId> getDisplayTileList() {
            return java.util.Collections.emptyList();
        }

        @Override
        public void requestRender() {
        }
    };

    @Test
    public void holidaysAreRequestedOnceAndHandedToTheCalendar() {
        MapContext2 context = new MapContext2(RuntimeEnvironment.getApplication(), FRAME, null, false, NTDatum.WGS84);
        FakeLoader loader = new FakeLoader();
        NTCalenderManager manager = new NTCalenderManager(context, loader);
        // init runs before the first updateCamera, which passes a null camera along with the stub
        // frame.
        manager.init();

        manager.updateCamera(null, FRAME);
        assertEquals(1, loader.queued.size());
        NTHolidayMainRequestParam param = loader.queued.get(0);
        // Whole days between from and to: the millisecond difference divided by 86,400,000,
        // truncated toward zero.
        long days = (param.getTo().getTime() - param.getFrom().getTime()) / (24L * 60 * 60 * 1000);
        // 22 × 30.4 = 668.8 days with a tolerance of 10, so any span from 659 to 678 whole days
        // passes.
        assertEquals(22 * 30.4, days, 10);

        // The cached result answers the very param that was queued. Its second entry has a null
        // date and is the one the handler must not receive.
        loader.cached = new NTHolidayMainRequestResult(param, new NTHolidayMainInfo(Arrays.asList(
                new NTHolidayParseData(new Date(0), "New Year"), new NTHolidayParseData(null, "unreadable"))));
        manager.updateCamera(null, FRAME);
        manager.updateCamera(null, FRAME);

        // Three updateCamera calls but only two lookups: once the result was found, a further call
        // asked the loader nothing.
        assertEquals(2, loader.lookups);
        // Only one of the two cached entries reaches the handler, because the null-dated one is
        // left out.
        assertEquals(1, context.getCalenderHandler().getHolidayList().size());
        assertEquals("New Year", context.getCalenderHandler().getHolidayList().get(0).getName());
    }
}
