/*
 * Holds one run-time switch that decides whether weather guidance is notified. It is enabled by
 * default and copied by the copy constructor after the superclass copy.
 */
package com.sysazo.libra.setting;

/**
 * 天気案内について動的な設定を管理するクラスです。<br>
 */
public class LibraWeatherGuidanceDynamicSetting extends AbsLibraDynamicSetting {
    private static final long serialVersionUID = 7065027857877334674L;

    private boolean mIsNotifyGuidanceEnabled = true;

    /**
     * 天気案内を通知するか否かを設定します。<br>
     *
     * @param enabled 通知する場合は True
     */
    public void setNotifyGuidanceEnabled(final boolean enabled) {
        mIsNotifyGuidanceEnabled = enabled;
    }

    public boolean isNotifyGuidanceEnabled() {
        return mIsNotifyGuidanceEnabled;
    }

    public LibraWeatherGuidanceDynamicSetting() {
        super();
    }

    /**
     * The argument must be non-null because its field is read directly.
     */
    public LibraWeatherGuidanceDynamicSetting(LibraWeatherGuidanceDynamicSetting weatherGuidanceInfo) {
        super(weatherGuidanceInfo);
        this.mIsNotifyGuidanceEnabled = weatherGuidanceInfo.mIsNotifyGuidanceEnabled;
    }
}
