/*
 * Draws a filled, antialiased circle of the stroke width into a square bitmap and uses it as the
 * texture of a native solid stroke. The constructor paints the circle and creates the native
 * object with the bitmap size and the width. preRender uploads the bitmap once per load and passes
 * the texture id to native code, and onUnload drops the texture so the next preRender uploads it
 * again. destroy frees the native object and recycles the bitmap. The arrow and expand values are
 * forwarded to native code and read back from it.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.render.GraphicContext;
import app.render.Texture2D;

import com.sysazo.components.map3.render.gl.NTTextureFilterMode;
import com.sysazo.components.map3.render.gl.NTTextureWrapMode;

import app.texture.TextureConstants;

/**
 * 実線による線種の描画を行うクラスです。
 */
public class NTNvGLStrokeSolidPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    private Texture2D mTexture;
    private final Bitmap mBitmap;


    /**
     * 実線用ライントレイル線種要素
     *
     * @param lineSize lineSize
     * @param color　　 color
     */
    public NTNvGLStrokeSolidPainter(int color, float lineSize) {
        // Short form that starts with the arrow off.
        this(color,lineSize,false);
    }



    /**
     * 実線用ライントレイル線種要素
     *
     * @param color 　 線の色
     * @param width      線の太さ
     * @param arrow     　矢印
     */
    public NTNvGLStrokeSolidPainter(int color, float width, boolean arrow) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        //Bitmap
        int bitmapSize = TextureConstants.nextPowerOfTwo((int)width);
        // The width is truncated to int before TextureConstants.nextPowerOfTwo sizes the square,
        // so a width of 10.5 is sized as 10.
        mBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);

        float radius = width / 2.0f;
        // The circle is centered at (radius, radius), so it touches the top and left edges; with
        // width 10 it covers the 10 by 10 corner, and any larger bitmap area stays transparent.
        canvas.drawCircle(radius, radius, radius, paint);

        // Native code gets both the bitmap side and the real width, since the circle covers only
        // width pixels of that side.
        mInstance = ndkCreate(bitmapSize, width);
        // Unlike the color painter, the arrow flag is always sent, including false.
        ndkSetArrow(mInstance, arrow);
    }

    @Override
    public void preRender(GraphicContext gc) {
        // Returns early so only one texture exists per load.
        if (mTexture != null) {
            return;
        }
        Texture2D.TextureOptions option = new Texture2D.TextureOptions(NTTextureWrapMode.CLAMP_TO_EDGE,
                NTTextureWrapMode.CLAMP_TO_EDGE, NTTextureFilterMode.LINEAR, NTTextureFilterMode.LINEAR);
        mTexture = gc.createTexture(mBitmap, option);
        ndkSetTexture(mInstance, mTexture.getNative().getInstance());
    }

    @Override
    public void onUnload() {
        mTexture = null;
    }

    @Override
    public void destroy(GraphicContext gc) {
        // The texture step needs both a context and a live texture; the native object and the
        // bitmap are released either way.
        if (gc != null && mTexture != null) {
            gc.bindTexture(mTexture);
            mTexture = null;
        }
        ndkDestroy(mInstance);
        mBitmap.recycle();

        mInstance = 0;
    }

    public void setArrow(boolean isArrow) {
        ndkSetArrow(mInstance, isArrow);
    }

    public boolean getArrow() {
        return ndkGetArrow(mInstance);
    }


    public void setExpand(float expand){
        ndkSetExpand(mInstance, expand);
    }


    /**
     * The method name is spelled getExapnd; it returns the value stored by native code, not a Java
     * field.
     */
    public float getExapnd(){
        return ndkGetExpand(mInstance);
    }

    @Override
    public long getNative() {
        return mInstance;
    }


    private native long ndkCreate(int bitmapSize, float width);

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetArrow(long instance, boolean arrow);

    private native boolean ndkGetArrow(long instance);

    private native void ndkSetTexture(long instance, long textureId);


    private native boolean ndkSetExpand(long instance, float expand);

    private native float ndkGetExpand(long instance);

}
