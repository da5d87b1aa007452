/*
 * Map overlay layer that draws traffic line segments grouped by detail road type. Callers register
 * RoadTypeSegments sets and configure painters, stroke widths, the road group to show and the
 * allowed detail types. On each onDraw, every detail type that passes both filters has its batch
 * from every registered set collected into a reused list. Those batches are rendered once per
 * painter of the type's group, with a stroke width that grows with the fractional part of the zoom
 * level.
 */
package traffic.overlay;

import android.content.Context;

import app.overlay.BaseLayer;
import app.render.GraphicContext;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import map.view.MapFrame;

public class TrafficLayer extends BaseLayer {

    /** コンテキスト. */
    private Context mContext;

    /** 表示する道路タイプ. */
    private NTMapDataType.NTTrafficRoadType mRoadType;
    /** 高速道路線の幅係数. */
    private float mExpressBaseWidth;
    /**
     * Multiplied by the fractional zoom level and added to the express base width; see
     * drawRoadType.
     */
    private float mExpressWidthScale;
    /** 一般道路線の幅係数. */
    private float mNormalBaseWidth;
    /**
     * Multiplied by the fractional zoom level and added to the normal base width.
     */
    private float mNormalWidthScale;

    /**
     * Detail road types allowed to draw; it starts empty, so drawRoadType draws nothing until
     * setDetailRoadTypes is called.
     */
    private List<NTMapDataType.NTTrafficDetailRoadType> mDetailRoadTypes;

    /** 径路ペインターリスト（高速道路用）. */
    private List<INTNvGLStrokePainter> mExpressPainters;
    /** 径路ペインターリスト（一般道路用）. */
    private List<INTNvGLStrokePainter> mNormalPainters;

    /** 交通線リスト. */
    private final Set<RoadTypeSegments> mSegmentSets;

    /** 表示対象の多重化セグメントリスト. 使いまわすためフィールドに保存. */
    private List<SegmentBatch> mBatches;

    /**
     * インスタンスを生成する.
     *
     * @param context コンテキスト
     * @param frame マップビュー
     */
    public TrafficLayer(Context context, MapFrame frame) {
        super(frame);
        mContext = context;
        mNormalPainters = new ArrayList<>();
        mExpressPainters = new ArrayList<>();
        mDetailRoadTypes = new ArrayList<>();
        mSegmentSets = new HashSet<>();
        mBatches = new ArrayList<>();
    }

    /**
     * 表示対象の SegmentBatch をpaintersを使用して描画する.
     *
     * @param context GL描画用コンテキスト
     * @param camera カメラ
     * @param batches 描画対象になるバッチのリスト
     * @param painters 描画に使用する painter
     * @param strokeWidth 線の幅係数
     * @return 描画を行った場合 true
     */
    private boolean drawBatches(GraphicContext context, NTNvProjectionCamera camera, List<SegmentBatch> batches, List<INTNvGLStrokePainter> painters, float strokeWidth) {
        // Returns false without drawing when the group has no painters or no batches were
        // collected.
        if (painters == null || painters.isEmpty() || batches.isEmpty()) {
            return false;
        }
        // Painters form the outer loop: all batches are drawn with the first painter before any
        // with the second, so painter order fixes the draw order across batches.
        for (INTNvGLStrokePainter painter : painters) {
            for (SegmentBatch batch : batches) {
                // バッチがある場合のみ描画を実行
                if (batch != null) {
                    batch.render(context, camera, painter, strokeWidth);
                }
            }
        }
        return true;
    }

    /**
     * レイヤーの描画を行う.
     * @param context GL描画用コンテキスト
     * @param frame   MapFrame
     */
    @Override
    protected synchronized void onDraw(GraphicContext context, MapFrame frame) {
        NTNvProjectionCamera camera = frame.getCamera();
        camera.setProjectionPerspective();

        // A null road type draws both groups; ordinary types go first, from minor to national, and
        // express is drawn last.
        if (mRoadType == null || mRoadType == NTMapDataType.NTTrafficRoadType.ORDINARY) {
            drawRoadType(context, camera, NTMapDataType.NTTrafficDetailRoadType.MINOR);
            drawRoadType(context, camera, NTMapDataType.NTTrafficDetailRoadType.PREFECTURE);
            drawRoadType(context, camera, NTMapDataType.NTTrafficDetailRoadType.MAJOR_LOCAL);
            drawRoadType(context, camera, NTMapDataType.NTTrafficDetailRoadType.NATIONAL);
        }
        if (mRoadType == null || mRoadType == NTMapDataType.NTTrafficRoadType.EXPRESS) {
            drawRoadType(context, camera, NTMapDataType.NTTrafficDetailRoadType.EXPRESS);
        }
    }

    /**
     * 表示エリアに交通規制線セグメントセットを追加する.
     *
     * @param segmentSet 交通規制線セグメントセット
     */
    public synchronized void addSegmentSet(RoadTypeSegments segmentSet) {
        if (segmentSet == null) {
            return;
        }
        mSegmentSets.add(segmentSet);
    }

    /**
     * 規制線を詳細道路タイプ別に描画する.
     *
     * @param context Graphic Context
     * @param camera カメラ
     * @param roadType 詳細道路タイプ
     */
    public synchronized void drawRoadType(GraphicContext context, NTNvProjectionCamera camera, NTMapDataType.NTTrafficDetailRoadType roadType) {
        // A type outside mDetailRoadTypes is skipped even when the road group selects it.
        if (!mDetailRoadTypes.contains(roadType)) {
            return;
        }

        // Collects this type's batch from each registered set; a set without segments of this type
        // returns null and is skipped.
        for (RoadTypeSegments segmentSet : mSegmentSets) {
            SegmentBatch batch = segmentSet.getBatch(roadType);
            if (batch != null) {
                mBatches.add(batch);
            }
        }

        List<INTNvGLStrokePainter> painters;
        float strokeWidthScale;
        float zoomLevel = camera.getTileZoomLevel();
        // Fractional part of the zoom; the int cast truncates toward zero. Example: zoom 14.25
        // gives 0.25, so with base 1 and scale 2 the width factor is 1.5.
        float diff = zoomLevel - (int) zoomLevel;

        if (roadType == NTMapDataType.NTTrafficDetailRoadType.EXPRESS) {
            painters = mExpressPainters;
            strokeWidthScale = mExpressBaseWidth + diff * mExpressWidthScale;
        } else {
            painters = mNormalPainters;
            strokeWidthScale = mNormalBaseWidth + diff * mNormalWidthScale;
        }

        drawBatches(context, camera, mBatches, painters, strokeWidthScale);
        // Empties the reused list so the next type starts from nothing; the method lock keeps
        // concurrent callers from sharing it midway.
        mBatches.clear();
    }

    /**
     * 表示対象から交通規制線セグメントセットを外す.
     *
     * @param segmentSet 交通規制線セグメントセット
     */
    public synchronized void removeSegmentSet(RoadTypeSegments segmentSet) {
        if (segmentSet == null) {
            return;
        }
        mSegmentSets.remove(segmentSet);
    }

    /**
     * 交通規制線の線幅密度係数を設定する.
     *
     * @param normalBase 通常線の基準線幅密度係数
     * @param normalScale 通常線の拡大延長を規定する係数
     * @param expressBase 高速線の基準線幅密度係数
     * @param expressScale 高速線の拡大延長を規定する係数
     */
    public void setStrokeWidths(float normalBase, float normalScale, float expressBase, float expressScale) {
        mNormalBaseWidth = normalBase;
        mNormalWidthScale = normalScale;
        mExpressBaseWidth = expressBase;
        mExpressWidthScale = expressScale;
    }

    /**
     * 描画対象の交通規制線道路タイプを設定する.
     *
     * @param roadType 道路タイプ
     */
    public synchronized void setRoadType(NTMapDataType.NTTrafficRoadType roadType) {
        mRoadType = roadType;
    }

    /**
     * 描画対象の詳細道路タイプのリストを設定する.
     *
     * @param detailRoadTypes 道路タイプ
     */
    public synchronized void setDetailRoadTypes(List<NTMapDataType.NTTrafficDetailRoadType> detailRoadTypes) {
        // Copies the caller's list, so later changes to it are not seen; a null argument throws
        // from the ArrayList copy constructor.
        mDetailRoadTypes = new ArrayList<>(detailRoadTypes);
    }

    /**
     * 高速道路用径路ペインターを設定する.
     *
     * @param painters ペインターリスト
     */
    public synchronized void setExpressPainters(List<INTNvGLStrokePainter> painters) {
        // Clears first, so a null or empty argument leaves no express painters and express lines
        // are not drawn.
        mExpressPainters.clear();
        if (painters == null || painters.isEmpty()) {
            return;
        }
        mExpressPainters.addAll(painters);
    }

    /**
     * 一般道路用径路ペインターを設定する.
     *
     * @param painters ペインターリスト
     */
    public synchronized void setNormalPainters(List<INTNvGLStrokePainter> painters) {
        // Clears first, so a null or empty argument leaves no normal painters and ordinary roads
        // are not drawn.
        mNormalPainters.clear();
        if (painters == null || painters.isEmpty()) {
            return;
        }
        mNormalPainters.addAll(painters);
    }

    /**
     * アンロード時の処理.
     */
    @Override
    public void onUnload() {

    }

    /**
     * レイヤー破棄.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 描画前の処理を行う.
     * @param context GraphicContext
     */
    @Override
    public void prepareDraw(GraphicContext context) {

    }

    /**
     * タッチ判定処理を行う. レイヤーのタッチ動作を定義する. タッチが成功すれば何らかの処理を行いtrueを返す. タッチが不成功ならfalseを返す.
     * @param event タッチイベント
     * @return タッチ成否
     */
    @Override
    protected boolean onTouch(NTTouchEvent event) {
        // Touches are never consumed by this layer.
        return false;
    }

}
