package com.sysazo.components.common.internal.access;

/**
 * Base of the native engine's data loaders: the engines (guidance, positioning) read map data
 * through the loader's native handle. The libraries are loaded by the engine classes that use a
 * loader.
 */
public abstract class NTNvLoader {

    /** The native loader; 0 when none was created or after destroy. */
    protected long mNativeHandle;

    /** Cache size in bytes given at construction (0: the engine's default). */
    private final int mCacheSize;

    protected NTNvLoader(int cacheSize) {
        mCacheSize = cacheSize;
    }

    public long getNativeHandle() {
        return mNativeHandle;
    }

    /**
     * Whether the data named (a mesh code) is held by this loader.
     */
    public boolean isCached(String name) {
        return mNativeHandle != 0L && ndkIsCached(mNativeHandle, name);
    }

    /**
     * Frees the native loader; a second call does nothing.
     */
    public void destroy() {
        if (mNativeHandle != 0L) {
            ndkDestroy(mNativeHandle);
            mNativeHandle = 0L;
        }
    }

    private native boolean ndkIsCached(long handle, String name);

    private native void ndkDestroy(long handle);
}
