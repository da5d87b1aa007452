/*
 * Holds route segments and stroke painters, draws every segment once per painter, and turns a tap
 * on a route into a click callback. Each draw copies the frame's camera into a private camera, and
 * touch handling uses that copy to map screen points to map locations. A tap is tested against
 * segments crossing a square box around the touched location, and the segment whose nearest point
 * lies closest to the tap wins. Mutating methods, draw and touch are synchronized so lists are not
 * changed during a pass.
 */
package app.map.route;

import android.content.Context;

import app.map.MapController;
import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;
import com.sysazo.components.map3.type.NTGeoBounds;
import com.sysazo.components.map3.util.GeoRegionUtil;

import map.view.MapFrame;

import java.util.ArrayList;
import java.util.List;

public class RouteLayer extends BaseLayer {

    /*
     * Context物件。
     */
    private Context context;
    /*
     * 觸控監聽器。
     */
    private MapController.OnRouteClickListener listener;
    /*
     * 點擊判定範圍的大小（像素）。
     */
    private int markerSize;
    /*
     * Camera 物件。
     */
    private NTNvCamera camera;
    /*
     * Multi-Segment 物件。
     */
    private NTNvMultiSegment multiSegment;
    /*
     * Segment 物件集合。
     */
    private List<RouteSegment> segments;
    /*
     * 筆刷物件集合。
     */
    private List<INTNvGLStrokePainter> painters;


    public RouteLayer(Context context, MapFrame frame) {
        super(frame);
        this.context = context;
        // Example: a display density of 2.0 gives a 56-pixel hit size; the cast truncates any
        // fraction.
        this.markerSize = (int) (context.getResources().getDisplayMetrics().density * 28);
        this.camera = new NTNvCamera();
        this.multiSegment = new NTNvMultiSegment();

        this.segments = new ArrayList<>();
        this.painters = new ArrayList<>();
    }


    /**
     * 取得點擊位置周圍的判定範圍。
     */
    private NTGeoBounds boundingBoxAround(NTGeoLocation location) {
        // Pixel size times degrees per pixel at the camera's zoom gives the box width in degrees,
        // so the box covers about the same screen area at any zoom.
        double range =
                this.markerSize *
                        GeoRegionUtil.getDegreesPerPixel(
                                location,
                                this.camera.getTileZoomLevel(),
                                this.camera.getTileSize());
        double rangeHalf = range / 2;

        // The same half-width in degrees is applied to latitude and longitude, centering the box
        // on the tap.
        NTGeoLocation southwest = new NTGeoLocation(
                location.getLatitude() - rangeHalf,
                location.getLongitude() - rangeHalf);

        NTGeoLocation northeast = new NTGeoLocation(
                location.getLatitude() + rangeHalf,
                location.getLongitude() + rangeHalf);

        return new NTGeoBounds(southwest, northeast);
    }


    /**
     * 對指定的評估矩形做測試，看點擊點有沒有在路線上。
     */
    private boolean hitTestSegment(NTGeoLocation worldClick, NTGeoBounds rect) {
        RouteSegment clickSegment = null;
        NTGeoLocation clickLocation = null;
        int min = Integer.MAX_VALUE;

        // Segments outside the box are skipped before any distance work; of the rest, only a
        // strictly smaller distance replaces the best, so on ties the earlier segment wins.
        for (RouteSegment segment : segments) {
            if (!segment.intersects(rect)) {
                continue;
            }
            // 取得點擊位置在路線上最近的地點。
            NTGeoLocation nearest = segment.nearestPoint(worldClick);
            int distNext = NTLocationUtil.getDistance(worldClick, nearest);

            if (distNext < min) {
                min = distNext;
                clickSegment = segment;
                clickLocation = nearest;
            }
        }
        // 點擊的位置有路線
        if (clickSegment != null && clickLocation != null) {
            if (listener != null) {
                listener.onRouteClick(clickSegment.getRouteId(), clickSegment.getGeoRect());
            }
            // A hit consumes the touch even when no listener is set.
            return true;
        }
        return false;
    }


    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        // The camera copy is refreshed every frame, so taps are resolved against the most recently
        // drawn view.
        camera.set(frame.getCamera());
        frame.getCamera().setProjectionPerspective();

        if (segments.isEmpty()) {
            return;
        }

        // 使用筆刷繪製線條。
        for (INTNvGLStrokePainter painter : painters) {
            multiSegment.clear();
            for (RouteSegment segment : segments) {
                multiSegment.addSegment(segment);
            }
            multiSegment.render(gc, frame.getCamera(), painter);
        }
        // Clearing after the loop keeps multiSegment from holding segments between frames.
        multiSegment.clear();
    }


    @Override
    protected synchronized boolean onTouch(NTTouchEvent e) {
        if (listener == null) {
            return false;
        }
        if (segments.isEmpty()) {
            return false;
        }
        // Only finger-up events count as a click, and taps inside the sky area are ignored because
        // they map to no ground location.
        if (e.getType() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }
        if (camera.getSkyRect().contains(e.getPoint().x, e.getPoint().y)) {
            return false;
        }
        if (e.getType() == NTTouchEvent.NTTouchType.TOUCH_UP) {
            NTGeoLocation worldClickLocation = camera.clientToWorld(e.getPoint().x, e.getPoint().y);
            NTGeoBounds hitSurroundRect = this.boundingBoxAround(worldClickLocation);
            return hitTestSegment(worldClickLocation, hitSurroundRect);
        }
        return false;
    }


    public void onPrepare() {
    }


    @Override
    public void prepareDraw(GraphicContext gc) {
    }


    /**
     * 增加一條路線。
     */
    public synchronized void addSegment(RouteSegment segment) {
        segments.add(segment);
    }


    /**
     * 移除所有筆刷。
     */
    public synchronized void clearPainters() {
        painters.clear();
    }


    @Override
    public void onDestroy() {
        // The private camera is only destroyed here, not on unload.
        camera.destroy();
    }


    @Override
    public synchronized void onUnload() {
    }


    /**
     * 移除指定的路線。
     */
    public synchronized void removeSegment(RouteSegment segment) {
        segments.remove(segment);
    }


    /**
     * 設置多個筆刷物件集合。
     */
    public synchronized void setPainters(List<INTNvGLStrokePainter> paints) {
        this.painters.clear();
        // The painters are copied into this layer's own list, so later changes to the caller's
        // list do not affect drawing.
        this.painters.addAll(paints);
    }
}
