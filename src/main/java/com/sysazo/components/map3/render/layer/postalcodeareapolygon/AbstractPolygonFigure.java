/*
 * Stores fill colour, outline colour and outline width for a polygon figure. Each change is
 * forwarded to the native GL polygon when one exists, then reported to the owner through update().
 * Outside of being cleared, mNvGlPolygon and mGeoRect are not assigned here. Until they are set,
 * the setters only record values, rendering draws nothing and isInGeoRect reports false.
 * destroyGLPolygon releases the native polygon and drops the bounds together, which takes the
 * figure out of both drawing and area tests.
 */
package com.sysazo.components.map3.render.layer.postalcodeareapolygon;

import android.content.Context;
import android.graphics.Color;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.gl.polygon.NTNvGLPolygon;

import map.view.MapFrame;

public abstract class AbstractPolygonFigure extends NTAbstractFigure {
    /**
     * Default fill and outline share one RGB value. The fill has alpha 64 of 255, so it is
     * translucent, while the outline is opaque.
     */
    private static final int DEFAUL_CENTER_COLOR = Color.argb(64, 255, 0, 64);
    private static final int DEFAUL_OUTSIDE_OLOR = Color.argb(255, 255, 0, 64);
    /**
     * Fill colour as an ARGB int. It is kept even without a native polygon, so the getters always
     * return the last value set.
     */
    protected int mColor;
    protected NTGeoRect mGeoRect;
    protected int mLineColor;
    /**
     * Outline width starts at zero until a caller sets one.
     */
    protected float mLineWidth;
    protected NTNvGLPolygon mNvGlPolygon;

    @Override // com.sysazo.components.map3.render.layer.postalcodeareapolygon.NTAbstractFigure
    public void onUnload() {
    }

    public AbstractPolygonFigure(Context context, boolean isMapNoteOverlay) {
        super(context, isMapNoteOverlay);
        this.mGeoRect = null;
        this.mColor = DEFAUL_CENTER_COLOR;
        this.mLineColor = DEFAUL_OUTSIDE_OLOR;
        this.mLineWidth = 0.0f;
    }

    /**
     * The colour and width setters, onRender and destroyGLPolygon share this object's monitor. A
     * property change therefore cannot run in the middle of drawing or destroying the native
     * polygon.
     */
    public synchronized void setColor(int color) {
        this.mColor = color;
        if (this.mNvGlPolygon != null) {
            this.mNvGlPolygon.setColor(color);
        }
        update();
    }

    public synchronized void setLineColor(int lineColor) {
        this.mLineColor = lineColor;
        if (this.mNvGlPolygon != null) {
            this.mNvGlPolygon.setLineColor(lineColor);
        }
        update();
    }

    public synchronized void setLineWidth(float lineWidth) {
        this.mLineWidth = lineWidth;
        if (this.mNvGlPolygon != null) {
            this.mNvGlPolygon.setLineWidth(lineWidth);
        }
        update();
    }

    public int getColor() {
        return this.mColor;
    }

    public int getLineColor() {
        return this.mLineColor;
    }

    public float getLineWidth() {
        return this.mLineWidth;
    }

    public NTGeoRect getGeoRect() {
        return this.mGeoRect;
    }

    @Override // com.sysazo.components.map3.render.layer.postalcodeareapolygon.NTAbstractFigure
    boolean isInGeoRect(NTGeoRect rect) {
        // The field is read once into a local, so the null check and the intersects call see the
        // same rectangle.
        NTGeoRect geoRect = this.mGeoRect;
        if (geoRect == null) {
            return false;
        }
        return geoRect.intersects(rect);
    }

    @Override // com.sysazo.components.map3.render.layer.postalcodeareapolygon.NTAbstractFigure
    synchronized void onRender(GraphicContext gl, MapFrame mapFrame) {
        if (this.mNvGlPolygon == null) {
            return;
        }
        // Only the camera from the frame reaches the native polygon. Floor and other frame data
        // are not consulted here.
        this.mNvGlPolygon.render(gl, mapFrame.getCamera());
    }

    @Override // com.sysazo.components.map3.render.layer.postalcodeareapolygon.NTAbstractFigure
    void destroy() {
        destroyGLPolygon();
    }

    protected synchronized void destroyGLPolygon() {
        // The null check makes repeated calls harmless; the second call finds nothing to release.
        if (this.mNvGlPolygon != null) {
            this.mNvGlPolygon.destroy();
            this.mNvGlPolygon = null;
            // The bounds are cleared with the polygon, so isInGeoRect returns false for a
            // destroyed figure.
            this.mGeoRect = null;
        }
    }

    /**
     * Left empty: native resources are released through destroy(), not through dispose.
     */
    @Override // com.sysazo.components.map3.render.layer.postalcodeareapolygon.NTAbstractFigure
    void dispose(GraphicContext gl) {
    }
}
