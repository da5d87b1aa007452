/*
 * Wraps a native indoor-map renderer held as a handle in mInstance. The constructor creates the
 * native renderer and may attach a mesh loader, setPalette and setFloor push settings into it, and
 * drawParts and drawShape pass the handles of a graphic context, a projection camera and, for
 * parts, a cache canvas so native code can draw. getFloor and pickFloorArray read floor
 * information back as objects built on the native side. Every public method is synchronized on the
 * instance, so no call that uses mInstance overlaps with destroy, which zeroes the handle and must
 * come last.
 */
package com.sysazo.components.map3.render.ndk.gl.indoor;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

public class NTNvIndoorRenderer {

    static {
        // Both libraries load once, when the class is initialised and before any ndk method of
        // this class can run; NvShared is loaded ahead of NvRenderer.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Address of the native renderer; it is set to 0 once destroy has run.
     */
    private long mInstance;

    public NTNvIndoorRenderer(INTNvMeshLoader loader) {
        mInstance = ndkCreate();

        // A null loader still leaves a created native renderer, so destroy is needed either way.
        if (loader == null) {
            return;
        }
        ndkSetLoader(mInstance, loader.getNative());
    }

    /**
     * フロア情報をクリア
     */
    public synchronized void clearFloor() {
        ndkClearFloor(mInstance);
    }

    /**
     * ネイティブインスタンスを破棄
     */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        // Zeroing the field means the Java object no longer holds the released address.
        mInstance = 0;
    }

    /**
     * 部品を描画
     */
    public synchronized void drawParts(GraphicContext context, NTNvProjectionCamera camera,
                                       NTNvCanvas cacheCanvas) {
        ndkRenderParts(mInstance, context.getNative().getInstance(), camera.getNative(),
                cacheCanvas.getNative());
    }

    /**
     * 図を描画
     */
    public synchronized void drawShape(GraphicContext context, NTNvProjectionCamera camera) {
        ndkRenderShape(mInstance, context.getNative().getInstance(), camera.getNative());
    }

    /**
     * フロア情報を取得
     */
    public synchronized NTFloorData getFloor() {
        // ndkGetFloor is declared to return a plain Object, so the cast throws ClassCastException
        // if native code hands back any other type.
        return (NTFloorData) ndkGetFloor(mInstance);
    }

    /**
     * フロア情報を選択
     */
    public synchronized NTFloorData[] pickFloorArray(NTGeoLocation location, final int zoomLevel) {
        // Only the x and y fields of the location reach native code, together with the zoom level.
        // The cast succeeds only if the returned array's runtime type is NTFloorData[]; an
        // Object[] holding NTFloorData elements would still fail.
        return (NTFloorData[]) ndkPickFloorArray(mInstance, location.x, location.y, zoomLevel);
    }

    /**
     * フロア情報を更新
     */
    public synchronized void setFloor(NTFloorData data) {
        // A null argument leaves the current floor unchanged; clearFloor is the way to reset it.
        if (data == null) {
            return;
        }
        // The floor is identified to native code only by its area, building and floor IDs; nothing
        // else in NTFloorData is passed.
        ndkSetFloor(mInstance, data.getAreaID(), data.getBuildingID(), data.getFloorID());
    }

    /**
     * 地図パレットを設定
     */
    public synchronized void setPalette(INTNvPalette palette) {
        if (palette == null) {
            return;
        }
        ndkSetPalette(mInstance, palette.getNative());
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native Object[] ndkPickFloorArray(long instance, int x, int y, int zoomLevel);

    private native Object ndkGetFloor(long instance);

    private native boolean ndkSetFloor(long instance, int areaId, int buildingId, int floorId);

    private native boolean ndkClearFloor(long instance);

    private native boolean ndkSetLoader(long instance, long loaderInstance);

    private native boolean ndkSetPalette(long instance, long paletteInstance);

    private native boolean ndkRenderParts(long instance, long renderContextInstance,
                                          long projCameraInstance, long cacheCanvasInstance);

    private native boolean ndkRenderShape(long instance, long renderContextInstance,
                                                  long projCameraInstance);

}
