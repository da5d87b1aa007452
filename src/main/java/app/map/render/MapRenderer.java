/*
 * Drives drawing of the map on its own HandlerThread with an EGL context from EglCore. A Timer
 * ticks every frameIntervalMs; each tick asks the controller, under its lock, whether the frame
 * changed and, if so or if a redraw was requested, posts one draw to the render thread, which
 * draws, reports the view size and swaps buffers. frameReady lets only one frame be pending: the
 * tick clears it and the render task sets it again. initEgl must run before onSurfaceChanged, and
 * start before any frame is drawn.
 */
package app.map.render;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.Surface;

import app.map.MapController;
import app.map.MapController2;
import app.map.sensor.OrientationTracker;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 専用スレッドでマップを描画する
 */
public class MapRenderer extends PeriodicTask {

    private static final NTTouchEvent CLEAR_EVENT = new NTTouchEvent(null,
            NTTouchEvent.NTTouchType.CLEAR);

    /**
     * Gesture
     */
    private final GestureTracker gestureTracker;
    private final OrientationTracker orientationTracker;

    /* Map Controller */
    private final map.view.MapRenderer glRenderer;
    private final MapController2 mapCore;

    /**
     * 17 ms between timer ticks, about 59 per second.
     */
    private long frameIntervalMs = 17;

    private EglCore eglCore;
    private EglCore.WindowSurface windowSurface;
    private Timer frameTimer;
    private boolean redrawRequested;
    private MapController.MapTouchListener touchListener;
    private SizeListener sizeListener;
    private HandlerThread renderThread = new HandlerThread(this.toString());
    private Handler renderHandler;

    private boolean frameReady;

    private void startFrameTimer() {
        // Cancels any earlier timer so only one frame loop runs.
        stopFrameTimer();
        frameTimer = new Timer();
        frameTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Skips the tick while a draw is still pending on the render thread, or before
                // start has run.
                if (!frameReady)
                    return;

                frameReady = false;

                boolean redrawNeeded;

                mapCore.lock();
                redrawNeeded = mapCore.updateFrame(System.currentTimeMillis());
                mapCore.unlock();

                // A redraw asked for through onTick or onSurfaceChanged forces a draw even when
                // updateFrame reports no change, and is consumed here.
                if (redrawNeeded || redrawRequested) {
                    redrawNeeded = true;
                    redrawRequested = false;
                }
                if (!redrawNeeded) {
                    // Nothing to draw: the flag is set back at once so the next tick checks again.
                    frameReady = true;
                    return;

                }

                renderHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shares the monitor with the surface and release tasks, so the surface
                        // cannot be destroyed in the middle of a draw.
                        synchronized (MapRenderer.this) {
                            if (windowSurface != null) {
                                glRenderer.onDrawFrame(eglCore.getGL2());

                                if (sizeListener != null) {
                                    sizeListener.onSizeChanged((int) mapCore.getClientWidth2(),
                                            (int) mapCore.getClientHeight2());
                                }
                                windowSurface.swap();
                            }

                            // Set even when there is no surface, so later ticks are not blocked.
                            frameReady = true;
                        }
                    }
                });
            }
        } , 0, frameIntervalMs);
    }

    private void stopFrameTimer() {
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
    }

    /**
     * Constructor
     *
     * @param context
     * @param nativeOptions
     */
    public MapRenderer(Context context, NTMapOptions nativeOptions) {
        // The thread and its handler exist before anything can post to them.
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());

        glRenderer =
                new map.view.MapRenderer(context, nativeOptions.getAccess(), nativeOptions.isClearCache(),
                        nativeOptions.getBaseDatum());
        mapCore =
                new MapController2(context, nativeOptions, createMapListener(), glRenderer);

        orientationTracker = new OrientationTracker(context);
        // No frame is drawn until start sets this.
        frameReady = false;

        // Gesture Detector
        gestureTracker = new GestureTracker(context, createTouchListener());

        gestureTracker.setTouchEnabled(nativeOptions.isTouchEnabled());
        gestureTracker.setMultiTouchCenterPoint(nativeOptions.getMultiTouchCenterPoint());
    }

    /**
     * ジェスチャーコールバック
     */
    private GestureTracker.GestureListener createTouchListener() {
        return new GestureTracker.GestureListener() {
            // 画面タッチのコールバック
            @Override
            public void onSingleTap(float motionX, float motionY) {
                mapCore.lock();
                mapCore.cancelAnimations();

                // The layers get a touch-up first; the outside listener hears of the tap only if
                // no layer took it.
                boolean result = glRenderer.dispatchNativeTouch(
                        new NTTouchEvent(new NTVector2(motionX, motionY), NTTouchEvent.NTTouchType.TOUCH_UP));
                if (!result) {
                    if (touchListener != null) {
                        touchListener.onSingleTap(motionX, motionY);
                    }
                }
                mapCore.unlock();
            }

            @Override
            public void onFling(float vx, float vy) {
                mapCore.lock();

                mapCore.cancelAnimations();
                mapCore.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);

                // 下向きが優勢なフリングはチルト角に応じて移動量を弱める
                if (vy > 0 && vy > vx) {
                    // Example: tilt 40 gives ratio 0.6, so a step of (10, 50) becomes (6, 30) and
                    // the map scrolls by (-6, -30).
                    float ratio = (100.f - mapCore.getTilt()) / 100.f;
                    vy *= ratio;
                    vx *= ratio;
                }

                mapCore.scrollTo(-vx, -vy, false, null);
                mapCore.unlock();
            }
        };
    }

    private map.control.MapController createMapListener() {
        return new map.control.MapController() {
            @Override
            public void setTiltAngle(long viewID) {
                // Each call from the controller advances the gesture tracker's fling one step,
                // which, while a fling runs, reaches onFling above.
                gestureTracker.onFrame();
            }

            @Override
            public void reset() {
                // A reset from the controller ends any fling in progress.
                gestureTracker.stopFling();
            }

            @Override
            public void setOnMapTouchListener(MapController.MapTouchListener listener) {
                touchListener = listener;
            }

            @Override
            public void setOnMapLayoutListener(MapController.MapLayoutListener listener) {
                // Adapts the layout listener to SizeListener; null clears it.
                sizeListener = listener == null ? null : listener::onLayoutChanged;
            }

            @Override
            public void setTouchTiltEnabled(boolean enabled) {

            }
        };
    }

    public void pauseMap() {
        glRenderer.startMap();
    }

    /**
     * マップの処理のレジューム
     */
    public void resumeMap() {
        glRenderer.stopMap();
    }

    /**
     * マップのSurfaceとの接続を行う
     */
    public void onSurfaceChanged(Surface surface, int width, int height) {
        // Runs on the render thread so the EGL surface and context are bound where drawing
        // happens; eglCore must already exist, so initEgl has to be called first.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MapRenderer.this) {
                    windowSurface = eglCore.createSurface(surface);
                    // サーフェスをカレントに
                    if (!windowSurface.makeCurrent())
                        return;

                    // Reached only when makeCurrent succeeded; these GL calls need the context
                    // current on this thread, and without it neither GL setup nor the frame timer
                    // happens.
                    glRenderer.onSurfaceCreated(eglCore.getGL2(), null);
                    glRenderer.onSurfaceChanged(eglCore.getGL2(), width, height);

                    mapCore.setViewSize(width, height);

                    mapCore.setRedrawRequired();

                    gestureTracker.setFocus(width, height);
                    // Forces the first frame even if the controller reports no change.
                    redrawRequested = true;


                    startFrameTimer();
                }
            }
        });
    }

    /**
     * マップのSurfaceとの接続を開放する
     */
    public void onSurfaceDestroyed() {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MapRenderer.this) {
                    // The timer stops first so no new draws are posted; draws already queued see a
                    // null surface and skip drawing.
                    stopFrameTimer();

                    windowSurface.destroy();
                    windowSurface = null;
                }
            }
        });
    }

    /**
     * A touch of the map's view goes to the layers first, then, if none took it, to the gestures.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return glRenderer.dispatchMotionEvent(event) || gestureTracker.onTouchEvent(event);
    }

    /**
     * Rendererに再描画をリクエストする
     */
    public void requestRedraw() {
        mapCore.setRedrawRequired();
    }

    @Override
    public void stop() {
        // Cancels the 5-second redraw timer of PeriodicTask.
        super.stop();
        orientationTracker.stop();
        // ポーズ処理
        glRenderer.pauseMap();
    }

    @Override
    public void start() {
        super.start();
        // Lets the frame timer draw again.
        frameReady = true;
        glRenderer.resumeMap();
        orientationTracker.start();
    }

    public MapController getMapController() {
        return new MapController(mapCore);
    }

    public void initEgl() {
        // No shared context, a depth buffer, no stencil, OpenGL ES client version 3; the context
        // is bound later on the render thread by onSurfaceChanged.
        eglCore = new EglCore(null, true, false, 3);
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }

    public void release() {
        // Runs ahead of the tasks still queued on the render thread, which are then dropped: the
        // frame timer stops, and the surface and the EGL context go where they are current.
        renderHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                synchronized (MapRenderer.this) {
                    stopFrameTimer();
                    if (windowSurface != null) {
                        windowSurface.destroy();
                        windowSurface = null;
                    }
                    eglCore.release();
                }
                renderThread.quit();
            }
        });
        // Runs on the calling thread without waiting for the posted teardown.
        glRenderer.destroy();
    }

    @Override
    void onTick() {
        // Every 5 seconds the next frame tick draws even if nothing changed.
        redrawRequested = true;
    }
}
