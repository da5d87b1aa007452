/*
 * Renders a TileImageMapFunction onto a SurfaceView from a background thread rather than in
 * onDraw. Surface creation and resume start a single-thread executor that runs mDrawRunnable about
 * every millisecond. Each run draws only when the function reports an unfinished draw or reDraw
 * has set mIsRedraw, and then advances scrolling through onSurfaceDrawComplete. pause, destroy and
 * surface destruction stop the executor and wait for the running frame to finish. Touch, size and
 * detach events are forwarded to the function.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TileImageMapSurfaceView extends SurfaceView implements TileImageMapFunction.OnWrapperSurfaceViewListener
        , SurfaceHolder.Callback {

    private static final long ONE_MILLISEC_NANO = 1000000;
    /**
     * The frame budget is 50/3 ms, which integer division makes 16,666,666 ns, about 60 frames per
     * second. A drawing run is padded with sleep up to this length.
     */
    private static final long DRAW_UPDATE_NANO = ONE_MILLISEC_NANO * 50 / 3;
    /**
     * This is the executor period in milliseconds. Runs never overlap, so a run that sleeps simply
     * delays the next one.
     */
    private static final int DRAW_THREAD_UPDATE = 1;
    private final Runnable mDrawRunnable = createDrawRunnable();
    private ScheduledExecutorService mDrawExecutor;
    /**
     * Volatile because they are written on the UI thread and read on the draw thread.
     */
    private volatile boolean mIsRedraw = false;
    private volatile boolean mIsPause = false;

    protected final TileImageMapFunction mMapFunction;

    private Runnable createDrawRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    final long start = System.nanoTime();

                    final boolean result;
                    if (!mMapFunction.isDrawComplete() || mIsRedraw) {
                        result = true;
                    } else {
                        result = false;
                    }

                    // Checked after the draw decision but before any drawing, so a paused tick
                    // draws nothing and leaves mIsRedraw unchanged.
                    if (mIsPause) {
                        return;
                    }

                    if (result) {
                        // Cleared before drawing, so a reDraw call made while this frame is being
                        // drawn is kept for the next tick.
                        mIsRedraw = false;
                    }

                    if (result) {
                        Canvas canvas = null;
                        try {
                            canvas = getHolder().lockCanvas();
                            // A null canvas ends the run without calling onSurfaceDrawComplete.
                            if (canvas == null) {
                                return;
                            }
                            mMapFunction.draw(canvas);
                        } finally {
                            if (canvas != null) {
                                getHolder().unlockCanvasAndPost(canvas);
                            }
                        }
                    }

                    // Runs on every unpaused tick that got past the canvas check, so scrolling
                    // advances even when nothing was drawn.
                    onSurfaceDrawComplete(result);

                    if (result) {
                        final long elapsed = System.nanoTime() - start;

                        // 処理量が定量より少ないときはsleepを呼び出す
                        if (elapsed <= DRAW_UPDATE_NANO) {
                            // For example, 6 ms spent leaves 10,666,666 ns, which splits into 10
                            // ms and 666,666 ns for Thread.sleep. The sleep is skipped unless both
                            // parts are positive.
                            final long sleep = DRAW_UPDATE_NANO - elapsed;
                            final long sleepMilli = sleep / ONE_MILLISEC_NANO;
                            final int sleepNano = (int) (sleep - ONE_MILLISEC_NANO * sleepMilli);
                            if (sleepMilli > 0 && sleepNano > 0) {
                                Thread.sleep(sleepMilli, sleepNano);
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Catching here keeps the periodic task alive, because an exception escaping a
                    // scheduleAtFixedRate task cancels all its later runs.
                    exception.printStackTrace();
                }
            }
        };
    }

    public TileImageMapSurfaceView(Context context, AttributeSet atts) {
        super(context, atts);

        mMapFunction = new TileImageMapFunction(this, this);
        // Registering the callback lets surface creation and destruction start and stop the draw
        // thread.
        getHolder().addCallback(this);
    }

    protected void onSurfaceDrawComplete(boolean result) {
        mMapFunction.computeScroll();
    }

    /**
     * mIsPause is set first so a tick already running returns before drawing. The thread is then
     * stopped before the function is destroyed.
     */
    public void destroy() {
        mIsPause = true;
        stopDraw();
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
    public void onInvalidate() {
        reDraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMapFunction.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mMapFunction.onTouchEvent(event);
    }

    public void pause() {
        mIsPause = true;
        stopDraw();
        mMapFunction.pause();
    }

    public void reDraw() {
        mIsRedraw = true;
    }

    public void resume() {
        mIsPause = false;
        startDraw();
    }

    public void setParameter(TileImageMapParameter parameter) {
        setParameter(parameter, null);
    }

    public void startDraw() {
        // Stopping first keeps at most one executor running. The forced redraw makes the first
        // tick paint a frame.
        stopDraw();
        if (mIsPause) {
            return;
        }

        reDraw();

        mDrawExecutor = Executors.newSingleThreadScheduledExecutor();
        mDrawExecutor.scheduleAtFixedRate(mDrawRunnable, 0, DRAW_THREAD_UPDATE, TimeUnit.MILLISECONDS);
    }

    public void stopDraw() {
        if (mDrawExecutor != null) {
            mDrawExecutor.shutdown();
            try {
                // Blocks the caller until the current tick ends. An interrupt restores the
                // thread's flag, and the executor reference is dropped either way.
                mDrawExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mDrawExecutor = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder,
                               int format, int width, int height) {
        // A change while paused stops any draw thread. The redraw flag is set either way, so the
        // next running tick repaints.
        if (mIsPause) {
            stopDraw();
        }

        reDraw();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startDraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopDraw();
    }

    @Override
    public void onChangedMapCenterPoint(int x, int y, boolean isScroll) {
    }

    @Override
    public void onDrawAfterDrawMap(Canvas canvas, boolean updated
            , TileImageMapParameter parameter, int border, int roundPoint
            , int regionPoint, int plainPoint, int maxTempPlainPoint
            , int tempPointZoom, int canvasPointZoom, int canvasPointScale) {
    }

    @Override
    public void onDrewMap(boolean updated) {
    }

    public void setParameter(TileImageMapParameter parameter, Point initialPoint) {
        mMapFunction.setParameter(parameter, initialPoint);
        // Forces a repaint on the next tick with the new parameter.
        mIsRedraw = true;
    }
}
