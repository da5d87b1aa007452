/*
 * Asks trafficMapUse whether a serial is held and returns that answer as a Boolean.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

/**
 * シリアルの確認
 */
private class SerialChecker(private val model: TrafficMapViewModel) {

    suspend operator fun invoke(): Boolean {
        model.trafficMapUse.hasSerial()
        return model.trafficMapUse.hasSerial()
    }
}
