/*
 * Route-search settings: the constructor gives PropertyItem new Libra route-search starter and
 * dynamic settings, and RouteSearchProperties adds the online-only values on top.
 */
package properties;

import com.sysazo.libra.setting.LibraRouteSearchDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSearchStarterSetting;

/**
 * 経路探索の設定（オフライン探索でも使う部分）.
 */
public class RouteSearchBaseProperties extends PropertyItem {

    public RouteSearchBaseProperties() {
        super(new LibraRouteSearchStarterSetting(), new LibraRouteSearchDynamicSetting());
    }
}
