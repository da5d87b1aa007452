// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview is not served): an
// ImageView that loads an image from a Uri and crops the largest centred frame of the crop mode's
// ratio (no frame dragging), scaled to the output height, saving it as PNG to the given Uri.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.imageloading.BitmapCallback;
import app.imageloading.SuccessCallback;
import app.imageloading.UriCallback;

public class CropImageView extends AppCompatImageView {

    /**
     * Only two of the library's crop modes exist here; others such as FREE, SQUARE and CIRCLE are
     * absent.
     */
    public enum CropMode {
        RATIO_16_9(16, 9),
        CIRCLE_SQUARE(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CropMode cropMode = CropMode.CIRCLE_SQUARE;
    private int outputHeight;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    /** Loads the image at the Uri and shows it. */
    public void startLoad(final Uri source, final SuccessCallback callback) {
        final Context context = getContext();
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap loaded = bitmap;
            handler.post(() -> {
                if (loaded == null) {
                    if (callback != null) callback.onError();
                    return;
                }
                setImageBitmap(loaded);
                if (callback != null) callback.onSuccess();
            });
        });
    }

    /** Crops the shown image and saves it to saveUri (PNG). */
    public void startCrop(final Uri saveUri, final BitmapCallback cropCallback, final UriCallback saveCallback) {
        final Bitmap source = currentBitmap();
        if (source == null) {
            if (cropCallback != null) cropCallback.onError();
            if (saveCallback != null) saveCallback.onError();
            return;
        }
        final Context context = getContext();
        final CropMode mode = cropMode;
        final int height = outputHeight;
        EXECUTOR.execute(() -> {
            Bitmap cropped = crop(source, mode, height);
            boolean saved = false;
            if (saveUri != null) {
                try (OutputStream out = context.getContentResolver().openOutputStream(saveUri)) {
                    saved = out != null && cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    saved = false;
                }
            }
            final boolean ok = saved;
            handler.post(() -> {
                if (cropCallback != null) cropCallback.onBitmapLoaded(cropped);
                if (saveCallback != null) {
                    if (ok) {
                        saveCallback.onSuccess(saveUri);
                    } else {
                        saveCallback.onError();
                    }
                }
            });
        });
    }

    private Bitmap currentBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    static Bitmap crop(Bitmap source, CropMode mode, int outputHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        int frameW = w;
        // For a 1000x400 image in RATIO_16_9, frameH is 1000*9/16 = 562, which is above 400, so
        // the frame becomes 711x400 (400*16/9), cut from x = 144.
        int frameH = w * mode.ratioY / mode.ratioX;
        if (frameH > h) {
            frameH = h;
            frameW = h * mode.ratioX / mode.ratioY;
        }
        Bitmap frame = Bitmap.createBitmap(source, (w - frameW) / 2, (h - frameH) / 2, frameW, frameH);
        if (outputHeight <= 0 || outputHeight == frameH) {
            return frame;
        }
        int outW = Math.max(1, frameW * outputHeight / frameH);
        return Bitmap.createScaledBitmap(frame, outW, outputHeight, true);
    }
}
