package com.sysazo.components.map3.render.manager.annotation;

import android.graphics.Typeface;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import map.view.MapContext2;

/**
 * Keeps how map annotations (place names) are drawn: the text size ratio, the typeface for
 * characters outside the built-in font, the draw priority against the map, how a palette change is
 * applied, and whether local mode and the worldwide map are on. Each change drops the annotations
 * drawn, so they are drawn again.
 */
public class NTMapAnnotationManager extends NTAbstractGLManager {

    private float mStringRatio = 1.0f;
    private Typeface mExternalCharTypeface;
    private NTMapDataType.NTMapDrawPriority mMapDrawPriority;
    private NTMapDataType.NTPaletteRefreshStyle mPaletteRefreshStyle;
    private boolean mLocalMode;
    private boolean mWorldwideMap;
    private int mRequestSerial;

    public NTMapAnnotationManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void changeStringRatio(float ratio) {
        if (Float.compare(mStringRatio, ratio) != 0) {
            mStringRatio = ratio;
            changed();
        }
    }

    public synchronized float getStringRatio() {
        return mStringRatio;
    }

    public synchronized void setExternalCharTypeface(Typeface typeface) {
        mExternalCharTypeface = typeface;
        changed();
    }

    public synchronized Typeface getExternalCharTypeface() {
        return mExternalCharTypeface;
    }

    public synchronized void setMapDrawPriority(NTMapDataType.NTMapDrawPriority priority) {
        mMapDrawPriority = priority;
        changed();
    }

    public synchronized NTMapDataType.NTMapDrawPriority getMapDrawPriority() {
        return mMapDrawPriority;
    }

    public synchronized void setPaletteRefreshStyle(NTMapDataType.NTPaletteRefreshStyle style) {
        mPaletteRefreshStyle = style;
    }

    public synchronized NTMapDataType.NTPaletteRefreshStyle getPaletteRefreshStyle() {
        return mPaletteRefreshStyle;
    }

    public synchronized void setAnnotationLocalMode(boolean enabled) {
        if (mLocalMode != enabled) {
            mLocalMode = enabled;
            changed();
        }
    }

    public synchronized boolean isAnnotationLocalMode() {
        return mLocalMode;
    }

    public synchronized void setEnableWorldwideMap(boolean enabled) {
        if (mWorldwideMap != enabled) {
            mWorldwideMap = enabled;
            changed();
        }
    }

    public synchronized boolean isWorldwideMapEnabled() {
        return mWorldwideMap;
    }

    /**
     * @return a number that changes whenever the annotations drawn are no longer valid
     */
    public synchronized int getRequestSerial() {
        return mRequestSerial;
    }

    private void changed() {
        mRequestSerial++;
        invalidate();
    }
}
