/*
 * Base for the app's map markers: it positions an InteractiveMarker, sets its icon and seeds its
 * priority from the marker type.
 */
package com.sysazo.map.marker.widget

import androidx.annotation.DrawableRes
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType

/**
 * ピンの表示を行う共通クラス
 */
open class MapMarker(
    val mapContext: MapContext,
    val mapMarkerType: MapMarkerType,
    @DrawableRes iconId: Int,
    location: NTGeoLocation?
) : InteractiveMarker(mapContext) {

    /**
     * Runs before any subclass init, so subclasses can set gravity or change priority on top of
     * these values.
     */
    init {
        setLocation(location)
        this.setIconId(iconId)
        priority = mapMarkerType.priority
    }
}
