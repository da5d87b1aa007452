/*
 * Java front for a native map-matching engine, opened on a map file path with a memory size. Each
 * request passes straight to a native method, and the results come back as objects or as
 * fixed-size arrays that a boolean tells whether to return. The class keeps its own reference to
 * the current route, so getRoute answers without a native call, and deleteRoute clears it together
 * with the native route. As with the other wrappers, destroy must be called to free the native
 * instance.
 */
package com.sysazo.components.positioning2.location;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;

/**
 * マップマッチ処理を行います.
 */
class NTNvMapMatch {

    private final static String TAG = "NTNvMapMatch";

    /**
     * Java code never reads or writes this field; it is left for the native methods.
     */
    private long mPointer;

    /**
     * ルート.
     */
    private NTPositioningRoute mRoute;

    /**
     * バージョンの情報を取得します.
     *
     * @return バージョン情報（取得できないか無効な場合はnull）
     */
    public NTMFormatVersion getMFormatVersion() {
        // A missing string from the native side, or one that NTMFormatVersion reports as invalid,
        // both give null.
        String versionStr = ndkGetMFormatVersion();
        if (versionStr == null) {
            return null;
        }

        NTMFormatVersion version = new NTMFormatVersion(versionStr);
        return (version.isValidVersion()) ? version : null;
    }

    /**
     * 指定位置の計測に必要なメッシュIDを取得します.
     *
     * @param location 位置
     * @return メッシュIDの配列。取得できない場合はnull
     */
    public long[] getRequiredMeshIds(NTGeoLocation location) {
        // The native call fills a fixed array of 4 slots. The array is returned only when the call
        // reports success, otherwise null. location must not be null.
        long[] ids = new long[4];
        boolean isExit = ndkGetRequiredMeshIds(location.getLatitudeMillSec(), location.getLongitudeMillSec(), ids);
        return isExit ? ids : null;
    }

    /**
     * 指定位置の周辺のメッシュIDを取得します.
     *
     * @param location 位置
     * @return メッシュIDの配列。取得できない場合はnull
     */
    public long[] getAroundMeshIds(NTGeoLocation location) {
        long[] meshIDs = new long[4];
        // Same contract as getRequiredMeshIds: 4 slots, null on failure.
        boolean isExit = ndkGetAroundMeshIds(location.getLatitudeMillSec(), location.getLongitudeMillSec(), meshIDs);
        return isExit ? meshIDs : null;
    }

    /**
     * ルートを削除します.<br>
     */
    public void deleteRoute() {
        // The Java reference is cleared first, so getRoute returns 0 from here on.
        mRoute = null;
        ndkDeleteRoute();
    }

    public long getRoute() {
        // 0 stands for "no route"; otherwise it is the native pointer held by the route object.
        return mRoute == null ? 0 : mRoute.getRoutePointer();
    }

    public void setRoute(NTPositioningRoute route) {
        // The reference is stored before the native call, so getRoute reflects this route even
        // while the native side is setting it.
        mRoute = route;
        ndkSetRoute(route);
    }

    public void setRouteMatchResult(NTRouteMatchResult result) {
        ndkSetRouteMatchResult(result);
    }

    public long[] getOnRouteMeshIds() {
        // Room for up to 10 mesh ids filled by the native side; null when the native call reports
        // failure.
        long[] ids = new long[10];
        boolean isExit = ndkGetOnRouteMeshIds(ids);
        return isExit ? ids : null;
    }

    /**
     * C++側のインスタンス破棄.<br>
     * もうこのオブジェクトを使用するつもりが無くなったら呼び出す.<br>
     */
    public void destroy() {
        ndkDestroy();
    }

    /**
     * マップマッチ処理を行います.<br>
     *
     * @param deadReckoningResult デッドレコニングの結果
     * @param condition           マップマッチ条件
     * @return マップマッチ結果
     */
    public NTMapMatchResult createMapMatchResult(NTDeadReckoningResult deadReckoningResult, NTMapMatchCondition condition) {
        return ndkCreateMapMatchResult(deadReckoningResult, condition);
    }

    /**
     * コンストラクタ.<br>
     *
     * @param filePath ファイルパス
     * @param ramusize メモリサイズ
     */
    public NTNvMapMatch(String filePath, long ramusize) {
        // The native instance is created with the map file path and memory size during
        // construction.
        ndkCreate(filePath, ramusize);
    }

    private static native void ndkInit();

    private native void ndkCreate(String filePath, long ramusize);

    private native void ndkDestroy();

    private native String ndkGetMFormatVersion();

    private native boolean ndkGetRequiredMeshIds(int latitude, int longitude, long[] ids);

    private native boolean ndkGetAroundMeshIds(int latitude, int longitude, long[] ids);

    private native NTMapMatchResult ndkCreateMapMatchResult(NTDeadReckoningResult deadReckoningResult, NTMapMatchCondition condition);

    private native void ndkDeleteRoute();

    private native void ndkSetRoute(NTPositioningRoute route);

    private native boolean ndkGetOnRouteMeshIds(long[] ids);

    private native void ndkSetRouteMatchResult(NTRouteMatchResult result);

    static {
        // Each library is loaded before ndkInit binds the native methods.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning2");

        ndkInit();
    }

}
