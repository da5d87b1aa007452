package com.sysazo.components.map3.render.ndk.palette;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

/**
 * The text paint of a palette annotation (font size, fill and outline colors, outline width,
 * anchor code and offset), read from its native handle; measures and draws text on a Canvas.
 */
public class NTNvPaletteAnnotationPaint {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private final Paint mFillPaint;
    private final Paint mStrokePaint;
    private final float mStrokeWidth;
    private final int mOrigin;
    private final PointF mOffset;

    /**
     * @param instance native annotation paint
     * @param scale    factor applied to font size, outline width and offset
     * @param typeface font, or null for the default
     */
    public NTNvPaletteAnnotationPaint(long instance, float scale, Typeface typeface) {
        final float size = ndkGetFontSize(instance) * scale;
        mStrokeWidth = ndkGetStrokeWidth(instance) * scale;
        mOrigin = ndkGetOrigin(instance);
        mOffset = new PointF(ndkGetOffsetX(instance) * scale, ndkGetOffsetY(instance) * scale);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setTextSize(size);
        mFillPaint.setColor(ndkGetColor(instance));
        mFillPaint.setStyle(Paint.Style.FILL);
        if (typeface != null) {
            mFillPaint.setTypeface(typeface);
        }

        mStrokePaint = new Paint(mFillPaint);
        mStrokePaint.setColor(ndkGetStrokeColor(instance));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    /** Width of text including the outline on both sides. */
    public float getDrawWidth(String text) {
        return mFillPaint.measureText(text) + mStrokeWidth * 2;
    }

    /** Height of one line including the outline on both sides. */
    public float getDrawHeight(String text) {
        final Paint.FontMetrics fm = mFillPaint.getFontMetrics();
        return (fm.descent - fm.ascent) + mStrokeWidth * 2;
    }

    /** Anchor code (1-9, a keypad layout from top left) of the text box at its location. */
    public int getOrigin() {
        return mOrigin;
    }

    public PointF getOffset() {
        return new PointF(mOffset.x, mOffset.y);
    }

    /** Draws text with its box's top left at (left, top): the outline first, then the fill. */
    public void drawText(Canvas canvas, String text, float left, float top) {
        final float x = left + mStrokeWidth;
        final float y = top + mStrokeWidth - mFillPaint.getFontMetrics().ascent;
        if (mStrokeWidth > 0) {
            canvas.drawText(text, x, y, mStrokePaint);
        }
        canvas.drawText(text, x, y, mFillPaint);
    }

    /* JNI Method ********************************************************************************* */

    private static native float ndkGetFontSize(long instance);

    private static native int ndkGetColor(long instance);

    private static native int ndkGetStrokeColor(long instance);

    private static native float ndkGetStrokeWidth(long instance);

    private static native int ndkGetOrigin(long instance);

    private static native float ndkGetOffsetX(long instance);

    private static native float ndkGetOffsetY(long instance);
}
