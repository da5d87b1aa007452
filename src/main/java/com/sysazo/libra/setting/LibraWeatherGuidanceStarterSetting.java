/*
 * Weather guidance starter setting with no fields of its own. The copy constructor leaves all
 * copying to the superclass.
 */
package com.sysazo.libra.setting;

/**
 * 天気予報案内の静的設定のクラス.
 */
public final class LibraWeatherGuidanceStarterSetting extends AbsLibraStarterSetting {

    private static final long serialVersionUID = 1L;

    public LibraWeatherGuidanceStarterSetting() {
        super();
    }

    public LibraWeatherGuidanceStarterSetting(final LibraWeatherGuidanceStarterSetting source) {
        super(source);
    }
}
