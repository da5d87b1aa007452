/*
 * Has trafficMapUse read its config, passing the view model's current density.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

/**
 * 設定読み込み
 */
private class ConfigReader(private val model: TrafficMapViewModel) {

    suspend operator fun invoke() {
        model.trafficMapUse.readConfig(model.density)
    }
}
