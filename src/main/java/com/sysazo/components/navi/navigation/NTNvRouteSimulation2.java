package com.sysazo.components.navi.navigation;

import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;

/**
 * ルートシミュレーションクラスです
 *
 */
public class NTNvRouteSimulation2 {

    /**
     * Set from ndkCreate in the constructor.
     */
    private long mPointer;

    static {
        // All libraries must load before ndkInit runs. If any load fails, UnsatisfiedLinkError is
        // thrown and the class fails to initialize.
        System.loadLibrary("sqlite3");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvGuidanceEngine");
        System.loadLibrary("Positioning2");
        System.loadLibrary("RouteSimulation");


        // Runs once per class load, before any instance is created.
        ndkInit();
    }

    /**
     * コンストラクタ
     */
    public NTNvRouteSimulation2() {
        // Native state is created per instance and released only by an explicit destroy().
        mPointer = ndkCreate();
    }

    /**
     * NativeCodeの解放を行います。
     */
    public void destroy() {
        // Nothing here calls destroy automatically; the owner must call it.
        ndkDestroy();
    }

    /**
     * 指定数で進める
     * @param count 進める数
     * @return 自車位置情報
     */
    public NTRouteMatchResult forwardPosition(int count) {
        return ndkForwardPosition(count);
    }

    /**
     * ゴールチェック
     * @return 到着に達した場合{@code true} 達していない場合{@code false}
     */
    public boolean isGoal() {
        return ndkIsGoal();
    }

    /**
     * リセット
     * @return ルートマッチング結果
     */
    public NTRouteMatchResult reset() {
        return ndkReset();
    }

    /**
     * 速度設定：有料道路
     * @param speed 速度
     */
    public void setExpressSpeed(int speed) {
        // The same speed is passed as both speed and motorway speed in km/h, and the radius
        // arguments are fixed at 0, 2.0 and 2.5. The int widens to double, e.g. 80 becomes 80.0.
        ndkSetExpressSpeed(speed, speed, 0, 2.0, 2.5);
    }

    /**
     * 速度設定：一般道路
     * @param speed 速度
     */
    public void setOrdinarySpeed(int speed) {
        // Same argument layout as setExpressSpeed: speed twice, then the fixed 0, 2.0 and 2.5.
        ndkSetOrdinarySpeed(speed, speed, 0, 2.0, 2.5);
    }

    /**
     * ルート設定
     * @param route ルート
     */
    public void setRoute(RouteData route) {
        // Passes the route result's native pointer and the search condition ID. route must not be
        // null.
        ndkSetRoute(route.getRouteResult().getRouteResultPointer(), route.getSearchCondition().getId());
    }

    /**
     * ルートポジション設定
     * @param position ルートポジション
     * @return ルートマッチング結果
     */
    public NTRouteMatchResult setRoutePosition(NTRoutePosition position) {
        return ndkSetRoutePosition(position.getSubRouteIndex(), position.getLinkIndex(), position.getCoordIndex());
    }

    /**
     * NativeCodeの生成
     */
    private native long ndkCreate();

    /**
     * NativeCodeの解放
     */
    private native void ndkDestroy();

    /**
     * 指定数で進める(Native)
     * @param count 進める数
     * @return ルートマッチング結果
     */
    private native NTRouteMatchResult ndkForwardPosition(int count);

    /**
     * ゴールチェック(Native)
     * @return たどりつけた場合{@code true}、たどりつけない場合{@code false}
     */
    private native boolean ndkIsGoal();

    /**
     * ルートリリース(Native)
     */
    private native void ndkReleaseRoute();

    /**
     * リセット
     * @return ルートマッチング結果
     */
    private native NTRouteMatchResult ndkReset();

    /** 速度設定：有料道路(Native) */
    private native void ndkSetExpressSpeed(double speedKmH, double motorWayKmH, double radiusSlope, double radiusPreSlope, double radiusMaxSlope);

    /** 速度設定：一般道路(Native) */
    private native void ndkSetOrdinarySpeed(double speedKmH, double motorWayKmH, double radiusSlope, double radiusPreSlope, double radiusMaxSlope);

    /**
     * 初期化
     */
    private static native void ndkInit();

    /**
     * ルート設定(Native)
     * @param pointer ルートポインタ
     * @param searchConditionId 探索条件ID
     */
    private native void ndkSetRoute(long pointer, long searchConditionId);

    /**
     * ルートポジション設定(Native)
     * @param subRouteIndex サブルートインデックス
     * @param linkIndex リンクインデックス
     * @param coordIndex 座標インデックス
     * @return ルートマッチング結果
     */
    private native NTRouteMatchResult ndkSetRoutePosition(int subRouteIndex, int linkIndex, int coordIndex);

}
