/*
 * Draws one spot label made of an optional sprite view, an optional origin-point marker and a list
 * of addition labels built from the style. computeBounds positions the sprite at the given screen
 * offset and records the combined rectangle, which updateCulling later reads to anchor each
 * addition and set its visibility from a polygon reductor. draw renders additions with negative
 * priority first, then the marker and the sprite, then the remaining additions. dispose releases
 * the sprite textures and the additions. The offset and bounds fields are reused on every call
 * rather than reallocated.
 */
package map.lettering;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import bounds.ScreenBounds;
import app.render.GraphicContext;
import app.texture.SpriteHandler;
import app.texture.TextureHandler;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringAdditionStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;

import map.view.MapCamera;
import map.view.MapFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LabelDrawer {

    /**
     * Sorts additions by ascending priority, computed by subtraction; draw relies on this order,
     * so within each of its two passes lower priorities are drawn first.
     */
    private static final Comparator<BaseLabel> styleOrder = new Comparator<BaseLabel>() {

        @Override
        public int compare(BaseLabel style1, BaseLabel style2) {
            return style1.getPriority() - style2.getPriority();
        }
    };

    /**
     * Null when the style has no addition list; every method that uses it checks for that.
     */
    private List<BaseLabel> additionStyles;
    private NTVector2 offset = new NTVector2();
    private RectF bounds = new RectF();
    private float labelScale;

    /**
     * Set only when the style enables the origin point, so a null marker means none is drawn or
     * counted in the bounds.
     */
    private TextureHandler originPointMarker;
    private int originPointColor;
    /**
     * Created only when a sprite is given; labelScale is set only in that case too.
     */
    private NTGLView view;

    public LabelDrawer() {}

    /**
     * Each addition is created from its addition style, given the style's label scale as its size,
     * and the list is sorted once here with styleOrder.
     */
    public LabelDrawer(Context context, NTMapSpotData spot, NTMapSpotLetteringLabelStyle style,
                       SpriteHandler sprite, TextureHandler originPointMarker) {
        if (sprite != null) {
            this.view = new NTGLView(0.0F, 0.0F);
            this.view.setTexture(sprite, NTGLView.NTGLTextureType.NORMAL);
            this.view.setGravity(style.getGravity());
            this.view.setOffset(style.getOffset());
            this.labelScale = style.getLabelScale();
        }

        if (style.getOriginPointEnable()) {
            this.originPointMarker = originPointMarker;
            this.originPointColor = style.getOriginPointColor();
        }

        if (style.getAdditionStyleList() != null) {
            List<BaseLabel> additions = new ArrayList<>();
            for (NTMapSpotLetteringAdditionStyle addition : style.getAdditionStyleList()) {
                final BaseLabel label = addition.create(context, spot);
                label.setSize(style.getLabelScale());
                additions.add(label);
            }
            Collections.sort(additions, styleOrder);
            this.additionStyles = additions;
        }
    }

    /**
     * Maps a gravity to the matching corner, edge midpoint or centre of the rectangle; for
     * example, BOTTOM on (10, 20, 50, 40) gives (30, 40). Any other value yields (0, 0).
     */
    private NTVector2 computeAnchor(RectF bounds, NTMapDataType.NTGravity anchor) {
        switch (anchor) {
            case TOP_LEFT:
                return new NTVector2(bounds.left, bounds.top);
            case LEFT:
                return new NTVector2(bounds.left, bounds.centerY());
            case BOTTOM_LEFT:
                return new NTVector2(bounds.left, bounds.bottom);
            case TOP:
                return new NTVector2(bounds.centerX(), bounds.top);
            case CENTER:
                return new NTVector2(bounds.centerX(), bounds.centerY());
            case BOTTOM:
                return new NTVector2(bounds.centerX(), bounds.bottom);
            case TOP_RIGHT:
                return new NTVector2(bounds.right, bounds.top);
            case RIGHT:
                return new NTVector2(bounds.right, bounds.centerY());
            case BOTTOM_RIGHT:
                return new NTVector2(bounds.right, bounds.bottom);
            default:
                return new NTVector2(0.0F, 0.0F);
        }
    }

    private void drawAddition(GraphicContext gfx, MapFrame owner, BaseLabel style, NTMapSpotLetteringStyleInfoModifier modifier, float alpha) {
        style.setOffset(alpha);
        style.render(gfx, owner, modifier);
    }

    /**
     * Uses the rectangle stored by the last computeBounds call. The anchor is set on every
     * addition, even one without bounds, which then keeps its earlier visibility. This only tests
     * the reductor for free space; it does not reserve the addition's area in it.
     */
    void updateCulling(NTNvPolygonReductor reductor) {
        if (this.additionStyles == null) {
            return;
        }
        for (BaseLabel addition : this.additionStyles) {
            final NTVector2 anchor = computeAnchor(this.bounds, addition.getGravity());
            addition.setAnchor(anchor);
            final RectF bounds = addition.getBounds();
            if (bounds == null) {
                continue;
            }
            if (reductor.isSpace(bounds)) {
                addition.setVisible(true);
            } else {
                addition.setVisible(false);
            }
        }
    }

    /**
     * Calls drawLabel on each addition, which for BearingArrow hands its render resources back to
     * the context, then empties the list; the list object stays, so a later draw iterates over
     * nothing.
     */
    void dispose(GraphicContext gfx) {
        if (this.view != null) {
            this.view.releaseTextures(gfx);
        }
        if (this.additionStyles != null) {
            for (BaseLabel addition : this.additionStyles) {
                addition.drawLabel(gfx);
            }
            this.additionStyles.clear();
        }
    }

    void draw(GraphicContext gfx, MapFrame owner, float alpha, NTMapSpotLetteringStyleInfoModifier modifier) {
        final MapCamera camera = owner.getCamera();

        if (this.view != null) {
            // The sprite scale is the label scale times the modifier scale when a modifier is
            // present, the same as in computeBounds, so the drawn size matches the measured
            // bounds.
            if (modifier != null) {
                view.setScale(this.labelScale * modifier.getScale(),
                        this.labelScale * modifier.getScale());
            } else {
                view.setScale(this.labelScale, this.labelScale);
            }
        }

        // Additions with negative priority are drawn first, under the marker and the sprite; the
        // final loop draws priority zero and above over them.
        if (this.additionStyles != null) {
            for (BaseLabel addition : this.additionStyles) {
                if (addition.getPriority() < 0) {
                    drawAddition(gfx, owner, addition, modifier, alpha);
                }
            }
        }

        if (this.originPointMarker != null) {
            // Colour channels from 0 to 255 become 0 to 1, so 255 gives 1.0; the colour's own
            // alpha is not used, and the frame alpha is applied instead.
            this.originPointMarker.setColor(Color.red(this.originPointColor) / 255.0F,
                    Color.green(this.originPointColor) / 255.0F,
                    Color.blue(this.originPointColor) / 255.0F);
            this.originPointMarker.setAlpha(alpha);
            this.originPointMarker.drawAligned(gfx, camera, this.offset.x, this.offset.y, true);
        }

        if (this.view != null) {
            this.view.setAlpha(alpha);
            this.view.render(gfx, camera);
        }

        if (this.additionStyles != null) {
            for (BaseLabel addition : this.additionStyles) {
                if (addition.getPriority() >= 0) {
                    drawAddition(gfx, owner, addition, modifier, alpha);
                }
            }
        }
    }

    void setListener(boolean onTouch, NTGLView.Listener listener) {
        if (this.view != null) {
            this.view.setTouchEnabled(onTouch);
            this.view.setListener(listener);
        }
    }

    /**
     * Only the sprite view takes touches; without one the result is always false.
     */
    boolean onTouch(NTTouchEvent event) {
        if (this.view != null) {
            if (this.view.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the offset into the field that draw later uses for the marker position, then rebuilds
     * the bounds from a zero rectangle.
     */
    RectF computeBounds(NTVector2 offset, NTMapSpotLetteringStyleInfoModifier modifier) {
        this.offset.set(offset);
        this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);

        if (this.view != null) {
            view.setPosition(this.offset.x, this.offset.y);
            if (modifier != null) {
                view.setScale(this.labelScale * modifier.getScale(),
                        this.labelScale * modifier.getScale());
            } else {
                view.setScale(this.labelScale, this.labelScale);
            }
            final ScreenBounds bounds = view.getBounds();
            this.bounds.set(bounds.origin.x, bounds.origin.y,
                    bounds.origin.x + bounds.width, bounds.origin.y + bounds.height);
        }

        // A zero rectangle is empty, so RectF.union replaces it when there is no sprite view. The
        // marker extends its full width and height on every side of the offset: an 8 × 8 marker at
        // (100, 50) adds (92, 42, 108, 58).
        if (this.originPointMarker != null) {
            final float width = this.originPointMarker.getWidth();
            final float height = this.originPointMarker.getHeight();
            this.bounds.union(this.offset.x - width, this.offset.y - height, this.offset.x + width,
                    this.offset.y + height);
        }
        // Returns the internal RectF, which the next call overwrites.
        return this.bounds;
    }
}
