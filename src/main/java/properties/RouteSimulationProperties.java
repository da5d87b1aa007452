/*
 * Route-simulation settings: the constructor gives PropertyItem new Libra route-simulation starter
 * and dynamic settings, and the class adds nothing else.
 */
package properties;

import com.sysazo.libra.setting.LibraRouteSimulationDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSimulationStarterSetting;

/**
 * ルートシミュレーションの設定.
 */
public class RouteSimulationProperties extends PropertyItem {

    public RouteSimulationProperties() {
        super(new LibraRouteSimulationStarterSetting(), new LibraRouteSimulationDynamicSetting());
    }
}
