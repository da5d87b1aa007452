/*
 * Builds one of three native stroke styles, solid, dashed or a two-color gradient, and holds its
 * handle for drawing. The constructor chosen fixes the style; only the arrow flag can change
 * afterwards. Nothing is kept on the Java side but the handle, so preRender and onUnload do
 * nothing and destroy only frees the native object.
 */
package com.sysazo.components.map3.render.ndk.gl;

import app.render.GraphicContext;

/**
 * 様々な色で構成された線種の描画を行うクラスです。
 */
public class NTNvGLStrokeColorPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Native handle; zero before a constructor assigns it and after destroy.
     */
    private long mInstance = 0;

    /**
     * 実線用ライントレイル線種要素
     *
     * @param color   線の色
     * @param width   線の太さ
     * @param arrow   矢印
     * @param isPixel 太さが画面上の Pixel かどうか
     */
    public NTNvGLStrokeColorPainter(int color, float width, boolean arrow, boolean isPixel) {
        // isPixel reaches native code only in this solid form; the dashed and gradient
        // constructors take no such flag.
        mInstance = ndkCreateSolid(color, width, isPixel);
        // The arrow is set only when true, so false leaves whatever default the native object
        // starts with.
        if (arrow) {
            ndkSetArrow(mInstance, true);
        }
    }

    /**
     * 破線用ライントレイル線種要素
     *
     * @param color    　 線の色
     * @param width      　線の太さ
     * @param arrow     　矢印
     * @param dashArray　破線比率
     */
    public NTNvGLStrokeColorPainter(int color, float width, boolean arrow, float[] dashArray) {
        // dashArray is passed as is; its length and values are not checked here.
        mInstance = ndkCreateDashed(color, width, dashArray);
        if (arrow) {
            ndkSetArrow(mInstance, true);
        }
    }

    /**
     * グラデーション用ライントレイル線種要素
     *
     * @param startColor グラデーション開始の色
     * @param endColor   グラデーション終端の色
     * @param width      lineSize
     * @param arrow      　矢印
     * @param alphaArray　alphaArray
     */
    public NTNvGLStrokeColorPainter(int startColor, int endColor, float width, boolean arrow, float[] alphaArray) {
        // Colors stay packed ints here, unlike the dot and gradual painters, which split them into
        // channels first.
        mInstance = ndkCreateGradual(startColor, endColor, width, alphaArray);
        if (arrow) {
            ndkSetArrow(mInstance, true);
        }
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
        // After this, getNative returns 0.
        mInstance = 0;
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    public void setArrow(boolean isArrow) {
        // Unlike the constructors, this can also turn the arrow off.
        ndkSetArrow(mInstance, isArrow);
    }

    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }

    private native long ndkCreateSolid(int color, float width, boolean isPixel);

    private native long ndkCreateDashed(int color, float width, float[] dashArray);

    private native long ndkCreateGradual(int startColor, int endColor, float width, float[] alphaArray);

    private native boolean ndkSetArrow(long instance, boolean arrow);

    private native boolean ndkGetArrow(long instance);

    private native boolean ndkDestroy(long instance);
}
