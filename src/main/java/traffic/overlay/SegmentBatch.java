/*
 * Pairs a list of TrafficSegments with one NTNvMultiSegment that draws them together. Each added
 * segment goes into both, and destroy releases each segment and then the multi-segment. All three
 * methods synchronize on the batch so adding, rendering and destroying do not interleave.
 */
package traffic.overlay;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.LinkedList;
import java.util.List;

public class SegmentBatch {

    /** レンダリング対象の TrafficSegment のリスト. */
    private final List<TrafficSegment> segments;
    /** 描画オブジェクト. */
    private NTNvMultiSegment multiSegment;

    /**
     * セグメントセットのインスタンスを生成する.
     */
    public SegmentBatch() {
        multiSegment = new NTNvMultiSegment();
        segments = new LinkedList<>();
    }

    /**
     * このセットに渋滞・規制線セグメントを追加する.
     *
     * @param segment 追加する交通規制線セグメント
     */
    public synchronized void addSegment(TrafficSegment segment) {
        // Both collections take the same segment: the multi-segment draws it, and the list is what
        // destroy walks to release it.
        multiSegment.addSegment(segment);
        segments.add(segment);
    }

    /**
     * 描画オブジェクトの破棄を行う.
     */
    public synchronized void destroy() {
        for (TrafficSegment segment : segments) {
            segment.destroy();
        }
        segments.clear();
        multiSegment.destroy();
    }

    /**
     * 渋滞・規制線の描画を行う.
     *
     * @param context Graphics Context
     * @param camera カメラ
     * @param painter ペインター
     * @param strokeWidthScale 線幅スケーリング
     */
    public synchronized void render(GraphicContext context, NTNvProjectionCamera camera, INTNvGLStrokePainter painter, float strokeWidthScale) {
        // A null painter draws nothing; TrafficLayer passes each configured painter in turn.
        if (painter == null) {
            return;
        }
        multiSegment.render(context, camera, painter, strokeWidthScale);
    }

}
