/*
 * Load callback adding a success method that receives the loaded Bitmap.
 */
package app.imageloading;

import android.graphics.Bitmap;

public interface BitmapCallback extends LoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
