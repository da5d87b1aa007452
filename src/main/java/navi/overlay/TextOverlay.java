/*
 * Draws a text label into a bitmap for ImageOverlay, with an outline stroke under the filled text
 * on a rounded background. Bitmap dimensions pass through TextureConstants.nextPowerOfTwo. The
 * settings live in three Paint objects. Each setter changes them and calls markDirty, so the next
 * render rebuilds the bitmap.
 */
package navi.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.texture.TextureConstants;

import com.sysazo.components.common.location.NTGeoLocation;

public class TextOverlay extends ImageOverlay {
    private String text;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private float padding;
    private float cornerRadius;
    private boolean bold;

    public TextOverlay(Context context, NTGeoLocation location, String text) {
        super(context, location);
        this.text = text;

        // Sizes scale with screen density, e.g. at density 2 the text is 24 px, the padding 4 px,
        // the stroke 4 px and the corner radius 6 px.
        final float density = context.getResources().getDisplayMetrics().density;

        {
            this.fillPaint = new Paint();
            this.fillPaint.setColor(0xff000000);
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setTextSize(12f * density);
        }

        {
            // The stroke paint copies the fill paint's size and anti-aliasing, then takes color 0,
            // so the outline stays invisible until setTextColors gives it a color.
            this.strokePaint = new Paint(this.fillPaint);
            this.strokePaint.setColor(0);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(2f * density);
        }

        {
            this.backgroundPaint = new Paint();
            this.backgroundPaint.setColor(0x00000000);
            this.backgroundPaint.setStyle(Paint.Style.FILL);
        }

        this.padding = 2f * density;
        this.cornerRadius = 3f * density;
        this.bold = false;
    }

    @Override
    protected Bitmap createBitmap(Context context) {
        // Null or empty text gives no bitmap, so nothing renders.
        if(TextUtils.isEmpty(this.text)) {
            return null;
        }

        // The typeface is chosen here rather than in setBold, so bold only takes effect when a new
        // bitmap is built.
        if(this.bold) {
            this.fillPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            this.strokePaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            this.fillPaint.setTypeface(null);
            this.strokePaint.setTypeface(null);
        }

        final Paint.FontMetrics strokeFontMetrics = this.strokePaint.getFontMetrics();
        float baseY = Math.abs(strokeFontMetrics.ascent);
        int width = (int) this.strokePaint.measureText(this.text);
        // Height is the stroke font's top-to-bottom span plus two paddings, minus the fill font's
        // descent below the baseline, rounded. Width is the measured text plus two paddings, e.g.
        // 100 px of text with 4 px padding gives 108 before nextPowerOfTwo.
        int height = (int) Math.ceil(strokeFontMetrics.bottom - strokeFontMetrics.top);
        height = height + (int) (this.padding * 2 + 0.5f)
                - (int) (this.fillPaint.getFontMetrics().bottom + 0.5f);
        width = TextureConstants.nextPowerOfTwo(width + (int) (this.padding * 2 + 0.5f));
        height = TextureConstants.nextPowerOfTwo(height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, TextureConstants.BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRoundRect(new RectF(0f, 0f, (float) width, height), this.cornerRadius, this.cornerRadius, this.backgroundPaint);
        // The stroke is drawn before the fill so the fill stays on top, and the baseline sits
        // |ascent| below the top padding.
        canvas.drawText(this.text, this.padding, this.padding + baseY, this.strokePaint);
        canvas.drawText(this.text, this.padding, this.padding + baseY, this.fillPaint);

        return bitmap;
    }

    public void setBackgroundColor(int color) {
        this.backgroundPaint.setColor(color);
        markDirty();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        markDirty();
    }

    public void setTextColors(int fillColor, int strokeColor) {
        this.fillPaint.setColor(fillColor);
        this.strokePaint.setColor(strokeColor);
        markDirty();
    }

    public void setTextSize(float textSize) {
        this.fillPaint.setTextSize(textSize);
        this.strokePaint.setTextSize(textSize);
        markDirty();
    }
}
