/*
 * Switches the map into a rainfall view and back again. start records the current tilt, direction,
 * zoom, tracking state and center offset, then moves the camera to a fixed pose and centers the
 * map as the move begins. It starts drawing rainfall once the move ends or is cancelled. stop puts
 * the recorded camera back, stops the rainfall layer and restores the default map parts, and it
 * reports a network error to the listener given to start. mIsRainfallMode makes a repeated start
 * or stop a no-op.
 */
package com.sysazo.map.handler.Weather;

import android.text.format.DateUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.map.MapContext;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.MapPartsManager;
import com.sysazo.map.manager.RainfallManager;
import com.sysazo.map.state.MapStateController;

import app.map.MapController;

public class RainfallHandler {

    /**
     * Why the view is stopped; only NetError triggers a listener callback, and User stops
     * silently.
     */
    public static enum StopReason {
        User,
        NetError;
    }

    /**
     * A two-second (2 × 1000 ms) ease-in-out camera move; MOVE_ANIMATION_ZERO is the same move
     * with zero duration, used when start is asked not to animate.
     */
    private final NTAnimationOption MOVE_ANIMATION = new NTAnimationOption(2 * DateUtils.SECOND_IN_MILLIS, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
    private final NTAnimationOption MOVE_ANIMATION_ZERO = new NTAnimationOption(0L, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);

    /**
     * Marks that there is no zoom to restore; stop skips setZoom when mStartZoomIndex equals it,
     * comparing -1 as -1.0f.
     */
    private static final int UNKNOWN_ZOOM_INDEX = -1;
    /**
     * Target pose built in start: zoom 3, tilt 45, angle 0 and polar 0, with the location passed
     * as null.
     */
    private static final float MOVE_TILT = 45.0f;

    private static final float MOVE_POLAR = 0.0f;
    private static final float MOVE_ANGLE = 0.0f;
    private static final float MOVE_ZOOM = 3.0f;
    private static final NTGeoLocation MOVE_LOCATION = null;

    private MapContext mMapContext;

    /**
     * True from start until stop; the animation callbacks check it, so a stop during the camera
     * move keeps rainfall from being drawn afterwards.
     */
    private boolean mIsRainfallMode;
    /**
     * The zoom that stop restores, saved by start or overridden by setRestoreZoom.
     */
    private float mStartZoomIndex;
    private float mStartDirection;
    private float mStartTilt;
    private WeatherStatusListener mWeatherStatusListener;
    private boolean mIsStartTracking;
    /**
     * Center offset ratios saved by start and written back by stop, because start resets them to
     * 0, 0.
     */
    private int mCenterRatioX;
    private int mCenterRatioY;

    public RainfallHandler(MapContext mapContext) {
        mMapContext = mapContext;
        mIsRainfallMode = false;
        mStartTilt = 0f;
        mStartDirection = 0f;
        mStartZoomIndex = UNKNOWN_ZOOM_INDEX;
        mIsStartTracking = false;
    }

    public boolean isRainfallMode() {
        return mIsRainfallMode;
    }

    /**
     * Passes a successful data receipt to the listener given to start, and does nothing if none is
     * set.
     */
    public void onReceiveSuccess() {
        if (mWeatherStatusListener != null) {
            mWeatherStatusListener.onSuccess();
        }
    }

    /**
     * start overwrites this value, so it takes effect only between start and stop; passing -1
     * makes stop keep the current zoom.
     */
    public void setRestoreZoom(float zoomLevel) {
        mStartZoomIndex = zoomLevel;
    }

    public void start(final WeatherStatusListener listener, final boolean isAnimation) {
        if (mIsRainfallMode) {
            return;
        }
        // Set before the move so the animation callbacks see the mode as active.
        mIsRainfallMode = true;
        mWeatherStatusListener = listener;
        final MapManager mapManager = mMapContext.getMapManager();
        final RainfallManager rainfallManager = mMapContext.getRainfallManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();
        // 復帰用情報保存
        mStartTilt = mapManager.getTilt();
        mStartDirection = mapManager.getDirection();
        mStartZoomIndex = mapManager.getZoom();
        mIsStartTracking = mapManager.isTracking();
        mCenterRatioX = mapManager.getCenterOffsetRatioX();
        mCenterRatioY = mapManager.getCenterOffsetRatioY();
        // アニメーションの有無でカメラ移動のオプションを切り替える.
        final NTAnimationOption option = isAnimation ? MOVE_ANIMATION : MOVE_ANIMATION_ZERO;
        // Set before the move, so the layer shows current-time rainfall once drawing starts.
        rainfallManager.setDrawRainfallTime(NTMapDataType.NTRainfallTime.CURRENT_TIME);
        MapPosition moveCameraUpdate = new MapPosition(
                MOVE_LOCATION, MOVE_ZOOM, MOVE_TILT, MOVE_ANGLE, MOVE_POLAR);

        mapManager.move(moveCameraUpdate, option, new MapController.AnimationListener() {
            // Centering uses the same animate-or-not choice as the camera move.
            @Override
            public void onAnimationStart() {
                // 地図をセンタリングする
                mapManager.setCenterOffsetRatio(0, 0, isAnimation);
            }

            // A cancelled move starts drawing just like a finished one, so an interrupted move
            // still shows rainfall while the mode is active.
            @Override
            public void onAnimationCancel() {
                if (mIsRainfallMode) {
                    rainfallManager.start();
                }
            }

            @Override
            public void onAnimationEnd() {
                if (mIsRainfallMode) {
                    rainfallManager.start();
                }
            }
        });

        // The parts mode switches at once, without waiting for the move to finish.
        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.RAINFALL);
    }

    public void stop() {
        // A plain stop counts as a user stop, which sends no callback.
        stop(StopReason.User);
    }

    public void stop(StopReason reason) {
        if (!mIsRainfallMode) {
            return;
        }
        final MapManager mapManager = mMapContext.getMapManager();
        final RainfallManager rainfallManager = mMapContext.getRainfallManager();
        final MapStateController mapStateController = mMapContext.getMapStateController();
        // Cleared before restoring, so the end callback of a move still running does not start
        // drawing again.
        mIsRainfallMode = false;
        // 復帰情報に合わせる
        if (mStartZoomIndex != UNKNOWN_ZOOM_INDEX) {
            mapManager.setZoom(mStartZoomIndex, false);
        }
        // Each restore step passes false, so the map snaps back to the saved pose without
        // animating.
        mapManager.setTilt(mStartTilt, false);
        mapManager.setDirection(mStartDirection, false);
        mapManager.setCenterOffsetRatio(mCenterRatioX, mCenterRatioY, false);
        // Tracking is turned back on only if it was on at start; otherwise it is left as it is.
        if (mIsStartTracking) {
            mMapContext.getMapStateController().setTracking(true, false);
        }
        // 降雨を消す
        rainfallManager.stop();
        mapStateController.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT);
        if (mWeatherStatusListener != null) {
            // Only NetError calls back here; a User stop sends nothing.
            if (reason == StopReason.NetError) {
                mWeatherStatusListener.onFailure();
            }
        }
    }
}
