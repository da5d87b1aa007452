/*
 * Abstract base for route simulators: subclasses implement playback control (start, pause, resume,
 * stop, release), and the base class handles the starter and dynamic settings and the listener
 * that receives simulated positioning output. A starter setting passed in is only staged as
 * pending; it becomes active when resolveStarterSetting is called, while getStarterSetting already
 * reports it. A dynamic setting is stored at once but applied to the subclass only on the first
 * call or when its speeds change.
 */
package com.sysazo.libra.core;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraRouteSimulationDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSimulationStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.util.AppLogger;

/**
 * ルートシミュレータの抽象クラス.
 */
public abstract class RouteSimulationHandler implements LibraSettingAccessor {

    private static final String TAG = AppLogger.tagFor(RouteSimulationHandler.class);

    /**
     * Receives simulated positioning data and results; set through setListener and read by
     * subclasses through the protected field.
     */
    interface PositioningListener {
        void onPositioningData(NTPositioningData positioningData);

        void onPositioningResult(NTPositioningResult result, NTRouteMatchResult matchResult);
    }

    /**
     * The active starter setting; never null, because the constructor sets a default and
     * resolveStarterSetting replaces it only with a non-null pending value.
     */
    private LibraRouteSimulationStarterSetting starterSetting;
    /**
     * Written by setStarterSetting and cleared when resolveStarterSetting promotes it; a later set
     * before promotion replaces an earlier one.
     */
    private LibraRouteSimulationStarterSetting pendingStarterSetting;
    /**
     * Null until the first setDynamicSetting call.
     */
    private LibraRouteSimulationDynamicSetting dynamicSetting;
    protected PositioningListener listener;

    RouteSimulationHandler() {
        starterSetting = new LibraRouteSimulationStarterSetting();
    }

    /**
     * Compares only the ordinary and express update speeds; both arguments must be non-null, and
     * other fields are ignored.
     */
    private static boolean isSameSpeed(
            LibraRouteSimulationDynamicSetting left,
            LibraRouteSimulationDynamicSetting right
    ) {
        return left.getOrdinaryUpdateSpeed() == right.getOrdinaryUpdateSpeed()
                && left.getExpressUpdateSpeed() == right.getExpressUpdateSpeed();
    }

    /**
     * Promotes a pending setting once and clears it, so a second call with nothing newly staged
     * returns the same active setting.
     */
    final LibraRouteSimulationStarterSetting resolveStarterSetting() {
        final LibraRouteSimulationStarterSetting setting = pendingStarterSetting;
        if (setting != null) {
            starterSetting = setting;
            pendingStarterSetting = null;
        }
        return starterSetting;
    }

    final void setListener(
            PositioningListener listener
    ) {
        this.listener = listener;
    }

    /**
     * ルートを指定して、先頭の部分ルートからシミュレーションを開始.
     *
     * @param routeInfo ルート案内情報
     * @param position  開始位置
     * @return 開始成功時はtrue, 失敗時はfalse
     */
    public final boolean startAt(RouteResult routeInfo, NTRoutePosition position) {
        // Same as playFrom starting at section index 0.
        return playFrom(routeInfo, 0, position);
    }

    /**
     * ルートを指定してシミュレーション開始.
     *
     * @param routeInfo     ルート案内情報
     * @param startSectionIdx 部分ルートインデックス
     * @param position 開始位置
     * @return シミュレーション開始成功時はtrue, 失敗時はfalse
     */
    public abstract boolean playFrom(
            RouteResult routeInfo,
            int startSectionIdx,
            NTRoutePosition position
    );

    /**
     * シミュレーション停止.
     */
    abstract void release();

    /**
     * シミュレーションを実行中かを取得.
     *
     * @return 実行中の場合はtrue, そうでない場合はfalse
     */
    public abstract boolean isRunning();

    /**
     * シミュレーションが一時停止中かを取得.
     */
    public abstract boolean isPaused();

    /**
     * 動的設定を反映する.
     *
     * @param setting 動的設定
     */
    abstract void applyDynamicSetting(LibraRouteSimulationDynamicSetting setting);

    /**
     * シミュレーションを一時停止.
     *
     * @return 一時停止した場合はtrue
     */
    public abstract boolean pause();

    /**
     * 一時停止中のシミュレーションを再開.
     *
     * @return 再開した場合はtrue
     */
    public abstract boolean resume();

    /**
     * シミュレーションを停止.
     *
     * @return 停止した場合はtrue
     */
    public abstract boolean stop();

    @Override
    public final AbsLibraStarterSetting getStarterSetting() {
        // Builds a new object from the pending setting when one is staged, otherwise from the
        // active one, so callers see the latest setting even before it is promoted.
        return new LibraRouteSimulationStarterSetting(
                pendingStarterSetting != null ? pendingStarterSetting : starterSetting);
    }

    @Override
    public final AbsLibraDynamicSetting getDynamicSetting() {
        return new LibraRouteSimulationDynamicSetting(dynamicSetting);
    }

    @Override
    public final void setStarterSetting(AbsLibraStarterSetting starterSetting) {
        // Any object that is not a LibraRouteSimulationStarterSetting throws ClassCastException;
        // the value is only staged and takes effect at the next resolveStarterSetting call.
        pendingStarterSetting = new LibraRouteSimulationStarterSetting((LibraRouteSimulationStarterSetting) starterSetting);
    }

    @Override
    public final void setDynamicSetting(AbsLibraDynamicSetting dynamicSetting) {
        // Keeps the previous value so the speed comparison can decide whether the subclass must
        // apply the change.
        final LibraRouteSimulationDynamicSetting prevSetting = this.dynamicSetting;
        final LibraRouteSimulationDynamicSetting newSetting
                = this.dynamicSetting = new LibraRouteSimulationDynamicSetting(
                (LibraRouteSimulationDynamicSetting) dynamicSetting);
        // Example: previous speeds ordinary 40 and express 80; a new setting with 40 and 80 is
        // stored but not applied, while 50 and 80 triggers applyDynamicSetting. The first call
        // always applies.
        if (prevSetting == null || !isSameSpeed(prevSetting, newSetting)) {
            applyDynamicSetting(this.dynamicSetting);
        }
    }
}
