/*
 * Callbacks through which TrafficMapTileView hands off work. The view asks them for area
 * parameters by tag, passes area codes and tapped path codes for traffic data to be loaded, and
 * reports map moves, taps and area-button clicks.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.graphics.Point
import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter

interface TrafficMapTileViewListener {

    fun requestTrafficInfo(parameterCodeList: List<String>)

    fun requestTrafficTextInfo(id: String, pixelMap: Map<String, Point>, touchPixel: Point)

    fun hideTrafficTextInfo()

    fun onChangedTrafficMap(parameter: TileImageMapParameter)

    fun onClickMoveToButton(name: String)

    fun getParameterList(key: String): List<TrafficMapParameter>

    fun startMoveMap()

    fun endMoveMap()

    fun onTap(isTapped: Boolean)
}
