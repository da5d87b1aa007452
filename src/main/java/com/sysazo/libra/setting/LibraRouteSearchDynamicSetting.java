/*
 * Route search dynamic setting with no fields of its own. The copy constructor leaves all copying
 * to the superclass.
 */
package com.sysazo.libra.setting;

/**
 * 経路探索の動的設定のクラス.
 */
public final class LibraRouteSearchDynamicSetting extends AbsLibraDynamicSetting {

    private static final long serialVersionUID = 1L;

    public LibraRouteSearchDynamicSetting() {
        super();
    }

    public LibraRouteSearchDynamicSetting(final LibraRouteSearchDynamicSetting source) {
        super(source);
    }
}
