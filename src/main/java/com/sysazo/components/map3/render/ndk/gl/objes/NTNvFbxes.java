/*
 * Wraps a native 3D model object created from a string id. Setters for location, offset, angle,
 * tilt, scale, world scale, alpha and ambient each forward one value to the handle, while
 * setMotion and setThemeColor also return the native result. render draws the model with a context
 * and camera, and getDisplayRect and hasAnimation read state back. unload, dispose and destroy are
 * separate native calls, and only destroy zeroes the handle, so it should be the final call. Every
 * public method is synchronized on the instance.
 */
package com.sysazo.components.map3.render.ndk.gl.objes;

import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

public class NTNvFbxes {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvFbxes(String id) {
        mInstance = ndkCreate(id);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        // After this, mInstance is 0, and any later call passes 0 to native code.
        mInstance = 0;
    }

    public synchronized void dispose(GraphicContext graphicContext) {
        ndkDispose(mInstance, graphicContext.getNative().getInstance());
    }

    public synchronized RectF getDisplayRect() {
        // Native code writes into a freshly allocated RectF. The boolean from ndkGetDisplayRect is
        // dropped, and a RectF that is never written stays all zeros.
        RectF rect = new RectF();
        ndkGetDisplayRect(mInstance, rect);
        return rect;
    }

    public synchronized boolean hasAnimation() {
        return ndkHasAnimation(mInstance);
    }

    public synchronized void render(GraphicContext context,
                                    NTNvProjectionCamera cam) {
        ndkRender(mInstance, context.getNative().getInstance(), cam.getNative());
    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(mInstance, alpha);
    }

    public synchronized void setAmbient(float ambient) {
        ndkSetAmbient(mInstance, ambient);
    }

    public synchronized void setAngle(float angle) {
        ndkSetAngle(mInstance, angle);
    }

    public synchronized void setLocation(NTGeoLocation location) {
        // Coordinates go to native code as integer milliseconds, longitude first and then
        // latitude, in the order of ndkSetLocation's lonMs and latMs.
        ndkSetLocation(mInstance,
                location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    /**
     * Unlike the void setters, this passes the native boolean back to the caller.
     */
    public synchronized boolean setMotion(String name) {
        return ndkSetMotion(mInstance, name);
    }

    public synchronized void setOffset(PointF point) {
        // The offset goes to native code as the PointF's raw float x and y.
        ndkSetOffset(mInstance, point.x, point.y);
    }

    public synchronized void setScale(float scale) {
        ndkSetScale(mInstance, scale);
    }

    public synchronized boolean setThemeColor(String themeName) {
        // As with setMotion, the native boolean result is returned to the caller.
        return ndkSetThemeColor(mInstance, themeName);
    }

    public synchronized void setTilt(float tilt) {
        ndkSetTilt(mInstance, tilt);
    }

    public synchronized void setWorldScale(float scale) {
        ndkSetWorldScale(mInstance, scale);
    }

    public synchronized void unload() {
        // mInstance is left as it is; only destroy clears the handle.
        ndkUnload(mInstance);
    }

    /* JNI Method ********************************************************************************* */

    private native long ndkCreate(String id);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkDispose(long instance, long contextInstance);

    private native boolean ndkGetDisplayRect(long instance, RectF rect);

    private native boolean ndkHasAnimation(long instance);

    private native boolean ndkRender(long instance, long contextInstance,
                                             long cameraInstance);

    private native boolean ndkSetAlpha(long instance, float alpha);

    private native boolean ndkSetAmbient(long instance, float ambient);

    private native boolean ndkSetAngle(long instance, float angle);

    private native boolean ndkSetLocation(long instance, int lonMs, int latMs);

    private native boolean ndkSetMotion(long instance, String name);

    private native boolean ndkSetOffset(long instance, float x, float y);

    private native boolean ndkSetScale(long instance, float scale);

    private native boolean ndkSetThemeColor(long instance, String themeName);

    private native boolean ndkSetTilt(long instance, float tilt);

    private native boolean ndkSetWorldScale(long instance, float scale);

    private native boolean ndkUnload(long instance);

}
