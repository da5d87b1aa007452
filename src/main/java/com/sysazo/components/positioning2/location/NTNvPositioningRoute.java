/*
 * Owns a native copy of a route. The constructor clones the route at the given native pointer and
 * keeps the copy's pointer. deleteRoute frees the copy and zeroes the pointer, so a later call,
 * including the one from finalize, does nothing.
 */
package com.sysazo.components.positioning2.location;

public class NTNvPositioningRoute {

    // C++側のポインタを保持する.
    private long mPointer;

    NTNvPositioningRoute(long route) {
        mPointer = ndkCloneRoute(route);
    }

    void deleteRoute() {
        // The zero check makes deletion run at most once per clone.
        if (mPointer != 0) {
            ndkDeleteRoute(mPointer);
            mPointer = 0;
        }
    }

    long getPointer() {
        return mPointer;
    }

    @Override
    protected void finalize() throws Throwable {
        // インスタンスの解放.
        deleteRoute();
        super.finalize();
    }

    /**
     * C++側のルートを複製します.<br>
     */
    private native long ndkCloneRoute(long route);

    /**
     * C++側のルートを破棄します.<br>
     *
     * @param routePointer ルートのポインタ
     */
    private native void ndkDeleteRoute(long routePointer);

}
