/*
 * Java front for a native route-matching engine. Alongside the native instance it records the
 * route pointer last set, which hasRoute and createRouteMatchResult test on the Java side. The
 * via-spot settings live on the native side only, and their getters read back from it. A route is
 * set with or without a start position, matching is done per positioning result, and destroy frees
 * the native instance.
 */
package com.sysazo.components.positioning2.location;

/**
 * ルートマッチ処理を行います.
 */
class NTNvRouteMatch {

    private final static String TAG = "NTNvRouteMatch";

    /**
     * Java code never reads or writes this field; it is left for the native methods.
     */
    private long mPointer;

    /**ルートポインタ.**/
    private long mRoutePointer;

    /**
     * ルートを設定します.<br>
     *
     * @param routePointer ルートポインタ
     * @param mformatFilePath M格納フォルダのパス
     */
    public void setRoute(long routePointer, String mformatFilePath) {
        ndkSetRoute(routePointer, mformatFilePath);
        // Recorded after the native call. Passing 0 leaves hasRoute false.
        mRoutePointer = routePointer;
    }

    public void setRoute(long routePointer, String mformatFilePath, int startLon, int startLat, int endAngle) {
        // The start coordinates go longitude first, then latitude, before the angle.
        ndkSetRouteAndPosition(routePointer, mformatFilePath, startLon, startLat, endAngle);
        mRoutePointer = routePointer;
    }

    /**
     * ルートが設定されているかどうかを判定します.
     * @return ルートが設定されていればtrue
     */
    public boolean hasRoute() {
        // This reflects only the last setRoute or deleteRoute on this object, not a query of the
        // native side.
        return (mRoutePointer != 0);
    }

    /**
     * ルートを削除します.<br>
     */
    public void deleteRoute() {
        ndkDeleteRoute();
        // Reset after the native deletion so createRouteMatchResult stops calling native code.
        mRoutePointer = 0;
    }

    /**
     * 測位結果からルートマッチ処理を行います.
     *
     * @param positioningResult 測位結果
     * @return ルートマッチ結果
     */
    public NTRouteMatchResult createRouteMatchResult(NTPositioningResult positioningResult) {
        // With no route recorded, the native side is not called at all.
        if (mRoutePointer == 0) {
            // ルートが設定されていなければnullを返す.
            return null;
        }

        // When the result has no version, null is passed as the version string.
        String mfVersionStr = positioningResult.getMFVersion() != null ? positioningResult.getMFVersion().getVersionStr() : null;
        // The flag is true for every cache state other than NONE.
        return ndkCreateRouteMatchResult(positioningResult, mfVersionStr, (positioningResult.getCacheState() != NTMFormatMeshCacheState.NONE));
    }

    /**
     * パス上通過点判定をリセットします.<br>
     */
    public void resetCheckPassViaSpot() {
        ndkResetCheckPassViaSpot();
    }

    /**
     * パス上通過点判定を行うかどうか設定します.
     *
     * @param isEnable true:実行する false:実行しない
     */
    public void setIsEnabledCheckPassViaSpot(boolean isEnable) {
        ndkSetEnabledCheckPassViaSpot(isEnable);
    }

    /**
     * パス上通過点判定を行うかどうかのフラグを取得します.
     *
     * @return true:実行する false:実行しない
     */
    public boolean isEnabledCheckPassViaSpot() {
        return ndkIsEnabledCheckPassViaSpot();
    }

    /**
     * パス上通過点判定として近辺から遠ざかったと判断する距離を設定します.
     *
     * @param distance 近辺から遠ざかったと判断する距離[m]
     */
    public void setCheckAwayFromViaSpotDistance(int distance) {
        // Stored on the native side only; getCheckAwayFromViaSpotDistance reads it back from
        // there.
        ndkSetCheckAwayFromViaSpotDistance(distance);
    }

    /**
     * パス上通過点判定として近辺から遠ざかったと判断する距離を取得します.
     *
     * @return distance　近辺から遠ざかったと判断する距離[m]
     */
    public int getCheckAwayFromViaSpotDistance() {
        return ndkGetCheckAwayFromViaSpotDistance();
    }

    /**
     * パス上通過点判定として”パス上通過点近辺を通過”と判断する最大直線距離を設定します.
     *
     * @param distance "パス上通過点近辺を通過"と判断する最大直線距離
     */
    public void setMaxDistancePassedNearbyViaSpot(int distance) {
        // Stored on the native side only, like the away-from distance.
        ndkSetMaxDistancePassedNearbyViaSpot(distance);
    }

    /**
     * パス上通過点判定として”パス上通過点近辺を通過”と判断する最大直線距離を取得します
     *
     * @return distance "パス上通過点近辺を通過"と判断する最大直線距離
     */
    public int getMaxDistancePassedNearbyViaSpot() {
        return ndkGetMaxDistancePassedNearbyViaSpot();
    }

    /**
     * C++側のインスタンス破棄.<br>
     * もうこのオブジェクトを使用するつもりが無くなったら呼び出す.<br>
     */
    public void destroy() {
        ndkDestroy();
    }

    /**
     * コンストラクタ.<br>
     */
    public NTNvRouteMatch() {
        ndkCreate();
    }

    private static native void ndkInit();

    private native void ndkCreate();

    private native void ndkDestroy();

    private native void ndkSetRoute(long routePointer, String mformatFilePath);

    private native void ndkSetRouteAndPosition(long routePointer, String mformatFilePath, int startLon, int startLat, int endAngle);

    private native void ndkDeleteRoute();

    private native void ndkResetCheckPassViaSpot();

    private native NTRouteMatchResult ndkCreateRouteMatchResult(NTPositioningResult mapMatchResult, String mfVersionStr, boolean isCachedMFormat);

    private native void ndkSetEnabledCheckPassViaSpot(boolean isEnable);

    private native boolean ndkIsEnabledCheckPassViaSpot();

    private native void ndkSetCheckAwayFromViaSpotDistance(int distance);

    private native int ndkGetCheckAwayFromViaSpotDistance();

    private native void ndkSetMaxDistancePassedNearbyViaSpot(int distance);

    private native int ndkGetMaxDistancePassedNearbyViaSpot();

    static {
        // Only Positioning2 is loaded here, before ndkInit binds the native methods.
        System.loadLibrary("Positioning2");

        ndkInit();
    }

}
