/*
 * Turns a caller's bitmap into a padded texture for a native textured stroke. The constructor
 * copies the bitmap into a larger one and creates the native object with scaled sizes. preRender
 * uploads the copy as a texture the first time it runs and passes the texture id to native code.
 * onUnload forgets the texture so that the next preRender uploads it again, and destroy releases
 * the native object and recycles the copy.
 */
package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.render.GraphicContext;
import app.render.Texture2D;

import com.sysazo.components.map3.render.gl.NTTextureFilterMode;
import com.sysazo.components.map3.render.gl.NTTextureWrapMode;

import app.texture.TextureConstants;

/**
 * テクスチャ貼り付けによる線種の描画を行うクラスです。
 */
public class NTNvGLStrokeDashPainter implements INTNvGLStrokePainter {
    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    private Texture2D mTexture;
    private final Bitmap mBitmap;

    public NTNvGLStrokeDashPainter(Bitmap bitmap, float syukusyu) {
        // The size defaults to the bitmap width, which makes the scale exactly 1.
        this(bitmap, bitmap.getWidth(), syukusyu);
    }

    public NTNvGLStrokeDashPainter(Bitmap bitmap, float size, float syukusyu) {
        // The source is drawn at the top-left of a bitmap sized by
        // TextureConstants.nextPowerOfTwo, so any extra area stays transparent.
        int bitmapWidth = TextureConstants.nextPowerOfTwo(bitmap.getWidth());
        int bitmapHeight = TextureConstants.nextPowerOfTwo(bitmap.getHeight());
        // Example: a 24 by 10 bitmap with size 12 gives scale 0.5; padded to 32 by 16, ndkCreate
        // receives 16, 8, 12.0 and 5.0. A zero-width bitmap makes this division non-finite.
        float scale = size / bitmap.getWidth();
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // The first pair is the padded size and the second is the image's own size, both scaled;
        // only the first pair is truncated to int.
        mInstance = ndkCreate((int) (scale * bitmapWidth), (int) (scale * bitmapHeight), scale * bitmap.getWidth(), scale
                * bitmap.getHeight(), syukusyu);
    }

    @Override
    public void preRender(GraphicContext gc) {
        // Returns early once a texture exists, so the upload happens only once per load.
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
        // The texture step runs only with a context and a live texture; the native object and the
        // bitmap are released either way.
        if (gc != null && mTexture != null) {
            gc.bindTexture(mTexture);
            mTexture = null;
        }
        ndkDestroy(mInstance);
        mBitmap.recycle();
        mInstance = 0;
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    private native long ndkCreate(int width, int height, float scaleX, float scaleY, float syukusyu);

    private native boolean ndkDestroy(long instance);

    private native void ndkSetTexture(long instance, long textureId);
}
