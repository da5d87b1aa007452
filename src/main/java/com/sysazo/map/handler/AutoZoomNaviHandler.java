/*
 * Zooms the map in automatically near guide points on ordinary roads during navigation, and puts
 * the user's zoom back afterwards. startAutoZoomMode and stopAutoZoomMode switch the running flag,
 * and setAutoZoomEnabled switches the feature itself. updateGuide is fed each guide point and
 * moves between NONE and INTERSECTION by distance; EXPRESS is never chosen in this class. Every
 * public method is synchronized, so mode, flags and the saved zoom change under one instance lock.
 */
package com.sysazo.map.handler;

import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;

public class AutoZoomNaviHandler {
    private static final int UNKNOWN_ZOOM_INDEX = -1;

    /**
     * These two values form a hysteresis band. The zoom starts within 300 and is cleared only
     * beyond 500, so a point reached at 250 and then read at 400 stays zoomed.
     */
    private static final int START_INTERSECTION_ZOOM_DISTANCE = 300;
    private static final int CONTINUE_INTERSECTION_ZOOM_DISTANCE = 500;

    private MapContext mMapContext;

    private boolean mIsRunnning;
    private boolean mEnabled;
    /**
     * Zoom level the user had before INTERSECTION began. It is reset to UNKNOWN_ZOOM_INDEX (-1)
     * once restored or cleared.
     */
    private float mStartUserZoomIndex;
    private AutoZoomMode mAutoZoomMode;

    /**
     * Each mode carries a target zoom level. stopAutoZoomMode uses NONE's level 10 as the zoom to
     * return to.
     */
    private enum AutoZoomMode {
        NONE(10),
        INTERSECTION(11),
        EXPRESS(9);

        public final int zoomLevel;

        AutoZoomMode(int zoomLevel) {
            this.zoomLevel = zoomLevel;
        }
    }

    public AutoZoomNaviHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mAutoZoomMode = AutoZoomMode.NONE;
        mIsRunnning = false;
        mEnabled = true;
    }

    /**
     * {@link AutoZoomMode}を解除する.
     */
    public synchronized void clearAutoZoomMode() {
        if (!mIsRunnning || !mEnabled) {
            return;
        }

        MapManager mapManager = mMapContext.getMapManager();

        boolean alive = mAutoZoomMode != AutoZoomMode.NONE;
        // Restores the user's zoom with animation, and only if auto-zoom was actually active and a
        // zoom was saved.
        if (alive && mStartUserZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartUserZoomIndex, true);
        }
        mAutoZoomMode = AutoZoomMode.NONE;
        mStartUserZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    /**
     * 自動縮尺の有効設定を行う
     *
     * @param enabled {@code true}の場合は有効状態とする
     */
    public synchronized void setAutoZoomEnabled(boolean enabled) {
        mEnabled = enabled;

        // Enabling only stores the flag. Disabling while running restores the saved zoom without
        // animation and resets the mode.
        if (mEnabled || !mIsRunnning) {
            return;
        }

        boolean alive = mAutoZoomMode != AutoZoomMode.NONE;
        if (alive && mStartUserZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mMapContext.getMapManager().setZoom(mStartUserZoomIndex, false);
        }
        mAutoZoomMode = AutoZoomMode.NONE;
        mStartUserZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    /**
     * 自動縮尺の動作を開始する.
     */
    public synchronized void startAutoZoomMode() {
        if (mIsRunnning) {
            return;
        }
        mIsRunnning = true;
    }

    /**
     * 自動縮尺の動作を終了する.
     */
    public synchronized void stopAutoZoomMode() {
        if (!mIsRunnning) {
            return;
        }
        mIsRunnning = false;

        // When disabled, the zoom is left alone. Otherwise it is set to level 10 rather than the
        // saved user zoom.
        if (!mEnabled) {
            return;
        }

        MapManager mapManager = mMapContext.getMapManager();
        mapManager.setZoom(AutoZoomMode.NONE.zoomLevel, true);
        mAutoZoomMode = AutoZoomMode.NONE;
        mStartUserZoomIndex = UNKNOWN_ZOOM_INDEX;
    }

    /**
     * 自動縮尺の判定を行う.
     *
     * @param viewData 表示ガイドポイント
     */
    public synchronized void updateGuide(LibraGuidePointViewData viewData) {
        if (!mIsRunnning || !mEnabled) {
            return;
        }

        MapManager mapManager = mMapContext.getMapManager();

        // Auto-zoom acts only while the map is tracking the current position.
        if (!mapManager.isTrackingMode()) {
            return;
        }

        float zoomIndex = mapManager.getZoom();
        // Zoom above the intersection level (11) is left untouched, and the mode is not changed.
        if (zoomIndex > AutoZoomMode.INTERSECTION.zoomLevel) {
            return;
        }

        // A highway incoming road clears any intersection zoom, whatever the distance.
        if (viewData.getGuidePoint().getInRoadType() == LibraRoadType.HIGHWAY) {
            clearAutoZoomMode();
        } else {
            int distance = viewData.getDistanceFromCurrentLocation();
            if (mAutoZoomMode == AutoZoomMode.INTERSECTION) {
                if (distance > CONTINUE_INTERSECTION_ZOOM_DISTANCE) {
                    clearAutoZoomMode();
                }
            } else {
                if (distance <= START_INTERSECTION_ZOOM_DISTANCE) {
                    // The user's zoom is saved only when leaving NONE, so repeated updates inside
                    // 300 do not overwrite it.
                    if (mAutoZoomMode == AutoZoomMode.NONE) {
                        mStartUserZoomIndex = mapManager.getZoom();
                    }
                    mAutoZoomMode = AutoZoomMode.INTERSECTION;
                    mapManager.setZoom(AutoZoomMode.INTERSECTION.zoomLevel, true);
                } else if (mAutoZoomMode != AutoZoomMode.NONE) {
                    clearAutoZoomMode();
                }
            }
        }
    }

}
