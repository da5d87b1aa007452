/*
 * Base for figures drawn by a layer. It tracks visibility, zoom range, priority and a draw state,
 * and after each change to visibility, zoom range or priority it notifies one registered
 * FigureStatusListener through update(). render() is the entry a layer calls: it skips hidden
 * figures and otherwise hands off to the subclass's onRender. isValidZoom is offered but render
 * does not apply it, so zoom filtering is left to callers.
 */
package com.sysazo.components.map3.render.layer.postalcodeareapolygon;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.NTZoomRange;

import map.view.MapFrame;

public abstract class NTAbstractFigure {
    private FigureStatusListener mOnFigureStatusListener;
    private NTZoomRange mZoomRange;
    protected Context mContext = null;
    private int mPriority = 0;
    private boolean mIsVisible = true;
    private boolean mIsMapNoteOverlay = false;
    /**
     * Starts as READY. PostalCodeAreaPolygonLayer renders only figures in this state.
     */
    protected NTFigureDrawState mFigureState = NTFigureDrawState.READY;

    interface FigureStatusListener {
        void onChangeStatus();
    }

    enum NTFigureDrawState {
        REQUEST,
        READY
    }

    abstract void destroy();

    abstract void dispose(GraphicContext gl);

    abstract boolean isInGeoRect(NTGeoRect rect);

    abstract void onRender(GraphicContext gl, MapFrame mapFrame);

    public abstract void onUnload();

    void onCreatRequest() {
    }

    void onAddedLayer() {
    }

    void onRemovedLayer() {
    }

    /**
     * Only one listener is kept. A later call replaces the earlier one, and null turns
     * notification off.
     */
    final void setOnFigureStatusListener(FigureStatusListener onFigureStatusListener) {
        this.mOnFigureStatusListener = onFigureStatusListener;
    }

    /**
     * The listener is notified even when the new value equals the old one.
     */
    public final synchronized void setVisible(boolean visible) {
        this.mIsVisible = visible;
        update();
    }

    public final boolean isVisible() {
        return this.mIsVisible;
    }

    public final void setZoomRange(NTZoomRange zoomRange) {
        this.mZoomRange = zoomRange;
        update();
    }

    public final NTZoomRange getZoomRange() {
        return this.mZoomRange;
    }

    public final void setPriority(int priority) {
        this.mPriority = priority;
        update();
    }

    public final int getPriority() {
        return this.mPriority;
    }

    public final synchronized boolean isMapNoteOverlay() {
        return this.mIsMapNoteOverlay;
    }

    public NTAbstractFigure(Context context, boolean isMapNoteOverlay) {
        this.mContext = context;
        this.mIsVisible = true;
        this.mIsMapNoteOverlay = isMapNoteOverlay;
        this.mFigureState = NTFigureDrawState.READY;
    }

    final void update() {
        // Reading the listener once means that clearing it between the check and the call cannot
        // lead to a call on null.
        FigureStatusListener figureStatusListener = this.mOnFigureStatusListener;
        if (figureStatusListener == null) {
            return;
        }
        figureStatusListener.onChangeStatus();
    }

    /**
     * A null range places no limit, so every zoom level counts as valid. Otherwise the range's
     * contains decides.
     */
    final boolean isValidZoom(float zoom) {
        NTZoomRange zoomRange = this.mZoomRange;
        return zoomRange == null || zoomRange.contains(zoom);
    }

    final void render(GraphicContext gl, MapFrame mapFrame) {
        // A hidden figure never reaches onRender, so subclasses need no visibility check of their
        // own.
        if (!this.mIsVisible) {
            return;
        }
        onRender(gl, mapFrame);
    }

    NTFigureDrawState getFigureDrawState() {
        return this.mFigureState;
    }
}
