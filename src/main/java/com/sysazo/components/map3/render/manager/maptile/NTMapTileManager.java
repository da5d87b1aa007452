package com.sysazo.components.map3.render.manager.maptile;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;

import java.util.Arrays;

import map.view.MapContext2;

/**
 * Keeps how the map tiles are drawn: the map mode (normal or satellite), the draw priority against
 * the annotations, how a palette change is applied, the dash intervals of dashed lines, and whether
 * local mode and the worldwide map are on. A change asks for a new frame.
 */
public class NTMapTileManager extends NTAbstractGLManager {

    private NTMapDataType.NTMapMode mMapMode = NTMapDataType.NTMapMode.NORMAL;
    private NTMapDataType.NTMapDrawPriority mMapDrawPriority;
    private NTMapDataType.NTPaletteRefreshStyle mPaletteRefreshStyle;
    private float[] mDashIntervals;
    private boolean mLocalMode;
    private boolean mWorldwideMap;

    public NTMapTileManager(MapContext2 mapGLContext) {
        super(mapGLContext);
    }

    @Override
    public void init() {
    }

    public synchronized void setMapMode(NTMapDataType.NTMapMode mode) {
        if (mMapMode != mode) {
            mMapMode = mode;
            invalidate();
        }
    }

    public synchronized void setMapDrawPriority(NTMapDataType.NTMapDrawPriority priority) {
        if (mMapDrawPriority != priority) {
            mMapDrawPriority = priority;
            invalidate();
        }
    }

    public synchronized void setPaletteRefreshStyle(NTMapDataType.NTPaletteRefreshStyle style) {
        mPaletteRefreshStyle = style;
    }

    /**
     * @param intervals alternating lengths of drawn and skipped parts of dashed lines; copied
     */
    public synchronized void setAdjustableDashIntervals(float[] intervals) {
        if (!Arrays.equals(mDashIntervals, intervals)) {
            mDashIntervals = intervals == null ? null : intervals.clone();
            invalidate();
        }
    }

    public synchronized void setMapLocalMode(boolean enabled) {
        if (mLocalMode != enabled) {
            mLocalMode = enabled;
            invalidate();
        }
    }

    public synchronized void setEnableWorldwideMap(boolean enabled) {
        if (mWorldwideMap != enabled) {
            mWorldwideMap = enabled;
            invalidate();
        }
    }
}
