/*
 * Creates a native stroke whose color runs from a start color to an end color, alpha included, and
 * holds its handle. Each color is split into channels before the native call, and the arrow flag
 * can be changed afterwards. Only the handle is kept, so preRender and onUnload do nothing.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Color;

import app.render.GraphicContext;

/**
 * 線種を任意のグラデーション表現(色・透過)で描画するクラスです。
 */
public class NTNvGLStrokeGradualPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    /**
     * ライントレイル要素を生成します。
     *
     * @param lineSize            線の太さ
     * @param startColor          グラデーション開始の色
     * @param endColor            グラデーション終端の色
     */
    public NTNvGLStrokeGradualPainter(float lineSize, int startColor, int endColor) {
        // Eight channel values go in start-then-end order, each as red, green, blue, alpha;
        // 0xFF00FF00 to 0x0000FF00 sends the same green with alpha 255 at the start and 0 at the
        // end.
        mInstance = ndkCreate(lineSize,
                Color.red(startColor),
                Color.green(startColor),
                Color.blue(startColor),
                Color.alpha(startColor),
                Color.red(endColor),
                Color.green(endColor),
                Color.blue(endColor),
                Color.alpha(endColor));
    }

    public NTNvGLStrokeGradualPainter(float lineSize, int color) {
        // Using one color for both ends gives a stroke with no change of color or alpha.
        this(lineSize, color, color);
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
        // The handle is zeroed, so getNative returns 0 after this.
        mInstance = 0;
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    public void setArrow(boolean isArrow) {
        ndkSetArrow(mInstance, isArrow);
    }

    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }

    private native long ndkCreate(float lineSize, int ColorStartR, int ColorStartG, int ColorStartB,
                                  int ColorStartA, int colorEndR, int colorEndG, int colorEndB, int colorEndA);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetArrow(long instance, boolean arrow);

    private native boolean ndkGetArrow(long instance);
}
