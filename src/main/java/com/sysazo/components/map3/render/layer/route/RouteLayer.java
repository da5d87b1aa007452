/*
 * Keeps a list of map routes, draws them each frame in ascending priority order, passes touches to
 * them from the highest priority down, and can start one mesh preload pass. Each added route is
 * attached to a shared listener that asks the layer to redraw. A removed route is queued and
 * disposed at the start of the next draw, with that draw's graphic context. The mutators, onDraw,
 * onTouch and onUnload all synchronize on the layer. onTouch uses a private camera copy that is
 * refreshed only during a draw that has routes.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import app.overlay.BaseLayer;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.NTGeoBounds;
import com.sysazo.components.map3.util.GeoRegionUtil;

import data.LabelLayerManager;
import mapstate.MarkerProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import map.view.MapCamera;
import map.view.MapFrame;

public class RouteLayer extends BaseLayer {

    /**
     * Orders routes by ascending priority, so lower priorities draw first and higher ones draw on
     * top. Equal priorities compare as 0, and Collections.sort is stable, so such routes keep
     * their insertion order.
     */
    private static final Comparator<NTAbstractRoute> priorityComparator = new Comparator<NTAbstractRoute>() {
        @Override
        public int compare(NTAbstractRoute route1, NTAbstractRoute route2) {
            if (route1.getPriority() > route2.getPriority()) {
                return 1;
            } else if (route1.getPriority() < route2.getPriority()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    private final MarkerProvider meshManager;
    private final List<NTAbstractRoute> routes = Collections.synchronizedList(new LinkedList<NTAbstractRoute>());
    /**
     * Routes taken out of routes but not yet disposed. onDraw disposes them and then empties this
     * list.
     */
    private final List<NTAbstractRoute> removedRoutes = Collections.synchronizedList(new LinkedList<NTAbstractRoute>());
    private final NTAbstractRoute.RouteUpdateListener routeUpdateListener;
    /**
     * Hit box width in pixels: 28 scaled by display density and truncated, e.g. density 2.0 gives
     * 56 px.
     */
    private int touchRadius;
    /**
     * Copy of the frame camera used by onTouch to map screen points to world locations.
     */
    private NTNvCamera camera;
    private Context context;
    /**
     * One-shot flag: setPreloadEnabled(true) arms a single preload pass and preloadMeshes clears
     * it.
     */
    private boolean preloadEnabled = false;

    public RouteLayer(final Context context, final MapFrame frame) {
        super(frame);
        this.context = context;
        this.meshManager = frame.getMarkerProvider();

        touchRadius = (int) (context.getResources().getDisplayMetrics().density * 28.0F);
        routeUpdateListener = new NTAbstractRoute.RouteUpdateListener() {
            @Override
            public void onUpdate() {
                requestRedraw();
            }
        };
        camera = new NTNvCamera();
    }

    @Override
    public void prepareDraw(GraphicContext gl) {
    }

    /**
     * For each route whose preload task is present and enabled, asks the task for mesh names under
     * the current camera and sends any non-empty result to the marker provider. Routes with no
     * task, or with a null or empty list, add nothing.
     */
    private synchronized void preloadMeshes(final MapFrame frame) {
        if (!preloadEnabled) {
            return;
        }
        // Cleared before the loop, so later draws skip preloading until it is armed again, even
        // when no route has a task.
        preloadEnabled = false;
        for (NTAbstractRoute route : routes) {
            RoutePreloadTask task = route.getPreloadTask();
            if (task != null && task.isEnabled()) {
                MapCamera camera = frame.getCamera();
                LabelLayerManager labelLayerManager = frame.getLabelLayerManager();
                String[] meshList = task.getMeshList(camera, labelLayerManager);
                if (meshList != null && meshList.length > 0) {
                    ArrayList<String> list = new ArrayList<String>(Arrays.asList(meshList));
                    // Removes duplicate names and keeps first-seen order, e.g. {"a","b","a"}
                    // becomes {"a","b"}.
                    LinkedHashSet<String> linkedHashSet = new LinkedHashSet<String>(list);
                    meshManager.requestMeshes(linkedHashSet);
                }
            }
        }
    }

    private void updateCamera(final MapFrame frame) {
        camera.set(frame.getCamera());
    }

    @Override
    protected synchronized void onDraw(GraphicContext gl, final MapFrame frame) {
        // Removed routes are disposed even when no routes remain, so their resources are freed
        // inside this draw's graphic context.
        for (NTAbstractRoute route : removedRoutes) {
            route.dispose(gl);
        }
        removedRoutes.clear();

        // With no routes, the touch camera is not refreshed and a pending preload stays armed.
        if (routes.isEmpty()) {
            return;
        }

        try {
            // If the sort throws IllegalArgumentException, the routes render in their current list
            // order.
            Collections.sort(routes, priorityComparator);
        } catch (IllegalArgumentException e) {
            // Sorting failures are ignored.
        }

        // Refreshes the copy that later onTouch calls use for hit testing.
        updateCamera(frame);

        frame.getCamera().setProjectionPerspective();

        for (NTAbstractRoute route : routes) {
            route.render(gl, frame.getCamera(), frame.getFloorData());
        }

        preloadMeshes(frame);
    }

    @Override
    protected synchronized boolean onTouch(final NTTouchEvent event) {
        // タッチイベントのクリア
        if (event.getTouchType() == NTTouchEvent.NTTouchType.CLEAR) {
            // CLEAR is passed to every route with null bounds and is never reported as consumed.
            for (NTAbstractRoute route : routes) {
                route.touchEvent(event, null);
            }
            return false;
        }

        // タッチ位置が空の領域内ならreturn
        if (camera.getSkyRect().contains(event.getPoint().x, event.getPoint().y)) {
            return false;
        }

        NTGeoLocation point = camera.clientToWorld(event.getPoint().x, event.getPoint().y);

        // Converts the pixel radius to degrees at the touch point, then takes half of it on each
        // side. For example, 56 px at 0.0001 degrees per pixel gives size 0.0056 and range 0.0028,
        // so the box spans latitude ±0.0028 and longitude ±0.0028 around the point.
        double size = touchRadius * GeoRegionUtil.getDegreesPerPixel(point, camera.getTileZoomLevel(), camera.getTileSize());
        double range = size / 2.0;
        NTGeoLocation upperLeft = new NTGeoLocation(point.getLatitude() - range, point.getLongitude() - range);
        NTGeoLocation bottomRight = new NTGeoLocation(point.getLatitude() + range, point.getLongitude() + range);
        NTGeoBounds rect = new NTGeoBounds(upperLeft, bottomRight);

        // Walks from the end of the list, so the highest priority as of the last sort is tried
        // first. The first route that returns true consumes the event.
        final ListIterator<NTAbstractRoute> iterator = routes.listIterator(routes.size());
        while (iterator.hasPrevious()) {
            NTAbstractRoute route = iterator.previous();
            if (route.touchEvent(event, rect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null is ignored. The route is attached before it is added and stays at the end of the list
     * until the next draw sorts it.
     */
    public synchronized void addRoute(final NTAbstractRoute route) {
        if (route == null) {
            return;
        }
        route.onAttach(routeUpdateListener);
        routes.add(route);
    }

    @Override
    public void onDestroy() {
        // No operation.
    }

    /**
     * Unloads both live routes and routes waiting for disposal. Both lists are left as they are.
     */
    @Override
    public synchronized void onUnload() {
        for (NTAbstractRoute route : routes) {
            route.onUnload();
        }
        for (NTAbstractRoute route : removedRoutes) {
            route.onUnload();
        }
    }

    /**
     * Hidden routes are skipped. Returns true at the first visible route that intersects, and
     * false for an empty list.
     */
    public synchronized boolean intersectsAnyRoute(final NTGeoBounds region) {
        for (NTAbstractRoute route : routes) {
            if (!route.isVisible()) {
                continue;
            }
            if (route.intersects(region)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeRoute(final NTAbstractRoute route) {
        // Only a route that was in the list is queued, so null or unknown routes are ignored.
        if (routes.remove(route)) {
            removedRoutes.add(route);
        }
    }

    public void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

}
