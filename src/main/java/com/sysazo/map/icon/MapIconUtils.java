/*
 * Builds my-spot markers by passing the map context, favorite data and weather-map flag unchanged
 * to the MySpotIcon constructor.
 */
package com.sysazo.map.icon;

import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.icon.widget.MySpotIcon;

public class MapIconUtils {

    public static MySpotIcon createMySpotIcon(MapContext mapContext, MapFavoriteData data, boolean isWeatherMap) {
        return new MySpotIcon(mapContext, data, isWeatherMap);
    }
}
