/*
 * Builds a native route guide arrow drawn with two stroke painters, an outline and an inner
 * stroke, both configured from a RouteArrowStyle. The owning layer calls render each frame.
 * setRoutePosition and setEnabled change state and then call the single UpdateListener so the
 * layer can redraw. destroy releases the native arrow and both painters, while unload only unloads
 * the painters.
 */
package app.routeguide;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLRouteGuideArrow;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeColorPainter;

public class RouteGuideArrow {

    /**
     * Used by the two-argument constructor, so every arrow built that way shares this one style
     * instance.
     */
    private static final RouteArrowStyle defaultStyle = new RouteArrowStyle();

    interface UpdateListener
    {
        void onUpdate();
    }

    private UpdateListener listener;
    private final NTNvGLRouteGuideArrow routeArrow;
    private boolean enabled;

    private NTNvGLStrokeColorPainter outlinePainter;
    private NTNvGLStrokeColorPainter innerPainter;

    public RouteGuideArrow(Context context, long nativePtr) {
        this(context, nativePtr, defaultStyle);
    }

    public RouteGuideArrow(Context context, long nativePtr, RouteArrowStyle style) {
        final float density = context.getResources().getDisplayMetrics().density;
        enabled = true;

        // Outline Painter.
        float outlineWidth = style.getOutlineWidth();
        // A negative width falls back to 6 density-independent pixels, e.g. 12 px at density 2.0.
        // The inner stroke below falls back to 4, which gives 8 px.
        if (outlineWidth < 0) {
            outlineWidth = 6f * density;
        }
        outlinePainter = new NTNvGLStrokeColorPainter(
                style.getOutlineColor(), outlineWidth, false, style.getStrokeOption());

        // Inner Painter.
        float inwardWidth = style.getInnerWidth();
        if (inwardWidth < 0) {
            inwardWidth = 4f * density;
        }
        innerPainter = new NTNvGLStrokeColorPainter(
                style.getInnerColor(), inwardWidth, false, style.getStrokeOption());
        routeArrow = new NTNvGLRouteGuideArrow();
        routeArrow.setRoute(nativePtr);
        routeArrow.setBodyLength(style.getBodyLength());
        routeArrow.setIsPixelLength(style.isPixelLength());
        routeArrow.setIsSharpArrow(style.isSharpArrow());
        routeArrow.addPainter(outlinePainter);
        routeArrow.addPainter(innerPainter);

    }

    private void notifyUpdate() {
        if ( listener != null ) {
            listener.onUpdate();
        }
    }

    public synchronized void destroy() {
        routeArrow.destroy();
        outlinePainter.destroy( null );
        innerPainter.destroy( null );
    }

    /**
     * Only one listener is kept. RouteGuideLayer.addGuide sets it, and a later call replaces it.
     */
    void setListener( UpdateListener updateListener ){this.listener = updateListener;}

    public void unload() {
        outlinePainter.onUnload();
        innerPainter.onUnload();
    }

    synchronized void render(GraphicContext gc, NTNvProjectionCamera camera)
    {
        // A disabled arrow keeps its route position and painters and is only skipped. Both
        // painters are prepared before the arrow draws with them.
        if( !enabled ) return;
        innerPainter.preRender( gc );
        outlinePainter.preRender( gc );
        routeArrow.render(gc, camera);
    }

    public synchronized void setRoutePosition(int internalIndex, int internalOffset) {
        routeArrow.setRoutePosition(internalIndex, internalOffset, 0);
        notifyUpdate();
    }

    /**
     * The flag takes effect on the next render, which the listener is asked to schedule.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyUpdate();
    }
}
