/*
 * Wraps a native crowd-grid renderer behind a handle made at construction. setMeshLoader supplies
 * data and sets mHasData, which draw checks before calling native code; clearDataCache clears the
 * flag, points the native side at a private empty loader and clears its cache. Colours, density
 * and base datum go straight to native code, which also answers getGridLevel. destroy frees the
 * native renderer and then the empty loader.
 */
package com.sysazo.components.map3.render.ndk.gl.crowdinfo;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

/**
 * Crowd (congestion) grid renderer, one colour per crowd count class. Draws nothing until a mesh loader has been set; clearDataCache drops the data again.
 */
public class NTNvCrowdInfoRenderer {

    static {
        // Loaded when the class is initialised, so the native methods are bound before the
        // constructor's ndkCreate runs.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Capacity of the empty loader; this class puts nothing into it.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private long mInstance;
    /**
     * Owned here: made with the renderer, swapped in by clearDataCache and freed in destroy.
     */
    private final NTNvHeapMeshLoader mEmptyLoader;
    private boolean mHasData;

    public NTNvCrowdInfoRenderer() {
        mInstance = ndkCreate();
        mEmptyLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
    }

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
        if (loader == null) {
            // Null is ignored, so the previous loader and flag stay. Only the handle is passed on,
            // so the caller keeps the loader alive while it is set.
            return;
        }
        mHasData = true;
        ndkSetLoader(mInstance, loader.getNative());
    }

    public void setBaseDatum(NTDatum datum) {
        ndkSetBaseDatum(mInstance, NTNvDatumUtil.getNvDatumType(datum));
    }

    /**
     * Each argument is the colour of the crowd count class with the same index, 0 to 4.
     */
    public void setColor(int count0, int count1, int count2, int count3, int count4) {
        ndkSetColor(mInstance, count0, count1, count2, count3, count4);
    }

    /** The crowd grid level of the data at the location for the zoom level. */
    public int getGridLevel(NTGeoLocation location, int zoomLevel) {
        // Longitude goes before latitude, both in milliseconds.
        return ndkGetGridLevel(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), zoomLevel);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long contextInstance, long cameraInstance);

    private native boolean ndkSetLoader(long instance, long meshInstance);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetDensity(long instance, float density);

    private native boolean ndkSetBaseDatum(long instance, int datumType);

    private native boolean ndkSetColor(long instance, int count0, int count1, int count2, int count3, int count4);

    private native int ndkGetGridLevel(long instance, int longitudeMs, int latitudeMs, int zoomLevel);
}
