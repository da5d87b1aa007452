/*
 * Renders a distance indicator on the map: a two-tone line from the camera's ground point toward a
 * target, a label with the formatted distance, and an NTGLView whose texture follows its enabled,
 * pressed and selected state. ScaleBarOverlay drives it each frame by positioning the view,
 * passing the target and calling draw. draw first rebuilds textures flagged dirty and then loads
 * the texture for the current state. It draws the line in the camera's current projection and the
 * view and label after switching to 2D. Public setters share draw's lock and report changes
 * through ChangeListener so the overlay can request a redraw.
 */
package app.scalebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;

import app.math.Matrix4;
import app.render.GraphicContext;
import app.render.RectDrawer;
import app.texture.SpriteHandler;
import app.texture.TextureConstants;
import app.texture.TextureHandler;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.MapDefaults;

import java.math.BigDecimal;

import map.view.MapCamera;
import map.view.MapFrame;

/**
 * Draws a line from the camera position to a target location, a distance label, and an optional
 * button view with per-state textures. While targetLocation equals MapDefaults.NO_LOCATION, neither the line nor the
 * label is drawn.
 */
public class ScaleBar {
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one, so the view sits
     * at almost exactly (0,0) until setViewPosition moves it.
     */
    public static final NTVector2 UNSET_VECTOR = new NTVector2(Float.MIN_VALUE, Float.MIN_VALUE);

    protected Context context;
    protected Handler handler;

    private final NTGLView view;
    private RectDrawer lineRenderer;

    // View
    private int normalTextureId = -1;
    private int pressedTextureId = -1;
    private int selectedTextureId = -1;
    private int disabledTextureId = -1;
    /**
     * Set by setNormalTexture; the next draw then releases the view's textures and the label
     * texture so they are rebuilt from the current ids.
     */
    private boolean textureDirty = false;

    // Line
    private int secondaryColor = 0xFFFF7777;
    private int primaryColor = 0xFFFFFFFF;
    private float lineWidth;
    /**
     * Extra thickness added above and below the inner line to form the outer band; equal to
     * lineWidth by default.
     */
    private float lineOffset;

    // Label
    private Paint textPaint = null;
    private Paint strokePaint = null;
    private int textColor = 0xFFFF0000;
    private int strokeColor = 0xFFFFFFFF;

    /** Label position relative to the screen center in pixels */
    private PointF labelOffset;
    private float textSize;
    private float strokeWidth;

    // Status
    private boolean visible;
    private boolean interactive;
    private boolean lineVisible;
    private boolean labelVisible;

    /**
     * Starts as NO_LOCATION, which suppresses both line and label; setTargetLocation updates this
     * instance in place rather than replacing it.
     */
    private NTGeoLocation targetLocation;
    /**
     * Reused across frames by updating its bitmap, and replaced only when an update fails.
     */
    private TextureHandler labelTexture;

    interface ChangeListener {
        void onChangeStatus();
    }

    /**
     * Set by ScaleBarOverlay while this bar is active and cleared when another bar replaces it.
     */
    ChangeListener changeListener;

    private ClickListener clickListener;

    public interface ClickListener {
        public void onClick(ScaleBar scaleBar);
    }

    /**
     * Sizes are given in dp and scaled by display density. At density 2 the line is 2px wide with
     * a 2px band on each side, and the label sits at (20, 70) px from the centre. The text is 30px
     * with a 4px stroke.
     */
    public ScaleBar(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.lineRenderer = new RectDrawer();
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 1f * density;
        lineOffset = lineWidth;
        targetLocation = new NTGeoLocation(MapDefaults.NO_LOCATION);
        labelOffset = new PointF(10f * density, 35f * density);
        textSize = 15f * density;
        strokeWidth = 2f * density;

        visible = true;
        interactive = true;
        lineVisible = true;
        labelVisible = true;

        // The stroke paint is copied from the text paint, so it has to be built second to inherit
        // anti-aliasing and text size.
        textPaint = createTextPaint();
        strokePaint = createStrokePaint(textPaint);
        view = createView();
    }

    private Paint createTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    private Paint createStrokePaint(Paint paint) {
        Paint strokePaint = new Paint(paint);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        return strokePaint;
    }

    /**
     * Rounds to the nearest 10 m with halves going away from zero, then picks the unit by size.
     * For example, 844 becomes 840 and gives "840m". 75145 becomes 75150, with km 75 and remainder
     * 150 × 0.01 = 1.5 truncated to 1, giving "75.1㎞". 123456 becomes 123460 and gives "123㎞".
     * 12000000 gives "9999㎞".
     */
    public static String formatDistance(int meters) {
        String distanceStr;

        int displayMeters = 0;
        if(meters > 0) {
            displayMeters = (meters+5) / 10 * 10;    // 小数点１桁で四捨五入
        } else if (meters < 0) {
            // Integer division truncates toward zero, so subtracting 5 first rounds negatives away
            // from zero: -845 gives -850 and -844 gives -840.
            displayMeters = (meters-5) / 10 * 10;    // 小数点１桁で反対方向丸め
        }
        int km = displayMeters / 1000;
        // Scaling the 0–999 remainder by 0.01 puts the hundreds-of-metres digit, that is tenths of
        // a km, before the decimal point; abs keeps it unsigned.
        double kmXo = Math.abs((displayMeters % 1000) * 0.01);  // 小数点下１桁の値
        if(displayMeters < 1000) {
            // 0～999mは「840m」で表示する
            distanceStr = (displayMeters % 1000) + "m";
        } else if(displayMeters < 100000) {
            // 1000～99999m(1km～99km)は「75.1㎞」で表示する。
            BigDecimal bd = new BigDecimal(kmXo);
            // ROUND_DOWN at scale 0 drops the fraction, so 1.5 becomes 1: the digit is truncated,
            // not rounded.
            BigDecimal bd2 = bd.setScale(0, BigDecimal.ROUND_DOWN);
            distanceStr = km + "." + bd2 + "㎞";
        } else if(displayMeters < 10000000) {
            // 100～9999㎞は「120㎞」で表示する。
            distanceStr = km + "㎞";
        } else {
            // 10000～㎞は「9999㎞」で表示する。
            distanceStr = "9999㎞";
        }
        return distanceStr;
    }

    /**
     * Rebuilds the label bitmap on every call from the current camera-to-target distance, so the
     * text follows camera movement.
     */
    private void drawLabel(GraphicContext gc, MapCamera camera) {
        if (targetLocation.equals(MapDefaults.NO_LOCATION)) return;

        String label = formatDistance(NTLocationUtil.getDistance(camera.getLocation(), targetLocation));
        Bitmap labelBitmap = TextureConstants.createTextBitmap(label, textPaint, strokePaint);

        // Texture
        if (labelTexture == null) {
            labelTexture = new TextureHandler(gc, labelBitmap);
        } else {
            // When the existing texture cannot take the new bitmap, it is released before a new
            // handler takes its place.
            if (!labelTexture.updateBitmap(gc, labelBitmap)) {
                labelTexture.release(gc);
                labelTexture = new TextureHandler(gc, labelBitmap);
            }
        }
        // A new bitmap is made on each call and recycled here, after the texture handler has been
        // given it.
        labelBitmap.recycle();

        labelTexture.drawAligned(gc, camera, camera.getCenterPixelX() + labelOffset.x, camera.getCenterPixelY() + labelOffset.y, true);
    }

    /**
     * Takes a as the ground point of the camera location and b as the near-ground point of the
     * target, then draws two rectangles along the x axis of a model matrix rotated to point from a
     * to b.
     */
    private void drawLine(GraphicContext gc, MapCamera camera) {
        if (targetLocation.equals(MapDefaults.NO_LOCATION)) return;

        // Points
        PointF a = camera.worldToGround(camera.getLocation());
        PointF b = camera.worldToNearGround(targetLocation);

        // Line
        float distance = (float) Math.sqrt((b.x - a.x) * (b.x - a.x) + (b.y - a.y) * (b.y - a.y));
        // atan alone covers only -90° to 90°, so 180° is added when b lies left of a. For example,
        // a=(0,0) and b=(-1,1) give atan(-1) = -45°, plus 180 = 135°.
        float rotation = (float) Math.toDegrees(Math.atan((b.y - a.y) / (b.x - a.x)));
        if (b.x < a.x) rotation = rotation + 180f;

        // Splits lineWidth into pixels that alternate above (y0) and below (y1) zero. Because y0
        // and y1 are ints, += and -= with a fractional wy truncate the fraction: width 3 gives
        // y0=2 and y1=-1, while width 2.625 gives y0=1 and y1=-1.
        float wy = lineWidth;
        int y0 = 0;
        int y1 = 0;
        while (wy > 0f) {
            if (wy >= 1f) {
                y0++;
                wy = wy - 1f;
            } else {
                y0 += wy;
                wy = 0f;
            }
            if (wy >= 1f) {
                y1--;
                wy = wy - 1f;
            } else {
                y1 -= wy;
                wy = 0f;
            }
        }

        // The model matrix is reset, translated to a and rotated about z, so each rectangle's x
        // range of 0 to distance runs from a to b.
        Matrix4 matrix = gc.getModelMatrix();
        matrix.loadIdentity();
        matrix.translate(a.x, a.y, 0);
        matrix.rotate(rotation, 0, 0, 1);

        // The outer band, lineOffset wider on each side, is drawn first; the inner line drawn
        // after it covers its middle and leaves an outline, so swapping the two calls would hide
        // the inner line.
        drawRect(gc, camera, new RectF(0, y0 + lineOffset, distance, y1 - lineOffset), primaryColor);
        drawRect(gc, camera, new RectF(0, y0, distance, y1), secondaryColor);
    }

    /**
     * Converts the ARGB int to channel floats from 0 to 1 with alpha fixed at 1; for example,
     * 0xFFFF7777 gives red 1.0 and green and blue 0x77/255 ≈ 0.47.
     */
    private void drawRect(GraphicContext gc, NTNvProjectionCamera camera, RectF rect, int color) {
        lineRenderer.draw(
                gc,
                camera,
                gc.getModelMatrix(),
                rect.left,
                rect.top,
                rect.right,
                rect.bottom,
                (float) Color.red(color) / 255f,
                (float) Color.green(color) / 255f,
                (float) Color.blue(color) / 255f,
                1.0f
        );
    }

    /**
     * Touch is turned off on the view; its listener turns view updates into change notifications
     * and clicks into ClickListener calls, and ignores long clicks and drags.
     */
    private NTGLView createView() {
        NTGLView view = new NTGLView(UNSET_VECTOR.x, UNSET_VECTOR.y);
        view.setTouchEnabled(false);
        view.setListener(new NTGLView.Listener() {

            /* 変更通知 */
            @Override
            public void onUpdate(NTGLView glView) {
                notifyChange();
            }

            @Override
            public void onLongClick(NTGLView glView) {

            }

            /* クリック通知 */
            @Override
            public void onClick(NTGLView glView) {
                if (clickListener != null) {
                    clickListener.onClick(ScaleBar.this);
                }
            }

            @Override
            public void onDragStart(NTGLView glView, NTVector2 vec) {

            }

            @Override
            public void onDragMove(NTGLView glView, NTVector2 vec) {

            }

            @Override
            public void onDragEnd(NTGLView glView) {

            }
        });
        return view;
    }

    /**
     * Returns null for the -1 id, so a view state can be given a null texture; real textures go
     * through the frame's texture cache.
     */
    private final SpriteHandler createTexture(GraphicContext gc, MapFrame mapFrame, int drawableId) {
        return drawableId != -1 ? new SpriteHandler(context, gc, drawableId, mapFrame.getTextureCache()) : null;
    }

    // ########################################
    // Drawing

    final void renderView(GraphicContext gc) {
        // Only releases the view's textures; ScaleBarOverlay calls this on a replaced bar inside
        // onDraw, where a GraphicContext is available.
        view.releaseTextures(gc);
    }

    /**
     * Priority is DISABLED, then PRESSED, then SELECTED, else NORMAL, each only when its id is
     * set.
     */
    public NTGLView.NTGLTextureType currentTextureType() {
        if (!view.isEnabled() && disabledTextureId != -1) {
            return NTGLView.NTGLTextureType.DISABLED;
        }
        switch (view.getState()) {
            case PRESSED:
                if (pressedTextureId != -1) {
                    return NTGLView.NTGLTextureType.PRESSED;
                }
            default:
                break;
        }
        if (view.isSelected() && selectedTextureId != -1) {
            return NTGLView.NTGLTextureType.SELECTED;
        }
        return NTGLView.NTGLTextureType.NORMAL;
    }

    /* アイテムの再登録処理 */
    final void reset() {
        // Called from the overlay's onUnload: unloads the view and drops the label texture
        // reference without releasing it, so drawLabel creates a fresh one; any pending
        // textureDirty is cleared.
        view.unload();
        labelTexture = null;
        textureDirty = false;
    }

    synchronized void draw(GraphicContext gc, MapFrame mapFrame) {
        // 非表示状態の場合は何もしない
        if (!visible) return;

        /* 描画 */
        if (textureDirty) {
            // Releasing happens here because draw receives a GraphicContext and the setters do
            // not; the replacements are loaded just below and in drawLabel.
            view.releaseTextures(gc);

            // Get rid of current label, will be created next cycle
            if (labelTexture != null) {
                labelTexture.release(gc);
                labelTexture = null;
            }

            textureDirty = false;
        }

        // Ensure the current texture is loaded
        final NTGLView.NTGLTextureType textureType = currentTextureType();
        switch (textureType) {
            case NORMAL: {
                if (view.getTexture(NTGLView.NTGLTextureType.NORMAL) == null) {
                    view.setTexture(createTexture(gc, mapFrame, normalTextureId), NTGLView.NTGLTextureType.NORMAL);
                }
                break;
            }
            case PRESSED: {
                if (pressedTextureId != -1) {
                    if (view.getTexture(NTGLView.NTGLTextureType.PRESSED) == null) {
                        view.setTexture(createTexture(gc, mapFrame, pressedTextureId), NTGLView.NTGLTextureType.PRESSED);
                    }
                }
                break;
            }
            case SELECTED: {
                if (selectedTextureId != -1) {
                    if (view.getTexture(NTGLView.NTGLTextureType.SELECTED) == null) {
                        view.setTexture(createTexture(gc, mapFrame, selectedTextureId), NTGLView.NTGLTextureType.SELECTED);
                    }
                }
                break;
            }
            case DISABLED: {
                if (disabledTextureId != -1) {
                    if (view.getTexture(NTGLView.NTGLTextureType.DISABLED) == null) {
                        view.setTexture(createTexture(gc, mapFrame, disabledTextureId), NTGLView.NTGLTextureType.DISABLED);
                    }
                }
                break;
            }
        }

        MapCamera camera = mapFrame.getCamera();

        // The line works in ground coordinates, so it is drawn before the camera switches to the
        // 2D projection used by the view and label.
        if (lineVisible) drawLine(gc, camera);

        camera.setProjectionOrtho2D();

        /* 表示 */
        if (interactive) {
            // Skips rendering when the texture type the view reports still has an empty slot.
            if (view.getTexture(view.getTextureType()) != null) {
                view.render(gc, camera);
            }
        }

        // The label is drawn last, in the 2D projection.
        if (labelVisible) drawLabel(gc, camera);
    }

    // ########################################
    // Setters

    final void setViewPosition(float x, float y) {
        view.setPosition(x, y);
    }

    public final synchronized void setNormalTexture(int resId) {
        normalTextureId = resId;
        textureDirty = true;
        // Only textureDirty is set here; the actual reload waits for the next draw.
        notifyChange();
    }

    public final synchronized void setLabelVisible(boolean visible) {
        labelVisible = visible;
        notifyChange();
    }

    public final synchronized void setLineVisible(boolean visible) {
        lineVisible = visible;
        notifyChange();
    }

    final void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Not synchronized; ScaleBarOverlay calls it from its own synchronized onDraw right before
     * draw.
     */
    final void setTargetLocation(NTGeoLocation location) {
        targetLocation.set(location);
    }

    public final synchronized void setVisible(boolean visible) {
        this.visible = visible;
        notifyChange();
    }

    // ########################################
    // Touch event handling

    final boolean onTouch(NTTouchEvent event) {
        /* 非表示状態かインタラクティブで無い場合は処理しない */
        if (!visible) return false;
        if (!interactive) return false;

        // Returns the view's own result, which the overlay passes on as whether the touch was
        // consumed.
        return view.onTouchEvent(event);
    }

    // ########################################
    // Util

    protected final void notifyChange() {
        // Does nothing while no listener is attached, for example before setScaleBar or after the
        // bar has been replaced.
        if (changeListener != null) {
            changeListener.onChangeStatus();
        }
    }
}
