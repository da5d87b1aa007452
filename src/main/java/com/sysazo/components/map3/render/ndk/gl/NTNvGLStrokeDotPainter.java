/*
 * Creates a native stroke of dots with a given size and color and holds its handle; there is no
 * texture, so preRender and onUnload do nothing.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Color;

import app.render.GraphicContext;

/**
 * 円形で構成された線種の描画を行うクラスです。
 */
public class NTNvGLStrokeDotPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    /**
     * ライントレイル要素を生成します。
     *
     * @param size  点の大きさ
     *
     * @param color 点一個の色
     */

    public NTNvGLStrokeDotPainter(float size, int color) {
        // The color is split into 0 to 255 channels; for 0x80FF0000 this passes red 255, green 0,
        // blue 0 and alpha 128.
        mInstance = ndkCreate(size, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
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

    @Override
    public long getNative() {
        return mInstance;
    }

    private native long ndkCreate(float size, int red, int green, int blue, int alpha);

    private native boolean ndkDestroy(long instance);
}
