/*
 * Wraps a native typhoon shape created around a center location. Callers add swept-path points,
 * storm and gale circles and forecasts, can read back the bounding rectangle, then render the
 * shape with a graphic context and a projection camera. Every public method is synchronized on the
 * object and passes mInstance to a static native, so building the shape and drawing it from
 * different threads run one call at a time.
 */
package com.sysazo.components.map3.render.ndk.gl.typhoon;

import android.graphics.Point;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

/**
 * Native typhoon shape (swept paths, storm and gale circles, forecasts) placed at a center.
 */
public class NTNvGLTyphoon {

    static {
        // Runs once when the class is initialized, so the natives below are bound before the
        // constructor calls ndkCreate.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvGLTyphoon(NTGeoLocation center) {
        // The center must not be null; its longitude and latitude go to the engine as the int
        // values that getLongitudeMillSec and getLatitudeMillSec return.
        mInstance = ndkCreate(center.getLongitudeMillSec(), center.getLatitudeMillSec());
    }

    public synchronized void setLineWidth(float width) {
        ndkSetLineWidth(mInstance, width);
    }

    /** Null points are skipped. */
    public synchronized void addSweptPath(NTGeoLocation location) {
        if (location == null) {
            return;
        }
        ndkAddSweptPath(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    /** Radius in meters. */
    public synchronized void setStormArea(NTGeoLocation center, int radius) {
        // Unlike addSweptPath there is no null check here, so a null center throws
        // NullPointerException before anything reaches the engine.
        ndkSetStormArea(mInstance, center.getLongitudeMillSec(), center.getLatitudeMillSec(), radius);
    }

    /** Radius in meters. */
    public synchronized void setGaleArea(NTGeoLocation center, int radius) {
        ndkSetGaleArea(mInstance, center.getLongitudeMillSec(), center.getLatitudeMillSec(), radius);
    }

    public synchronized void addForecast(NTNvTyphoonForecast forecast) {
        // Only the forecast's handle is passed to the engine; this object keeps no reference to
        // the Java forecast.
        ndkAddForecast(mInstance, forecast.getNative());
    }

    public synchronized NTGeoRect getBoundingRect() {
        NTGeoRect rect = new NTGeoRect();
        // The engine writes the minimum and maximum corners into the two Point fields of a fresh
        // rect, so each call returns a new object the caller may keep.
        ndkGetBoundingRect(mInstance, rect.mMinLocation, rect.mMaxLocation);
        return rect;
    }

    public synchronized void render(GraphicContext graphicContext, NTNvProjectionCamera camera) {
        // Both native handles are read from the context and camera on every call, so a null
        // argument throws before the native render runs.
        ndkRender(mInstance, graphicContext.getNative().getInstance(), camera.getNative());
    }

    /** Releases the GL resources; the shape is rebuilt on the next render. */
    public synchronized void destroy() {
        ndkDestroy(mInstance);
    }

    /* JNI Method ********************************************************************************* */

    private static native long ndkCreate(int longitudeMs, int latitudeMs);

    private static native boolean ndkSetLineWidth(long instance, float width);

    private static native boolean ndkAddSweptPath(long instance, int longitudeMs, int latitudeMs);

    private static native boolean ndkSetStormArea(long instance, int longitudeMs, int latitudeMs, int radius);

    private static native boolean ndkSetGaleArea(long instance, int longitudeMs, int latitudeMs, int radius);

    private static native boolean ndkAddForecast(long instance, long forecast);

    private static native boolean ndkGetBoundingRect(long instance, Point minLocation, Point maxLocation);

    private static native boolean ndkRender(long instance, long contextInstance, long cameraInstance);

    private static native boolean ndkDestroy(long instance);
}
