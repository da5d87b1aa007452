/*
 * Pairs one native multi-segment with a Java list of the same segments. The multi-segment renders
 * and hit-tests many segments in one call, and the list lets a hit result, which comes back as a
 * native handle, be turned into its CongestionSegment. Segments must be added through addSegment
 * so both sides stay in step. A highlighted flag marks the groups that TrafficLayer lets the user
 * tap.
 */
package app.traffic;

import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.LinkedList;
import java.util.List;

/**
 * 渋滞情報を含むMultiSegmentを表すクラス
 */
public class CongestionSegmentGroup {

    private NTNvMultiSegment multiSegment;
    private final List<CongestionSegment> segments;
    private boolean highlighted;

    public CongestionSegmentGroup() {
        this.multiSegment = new NTNvMultiSegment();
        this.segments = new LinkedList<CongestionSegment>();
        this.highlighted = false;
    }

    public synchronized void addSegment(CongestionSegment segment) {
        // Both collections receive the segment, so findSegmentAt can resolve any handle the
        // multi-segment reports.
        this.multiSegment.addSegment(segment);
        this.segments.add(segment);
    }

    /**
     * 内包しているNTNvMultiSegment, CongestionSegmentインスタンスと、それに紐づくネイティブオブジェクトを開放する
     */
    public synchronized void destroy() {
        for (CongestionSegment seg : segments) {
            seg.destroy();
        }
        segments.clear();
        // Segments are destroyed before their container, and the list is emptied so no destroyed
        // segment is matched later.
        this.multiSegment.destroy();
    }

    /**
     * 画面座標とタッチパネルとの当たり判定取得
     *
     * @param camera         カメラ
     * @param hitRect        タッチ範囲
     * @param strokeWidth    描画時のストロークの太さ
     * @param contactCenter 当たり判定結果画面座標
     * @return 当たり判定結果（見つからなければnull）
     */
    public synchronized CongestionSegment findSegmentAt(NTNvCamera camera,
                                                        RectF hitRect, float strokeWidth, PointF contactCenter) {

        long nativeId = this.multiSegment.intersectsByGround(camera, hitRect, strokeWidth, contactCenter);

        // Zero means the native hit test found nothing. Callers read contactCenter only after a
        // non-zero result.
        if (nativeId == 0) {
            return null;
        }

        // Linear scan that returns the first segment whose handle matches.
        for (CongestionSegment segment : segments) {
            if (segment.matchesNative(nativeId)) {
                return segment;
            }
        }
        return null;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * 渋滞情報群を描画する
     *
     * @param gc       画面のコンテキスト
     * @param camera   プロジェクションカメラ
     * @param painter  Painter
     * @param strokeWidth 線幅
     */
    public synchronized void render(GraphicContext gc, NTNvProjectionCamera camera, INTNvGLStrokePainter painter, float strokeWidth) {
        // A null painter, such as a null entry in a painter list, draws nothing.
        if (painter == null) return;
        this.multiSegment.render(gc, camera, painter, strokeWidth);
    }

    public final void setHighlighted(boolean highlighted) {
        if (this.highlighted == highlighted) {
            return;
        }
        this.highlighted = highlighted;
    }
}
