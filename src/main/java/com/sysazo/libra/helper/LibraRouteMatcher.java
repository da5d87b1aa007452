/*
 * Matches positions to the current route for callers on any thread, keeping one engine at a time
 * behind a single lock. Each matchLocation call picks the engine from the position info: the
 * looper-based RouteMatchController when a positioning result is present, otherwise the native
 * NTNvRouteMatch. Switching engines releases the old one and hands the stored route to the new
 * one. After close, matches return ERROR and setRoute does nothing.
 */
package com.sysazo.libra.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.sysazo.components.positioning.location.NTNvRouteMatch;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.location.NTPositioningRoute;
import com.sysazo.components.positioning2.location.RouteMatchController;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.search.SearchSpot;
import com.sysazo.libra.core.data.PositionInfo;

import java.util.concurrent.locks.ReentrantLock;

public final class LibraRouteMatcher {

    /**
     * Guards route, matcher and closed together, so engine swaps, route changes and close never
     * interleave.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Handler handler;

    private RouteData route;
    private RouteMatcherBase matcher;
    private boolean closed;

    public LibraRouteMatcher() {
        // Only HandlerRouteMatcher uses this thread's looper; close quits it.
        final HandlerThread handlerThread = new HandlerThread("LibraRouteMatch" + hashCode());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private LibraRouteMatchResult matchRoute(PositionInfo positionInfo) {
        lock.lock();
        try {
            if (closed) {
                return new LibraRouteMatchResult();
            }

            // 測位結果の有無でマッチング方式を切り替える
            final boolean usesHandler = positionInfo.getPositioningResult() != null;
            // The current engine is reused while its mode still fits. Otherwise it is released
            // before it is replaced, so only one engine is in use at a time.
            if (matcher != null) {
                if (matcher.usesLooper() == usesHandler) {
                    return matcher.match(positionInfo);
                }
                matcher.release();
            }

            if (usesHandler) {
                matcher = new HandlerRouteMatcher(handler.getLooper());
            } else {
                matcher = new NativeRouteMatcher();
            }
            // Replays the remembered route onto a new engine, so a route set before the first
            // match or before a mode switch is not lost.
            if (route != null) {
                matcher.setRoute(route);
            }
            return matcher.match(positionInfo);
        } finally {
            lock.unlock();
        }
    }

    public void close() {
        lock.lock();
        try {
            if (closed) {
                return;
            }
            // Marked closed first so that later matchRoute and setRoute calls return early instead
            // of touching the quit looper or the released engine.
            closed = true;
            handler.getLooper().quit();
            if (matcher != null) {
                matcher.release();
            }
        } finally {
            lock.unlock();
        }
    }

    public LibraRouteMatchResult matchLocation(PositionInfo positionInfo) {
        return matchRoute(positionInfo);
    }

    public void setRoute(RouteData newRoute) {
        lock.lock();
        try {
            if (closed) {
                return;
            }

            // Stored even when no engine exists yet; matchRoute applies it when it creates one.
            route = newRoute;
            if (matcher == null) {
                return;
            }

            // A null route clears the engine's route but keeps the engine itself.
            if (newRoute == null) {
                matcher.stop();
            } else {
                matcher.setRoute(newRoute);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closes the matcher when it is garbage-collected without close having been called; close
     * ignores repeat calls.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Common shape of the two engines: stop clears the route, release frees the engine, and
     * usesLooper tells which mode the engine serves.
     */
    private static abstract class RouteMatcherBase {

        abstract void stop();

        abstract void release();

        abstract boolean usesLooper();

        abstract LibraRouteMatchResult match(PositionInfo positionInfo);

        abstract void setRoute(RouteData route);

        @Override
        protected void finalize() throws Throwable {
            try {
                release();
            } finally {
                super.finalize();
            }
        }

    }

    private static final class NativeRouteMatcher extends RouteMatcherBase {

        private final NTNvRouteMatch nativeMatch;

        NativeRouteMatcher() {
            nativeMatch = new NTNvRouteMatch();
        }

        @Override
        void stop() {
            nativeMatch.clearRoute();
        }

        @Override
        void release() {
            nativeMatch.destroy();
        }

        @Override
        boolean usesLooper() {
            return false;
        }

        @Override
        LibraRouteMatchResult match(PositionInfo positionInfo) {
            final NTPositioningData positioningData = positionInfo.getPositioningData();
            return new LibraRouteMatchResult(nativeMatch.matchPosition(positioningData));
        }

        @Override
        void setRoute(RouteData route) {
            nativeMatch.setRoute(route);
        }

    }

    private static final class HandlerRouteMatcher extends RouteMatcherBase {

        private final RouteMatchController positioningEngine;

        HandlerRouteMatcher(Looper looper) {
            this.positioningEngine = new RouteMatchController(looper);
        }

        @Override
        void stop() {
            positioningEngine.clearRoute();
        }

        /**
         * Only clears the controller; its looper belongs to the outer class and is quit by close.
         */
        @Override
        void release() {
            stop();
        }

        @Override
        boolean usesLooper() {
            return true;
        }

        @Override
        LibraRouteMatchResult match(PositionInfo positionInfo) {
            return new LibraRouteMatchResult(positioningEngine.matchRoute(positionInfo.getPositioningResult()));
        }

        @Override
        void setRoute(RouteData route) {
            // A route without a destination spot passes an empty destination name to the
            // controller.
            SearchSpot spot = route.getDestination();
            final String destinationName = spot == null ? "" : spot.getName();
            positioningEngine.setRoute(new NTPositioningRoute(route.getRouteResult().getRouteResultPointer(), destinationName, route.isFollowRoadRoute()));
        }
    }

}
