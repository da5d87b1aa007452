/*
 * Hosts a TileImageMapFunction in an ordinary View drawn on the UI thread. onDraw, computeScroll,
 * size, touch and detach events are passed straight to the function, and the wrapper callbacks are
 * left empty. Unlike the SurfaceView variant it has no draw thread, so frames are drawn only when
 * the framework calls onDraw.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter;

/**
 * TileImageMapFunctionのViewのサンプル
 */
public class TileImageMapView extends View implements TileImageMapFunction.OnWrapperViewListener {

	protected final TileImageMapFunction mMapFunction;

	public TileImageMapView(Context context, AttributeSet atts) {
		super(context, atts);

		mMapFunction = new TileImageMapFunction(this, this);
	}

	@Override
	public void computeScroll() {
		// The framework calls this during drawing, so scroll steps run on the UI thread in step
		// with frames.
		mMapFunction.computeScroll();
	}

	public void destroy() {
		mMapFunction.destroy();
	}

	public TileImageMapFunction getMapFunction() { 
		return mMapFunction;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mMapFunction.onDetachedFromWindow();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		mMapFunction.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mMapFunction.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mMapFunction.onTouchEvent(event);
	}

	public void pause() {
		mMapFunction.pause();
	}
	
	public void setParameter(TileImageMapParameter parameter) {
		// Uses the one-argument overload of the function, which passes no initial point.
		mMapFunction.setParameter(parameter);
	}

	@Override
	public void onChangedMapCenterPoint(int x, int y, boolean isScroll) {
	}

	@Override
	public void onDrawAfterDrawMap(Canvas canvas, boolean updated,
			TileImageMapParameter parameter, int border, int roundPoint,
			int regionPoint, int rect, int tempPoint, int oldZoom, int zoom, int scale) {
	}

	@Override
	public void onDrewMap(boolean isUpdate) {
	}
}
