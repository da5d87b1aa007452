/*
 * Holds the extra state for a location navigator: a second geographic point, plus the colours and
 * widths of the beam NTMapNavigator draws from that point to the marker's own base location. It
 * also exposes the same inherited values as HeadingMarker. Colours are ARGB ints that are split
 * into channels only at draw time. Widths start at one pixel per unit of display density. Each
 * setter stores its values and then calls requestUpdate.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.MarkerStateBase;

/**
 * Marker state for a sprite plus a beam drawn between getUserLocation and the base location.
 */
public class LocationMarker extends MarkerStateBase {

    /**
     * setLocation writes into this instance instead of replacing it, and getUserLocation hands out
     * this same instance, which NTMapNavigator keeps as its userLocation.
     */
    private NTGeoLocation location = new NTGeoLocation();
    /**
     * Pixels added beyond each side of the fill, so the beam's total thickness is the fill width
     * plus twice this value.
     */
    private float strokeWidth;
    /**
     * Pixels across the beam's inner fill; NTMapNavigator.drawBeam spreads them above and below
     * the centre line.
     */
    private float fillWidth;
    /**
     * The leading ff byte is the alpha channel, so the default fill is fully opaque; initDefaults
     * assigns the same value again.
     */
    private int fillColor = 0xff7777ff;
    private int strokeColor = 0xffffffff;
    private int bitmapId = -1;
    private Bitmap bitmap = null;

    public LocationMarker(Context context) {
        super(context);
        // The widths depend on display density, which needs resources from the context, so they
        // are set here rather than in field initialisers.
        initDefaults();
    }

    // -----------------------------------------------
    // package
    // -----------------------------------------------

    final float getAlphaOnFloor(NTFloorData floorData) {
        return super.getFloorAlpha(floorData);
    }

    float getHeading() {
        return super.getDirection();
    }

    NTGeoLocation getBaseLocation() {
        return super.getLocation();
    }

    final PointF getPosition() {
        return super.getOffset();
    }

    boolean isMarkerVisible() {
        return super.isRenderable();
    }

    // -----------------------------------------------
    // public
    // -----------------------------------------------

    /**
     * 形状を塗りつぶすここを設定する.
     *
     * @param color {@link Color}で表現された色
     * @param width 線を含まない領域のピクセル数
     */
    public void setFill(int color, float width) {
        fillColor = color;
        fillWidth = width;
        requestUpdate();
    }

    public void setStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
        requestUpdate();
    }

    public void setLocation(NTGeoLocation location) {
        this.location.set(location);
        requestUpdate();
    }

    public NTGeoLocation getUserLocation() {
        return location;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getFillWidth() {
        return fillWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public final synchronized int getBitmapId() {
        return bitmapId;
    }

    public final synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public void initDefaults() {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        fillColor = 0xff7777ff;
        strokeColor = 0xffffffff;
        // With a density of 2.0 both widths become 2 px, which drawBeam splits into one pixel
        // above the centre line and one below.
        fillWidth = 1.0f * metrics.density;
        strokeWidth = 1.0f * metrics.density;
    }
}
