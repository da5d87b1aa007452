package properties;

import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;

/**
 * One component's configuration for the Libra service: the starter and dynamic settings committed
 * to the component when it is created, and whether the component is used.
 */
public abstract class PropertyItem {

    private AbsLibraStarterSetting starterSetting;
    private AbsLibraDynamicSetting dynamicSetting;
    private boolean enabled;

    PropertyItem(AbsLibraStarterSetting starterSetting, AbsLibraDynamicSetting dynamicSetting) {
        this.starterSetting = starterSetting;
        this.dynamicSetting = dynamicSetting;
    }

    public AbsLibraStarterSetting getStarterSetting() {
        return starterSetting;
    }

    public void setStarterSetting(AbsLibraStarterSetting starterSetting) {
        this.starterSetting = starterSetting;
    }

    public AbsLibraDynamicSetting getDynamicSetting() {
        return dynamicSetting;
    }

    public void setDynamicSetting(AbsLibraDynamicSetting dynamicSetting) {
        this.dynamicSetting = dynamicSetting;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
