/*
 * Base for figures drawn by an NTNvGLPolygon, which subclasses must assign. Until they do, the
 * figure has no rectangle, never intersects the view and draws nothing. The color and line setters
 * always store their value and forward it to the polygon only if one exists, so the stored values
 * remain available when a polygon is created later. destroyGLPolygon releases the polygon and
 * clears the rectangle, which again takes the figure out of view tests.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;
import android.graphics.Color;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.gl.polygon.NTNvGLPolygon;

import map.view.MapFrame;

public abstract class PolygonFigure extends NTAbstractFigure {

	private final static int DEFAUL_CENTER_COLOR = Color.argb(64, 255, 0, 64);

	private final static int DEFAUL_OUTSIDE_OLOR = Color.argb(255, 255, 0, 64);

	protected NTNvGLPolygon mNvGlPolygon;

	protected NTGeoRect mGeoRect;

	protected int mColor = DEFAUL_CENTER_COLOR;

	protected int mLineColor = DEFAUL_OUTSIDE_OLOR;

	protected float mLineWidth = 0;

	public PolygonFigure(Context context, boolean isMapNoteOverlay) {
		super(context, isMapNoteOverlay);
	}

	@Override
	void dispose(GraphicContext gl) {
		// do nothing.
	}

	@Override
	void destroy() {
		destroyGLPolygon();
	}

	protected synchronized void destroyGLPolygon() {
		if (mNvGlPolygon != null) {
			mNvGlPolygon.destroy();
			mNvGlPolygon = null;
			mGeoRect = null;
		}
	}

	public int getColor() {
		return mColor;
	}

	public NTGeoRect getGeoRect() {
		return mGeoRect;
	}

	public int getLineColor() {
		return mLineColor;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	@Override
	boolean isInGeoRect(NTGeoRect rect) {
		// The field is copied once because this method is not synchronized and destroyGLPolygon
		// can set the field to null between the check and the use.
		NTGeoRect geoRect = mGeoRect;
		if (geoRect == null) {
			return false;
		}
		return geoRect.intersects(rect);
	}

	@Override
	synchronized void onRender(GraphicContext gl, MapFrame mapFrame) {
		if (mNvGlPolygon == null) {
			return;
		}
		mNvGlPolygon.render(gl, mapFrame.getCamera());
	}

	@Override
	public void onUnload() {
		// do nothing.
	}

	public synchronized void setColor(int color) {
		mColor = color;
		if(mNvGlPolygon != null) {
			mNvGlPolygon.setColor(color);
		}
		update();
	}

	public synchronized void setLineColor(int lineColor) {
		mLineColor = lineColor;
		if(mNvGlPolygon != null) {
			mNvGlPolygon.setLineColor(lineColor);
		}
		update();
	}

	public synchronized void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
		if(mNvGlPolygon != null) {
			mNvGlPolygon.setLineWidth(lineWidth);
		}
		update();
	}

}
