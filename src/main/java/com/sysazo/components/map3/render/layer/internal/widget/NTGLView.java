package com.sysazo.components.map3.render.layer.internal.widget;

import android.graphics.PointF;

import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import java.util.EnumMap;
import java.util.Map;

import app.math.Matrix4;
import app.render.GraphicContext;
import app.texture.SpriteHandler;
import bounds.ScreenBounds;

/**
 * A sprite drawn on the screen at a client position: one texture per state (normal, pressed,
 * selected, disabled), placed by its gravity around the position, scaled, rotated and moved by an
 * offset. It takes the map's touches: a press inside its bounds, a drag when draggable, a click on
 * release, a long press; and reports them to its listener.
 */
public class NTGLView {

    public enum NTGLTextureType {
        NORMAL,
        PRESSED,
        SELECTED,
        DISABLED
    }

    public enum NTTouchState {
        NORMAL,
        PRESSED
    }

    /** Touch and change callbacks; each has an empty default. */
    public interface Listener {
        default void onUpdate(NTGLView view) {
        }

        default void onPress(NTGLView view) {
        }

        default void onRelease(NTGLView view) {
        }

        default void onClick(NTGLView view) {
        }

        default void onLongClick(NTGLView view) {
        }

        default void onTouchCancel(NTGLView view) {
        }

        default void onDragStart(NTGLView view, NTVector2 point) {
        }

        default void onDragMove(NTGLView view, NTVector2 point) {
        }

        default void onDragEnd(NTGLView view) {
        }
    }

    private final NTVector2 position;
    private final PointF offset = new PointF();
    private final PointF scale = new PointF(1.0f, 1.0f);
    private final PointF worldScale = new PointF(1.0f, 1.0f);
    private final Map<NTGLTextureType, SpriteHandler> textures = new EnumMap<>(NTGLTextureType.class);
    private final ScreenBounds bounds = new ScreenBounds();
    private ScreenBounds forceTouchBounds;
    private Listener listener;
    private NTGravity gravity = NTGravity.CENTER;
    private NTTouchState state = NTTouchState.NORMAL;
    private float alpha = 1.0f;
    private float rotation;
    private float width = -1.0f;
    private float height = -1.0f;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean selected;
    private boolean clickable = true;
    private boolean draggable;
    private boolean dragging;
    private boolean longClicked;
    private boolean touchEnabled = true;
    private boolean displayEnabled = true;
    private boolean rotatable;
    private boolean forceTouchMode;

    public NTGLView(float x, float y) {
        this.position = new NTVector2(x, y);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // ---- textures

    public synchronized SpriteHandler getTexture(NTGLTextureType type) {
        return textures.get(type);
    }

    public synchronized void setTexture(SpriteHandler texture, NTGLTextureType type) {
        if (texture == null) {
            textures.remove(type);
        } else {
            textures.put(type, texture);
        }
        updateBounds();
    }

    /** The texture type of the present state: disabled, pressed, selected, else normal. */
    public NTGLTextureType getTextureType() {
        if (!enabled) {
            return NTGLTextureType.DISABLED;
        }
        if (state == NTTouchState.PRESSED) {
            return NTGLTextureType.PRESSED;
        }
        return selected ? NTGLTextureType.SELECTED : NTGLTextureType.NORMAL;
    }

    /** The texture of the present state, or the normal one when that state has none. */
    public synchronized SpriteHandler getCurrentTexture() {
        SpriteHandler texture = textures.get(getTextureType());
        return texture != null ? texture : textures.get(NTGLTextureType.NORMAL);
    }

    /** Releases the held textures from the graphic context and forgets them. */
    public synchronized void releaseTextures(GraphicContext gc) {
        for (SpriteHandler texture : textures.values()) {
            texture.release(gc);
        }
        textures.clear();
    }

    public void disposeTextures(GraphicContext gc) {
        releaseTextures(gc);
    }

    /** Prepares the view for new content: the textures are built again on the next frame. */
    public void prepare(GraphicContext gc) {
        releaseTextures(gc);
    }

    /** Forgets the textures without touching the graphic context (it is gone or will be reset). */
    public synchronized void clearTextures() {
        textures.clear();
    }

    public void unload() {
        clearTextures();
        state = NTTouchState.NORMAL;
        dragging = false;
    }

    // ---- placement

    public NTVector2 getPosition() {
        return position;
    }

    public void setPosition(PointF point) {
        setPosition(point.x, point.y);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        updateBounds();
    }

    public void moveTo(float x, float y) {
        setPosition(x, y);
    }

    public void setOffset(PointF offset) {
        setOffset(offset.x, offset.y);
    }

    public void setOffset(float x, float y) {
        offset.set(x, y);
        updateBounds();
    }

    public NTGravity getGravity() {
        return gravity;
    }

    public void setGravity(NTGravity gravity) {
        this.gravity = gravity;
        updateBounds();
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        updateBounds();
    }

    public PointF getScale() {
        return new PointF(scale.x, scale.y);
    }

    public void setScale(float scale) {
        setScale(scale, scale);
    }

    public void setScale(float x, float y) {
        scale.set(x, y);
        updateBounds();
    }

    public PointF getWorldScale() {
        return new PointF(worldScale.x, worldScale.y);
    }

    public void setWorldScale(float x, float y) {
        worldScale.set(x, y);
        updateBounds();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** Applies position, offset, gravity and scales to the bounds before a frame is drawn. */
    public void updateTransform() {
        updateBounds();
    }

    /**
     * Recomputes the screen bounds: the size (given or the current texture's) times both scales,
     * placed so that the gravity's edge or corner sits at position + offset.
     */
    public synchronized void updateBounds() {
        SpriteHandler texture = getCurrentTexture();
        float w = width >= 0 ? width : texture != null ? texture.getWidth() : 0;
        float h = height >= 0 ? height : texture != null ? texture.getHeight() : 0;
        w *= scale.x * worldScale.x;
        h *= scale.y * worldScale.y;
        float x = position.x + offset.x;
        float y = position.y + offset.y;
        switch (gravity) {
            case TOP_LEFT:
                break;
            case TOP:
                x -= w / 2;
                break;
            case TOP_RIGHT:
                x -= w;
                break;
            case LEFT:
                y -= h / 2;
                break;
            case RIGHT:
                x -= w;
                y -= h / 2;
                break;
            case BOTTOM_LEFT:
                y -= h;
                break;
            case BOTTOM:
                x -= w / 2;
                y -= h;
                break;
            case BOTTOM_RIGHT:
                x -= w;
                y -= h;
                break;
            case CENTER:
            default:
                x -= w / 2;
                y -= h / 2;
                break;
        }
        bounds.set(x, y, w, h);
    }

    public ScreenBounds getBounds() {
        return bounds;
    }

    // ---- state

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            cancelTouch();
        }
    }

    public void setDisplayEnabled(boolean displayEnabled) {
        this.displayEnabled = displayEnabled;
    }

    /** Shown on the screen: visible, display allowed and a texture to draw. */
    public boolean isDisplayed() {
        return visible && displayEnabled && getCurrentTexture() != null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyUpdate();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyUpdate();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setForceTouchMode(boolean forceTouchMode) {
        this.forceTouchMode = forceTouchMode;
    }

    public void setForceTouchBounds(ScreenBounds bounds) {
        this.forceTouchBounds = bounds;
    }

    public NTTouchState getState() {
        return state;
    }

    public NTTouchState getTouchState() {
        return state;
    }

    // ---- drawing and touch

    /** Draws the current texture in client coordinates with the view's transform and alpha. */
    public synchronized void render(GraphicContext gc, NTNvProjectionCamera camera) {
        SpriteHandler texture = getCurrentTexture();
        if (!visible || !displayEnabled || texture == null) {
            return;
        }
        updateBounds();
        camera.setProjectionOrtho2D();
        Matrix4 matrix = gc.getModelMatrix();
        matrix.setIdentity();
        matrix.translate(bounds.origin.x + bounds.width / 2f, bounds.origin.y + bounds.height / 2f, 0f);
        if (rotatable) {
            matrix.rotate(rotation, 0f, 0f, -1f);
        }
        matrix.scale(texture.getWidth() > 0 ? bounds.width / texture.getWidth() : 0f,
                texture.getHeight() > 0 ? bounds.height / texture.getHeight() : 0f, 1f);
        matrix.translate(-texture.getWidth() / 2f, -texture.getHeight() / 2f, 0f);
        texture.setAlpha(alpha);
        texture.drawWithMatrix(gc, camera, matrix);
    }

    /**
     * Handles a map touch. A press inside the bounds (or the forced bounds) makes the view pressed;
     * while pressed, a drag moves it when draggable (else leaving the bounds cancels), a long press
     * reports a long click, and the release reports a click or the end of the drag. A release inside
     * the bounds with no press before it is a tap the map's gestures recognised (they hand on only its
     * TOUCH_UP): a click.
     *
     * @return whether the view took the touch
     */
    public boolean onTouchEvent(NTTouchEvent event) {
        if (event == null) {
            return false;
        }
        NTTouchEvent.NTTouchType type = event.getType();
        if (type == NTTouchEvent.NTTouchType.CLEAR) {
            cancelTouch();
            return false;
        }
        NTVector2 point = event.getPoint();
        switch (type) {
            case TOUCH_DOWN:
                if (!takesTouchAt(point)) {
                    return false;
                }
                state = NTTouchState.PRESSED;
                dragging = false;
                longClicked = false;
                if (listener != null) {
                    listener.onPress(this);
                }
                notifyUpdate();
                return true;
            case TOUCH_DRAG:
                if (state != NTTouchState.PRESSED || point == null) {
                    return false;
                }
                if (draggable) {
                    if (!dragging) {
                        dragging = true;
                        if (listener != null) {
                            listener.onDragStart(this, point);
                        }
                    } else if (listener != null) {
                        listener.onDragMove(this, point);
                    }
                    return true;
                }
                if (!hit(point)) {
                    cancelTouch();
                    return false;
                }
                return true;
            case TOUCH_LONG_PRESS:
                if (state != NTTouchState.PRESSED) {
                    return false;
                }
                longClicked = !dragging;
                if (!dragging && listener != null) {
                    listener.onLongClick(this);
                }
                return true;
            case TOUCH_UP:
                if (state != NTTouchState.PRESSED) {
                    if (!takesTouchAt(point)) {
                        return false;
                    }
                    if (listener != null && clickable) {
                        listener.onClick(this);
                    }
                    return true;
                }
                state = NTTouchState.NORMAL;
                boolean wasDragging = dragging;
                dragging = false;
                if (listener != null) {
                    listener.onRelease(this);
                    if (wasDragging) {
                        listener.onDragEnd(this);
                    } else if (clickable && !longClicked) {
                        listener.onClick(this);
                    }
                }
                notifyUpdate();
                return true;
            default:
                return false;
        }
    }

    private boolean takesTouchAt(NTVector2 point) {
        return visible && enabled && touchEnabled && point != null && hit(point);
    }

    private boolean hit(NTVector2 point) {
        if (forceTouchMode && forceTouchBounds != null) {
            return forceTouchBounds.contains(point.x, point.y);
        }
        return bounds.contains(point.x, point.y);
    }

    private void cancelTouch() {
        if (state == NTTouchState.PRESSED) {
            boolean wasDragging = dragging;
            state = NTTouchState.NORMAL;
            dragging = false;
            if (listener != null) {
                if (wasDragging) {
                    listener.onDragEnd(this);
                }
                listener.onTouchCancel(this);
            }
            notifyUpdate();
        }
    }

    private void notifyUpdate() {
        if (listener != null) {
            listener.onUpdate(this);
        }
    }
}
