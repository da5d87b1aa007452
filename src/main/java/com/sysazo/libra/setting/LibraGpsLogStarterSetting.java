/*
 * GPS log starter setting with no fields of its own. The copy constructor gets all copied state
 * from the superclass.
 */
package com.sysazo.libra.setting;

/**
 * GPSログの静的設定のクラス.
 */
public final class LibraGpsLogStarterSetting extends AbsLibraStarterSetting {

    private static final long serialVersionUID = 1L;

    public LibraGpsLogStarterSetting() {
        super();
    }

    public LibraGpsLogStarterSetting(final LibraGpsLogStarterSetting source) {
        super(source);
    }
}
