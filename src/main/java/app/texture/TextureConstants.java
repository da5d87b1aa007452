package app.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmaps made for textures: the pixel format, power-of-two sizes (what GL textures want), and
 * blank, text and resource bitmaps. Each call returns a new bitmap the caller owns.
 */
public final class TextureConstants {

    /** The pixel format of every texture bitmap. */
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private static final TextureConstants INSTANCE = new TextureConstants();

    private TextureConstants() {
    }

    /** The shared instance the renderer releases when the map stops. */
    public static TextureConstants getInstance() {
        return INSTANCE;
    }

    /**
     * Releases what the shared instance holds. Every bitmap made here is handed to its caller, so
     * there is nothing held to free.
     */
    public void release() {
    }

    /** The smallest power of two not below value (1 for values up to 1). */
    public static int nextPowerOfTwo(int value) {
        int result = 1;
        while (result < value) {
            result <<= 1;
        }
        return result;
    }

    /** A transparent size x size bitmap. */
    public static Bitmap createBlankBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, BITMAP_CONFIG);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /** The drawable resource decoded and scaled to size x size. */
    public static Bitmap loadBitmap(Context context, int size, int resourceId) {
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (source == null) {
            return createBlankBitmap(size);
        }
        if (source.getWidth() == size && source.getHeight() == size) {
            return source;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        source.recycle();
        return scaled;
    }

    /**
     * The text drawn with its outline (strokePaint) under the fill (textPaint), on a transparent
     * bitmap just large enough for both.
     */
    public static Bitmap createTextBitmap(String text, Paint textPaint, Paint strokePaint) {
        Rect bounds = new Rect();
        strokePaint.getTextBounds(text, 0, text.length(), bounds);
        int margin = (int) Math.ceil(strokePaint.getStrokeWidth());
        Paint.FontMetrics metrics = strokePaint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(strokePaint.measureText(text)) + margin * 2);
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent) + margin * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        float baseline = margin - metrics.ascent;
        canvas.drawText(text, margin, baseline, strokePaint);
        canvas.drawText(text, margin, baseline, textPaint);
        return bitmap;
    }
}
