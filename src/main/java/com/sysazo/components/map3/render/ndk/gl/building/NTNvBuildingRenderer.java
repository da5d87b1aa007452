package com.sysazo.components.map3.render.ndk.gl.building;

import android.graphics.Rect;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

/**
 * 3D building renderer over a mesh loader, coloured by the map palette. Screen rectangles set as
 * excludes are left free of buildings.
 */
public class NTNvBuildingRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvBuildingRenderer(INTNvMeshLoader meshLoader) {
        mInstance = ndkCreate(meshLoader == null ? 0 : meshLoader.getNative());
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /** @return true when drawing is not finished and another frame is needed */
    public boolean draw(GraphicContext context, NTNvProjectionCamera camera) {
        return ndkRender(mInstance, context.getNative().getInstance(), camera.getNative());
    }

    public void clearCache() {
        ndkClear(mInstance);
    }

    public void setPalette(INTNvPalette palette) {
        ndkSetPalette(mInstance, palette == null ? 0 : palette.getNative());
    }

    /** rects: {left, top, right, bottom} per rectangle, flattened for the native side. */
    public void setExcludes(Rect[] rects) {
        int[] flat = new int[rects.length * 4];
        for (int i = 0; i < rects.length; i++) {
            flat[i * 4] = rects[i].left;
            flat[i * 4 + 1] = rects[i].top;
            flat[i * 4 + 2] = rects[i].right;
            flat[i * 4 + 3] = rects[i].bottom;
        }
        ndkSetExcludes(mInstance, flat);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate(long meshLoader);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long contextInstance, long cameraInstance);

    private native boolean ndkClear(long instance);

    private native boolean ndkSetPalette(long instance, long palette);

    private native boolean ndkSetExcludes(long instance, int[] rects);
}
