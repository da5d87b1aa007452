package com.sysazo.components.positioning.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.RouteData;

import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <div lang="ja">
 * 測位データを利用してマップマッチングを行います。<br />
 * 経路の設定と、マップマッチング結果の取得ができます。
 *
 * <div lang="en">
 * Performs map matching with positioning data.<br />
 * Able to set a route and get the map matching result.
 *
 */
public class NTNvRouteMatch {
    
    /**
     * Direction given to every Error result built in this class.
     */
    private static final int MATCHED_DIR_NONE = Integer.MIN_VALUE;

    public static final class RouteMatchResult {

        private final RouteMatchState state;

        private final NTGeoLocation location;

        private final int direction;

        /**
         * <div lang="ja">
         * マップマッチング結果の方向取得
         * @return マップマッチング結果の方向
         *
         * <div lang="en">
         * Get Matched Direction
         * @return Matched Direction
         *
         */
        public int getDirection() {
            return this.direction;
        }

        /**
         * <div lang="ja">
         * マップマッチング結果地点取得
         * @return マップマッチング結果地点
         *
         * <div lang="en">
         * Get Matched Point
         * @return Matched Point
         *
         */
        public NTGeoLocation getLocation() {
            return this.location;
        }

        /**
         * <div lang="ja">
         * マップマッチング結果状態取得
         *
         * @return マップマッチング結果状態
         *
         * <div lang="en">
         * Get Map Matching Result State
         *
         * @return Map Matching Result State
         *
         */
        public RouteMatchState getState() {
            return this.state;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("RouteMatchResult[");
            sb.append(this.state.name());

            if (this.location == null) {
                // When there is no location, "-1,-1" is printed in place of coordinates.
                sb.append(String.format(Locale.getDefault(), " %d,%d", -1, -1));
            } else {
                sb.append(String.format(Locale.getDefault(), " %.6f,%.6f",
                        this.location.getLatitude(), this.location.getLongitude()));
            }

            sb.append(" dir=").append(this.direction);

            return sb.toString();
        }

        private RouteMatchResult(RouteMatchState state, NTGeoLocation location, int direction) {
            this.state = state;
            this.location = location;
            this.direction = direction;
        }
    }

    /**
     * <div lang="ja">
     * マップマッチング結果の状態定義
     *
     * <div lang="en">
     * Map Matching Result State Definition
     *
     */
    public enum RouteMatchState {
        Error,
        OnRoute,
        NearRoute,
        OffRoute,
        EndRoute,
    }

    static {
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning");

        // Runs once when the class loads, after the libraries it needs are loaded.
        ndkInit();
    }

    /**
     * Valid and invalid map-matching variants, including temporary on-route, collapse to one
     * public state. Any unlisted native state becomes Error.
     */
    private static RouteMatchState toRouteMatchState(NTRouteMatchResult.ONROUTE_STATE state) {
        switch (state) {
        case ONROUTE_STATE_MMVALID_ONROUTE:
        case ONROUTE_STATE_MMVALID_TEMPONROUTE:
        case ONROUTE_STATE_MMINVALID_ONROUTE:
        case ONROUTE_STATE_MMINVALID_TEMPONROUTE:
            return RouteMatchState.OnRoute;
        case ONROUTE_STATE_MMVALID_NEARROUTE:
        case ONROUTE_STATE_MMINVALID_NEARROUTE:
            return RouteMatchState.NearRoute;
        case ONROUTE_STATE_MMVALID_OFFROUTE:
        case ONROUTE_STATE_MMINVALID_OFFROUTE:
            return RouteMatchState.OffRoute;
        default:
            return RouteMatchState.Error;
        }
    }

    private static RouteMatchResult buildResult(NTRouteMatchResult result, boolean routeEnded) {

        // A route id of 0 gives Error even when the route has ended. Otherwise an ended route
        // gives EndRoute ahead of the on-route state.
        if (result.getRouteId() == 0) {
            return new RouteMatchResult(RouteMatchState.Error, null, MATCHED_DIR_NONE);
        } else {
            if (routeEnded) {
                return new RouteMatchResult(RouteMatchState.EndRoute, result.getLocation(), result.getDirection());
            }
        }

        RouteMatchState state = toRouteMatchState(result.getOnRouteState());
        if (state == RouteMatchState.Error) {
            return new RouteMatchResult(RouteMatchState.Error, null, MATCHED_DIR_NONE);
        }

        return new RouteMatchResult(state, result.getLocation(), result.getDirection());
    }

    private final ReentrantLock lock = new ReentrantLock();

    private long nativeHandle;

    private RouteData route;

    /**
     * Passed as myBuffer to every native update.
     */
    private int searchRange = 50;

    /**
     * Long.MIN_VALUE makes the first matchPosition after a reset call the native update, not the
     * cached read.
     */
    private long lastTime = Long.MIN_VALUE;

    private boolean routeEnded = false;

    /**
     * <div lang="ja">
     * コンストラクタ
     *
     * <div lang="en">
     * Constructor
     *
     */
    public NTNvRouteMatch() {
        // Each instance owns one native handle; destroy sets it to 0.
        nativeHandle = ndkCreate();
    }

    /**
     * <div lang="ja">
     * 経路情報をクリアします。
     *
     * <div lang="en">
     * Clear Route
     *
     */
    public void clearRoute() {
        // Clears the native route and resets the end flag and last time, so the next match updates
        // again.
        lock.lock();
        try {
            ndkDeleteRoute(nativeHandle);
            route = null;
            routeEnded = false;
            lastTime = Long.MIN_VALUE;
        } finally {
            lock.unlock();
        }
    }

    /**
     * <div lang="ja">
     * 破棄処理
     *
     * <div lang="en">
     * Destroy
     *
     */
    public void destroy() {
        lock.lock();
        try {
            // destroy can run twice, once explicitly and once from finalize; the second call
            // passes handle 0.
            ndkDestroy(nativeHandle);
            nativeHandle = 0;
            route = null;
        } finally {
            lock.unlock();
        }
    }

    /**
     * <div lang="ja">
     * 測位情報とのマップマッチング<br/>
     * 設定されている経路情報に対して、測位情報のマップマッチングを行います。
     *
     * @param data マップマッチング用の測位情報
     * @return マップマッチング結果
     *
     * <div lang="en">
     * Map Matching<br />
     * Map matches positioning data to the routing information that is set to the NTNvRouteMatch.
     *
     * @param data             Positioning data for map matching
     * @return                 Map matching result
     *
     */
    public RouteMatchResult matchPosition(NTPositioningData data) {
        // With no route set, returns Error without touching native state.
        if (getRoute() == null) {
            return new RouteMatchResult(RouteMatchState.Error, null, MATCHED_DIR_NONE);
        }

        NTRouteMatchResult result = new NTRouteMatchResult();
        boolean ended;
        lock.lock();
        try {

            // 測位時間がかわってなければ更新されてないので前回値を使う
            long currentTime = data.getOrgGpsData().getPositioningTime();
            // If the positioning time is unchanged or the route has ended, the cached native
            // result is read. A native state of 2 marks the route's end, and updates stop until
            // setRoute or clearRoute resets it.
            if (!routeEnded && lastTime != currentTime) {
                int state = ndkUpdateRouteMatchResult(nativeHandle, data, searchRange, result);
                routeEnded = (state == 2);
            } else {
                ndkGetRouteMatchResult(nativeHandle, result);
            }
            // Recorded even on a cached read, so a repeated time keeps reading the cache.
            lastTime = currentTime;
            ended = routeEnded;
        } finally {
            lock.unlock();
        }

        return buildResult(result, ended);
    }

    /**
     * <div lang="ja">
     * 保持している経路情報を取得します。
     *
     * @return 経路情報
     *
     * <div lang="en">
     * Get Route
     *
     * @return Route
     *
     */
    public RouteData getRoute() {
        lock.lock();
        try {
            return route;
        } finally {
            lock.unlock();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    /**
     * <div lang="ja">
     * 経路情報設定
     * @param route 経路情報
     *
     * <div lang="en">
     * Set Route
     * @param route    Route
     *
     */
    public boolean setRoute(RouteData route) {
        lock.lock();
        try {
            // route must be non-null. Without a route result it returns false and keeps the
            // current route.
            if (route.getRouteResult() == null) {
                return false;
            }
            // Setting the same instance again is a no-op. A new route replaces the native one and
            // resets the end flag and time, so matching starts fresh.
            if (this.route != route) {
                ndkDeleteRoute(nativeHandle);

                routeEnded = false;
                lastTime = Long.MIN_VALUE;

                this.route = route;

                ndkSetRoute(nativeHandle, route.getRouteResult().getRouteResultPointer());
            }
        } finally {
            lock.unlock();
        }
        return true;
    }

    private native static void ndkInit();

    private native long ndkCreate();

    private native boolean ndkDestroy(long handle);

    private native boolean ndkSetRoute(long handle, long route);

    private native boolean ndkDeleteRoute(long handle);

    private native boolean ndkGetRouteMatchResult(long handle, NTRouteMatchResult result);

    /**
     * myBuffer receives searchRange. Return value 2 is read by matchPosition as route end.
     */
    private native int ndkUpdateRouteMatchResult(long handle, NTPositioningData data, int myBuffer,
            NTRouteMatchResult result);
}
