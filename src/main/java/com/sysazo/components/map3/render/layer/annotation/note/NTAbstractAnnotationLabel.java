/*
 * Wraps an NTGLView to draw one annotation on the map and forward its clicks. A label starts
 * hidden at INVALID_VECTOR and is not rendered until setPosition moves it elsewhere. On its first
 * rendered frame, when animation is enabled and a listener is set, drawFrame hands a scale
 * animation to the listener once. The animation grows the view from 0.5 to 1 scale over 300 ms.
 * The GL view is prepared when dirty is set, and drawFrame, draw, setVisible and setGravity
 * synchronize on the label.
 */
package com.sysazo.components.map3.render.layer.annotation.note;

import android.content.Context;

import app.render.GraphicContext;
import app.texture.SpriteHandler;
import app.map.MapController;
import map.view.MapFrame;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;

import animation.AngleAnimation;
import animation.Animation2;

public abstract class NTAbstractAnnotationLabel {

    public enum DrawAnimationStates {
        /**
         * 初期
         */
        NONE,

        /**
         * 処理中
         */
        PROCESS,

        /**
         * 処理済み
         */
        COMPLETE
    }

    public interface AnimationListener {
        void onDrawStart(Animation2 animation);

        void onChangeStatus();
    }

    public final static NTGeoLocation INVALID_LOCATION = new NTGeoLocation(Integer.MIN_VALUE, Integer.MIN_VALUE);
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number. Any position equal to
     * this vector counts as unset.
     */
    public final static NTVector2 INVALID_VECTOR = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);

    protected Context context;
    protected final NTGLView glView;
    protected boolean dirty = false;
    private Animation2 animation;
    private boolean animationEnabled = false;
    private AnimationListener listener;
    /**
     * Moves NONE to PROCESS when the animation is handed out, then to COMPLETE on end or cancel,
     * and never returns to NONE, so each label animates at most once.
     */
    private NTAbstractAnnotationLabel.DrawAnimationStates animationState = NTAbstractAnnotationLabel.DrawAnimationStates.NONE;

    public NTAbstractAnnotationLabel(final Context context) {
        this.context = context;
        glView = createGLView();
        animation = createAnimation();
        setVisible(false);
    }

    private Animation2 createAnimation() {
        NTAnimationOption animationOption =
                new NTAnimationOption(
                        300,
                        NTAnimationOption.NTAnimationInterpolatorType.EASE_OUT
                );

        // The values 0.5 and 1 match the scales its start and end callbacks set.
        AngleAnimation animation = new AngleAnimation(0.5, 1);
        animation.setDuration(animationOption.getDuration());
        animation.setEasing(animationOption.getInterpolatorType());
        animation.setUpdateListener(new AngleAnimation.DoubleUpdateListener() {
            @Override
            public void onValueUpdate(final double value) {
                setScale((float) value);

                // No null check here; this relies on listener being set, which drawFrame requires
                // before it hands out the animation.
                listener.onChangeStatus();
            }
        });
        animation.setAnimationListener(new MapController.AnimationListener() {
            @Override
            public void onAnimationStart() {
                setScale(0.5f);
            }

            @Override
            public void onAnimationEnd() {
                setScale(1);
                animationState = DrawAnimationStates.COMPLETE;
            }

            @Override
            public void onAnimationCancel() {
                setScale(1);
                // Cancelling also jumps to full scale, so an interrupted animation never leaves
                // the label shrunk.
                animationState = DrawAnimationStates.COMPLETE;
            }
        });
        return animation;
    }

    private NTGLView createGLView() {
        final NTGLView glView = new NTGLView(INVALID_VECTOR.x, INVALID_VECTOR.y);
        glView.setListener(new NTGLView.Listener() {
            @Override
            public void onPress(final NTGLView glView) {

            }

            @Override
            public void onRelease(final NTGLView glView) {
            }

            @Override
            public void onClick(final NTGLView glView) {
                // Only clicks are forwarded, to the subclass; every other touch callback is
                // ignored.
                NTAbstractAnnotationLabel.this.onClick();
            }

            @Override
            public void onDragStart(final NTGLView glView, final NTVector2 screenPoint) {

            }

            @Override
            public void onDragMove(final NTGLView glView, final NTVector2 screenPoint) {

            }

            @Override
            public void onLongClick(final NTGLView glView) {

            }
        });
        return glView;
    }

    abstract void onClick();

    void drawFrame(GraphicContext gc, MapFrame frame) {
        synchronized (this) {
            // Re-prepares GL resources only once per change flagged through dirty, then clears the
            // flag.
            if (dirty) {
                glView.prepare(gc);
                dirty = false;
            }
            if (!glView.getPosition().equals(INVALID_VECTOR)) {
                if (animationEnabled && animationState == DrawAnimationStates.NONE) {
                    // Without a listener the state stays NONE, so a later frame can still start
                    // the animation.
                    if (listener != null) {
                        listener.onDrawStart(animation);
                        animationState = DrawAnimationStates.PROCESS;
                    }
                }

                // Blends assuming premultiplied alpha in the texture.
                gc.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
                glView.render(gc, frame.getCamera());
            }
        }
    }

    public synchronized void draw(GraphicContext graphicContext) {
        glView.prepare(graphicContext);
    }

    void setPosition(NTVector2 anchor) {
        glView.setPosition(anchor);
    }

    public void setSize(float size) {
        glView.setSize(size, size);
    }

    public void setScale(float scale) {
        glView.setScale(scale);
    }

    public final synchronized void setVisible(boolean visible) {
        glView.setVisible(visible);
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public final void setAlpha(float alpha) {
        glView.setAlpha(alpha);
    }

    public void setTexture(SpriteHandler texture) {
        glView.setTexture(texture, getTextureType());
    }

    public SpriteHandler getTexture() {
        return getTexture(getTextureType());
    }

    public SpriteHandler getTexture(NTGLView.NTGLTextureType type) {
        return glView.getTexture(type);
    }

    /**
     * Overriding this changes which texture slot both setTexture and getTexture use.
     */
    public NTGLView.NTGLTextureType getTextureType() {
        return NTGLView.NTGLTextureType.NORMAL;
    }

    public final synchronized void setGravity(NTMapDataType.NTGravity gravity) {
        glView.setGravity(gravity);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    final boolean onTouch(NTTouchEvent te) {
        final boolean isHit;
        if (glView.onTouchEvent(te)) {
            isHit = true;
        } else {
            isHit = false;
        }
        return isHit;
    }
}
