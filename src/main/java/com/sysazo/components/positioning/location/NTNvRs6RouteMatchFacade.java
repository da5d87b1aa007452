package com.sysazo.components.positioning.location;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 測位とルートマッチが共有するネイティブの経路エンジンへの呼び出しを排他します。
 */
public final class NTNvRs6RouteMatchFacade {

    private static final ReentrantLock LOCK = new ReentrantLock();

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
        LOCK.unlock();
    }
}
