/*
 * Serializes access to the native route engine through static methods. lock/unlock and
 * lockRouteMatch/unlockRouteMatch all take the same reentrant lock, while lockRouteResult and
 * unlockRouteResult use a separate one for reading route data. Setting the guide or follow-road
 * route and resetting the route match each take the shared lock around their native call. A thread
 * that already holds it through lock() can therefore call them without blocking on itself.
 */
package com.sysazo.components.positioning.location;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 測位とルートマッチが共有するネイティブの経路エンジン（RS6）への呼び出しを排他します。
 * ルートマッチ用のロック（測位と同じロック）と、経路データを読む間のロックを持ち、
 * 案内経路・道なり経路をエンジンのルートマッチに設定します。
 */
public final class NTNvRs6RouteMatchFacade {

    /**
     * Reentrant: every nested lock by one thread needs its own unlock before another thread can
     * enter.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();
    /**
     * Independent of LOCK. Holding one does not exclude threads holding the other.
     */
    private static final ReentrantLock ROUTE_RESULT_LOCK = new ReentrantLock();

    private NTNvRs6RouteMatchFacade() {
    }

    /**
     * ネイティブの経路エンジンを使う前に呼びます。同じスレッドからは重ねて呼べます。
     */
    public static void lock() {
        LOCK.lock();
    }

    /**
     * lockと対で呼びます。
     */
    public static void unlock() {
        // Throws IllegalMonitorStateException if the calling thread does not hold the lock.
        LOCK.unlock();
    }

    /**
     * ルートマッチの状態を変える間に呼びます。測位と同じロックです。
     */
    public static void lockRouteMatch() {
        LOCK.lock();
    }

    public static void unlockRouteMatch() {
        LOCK.unlock();
    }

    /**
     * 経路データ（ルート・案内結果）を読む間に呼びます。
     */
    public static void lockRouteResult() {
        ROUTE_RESULT_LOCK.lock();
    }

    public static void unlockRouteResult() {
        ROUTE_RESULT_LOCK.unlock();
    }

    /**
     * 案内する経路をエンジンのルートマッチに設定します。
     */
    public static void setGuideRoute(long routePointer) {
        LOCK.lock();
        try {
            // The finally block releases the lock even if the native call throws. The false flag
            // distinguishes the guide route from the follow-road route.
            ndkSetRoute(routePointer, false);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * 道なり探索の経路をエンジンのルートマッチに設定します。
     */
    public static void setFollowRoadRoute(long routePointer) {
        LOCK.lock();
        try {
            ndkSetRoute(routePointer, true);
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * エンジンのルートマッチから経路を外します。
     */
    public static void resetRouteMatch() {
        LOCK.lock();
        try {
            ndkResetRoute();
        } finally {
            LOCK.unlock();
        }
    }

    private static native void ndkSetRoute(long routePointer, boolean followRoad);

    private static native void ndkResetRoute();
}
