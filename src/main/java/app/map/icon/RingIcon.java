/*
 * Draws a density-scaled ring whose colour sweeps from transparent to opaque blue around the
 * circle.
 */
package app.map.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import app.texture.TextureConstants;

public class RingIcon {
    public static Bitmap createRing(float density) {
        // At density 2 the bitmap is 256 px square, the ring radius 64 (a quarter of the side) and
        // the stroke 16 px wide.
        int size = (int) (128 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, TextureConstants.BITMAP_CONFIG);

        // Dessiner un anneau
        Canvas canvas = new Canvas(bitmap);

        // Fond transparent
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8 * density);
        paint.setAntiAlias(true);

        int center = bitmap.getWidth() / 2;
        SweepGradient gradient = new SweepGradient(center, center,
                new int[] {0x004444FF, 0xFF4444ff, 0xFF3333ff}, new float[] {0f, 0.75f, 1f});

        paint.setShader(gradient);
        
        // The sweep gradient starts on the positive x axis; turning the canvas 270° clockwise
        // moves that transparent start to the top of the ring.
        canvas.rotate(270f, center, center);

        canvas.drawCircle(center, center, center / 2, paint);


        return bitmap;
    }
}
