/*
 * Passes a traffic info list and a chosen index to the navigator to show as text, and does nothing
 * when the navigator is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo

/**
 * 渋滞情報テキスト表示
 */
private class TrafficInfoTextShower(private val model: TrafficMapViewModel, private val infoList: List<TrafficInfo>, private val index: Int) {

    suspend operator fun invoke() {
        model.navigator?.showTrafficTextInfo(infoList, index)
    }
}
