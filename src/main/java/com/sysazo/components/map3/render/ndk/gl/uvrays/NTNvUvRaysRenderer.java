/*
 * Wraps a native UV ray renderer with the same lifecycle as the thunder renderer. The constructor
 * makes the handle and a private one-entry heap loader. setMeshLoader marks data present, draw
 * renders only while it is marked, clearDataCache unmarks it and gives the engine that private
 * loader, and destroy releases both. Unlike the thunder renderer, its colours are set one UV level
 * at a time.
 */
package com.sysazo.components.map3.render.ndk.gl.uvrays;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

/**
 * UV ray renderer, one colour per UV level. Draws nothing until a mesh loader has been set; clearDataCache drops the data again.
 */
public class NTNvUvRaysRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    private final NTNvHeapMeshLoader mEmptyLoader;
    /**
     * While false, draw returns false without touching the native renderer.
     */
    private boolean mHasData;

    public NTNvUvRaysRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
    }

    /**
     * The flag is cleared before the loader swap and the native clear, so a draw after this call
     * returns false.
     */
    public void clearDataCache() {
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

    public void setMeshLoader(NTNvHeapMeshLoader loader) {
        // A null loader leaves both the flag and the engine's current loader unchanged.
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    /**
     * Each call sets the colour of one level only, so every level in use needs its own call.
     */
    public void setColor(int level, int alpha, int red, int green, int blue) {
        ndkSetColor(mInstance, level, alpha, red, green, blue);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long contextInstance, long cameraInstance);

    private native boolean ndkSetLoader(long instance, long meshInstance);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkSetColor(long instance, int level, int alpha, int red, int green, int blue);
}
