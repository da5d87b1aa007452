/*
 * Decorates an INTNvPalette so that its polygon paints can be overridden for each attribute
 * string. Every interface method forwards to the wrapped palette. The two modify methods call
 * natives with the wrapped palette's handle, so the override is applied to that native palette,
 * and the wrapper holds no state besides the reference.
 */
package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.sysazo.components.map3.render.manager.palette.type.NTPalettePolygonPaint;

/**
 * A map tile palette whose polygon paints can be replaced per palette attribute.
 */
public class NTNvPaletteWrapper implements INTNvPalette {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private final INTNvPalette mPalette;

    public NTNvPaletteWrapper(INTNvPalette palette) {
        // The palette is not null-checked; a null palette makes every later call throw
        // NullPointerException.
        mPalette = palette;
    }

    public void setModifyPolygonPaint(String attribute, NTPalettePolygonPaint paint) {
        // The paint must not be null. Its fill color, line color and line width are read now and
        // passed by value, so later changes to the paint have no effect until this method is
        // called again.
        ndkSetModifyPolygonPaint(mPalette.getNative(), attribute, paint.getColor(), paint.getLineColor(),
                paint.getLineWidth());
    }

    public void removeModifyPolygonPaint(String attribute) {
        ndkRemoveModifyPolygonPaint(mPalette.getNative(), attribute);
    }

    @Override
    public long getNative() {
        // Returns the wrapped palette's handle, so engine code given this wrapper works on the
        // same native palette.
        return mPalette.getNative();
    }

    @Override
    public int getMode() {
        return mPalette.getMode();
    }

    @Override
    public void setMode(int mode) {
        mPalette.setMode(mode);
    }

    @Override
    public int getLayer() {
        return mPalette.getLayer();
    }

    @Override
    public NTNvPalettePolylinePaint getPolylinePaint(long attribute) {
        return mPalette.getPolylinePaint(attribute);
    }

    @Override
    public void destroy() {
        // Destroys the wrapped palette itself, so the wrapper and every other holder of that
        // palette lose it together; call destroy through only one of them.
        mPalette.destroy();
    }

    @Override
    public void updateLayer(int meshScale, float meshZoom) {
        mPalette.updateLayer(meshScale, meshZoom);
    }

    @Override
    public BitmapDrawable getSymbolImage() {
        return mPalette.getSymbolImage();
    }

    @Override
    public BitmapDrawable getMarkImage() {
        return mPalette.getMarkImage();
    }

    @Override
    public int getSpriteWidth() {
        return mPalette.getSpriteWidth();
    }

    @Override
    public int getSpriteHeight() {
        return mPalette.getSpriteHeight();
    }

    @Override
    public boolean getSpriteRect(int palId, int spriteId, RectF out) {
        return mPalette.getSpriteRect(palId, spriteId, out);
    }

    /* JNI Method ********************************************************************************* */

    private static native boolean ndkSetModifyPolygonPaint(long instance, String attribute, int color,
                                                           int lineColor, float lineWidth);

    private static native boolean ndkRemoveModifyPolygonPaint(long instance, String attribute);
}
