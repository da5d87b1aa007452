/*
 * Handles a tap on a traffic line by hiding the text pager, fetching the first traffic entry for
 * the tapped path code, and, when one is returned, opening the sorted pager for that road and
 * logging the tap with its road name and main text.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import android.graphics.Point

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.firebase.TruckAnalytics

suspend fun TrafficMapViewModel.requestTrafficTextInfo(pathCode: String, pathCodeSortMap: Map<String, Point>, mapSize: Point) {
    this.textInfoPagerUiState.value = TrafficMapViewModel.TextInfoPagerUiState.Hide

    val info = getTrafficInfo(pathCode)

    if (info != null) {
        showTrafficInfoWithSortedInfoList(pathCode, info, pathCodeSortMap, mapSize)

        TruckAnalytics.TrafficMapAnalytics.instance.tapLine(
            info.roadName.orEmpty(), TrafficMapUtils.createTrafficTextInfoMain(info)
        )
    }
}
