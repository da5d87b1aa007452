/*
 * Wraps a native rainfall layer renderer, held by the pointer in mInstance, and allows drawing
 * only after a mesh loader has been supplied. setMeshLoader marks data as present and hands the
 * loader to native. clearDataCache swaps in a private empty loader and drops the draw cache. draw
 * renders only while data is present. Color changes and 2D/3D switches clear the draw cache first.
 * destroy zeroes the pointer that every other method passes, so it has to be the last call.
 */
package com.sysazo.components.map3.render.ndk.gl.rainfall;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

public class NTNvRainfallRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static final int DEFAULT_CACHE_CAPACITY = 1;

    /**
     * Native renderer pointer; it is 0 after destroy.
     */
    private long mInstance;

    /**
     * Loader with a cache capacity of one, created with the renderer. clearDataCache installs it
     * so that native still holds a loader but one with no data. It is destroyed together with the
     * renderer.
     */
    private NTNvHeapMeshLoader mEmptyLoader;

    /**
     * False until setMeshLoader receives a non-null loader, and false again after clearDataCache.
     * While it is false, draw returns false without calling native.
     */
    private boolean mHasData;

    public NTNvRainfallRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
        mHasData = false;
    }

    public void clearDataCache() {
        mHasData = false;
        // Native keeps a live loader after this call, but it is the empty one rather than the
        // caller's.
        ndkSetLoader(mInstance, mEmptyLoader.getNative());
        clearDrawCache();
    }

    /**
     * 現在のキャッシュをクリアします.
     */
    public void clearDrawCache() {
        ndkClear(mInstance);
    }

    /**
     * 破棄.
     */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;

        mEmptyLoader.destroy();
    }

    /**
     * レイヤーを描画します.
     *
     * @param camera  描画に使用するカメラ
     */
    public boolean draw(GraphicContext context, NTNvProjectionCamera camera) {
        if (!mHasData) {
            return false;
        }
        return ndkRender(mInstance, context.getNative().getInstance(), camera.getNative());
    }

    public boolean getSnowEdge() {
        return ndkGetSnowEdge(mInstance);
    }

    public boolean is3D() {
        return ndkIs3D(mInstance);
    }

    public void setBaseDatum(final NTDatum datum) {
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    public void setColor(int zoomLevel, int r, int g, int b, int a) {
        // Clearing first discards any output cached before the color change.
        clearDrawCache();
        ndkSetColor(mInstance, zoomLevel, r, g, b, a);
    }

    public void setDensity(float density) {
        ndkSetDensity(mInstance, density);
    }

    public void setDetail(boolean isDetail) {
        ndkSetDetail(mInstance, isDetail);
    }

    /**
     * メッシュに対応するリクエスターのデリゲータをセットします.
     *
     * @param meshLoader ローダー
     */
    public void setMeshLoader(final INTNvMeshLoader meshLoader) {
        // A null loader is ignored and leaves both mHasData and the current native loader
        // unchanged.
        if (meshLoader == null) {
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, meshLoader.getNative());
    }

    public void setSnowEdge(boolean isSnowEdge) {
        ndkSetSnowEdge(mInstance, isSnowEdge);
    }

    /**
     * 2Dと3D表示を切り替えます.
     * @param enabled 3D表示にする場合はtrue、2Dにする場合はfalse.
     */
    public void switch3D(boolean enabled) {
        // Asking for the mode already in effect returns early, so the draw cache is kept.
        if (enabled == is3D()) return;
        clearDrawCache();
        ndkSwitch3D(mInstance, enabled);
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long graphicContext, long camera);

    private native boolean ndkSetBaseDatum(long instance, int type);

    private native boolean ndkSetColor(long instance, int zoomLevel, int r, int g, int b, int a);

    private native boolean ndkSetDetail(long instance, boolean isDetail);

    private native boolean ndkSetLoader(long instance, long meshLoader);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkSetSnowEdge(long instance, boolean isSnowEdge);

    private native boolean ndkGetSnowEdge(long instance);

    private native boolean ndkIs3D(long instance);

    private native boolean ndkSwitch3D(long instance, boolean enabled);
}
