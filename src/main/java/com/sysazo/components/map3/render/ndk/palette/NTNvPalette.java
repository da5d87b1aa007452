/*
 * Holds the handle of a palette that the native engine built from zip data, and exposes it through
 * INTNvPalette. Instances come only from loadFromZipData, because the constructor is private, and
 * a zero handle becomes null there, so every object starts with a nonzero handle. The synchronized
 * methods pass mInstance to static natives one call at a time. getPolylinePaint and the image
 * getters turn native results into Java objects, and destroy releases the native palette and sets
 * the handle to 0.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A palette held by the native engine, loaded from the palette zip data the server sends.
 */
public class NTNvPalette implements INTNvPalette {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    private NTNvPalette(long instance) {
        mInstance = instance;
    }

    /**
     * Loads the icon palette, the map tile palette or (neither flag) the annotation palette from
     * the zip data; null when the data holds none.
     */
    public static NTNvPalette loadFromZipData(float density, byte[] zipData, boolean icon, boolean mapTile) {
        // A null zip returns null without calling the engine, the same result as data that holds
        // no palette.
        if (zipData == null) {
            return null;
        }
        long instance = ndkCreateFromZipData(density, zipData, icon, mapTile);
        // The engine returns 0 when it cannot build a palette from the data, and the caller
        // receives null.
        return instance == 0 ? null : new NTNvPalette(instance);
    }

    /** Deletes palette files the engine saved under dir (the app cache directory). */
    public static void deleteSaved(String dir) {
        // Static and tied to no instance, so it can run before any palette is loaded.
        ndkDeleteSaved(dir);
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    @Override
    public synchronized int getMode() {
        return ndkGetMode(mInstance);
    }

    @Override
    public synchronized void setMode(int mode) {
        ndkSetMode(mInstance, mode);
    }

    @Override
    public synchronized int getLayer() {
        return ndkGetLayer(mInstance);
    }

    @Override
    public synchronized NTNvPalettePolylinePaint getPolylinePaint(long attribute) {
        // values[0..3] are read as inColor, inWidth, outColor and outWidth. For example, {color,
        // 3, outline, 0} gives a paint whose hasInPaint is true and whose hasOutPaint is false.
        int[] values = new int[4];
        if (!ndkGetPolylinePaint(mInstance, attribute, values)) {
            // A false native result means the palette has no paint for this attribute.
            return null;
        }
        return new NTNvPalettePolylinePaint(values[0], values[1], values[2], values[3]);
    }

    @Override
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        // With the handle zeroed, later calls pass 0 to the engine instead of the handle of the
        // released palette.
        mInstance = 0;
    }

    @Override
    public synchronized void updateLayer(int meshScale, float meshZoom) {
        ndkUpdateLayer(mInstance, meshScale, meshZoom);
    }

    @Override
    public synchronized BitmapDrawable getSymbolImage() {
        // Each call wraps the engine's bitmap in a new BitmapDrawable that has no Resources.
        return new BitmapDrawable(null, ndkGetSymbolImage(mInstance));
    }

    @Override
    public synchronized BitmapDrawable getMarkImage() {
        return new BitmapDrawable(null, ndkGetMarkImage(mInstance));
    }

    @Override
    public synchronized int getSpriteWidth() {
        return ndkGetSpriteWidth(mInstance);
    }

    @Override
    public synchronized int getSpriteHeight() {
        return ndkGetSpriteHeight(mInstance);
    }

    @Override
    public synchronized boolean getSpriteRect(int palId, int spriteId, RectF out) {
        return ndkGetSpriteRect(mInstance, palId, spriteId, out);
    }

    /* JNI Method ********************************************************************************* */

    private static native long ndkCreateFromZipData(float density, byte[] zipData, boolean icon, boolean mapTile);

    private static native boolean ndkDeleteSaved(String dir);

    private static native int ndkGetMode(long instance);

    private static native boolean ndkSetMode(long instance, int mode);

    private static native int ndkGetLayer(long instance);

    private static native boolean ndkGetPolylinePaint(long instance, long attribute, int[] values);

    private static native boolean ndkDestroy(long instance);

    private static native boolean ndkUpdateLayer(long instance, int meshScale, float meshZoom);

    private static native Bitmap ndkGetSymbolImage(long instance);

    private static native Bitmap ndkGetMarkImage(long instance);

    private static native int ndkGetSpriteWidth(long instance);

    private static native int ndkGetSpriteHeight(long instance);

    /**
     * The engine fills out with the sprite's pixel rectangle when it returns true.
     */
    private static native boolean ndkGetSpriteRect(long instance, int palId, int spriteId, RectF out);
}
