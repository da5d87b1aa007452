/*
 * Builds map marker bitmaps in code and recolours existing bitmaps. tint returns a new bitmap
 * whose visible pixels are blended toward a colour but keep their own alpha. createMarker paints a
 * density-scaled pin: a pointed body under a round head. Both methods return bitmaps in the config
 * from TextureConstants.
 */
package app.map.icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import app.texture.TextureConstants;

public class MarkerIcons {
    
    /**
     * Blends each pixel's RGB toward the tint's RGB by the tint's alpha and keeps the pixel's
     * alpha; the source is only read. Example: tint alpha 128 gives a factor of about 0.502, so a
     * red channel of 200 blended toward a tint red of 0 becomes (int)(200 × 0.498) = 99.
     */
    public static Bitmap tint(Bitmap source, int color) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);

        // 255 alpha is fully opaque, 0 is fully transparent
        int tintA = Color.alpha(color);
        int tintR = Color.red(color);
        int tintG = Color.green(color);
        int tintB = Color.blue(color);

        // normalize so multiplication works easier
        // it's easier to work with values from 0 to 1 when multiplying colors
        float factor = (float) tintA / 255f;

        // do the tinting write the tinted color directly to pixels array
        for (int i = 0; i < pixels.length; i++) {
            int currentColor = pixels[i];
            // Only the exact value 0 is skipped; a pixel with alpha 0 but some colour bits is
            // still tinted, though it stays invisible.
            if (pixels[i] != Color.TRANSPARENT) {
                int a = Color.alpha(currentColor);
                int r = (int) (Color.red(currentColor) * (1 - factor) + (tintR * factor));
                int g = (int) (Color.green(currentColor) * (1 - factor) + (tintG * factor));
                int b = (int) (Color.blue(currentColor) * (1 - factor) + (tintB * factor));
                pixels[i] = Color.argb(a, r, g, b);
            }
        }

        return Bitmap.createBitmap(pixels, 0, w, w, h, TextureConstants.BITMAP_CONFIG);
    }

    /**
     * The pin is 28 by 50 dp; at density 2 the bitmap is 56 × 100 px and halfWidth is 28.
     */
    public static Bitmap createMarker(float density) {
        int width = (int) (28 * density);
        int height = (int) (50 * density);

        Bitmap bitmap = Bitmap.createBitmap(width, height, TextureConstants.BITMAP_CONFIG);

        // Dessiner un marqueur de carte
        Canvas canvas = new Canvas(bitmap);

        // Fond transparent
        canvas.drawColor(Color.TRANSPARENT);

        // Paint pour le remplissage du marqueur
        Paint markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setAntiAlias(true);

        int halfWidth = bitmap.getWidth() / 2;

        // The triangle's top corners sit at one fifth and four fifths of the width, level with the
        // head's centre; at 56 px that is x 11 and 44 at y 28, with the tip at (28, 100).
        Point leftPoint = new Point(bitmap.getWidth() / 5, halfWidth);
        Point rightPoint = new Point(bitmap.getWidth() * 4 / 5, halfWidth);
        Point bottomPoint = new Point(halfWidth, bitmap.getHeight());

        // Dessiner la pointe du marqueur
        markerPaint.setColor(0xFF8C262B);
        // Shapes are painted back to front: this dark triangle shows only as a 2 dp rim around the
        // lighter one drawn next, and the head circles later cover both triangles' top edge.
        Path markerPath = new Path();
        markerPath.moveTo(leftPoint.x, leftPoint.y);
        markerPath.lineTo(rightPoint.x, rightPoint.y);
        markerPath.lineTo(bottomPoint.x, bottomPoint.y);
        markerPath.close();
        canvas.drawPath(markerPath, markerPaint);

        // Dessiner le corps du marqueur
        markerPaint.setColor(0xFFE14035);
        Path markerBodyPath = new Path();
        markerBodyPath.moveTo(leftPoint.x + 2 * density, leftPoint.y);
        markerBodyPath.lineTo(rightPoint.x - 2 * density, rightPoint.y);
        markerBodyPath.lineTo(bottomPoint.x, bottomPoint.y - 2 * density);
        markerBodyPath.close();
        canvas.drawPath(markerBodyPath, markerPaint);

        // Dessiner la tête ronde du marqueur
        markerPaint.setColor(0xFF8C262B);
        // A circle of radius halfWidth centred halfWidth down touches the top and both sides; the
        // lighter circle 1 dp smaller leaves a dark ring, and a translucent grey dot of half the
        // radius (integer division) sits in the middle.
        canvas.drawCircle(halfWidth, halfWidth, halfWidth, markerPaint);

        markerPaint.setColor(0xFFE14035);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - 1 * density, markerPaint);

        markerPaint.setColor(0xAAEDEDED);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth / 2, markerPaint);

        return bitmap;
    }
}
