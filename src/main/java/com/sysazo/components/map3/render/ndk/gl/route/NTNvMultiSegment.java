/*
 * Groups several NTNvLocationSegment objects into one native multi-segment. It keeps a Java list
 * in step with the native side so it can run per-segment checks. Segments are added to both sides
 * together; clear empties both, and destroy also destroys each listed segment before the native
 * instance. Hit tests run either in geographic milliseconds through each segment, newest first, or
 * through native with a camera and screen rectangle. Rendering prepares the stroke painter and
 * hands context, camera, painter and a pattern width to native. Every public method synchronizes
 * on this object.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import android.graphics.PointF;
import android.graphics.RectF;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.NTGeoBounds;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * ポリラインに相当する、線分の集合をもつクラス.
 */
public class NTNvMultiSegment {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    /**
     * Receives each segment that hits during intersects; returning true stops the search.
     */
    public interface NTMultiSegmentIntersectsListener {

        boolean notifyIntersects(NTNvLocationSegment segment);
    }

    /**
     * Native multi-segment pointer; it is 0 after destroy.
     */
    private long mInstance;

    /**
     * このクラスは複数のセグンメントを持つ.
     */
    private final List<NTNvLocationSegment> mSegmentList;

    /**
     * コンストラクタ.
     */
    public NTNvMultiSegment() {
        mSegmentList = new LinkedList<>();
        mInstance = ndkCreate();
    }

    /**
     * GeoLocationのリストを追加します.
     *
     * @param locList GeoLocationのリスト
     */
    public synchronized void addLocationList(final List<NTGeoLocation> locList) {
        // Builds a new segment with its own native instance and bounding box, then adds it;
        // destroy later destroys it along with the others.
        NTNvLocationSegment segment = new NTNvLocationSegment();
        segment.setLocationList(locList);
        addSegment(segment);
    }

    /**
     * セグメントを追加します.
     *
     * @param segment セグメント
     */
    public synchronized void addSegment(NTNvLocationSegment segment) {
        mSegmentList.add(segment);
        // The Java list and the native side receive the same segment in the same order.
        ndkAdd(mInstance, segment.getNative());
    }

    /**
     * 全てのセグメントをクリアします.
     */
    public synchronized void clear() {
        // Segments are dropped from the list but, unlike destroy, are not destroyed here.
        mSegmentList.clear();
        ndkClear(mInstance);
    }

    public synchronized void destroy() {
        // Segments are destroyed before the native multi-segment they were added to.
        for (NTNvLocationSegment segment : mSegmentList) {
            segment.destroy();
        }
        mSegmentList.clear();
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * 矩形と線分が交差するかどうかを判定します.
     *
     * @param region   緯度経度ミリ秒で指定された矩形
     * @param listener intersects時のレスポンスを受け取るオブジェクト
     * @return いずれかの線分と交差する場合はtrue
     */
    public synchronized boolean intersects(final NTGeoBounds region,
                                           final NTMultiSegmentIntersectsListener listener) {
        if (region == null) {
            return false;
        }

        // Walks from the last-added segment back to the first. With segments A, B and C all
        // hitting, and a listener that returns false for C and true for B, both C and B are
        // notified and A is never checked; the result is true.
        boolean intersect = false;
        int size = mSegmentList.size();
        ListIterator<NTNvLocationSegment> iterator = mSegmentList.listIterator(size);
        while (iterator.hasPrevious()) {
            NTNvLocationSegment segment = iterator.previous();
            if (segment.intersects(region)) {
                intersect = true;
                // Without a listener, the first hit ends the search.
                if (listener == null) {
                    break;
                }
                if (listener.notifyIntersects(segment)) {
                    break;
                }
            }
        }
        return intersect;
    }

    public synchronized long intersectsByGround(NTNvCamera camera, RectF screenRect, float pixelResolution, PointF point) {
        // The rectangle edges are passed one by one with the pixel resolution and the point, and
        // the long result comes straight from native.
        return ndkIntersectsByGround(mInstance, camera.getNative(),
                screenRect.left,
                screenRect.top,
                screenRect.right,
                screenRect.bottom,
                pixelResolution,
                point);
    }

    /**
     * 矩形内に軌跡があるかどうか.
     *
     * @param geoRect 経度緯度ミリ秒で取られている矩形
     * @return true:hit, false:noHit
     */
    public synchronized boolean isInGeoRect(NTGeoRect geoRect) {
        // Returns on the first segment whose cached rectangle overlaps; an empty list gives false.
        for (NTNvLocationSegment segment : mSegmentList) {
            if (segment.isInGeoRect(geoRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 表示範囲内の線分に対して描画処理を行います.
     *
     * @param camera       カメラ
     * @param strokePainter 線分描画用ペインター
     */
    public synchronized void render(GraphicContext graphicContext,
                                    NTNvProjectionCamera camera,
                                    INTNvGLStrokePainter strokePainter) {
        if (camera != null && strokePainter != null) {
            strokePainter.preRender(graphicContext);
            // This overload, which takes no width, passes 0 as the pattern width.
            ndkRender(mInstance,
                    graphicContext.getNative().getInstance(),
                    camera.getNative(),
                    strokePainter.getNative(), 0);
        }
    }

    /**
     * 表示範囲内の線分に対して描画処理を行います.
     * @param camera カメラ
     * @param strokePainter 線分描画用ペインタ
     * @param patternWidth パターン幅
     */
    public synchronized void render(GraphicContext graphicContext,
                                    NTNvProjectionCamera camera,
                                    INTNvGLStrokePainter strokePainter,
                                    float patternWidth) {
        if (camera != null && strokePainter != null) {
            strokePainter.preRender(graphicContext);
            // Same flow as the overload above, but with the caller's pattern width.
            ndkRender(mInstance,
                    graphicContext.getNative().getInstance(),
                    camera.getNative(),
                    strokePainter.getNative(), patternWidth);
        }
    }

    private static native boolean ndkAdd(long instance, long segment);

    private static native boolean ndkClear(long instance);

    /**
     * newによるインスタンスの生成をします.
     *
     * @return ネイティブでのインスタンス
     */
    private static native long ndkCreate();

    private static native boolean ndkDestroy(long instance);

    private static native long ndkIntersectsByGround(long instance, long camera,
                                                     float screenRectLeft,
                                                     float screenRectTop,
                                                     float screenRectRight,
                                                     float screenRectBottom,
                                                     float pixelResolution, PointF point);

    /**
     * 線分を描画します.
     *
     * @param instance      ネイティブのインスタンス
     * @param graphicContext グラフィックコンテキスト
     * @param camera        描画に使用するカメラ
     * @param strokePainter 線分描画用ペインタ
     * @return 描画に成功した場合はtrue
     */
    private static native boolean ndkRender(long instance, long graphicContext, long camera,
                                             long strokePainter, float patternWidth);
}
