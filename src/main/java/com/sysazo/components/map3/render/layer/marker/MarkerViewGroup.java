/*
 * Shows an Android View as a textured map widget beside a marker, together with child MarkerIcon
 * widgets drawn relative to it. updateTextures captures the view into a bitmap on the render side,
 * with a tinted copy for the pressed state, and draws it through an NTGLView whose gravity follows
 * the requested side of the marker. Changes flow out through ViewListener.onUpdate unless
 * suppressed by runSilently; showWithAnimation, a later finishShow call and hide drive visibility.
 * The children list is guarded by its own lock and other state by the instance monitor.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import app.render.GraphicContext;

import app.map.MapController;
import app.map.icon.MarkerIcons;
import app.texture.SpriteHandler;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;

import animation.AngleAnimation;

import bounds.ScreenBounds;

import java.util.LinkedList;
import java.util.List;

public class MarkerViewGroup {
    private AngleAnimation animator;
    /**
     * Set when the show animation ends, or at once when showing without one; finishShow consumes
     * it.
     */
    private boolean animationFinished;
    private final List<MarkerIcon> children;
    private boolean enabled = false;
    private final NTGLView glView;
    /**
     * While true, dispatchUpdate does nothing, so the gravity changes made in applyPosition raise
     * no listener updates.
     */
    private boolean inUpdate;
    private ViewListener listener;
    /**
     * Set by requestTextureUpdate; the next updateTextures drops the current textures so the view
     * is captured again.
     */
    private boolean needsTextureRefresh;
    private NTMapDataType.NTPosition position;
    /**
     * The position whose gravity is currently applied, as opposed to the requested one held in
     * position.
     */
    private NTMapDataType.NTPosition resolvedPosition;
    private int tintColor;
    /**
     * While blocked, draw skips the view and all children, and dispatchTouchEvent declines every
     * event.
     */
    private boolean touchBlocked;
    private View view;

    interface ViewListener {
        void onAnimationStarted(AngleAnimation animation);

        void onClicked();

        void onShown();

        void onUpdate();
    }

    // Runs the task without forwarding update notifications to the listener.
    private synchronized void runSilently(Runnable runnable) {
        this.inUpdate = true;
        runnable.run();
        this.inUpdate = false;
    }

    /**
     * Returns null when there is no view or it measures to zero size; the captured bitmap is
     * recycled once uploaded.
     */
    private final SpriteHandler createNormalTexture(GraphicContext graphicContext) {
        SpriteHandler spriteHandler;
        Bitmap captured = captureViewBitmap(this.view);
        if (captured != null) {
            spriteHandler = new SpriteHandler(graphicContext, captured);
            captured.recycle();
        } else {
            spriteHandler = null;
        }
        return spriteHandler;
    }

    /**
     * Same capture as the normal texture, passed through MarkerIcons.tint with tintColor; both the
     * tinted and the captured bitmaps are recycled after the upload.
     */
    private final SpriteHandler createPressedTexture(GraphicContext graphicContext) {
        SpriteHandler spriteHandler;
        Bitmap captured = captureViewBitmap(this.view);
        if (captured != null) {
            Bitmap tint = MarkerIcons.tint(captured, this.tintColor);
            spriteHandler = new SpriteHandler(graphicContext, tint);
            tint.recycle();
            captured.recycle();
        } else {
            spriteHandler = null;
        }
        return spriteHandler;
    }

    // Draws the view into a bitmap sized to its wrap-content measurement.
    private Bitmap captureViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        // The view is placed in a temporary FrameLayout to measure, lay out and draw it, then
        // removed again; Android's addView throws if the view already has another parent.
        FrameLayout frameLayout = new FrameLayout(view.getContext());
        frameLayout.addView(view);
        frameLayout.measure(-2, -2);
        Bitmap bitmap = null;
        // A view that measures to zero in either dimension yields null rather than an empty
        // bitmap.
        if (frameLayout.getMeasuredWidth() > 0 && frameLayout.getMeasuredHeight() > 0) {
            bitmap = Bitmap.createBitmap(frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(), frameLayout.getMeasuredHeight());
            frameLayout.draw(canvas);
        }
        frameLayout.removeView(view);
        return bitmap;
    }

    private final void dispatchUpdate() {
        ViewListener viewListener;
        // Skipped while inUpdate is set or no listener exists; such updates are dropped, not
        // queued.
        if (this.inUpdate || (viewListener = this.listener) == null) {
            return;
        }
        viewListener.onUpdate();
    }

    /**
     * The group's view starts hidden, untouchable, not draggable and bottom-anchored to match the
     * default ABOVE position; clicks reach ViewListener.onClicked and its updates go through
     * dispatchUpdate.
     */
    private NTGLView createGLView() {
        PointF initialPosition = AbstractMarker.UNKNOWN_POSITION;
        NTGLView newView = new NTGLView(initialPosition.x, initialPosition.y);
        newView.setGravity(NTMapDataType.NTGravity.BOTTOM);
        newView.setDraggable(false);
        newView.setTouchEnabled(false);
        newView.setVisible(false);
        newView.setListener(new NTGLView.Listener() {
            @Override
            public void onUpdate(NTGLView source) {
                MarkerViewGroup.this.dispatchUpdate();
            }

            @Override
            public void onLongClick(NTGLView source) {
            }

            @Override
            public void onClick(NTGLView source) {
                if (MarkerViewGroup.this.listener != null) {
                    MarkerViewGroup.this.listener.onClicked();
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

    final void updateTextures(GraphicContext graphicContext, Context context) {
        // Children are updated first, even when this group has no view or is hidden; only then is
        // the group's own texture built.
        synchronized (this.children) {
            for (MarkerIcon markerIcon : this.children) {
                markerIcon.updateTextures(graphicContext, context);
            }
        }
        if (this.view == null || !this.glView.isVisible()) {
            return;
        }
        // A pending refresh drops all textures so the lines below recapture the view, e.g. after
        // setView, setPosition or setTintColor.
        if (this.needsTextureRefresh) {
            this.glView.releaseTextures(graphicContext);
            this.needsTextureRefresh = false;
        }
        switch (getTextureType()) {
            case NORMAL:
                if (this.glView.getTexture(NTGLView.NTGLTextureType.NORMAL) == null) {
                    SpriteHandler normalTexture = createNormalTexture(graphicContext);
                    if (normalTexture != null) {
                        this.glView.setTexture(normalTexture, NTGLView.NTGLTextureType.NORMAL);
                        return;
                    } else {
                        // Capture failed, e.g. the view measured zero, so an update is requested
                        // to try again on a later pass.
                        dispatchUpdate();
                        return;
                    }
                }
                return;
            case PRESSED:
                if (this.glView.getTexture(NTGLView.NTGLTextureType.PRESSED) == null) {
                    SpriteHandler pressedTexture = createPressedTexture(graphicContext);
                    if (pressedTexture != null) {
                        this.glView.setTexture(pressedTexture, NTGLView.NTGLTextureType.PRESSED);
                        return;
                    } else {
                        dispatchUpdate();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    public MarkerViewGroup() {
        NTMapDataType.NTPosition initialPosition = NTMapDataType.NTPosition.ABOVE;
        this.position = initialPosition;
        this.resolvedPosition = initialPosition;
        this.touchBlocked = false;
        this.inUpdate = false;
        this.animationFinished = false;
        this.needsTextureRefresh = false;
        this.tintColor = 2130706687;
        // The list object doubles as the lock for every iteration and change.
        this.children = new LinkedList();
        this.view = null;
        this.glView = createGLView();
    }

    final synchronized void setView(View view) {
        this.view = view;
        requestTextureUpdate();
    }

    public final synchronized void setTouchEnabled(boolean touchEnabled) {
        this.glView.setTouchEnabled(touchEnabled);
    }

    final void setTouchBlocked(boolean blocked) {
        // Has no effect while the group is not enabled (not shown) or the value is unchanged;
        // blocking re-applies the requested position, resetting resolvedPosition to it.
        if (!this.enabled || this.touchBlocked == blocked) {
            return;
        }
        this.touchBlocked = blocked;
        if (blocked) {
            applyPosition(this.position);
        }
    }

    public final synchronized void setDisplayEnabled(boolean displayEnabled) {
        this.glView.setDisplayEnabled(displayEnabled);
    }

    void setListener(ViewListener viewListener) {
        this.listener = viewListener;
    }

    public final synchronized void setPosition(NTMapDataType.NTPosition position) {
        // Stores the request and switches the gravity without notifying, then requests a texture
        // refresh, which does notify.
        this.position = position;
        applyPosition(position);
        requestTextureUpdate();
    }

    public final synchronized void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        requestTextureUpdate();
    }

    // The view is anchored on the side opposite to the requested position.
    final synchronized void applyPosition(final NTMapDataType.NTPosition newPosition) {
        // Runs under runSilently, so the gravity change raises no onUpdate; OVER centres the view
        // on the marker.
        runSilently(new Runnable() {
            @Override
            public void run() {
                MarkerViewGroup.this.resolvedPosition = newPosition;
                switch (newPosition) {
                    case LEFT_OF:
                        MarkerViewGroup.this.glView.setGravity(NTMapDataType.NTGravity.RIGHT);
                        break;
                    case RIGHT_OF:
                        MarkerViewGroup.this.glView.setGravity(NTMapDataType.NTGravity.LEFT);
                        break;
                    case ABOVE:
                        MarkerViewGroup.this.glView.setGravity(NTMapDataType.NTGravity.BOTTOM);
                        break;
                    case BELOW:
                        MarkerViewGroup.this.glView.setGravity(NTMapDataType.NTGravity.TOP);
                        break;
                    case OVER:
                        MarkerViewGroup.this.glView.setGravity(NTMapDataType.NTGravity.CENTER);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public final synchronized void showWithAnimation(boolean animate, int duration) {
        // Makes the view visible and enables the group; with animation and a listener, any running
        // animation is cancelled and a new one scales the width from 0 to 1 over duration and is
        // passed to the listener through onAnimationStarted.
        this.glView.setVisible(true);
        this.enabled = true;
        // Without animation or a listener, the next finishShow completes immediately.
        if (!animate || this.listener == null) {
            this.animationFinished = true;
        } else {
            AngleAnimation previous = this.animator;
            if (previous != null && !previous.isFinished()) {
                this.animator.cancel();
            }
            AngleAnimation animation = new AngleAnimation(0.0d, 1.0d);
            this.animator = animation;
            animation.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {
                @Override
                public void onValueUpdate(double value) {
                    MarkerViewGroup.this.glView.setScale((float) value, 1.0f);
                }
            });
            this.animator.setAnimationListener(new MapController.AnimationListener() {
                @Override
                public void onAnimationStart() {
                }

                @Override
                public void onAnimationCancel() {
                    // A cancelled animation restores full width but leaves animationFinished
                    // unset, so finishShow waits for a later show.
                    MarkerViewGroup.this.glView.setScale(1.0f, 1.0f);
                }

                @Override
                public void onAnimationEnd() {
                    MarkerViewGroup.this.animationFinished = true;
                }
            });
            // Width starts at zero so the view does not appear at full size before the first value
            // update.
            this.glView.setScale(0.0f, 1.0f);
            this.animator.start(duration);
            this.listener.onAnimationStarted(this.animator);
        }
    }

    final boolean dispatchTouchEvent(NTTouchEvent event) {
        // Children get the event first, in insertion order, and the first to consume it wins; the
        // group's view only sees events no child took.
        if (this.touchBlocked) {
            return false;
        }
        synchronized (this.children) {
            for (MarkerIcon markerIcon : this.children) {
                if (markerIcon.handleTouchEvent(event)) {
                    return true;
                }
            }
        }
        NTGLView touchView = this.glView;
        return touchView != null && touchView.onTouchEvent(event);
    }

    /**
     * Not synchronized: it sets the flag and notifies the listener, and the notification is
     * suppressed if called within runSilently.
     */
    public final void requestTextureUpdate() {
        this.needsTextureRefresh = true;
        dispatchUpdate();
    }

    public final void addChild(MarkerIcon markerIcon) {
        synchronized (this.children) {
            // Each child gets a parent listener that routes its updates through this group's
            // dispatchUpdate, so they obey the same suppression.
            markerIcon.setParent(new MarkerIcon.ParentListener() {
                @Override
                public void onUpdate() {
                    MarkerViewGroup.this.dispatchUpdate();
                }
            });
            this.children.add(markerIcon);
        }
    }

    final void finishShow() {
        // Acts once per show: it shows all children, calls onShown and clears the flag, so later
        // calls do nothing until the next show finishes. Example: with an animation, children
        // appear on the first call after onAnimationEnd.
        if (this.animationFinished) {
            synchronized (this.children) {
                for (MarkerIcon markerIcon : this.children) {
                    markerIcon.show();
                }
            }
            ViewListener viewListener = this.listener;
            if (viewListener != null) {
                viewListener.onShown();
            }
            this.animationFinished = false;
        }
    }

    final void release() {
        synchronized (this.children) {
            for (MarkerIcon markerIcon : this.children) {
                markerIcon.release();
            }
        }
        // The refresh flag is reset since no textures remain to drop.
        this.glView.clearTextures();
        this.needsTextureRefresh = false;
    }

    final synchronized void render(GraphicContext graphicContext) {
        synchronized (this.children) {
            for (MarkerIcon markerIcon : this.children) {
                markerIcon.render(graphicContext);
            }
        }
        this.glView.releaseTextures(graphicContext);
    }

    public NTGLView.NTGLTextureType getTextureType() {
        // Only NORMAL and PRESSED exist for the group: any view state other than PRESSED uses the
        // plain captured view.
        switch (this.glView.getState()) {
            case PRESSED:
                return NTGLView.NTGLTextureType.PRESSED;
            default:
                return NTGLView.NTGLTextureType.NORMAL;
        }
    }

    public final synchronized View getView() {
        return this.view;
    }

    public final synchronized NTMapDataType.NTPosition getPosition() {
        return this.position;
    }

    public final synchronized RectF getBounds() {
        PointF origin;
        // Converts width and height to right and bottom edges; e.g. origin (5, 10) sized 20 by 30
        // gives RectF(5, 10, 25, 40).
        ScreenBounds bounds = this.glView.getBounds();
        origin = bounds.origin;
        float x = origin.x;
        float y = origin.y;
        return new RectF(x, y, bounds.width + x, bounds.height + y);
    }

    final NTMapDataType.NTPosition getResolvedPosition() {
        return this.resolvedPosition;
    }

    public synchronized boolean hasView() {
        return this.view != null;
    }

    public final synchronized void hide() {
        synchronized (this.children) {
            for (MarkerIcon markerIcon : this.children) {
                markerIcon.hide();
            }
        }
        AngleAnimation current = this.animator;
        if (current != null && !current.isFinished()) {
            this.animator.cancel();
        }
        this.enabled = false;
        this.glView.setVisible(false);
    }

    public final synchronized boolean isDisplayed() {
        return this.glView.isDisplayed();
    }

    final boolean isTouchBlocked() {
        return this.touchBlocked;
    }

    public final boolean isTextureReady() {
        return this.glView.isEnabled();
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    final void moveTo(NTVector2 vector) {
        // Ignored until a texture exists; bounds are refreshed at once so draw hands children
        // up-to-date bounds.
        if (this.glView.getCurrentTexture() == null) {
            return;
        }
        this.glView.setPosition(vector);
        this.glView.updateBounds();
    }

    final void draw(GraphicContext graphicContext, NTNvProjectionCamera camera) {
        if (this.touchBlocked) {
            return;
        }
        if (this.glView.isVisible() && this.glView.getCurrentTexture() != null) {
            this.glView.render(graphicContext, camera);
        }
        // Children are drawn even when the group view itself is not, anchored to its current
        // bounds.
        synchronized (this.children) {
            for (MarkerIcon markerIcon : this.children) {
                markerIcon.draw(graphicContext, camera, this.glView.getBounds());
            }
        }
    }
}
