/*
 * Has trafficMapUse clear the traffic map data that is stored locally.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

/**
 * ローカルデータ削除
 */
private class LocalDataRemover(private val model: TrafficMapViewModel) {

    suspend operator fun invoke() {
        model.trafficMapUse.clearLocalData()
    }
}
