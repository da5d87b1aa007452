/*
 * Java side of a native guidance engine. Loading the class loads its native libraries in order.
 * Each constructor builds two loaders numbered 1 and 2 and passes their native handles to the
 * native create call. executeGuidance wraps each non-zero native result in an NTNvGuidanceResult.
 * release destroys the engine before the loaders and can be called more than once, and finalize
 * calls it as a fallback.
 */
package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.common.internal.access.NTNvAmsExtLoader;
import com.sysazo.components.common.internal.access.NTNvFileLoader;
import com.sysazo.components.common.internal.access.NTNvLoader;

public class NTNvGuidanceEngine {

    static {
        // The libraries load in this order the first time the class is used. If any library is
        // missing, an UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("sqlite3");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvGuidanceEngine");
    }

    /**
     * Zero after release, and release uses it to skip destroying the engine twice.
     */
    private long nativeHandle;
    private NTNvLoader primaryLoader;
    private NTNvLoader secondaryLoader;

    public NTNvGuidanceEngine(final String dataPath) {
        primaryLoader = new NTNvFileLoader(dataPath, 1);
        secondaryLoader = new NTNvFileLoader(dataPath, 2);
        nativeHandle = ndkNvGuidanceEngineCreate(dataPath, primaryLoader.getNativeHandle(), secondaryLoader.getNativeHandle());
    }

    public NTNvGuidanceEngine(final NTFileAccessor fileAccessor) {
        final String dataPath = fileAccessor.getPath();
        // This constructor creates the secondary loader before the primary, the reverse of the
        // path-based constructor.
        secondaryLoader = new NTNvAmsExtLoader(fileAccessor, 2, 0);
        primaryLoader = new NTNvAmsExtLoader(fileAccessor, 1, 0);
        nativeHandle = ndkNvGuidanceEngineCreate(dataPath, primaryLoader.getNativeHandle(), secondaryLoader.getNativeHandle());
    }

    /**
     * The engine is destroyed before the loaders because it was created with their handles. The
     * zero and null checks make repeated calls harmless.
     */
    public void release() {
        if (nativeHandle != 0) {
            ndkNvGuidanceEngineDestroy(nativeHandle);
        }
        nativeHandle = 0;

        if (secondaryLoader != null) {
            secondaryLoader.destroy();
        }
        secondaryLoader = null;
        if (primaryLoader != null) {
            primaryLoader.destroy();
        }
        primaryLoader = null;
    }

    public NTNvGuidanceResult executeGuidance(final long lastNodeId, final boolean isRequestedFirst) {
        final long handle = ndkNvGuidanceEngineExecute(nativeHandle, lastNodeId, isRequestedFirst);
        // A zero handle from native code becomes null, so callers must check the result.
        return handle == 0 ? null : new NTNvGuidanceResult(handle);
    }

    public boolean isExpressWayLaneInfoUsed() {
        return ndkNvGuidanceEngineIsUseExpressWayLaneInfo(nativeHandle);
    }

    public void setExpressWayLaneInfoUsed(final boolean isUsed) {
        ndkNvGuidanceEngineSetUseExpressWayLaneInfo(nativeHandle, isUsed);
    }

    /**
     * If release was already called, this finds a zero handle and null loaders and does nothing
     * more.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            super.finalize();
        } finally {
            release();
        }
    }

    private native long ndkNvGuidanceEngineCreate(String dataPath, long primaryLoaderId, long secondaryLoaderId);

    private native boolean ndkNvGuidanceEngineDestroy(long handle);

    private native long ndkNvGuidanceEngineExecute(long handle, long lastNodeId, boolean isRequestedFirst);

    private native boolean ndkNvGuidanceEngineIsUseExpressWayLaneInfo(long handle);

    private native void ndkNvGuidanceEngineSetUseExpressWayLaneInfo(long handle, boolean isUsed);
}
