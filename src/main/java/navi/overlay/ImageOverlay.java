/*
 * Pins an image to a map location and draws it in screen space. render turns the location into
 * client coordinates under an ortho 2D projection, positions an NTGLView there and draws it, then
 * switches the camera back to perspective. The view's texture is built lazily from the subclass's
 * createBitmap. markDirty makes the next render release the textures first, so changes are picked
 * up.
 */
package navi.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.render.GraphicContext;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import bounds.ScreenBounds;

/**
 * A screen-space image pinned to a map location. Subclasses supply the bitmap, which becomes the
 * view's texture when view.getCurrentTexture() is null.
 */
public abstract class ImageOverlay {
    /**
     * Set by markDirty and cleared by the next render once it has released the textures.
     */
    private boolean dirty;
    private NTGLView view;
    private Context context;
    private NTGeoLocation location;

    public ImageOverlay(Context context, NTGeoLocation location) {
        this.dirty = false;
        this.context = context;
        this.location = location;
        this.view = new NTGLView(Float.MIN_VALUE, Float.MIN_VALUE);
    }

    public int getBitmapHeight() {
        // A full bitmap is created just to read its height and is recycled straight away; 0 means
        // there is no image.
        Bitmap bitmap = createBitmap(context);
        if(bitmap == null) {
            return 0;
        }

        int result = bitmap.getHeight();
        bitmap.recycle();

        return result;
    }

    public void draw(GraphicContext context) {
        // Only releases the view's textures; nothing is drawn.
        view.releaseTextures(context);
    }

    public void render(GraphicContext context, NTNvProjectionCamera camera) {
        // A null location makes render a no-op, and no texture is built.
        if(location == null) {
            return;
        }

        if(dirty) {
            view.releaseTextures(context);
            dirty = false;
        }

        if(view.getCurrentTexture() == null) {
            Bitmap bitmap = createBitmap(this.context);
            if(bitmap == null) {
                // No Image
                return;
            }
            view.setTexture(new SpriteHandler(context, bitmap), NTGLView.NTGLTextureType.NORMAL);
            // The bitmap is recycled only after the SpriteHandler has been built from it.
            bitmap.recycle();
        }

        camera.setProjectionOrtho2D();
        PointF point = camera.worldToClient(location);
        view.setPosition(point.x, point.y);
        view.render(context, camera);
        camera.setProjectionPerspective();
    }

    public void release() {
        view.unload();
    }

    protected abstract Bitmap createBitmap(Context context);

    public void reset() { }

    public ScreenBounds getLayout(NTNvProjectionCamera camera) {
        // Leaves the camera in ortho 2D projection, unlike render.
        camera.setProjectionOrtho2D();
        PointF point = camera.worldToClient(location);
        view.setPosition(point.x, point.y);
        return view.getBounds();
    }

    public void setGravity(NTMapDataType.NTGravity gravity) {
        view.setGravity(gravity);
    }

    public void setOffset(NTVector2 vector) {
        view.setOffset(vector);
    }

    protected void markDirty() {
        dirty = true;
    }
}
