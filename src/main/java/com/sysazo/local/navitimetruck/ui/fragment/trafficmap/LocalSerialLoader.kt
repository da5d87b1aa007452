/*
 * Reads the local serial from trafficMapUse and returns it, or null when there is none.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

/**
 * ローカルシリアル読み込み
 */
private class LocalSerialLoader(private val model: TrafficMapViewModel) {

    suspend operator fun invoke(): String? {
        return model.trafficMapUse.serial()
    }
}
