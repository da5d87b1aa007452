package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The mat (background box) paint of a palette annotation: fill color, frame color and width,
 * padding, read from its native handle; draws the box on a Canvas.
 */
public class NTNvPaletteMatPaint {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private final int mPadding;
    private final Paint mFillPaint;
    private final Paint mFramePaint;
    private final float mFrameWidth;

    public NTNvPaletteMatPaint(long instance) {
        mPadding = ndkGetPadding(instance);
        mFrameWidth = ndkGetFrameWidth(instance);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(ndkGetColor(instance));

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(ndkGetFrameColor(instance));
        mFramePaint.setStrokeWidth(mFrameWidth);
    }

    /** Space in pixels between the box edge and the text. */
    public int getPadding() {
        return mPadding;
    }

    /** Draws the box of width by height with its top left at (left, top). */
    public void draw(Canvas canvas, float left, float top, float width, float height) {
        canvas.drawRect(left, top, left + width, top + height, mFillPaint);
        if (mFrameWidth > 0) {
            final float h = mFrameWidth / 2;
            canvas.drawRect(left + h, top + h, left + width - h, top + height - h, mFramePaint);
        }
    }

    /* JNI Method ********************************************************************************* */

    private static native int ndkGetPadding(long instance);

    private static native int ndkGetColor(long instance);

    private static native int ndkGetFrameColor(long instance);

    private static native float ndkGetFrameWidth(long instance);
}
