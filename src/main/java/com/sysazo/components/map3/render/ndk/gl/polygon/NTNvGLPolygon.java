/*
 * Wraps a native polygon handle supplied to the constructor. Getters and setters for fill color,
 * line color and line width forward to that handle, getGeoRect reads its bounds into a new
 * NTGeoRect, and render draws it with a graphic context and camera. The JNI methods are static and
 * take the handle as an explicit argument. getNative returns the handle without locking, while
 * every other public method is synchronized on the instance.
 */
package com.sysazo.components.map3.render.ndk.gl.polygon;

import android.graphics.Point;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

public class NTNvGLPolygon {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvGLPolygon(long instance) {
        // No native object is created here; the class takes whatever handle it is given, and
        // destroy later releases that handle.
        mInstance = instance;
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public synchronized int getColor() {
        return ndkGetColor(mInstance);
    }

    public synchronized NTGeoRect getGeoRect() {
        NTGeoRect rect = new NTGeoRect();
        // Native code fills the rect's min and max corner Points in place; the boolean result is
        // dropped.
        ndkGetBoundingRect(mInstance, rect.mMinLocation, rect.mMaxLocation);
        return rect;
    }

    public synchronized int getLineColor() {
        return ndkGetLineColor(mInstance);
    }

    public synchronized float getLineWidth() {
        return ndkGetLineWidth(mInstance);
    }

    /**
     * Not synchronized, so it can return 0 once destroy has run.
     */
    public long getNative() {
        return mInstance;
    }

    public synchronized void render(GraphicContext graphicContext, NTNvProjectionCamera camera) {
        // Only the camera is null-checked; a null camera skips drawing, while graphicContext is
        // dereferenced directly.
        if (camera == null) {
            return;
        }
        ndkRender(mInstance, graphicContext.getNative().getInstance(), camera.getNative());
    }

    public synchronized void setColor(int color) {
        ndkSetColor(mInstance, color);
    }

    public synchronized void setLineColor(int color) {
        ndkSetLineColor(mInstance, color);
    }

    public synchronized void setLineWidth(float width) {
        ndkSetLineWidth(mInstance, width);
    }

    /* JNI Method ********************************************************************************* */

    private static native boolean ndkDestroy(long instance);

    private static native boolean ndkGetBoundingRect(long instance,
                                                             Point minLocation,
                                                             Point maxLocation);

    private static native int ndkGetColor(long instance);

    private static native int ndkGetLineColor(long instance);

    private static native float ndkGetLineWidth(long instance);

    private static native boolean ndkRender(long instance, long contextInstance,
                                                    long cameraInstance);

    private static native boolean ndkSetColor(long instance, int color);

    private static native boolean ndkSetLineColor(long instance, int color);

    private static native boolean ndkSetLineWidth(long instance, float lineWidth);

}
