/*
 * Image overlay whose bitmap is decoded from an Android resource ID each time one is needed. A
 * resource that BitmapFactory cannot decode yields null, which ImageOverlay treats as no image.
 */
package navi.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.components.common.location.NTGeoLocation;

public class ResourceImageOverlay extends ImageOverlay {
    private int resourceId;

    public ResourceImageOverlay(Context context, NTGeoLocation location, int resourceId) {
        super(context, location);
        this.resourceId = resourceId;
    }

    @Override
    protected Bitmap createBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), this.resourceId);
    }
}
