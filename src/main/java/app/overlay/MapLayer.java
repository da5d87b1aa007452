/*
 * Contract for a map layer: prepareDraw and draw for rendering, handlers that return true when
 * they consume an event, and two lifecycle calls.
 */
package app.overlay;

import android.view.MotionEvent;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import map.view.MapFrame;

public interface MapLayer {

    boolean handleTouch(NTTouchEvent event);

    boolean handleMotionEvent(MotionEvent event);

    void prepareDraw(GraphicContext context);

    void draw(GraphicContext context, MapFrame mapFrame);

    void onDestroy();

    void onUnload();

}
