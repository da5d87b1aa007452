/*
 * Holds one polyline of geographic points in a native segment and keeps a Java copy of its
 * bounding rectangle. setLocationList and setLocationIntegerList clear the native points, add each
 * coordinate in millisecond units, then read the bounding box back from native into mGeoRect.
 * intersects queries native with a box, while isInGeoRect tests only the cached rectangle. render
 * prepares the stroke painter and then passes the context, camera and painter pointers to native.
 * destroy zeroes the pointer that every native call uses.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import android.graphics.Point;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.NTGeoBounds;

import java.util.List;

/**
 * ルートの表示に使用するクラス.
 */
public class NTNvLocationSegment {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    /**
     * 内部で保持しているポインタ.
     */
    private long mInstance;

    /**
     * 軌跡の矩形領域.
     */
    private NTGeoRect mGeoRect;

    /**
     * コンストラクタ.
     */
    public NTNvLocationSegment() {
        mInstance = ndkCreate();
        mGeoRect = new NTGeoRect();
    }

    /**
     * Wraps an existing native pointer without creating one. mGeoRect stays null, so isInGeoRect
     * returns false until a set method recomputes it.
     */
    public NTNvLocationSegment(long native_this) {
        mInstance = native_this;
    }

    /**
     * 軌跡を追加します.
     *
     * @param latitude  緯度ミリ秒
     * @param longitude 経度ミリ秒
     */
    private void addLocation(final int latitude, final int longitude) {
        // The arguments arrive latitude first, but native takes longitude first, so the order is
        // swapped here.
        ndkAddLocation(mInstance, longitude, latitude);
    }

    /**
     * 軌跡を追加します.
     *
     * @param location ノードの座標
     */
    private void addLocation(final NTGeoLocation location) {
        // Null locations are skipped, so native can end up with fewer points than the list has
        // entries.
        if (location == null) {
            return;
        }
        ndkAddLocation(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    /**
     * 軌跡のクリアを行います.
     */
    public void clearLocation() {
        // Clears only the native points; mGeoRect keeps its old value until a set method
        // recomputes it.
        ndkClearLocation(mInstance);
    }

    /**
     * 破棄処理.
     */
    public void destroy() {
        ndkDestroy(mInstance);
        // After this, getNative returns 0.
        mInstance = 0;
    }

    /**
     * 軌跡の矩形領域を取得します.
     *
     * @return 軌跡の矩形領域
     */
    public NTGeoRect getGeoRect() {
        return mGeoRect;
    }

    /**
     * Like the other getter and setter pairs below, this value lives only in native and is not
     * mirrored in a Java field.
     */
    public float getManhattanReduction() {
        return ndkGetManhattanReduction(mInstance);
    }

    /**
     * NativeのPointerを取得します.
     *
     * @return NativeのPointer
     */
    public long getNative() {
        return mInstance;
    }

    public float getReductZoomLevel() {
        return ndkGetReductZoomLevel(mInstance);
    }

    public int getTolerance() {
        return ndkGetTolerance(mInstance);
    }

    /**
     * 矩形にhitするかチェックします.(経度・緯度ミリ秒)
     *
     * @param bounds 入力矩形
     * @return true:hitしている
     */
    public boolean intersects(final NTGeoBounds bounds) {
        // A null box counts as no hit and never reaches native.
        if (bounds == null) {
            return false;
        }

        NTGeoLocation min = bounds.getMinLocation();
        NTGeoLocation max = bounds.getMaxLocation();
        // The box corners go to native as longitude then latitude in milliseconds, min corner
        // first.
        return ndkTouch(mInstance,
                min.getLongitudeMillSec(), min.getLatitudeMillSec(),
                max.getLongitudeMillSec(), max.getLatitudeMillSec());
    }

    /**
     * 矩形内に軌跡があるかどうか.
     *
     * @param geoRect 経度緯度ミリ秒で取られている矩形
     * @return true:hit, false:noHit
     */
    public boolean isInGeoRect(NTGeoRect geoRect) {
        // Uses only the cached rectangle, so a hit means the bounding boxes overlap, not that the
        // line itself passes through the region.
        return mGeoRect != null && mGeoRect.intersects(geoRect);
    }

    /**
     * 線分を描画します.
     *
     * @param camera       描画に使用するカメラ
     * @param strokePainter 線分描画用ペインタ
     */
    public void render(GraphicContext graphicContext,
                       NTNvProjectionCamera camera,
                       INTNvGLStrokePainter strokePainter) {
        // With a null camera or painter, nothing is drawn and preRender is not called.
        if (camera != null && strokePainter != null) {
            // preRender receives the context before native receives the painter pointer.
            strokePainter.preRender(graphicContext);
            ndkRender(mInstance,
                    graphicContext.getNative().getInstance(),
                    camera.getNative(),
                    strokePainter.getNative());
        }
    }

    /**
     * 軌跡のリストIntegerを渡します.
     *
     * @param locList [[longitude, latitude],,]
     */
    public void setLocationIntegerList(final List<List<Integer>> locList) {
        // 一回削除する.
        clearLocation();
        // 要素内の座標を地図、NvRendereクラス側に渡していく.
        for (List<Integer> list : locList) {
            // Index 1 is latitude and index 0 is longitude. For example, [500, 100] becomes
            // addLocation(100, 500), which sends longitude 500 and latitude 100 to native.
            addLocation(list.get(1), list.get(0));
        }
        // 軌跡から自身の矩形領域を再計算します.
        mGeoRect = getBoundingBox();
    }

    /**
     * 軌跡のリストを渡します.
     *
     * @param locList 座標のリスト
     */
    public void setLocationList(final List<NTGeoLocation> locList) {
        // 一回削除する.
        clearLocation();
        // 要素内の座標を地図、NvRendereクラス側に渡していく.
        for (NTGeoLocation location : locList) {
            addLocation(location);
        }
        // 軌跡から自身の矩形領域を再計算する
        mGeoRect = getBoundingBox();
    }

    public void setManhattanReduction(float length) {
        ndkSetManhattanReduction(mInstance, length);
    }

    public void setReductZoomLevel(float length) {
        ndkSetReductZoomLevel(mInstance, length);
    }

    public void setTolerance(int tolerance) {
        ndkSetTolerance(mInstance, tolerance);
    }

    /**
     * 軌跡の矩形領域を取得します.
     *
     * @return 自身の矩形領域を返します
     */
    private NTGeoRect getBoundingBox() {
        // Native fills a fresh rectangle through its min and max points, so the caller replaces
        // mGeoRect with a new object rather than changing the old one.
        NTGeoRect geoRect = new NTGeoRect();
        ndkGetBoundingBox(mInstance, geoRect.mMinLocation, geoRect.mMaxLocation);
        return geoRect;
    }

    private static native boolean ndkAddLocation(long instance, int longitudeMs, int latitudeMs);

    private static native boolean ndkClearLocation(long instance);

    /**
     * newによるインスタンスの生成をします.
     *
     * @return ネイティブでのインスタンス
     */
    private static native long ndkCreate();

    /**
     * 破棄処理.
     *
     * @param instance インスタンス
     * @return true:成功, false:失敗
     */
    private static native boolean ndkDestroy(long instance);

    /**
     * 軌跡の矩形領域を取得します.
     *
     * @param instance     ネイティブのインスタンス
     * @param minLocation  最小位置の緯度経度
     * @param maxLocation  最大位置の緯度経度
     */
    private static native boolean ndkGetBoundingBox(long instance, Point minLocation,
                                                    Point maxLocation);

    private static native float ndkGetManhattanReduction(long instance);

    private static native float ndkGetReductZoomLevel(long instance);

    private static native int ndkGetTolerance(long instance);

    /**
     * 線分を描画します.
     *
     * @param instance      ネイティブのインスタンス
     * @param graphicContext グラフィックコンテキスト
     * @param camera        描画に使用するカメラ
     * @param strokePainter 線分描画用ペインター
     * @return 描画に成功した場合はtrue
     */
    private static native boolean ndkRender(long instance, long graphicContext,
                                             long camera, long strokePainter);

    private static native boolean ndkSetManhattanReduction(long instance, float length);

    private static native boolean ndkSetReductZoomLevel(long instance, float length);

    private static native boolean ndkSetTolerance(long instance, int tolerance);

    private static native boolean ndkTouch(long instance, int minLongitude, int minLatitude,
                                            int maxLongitude, int maxLatitude);
}
