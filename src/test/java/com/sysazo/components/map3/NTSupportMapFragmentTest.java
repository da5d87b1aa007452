/*
 * Drives a map fragment through its surface lifecycle in three tests: drawing two route lines and
 * removing one, destroying the activity, and building the map after its surface already exists.
 * Robolectric never creates a real surface, so each test calls the surface callbacks itself. It
 * then polls while the render thread works on its own thread, using the counting Paint to see
 * which route lines were drawn or released.
 */
package com.sysazo.components.map3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.map.MapController;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.map.MapConfig;
import com.sysazo.map.util.MapAccessFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The map view NTSupportMapFragment builds inside an activity, with the map options the app's
 * MapManager gives it, running on the native engine and EGL stand-ins (README): once its surface
 * exists the render thread draws the map's layer groups, so a route line added to the map is
 * drawn through its group until it is removed. (A plain activity holds the fragment: the map
 * screen, MapActivity, starts the app's navigation singletons, which later tests in the same JVM
 * find already set up.)
 */
@RunWith(RobolectricTestRunner.class)
public class NTSupportMapFragmentTest {

    private static final NTGeoLocation TOKYO = new NTGeoLocation(35.681236, 139.767125);

    /** A route line's paint: counts the frames it is drawn in and whether it was released. */
    private static final class Paint extends NTNvRoutePaintCreator implements INTNvGLStrokePainter {
        /**
         * Atomic because the render thread changes these counters while the test thread reads
         * them.
         */
        final AtomicInteger frames = new AtomicInteger();
        final AtomicInteger destroyed = new AtomicInteger();

        /**
         * Returns this object as the painter, so the route's drawing calls land on its own
         * counters.
         */
        @Override protected INTNvGLStrokePainter onCreatePainter() { return this; }
        @Override public void preRender(GraphicContext gc) { frames.incrementAndGet(); }
        @Override public void onUnload() { }
        @Override public void destroy(GraphicContext gc) { destroyed.incrementAndGet(); }
        @Override public long getNative() { return 0; }
    }

    /**
     * Checks the condition every 20 ms for up to 10 seconds and fails with the given description
     * on timeout. Each round idles the main looper so work posted to the main thread can run.
     */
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
    public void mapViewDrawsARouteLineThroughItsGroup() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NTSupportMapFragment fragment = new NTSupportMapFragment();
        // commitNow attaches the fragment synchronously, so its view exists right after this line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        NTMapOptions options = new NTMapOptions(MapAccessFactory.createOnlineMapAccess(activity, null));
        options.setBaseDatum(NTDatum.TOKYO);
        options.setCenterLocation(TOKYO);
        options.setZoomTable(MapConfig.ZOOM_TABLE, 10f);
        fragment.initMap(options);
        MapController map = fragment.getMap();
        assertNotNull(map);
        // A second initMap keeps the existing controller, as the assertSame below checks.
        fragment.initMap(options);
        assertSame(map, fragment.getMap());

        // the map view: the surface the render thread draws on, the app's views over it
        ViewGroup root = (ViewGroup) fragment.getView();
        // The surface view is the root's first child. Custom views go into the container at the
        // second child, which the check below confirms.
        SurfaceView surfaceView = (SurfaceView) root.getChildAt(0);
        View appView = new View(activity);
        fragment.addCustomView(appView);
        assertSame(root.getChildAt(1), appView.getParent());

        Paint paint = new Paint();
        Paint otherPaint = new Paint();
        LocationsRoute route = new LocationsRoute(activity,
                Arrays.asList(TOKYO, new NTGeoLocation(35.689, 139.700)), Collections.singletonList(paint));
        LocationsRoute otherRoute = new LocationsRoute(activity,
                Arrays.asList(TOKYO, new NTGeoLocation(35.670, 139.780)), Collections.singletonList(otherPaint));
        map.addRoute(route);
        map.addRoute(otherRoute);

        // the platform creates the surface: the render thread starts drawing frames
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // Hands every registered callback the created surface, then gives the renderer a 1080 by
        // 1920 size.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1080, 1920);
        // Waits for at least one frame of each paint; exact counts depend on render-thread timing.
        await(() -> paint.frames.get() >= 1 && otherPaint.frames.get() >= 1, "both route lines drawn");

        // removed, a route line's paint is released on the render thread and later frames draw
        // only the other one
        map.removeRoute(route);
        await(() -> paint.destroyed.get() == 1, "the removed route line released");
        // Snapshots both counters after the release, so frames drawn later can be told apart.
        int frames = paint.frames.get();
        int otherFrames = otherPaint.frames.get();
        map.moveToLocation(new NTGeoLocation(35.69, 139.70), false);
        // Waiting for a new frame of the remaining route proves frames kept coming after the
        // removal.
        await(() -> otherPaint.frames.get() > otherFrames, "a frame after the move");
        // The removed route drew nothing in those frames, and the remaining route was never
        // released.
        assertEquals(frames, paint.frames.get());
        assertEquals(0, otherPaint.destroyed.get());
    }

    /** The map's activity destroyed, its frame timer stops and its EGL context is released. */
    @Test
    public void aDestroyedMapStopsItsFrameTimerAndReleasesItsContext() throws Exception {
        // Keeps the controller so the activity can later be taken through pause, stop and destroy.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        NTSupportMapFragment fragment = new NTSupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        NTMapOptions options = new NTMapOptions(MapAccessFactory.createOnlineMapAccess(activity, null));
        options.setBaseDatum(NTDatum.TOKYO);
        options.setCenterLocation(TOKYO);
        options.setZoomTable(MapConfig.ZOOM_TABLE, 10f);
        fragment.initMap(options);
        Paint paint = new Paint();
        fragment.getMap().addRoute(new LocationsRoute(activity,
                Arrays.asList(TOKYO, new NTGeoLocation(35.689, 139.700)), Collections.singletonList(paint)));

        // Records the threads alive before the surface exists. Any thread that appears afterwards
        // with the Timer- prefix, as java.util.Timer names its threads, is taken to be the map's
        // frame timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1080, 1920);
        await(() -> paint.frames.get() >= 1, "the route line drawn");
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        // Keeps only new timer threads. The assertion below requires at least one, or the later
        // check would pass vacuously.
        timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());

        controller.pause().stop().destroy();
        EGL10 egl = (EGL10) EGLContext.getEGL();
        // Both conditions are polled together, so the test ends only once every timer thread has
        // ended and no EGL context is current.
        await(() -> timers.stream().noneMatch(Thread::isAlive)
                && egl.eglGetCurrentContext() == EGL10.EGL_NO_CONTEXT, "the frame timer stopped, the context released");
    }

    @Test
    public void mapBuiltAfterItsSurfaceExistsDrawsOnIt() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NTSupportMapFragment fragment = new NTSupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // the platform creates the surface before the map is built
        SurfaceView surfaceView = (SurfaceView) ((ViewGroup) fragment.getView()).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1080, 1920);

        NTMapOptions options = new NTMapOptions(MapAccessFactory.createOnlineMapAccess(activity, null));
        options.setBaseDatum(NTDatum.TOKYO);
        options.setCenterLocation(TOKYO);
        options.setZoomTable(MapConfig.ZOOM_TABLE, 10f);
        fragment.initMap(options);
        Paint paint = new Paint();
        fragment.getMap().addRoute(new LocationsRoute(activity,
                Arrays.asList(TOKYO, new NTGeoLocation(35.689, 139.700)), Collections.singletonList(paint)));
        // The route drawing proves that the map picked up a surface that already existed when the
        // map was built.
        await(() -> paint.frames.get() >= 1, "the route line drawn on the surface made before the map");
    }
}
