package com.sysazo.libra.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.application.NaviApplication;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.sensor.gps.NTGPSData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.search.RouteSectionSearchRequest;
import com.sysazo.navi.external.NaviController;
import com.sysazo.navi.external.OnNavigationListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Test side of the navigation jobs: plays the route server on 127.0.0.1:18080 (it records each
 * request and answers with the body the test queued), starts the app's navigation objects as
 * MapActivity does (NaviApplication.createAppObject), and records what the app reports to its
 * OnNavigationListener.
 */
public final class LibraHarness {

    /** One route (id "r1", 1200 m, 300 s) over two links, in the answer form NTOnlineRouteSearcher reads. */
    public static final String ROUTE_ANSWER = "{\"routes\":[{\"route_id\":\"r1\",\"distance\":1200,\"time\":300,"
            + "\"charge\":450,\"sub_routes\":[{\"links\":["
            + "{\"road_id\":7,\"road_category\":6,\"distance\":500,\"time\":100,\"coords\":[[35.68,139.76],[35.684,139.764]]},"
            + "{\"road_id\":8,\"road_category\":1,\"distance\":700,\"time\":200,\"coords\":[[35.684,139.764],[35.69,139.77]]}"
            + "]}]}]}";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final ConcurrentLinkedQueue<Object[]> answers = new ConcurrentLinkedQueue<Object[]>();
    private HttpServer server;
    public NaviApplication app;
    public NaviController controller;

    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            StringBuilder request = new StringBuilder(exchange.getRequestMethod() + " "
                    + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            for (String name : new String[]{"x-ntj-route-id", "x-ntj-prefer-route-id"}) {
                if (exchange.getRequestHeaders().containsKey(name)) {
                    request.append(" ").append(name).append("=").append(exchange.getRequestHeaders().getFirst(name));
                }
            }
            requests.add(request.toString());
            // The positioning's map data requests (mocha/mapdealer with submit) take no queued answer.
            String query = exchange.getRequestURI().getQuery();
            Object[] answer = query != null && query.contains("submit=") ? null : answers.poll();
            if (answer != null && answer.length > 2) {
                try {
                    Thread.sleep((Long) answer[2]);
                } catch (InterruptedException e) {
                    return;
                }
            }
            int code = answer == null ? 404 : (Integer) answer[0];
            byte[] body = (answer == null ? "" : (String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        app = (NaviApplication) RuntimeEnvironment.getApplication();
        app.createAppObject(1L, false);
        controller = app.getNaviController();
        controller.setOnNavigationListener((OnNavigationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{OnNavigationListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? 0 : "listener";
                    }
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
    }

    public void stop() {
        if (app != null) {
            app.releaseNaviContext(1L);
            ShadowLooper.idleMainLooper();
        }
        stopServer();
    }

    public void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The server answers the next request with this status and body. */
    public void answer(int code, String body) {
        answers.add(new Object[]{code, body});
    }

    /** The server answers the next request with this status and body after delayMillis. */
    public void answerLate(int code, String body, long delayMillis) {
        answers.add(new Object[]{code, body, delayMillis});
    }

    public static NTRouteSpot spot(String name, int latMs, int lonMs) {
        NTRouteSpot spot = new NTRouteSpot(new NTRouteSpotLocation(new NTGeoLocation(latMs, lonMs)));
        spot.setSpotName(name);
        return spot;
    }

    public static NTCarSection section() {
        NTCarSection section = new NTCarSection();
        section.setOriginSpot(spot("start", 128448000, 503136000));
        section.setDestinationSpot(spot("goal", 128484000, 503172000));
        return section;
    }

    /** Searches through the controller; returns the route, or the failure code as an Integer. */
    public Object search(NTRouteSection section) {
        final Object[] out = new Object[1];
        final RouteSectionSearchRequest request = new RouteSectionSearchRequest(section) {
            @Override
            public void onCompletedRouteSearch(RouteSearchResult route) {
                out[0] = route;
            }

            @Override
            public void onStartedRouteSearch(NTRouteSection routeSection) {
            }

            @Override
            public void onFailedRouteSearch(NTRouteSection routeSection, int failResult) {
                out[0] = failResult;
            }
        };
        // The navigation service is bound asynchronously after createAppObject; until then the
        // controller takes no search (a slow machine gets there later).
        boolean taken = controller.searchRoute(request);
        for (int i = 0; i < 400 && !taken; i++) {
            idle();
            taken = controller.searchRoute(request);
        }
        assertTrue("the controller took no search", taken);
        for (int i = 0; i < 400 && out[0] == null; i++) {
            idle();
        }
        if (out[0] == null) {
            fail("no search answer; requests " + requests);
        }
        return out[0];
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the listener has heard a call starting with prefix; fails after 5 s. */
    public String await(String prefix) {
        for (int i = 0; i < 200; i++) {
            synchronized (calls) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            idle();
        }
        throw new AssertionError("no " + prefix + " in " + calls);
    }

    /** Lets queued state work and driver callbacks run, then returns what the listener heard. */
    public List<String> settle() {
        for (int i = 0; i < 20; i++) {
            idle();
        }
        return new ArrayList<String>(calls);
    }

    public static LibraContext context() {
        return LibraSettingRegistry.getInstance().requireContext();
    }

    /** Starts guidance on the searched route as the app does (its navigation controller). */
    public void startGuidance(RouteSearchResult route) {
        controller.startNavigation(new LibraStartNavigationArguments(route));
    }

    /** The user allows location and the platform's GPS provider is on. */
    public void allowLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The platform's GPS provider reports a fix at this place (degrees), now. */
    public void feedFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setSpeed(12.5f);
        fix.setTime(System.currentTimeMillis());
        // a second after the last, stamped as a device stamps it (the positioning drops fixes within 500 ms of the last)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A positioning fix at this place, as the positioning engine hands it on. */
    private static NTPositioningData fix(int latMs, int lonMs) {
        NTPositioningData data = new NTPositioningData();
        data.setLatitude(latMs);
        data.setLongitude(lonMs);
        data.setOrgGpsData(new NTGPSData(new NTGeoLocation(latMs, lonMs)));
        return data;
    }

    /** The engine reports a guide status for a matched position (as each positioning update arrives). */
    public static void engineReportsPosition(int latMs, int lonMs, NTGuidanceListener.NTGuideStatus status) {
        context().getNavigationHandler().onGuideStatus(
                new NavigationEvent(new NTGeoLocation(latMs, lonMs), 90, fix(latMs, lonMs)), status);
    }

    /** The engine reports a position matched with this on-route state. */
    public static void engineReportsPosition(NTGuidanceRouteMatchResult.ONROUTE_STATE onRoute) {
        context().getNavigationHandler().onGuideStatus(new NavigationEvent(new NTGeoLocation(128460000, 503148000), 90,
                NTCarRoadCategory.ORDINARY, true, true, fix(128460000, 503148000), onRoute, "r1", null),
                NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_START);
    }
}
