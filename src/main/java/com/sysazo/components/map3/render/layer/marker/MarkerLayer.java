/*
 * Map layer that owns a list of markers and, on each draw, projects them to the screen, drops
 * those outside a view enlarged by 20%, outside their zoom range or on another floor set to
 * INVISIBLE, then places callouts and draws markers. Two orders are used: callouts are placed in
 * order of importance so that earlier markers claim space first, and drawing uses the reverse
 * sense so that dragged and higher-priority markers end on top. Touches walk the visible list from
 * its end, the topmost marker first. Removed markers are queued and disposed at the next draw. One
 * LocationMarker can be selected, and replacing it removes the old one.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import data.LabelLayerManager;
import mapstate.MarkerProvider;
import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.gl.NTBlendFactor;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.util.CalloutCollisionTable;

import map.view.MapCamera;
import map.view.MapFrame;

import animation.Animation2;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * アイコンレイヤ
 */
public class MarkerLayer extends BaseLayer {

    /**
     * Fallback whenever the frame reports no floor; it is static, so all layers share this one
     * instance.
     */
    private static final NTFloorData defaultFloor = new NTFloorData();

    final private MarkerProvider resourceHolder;

    /**
     * Callout placement order, with the most important marker first: a dragging marker, then
     * higher priority, then a marker on currentFloor, then a lower culling-type order, then a
     * marker whose callout is not culled. Example: two markers with priorities 5 and 3 compare as
     * -1, so the 5 claims callout space first. currentFloor is read here, so sorting must come
     * after renderMarkers sets it.
     */
    private final Comparator<AbstractMarker> calloutOrderComparator = new Comparator<AbstractMarker>() {

        @Override
        public int compare(AbstractMarker markerA, AbstractMarker markerB) {
            if (markerA.isMarkerDragging()) {
                return -1;
            }
            if (markerB.isMarkerDragging()) {
                return 1;
            }

            if (markerA.getPriority() > markerB.getPriority()) {
                return -1;
            } else if (markerA.getPriority() < markerB.getPriority()) {
                return 1;
            }

            if (markerA.isSameFloor(currentFloor) && !markerB.isSameFloor(currentFloor)) {
                return -1;
            } else if (!markerA.isSameFloor(currentFloor) && markerB.isSameFloor(currentFloor)) {
                return 1;
            }

            if (markerA.getCalloutCullingType() != markerB.getCalloutCullingType()) {
                return markerA.getCalloutCullingType().order - markerB.getCalloutCullingType().order;
            }

            if (!markerA.isCalloutCulled() && markerB.isCalloutCulled()) {
                return -1;
            } else if (markerA.isCalloutCulled() && !markerB.isCalloutCulled()) {
                return 1;
            }

            return 0;
        }

    };

    /**
     * Drawing order, so later means on top: a dragging marker, higher priority and markers on
     * currentFloor sort later, and otherwise the larger y does. Example: on one floor at equal
     * priority, y 300 against y 120 returns 1, so the marker at 300 is drawn after the one at 120.
     */
    private final Comparator<AbstractMarker> renderOrderComparator = new Comparator<AbstractMarker>() {

        private NTVector2 toVector(AbstractMarker marker) {
            if (marker.isProjectionEnabled()) {
                // renderCamera is copied from the frame camera at the start of renderMarkers, so
                // conversions match the frame being drawn.
                PointF clientPoint = renderCamera.groundToClient(marker.getPosition());
                return new NTVector2(clientPoint.x, clientPoint.y);
            } else {
                return marker.getPosition();
            }
        }

        @Override
        public int compare(AbstractMarker markerA, AbstractMarker markerB) {
            if (markerA.isMarkerDragging()) {
                return 1;
            }
            if (markerB.isMarkerDragging()) {
                return -1;
            }

            if (markerA.getPriority() > markerB.getPriority()) {
                return 1;
            } else if (markerA.getPriority() < markerB.getPriority()) {
                return -1;
            }

            if (markerA.isSameFloor(currentFloor) && !markerB.isSameFloor(currentFloor)) {
                return 1;
            } else if (!markerA.isSameFloor(currentFloor) && markerB.isSameFloor(currentFloor)) {
                return -1;
            }

            float positionA;
            float positionB;
            // y values are compared directly only when both markers already hold client coordinates.
            // Otherwise both are converted to client coordinates through the render camera.
            if (!markerA.isProjectionEnabled() && !markerB.isProjectionEnabled()) {
                positionA = markerA.getPosition().y;
                positionB = markerB.getPosition().y;
            } else {
                positionA = toVector(markerA).y;
                positionB = toVector(markerB).y;
            }

            if (positionA > positionB) {
                return 1;
            } else if (positionA == positionB) {
                return 0;
            } else {
                return -1;
            }
        }

    };

    /**
     * The frame's label layer manager, used to convert touch points and to answer each marker's
     * zoom, conversion, animation and drop queries.
     */
    private final LabelLayerManager mapProjection;

    /**
     * Callout rectangles placed in the current frame; it is cleared at every onDraw, and
     * isMarkerCulled reports a marker as culled when the table does not contain it.
     */
    private CalloutCollisionTable calloutCollider;

    /**
     * Copy of the frame camera with its client size enlarged by 20% per axis, used for the
     * location conversion and in-view tests.
     */
    private NTNvCamera camera;

    /**
     * Unmodified copy of the frame camera, used by the render-order comparator to turn ground
     * points into client points.
     */
    private NTNvCamera renderCamera;

    private List<AbstractMarker> markers;

    /**
     * Markers removed since the last draw, waiting to be disposed with a graphics context.
     */
    private List<AbstractMarker> disposedMarkers;

    /**
     * Markers that passed this frame's filters, left in drawing order; this list is not wrapped
     * for thread safety and is used inside the synchronized onDraw and onTouch.
     */
    private List<AbstractMarker> visibleMarkers;

    // 選択地点マーカー
    private LocationMarker selectedMarker;

    /**
     * Floor of the frame being drawn, read by both comparators; it falls back to defaultFloor
     * rather than staying null.
     */
    private NTFloorData currentFloor;
    private Context context;

    /**
     * コンストラクタ.
     *
     * @param mapFrame フレーム
     */
    public MarkerLayer(Context context, final MapFrame mapFrame) {
        super(mapFrame);
        this.context = context;

        mapProjection = mapFrame.getLabelLayerManager();
        resourceHolder = mapFrame.getMarkerProvider();
        camera = new NTNvCamera();
        renderCamera = new NTNvCamera();
        currentFloor = defaultFloor;
        markers = Collections.synchronizedList(new LinkedList<AbstractMarker>());
        disposedMarkers = Collections.synchronizedList(new LinkedList<AbstractMarker>());
        visibleMarkers = new LinkedList<AbstractMarker>();
        calloutCollider = new CalloutCollisionTable(256);
    }

    @Override
    public void prepareDraw(GraphicContext gc) {
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        MapCamera mapCamera = frame.getCamera();

        // Cleared first so that culling checks during this frame see only callouts placed in it.
        calloutCollider.clear();

        // 不要要素を削除する
        for (AbstractMarker marker : disposedMarkers) {
            // Disposal happens here because it needs the graphics context, which removeMarker does
            // not have.
            marker.dispose(gc);
        }
        disposedMarkers.clear();

        // With no markers the visible list is emptied, so touches no longer reach markers drawn in
        // an earlier frame.
        if (markers.isEmpty()) {
            visibleMarkers.clear();
            return;
        }

        // The projection switch comes after the early return, so the empty case needs no restore
        // to perspective.
        mapCamera.setProjectionOrtho2D();

        // 画面より少し広い範囲をクリッピング範囲とする
        float screenWidth = mapCamera.getClientWidth();
        float screenHeight = mapCamera.getClientHeight();
        camera.set(mapCamera);
        // Example: a 1080x1920 client gives a 1296x2304 clipping size, so markers just off screen
        // still pass the in-view test.
        camera.setClientSize(
                screenWidth * 1.2f,
                screenHeight * 1.2f);

        renderMarkers(gc, frame);

        mapCamera.setProjectionPerspective();
    }

    private void renderMarkers(GraphicContext gc, MapFrame frame) {
        NTNvCamera mapCamera = frame.getCamera();
        renderCamera.set(mapCamera);
        // Compared with each marker's valid zoom range below.
        float viewZoomLevel = mapCamera.getTileZoomLevel();

        // 現在のフロアを取得
        currentFloor = frame.getFloorData();
        if (currentFloor == null) {
            currentFloor = defaultFloor;
        }

        // 座標変換・クリッピング判定
        visibleMarkers.clear();
        NTVector2 clientPoint = new NTVector2();
        for (AbstractMarker marker : markers) {
            // Runs for every marker, including those the checks below filter out.
            marker.updateInternal(frame);

            NTGeoLocation location =
                    camera.convertOutNormalizedLocation(new NTGeoLocation(marker.getMarkerLatitude(), marker.getMarkerLongitude()));
            int lat = location.getLatitudeMillSec();
            int lon = location.getLongitudeMillSec();
            // A marker whose location the camera cannot convert is skipped even while it is being
            // dragged, since this test comes first.
            if (lat == Integer.MIN_VALUE || lon == Integer.MIN_VALUE) {
                // 範囲外の座標を除外
                continue;
            }

            // A dragged marker skips setPosition below, so it keeps the position it had before
            // this frame.
            if (marker.isMarkerDragging()) {
                // ドラッグ中は表示判定は必ずOKとする
                visibleMarkers.add(marker);
                continue;
            }
            if (!camera.isLocationInView(lat, lon)) {
                continue;
            }
            if (!marker.isValidZoom(viewZoomLevel)) {
                continue;
            }
            // Only markers on another floor whose display type is INVISIBLE are dropped;
            // TRANCELUCENT and VISIBLE markers on other floors stay.
            if (!marker.isSameFloor(frame.getFloorData()) &&
                    marker.getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.INVISIBLE) {
                continue;
            }
            // 表示可能なマーカーをリストに追加
            if (marker.isProjectionEnabled()) {
                // Projection-enabled markers store a ground point, and the render comparator
                // converts it back to client space; the others store a client point directly.
                mapCamera.worldToGround(lat, lon, clientPoint);
            } else {
                mapCamera.worldToClient(lat, lon, clientPoint);
            }
            marker.setPosition(clientPoint);
            visibleMarkers.add(marker);
        }

        // 優先順位順にソート
        try {
            // Collections.sort throws IllegalArgumentException when it finds an inconsistent
            // ordering; it is caught so the frame still draws, and the list keeps its order from
            // before the sort.
            Collections.sort(visibleMarkers, calloutOrderComparator);
        } catch (IllegalArgumentException e) {
        }

        // 吹き出し表示判定
        for (AbstractMarker marker : visibleMarkers) {
            // preRender runs for every visible marker in callout order, so earlier markers claim
            // space in the collision table before later ones.
            marker.preRender(gc, frame);
            if (!marker.isShowCallout()) {
                continue;
            }

            renderCallout(gc, frame.getCamera(), marker);
        }

        // 優先順位順にソート
        try {
            // As with the callout sort, an exception leaves the list in callout order and drawing
            // still goes ahead.
            Collections.sort(visibleMarkers, renderOrderComparator);
        } catch (IllegalArgumentException e) {
        }

        // 優先順位順に描画
        gc.setBlendFunc(NTBlendFactor.SRC_ALPHA, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
        for (AbstractMarker marker : visibleMarkers) {
            marker.render(gc, frame);
        }
        gc.setBlendFunc(NTBlendFactor.ONE, NTBlendFactor.ONE_MINUS_SRC_ALPHA);
    }

    /**
     * OVERLAP markers try their current rectangle once. FLEXIBLE_OVERLAP markers, when that fails,
     * try each NTPosition except OVER in declaration order, laying out the callout again each
     * time, until an insert succeeds; if none fits, the last position tried stays set. Any other
     * culling type adds nothing to the table.
     */
    private void renderCallout(GraphicContext gc, MapCamera mapCamera, AbstractMarker marker) {
        RectF calloutRect = marker.getCalloutRect();

        // 吹き出し表示の衝突判定
        switch (marker.getCalloutCullingType()) {
            case OVERLAP:
                calloutCollider.insert(calloutRect, marker);
                break;

            case FLEXIBLE_OVERLAP:
                if (calloutCollider.insert(calloutRect, marker)) {
                    break;
                }
                for (NTMapDataType.NTPosition position : NTMapDataType.NTPosition.values()) {
                    if (position == NTMapDataType.NTPosition.OVER) {
                        continue;
                    }
                    marker.setRenderCalloutPosition(position);
                    marker.preRenderCallout(gc, mapCamera, marker.isProjectionEnabled());
                    calloutRect = marker.getCalloutRect();
                    if (calloutCollider.insert(calloutRect, marker)) {
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected synchronized boolean onTouch(NTTouchEvent event) {
        // Marker hit tests get the point converted to wide coordinates, while callout hit tests
        // get the original event.
        PointF widePoint = mapProjection.toWidePoint(event.getPoint());
        NTTouchEvent wideEvent = new NTTouchEvent(
                new NTVector2(widePoint.x, widePoint.y),
                event.getAction());

        // The last element was drawn last and so on top; the first marker or callout that consumes
        // the event ends the search.
        ListIterator<AbstractMarker> iterator = visibleMarkers.listIterator(visibleMarkers.size());
        while (iterator.hasPrevious()) {
            AbstractMarker marker = iterator.previous();
            if (marker.touchMarkerEvent(event, wideEvent)) {
                return true;
            }
            if (marker.touchCalloutEvent(event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        camera.destroy();
        renderCamera.destroy();
    }

    @Override
    public synchronized void onUnload() {
        // Queued removed markers are unloaded too, since they are not disposed until the next
        // draw.
        for (AbstractMarker marker : markers) {
            marker.onUnload();
        }

        for (AbstractMarker marker : disposedMarkers) {
            marker.onUnload();
        }
    }

    /**
     * マーカーの追加メソッド.
     *
     * @param marker マーカー
     */
    public synchronized void addMarker(final AbstractMarker marker) {
        if (null == marker) {
            return;
        }
        // Connects the marker to this layer: zoom limits, coordinate conversion, animation and
        // drop checks go through mapProjection, culling is read from this frame's collision table,
        // and any status change requests a redraw.
        marker.setOnMarkerStatusListener(new AbstractMarker.OnMarkerStatusListener() {
            @Override
            public float getMinZoomLevel() {
                return mapProjection.getMinZoomLevel();
            }

            @Override
            public float getMaxZoomLevel() {
                return mapProjection.getMaxZoomLevel();
            }

            @Override
            public PointF toScreenPoint(NTGeoLocation location) {
                return mapProjection.toClientPoint(location);
            }

            @Override
            public NTGeoLocation toGeoLocation(PointF nwPoint) {
                return mapProjection.toLocation(nwPoint);
            }

            @Override
            public void startAnimation(Animation2 animation) {
                mapProjection.startAnimation(animation);
            }

            @Override
            public boolean isDropPositionValid(float screenX, float screenY) {
                return mapProjection.isDroppable(screenX, screenY);
            }

            @Override
            public boolean isMarkerCulled(AbstractMarker marker) {
                return !calloutCollider.contains(marker);
            }

            @Override
            public void onChangeStatus() {
                requestRedraw();
            }
            
        });

        // Adding the same marker twice lists it twice, and each removeMarker call removes only one
        // occurrence.
        markers.add(marker);
        super.requestRedraw();
    }

    /**
     * @return 選択したマーカ
     */
    public LocationMarker getLocationMarker() {
        return selectedMarker;
    }

    /**
     * @return 選択したマーカーの座標
     */
    public NTGeoLocation getSelectedLocation() {
        return selectedMarker == null ? null : selectedMarker.getMarkerLocation();
    }

    /**
     * マーカーの削除メソッド.
     *
     * @param marker マーカー
     */
    public synchronized void removeMarker(final AbstractMarker marker) {
        // A marker that is not in the list is ignored, so removing it a second time does nothing.
        if (!markers.remove(marker)) {
            return;
        }
        // With the listener detached the removed marker can no longer request redraws; it waits in
        // the queue until the next onDraw disposes it.
        marker.setOnMarkerStatusListener(null);

        disposedMarkers.add(marker);

        requestRedraw();
    }

    public void setLocationMarker(LocationMarker marker) {
        // Selecting the current marker again does nothing, while null clears the selection: the
        // old marker is removed and the provider is given null.
        if (marker != null && marker == selectedMarker) {
            return;
        }
        if (selectedMarker != null) {
            removeMarker(selectedMarker);
        }

        selectedMarker = marker;
        resourceHolder.setLocationMarker(marker);
        if (selectedMarker == null) {
            return;
        }
        addMarker(selectedMarker);
    }

    /**
     * 選択したマーカの方向設定.
     *
     * @param direction 設定する方向
     */
    public void setLocationMarkerDirection(float direction) {
        if (selectedMarker != null) {
            selectedMarker.setBaseDirection(direction);
        }
    }

    /**
     * 選択したマーカの位置設定.
     *
     * @param location 設定する位置
     */
    public void setLocationMarkerLocation(NTGeoLocation location) {
        if (selectedMarker != null) {
            selectedMarker.updateLocation(location);
        }
    }

}
