/*
 * Drives a native pollen-layer renderer that reads mesh data from a loader. setMeshLoader attaches
 * a caller's loader and marks data as present. clearDataCache points native code at an empty
 * loader owned by this class and clears the draw cache, so draw returns false without calling
 * native code until a new loader is set. switch3D changes the 2D/3D mode only when it differs from
 * the native state, clearing the draw cache first. Only destroy is synchronized, and it frees both
 * the native handle and the empty loader.
 */
package com.sysazo.components.map3.render.ndk.gl.pollen;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

public class NTNvPollenRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Capacity of the empty loader created in the constructor; this class never adds data to that
     * loader.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    private NTNvHeapMeshLoader mEmptyLoader;
    private NTNvHeapMeshLoader mLoader;
    /**
     * Gate for draw. It is true only after a non-null loader has been set since construction or
     * since the last clearDataCache.
     */
    private boolean mHasData;

    public NTNvPollenRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    /**
     * キャッシュされたデータをクリア
     */
    public void clearDataCache() {
        mHasData = false;
        // Native code is pointed at the empty loader instead of the previous one; the previous
        // loader itself is not destroyed here.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    /**
     * 描画キャッシュをクリア
     */
    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    /**
     * ネイティブインスタンスと空のローダーを破棄
     */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
        // The empty loader belongs to this instance, so it is released together with the native
        // handle.
        mEmptyLoader.destroy();
    }

    public boolean draw(GraphicContext context, NTNvProjectionCamera camera) {
        // Without data, the native call is skipped and draw reports false.
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance,
                context.getNative().getInstance(),
                camera.getNative());
    }

    /**
     * 3D表示かどうかを取得
     */
    public boolean is3D() {
        return ndkIs3D(mInstance);
    }

    public void setBaseDatum(NTDatum datum) {
        // The datum is converted to the native integer datum type through NTNvDatumUtil before it
        // is sent.
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setMeshLoader(NTNvHeapMeshLoader loader) {
        // A null loader is ignored, so mHasData and the current native loader stay as they were.
        if (loader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    /**
     * 3D表示を切り替え
     */
    public void switch3D(boolean is3d) {
        // Checking against the native state means a repeated call with the same mode does not
        // clear the draw cache.
        if (is3d == is3D()) {
            return;
        }
        // The draw cache is cleared before the mode changes, so cached drawing from the old mode
        // is dropped first.
        clearDrawCache();
        ndkSwitch3D(mInstance, is3d);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long contextInstance,
                                             long cameraInstance);

    private native boolean ndkSetLoader(long instance, long meshInstance);

    private native boolean ndkSwitch3D(long instance, boolean is3d);

    private native boolean ndkClear(long instance);

    private native boolean ndkIs3D(long instance);

    private native boolean ndkSetBaseDatum(long instance, int datumType);

    private native boolean ndkSetDensity(long instance, float density);

}
