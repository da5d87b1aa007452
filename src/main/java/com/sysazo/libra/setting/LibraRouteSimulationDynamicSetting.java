/*
 * Holds two run-time route-simulation speeds used when links are updated: one for toll-road links,
 * defaulting to 100, and one for all other links, defaulting to 50. Both are set and read with no
 * range checks. The copy constructor copies both after the superclass copy.
 */
package com.sysazo.libra.setting;

/**
 * ルートシミュレーションを行う際の動的設定を管理するクラスです。<br>
 */
public final class LibraRouteSimulationDynamicSetting extends AbsLibraDynamicSetting {

    private static final long serialVersionUID = -6948818157817002633L;

    private int mOrdinaryUpdateSpeed = 50;
    private int mExpressUpdateSpeed = 100;

    /**
     * 有料道路以外のリンクを更新する際の速度を設定します。<br>
     * <p>
     * 初期値：50
     * </p>
     *
     * @param speed 速度
     */
    public void setOrdinaryUpdateSpeed(final int speed) {
        mOrdinaryUpdateSpeed = speed;
    }

    /**
     * 有料道路リンクを更新する際の速度を設定します。<br>
     * <p>
     * 初期値：100
     * </p>
     *
     * @param speed 速度
     */
    public void setExpressUpdateSpeed(final int speed) {
        mExpressUpdateSpeed = speed;
    }

    /**
     * 有料道路以外の速度を取得します。
     *
     * @return 速度
     */
    public int getOrdinaryUpdateSpeed() {
        return mOrdinaryUpdateSpeed;
    }

    /**
     * 有料道路リンクの速度を取得します。
     *
     * @return 速度
     */
    public int getExpressUpdateSpeed() {
        return mExpressUpdateSpeed;
    }

    public LibraRouteSimulationDynamicSetting() {
        super();
    }

    /**
     * The source must be non-null because its fields are read directly.
     */
    public LibraRouteSimulationDynamicSetting(final LibraRouteSimulationDynamicSetting instance) {
        super(instance);
        mOrdinaryUpdateSpeed = instance.mOrdinaryUpdateSpeed;
        mExpressUpdateSpeed = instance.mExpressUpdateSpeed;
    }

}
