/*
 * Draws the line figures of added GeoJSON items on the map and reports a touch to the nearest
 * drawn segment. addItem stores the item and creates one StrokePainterSet per line info not yet
 * known, keyed in strokeSets. Each onDraw copies the frame camera into the layer camera, keeps the
 * visible line infos sorted by priority, collects every item's segment group for each info and
 * renders them with that info's painters. Groups actually rendered go into hitGroups. onTouch
 * turns a touch-up outside the sky area into a world location, and selectNearest hit-tests only
 * those hitGroups, so touches match what the last onDraw drew. Painter sets whose line info no
 * longer has any group are destroyed and dropped during onDraw.
 */
package app.figure;

import com.sysazo.components.map3.util.GeoRegionUtil;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.manager.geojsonfigure.type.NTGeoJsonFigureItem;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import map.view.MapFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GeoJSON描画用Layer
 */
public class GeoJsonFigureLayer extends BaseLayer {

    /**
     * 連続線レンダラ
     */
    private final Map<NTGeoJsonFigureLineInfo, StrokePainterSet> strokeSets;

    /**
     * マップ内に保持
     */
    private final Set<NTGeoJsonFigureItem> figureItems;

    /**
     * スタイルタグ別描画対象保持用
     */
    private final List<NTGeoJsonFigureLineInfo> visibleLineInfos;

    /**
     * 描画用、クリック判定用セグメントグループ
     */
    private final List<FigureSegmentGroup> segmentGroups;
    /**
     * Groups rendered in the most recent onDraw, rebuilt each frame and read by selectNearest, so
     * only segments that were really drawn can be touched.
     */
    private final List<FigureSegmentGroup> hitGroups;

    /**
     * レイヤカメラ
     */
    private NTNvCamera camera;
    private Context context;

    /**
     * Set once in the constructor as 28 times the display density, truncated to int: a density of
     * 2.75 gives 77 px.
     */
    private int touchRadiusPx;  // タッチ半径 (px)

    /**
     * Ascending by getPriority, so infos with lower priority values are drawn first and higher
     * ones are painted over them.
     */
    private final Comparator<NTGeoJsonFigureLineInfo> priorityComparator = new Comparator<NTGeoJsonFigureLineInfo>() {
        @Override
        public int compare(NTGeoJsonFigureLineInfo info1, NTGeoJsonFigureLineInfo info2) {
            return info1.getPriority() - info2.getPriority();
        }
    };

    /**
     * GeoJsonFigureLayerを生成する.
     *
     * @param context コンテキスト
     * @param mapFrame マップフレーム
     */
    public GeoJsonFigureLayer(Context context, MapFrame mapFrame) {
        super(mapFrame);

        this.context = context;
        figureItems = new HashSet<NTGeoJsonFigureItem>();
        // Insertion order of line infos is kept, which is the draw order onDraw falls back to when
        // sorting fails.
        strokeSets = new LinkedHashMap<NTGeoJsonFigureLineInfo, StrokePainterSet>();
        visibleLineInfos = new ArrayList<NTGeoJsonFigureLineInfo>();
        segmentGroups = new ArrayList<FigureSegmentGroup>();
        hitGroups = new ArrayList<FigureSegmentGroup>();

        // タッチ半径をセット
        touchRadiusPx = (int) ((28 * context.getResources().getDisplayMetrics().density));
        // The layer's own camera, overwritten from the frame camera at each onDraw; touch handling
        // uses it, so hit tests see the camera of the last drawn frame.
        camera = new NTNvCamera();
    }

    /**
     * 指定した座標に基づいたヒットチェックを行う矩形を作成します
     *
     * @param location 起点座標
     * @return ヒットチェックを行う矩形
     */
    private RectF touchRect(final NTGeoLocation location) {
        // タッチ半径からヒットチェック用の矩形を作成
        double val = touchRadiusPx * GeoRegionUtil.getDegreesPerPixel(location, camera.getTileZoomLevel(), camera.getTileSize());
        // The touch radius in pixels is turned into degrees at this location and zoom, and the box
        // spans half of that on each side: 77 px at 0.0001 degrees per pixel gives 0.0077, so
        // ±0.00385 degrees.
        double valHalf = val / 2.0D;
        NTGeoLocation minGeo = new NTGeoLocation(
                location.getLatitude() - valHalf,
                location.getLongitude() - valHalf);
        NTGeoLocation maxGeo = new NTGeoLocation(
                location.getLatitude() + valHalf,
                location.getLongitude() + valHalf);
        PointF minG = camera.worldToGround(minGeo);
        PointF maxG = camera.worldToGround(maxGeo);

        // Pairing min and max keeps the rectangle well formed whichever way the ground axes run
        // relative to latitude and longitude.
        return new RectF(
                Math.min(minG.x, maxG.x), Math.min(minG.y, maxG.y),
                Math.max(minG.x, maxG.x), Math.max(minG.y, maxG.y));
    }

    /**
     * 指定したグループを全て描画します
     *
     * @param gl 描画コンテキスト
     * @param camera 描画カメラ
     * @param groups セグメントグループリスト
     * @param painters 描画に使うペインター
     * @return 描画した場合true
     */
    private boolean drawSegments(final GraphicContext gl, final NTNvProjectionCamera camera, final List<FigureSegmentGroup> groups, final List<INTNvGLStrokePainter> painters) {
        // 描画する内容がない場合
        if (painters == null || painters.isEmpty() || groups.isEmpty()) {
            // Returning false keeps these groups out of hitGroups for this frame.
            return false;
        }

        // ペインター → グループ の順番で描画する
        for (INTNvGLStrokePainter painter : painters) {
            // Each painter pass covers all groups before the next pass starts, so the painters'
            // layering holds across overlapping groups.
            for (FigureSegmentGroup group : groups) {
                group.render(gl, camera, painter);
            }
        }
        return true;
    }

    /**
     * 指定した座標に一番近いセグメントにクリックを通知する
     *
     * @param location 起点となる座標
     * @return セグメントが見つかった場合true
     */
    private boolean selectNearest(final NTGeoLocation location) {
        // Holds a squared ground distance; starting at Float.MAX_VALUE lets the first hit always
        // win.
        float distance = Float.MAX_VALUE;
        // Out-parameter that each hitTest overwrites with its hit point.
        PointF touchG = new PointF();
        RectF touchR = touchRect(location);
        // ワールド座標 → 地表座標に変換(ヒット判定は地表座標で行う)
        PointF baseG = camera.worldToGround(location.getLatitudeMillSec(), location.getLongitudeMillSec());

        // 最寄りのセグメントを選択
        FigureSegment selectedSegment = null;
        PointF selectedG = null;
        for (FigureSegmentGroup group : hitGroups) {
            // Groups start invisible in FigureSegmentGroup, so only groups switched on with
            // setVisible can be selected.
            if (!group.isVisible()) {
                continue;
            }
            FigureSegment s = group.hitTest(camera, touchR, 0, touchG);
            if (s == null) {
                continue;
            }
            // Squared distance is enough for comparing: dx 3 and dy 4 give 25 without a square
            // root.
            float dx = baseG.x - touchG.x;
            float dy = baseG.y - touchG.y;
            float tmpDist = (dx * dx) + (dy * dy);
            // Strict comparison means that on a tie the group earlier in hitGroups keeps the
            // selection.
            if (tmpDist < distance) {
                distance = tmpDist;
                selectedSegment = s;
                // Copied because touchG is overwritten by the next group's hitTest.
                selectedG = new PointF(touchG.x, touchG.y);
            }
        }
        // 一番近いセグメントが存在しなかった
        if (selectedSegment == null) {
            return false;
        }
        // コールバック呼び出し
        if (selectedG != null) {
            // The ground point is truncated to int before being mapped back to world coordinates
            // and passed to the segment's listener.
            NTGeoLocation selectedW = camera.groundToWorld((int) selectedG.x, (int) selectedG.y);
            selectedSegment.notifyClick(selectedW);
        }
        return true;
    }

    /**
     * 地図カメラを更新します
     *
     * @param mapFrame 描画マップ情報の詰まったFrame
     */
    private void updateCamera(final MapFrame mapFrame) {
        camera.set(mapFrame.getCamera());
    }

    /**
     * マップのフレームを更新時に描画処理
     *
     * @param gl 描画コンテキスト
     * @param mapFrame 描画マップ情報
     */
    @Override
    protected synchronized void onDraw(GraphicContext gl, MapFrame mapFrame) {
        // カメラ更新
        updateCamera(mapFrame);
        // カメラの遠近感の設定
        NTNvProjectionCamera camera = mapFrame.getCamera();
        // The frame camera gets a perspective projection before any early return, and this local
        // shadows the layer camera field.
        camera.setProjectionPerspective();

        // 描画アイテムが存在しない場合処理しない
        if (figureItems.isEmpty() && strokeSets.isEmpty()) {
            return;
        }

        // Iterates over a snapshot of the keys because the loop below removes and replaces entries
        // in strokeSets, which would break an iterator over keySet.
        visibleLineInfos.clear();
        visibleLineInfos.addAll(strokeSets.keySet());

        // Cleared here so groups not drawn in this frame cannot be hit.
        hitGroups.clear();
        // 非表示のものは除外
        Iterator<NTGeoJsonFigureLineInfo> itr = visibleLineInfos.iterator();
        while (itr.hasNext()) {
            if (!itr.next().isVisible()) {
                itr.remove();
            }
        }

        // 優先度順にソート
        try {
            // Collections.sort throws IllegalArgumentException when the comparator breaks its
            // contract; the catch keeps the order as it was.
            Collections.sort(visibleLineInfos, priorityComparator);
        } catch (IllegalArgumentException e) {
            // ソートに失敗した場合はそのままの順番で描画する
        }

        for (NTGeoJsonFigureLineInfo info : visibleLineInfos) {
            segmentGroups.clear();

            // スタイルに紐づいた描画セグメントを取得
            for (NTGeoJsonFigureItem item : figureItems) {
                // An item returns null when it has no segments for this line info.
                FigureSegmentGroup group = item.getMultiSegment(info);
                if (group == null) {
                    continue;
                }
                segmentGroups.add(group);
            }

            // 描画セグメントが無い場合はスタイルのレンダラを削除
            if (segmentGroups.isEmpty()) {
                // 削除
                for (INTNvGLStrokePainter painters : strokeSets.remove(info).getPainters()) {
                    // No item uses this line info any more, for example after removeItem; its set
                    // was already taken out of strokeSets in the loop header, and each painter is
                    // destroyed with the current GL context. A later addItem with the same info
                    // creates a fresh set.
                    painters.destroy(gl);
                }
            } else {
                // 描画・ヒットテスト用セグメントが存在する
                StrokePainterSet strokeSet = strokeSets.get(info);
                // スタイルが変更された場合はペインターを作り直す
                if (!strokeSet.getStyleTag().equals(info.getStrokeStyleTag())) {
                    // The stored tag differs from the info's current tag, so the old painters are
                    // destroyed and rebuilt; put on an existing key does not change the
                    // LinkedHashMap order.
                    strokeSet.destroy(gl);
                    // 新しい情報からペインターを作成
                    strokeSet = StrokePainterSet.create(info);
                    strokeSets.put(info, strokeSet);
                }

                // 連続線描画
                if (drawSegments(gl, camera, segmentGroups, strokeSet.getPainters())) {
                    // 描画出来ている場合はヒットテスト用セグメントとして保持
                    hitGroups.addAll(segmentGroups);
                }
            }

            // Leaves the scratch list empty so it holds no groups between frames.
            segmentGroups.clear();
        }
    }

    @Override
    public void prepareDraw(GraphicContext gl) {

    }

    /**
     * マップのタッチイベント検知処理
     *
     * @param e タッチイベント
     * @return 検知状態
     */
    @Override
    protected synchronized boolean onTouch(NTTouchEvent e) {
        // Disabled layers and any event other than TOUCH_UP are not consumed.
        if (!isEnabled()) {
            return false;
        }
        if (e.getType() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }
        // 空の領域へのタッチは判定しない
        if (camera.getSkyRect().contains(e.getPoint().x, e.getPoint().y)) {
            // Touches in the camera's sky rectangle are never hit-tested.
            return false;
        }
        if (e.getType() == NTTouchEvent.NTTouchType.TOUCH_UP) {
            // The client point is converted with the layer camera from the last onDraw; the result
            // tells whether a segment received the click.
            return selectNearest(camera.clientToWorld(e.getPoint().x, e.getPoint().y));
        }
        return false;
    }

    /**
     * GeoJsonFigureItemを追加します. ここでアイテムを追加し一番初めのonDrawで実際に描画されます
     *
     * @param item GeoJsonFigureItem
     */
    public synchronized void addItem(NTGeoJsonFigureItem item) {
        // アイテムを追加
        figureItems.add(item);
        // 生成に必要なストロークスタイルリスト取得
        List<NTGeoJsonFigureLineInfo> lineInfoList = item.getLineInfoList();
        // 連続線生成
        for (NTGeoJsonFigureLineInfo info : lineInfoList) {
            // Items that share an equal line info share one painter set.
            if (strokeSets.containsKey(info)) {
                continue;
            }
            // 連続線描画用ペインターセット作成
            strokeSets.put(info, StrokePainterSet.create(info));
        }
    }

    @Override
    public void onDestroy() {
        // レンダラの削除
        for (StrokePainterSet info : strokeSets.values()) {
            // Releases every remaining painter set without a GL context, then the layer camera;
            // strokeSets itself is not emptied.
            info.destroy(null);
        }

        // カメラクローズ
        camera.destroy();
    }

    @Override
    public synchronized void onUnload() {
        for (StrokePainterSet info : strokeSets.values()) {
            // Only unloads the painters; the sets stay in strokeSets and keep being used by later
            // onDraw calls.
            info.unload();
        }
    }

    /**
     * GeoJsonFigureItemを削除します. 次のonDraw処理から描画されなくなります
     *
     * @param item GeoJsonFigureItem
     */
    public synchronized void removeItem(NTGeoJsonFigureItem item) {
        // Only the item is dropped; its line infos' painter sets stay in strokeSets until an
        // onDraw finds no group for them.
        figureItems.remove(item);
    }

}
