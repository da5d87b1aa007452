/*
 * Base for map layers that gates drawing and input callbacks through two flags. enabled turns off
 * drawing and event handling together, while paused only skips drawing. Subclasses supply onTouch
 * and onDraw and may override onMotionEvent. Changing either flag asks the owning MapFrame to
 * render again, which does nothing when the layer was built without one.
 */
package app.overlay;

import android.view.MotionEvent;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import map.view.MapFrame;

/**
 * すべてのレイヤの基本クラス
 */
public abstract class BaseLayer implements MapLayer {

    protected final MapFrame mapView;

    private boolean enabled = true;

    private boolean paused = false;

    public BaseLayer(MapFrame mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean handleTouch(NTTouchEvent event) {
        if (enabled) {
            return onTouch(event);
        }
        return false;
    }

    @Override
    public final boolean handleMotionEvent(MotionEvent event) {
        if (enabled) {
            return onMotionEvent(event);
        }
        return false;
    }

    @Override
    public void draw(GraphicContext context, MapFrame mapFrame) {
        // A paused layer draws nothing even when enabled, but it still receives touch and motion
        // events.
        if (paused) {
            return;
        }
        if (enabled) {
            onDraw(context, mapFrame);
        }
    }

    protected final void requestRedraw() {
        if (mapView != null) {
            mapView.requestRender();
        }
    }

    /**
     * タッチイベントを処理する.
     * @param event タッチイベント.
     * @return 処理した場合はtrue.
     */
    protected abstract boolean onTouch(NTTouchEvent event);

    /**
     * モーションイベントを処理する.
     * @param event 色々なイベント.
     * @return 処理した場合はtrue.
     */
    protected boolean onMotionEvent(MotionEvent event) {
        return false;
    }

    /**
     * OpenGLでの描画処理.
     */
    protected abstract void onDraw(GraphicContext context, MapFrame mapFrame);

    public boolean isEnabled() {
        return enabled;
    }

    public void setPaused(boolean paused) {
        // Setting the current value again is a no-op and requests no redraw.
        if (this.paused == paused) {
            return;
        }
        this.paused = paused;

        // 描画を停止し、マップ再描画を要求する.
        this.requestRedraw();
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;

        // 描画とイベントハンドリングを停止し、マップ再描画を要求する.
        this.requestRedraw();
    }
}
