package app.figure;

import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a native multi-segment with the Java segments added to it, so a native hit can be mapped
 * back to its FigureSegment.
 */
public class FigureSegmentGroup {

    /**
     * マルチセグメント
     */
    private final NTNvMultiSegment segment;

    /**
     * セグメント参照保持用
     */
    private final List<FigureSegment> segments;

    /**
     * グループの表示状態
     */
    private boolean visible = false;

    /**
     * 新しいグループを作成する.
     */
    public FigureSegmentGroup() {
        segment = new NTNvMultiSegment();
        segments = new ArrayList<FigureSegment>();
    }

    /**
     * セグメントを追加する.
     * @param segment セグメント
     */
    public void addSegment(final FigureSegment segment) {
        // Both lists must receive every segment. A segment held only by the native one could be
        // hit but never returned.
        this.segment.addSegment(segment);
        segments.add(segment);
    }

    /**
     * 破棄する.
     */
    public void destroy() {
        // セグメント破棄
        for (FigureSegment segment : segments) {
            // Segments are destroyed before the multi-segment that holds them.
            segment.destroy();
        }
        segments.clear();
        // マルチセグメント破棄
        segment.destroy();
    }

    /**
     * 指定された領域とラインがヒットするかを判定する.
     * @param camera 描画カメラ
     * @param rect 判定範囲矩形
     * @param minPixel 判定範囲最小ピクセル数
     * @param oLineCenter ヒットした位置が格納される
     * @return ヒットしたラインのセグメント
     */
    public synchronized FigureSegment hitTest(final NTNvCamera camera, final RectF rect, final float minPixel, final PointF oLineCenter) {
        // ヒットテスト
        final long nativeSegment = segment.intersectsByGround(camera, rect, minPixel, oLineCenter);
        // ヒットしていない場合
        if (nativeSegment == 0L) {
            // A zero handle means nothing was hit.
            return null;
        }
        // ヒットしたセグメントを返す
        for (FigureSegment segment : segments) {
            if (segment.matchesNative(nativeSegment)) {
                return segment;
            }
        }
        // A hit whose handle matches no stored segment also gives null.
        return null;
    }

    /**
     * 表示状態を取得する.
     * @return true: 可視、 false: 不可視
     */
    public final boolean isVisible() {
        // Starts false. render does not check it; only the layer's hit testing does.
        return visible;
    }

    /**
     * 指定したレンダラで描画する
     * @param gl GLコンテキスト
     * @param camera 現在のカメラ
     * @param strokePainter 外枠レンダラ
     */
    public void render(final GraphicContext gl, final NTNvProjectionCamera camera, final INTNvGLStrokePainter strokePainter) {
        // レンダラがnullの場合は描画できないので除外
        if (strokePainter == null) {
            return;
        }
        segment.render(gl, camera, strokePainter);
    }

    /**
     * 表示設定を行う.
     * @param visible true: 有効、 false: 無効
     */
    public final void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;
    }
}
