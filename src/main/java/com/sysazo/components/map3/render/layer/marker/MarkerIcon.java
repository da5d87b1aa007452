/*
 * Draws one small image icon attached to a parent marker view, picking a texture for each view
 * state and placing it at a gravity point of the parent's screen bounds plus an offset. Setters
 * record gravity, offset and resource ids and notify the parent through ParentListener so a redraw
 * follows. On the render side updateTextures builds only the current state's texture from its
 * drawable resource, and draw positions and renders the wrapped NTGLView. Touches go straight to
 * that view, whose clicks reach the ClickListener.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import app.render.GraphicContext;

import app.texture.SpriteHandler;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import bounds.ScreenBounds;

public class MarkerIcon {
    private ClickListener clickListener;
    private final NTGLView glView;
    private NTMapDataType.NTGravity gravity;
    private PointF offset = new PointF();
    private ParentListener parent;
    /**
     * Set when a resource id changes; updateTextures then drops every texture on the view before
     * rebuilding, so the old image is not shown again.
     */
    private boolean textureDirty = false;
    /**
     * -1 means no resource for that state; getTextureType falls back past such a state and
     * updateTextures creates nothing for it.
     */
    private int normalResourceId = -1;
    private int pressedResourceId = -1;
    private int selectedResourceId = -1;
    private int disabledResourceId = -1;

    interface ParentListener {
        void onUpdate();
    }

    public interface ClickListener {
        void onClick(MarkerIcon markerIcon);
    }

    /**
     * Decodes the resource, wraps the bitmap in a SpriteHandler for the given graphic context and
     * recycles the bitmap right after, so no bitmap is kept past this call.
     */
    private final SpriteHandler createTextureFromResource(GraphicContext graphicContext, Context context, int resourceId) {
        Bitmap decoded = BitmapFactory.decodeResource(context.getResources(), resourceId);
        SpriteHandler spriteHandler = new SpriteHandler(graphicContext, decoded);
        decoded.recycle();
        return spriteHandler;
    }

    // Returns the point of the given bounds selected by the icon's gravity.
    private NTVector2 computeAnchorVector(ScreenBounds bounds) {
        NTVector2 anchor = new NTVector2();
        PointF origin = bounds.origin;
        float x = origin.x;
        float right = bounds.width + x;
        float y = origin.y;
        float bottom = bounds.height + y;
        this.glView.setGravity(this.gravity);
        // Example: bounds at origin (10, 20) sized 40 by 30 give right 50 and bottom 50; BOTTOM
        // yields (30, 50), CENTER (30, 35), TOP_RIGHT (50, 20). Any other gravity leaves the
        // anchor at the NTVector2 default.
        switch (this.gravity) {
            case TOP_LEFT:
                anchor.x = x;
                anchor.y = y;
                break;
            case TOP:
                anchor.x = x + (bounds.width / 2.0f);
                anchor.y = y;
                break;
            case TOP_RIGHT:
                anchor.x = right;
                anchor.y = y;
                break;
            case LEFT:
                anchor.x = x;
                anchor.y = y + (bounds.height / 2.0f);
                break;
            case CENTER:
                anchor.x = x + (bounds.width / 2.0f);
                anchor.y = y + (bounds.height / 2.0f);
                break;
            case RIGHT:
                anchor.x = right;
                anchor.y = y + (bounds.height / 2.0f);
                break;
            case BOTTOM_LEFT:
                anchor.x = x;
                anchor.y = bottom;
                break;
            case BOTTOM:
                anchor.x = x + (bounds.width / 2.0f);
                anchor.y = bottom;
                break;
            case BOTTOM_RIGHT:
                anchor.x = right;
                anchor.y = bottom;
                break;
            default:
                break;
        }
        return anchor;
    }

    /**
     * The wrapped view starts at the shared unknown position, visible, not draggable and centred;
     * its updates are forwarded to the parent and its clicks to the ClickListener, while long
     * clicks and drags are ignored.
     */
    private NTGLView createGLView() {
        PointF initialPosition = AbstractMarker.UNKNOWN_POSITION;
        NTGLView newView = new NTGLView(initialPosition.x, initialPosition.y);
        newView.setGravity(NTMapDataType.NTGravity.CENTER);
        newView.setDraggable(false);
        newView.setVisible(true);
        newView.setListener(new NTGLView.Listener() {
            @Override
            public void onUpdate(NTGLView source) {
                MarkerIcon.this.notifyParentUpdate();
            }

            @Override
            public void onLongClick(NTGLView source) {
            }

            @Override
            public void onClick(NTGLView source) {
                if (MarkerIcon.this.clickListener != null) {
                    MarkerIcon.this.clickListener.onClick(MarkerIcon.this);
                }
            }

            @Override
            public void onDragStart(NTGLView source, NTVector2 vector) {
            }

            @Override
            public void onDragMove(NTGLView source, NTVector2 vector) {
            }

            @Override
            public void onDragEnd(NTGLView source) {
            }
        });
        return newView;
    }

    /**
     * With no parent set, update notifications are simply dropped.
     */
    private final void notifyParentUpdate() {
        ParentListener parentListener = this.parent;
        if (parentListener != null) {
            parentListener.onUpdate();
        }
    }

    /**
     * The icon starts at TOP_LEFT gravity while the wrapped view starts at CENTER; the first draw
     * copies the icon's gravity onto the view.
     */
    public MarkerIcon() {
        this.gravity = NTMapDataType.NTGravity.TOP_LEFT;
        this.glView = createGLView();
    }

    void setParent(ParentListener parentListener) {
        this.parent = parentListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final synchronized void setOffset(PointF offset) {
        // The offset is copied into the owned PointF, so later changes to the caller's point have
        // no effect; draw adds it to the anchor.
        this.offset.set(offset);
        notifyParentUpdate();
    }

    public final synchronized void setGravity(NTMapDataType.NTGravity gravity) {
        this.gravity = gravity;
        notifyParentUpdate();
    }

    public final synchronized void setNormalResourceId(int resourceId) {
        this.normalResourceId = resourceId;
        // Marks the textures dirty so the next updateTextures drops the old ones and decodes the
        // new resource.
        this.textureDirty = true;
        notifyParentUpdate();
    }

    /**
     * After this, updateTextures rebuilds the current state's texture from its id, since the view
     * has no textures left.
     */
    final void release() {
        this.glView.clearTextures();
        this.textureDirty = false;
    }

    final void render(GraphicContext graphicContext) {
        this.glView.releaseTextures(graphicContext);
    }

    /**
     * When the view is enabled or no disabled resource exists, PRESSED needs a pressed id,
     * SELECTED needs a selected id and a selected view, else NORMAL. DISABLED is chosen only for a
     * disabled view with a disabled id. Example: a pressed view without a pressed id but selected
     * with a selected id gives SELECTED.
     */
    public NTGLView.NTGLTextureType getTextureType() {
        if (this.glView.isEnabled() || this.disabledResourceId == -1) {
            switch (this.glView.getState()) {
                case PRESSED:
                    if (this.pressedResourceId != -1) {
                        return NTGLView.NTGLTextureType.PRESSED;
                    }
                    break;
                default:
                    break;
            }
            if (this.glView.isSelected() && this.selectedResourceId != -1) {
                return NTGLView.NTGLTextureType.SELECTED;
            }
            return NTGLView.NTGLTextureType.NORMAL;
        }
        return NTGLView.NTGLTextureType.DISABLED;
    }

    public final synchronized void show() {
        this.glView.setVisible(true);
    }

    public final synchronized void hide() {
        this.glView.setVisible(false);
    }

    /**
     * Does nothing while hidden or before a texture exists; otherwise the view is placed at the
     * anchor plus the offset, e.g. anchor (30, 50) and offset (0, -4) give (30, 46).
     */
    final void draw(GraphicContext graphicContext, NTNvProjectionCamera camera, ScreenBounds bounds) {
        if (this.glView.isVisible() && this.glView.getCurrentTexture() != null) {
            PointF anchor = computeAnchorVector(bounds);
            PointF offset = this.offset;
            NTVector2 position = new NTVector2(anchor.x + offset.x, anchor.y + offset.y);
            this.glView.setPosition(position);
            this.glView.render(graphicContext, camera);
        }
    }

    /**
     * Creates at most one texture per call, for the current state only, and only when that slot is
     * empty and its resource id is set; textures for other states are built the first time that
     * state becomes current.
     */
    final void updateTextures(GraphicContext graphicContext, Context context) {
        if (this.textureDirty) {
            this.glView.releaseTextures(graphicContext);
            this.textureDirty = false;
        }
        switch (getTextureType()) {
            case NORMAL:
                if (this.normalResourceId != -1 && this.glView.getTexture(NTGLView.NTGLTextureType.NORMAL) == null) {
                    this.glView.setTexture(createTextureFromResource(graphicContext, context, this.normalResourceId), NTGLView.NTGLTextureType.NORMAL);
                    return;
                }
                return;
            case PRESSED:
                int pressedId = this.pressedResourceId;
                if (pressedId != -1 && this.glView.getTexture(NTGLView.NTGLTextureType.PRESSED) == null) {
                    this.glView.setTexture(createTextureFromResource(graphicContext, context, pressedId), NTGLView.NTGLTextureType.PRESSED);
                    return;
                }
                return;
            case SELECTED:
                int selectedId = this.selectedResourceId;
                if (selectedId != -1 && this.glView.getTexture(NTGLView.NTGLTextureType.SELECTED) == null) {
                    this.glView.setTexture(createTextureFromResource(graphicContext, context, selectedId), NTGLView.NTGLTextureType.SELECTED);
                    return;
                }
                return;
            case DISABLED:
                int disabledId = this.disabledResourceId;
                if (disabledId != -1 && this.glView.getTexture(NTGLView.NTGLTextureType.DISABLED) == null) {
                    this.glView.setTexture(createTextureFromResource(graphicContext, context, disabledId), NTGLView.NTGLTextureType.DISABLED);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Returns true only when the wrapped view consumes the event, which lets the parent group stop
     * offering it to later icons.
     */
    final boolean handleTouchEvent(NTTouchEvent event) {
        NTGLView touchView = this.glView;
        return touchView != null && touchView.onTouchEvent(event);
    }
}
