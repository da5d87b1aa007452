/*
 * Implements ImageAware without any view: size and scale type come from the constructor, there is
 * no wrapped view, it is never reported collected, and both setters drop the image yet report
 * success.
 */
package image.aware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class NonViewAware implements ImageAware {
    protected final ImageSize imageSize;
    protected final String uri;
    protected final ViewScaleType scaleType;

    public NonViewAware(String uri, ImageSize imageSize, ViewScaleType scaleType) {
        // uri is not checked and may be null; only the size and scale type are required.
        if (imageSize == null) throw new IllegalArgumentException("imageSize must not be null");
        if (scaleType == null) throw new IllegalArgumentException("scaleType must not be null");

        this.imageSize = imageSize;
        this.scaleType = scaleType;
        this.uri = uri;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getId() {
        // Instances built for the same non-empty uri return equal ids; with a null or empty uri
        // the id falls back to Object.hashCode, tied to this instance.
        return TextUtils.isEmpty(uri) ? super.hashCode() : uri.hashCode();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return true;
    }
}
