/*
 * Wraps a native route guide arrow object behind a long handle and forwards each call, with that
 * handle, to a JNI method. A caller creates the object, attaches color stroke painters by their
 * native handles, and sets the route id, the position within it and the head and body lengths. It
 * then calls render with the graphic context and projection camera handles. The boolean results of
 * all native calls are discarded.
 */
package com.sysazo.components.map3.render.ndk.gl;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

public class NTNvGLRouteGuideArrow {
    static {
        // Runs once at class initialization so the native methods below can be resolved; if a
        // library fails to load, loadLibrary throws UnsatisfiedLinkError and the class cannot be
        // used.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvRendererUtil");
    }

    /**
     * Native handle; it is zero after destroy, and later calls still pass that zero to native
     * code.
     */
    private long mInstance;

    public NTNvGLRouteGuideArrow() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        // Only the arrow's own native object is freed; no painter's destroy is called here.
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public void render(GraphicContext gc, NTNvProjectionCamera camera) {
        ndkRender(mInstance, gc.getNative().getInstance(), camera.getNative());
    }

    public void addPainter(NTNvGLStrokeColorPainter painter) {
        // Only the painter's handle is passed; this class keeps no reference to the Java painter
        // object.
        ndkAddPainter(mInstance, painter.getNative());
    }

    public void clearPainter() {
        ndkClearPainter(mInstance);
    }

    public void setRoute(long routeId) {
        ndkSetRoute(mInstance, routeId);
    }

    public void setRoutePosition(int routeIndex, int sectionIndex, int pointIndex) {
        ndkSetRoutePosition(mInstance, routeIndex, sectionIndex, pointIndex);
    }

    public void setBodyLength(float length) {
        ndkSetBodyLength(mInstance, length);
    }

    public void setHeadLength(float length) {
        ndkSetHeadLength(mInstance, length);
    }

    public void setIsPixelLength(boolean isPixelLength) {
        // The flag is only forwarded; nothing here converts the values set through setBodyLength
        // or setHeadLength.
        ndkSetIsPixelLength(mInstance, isPixelLength);
    }

    public void setIsSharpArrow(boolean isSharpArrow) {
        ndkSetIsSharpArrow(mInstance, isSharpArrow);
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkRender(long instance, long gcInstance, long cameraInstance);

    private native boolean ndkAddPainter(long instance, long painterInstance);

    private native boolean ndkClearPainter(long instance);

    private native boolean ndkSetRoute(long instance, long routeId);

    private native boolean ndkSetRoutePosition(long instance, int routeIndex, int sectionIndex, int pointIndex);

    private native boolean ndkSetBodyLength(long instance, float bodyLength);

    private native boolean ndkSetHeadLength(long instance, float headLength);

    private native boolean ndkSetIsPixelLength(long instance, boolean isPixelLength);

    private native boolean ndkSetIsSharpArrow(long instance, boolean isSharpArrow);
}
