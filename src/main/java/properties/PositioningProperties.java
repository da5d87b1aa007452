/*
 * Positioning settings: the constructor hands new Libra positioning starter and dynamic settings
 * to PropertyItem, and two fixed values sit beside them.
 */
package properties;

import com.sysazo.libra.setting.LibraPositioningDynamicSetting;
import com.sysazo.libra.setting.LibraPositioningStarterSetting;

/**
 * 測位の設定. The map data cache size is in MB.
 */
public class PositioningProperties extends PropertyItem {

    /**
     * Final and constant with no setter, so the getter always returns 50 (MB).
     */
    private final int cacheSizeMb = 50;
    private final boolean positioning2Enabled = true;

    public PositioningProperties() {
        super(new LibraPositioningStarterSetting(), new LibraPositioningDynamicSetting());
    }

    public int getCacheSizeMb() {
        return cacheSizeMb;
    }

    public boolean isPositioning2Enabled() {
        return positioning2Enabled;
    }
}
