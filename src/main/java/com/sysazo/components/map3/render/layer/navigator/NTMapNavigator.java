/*
 * Draws one navigator marker per instance: update copies state from a LocationMarker or
 * HeadingMarker, and draw then renders it. A location state draws a beam rectangle from the user
 * location to the base location, then a sprite at the base location rotated against that line. A
 * heading state draws only the sprite, rotated by heading minus camera direction. The sprite is
 * created lazily inside drawDirection, and update sets overlayDirty when the image id or bitmap
 * reference changes, so the next draw releases and rebuilds it. release frees the sprite through
 * the graphic context, whereas reset only forgets it.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import app.math.Matrix4;
import app.render.GraphicContext;
import app.render.RectDrawer;
import app.texture.SpriteHandler;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.layer.marker.MarkerStateBase;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.type.MapDefaults;

import map.view.MapCamera;
import map.view.MapFrame;

public class NTMapNavigator {

    /**
     * A null type, set when update receives no state, makes draw render nothing.
     */
    private enum NTMapNavigatorType {
        /**
         * 自車位置のみ
         */
        LOCATION,
        /**
         * 向きのみ
         */
        HEADING
    }

    /**
     * Shared instance used as the user location for heading states; the heading path never reads
     * it.
     */
    public static final NTGeoLocation DEFAULT_LOCATION = new NTGeoLocation();

    protected Context context;
    private RectDrawer rectRenderer;

    private NTMapNavigatorType type;
    private boolean visible;
    private float alpha;
    private int fillColor;
    private int strokeColor;
    private float fillWidth;
    private float strokeWidth;

    private NTGeoLocation headingLocation;
    private NTGeoLocation userLocation;
    private float heading;
    /**
     * Set to the sprite centre on each direction draw, so rotation and scaling happen about that
     * centre.
     */
    private PointF pivot;
    /**
     * Taken from the marker's offset and applied in drawOverlay as x and y scale factors.
     */
    private PointF anchor;
    private int markerResId = -1;
    private Bitmap markerBitmap = null;

    private SpriteHandler overlay;
    private boolean overlayDirty = false;

    public NTMapNavigator(Context context) {
        this.context = context;
        rectRenderer = new RectDrawer();

        type = null;
        visible = false;
        alpha = 1.0f;
        // -1 as an ARGB int is opaque white; update overwrites it for location states.
        fillColor = -1;
        strokeColor = -1;
        fillWidth = 0.0f;
        strokeWidth = 0.0f;

        markerResId = -1;

        pivot = new PointF(0, 0);

        headingLocation = new NTGeoLocation(MapDefaults.DEFAULT_LOCATION);
        userLocation = new NTGeoLocation(MapDefaults.DEFAULT_LOCATION);
    }

    /**
     * A resource id other than -1 wins over a bitmap, and null comes back when neither is set. A
     * bitmap is rescaled to the screen density first: a bitmap at 160 dpi shown on a 480 dpi
     * screen gets scale 3.0, so 32x32 becomes 96x96.
     */
    private SpriteHandler createOverlay(GraphicContext gc, MapFrame frame) {
        SpriteHandler overlay = null;
        if (markerResId != -1) {
            overlay = new SpriteHandler(context, gc, markerResId, frame.getTextureCache());
        } else if (markerBitmap != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            Bitmap bitmap = markerBitmap;

            if (metrics.densityDpi != markerBitmap.getDensity()) {
                double scale = metrics.densityDpi / (double) markerBitmap.getDensity();
                bitmap = Bitmap.createScaledBitmap(markerBitmap,
                        (int) (markerBitmap.getWidth() * scale),
                        (int) (markerBitmap.getHeight() * scale),
                        true);
            }
            overlay = new SpriteHandler(gc, bitmap);
        }
        return overlay;
    }

    private void drawDirection(GraphicContext gc, MapFrame frame) {
        // Stale sprites are released here, on the drawing path with a graphic context, before the
        // early return below can skip the rest.
        if (overlayDirty) {
            if (overlay != null) {
                overlay.release(gc);
            }
            overlayDirty = false;
            overlay = null;
        }

        if (markerResId == -1 && markerBitmap == null) {
            return;
        }

        if (overlay == null) {
            overlay = createOverlay(gc, frame);
        }

        MapCamera camera = frame.getCamera();
        camera.setProjectionPerspective();

        float angle = 0.0f;

        if (type == NTMapNavigatorType.HEADING) {
            angle = (heading - camera.getDirection());
        } else {
            PointF point1 = camera.worldToGround(userLocation);
            PointF point2 = camera.worldToGround(headingLocation);
            float dx = point1.x - point2.x;
            float dy = point1.y - point2.y;
            // The arctangent covers only ±90 degrees, so 180 is added when dx is negative to reach
            // the full circle. With user (10,0) and base (0,0) this gives 90; with user (-10,0) it
            // gives 270. Either way the result is 90 degrees less than the beam angle drawBeam
            // computes for the same points (180 and 0).
            angle = 90 + 180 * (0.0f > dx ? 1 : 0);
            angle += (float) Math.toDegrees(Math.atan(dy / dx));
        }

        // drawOverlay translates by minus this pivot first, so the sprite's centre lands on the
        // base location.
        pivot.set(0.5f * overlay.getWidth(), 0.5f * overlay.getHeight());

        NTVector2 position = new NTVector2();
        frame.getCamera().worldToGround(headingLocation, position);

        drawOverlay(gc, camera, position, angle);
    }

    private void drawBeam(GraphicContext gc, MapFrame frame) {
        MapCamera camera = frame.getCamera();
        camera.setProjectionPerspective();

        PointF anchor1 = camera.worldToGround(userLocation);
        PointF anchor2 = camera.worldToGround(headingLocation);

        float dx = anchor2.x - anchor1.x;
        float dy = anchor2.y - anchor1.y;
        // The beam is a rectangle from the user location to the base location: its length is the
        // ground distance, and the model matrix rotates it onto the line.
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float angle = (float) Math.toDegrees(Math.atan(dy / dx));
        // Like drawDirection, this extends the arctangent to a full circle: base at (0,0) and user
        // at (10,0) give 0 + 180 = 180 degrees.
        angle += (anchor2.x < anchor1.x) ? 180.0f : 0.0f;

        // split the fill width alternately above and below the center line
        float fillSize = fillWidth;
        float hi = 0;
        float lo = 0;
        // With fillWidth 2.5, the first pass gives hi 1 and lo -1 with 0.5 left, and the second
        // pass gives hi 1.5, for a total span of 2.5.
        while (0 < fillSize) {
            if (1.0f <= fillSize) {
                hi++;
                fillSize -= 1.0f;
            } else {
                hi += fillSize;
                fillSize = 0.0f;
            }
            if (1.0f <= fillSize) {
                lo--;
                fillSize -= 1.0f;
            } else {
                lo -= fillSize;
                fillSize = 0.0f;
            }
        }

        Matrix4 matrix = gc.getModelMatrix();
        matrix.setIdentity();
        matrix.translate(anchor1.x, anchor1.y, 0.0f);
        matrix.rotate(angle, 0.0f, 0.0f, 1.0f);

        gc.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        if (0 < strokeWidth) {
            // The border extends strokeWidth past the fill on both sides and is drawn first, so
            // the fill then covers its middle: hi 1, lo -1 and stroke 1 give a band from 2 to -2.
            RectF border = new RectF(0, hi + strokeWidth, length, lo - strokeWidth);
            drawRect(gc, camera, matrix, border, strokeColor);
        }
        if (0 < fillWidth) {
            RectF fill = new RectF(0, hi, length, lo);
            drawRect(gc, camera, matrix, fill, fillColor);
        }

        // Leaves blending at ONE / ONE_MINUS_SRC_ALPHA for whatever draws next, including the
        // sprite drawn right after in drawDirection.
        gc.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    private void drawRect(
            GraphicContext gc, NTNvProjectionCamera camera, Matrix4 matrix, RectF rect, int color) {
        // ARGB bytes become 0..1 floats, and the colour's alpha is multiplied by the floor alpha:
        // an alpha byte of 0x80 at floor alpha 0.5 gives about 0.25.
        float r = Color.red(color) / 255.0f;
        float g = Color.green(color) / 255.0f;
        float b = Color.blue(color) / 255.0f;
        float a = Color.alpha(color) / 255.0f;
        rectRenderer.draw(gc, camera, matrix,
                rect.left, rect.top, rect.right, rect.bottom, r, g, b, a * alpha);
    }

    private void drawOverlay(
            GraphicContext gc, NTNvProjectionCamera camera, NTVector2 position, float angle) {
        Matrix4 matrix = gc.getModelMatrix();
        matrix.setIdentity();
        matrix.translate(position.x, position.y, 0.0f);
        matrix.rotate(angle, 0.0f, 0.0f, 1.0f);
        matrix.scale(anchor.x, anchor.y, 1.0f);
        // Matrix calls apply to vertices in reverse order: centre on the pivot, scale by the
        // anchor, rotate, then move to the position.
        matrix.translate(-pivot.x, -pivot.y, 0.0f);

        overlay.drawWithMatrix(gc, camera, matrix);
    }

    /**
     * Frees the cached sprite through the graphic context; reset below drops the reference without
     * doing so.
     */
    void release(GraphicContext gc) {
        if (overlay != null) {
            overlay.release(gc);
        }
    }

    void reset() {
        overlay = null;
        overlayDirty = false;
    }

    protected synchronized void draw(GraphicContext gc, MapFrame frame) {
        // A fully transparent or hidden marker skips all drawing work, including creating the
        // sprite.
        if (!visible || alpha == 0) {
            return;
        }

        // A NullPointerException thrown while drawing is caught and ignored, so one marker does
        // not stop the layer's loop over the others.
        try {
            if (!headingLocation.existValue()) {
                return;
            }

            // A location state without a user location draws neither the beam nor the sprite.
            if ((type == NTMapNavigatorType.LOCATION) && userLocation.existValue()) {
                drawBeam(gc, frame);
                drawDirection(gc, frame);
            } else if (type == NTMapNavigatorType.HEADING) {
                drawDirection(gc, frame);
            }
        } catch (NullPointerException e) {
            // ignored
        }
    }

    /**
     * Location objects are taken by reference, not copied, so later changes to the marker's points
     * show up at draw time. Bitmaps are compared by reference.
     */
    final void update(MapFrame frame, MarkerStateBase markerState) {
        if (markerState == null) {
            type = null;
            return;
        }

        frame.getCamera();
        NTFloorData floor = frame.getFloorData();

        boolean visible = markerState.isVisible();
        if (markerState instanceof LocationMarker) {
            type = NTMapNavigatorType.LOCATION;
            LocationMarker location = (LocationMarker) markerState;
            if (visible && location.isMarkerVisible()) {
                this.visible = true;
            } else {
                this.visible = false;
            }

            anchor = location.getPosition();
            alpha = location.getAlphaOnFloor(floor);

            headingLocation = location.getBaseLocation();
            userLocation = location.getUserLocation();
            heading = location.getHeading();

            fillColor = location.getFillColor();
            fillWidth = location.getFillWidth();
            strokeColor = location.getStrokeColor();
            strokeWidth = location.getStrokeWidth();

            // A different id marks the sprite dirty, and drawDirection rebuilds it on the next
            // draw.
            if (markerResId != location.getBitmapId()) {
                overlayDirty = true;
                markerResId = location.getBitmapId();
            }

            if (markerBitmap != location.getBitmap()) {
                overlayDirty = true;
                markerBitmap = location.getBitmap();
            }
        } else if (markerState instanceof HeadingMarker) {
            type = NTMapNavigatorType.HEADING;
            HeadingMarker heading = (HeadingMarker) markerState;
            if (visible && heading.isMarkerVisible()) {
                this.visible = true;
            } else {
                this.visible = false;
            }

            anchor = heading.getPosition();
            alpha = heading.getAlphaOnFloor(floor);

            headingLocation = heading.getBaseLocation();
            // Heading states point userLocation at the shared default; drawDirection uses only the
            // heading angle for this type.
            userLocation = DEFAULT_LOCATION;
            this.heading = heading.getHeading();

            if (markerResId != heading.getBitmapId()) {
                overlayDirty = true;
                markerResId = heading.getBitmapId();
            }

            if (markerBitmap != heading.getBitmap()) {
                overlayDirty = true;
                markerBitmap = heading.getBitmap();
            }
        }
    }
}
