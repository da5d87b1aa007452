/*
 * Writes bitmaps to files, loads them from content URIs and composes new ARGB_8888 bitmaps: a
 * circular crop, and a picture set inside a frame. The composing methods scale their inputs first,
 * then draw on a fresh transparent bitmap through a Canvas.
 */
package com.sysazo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;

import logging.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static boolean saveBitmap(Bitmap.CompressFormat format, Bitmap b, String filePath) {
        FileOutputStream fileOutputStream;
        try {
            // Commons IO creates missing parent directories here; if the stream cannot be opened,
            // the method returns false before compressing.
            fileOutputStream = org.apache.commons.io.FileUtils.openOutputStream(new File(filePath));
        } catch (IOException e) {
            return false;
        }
        try {
            // Quality 100 means the least loss, and lossless PNG ignores it; a failed close is
            // swallowed so it cannot replace this result.
            return b.compress(format, 100, fileOutputStream);
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Bitmap createCircularBitmap(Bitmap bitmap, int width, int height) {

        Bitmap output;

        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        // The radius comes from the width alone, so a square size such as 100×100 gives radius 50
        // centred at (50, 50); pixels outside the circle stay transparent.
        int radius = bitmap.getWidth() / 2;

        Canvas c = new Canvas(output);
        c.drawCircle(radius, radius, radius, paint);

        return output;
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            AppLog.error(e, "create bitmap failed: uri = [%s]", uri);
        }
        return bitmap;
    }

    public static Bitmap createFramedBitmap(Bitmap frame,
                                            Bitmap layout,
                                            int width,
                                            int height,
                                            int layoutOffset) {

        Bitmap frameBitmap = Bitmap.createScaledBitmap(frame, width, height, false);
        // The layout is inset by layoutOffset on each side, e.g. 200×300 with offset 10 gives
        // 180×280 drawn at (10, 10).
        Bitmap layoutBitmap = Bitmap.createScaledBitmap(layout,
                width - layoutOffset * 2,
                height - layoutOffset * 2,
                false);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Canvas c = new Canvas(output);
        // The frame is drawn last so its opaque pixels cover the layout's edges.
        c.drawBitmap(layoutBitmap, layoutOffset, layoutOffset, paint);
        c.drawBitmap(frameBitmap, 0, 0, paint);

        return output;
    }

}
