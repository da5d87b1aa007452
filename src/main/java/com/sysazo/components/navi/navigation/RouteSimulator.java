/*
 * Runs a route simulation on its own HandlerThread and delivers a simulated position to a listener
 * on the main thread at a fixed interval. start creates the thread and schedules the first tick.
 * Each tick in handleMessage either jumps to a pending start position or advances the simulation
 * by intervalMillis. The match result is then converted into a positioning result with a derived
 * speed and posted to callbackHandler. Ticks reschedule themselves until the simulation reaches
 * its goal. stop quits the looper, and destroy also releases the simulation.
 */
package com.sysazo.components.navi.navigation;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.util.AppUtils;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.location.NTLocationData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.RouteMatchController;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResult;

/**
 * シミュレーション状態のロケーションを提供します.<br>
 */
public class RouteSimulator implements Handler.Callback {

    private final NTNvRouteSimulation2 simulation;
    /**
     * Non-null only between start and stop; isRunning and handleMessage use it as the running
     * flag.
     */
    private Handler handler;
    private Looper looper;
    /**
     * Created only in setListener, so setListener has to be called before the first tick fires.
     */
    private Handler callbackHandler;
    private boolean paused;
    private boolean destroyed;
    /**
     * Previous tick's result, used only to derive speed; cleared across a jump so no speed is
     * computed over it.
     */
    private NTRouteMatchResult lastResult;
    private int intervalMillis;
    private RouteMatchController.RouteMatchListener locationListener;
    /**
     * Pending jump target set by setStartPosition and consumed by the next unpaused tick.
     */
    private NTRoutePosition routePosition;

    /**
     * コンストラクタ.<br>
     *
     * @param route ルート
     */
    public RouteSimulator(RouteResult route) {
        intervalMillis = 1000;
        paused = false;
        destroyed = false;
        lastResult = null;
        simulation = new NTNvRouteSimulation2();
        simulation.setRoute(route.getRouteData());
    }

    /**
     * Speed is the distance between the previous and current positions divided by the interval in
     * seconds. For example, a distance of 15 over 1000 ms gives 15 / 1.0 = 15, and over 500 ms
     * gives 30. Speed stays unset on the first tick or when either location has no value.
     */
    private NTPositioningResult toPositioningResult(final NTRouteMatchResult result) {
        final Location location = new Location("simulation");
        location.setLatitude(result.getLocation().getLatitude());
        location.setLongitude(result.getLocation().getLongitude());
        location.setTime(result.getSystemTime());
        location.setBearing(result.getDirection());

        // lastResult is read here before the caller overwrites it, so the speed reflects the step
        // that was just taken.
        final NTRouteMatchResult last = lastResult;
        if (last != null && intervalMillis > 0) {
            final NTGeoLocation geoLocation1 = last.getLocation();
            final NTGeoLocation geoLocation2 = result.getLocation();
            if (geoLocation1.existValue() && geoLocation2.existValue()) {
                double distance = NTLocationUtil.getDistance(geoLocation1, geoLocation2);
                float speed = (float) (distance / (intervalMillis / 1000.0));
                location.setSpeed(speed);
            }
        }

        NTLocationData locationData = new NTLocationData.LocationDataBuilder(result.getSystemTime())
                .setLocation(location)
                .build();
        return new NTPositioningResult.Builder()
                .setLocationData(locationData)
                .build();
    }

    private void advance() {
        if (destroyed) {
            return;
        }

        // Moves the simulation forward by one interval's worth of time at the configured speeds.
        final NTRouteMatchResult result = simulation.forwardPosition(intervalMillis);
        final NTPositioningResult positioningResult = toPositioningResult(result);
        // Updated after the conversion so that the next tick measures from this position.
        lastResult = result;
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Rechecked at delivery because destroy or a listener change can happen between
                // the post and this run.
                if (locationListener != null && !destroyed) {
                    locationListener.onRouteMatched(positioningResult, result);
                }
            }
        });
    }

    /**
     * 終了します.<br>
     */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        stop();
        simulation.destroy();
    }

    /**
     * ポーズ状態かを返します.<br>
     *
     * @return ポーズしていれば {@code true}, しなければ {@code false}
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 実行中であるかを返します.<br>
     *
     * @return 実行中であれば {@code true}, それ以外は {@code false}
     */
    public boolean isRunning() {
        return handler != null;
    }

    /**
     * ポーズします.<br>
     */
    public void pause() {
        // Ticks keep rescheduling while paused; they just skip moving the position.
        paused = true;
    }

    @Override
    public boolean handleMessage(Message message) {
        final int what = message.what;
        switch (what) {
            // 0x01 is the only message used; it is the self-rescheduling tick.
            case 0x01:
                final Handler tickHandler = handler;
                if (simulation == null || tickHandler == null) {
                    return false;
                }
                if (!paused) {
                    // A pending start position takes precedence over a normal step: the simulation
                    // is reset and placed at that position.
                    if (routePosition != null) {
                        simulation.reset();
                        final NTRouteMatchResult result = simulation.setRoutePosition(routePosition);
                        routePosition = null;
                        // Cleared before the conversion so that no speed is derived across the
                        // jump.
                        lastResult = null;
                        final NTPositioningResult positioningResult = toPositioningResult(result);
                        lastResult = result;
                        callbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (locationListener != null && !destroyed) {
                                    locationListener.onRouteMatched(positioningResult, result);
                                }
                            }
                        });
                    } else {
                        advance();
                    }
                }
                // Rescheduling stops only at the goal, so paused ticks keep running until stop.
                if (!simulation.isGoal()) {
                    tickHandler.sendEmptyMessageDelayed(0x01, intervalMillis);
                }
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * レジュームします.<br>
     */
    public void resume() {
        paused = false;
    }

    /**
     * 開始位置を設定します.<br>
     *
     * @param position 位置
     */
    public void setStartPosition(NTRoutePosition position) {
        // Also unpauses, so the jump happens on the next tick.
        routePosition = position;
        paused = false;
    }

    /**
     * シミュレーションに使用される速度を設定します.<br>
     *
     * @param ordinarySpeed 一般道の速度
     * @param expressSpeed  有料道の速度
     */
    public void setSpeeds(int ordinarySpeed, int expressSpeed) {
        if (destroyed) {
            return;
        }
        simulation.setOrdinarySpeed(ordinarySpeed);
        simulation.setExpressSpeed(expressSpeed);
    }

    /**
     * シミュレーションの更新間隔を設定します.<br>
     *
     * @param millis 更新の間隔（ミリ秒、100ミリ秒 〜 ）
     */
    public void setIntervalMillis(int millis) {
        // Values below 100 are ignored, and the previous interval (1000 by default) is kept.
        if (millis >= 100) {
            intervalMillis = millis;
        }
    }

    /**
     * 位置更新を受け取るリスナを設定します.<br>
     *
     * @param listener 位置更新を受け取るリスナ
     */
    public void setListener(RouteMatchController.RouteMatchListener listener) {
        if (destroyed) {
            return;
        }
        locationListener = listener;
        callbackHandler = AppUtils.createMainHandler();
    }

    /**
     * 開始します.<br>
     */
    public void start() {
        if (destroyed) {
            return;
        }
        // A new thread is created on every start; the name includes hashCode so it can be told
        // apart from others.
        HandlerThread thread = new HandlerThread("RouteSimulation2@" + this.hashCode());
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper, this);
        // The first position arrives one interval after start, not immediately.
        handler.sendEmptyMessageDelayed(0x01, intervalMillis);
    }

    /**
     * 停止します.<br>
     */
    public void stop() {
        // Clears paused so a later start begins moving right away.
        paused = false;
        AppUtils.quitLooper(looper);
        looper = null;
        if (handler != null) {
            // Drops the pending tick so that no further step runs through this handler.
            handler.removeMessages(0x01);
            handler = null;
        }
    }
}
