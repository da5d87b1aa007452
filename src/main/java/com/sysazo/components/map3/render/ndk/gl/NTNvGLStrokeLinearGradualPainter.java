/*
 * Builds a native line stroke colored from a table that maps integer keys to colors, plus two
 * separately set colors and an arrow flag, and holds its handle. setColorMap fills the table one
 * entry at a time, while setMoreThanMaxDataColor and setLessThanMinDataColor take packed colors
 * directly. With no texture, preRender and onUnload do nothing.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Color;

import app.render.GraphicContext;

import java.util.Map;

/**
 * 線種を任意のグラデーション表現(色・透過)で描画するクラスです。
 */
public class NTNvGLStrokeLinearGradualPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    /**
     * ライントレイル要素を生成します。
     *
     * @param lineSize            線の太さ
     */
    public NTNvGLStrokeLinearGradualPainter(float lineSize) {
        mInstance = ndkCreate(lineSize);
    }

    private void setColor(int key, int red, int green, int blue) {
        // Thin helper used by setColorMap for one table entry.
        ndkSetColor(mInstance, key, red, green, blue);
    }

    public void setColorMap(Map<Integer, Integer> gradualColorMap){
        // One native call per entry, in the map's iteration order; an empty map sends nothing, and
        // a null map, key or value throws NullPointerException.
        for(Map.Entry<Integer, Integer> entry : gradualColorMap.entrySet()) {
            int key = entry.getKey();
            int color = entry.getValue();
            // Alpha is dropped here: 0x4000FF00 sends red 0, green 255 and blue 0.
            setColor(key, Color.red(color),Color.green(color),Color.blue(color));
        }
    }

    public void setMoreThanMaxDataColor(int moreThanMaxDataColor){
        // Passed as one packed int with its alpha, not split like the table colors.
        ndkSetMoreThanMaxDataColor(mInstance, moreThanMaxDataColor);
    }

    public void setLessThanMinDataColor(int lessThanMinDataColor){
        ndkSetLessThanMinDataColor(mInstance, lessThanMinDataColor);
    }

    @Override
    public void preRender(GraphicContext gc) {
        return;
    }

    @Override
    public void onUnload() {
        return;
    }

    @Override
    public void destroy(GraphicContext gc) {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public void setArrow(boolean isArrow) {
        // The arrow flag can be turned on or off at any time; getArrow reads it back from native
        // code.
        ndkSetArrow(mInstance, isArrow);
    }

    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    private native long ndkCreate(float lineSize);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetArrow(long instance, boolean arrow);

    private native boolean ndkGetArrow(long instance);

    private native boolean ndkSetColor(long instance, int key, int red, int green, int blue);

    private native boolean ndkSetMoreThanMaxDataColor(long instance, int color);

    private native boolean ndkSetLessThanMinDataColor(long instance, int color);
}
