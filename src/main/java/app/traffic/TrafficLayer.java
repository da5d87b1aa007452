/*
 * Draws traffic congestion on the map and resolves taps on it. Each frame it reads the registered
 * segment maps one detailed road type at a time. Road groups are filled and overlay groups are
 * outlined, using painters chosen by road class and congestion type and a stroke width that grows
 * with the fractional zoom. Each road group whose fill was drawn is recorded for its road type. A
 * touch-up hit-tests only those groups that are highlighted, using a camera copied during the last
 * draw, and notifies the nearest segment. Nothing is drawn until display road types and painters
 * are set.
 */
package app.traffic;

import com.sysazo.components.map3.util.GeoRegionUtil;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRoadType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import map.view.MapFrame;

import app.overlay.BaseLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 交通渋滞情報を描画するレイヤークラス
 */
public class TrafficLayer extends BaseLayer {

    private Context context;
    /**
     * Side length of the square tap area in screen pixels, set in the constructor.
     */
    private int clickRadiusPx;

    // 描画関連
    private NTNvCamera camera;
    /**
     * Painter lists keyed by congestion type, in four sets: fill or outline, on ordinary or
     * express roads. A missing key means that congestion type is not drawn in that role.
     */
    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> normalFillPainters;
    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> expressFillPainters;
    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> normalOutlinePainters;
    private Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> expressOutlinePainters;
    /**
     * The stroke width is base plus step times the fractional part of the zoom level, set per road
     * class. These stay zero until setScales is called.
     */
    private float normalBaseScale;
    private float normalScaleStep;
    private float expressBaseScale;
    private float expressScaleStep;

    /**
     * Null draws both ordinary and express roads.
     */
    private NTTrafficRoadType roadType;
    /**
     * Only detailed road types in this list are drawn or tapped. The list starts empty.
     */
    private List<NTTrafficDetailRoadType> displayRoadTypes;
    /**
     * Road maps are filled and become tappable, while overlay maps are only outlined.
     */
    private final Set<CongestionSegmentMap> roadSegmentMaps;
    private final Set<CongestionSegmentMap> overlaySegmentMaps;

    /**
     * Filled road groups for each detailed road type from the latest draw. handleClick walks them
     * in insertion order.
     */
    private final Map<NTTrafficDetailRoadType, List<CongestionSegmentGroup>> groupsByRoadType;

    // 描画用キャッシュ
    private List<CongestionSegmentGroup> roadSuperGroups;
    /**
     * Scratch lists that drawRoadType fills for a single road type and clears at its end.
     */
    private List<CongestionSegmentGroup> roadCongestionGroups;
    private List<CongestionSegmentGroup> roadJamGroups;
    private List<CongestionSegmentGroup> overlaySuperGroups;
    private List<CongestionSegmentGroup> overlayCongestionGroups;
    private List<CongestionSegmentGroup> overlayJamGroups;

    public TrafficLayer(Context context, MapFrame frame) {
        super(frame);
        this.context = context;
        this.normalFillPainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        this.expressFillPainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        this.normalOutlinePainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        this.expressOutlinePainters = new HashMap<NTTrafficCongestionType, List<INTNvGLStrokePainter>>();
        this.displayRoadTypes = new ArrayList<NTTrafficDetailRoadType>();
        this.roadSegmentMaps = new HashSet<CongestionSegmentMap>();
        this.overlaySegmentMaps = new HashSet<CongestionSegmentMap>();
        // LinkedHashMap keeps the put order below, EXPRESS first and MINOR last, and that order is
        // the order in which handleClick searches.
        groupsByRoadType = new LinkedHashMap<NTTrafficDetailRoadType, List<CongestionSegmentGroup>>();
        groupsByRoadType.put(NTTrafficDetailRoadType.EXPRESS, new ArrayList<CongestionSegmentGroup>());
        groupsByRoadType.put(NTTrafficDetailRoadType.NATIONAL, new ArrayList<CongestionSegmentGroup>());
        groupsByRoadType.put(NTTrafficDetailRoadType.MAJOR_LOCAL, new ArrayList<CongestionSegmentGroup>());
        groupsByRoadType.put(NTTrafficDetailRoadType.PREFECTURE, new ArrayList<CongestionSegmentGroup>());
        groupsByRoadType.put(NTTrafficDetailRoadType.MINOR, new ArrayList<CongestionSegmentGroup>());

        roadSuperGroups = new ArrayList<CongestionSegmentGroup>();
        roadCongestionGroups = new ArrayList<CongestionSegmentGroup>();
        roadJamGroups = new ArrayList<CongestionSegmentGroup>();
        overlaySuperGroups = new ArrayList<CongestionSegmentGroup>();
        overlayCongestionGroups = new ArrayList<CongestionSegmentGroup>();
        overlayJamGroups = new ArrayList<CongestionSegmentGroup>();

        // 28 density-independent pixels, e.g. 56 px at density 2.0.
        this.clickRadiusPx = (int) (context.getResources().getDisplayMetrics().density * 28);

        // Private camera copy used for touch handling. It is refreshed in every onDraw and
        // released in onDestroy.
        this.camera = new NTNvCamera();
    }

    /**
     * マップフレームからカメラを設定する
     * ※タッチ判定に用いるため
     *
     * @param frame マップフレーム
     */
    private void updateCamera(MapFrame frame) {
        // Copies the projection camera state, so tap conversions use the view as of the last draw.
        camera.set(frame.getProjectionCamera());
    }

    /**
     * タッチした場所の領域を取得する
     *
     * @param location タッチした場所の位置
     */
    private RectF getHitRect(NTGeoLocation location) {
        // Converts the pixel size into degrees at this location and the current tile zoom, e.g. 56
        // px at 0.0001 degrees per pixel gives r = 0.0056.
        final double r = clickRadiusPx * GeoRegionUtil.getDegreesPerPixel(location, camera.getTileZoomLevel(), camera.getTileSize());

        // A square of side r centred on the tap, extending half of r each way in latitude and
        // longitude.
        NTGeoLocation leftTop = new NTGeoLocation(location.getLatitude() - r / 2, location.getLongitude() - r / 2);
        NTGeoLocation rightBottom = new NTGeoLocation(location.getLatitude() + r / 2, location.getLongitude() + r / 2);

        final PointF lt = camera.worldToGround(leftTop);
        final PointF rb = camera.worldToGround(rightBottom);

        // min and max give a valid rectangle whichever way the projected corners end up ordered.
        RectF hitRect = new RectF(
                Math.min(lt.x, rb.x),
                Math.min(lt.y, rb.y),
                Math.max(lt.x, rb.x),
                Math.max(lt.y, rb.y)
        );

        return hitRect;
    }

    /**
     * 各渋滞セグメントグループを描画する
     *
     * @param gc       画面のコンテキスト
     * @param camera   プロジェクションカメラ
     * @param groups   渋滞セグメントグループ
     * @param painters 描画に使用するPainter
     * @param width    描画幅
     * @return 描画したらtrue、描画対象がなく描画処理を行わなかったらfalse
     */
    private boolean drawGroups(GraphicContext gc, NTNvProjectionCamera camera,
                               List<CongestionSegmentGroup> groups, List<INTNvGLStrokePainter> painters, float width) {

        // Returns false when there are no painters or no groups. drawRoadType uses this result to
        // decide whether the groups become tappable.
        if (painters == null || painters.isEmpty() || groups.isEmpty()) {
            return false;
        }
        // Painters form the outer loop, so every group receives the first painter before any group
        // receives the second.
        for (INTNvGLStrokePainter p : painters) {
            for (CongestionSegmentGroup g : groups) {
                if (g != null) {
                    g.render(gc, camera, p, width);
                }
            }
        }
        return true;
    }

    /**
     * 渋滞情報に対して指定した座標からクリックを行う
     *
     * @param location クリックを行う座標（ワールド座標）
     */
    private boolean handleClick(NTGeoLocation location) {
        // Holds the nearest hit found so far across all searched groups.
        CongestionSegment segmentHit = null;
        // Output point that each findSegmentAt call overwrites, so the best one is copied into
        // nearestCenter.
        PointF contactCenter = new PointF();

        float minDistSq = Float.MAX_VALUE;
        PointF nearestCenter = null;

        final RectF hitRect = getHitRect(location);
        // Tap position in the same ground coordinates as contactCenter, used for the distance
        // comparison.
        PointF center = camera.worldToGround(location.getLatitudeMillSec(), location.getLongitudeMillSec());

        // Fractional zoom, e.g. a zoom of 14.25 gives 0.25.
        float zoomGradiationLevel = camera.getTileZoomLevel() - (int) camera.getTileZoomLevel();

        for (Map.Entry<NTTrafficDetailRoadType, List<CongestionSegmentGroup>> entry : groupsByRoadType.entrySet()) {

            float scale;

            if (entry.getKey() == NTTrafficDetailRoadType.EXPRESS) {
                // For example, base 4 and step 2 at 0.25 give a width of 4.5, the same width
                // drawRoadType draws with.
                scale = expressBaseScale + expressScaleStep * zoomGradiationLevel;
            } else {
                scale = normalBaseScale + normalScaleStep * zoomGradiationLevel;
            }
            for (CongestionSegmentGroup g : entry.getValue()) {
                // ハイライト状態のSegmentにだけhitさせる
                if (!g.isHighlighted()) continue;
                // The width passed here equals the width used when drawing this road type.
                CongestionSegment interest = g.findSegmentAt(camera, hitRect, scale, contactCenter);

                if (interest == null) continue;

                // Squared distance avoids a square root, since only the order of the distances
                // matters.
                float dx = center.x - contactCenter.x;
                float dy = center.y - contactCenter.y;
                float distSq = dx * dx + dy * dy;
                // hitRectの範囲が大きく複数のセグメントにhitした場合、最も中心に近いセグメントを選択する
                if (distSq < minDistSq) {
                    // A strictly smaller distance is required, so on a tie the first group
                    // searched keeps the hit.
                    segmentHit = interest;
                    minDistSq = distSq;
                    nearestCenter = new PointF(contactCenter.x, contactCenter.y);
                }
            }

            // フラグが立っているSegmentがある道路種別まででループを打ち切る
            if (segmentHit != null) {
                // Any hit on a road type ends the search, so a hit on an earlier type in search
                // order wins even when a later type has a closer segment.
                break;
            }
        }

        final CongestionSegment hit = segmentHit;
        if (hit == null) {
            return false;
        }

        // nearestCenter is set together with segmentHit, so this branch always runs on a hit. The
        // ground point is truncated to whole units before it is converted back to world
        // coordinates.
        if (nearestCenter!=null) {
            hit.notifyClicked(camera.groundToWorld((int) nearestCenter.x, (int) nearestCenter.y));
        }
        return true;
    }

    @Override
    public void prepareDraw(GraphicContext gc) {

    }

    /**
     * 一般道の渋滞塗り色のPainterを設定する。
     */
    public synchronized void setNormalFillPainters(
            List<INTNvGLStrokePainter> superCongestionPainters,
            List<INTNvGLStrokePainter> congestionPainters,
            List<INTNvGLStrokePainter> jamPainters) {
        // Clearing first means a null or empty argument removes that type's painters rather than
        // keeping the old ones. The caller's list is stored itself, not copied.
        this.normalFillPainters.clear();

        // スーパー渋滞painter
        if (superCongestionPainters != null && !superCongestionPainters.isEmpty()) {
            this.normalFillPainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionPainters);
        }

        // 渋滞painter
        if (congestionPainters != null && !congestionPainters.isEmpty()) {
            this.normalFillPainters.put(NTTrafficCongestionType.CONGESTION, congestionPainters);
        }

        // JAM painter
        if (jamPainters != null && !jamPainters.isEmpty()) {
            this.normalFillPainters.put(NTTrafficCongestionType.JAM, jamPainters);
        }
    }

    @Override
    protected synchronized void onDraw(GraphicContext gc, MapFrame frame) {
        // Refreshes the touch camera before anything else, so later taps use this frame's view.
        updateCamera(frame);

        for (Map.Entry<NTTrafficDetailRoadType, List<CongestionSegmentGroup>> entry : groupsByRoadType.entrySet()) {
            // Tap targets are rebuilt each frame, so only groups filled in this draw stay
            // tappable.
            entry.getValue().clear();
        }

        NTNvProjectionCamera camera = frame.getProjectionCamera();
        camera.setProjectionPerspective();

        // 一般道
        if (this.roadType == null || this.roadType == NTTrafficRoadType.ORDINARY) {
            // Minor roads are drawn first and national roads last, then express roads after all
            // ordinary ones.
            drawRoadType(gc, camera, NTTrafficDetailRoadType.MINOR);
            drawRoadType(gc, camera, NTTrafficDetailRoadType.PREFECTURE);
            drawRoadType(gc, camera, NTTrafficDetailRoadType.MAJOR_LOCAL);
            drawRoadType(gc, camera, NTTrafficDetailRoadType.NATIONAL);
        }

        // 高速道
        if (this.roadType == null || this.roadType == NTTrafficRoadType.EXPRESS) {
            drawRoadType(gc, camera, NTTrafficDetailRoadType.EXPRESS);
        }
    }

    @Override
    protected synchronized boolean onTouch(NTTouchEvent event) {
        // Only a touch-up counts as a tap on congestion. Every other event returns false.
        if (!isEnabled()) return false;

        if (event.getType() != NTTouchEvent.NTTouchType.TOUCH_UP) return false;

        // Touches inside the camera's sky rectangle return false without a hit test.
        boolean onSky = camera.getSkyRect().contains(event.getPoint().x, event.getPoint().y);
        if (onSky) return false;

        // The TOUCH_UP check repeats the guard above. The result is whether a highlighted segment
        // took the tap.
        return event.getType() == NTTouchEvent.NTTouchType.TOUCH_UP
                && TrafficLayer.this.handleClick(camera.clientToWorld(event.getPoint().x, event.getPoint().y));
    }

    /**
     * 道路用渋滞のセグメントマップ（CongestionSegmentMap）リストを追加する。
     *
     * @param segmentMap CongestionSegmentMap
     */
    public synchronized void addOverlaySegmentMap(CongestionSegmentMap segmentMap) {
        if (segmentMap == null) {
            return;
        }
        // These are sets, so adding the same map twice keeps one entry. Order across maps follows
        // HashSet iteration, not the order they were added.
        overlaySegmentMaps.add(segmentMap);
    }

    /**
     * 渋滞セグメント情報を追加する。
     *
     * @param segmentMap CongestionSegmentMap
     */
    public synchronized void addRoadSegmentMap(CongestionSegmentMap segmentMap) {
        if (segmentMap == null) {
            return;
        }
        roadSegmentMaps.add(segmentMap);
    }

    @Override
    public void onDestroy() {
        // Releases only the touch camera. Segment maps and painters stay with their callers.
        camera.destroy();
    }

    @Override
    public void onUnload() {

    }

    /**
     * 道路種別ごとに渋滞情報を描画する処理
     */
    public synchronized void drawRoadType(GraphicContext gc, NTNvProjectionCamera camera, NTTrafficDetailRoadType type) {
        // This is also the gate for tap targets, because a type that is not displayed records no
        // groups.
        if (!displayRoadTypes.contains(type)) {
            return;
        }

        // Assumes every registered map returns an inner map for this type. A CongestionSegmentMap
        // does so from construction until its clear().
        for (CongestionSegmentMap segmentMap : roadSegmentMaps)

        {
            final Map<NTTrafficCongestionType, CongestionSegmentGroup> segments = segmentMap.getSegmentsByRoadType(type);
            if (segments.containsKey(NTTrafficCongestionType.SUPER_CONGESTION)) {
                roadSuperGroups.add(segments.get(NTTrafficCongestionType.SUPER_CONGESTION));
            }

            if (segments.containsKey(NTTrafficCongestionType.CONGESTION)) {
                roadCongestionGroups.add(segments.get(NTTrafficCongestionType.CONGESTION));
            }

            if (segments.containsKey(NTTrafficCongestionType.JAM)) {
                roadJamGroups.add(segments.get(NTTrafficCongestionType.JAM));
            }
        }

        // Overlay maps are gathered the same way, but their groups are only ever outlined.
        for (CongestionSegmentMap segmentMap : overlaySegmentMaps)

        {
            final Map<NTTrafficCongestionType, CongestionSegmentGroup> segments = segmentMap.getSegmentsByRoadType(type);
            if (segments.containsKey(NTTrafficCongestionType.SUPER_CONGESTION)) {
                overlaySuperGroups.add(segments.get(NTTrafficCongestionType.SUPER_CONGESTION));
            }

            if (segments.containsKey(NTTrafficCongestionType.CONGESTION)) {
                overlayCongestionGroups.add(segments.get(NTTrafficCongestionType.CONGESTION));
            }

            if (segments.containsKey(NTTrafficCongestionType.JAM)) {
                overlayJamGroups.add(segments.get(NTTrafficCongestionType.JAM));
            }
        }

        Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> fillPainters;
        Map<NTTrafficCongestionType, List<INTNvGLStrokePainter>> outlinePainters;
        float baseScale;
        float baseStep;
        // Fractional zoom, as in handleClick, so the tap width and the drawn width match.
        float zoomGradiationLevel = camera.getTileZoomLevel() - (int) camera.getTileZoomLevel();

        if (type == NTTrafficDetailRoadType.EXPRESS) {
            fillPainters = expressFillPainters;
            outlinePainters = expressOutlinePainters;
            baseScale = this.expressBaseScale;
            baseStep = this.expressScaleStep;
        } else {
            fillPainters = normalFillPainters;
            outlinePainters = normalOutlinePainters;
            baseScale = this.normalBaseScale;
            baseStep = this.normalScaleStep;
        }

        // For example, normal base 3 and step 2 at zoom 15.5 give 3 + 2 × 0.5 = 4. Draw order is
        // jam outline, jam fill, congestion and super congestion outlines, then congestion fill
        // and super congestion fill last.
        float scale = baseScale + baseStep * zoomGradiationLevel;

        // JAM（外枠）
        drawGroups(gc, camera, overlayJamGroups, outlinePainters.get(NTTrafficCongestionType.JAM), scale);
        // JAM
        if (drawGroups(gc, camera, roadJamGroups, fillPainters.get(NTTrafficCongestionType.JAM), scale)) {
            // Only road groups become tap targets, and only when a fill painter list exists for
            // their congestion type.
            groupsByRoadType.get(type).addAll(roadJamGroups);
        }

        // 渋滞（外枠）
        drawGroups(gc, camera, overlayCongestionGroups, outlinePainters.get(NTTrafficCongestionType.CONGESTION), scale);

        // スーパー渋滞（外枠）
        drawGroups(gc, camera, overlaySuperGroups, outlinePainters.get(NTTrafficCongestionType.SUPER_CONGESTION), scale);

        // 渋滞(色付け)
        if (drawGroups(gc, camera, roadCongestionGroups, fillPainters.get(NTTrafficCongestionType.CONGESTION), scale)) {
            groupsByRoadType.get(type).addAll(roadCongestionGroups);

        }

        // スーパー渋滞(色付け)
        if (drawGroups(gc, camera, roadSuperGroups, fillPainters.get(NTTrafficCongestionType.SUPER_CONGESTION), scale)) {
            groupsByRoadType.get(type).addAll(roadSuperGroups);
        }

        // 次の道路種別の描画に備えリストのクリア
        roadSuperGroups.clear();
        // The scratch lists must be empty before the next road type, or its groups would be drawn
        // again with that type's painters and width.
        roadCongestionGroups.clear();
        roadJamGroups.clear();
        overlaySuperGroups.clear();
        overlayCongestionGroups.clear();
        overlayJamGroups.clear();
    }

    /**
     * 道路用渋滞のセグメントマップ（CongestionSegmentMap）リストを削除する。
     *
     * @param segmentMap CongestionSegmentMap
     */
    public synchronized void removeOverlaySegmentMap(CongestionSegmentMap segmentMap) {
        if (segmentMap == null) {
            return;
        }
        // Removing a map that is not present does nothing.
        overlaySegmentMaps.remove(segmentMap);
    }

    /**
     * 渋滞セグメント情報を削除する。
     *
     * @param segmentMap CongestionSegmentMap
     */
    public synchronized void removeRoadSegmentMap(CongestionSegmentMap segmentMap) {
        if (segmentMap == null) {
            return;
        }
        roadSegmentMaps.remove(segmentMap);
    }

    /**
     * For example, normal base 3 and step 2 give widths from 3 at an integer zoom up toward 5 just
     * below the next zoom. The new values apply from the next draw or tap.
     */
    public void setScales(float normalBaseScale, float normalScaleStep, float expressBaseScale, float expressScaleStep) {
        this.normalBaseScale = normalBaseScale;
        this.normalScaleStep = normalScaleStep;
        this.expressBaseScale = expressBaseScale;
        this.expressScaleStep = expressScaleStep;
    }

    /**
     * 高速道の渋滞外枠色のPainterを設定する。
     */
    public synchronized void setExpressOutlinePainters(
            List<INTNvGLStrokePainter> superCongestionPainters,
            List<INTNvGLStrokePainter> congestionPainters,
            List<INTNvGLStrokePainter> jamPainters) {
        // Follows the same replace-all rule as setNormalFillPainters, with outlines applied only
        // to overlay groups.
        this.expressOutlinePainters.clear();

        // スーパー渋滞painter
        if (superCongestionPainters != null && !superCongestionPainters.isEmpty()) {
            this.expressOutlinePainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionPainters);
        }

        // 渋滞painter
        if (congestionPainters != null && !congestionPainters.isEmpty()) {
            this.expressOutlinePainters.put(NTTrafficCongestionType.CONGESTION, congestionPainters);
        }

        // JAM painter
        if (jamPainters != null && !jamPainters.isEmpty()) {
            this.expressOutlinePainters.put(NTTrafficCongestionType.JAM, jamPainters);
        }
    }

    /**
     * 一般道の渋滞外枠色のPainterを設定する。
     */
    public synchronized void setNormalOutlinePainters(
            List<INTNvGLStrokePainter> superCongestionPainters,
            List<INTNvGLStrokePainter> congestionPainters,
            List<INTNvGLStrokePainter> jamPainters) {
        // Follows the same replace-all rule as setNormalFillPainters.
        this.normalOutlinePainters.clear();

        // スーパー渋滞painter
        if (superCongestionPainters != null && !superCongestionPainters.isEmpty()) {
            this.normalOutlinePainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionPainters);
        }

        // 渋滞painter
        if (congestionPainters != null && !congestionPainters.isEmpty()) {
            this.normalOutlinePainters.put(NTTrafficCongestionType.CONGESTION, congestionPainters);
        }

        // JAM painter
        if (jamPainters != null && !jamPainters.isEmpty()) {
            this.normalOutlinePainters.put(NTTrafficCongestionType.JAM, jamPainters);
        }
    }

    /**
     * 道路種別を設定する。ordinary, expressのいずれかを設定する想定。
     * null を設定すると両方描画する設定になる。
     *
     * @param roadType 設定する道路種別
     */
    public synchronized void setRoadType(NTTrafficRoadType roadType) {
        // Takes effect at the next onDraw, and through the recorded groups at the next tap.
        this.roadType = roadType;
    }

    /**
     * 詳細道路種別の表示・非表示を設定する
     *
     * @param displayRoadTypes 有効にする詳細道路種別
     */
    public synchronized void setDisplayRoadTypes(final List<NTTrafficDetailRoadType> displayRoadTypes) {
        if (displayRoadTypes == null) {
            return;
        }
        // Copied, so later changes to the caller's list do not affect drawing. A null argument
        // keeps the current list.
        this.displayRoadTypes = new ArrayList<NTTrafficDetailRoadType>(displayRoadTypes);
    }

    /**
     * 高速道の渋滞塗り色のPainterを設定する。
     *
     * @param superCongestionPainters スーパー渋滞の塗り色Painterリスト
     * @param congestionPainters      渋滞の塗り色Painterリスト
     * @param jamPainters             JAMの塗り色Painterリスト
     */
    public synchronized void setExpressFillPainters(
            List<INTNvGLStrokePainter> superCongestionPainters,
            List<INTNvGLStrokePainter> congestionPainters,
            List<INTNvGLStrokePainter> jamPainters) {
        // An express fill list decides both whether express road groups are drawn and whether they
        // can be tapped.
        this.expressFillPainters.clear();

        // スーパー渋滞painter
        if (superCongestionPainters != null && !superCongestionPainters.isEmpty()) {
            this.expressFillPainters.put(NTTrafficCongestionType.SUPER_CONGESTION, superCongestionPainters);
        }

        // 渋滞painter
        if (congestionPainters != null && !congestionPainters.isEmpty()) {
            this.expressFillPainters.put(NTTrafficCongestionType.CONGESTION, congestionPainters);
        }

        // JAM painter
        if (jamPainters != null && !jamPainters.isEmpty()) {
            this.expressFillPainters.put(NTTrafficCongestionType.JAM, jamPainters);
        }

    }
}
