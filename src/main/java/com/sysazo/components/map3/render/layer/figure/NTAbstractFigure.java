/*
 * Shared base for map figures, holding draw priority, an optional zoom range, visibility and a
 * draw state that starts as READY. The public setters store a value and then call update(), which
 * forwards to the registered status listener; this is how a layer learns that a redraw is needed.
 * render() returns without drawing while the figure is hidden and otherwise calls the subclass's
 * onRender. The hook methods for being added, removed and creation requests do nothing unless a
 * subclass overrides them.
 */
package com.sysazo.components.map3.render.layer.figure;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.NTZoomRange;

import map.view.MapFrame;

abstract public class NTAbstractFigure {

	interface FigureStatusListener {
		void onChangeStatus();
	}

	enum NTFigureDrawState {
		/**
		 * The layer sends REQUEST figures to onCreatRequest on a worker thread and draws only
		 * READY figures.
		 */
		REQUEST, READY
	}

	private FigureStatusListener mOnFigureStatusListener;

	private int mPriority = 0;

	protected Context mContext;

	private NTZoomRange mZoomRange;

	private boolean mIsVisible;

	private boolean mIsMapNoteOverlay;

	protected NTFigureDrawState mFigureState;

	public NTAbstractFigure(Context context, boolean isMapNoteOverlay) {
		mContext = context;
		mIsVisible = true;
		mIsMapNoteOverlay = isMapNoteOverlay;
		mFigureState = NTFigureDrawState.READY;
	}

	abstract void destroy();

	abstract void dispose(GraphicContext gl);

	abstract boolean isInGeoRect(NTGeoRect rect);

	NTFigureDrawState getFigureDrawState() {
		return mFigureState;
	}

	public final int getPriority() {
		return mPriority;
	}

	public final NTZoomRange getZoomRange() {
		return mZoomRange;
	}

	public final synchronized boolean isMapNoteOverlay() {
		return mIsMapNoteOverlay;
	}

	final boolean isValidZoom(float zoomLevel) {
		// With no range set, every zoom level is accepted.
		if (mZoomRange == null) {
			return true;
		}
		if (mZoomRange.contains(zoomLevel)) {
			return true;
		}
		return false;
	}

	public final boolean isVisible() {
		return mIsVisible;
	}

	final void render(GraphicContext gl, MapFrame mapFrame) {
		if (!mIsVisible) {
			return;
		}
		onRender(gl, mapFrame);
	}

	abstract void onRender(GraphicContext gl, MapFrame mapFrame);

	void onAddedLayer() {
		// do nothing.
	}
	
	void onRemovedLayer() {
		// do nothing.
	}

	void onCreatRequest() {
	}

	abstract public void onUnload();

	final void setOnFigureStatusListener(FigureStatusListener listener) {
		mOnFigureStatusListener = listener;
	}

	public final void setPriority(int priority) {
		mPriority = priority;
		update();
	}

	public final synchronized void setVisible(boolean isVisible) {
		mIsVisible = isVisible;
		update();
	}

	public final void setZoomRange(NTZoomRange zoomRange) {
		mZoomRange = zoomRange;
		update();
	}

	final void update() {
		// Before the figure is added to a layer, or after it is removed, changes are stored but
		// nobody is notified.
		if (mOnFigureStatusListener == null) {
			return;
		}
		mOnFigureStatusListener.onChangeStatus();
	}

}
