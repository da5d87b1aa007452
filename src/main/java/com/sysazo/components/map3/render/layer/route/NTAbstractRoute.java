/*
 * Wraps a native route with painter management, zoom and floor rules, and a two-state touch
 * machine. setRoutePainter only records the next creator list. During the next render the old
 * painters are destroyed and one new painter is built per creator before drawing, so painter swaps
 * happen where a GraphicContext is available. touchEvent moves NORMAL to PRESSED on touch down and
 * back to NORMAL on touch up or long press, reporting a click or long press to the
 * RouteClickListener; a drag or clear cancels the press. Changes that affect drawing call
 * update(), which forwards to the RouteUpdateListener given to onAttach.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoute;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.components.map3.type.NTZoomRange;
import com.sysazo.components.map3.type.NTGeoBounds;

import java.util.LinkedList;
import java.util.List;

public abstract class NTAbstractRoute {
    /**
     * Reduction distance in pixels before it is scaled by screen density.
     */
    public static final float ROUTE_MANHATTAN_PIXEL = 3.0f;
    /**
     * The list the current painters were built from. render compares it by reference with
     * mNextCreatorList to notice a pending swap.
     */
    private List<NTNvRoutePaintCreator> mCreatorList;
    private RouteUpdateListener mListener;
    private RouteClickListener mOnRouteClickListener;
    private NTTouchState mState;
    private NTZoomRange mZoomRange;
    /**
     * The pending list. The constructor stores the initial list here, so the first render builds
     * the painters.
     */
    private List<NTNvRoutePaintCreator> mNextCreatorList = null;
    /**
     * Painters built from mCreatorList, one per creator in creator order. Each is also registered
     * with the native route.
     */
    private final List<INTNvGLStrokePainter> mCurrentPainter = new LinkedList<>();
    private boolean mClickable = false;
    private boolean mEnabled = true;
    private final NTNvRoute mRoute;
    /**
     * With density 2.0 this becomes 2.0 × 3.0 = 6.0.
     */
    private float mManhattanReduction = 0.0f;

    public interface RouteClickListener {
        void onRouteClick(NTAbstractRoute route, float x, float y);

        void onRouteLongPress(NTAbstractRoute route, float x, float y);
    }

    public interface RouteUpdateListener {
        void onUpdate();
    }

    public NTAbstractRoute(Context context, NTNvRoute route, List<NTNvRoutePaintCreator> creatorList) {
        this.mRoute = route;
        this.mNextCreatorList = creatorList;
        // reduction distance in pixels, scaled by the screen density
        this.mManhattanReduction = context.getResources().getDisplayMetrics().density * ROUTE_MANHATTAN_PIXEL;
        route.setManhattanReduction(this.mManhattanReduction);
        // Every route starts in NORMAL, so the first touch down can press it.
        resetState();
    }

    /**
     * Only one update listener is kept; a later call replaces it.
     */
    protected void onAttach(RouteUpdateListener routeUpdateListener) {
        this.mListener = routeUpdateListener;
    }

    /**
     * A null region never intersects; otherwise the native route does the hit test.
     */
    protected synchronized boolean intersects(NTGeoBounds region) {
        if (region == null) {
            return false;
        }
        return this.mRoute.touch(region);
    }

    protected boolean touchEvent(NTTouchEvent event, NTGeoBounds region) {
        // CLEAR always cancels a press and is never consumed, so other handlers still receive it.
        if (event.getType() == NTTouchEvent.NTTouchType.CLEAR) {
            touchCancel();
            return false;
        } else if (isVisible() && this.mClickable) {
            // A touch outside the route is not consumed, so whatever lies beneath can handle it.
            if (!intersects(region)) {
                return false;
            }
            // A clickable but disabled route still absorbs touches over it, without changing state
            // or reporting anything.
            if (!this.mEnabled) {
                return true;
            }
            if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_DOWN) {
                if (touchDown(event)) {
                    return true;
                }
            } else if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_LONG_PRESS) {
                if (touchLongPress(event)) {
                    return true;
                }
            } else if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_UP) {
                if (touchUp(event)) {
                    return true;
                }
            } else if (event.getType() == NTTouchEvent.NTTouchType.TOUCH_DRAG) {
                // A drag cancels the press without consuming the event, so a press that turns into
                // a drag yields no click.
                touchCancel();
            }
            // Also reached when a handler refuses, for example a touch up with no press before it.
            return false;
        } else {
            return false;
        }
    }

    private void touchCancel() {
        // Nothing to undo, so no update is sent when the route is already NORMAL.
        if (this.mState == NTTouchState.NORMAL) {
            return;
        }
        resetState();
        update();
    }

    private boolean touchDown(NTTouchEvent event) {
        // A second touch down while PRESSED is refused, so a press is never started twice.
        if (this.mClickable && this.mState == NTTouchState.NORMAL) {
            this.mState = NTTouchState.PRESSED;
            update();
            onPress();
            return true;
        }
        return false;
    }

    private boolean touchLongPress(NTTouchEvent event) {
        if (this.mState != NTTouchState.PRESSED) {
            return false;
        }
        // The long press ends the press, so the following touch up finds NORMAL and reports no
        // click. One gesture reports either a long press or a click, never both.
        this.mState = NTTouchState.NORMAL;
        update();
        onLongPress(event.getLocation());
        return true;
    }

    private boolean touchUp(NTTouchEvent event) {
        if (this.mState != NTTouchState.PRESSED) {
            return false;
        }
        this.mState = NTTouchState.NORMAL;
        update();
        onClick(event.getLocation());
        return true;
    }

    protected void onUnload() {
        // Painters exist only while mCreatorList is set, so there is nothing to unload before the
        // first render or after dispose.
        if (this.mCreatorList == null) {
            return;
        }
        for (INTNvGLStrokePainter painter : this.mCurrentPainter) {
            painter.onUnload();
        }
    }

    public synchronized void destroy() {
        this.mRoute.destroy();
        // dispose passes null to each painter's destroy, since no GraphicContext is at hand here.
        dispose(null);
        // With both lists null, a later render sees no pending swap and builds no painters.
        this.mNextCreatorList = null;
    }

    protected synchronized void render(GraphicContext gl, NTNvProjectionCamera camera, NTFloorData floorData) {
        // The comparison is by reference: changing the contents of the same list object and
        // passing it again does not rebuild painters.
        if (this.mCreatorList != this.mNextCreatorList) {
            // The native route lets go of the old painters before dispose destroys them.
            this.mRoute.clearPainter();
            dispose(gl);
            this.mCreatorList = this.mNextCreatorList;
            if (this.mCreatorList != null) {
                for (NTNvRoutePaintCreator creator : this.mCreatorList) {
                    INTNvGLStrokePainter painter = creator.create();
                    this.mCurrentPainter.add(painter);
                    this.mRoute.addPainter(painter);
                }
            }
        }
        // The painter swap above runs before the indoor and zoom checks, so it completes even in
        // frames where nothing is drawn.
        if (floorData.isIndoor()) {
            return;
        }
        // The zoom range is checked against the camera's tile zoom level.
        if (!isValidZoom(camera.getTileZoomLevel())) {
            return;
        }
        for (INTNvGLStrokePainter painter : this.mCurrentPainter) {
            // Every painter gets preRender before the native route draws with them.
            painter.preRender(gl);
        }
        // A true result from the native render is passed on to the listener as an update.
        if (this.mRoute.render(gl, camera)) {
            update();
        }
    }

    /**
     * This runs only when painters were built. It leaves mNextCreatorList alone, so if that list
     * is not null the next render rebuilds painters from it.
     */
    public synchronized void dispose(GraphicContext gl) {
        if (this.mCreatorList == null) {
            return;
        }
        for (INTNvGLStrokePainter painter : this.mCurrentPainter) {
            painter.destroy(gl);
        }
        this.mCurrentPainter.clear();
        this.mCreatorList = null;
    }

    public void setStartPreloadIndex(int indexBegin, int indexEnd) {
    }

    public void setPreloadParameter(int startIndex, int preloadLimit) {
    }

    public void setPreloadEnable(boolean enable) {
    }

    RoutePreloadTask getPreloadTask() {
        return null;
    }

    public NTGeoLocation getInViewRouteLocation(NTNvCamera camera) {
        return this.mRoute.getInViewRouteLocation(camera);
    }

    protected NTNvRoute getNvRoute() {
        return this.mRoute;
    }

    public NTGeoLocation getFirstLocation() {
        return this.mRoute.getFirstLocation();
    }

    public NTGeoLocation getEndLocation() {
        return this.mRoute.getEndLocation();
    }

    public NTGeoRect getBoundingBox() {
        return this.mRoute.getBoundingBox();
    }

    public boolean isVisible() {
        return this.mRoute.isVisible();
    }

    public void setVisible(boolean visible) {
        this.mRoute.setVisible(visible);
        update();
    }

    public void setClickable(boolean clickable) {
        // Turning clicks off cancels any press first, so a press begun while clickable never ends
        // in a click.
        if (!clickable) {
            touchCancel();
        }
        this.mClickable = clickable;
        update();
    }

    public boolean isClickable() {
        return this.mClickable;
    }

    public void setEnabled(boolean enabled) {
        // Turning the route off cancels a pending press for the same reason as setClickable.
        if (!enabled) {
            touchCancel();
        }
        this.mEnabled = enabled;
        update();
    }

    public boolean isEnabled() {
        return this.mEnabled;
    }

    public void setPriority(int priority) {
        this.mRoute.setPriority(priority);
        update();
    }

    public int getPriority() {
        return this.mRoute.getPriority();
    }

    /**
     * Synchronized with render, which reads the range through isValidZoom.
     */
    public synchronized void setZoomRange(NTZoomRange zoomRange) {
        this.mZoomRange = zoomRange;
        update();
    }

    public int getMaxLevel() {
        return this.mRoute.getMaxLevel();
    }

    public void setMaxLevel(int maxLevel) {
        this.mRoute.setMaxLevel(maxLevel);
        update();
    }

    public float getMaxVertexData() {
        return this.mRoute.getMaxVertexData();
    }

    public void setMaxVertexData(float maxVertexData) {
        // A maximum below the current minimum is ignored without notice. For example, with a
        // minimum of 2, setting a maximum of 1 keeps the old maximum.
        if (maxVertexData < getMinVertexData()) {
            return;
        }
        this.mRoute.setMaxVertexData(maxVertexData);
    }

    public float getMinVertexData() {
        return this.mRoute.getMinVertexData();
    }

    public void setMinVertexData(float minVertexData) {
        // A minimum above the current maximum is ignored without notice, mirroring
        // setMaxVertexData.
        if (minVertexData > getMaxVertexData()) {
            return;
        }
        this.mRoute.setMinVertexData(minVertexData);
    }

    public void clearMinVertexData() {
        this.mRoute.clearMinVertexData();
    }

    public void clearMaxVertexData() {
        this.mRoute.clearMaxVertexData();
    }

    public void setOnRenderListener(NTNvRoute.OnRenderListener onRenderListener) {
        getNvRoute().setOnRenderListener(onRenderListener);
    }

    public NTNvRoute.OnRenderListener getOnRenderListener() {
        return getNvRoute().getOnRenderListener();
    }

    public void setOnRouteClickListener(RouteClickListener routeClickListener) {
        // Registering a listener also makes the route clickable, even when the listener is null.
        setClickable(true);
        this.mOnRouteClickListener = routeClickListener;
    }

    public synchronized void setRoutePainter(List<NTNvRoutePaintCreator> list) {
        // Painters change only at the next render; this call just records the list and asks for
        // one.
        this.mNextCreatorList = list;
        update();
    }

    final boolean isValidZoom(float zoom) {
        NTZoomRange zoomRange = this.mZoomRange;
        // A null range means every zoom level passes.
        return zoomRange == null || zoomRange.contains(zoom);
    }

    protected void update() {
        RouteUpdateListener routeUpdateListener = this.mListener;
        if (routeUpdateListener == null) {
            return;
        }
        routeUpdateListener.onUpdate();
    }

    private void resetState() {
        this.mState = NTTouchState.NORMAL;
    }

    public enum NTTouchState {
        NORMAL,
        PRESSED
    }

    private void onPress() {
    }

    private void onClick(NTVector2 vector) {
        // With no listener the click is dropped, though touchUp has already consumed the event.
        if (this.mOnRouteClickListener == null) {
            return;
        }
        this.mOnRouteClickListener.onRouteClick(this, vector.x, vector.y);
    }

    private void onLongPress(NTVector2 vector) {
        if (this.mOnRouteClickListener == null) {
            return;
        }
        this.mOnRouteClickListener.onRouteLongPress(this, vector.x, vector.y);
    }
}
