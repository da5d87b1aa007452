/*
 * Holds tuning constants for the traffic map tile view and static setters that pass bound values
 * on to a TrafficMapTileView. With the JvmName above, Java and data-binding callers see these
 * functions as static members of TrafficMapTileViewKt. Each setter makes one call on the view. The
 * only difference between them is whether a null value is passed to the view or dropped.
 */
@file:JvmName("TrafficMapTileViewKt")

package com.sysazo.local.navitimetruck.ui.widget

import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent
import com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo

internal const val TRANSLATE_BUTTON_RATE_X = 31
internal const val TRANSLATE_BUTTON_RATE_Y = 55
internal const val MAP_ZOOM_MIN = 50
internal const val MAP_DOUBLE_TAP_ZOOM_ENABLE = true
internal const val DEFAULT_DATE_INDEX = 0

/**
 * Null is forwarded to the view here, as in setMapIcSapa and setMapIcSapaList.
 */
fun setCurrent(view: TrafficMapTileView, data: TrafficMapCurrent?) =
    view.setCurrent(data)

/**
 * A null index returns early and leaves the view's current value unchanged; the other early-return
 * setters do the same.
 */
fun setDateIndex(view: TrafficMapTileView, index: Int?) {
    index ?: return
    view.setDateIndex(index)
}

fun setHighLightIndex(view: TrafficMapTileView, index: Int?) {
    index ?: return
    view.setHighLightIndex(index)
}

fun setHighLightPathCodeSetList(view: TrafficMapTileView, model: TrafficMapPathCodeInfo?) {
    model ?: return
    view.setHighLightPathCodeSetList(model)
}

/**
 * isTracking cannot be null, so every value reaches the view.
 */
fun setIsTracking(view: TrafficMapTileView, isTracking: Boolean) =
    view.setIsTracking(isTracking)

fun setMapIcSapa(view: TrafficMapTileView, data: TrafficMapIcSapa?) =
    view.setMapIcSapa(data)

fun setMapIcSapaList(view: TrafficMapTileView, items: List<TrafficMapIcSapa>?) =
    view.setMapIcSapaList(items)

fun setParameter(view: TrafficMapTileView, model: TrafficMapParameter?) {
    model ?: return
    view.setParameter(model)
}

/**
 * Only a null map is dropped. An empty map is still passed to setDrawShape.
 */
fun setTrafficDrawShape(view: TrafficMapTileView, map: Map<TrafficMapTime, List<TrafficMapDraw>>?) {
    map ?: return
    view.setDrawShape(map)
}
