/*
 * Holds the start-up update interval of the route simulation in milliseconds, defaulting to 1000,
 * with a setter, a getter and a copy constructor.
 */
package com.sysazo.libra.setting;

/**
 * ルートシミュレーションを行う際の静的設定を管理するクラスです。<br>
 */
public final class LibraRouteSimulationStarterSetting extends AbsLibraStarterSetting {

    private static final long serialVersionUID = -7594194533033416899L;

    private int mUpdateInterval = 1000;

    /**
     * シミュレーションの更新インターバルをミリ秒で設定します。
     *
     * @param milliSec ミリ秒
     */
    public void setUpdateInterval(final int milliSec) {
        // The value is stored unchecked, so zero or a negative interval is accepted here.
        mUpdateInterval = milliSec;
    }

    /**
     * シミュレーションの更新インターバルを取得します。<br>
     *
     * @return 更新インターバル (ミリ秒)
     */
    public int getUpdateInterval() {
        return mUpdateInterval;
    }

    public LibraRouteSimulationStarterSetting() {
        super();
    }

    public LibraRouteSimulationStarterSetting(final LibraRouteSimulationStarterSetting instance) {
        super(instance);
        mUpdateInterval = instance.mUpdateInterval;
    }
}
