package com.sysazo.components.map3.render.ndk;

/**
 * Native drawing canvas: the renderer calls back into the registered symbol, text and one-way
 * canvases while drawing parts.
 */
public class NTNvCanvas {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /** Draws a palette sprite at (x,y) with size (w,h). */
    public interface INTNvSymbolCanvas {
        boolean drawSymbol(int palId, int spriteId, float x, float y, float w, float h);
    }

    /** Draws annotation text with the paints given by setFontPaint. */
    public interface INTNvTextCanvas {
        boolean drawText(String text, float x, float y, int rotation);

        boolean drawCityText(String text, float x, float y, int color, float size, boolean bold);

        boolean setFontPaint(long annotation, long mat);
    }

    /** Draws a one-way arrow sprite tinted with color. */
    public interface INTNvOneWayCanvas {
        boolean drawOneWay(int palId, int spriteId, float x, float y, float w, float h, int color);
    }

    private long mInstance;

    public NTNvCanvas() {
        mInstance = ndkCreate();
    }

    public synchronized void setSymbolCanvas(INTNvSymbolCanvas canvas) {
        ndkSetSymbolCanvas(mInstance, canvas);
    }

    public synchronized void setTextCanvas(INTNvTextCanvas canvas) {
        ndkSetTextCanvas(mInstance, canvas);
    }

    public synchronized void setOneWayCanvas(INTNvOneWayCanvas canvas) {
        ndkSetOneWayCanvas(mInstance, canvas);
    }

    /** Raw handle for other native calls; it is 0 after destroy(). */
    public long getNative() {
        return mInstance;
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /* JNI Method ********************************************************************************* */

    private static native long ndkCreate();

    private static native boolean ndkSetSymbolCanvas(long instance, INTNvSymbolCanvas canvas);

    private static native boolean ndkSetTextCanvas(long instance, INTNvTextCanvas canvas);

    private static native boolean ndkSetOneWayCanvas(long instance, INTNvOneWayCanvas canvas);

    private static native boolean ndkDestroy(long instance);
}
