/*
 * Wraps a native road renderer that is bound to a mesh loader at construction, and builds stroke
 * painters on request. Each draw sets the given palette before rendering, so the palette can
 * differ from frame to frame. ndkCallbackCreateRoadStrokePainter maps a line type to a solid or
 * dashed GL stroke painter and returns that painter's native pointer. destroy zeroes the pointer
 * the other methods pass.
 */
package com.sysazo.components.map3.render.ndk.gl.road;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeColorPainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

public class NTNvRoadRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvRoadRenderer(INTNvMeshLoader meshLoader) {
        mInstance = ndkCreate();
        // The loader is bound once, here; the class has no setter to replace it later.
        ndkSetLoader(mInstance, meshLoader.getNative());
    }

    public void clear() {
        ndkClear(mInstance);
    }

    public void clearPainter() {
        ndkClearPainter(mInstance);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public void draw(GraphicContext context, NTNvProjectionCamera camera, INTNvPalette palette) {
        ndkSetPalette(mInstance, palette.getNative());
        ndkRender(mInstance, context.getNative().getInstance(), camera.getNative());
    }

    public long ndkCallbackCreateRoadStrokePainter(int lineColor, int lineWidth, int lineType) {
        // Type 0 gives a solid line. Every other value gives a dash pattern whose dash and gap are
        // each three times the line width, so width 4 gives {12, 12}.
        switch (lineType){
            case 0 :
                NTNvGLStrokeSolidPainter solidPainter = new NTNvGLStrokeSolidPainter(lineColor, lineWidth, false);
                // Only the native pointer leaves this method; the Java painter object is not kept
                // by this class.
                return solidPainter.getNative();
            default:
                int mDashSize = lineWidth * 3;
                float[] patt = new float[]{mDashSize, mDashSize};
                NTNvGLStrokeColorPainter colorPainter = new NTNvGLStrokeColorPainter(lineColor, lineWidth, false, patt);
                return colorPainter.getNative();
        }

    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long graphicContext, long camera);

    private native boolean ndkSetLoader(long instance, long meshLoader);

    private native boolean ndkSetPalette(long instance, long palette);

    private native boolean ndkClear(long instance);

    private native boolean ndkClearPainter(long instance);

}
