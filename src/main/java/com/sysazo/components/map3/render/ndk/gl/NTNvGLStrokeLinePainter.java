/*
 * Creates a native thin line stroke from a packed color and a width and holds its handle; there is
 * no texture, so only destroy does any work.
 */
package com.sysazo.components.map3.render.ndk.gl;

import app.render.GraphicContext;

/**
 * 細線による線種の描画を行うクラスです。
 */
public class NTNvGLStrokeLinePainter implements INTNvGLStrokePainter {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance = 0;

    public NTNvGLStrokeLinePainter(int color, float size) {
        mInstance = ndkCreate(color, size);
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
        // Because of the zero check, a second destroy call does not reach native code again.
        if (mInstance != 0) {
            ndkDestroy(mInstance);
            mInstance = 0;
        }
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    private native long ndkCreate(int color, float width);

    private native boolean ndkDestroy(long instance);
}
