/*
 * Declares how to read and replace a component's starter and dynamic settings, typed only by their
 * abstract base classes.
 */
package com.sysazo.libra.setting;

public interface LibraSettingAccessor {

    AbsLibraStarterSetting getStarterSetting();

    AbsLibraDynamicSetting getDynamicSetting();

    void setDynamicSetting(AbsLibraDynamicSetting dynamicSetting);

    void setStarterSetting(AbsLibraStarterSetting starterSetting);
}
