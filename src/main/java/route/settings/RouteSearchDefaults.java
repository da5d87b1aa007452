/*
 * Holds two package-private constants that route-search code in this package can use as defaults:
 * zone-30 restriction STANDARD and search priority VARIATION_ROUTE.
 */
package route.settings;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.route.Zone30RestrictionValue;

final class RouteSearchDefaults {

    // ルート検索系のデフォルトゾーン30規制設定値 .
    static final Zone30RestrictionValue defaultZone30Restriction = Zone30RestrictionValue.STANDARD;
    // ルート検索系のデフォルト優先パターンのカテゴリ設定値 .
    static final NTCarRouteSearchParam.NTCarRouteSearchPriority defaultSearchPriority = NTCarRouteSearchParam.NTCarRouteSearchPriority.VARIATION_ROUTE;

}
