package com.sysazo.components.map3.render.layer.postalcodeareapolygon;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.type.NTZoomRange;

import map.view.MapFrame;

/**
 * Base for drawable map figures. Changes to visibility, zoom range or priority go through update()
 * so the owner can redraw.
 */
public abstract class NTAbstractFigure {
    private FigureStatusListener mOnFigureStatusListener;
    private NTZoomRange mZoomRange;
    protected Context mContext = null;
    private int mPriority = 0;
    private boolean mIsVisible = true;
    private boolean mIsMapNoteOverlay = false;
    protected NTFigureDrawState mFigureState = NTFigureDrawState.READY;

    interface FigureStatusListener {
        void onChangeStatus();
    }

    enum NTFigureDrawState {
        REQUEST,
        READY
    }

    abstract void destroy();

    abstract void dispose(GraphicContext gLContext);

    abstract boolean isInGeoRect(NTGeoRect nTGeoRect);

    abstract void onRender(GraphicContext gLContext, MapFrame mapFrame);

    public abstract void onUnload();

    void onCreatRequest() {
    }

    void onAddedLayer() {
    }

    void onRemovedLayer() {
    }

    final void setOnFigureStatusListener(FigureStatusListener onFigureStatusListener) {
        this.mOnFigureStatusListener = onFigureStatusListener;
    }

    /**
     * Visibility only gates render(); a hidden figure keeps its resources.
     */
    public final synchronized void setVisible(boolean z) {
        this.mIsVisible = z;
        update();
    }

    public final boolean isVisible() {
        return this.mIsVisible;
    }

    public final void setZoomRange(NTZoomRange nTZoomRange) {
        this.mZoomRange = nTZoomRange;
        update();
    }

    public final NTZoomRange getZoomRange() {
        return this.mZoomRange;
    }

    public final void setPriority(int i) {
        this.mPriority = i;
        update();
    }

    public final int getPriority() {
        return this.mPriority;
    }

    public final synchronized boolean isMapNoteOverlay() {
        return this.mIsMapNoteOverlay;
    }

    /**
     * The map-note-overlay flag is set only here, and every figure starts visible and READY.
     */
    public NTAbstractFigure(Context context, boolean z) {
        this.mContext = context;
        this.mIsVisible = true;
        this.mIsMapNoteOverlay = z;
        this.mFigureState = NTFigureDrawState.READY;
    }

    /**
     * With no listener attached, changes are stored but nobody is told.
     */
    final void update() {
        FigureStatusListener figureStatusListener = this.mOnFigureStatusListener;
        if (figureStatusListener == null) {
            return;
        }
        figureStatusListener.onChangeStatus();
    }

    /**
     * A null zoom range means the figure is valid at every zoom level.
     */
    final boolean isValidZoom(float f) {
        NTZoomRange nTZoomRange = this.mZoomRange;
        return nTZoomRange == null || nTZoomRange.contains(f);
    }

    /**
     * A hidden figure never reaches onRender.
     */
    final void render(GraphicContext gLContext, MapFrame mapFrame) {
        if (!this.mIsVisible) {
            return;
        }
        onRender(gLContext, mapFrame);
    }

    NTFigureDrawState getFigureDrawState() {
        return this.mFigureState;
    }
}
