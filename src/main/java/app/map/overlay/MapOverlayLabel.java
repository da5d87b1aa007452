/*
 * Base class for a map label drawn as a screen-space sprite at a geographic location. Each label
 * owns an NTGLView that holds its position, touch state and textures. The overlay layer projects
 * the label's location, passes the result to setScreenPosition and then calls draw, which builds
 * the texture on first use from a resource id, a bitmap or the subclass's createBitmap. Setters
 * run under the label's lock and report changes through the OnChangeListener, which the layer
 * connects to a redraw request. Touches reach the view through onTouchEvent, and the view's click
 * callback ends in the subclass's onClick.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import app.render.GraphicContext;
import app.texture.SpriteHandler;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.type.NTZoomRange;

public abstract class MapOverlayLabel {
    /**
     * Sentinel built from Integer.MIN_VALUE for both coordinates. Every label starts with a
     * location equal to it until setLocation is called.
     */
    public static final NTGeoLocation INVALID_LOCATION;
    /**
     * Sentinel screen position. Float.MIN_VALUE is the smallest positive float, not a negative
     * one. draw skips rendering while the view is still at this position.
     */
    public static final NTVector2 INVALID_VECTOR;
    protected Context context;
    private Bitmap bitmap;
    OnChangeListener changeListener;
    private final NTGLView glView;
    private int imageResId;
    private NTFloorData floorData;
    private NTZoomRange zoomRange;
    /**
     * Updated in place by setLocation rather than replaced. getLocation hands out a new
     * NTGeoLocation built from it.
     */
    private NTGeoLocation location = new NTGeoLocation(INVALID_LOCATION.getLatitude(), INVALID_LOCATION.getLongitude());
    private int priority = 0;
    private PointF screenOffset = new PointF();
    private NTMapDataType.NTFloorDisplayType floorDisplayType = NTMapDataType.NTFloorDisplayType.VISIBLE;
    /**
     * Set by setImageResId so the next draw releases the old textures before building new ones.
     * Cleared by draw and by reset.
     */
    private boolean textureDirty = false;

    interface OnChangeListener {
        void onChangeStatus();
    }

    static {
        NTVector2 vector = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);
        INVALID_VECTOR = vector;
        INVALID_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public MapOverlayLabel(Context context) {
        // -1 means no image resource is set; createTexture and hasTextureSource test for it.
        this.imageResId = -1;
        this.bitmap = null;
        this.context = context;
        this.glView = createGLView();
        // Touch is off for a new label until setEnabled(true) is called.
        setEnabled(false);
    }

    private void clearBitmap() {
        this.bitmap = null;
    }

    /**
     * A resource id wins over a bitmap when both are present. With neither, null is returned.
     */
    private SpriteHandler createTexture(GraphicContext graphicContext, MapFrame mapFrame, int resId, Bitmap bitmap) {
        if (resId != -1) {
            return new SpriteHandler(this.context, graphicContext, resId, mapFrame.getTextureCache());
        }
        if (bitmap != null) {
            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            // Scale the bitmap to the screen density.
            if (displayMetrics.densityDpi != bitmap.getDensity()) {
                // Example: a 160 dpi bitmap of 100 x 50 on a 480 dpi screen gives a scale of 3.0
                // and becomes 300 x 150. Fractions are cut off by the int casts.
                double scale = (double) displayMetrics.densityDpi / bitmap.getDensity();
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (scale * bitmap.getHeight()), true);
            }
            return new SpriteHandler(graphicContext, bitmap);
        }
        return null;
    }

    private NTGLView createGLView() {
        NTVector2 invalidVector = INVALID_VECTOR;
        NTGLView glView = new NTGLView(invalidVector.x, invalidVector.y);
        // Updates from the view trigger a change notification, and clicks reach the subclass's
        // onClick. Long clicks and drags are ignored.
        glView.setListener(new NTGLView.Listener() {
            @Override
            public void onUpdate(NTGLView view) {
                MapOverlayLabel.this.notifyStatusChanged();
            }

            @Override
            public void onLongClick(NTGLView view) {
            }

            @Override
            public void onClick(NTGLView view) {
                MapOverlayLabel.this.onClick();
            }

            @Override
            public void onDragStart(NTGLView view, NTVector2 vector) {
            }

            @Override
            public void onDragMove(NTGLView view, NTVector2 vector) {
            }

            @Override
            public void onDragEnd(NTGLView view) {
            }
        });
        return glView;
    }

    private final SpriteHandler createTextureForType(GraphicContext graphicContext, MapFrame mapFrame, NTGLView.NTGLTextureType textureType) {
        // With no resource or bitmap for this type, the subclass draws one. It is recycled as soon
        // as the SpriteHandler has been built, so it is not held after this call.
        if (!hasTextureSource(textureType)) {
            Bitmap createdBitmap = createBitmap();
            SpriteHandler spriteHandler = new SpriteHandler(graphicContext, createdBitmap);
            createdBitmap.recycle();
            return spriteHandler;
        }
        // Only NORMAL reaches this switch, since hasTextureSource returns false for any other
        // type.
        switch (textureType) {
            case NORMAL:
            default:
                return createTexture(graphicContext, mapFrame, this.imageResId, this.bitmap);
        }
    }

    private boolean hasTextureSource(NTGLView.NTGLTextureType textureType) {
        switch (textureType) {
            case NORMAL:
                // Only the NORMAL type can come from a resource id or bitmap.
                return this.imageResId != -1 || this.bitmap != null;
            default:
                return false;
        }
    }

    final void setScreenPosition(NTVector2 vector) {
        this.glView.setPosition(vector);
    }

    public final synchronized void setSelected(boolean selected) {
        this.glView.setSelected(selected);
    }

    final boolean onTouchEvent(NTTouchEvent touchEvent) {
        return this.glView.onTouchEvent(touchEvent);
    }

    protected final void notifyStatusChanged() {
        // Copied to a local so the null check and the call use the same listener even if
        // setChangeListener runs in between.
        OnChangeListener onChangeListener = this.changeListener;
        if (onChangeListener != null) {
            onChangeListener.onChangeStatus();
        }
    }

    synchronized void release(GraphicContext graphicContext) {
        this.glView.releaseTextures(graphicContext);
    }

    abstract Bitmap createBitmap();

    public final NTMapDataType.NTFloorDisplayType getFloorDisplayType() {
        return this.floorDisplayType;
    }

    final int getLatitudeMillSec() {
        return this.location.getLatitudeMillSec();
    }

    public final NTGeoLocation getLocation() {
        return new NTGeoLocation(this.location);
    }

    final int getLongitudeMillSec() {
        return this.location.getLongitudeMillSec();
    }

    public NTGLView.NTGLTextureType getTextureType() {
        return NTGLView.NTGLTextureType.NORMAL;
    }

    final NTVector2 getScreenPosition() {
        return new NTVector2(this.glView.getPosition());
    }

    public final int getPriority() {
        return this.priority;
    }

    final boolean isOnFloor(NTFloorData data) {
        // With no map floor (null), the label counts as on the floor when it has no floor or an
        // outdoor one. With a map floor but no label floor, it counts when the map floor is not
        // indoor. Otherwise it counts only when the floor ids match.
        return data == null ? this.floorData == null || !this.floorData.isIndoor() : this.floorData == null ? !data.isIndoor() : data.getFloorID() == this.floorData.getFloorID();
    }

    final boolean isInZoomRange(float zoomLevel) {
        // A null range means the label shows at every zoom level.
        return this.zoomRange == null || this.zoomRange.contains(zoomLevel);
    }

    public final boolean isReady() {
        return this.glView.getCurrentTexture() != null;
    }

    abstract void onClick();

    void reset() {
        // Unloads the view's textures and drops any pending rebuild, so the next draw creates
        // textures from scratch.
        this.glView.unload();
        this.textureDirty = false;
    }

    boolean draw(GraphicContext graphicContext, MapFrame mapFrame) {
        synchronized (this) {
            // A pending image change releases the old textures first, so getTexture below returns
            // null and a new texture is built.
            if (this.textureDirty) {
                this.glView.releaseTextures(graphicContext);
                this.textureDirty = false;
            }
            NTGLView.NTGLTextureType textureType = getTextureType();
            if (this.glView.getTexture(textureType) == null) {
                this.glView.setTexture(createTextureForType(graphicContext, mapFrame, textureType), textureType);
            }
            if (!isReady()) {
                return false;
            }
            // Alpha is 0.4 only when the label is off the map's floor and its display type is
            // TRANCELUCENT. Otherwise it is 1.0.
            float alpha = isOnFloor(mapFrame.getFloorData()) || this.floorDisplayType != NTMapDataType.NTFloorDisplayType.TRANCELUCENT ? 1.0f : 0.4f;
            // A label the layer has not yet placed stays at INVALID_VECTOR and is not rendered,
            // but draw still returns true.
            if (!this.glView.getPosition().equals(INVALID_VECTOR)) {
                this.glView.setOffset(this.screenOffset.x, this.screenOffset.y);
                this.glView.setAlpha(alpha);
                this.glView.render(graphicContext, mapFrame.getCamera());
            }
            return true;
        }
    }

    public final synchronized void setEnabled(boolean enabled) {
        this.glView.setTouchEnabled(enabled);
    }

    public final synchronized void setFloorData(NTFloorData floorData) {
        this.floorData = floorData;
    }

    public final synchronized void setFloorDisplayType(NTMapDataType.NTFloorDisplayType floorDisplayType) {
        this.floorDisplayType = floorDisplayType;
        notifyStatusChanged();
    }

    public final synchronized void setImageResId(int resId) {
        // Dropping the bitmap leaves the resource id as the only source, and textureDirty makes
        // the next draw rebuild the texture.
        clearBitmap();
        this.imageResId = resId;
        this.textureDirty = true;
        notifyStatusChanged();
    }

    final synchronized void setLocation(NTGeoLocation location) {
        this.location.set(location);
        notifyStatusChanged();
    }

    final void setChangeListener(OnChangeListener onChangeListener) {
        // Set by the layer in addLabel. Until then, notifyStatusChanged does nothing.
        this.changeListener = onChangeListener;
    }
}
