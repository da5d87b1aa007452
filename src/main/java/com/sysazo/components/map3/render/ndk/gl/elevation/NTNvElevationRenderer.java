/*
 * Wraps a native elevation renderer behind a handle made at construction. setMeshLoader hands it a
 * loader and sets mHasData, which draw checks before calling native code. clear resets the flag,
 * points the native side at a private empty loader and clears its cache. switch3D reads the
 * current mode back from native code and clears only on a real change. destroy frees the native
 * renderer before the empty loader.
 */
package com.sysazo.components.map3.render.ndk.gl.elevation;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

/**
 * Elevation (relief) renderer. Draws nothing until a mesh loader has been set; clearDataCache drops the data again.
 */
public class NTNvElevationRenderer {

    static {
        // Loaded when the class is initialised, so the native methods are bound before ndkCreate
        // runs in the constructor.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    private final NTNvHeapMeshLoader mEmptyLoader;
    private boolean mHasData;

    public NTNvElevationRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
    }

    public void clear() {
        mHasData = false;
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        mEmptyLoader.destroy();
    }

    /** @return true when something was drawn */
    public boolean draw(GraphicContext context, NTNvProjectionCamera camera) {
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, context.getNative().getInstance(), camera.getNative());
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    /**
     * Null is ignored, leaving the current loader and flag unchanged. The caller keeps ownership
     * of the loader it passes.
     */
    public void setMeshLoader(NTNvHeapMeshLoader loader) {
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    public void setBaseDatum(NTDatum datum) {
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    /** Switches between 2D and 3D drawing; the draw cache is cleared when the mode changes. */
    public void switch3D(boolean is3d) {
        // The mode is held only on the native side. Calling switch3D(true) twice clears the cache
        // once, on the first call.
        if (is3d == ndkIs3D(mInstance)) {
            return;
        }
        // The cache is cleared before the mode flips, so nothing cached under the old mode is
        // kept.
        ndkClear(mInstance);
        ndkSwitch3D(mInstance, is3d);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long contextInstance, long cameraInstance);

    private native boolean ndkSetLoader(long instance, long meshInstance);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkSetBaseDatum(long instance, int datumType);

    private native boolean ndkSwitch3D(long instance, boolean is3d);

    private native boolean ndkIs3D(long instance);
}
