/*
 * Loads the single traffic map parameter for the view model's current areaCode through
 * trafficMapUse, or null if there is none.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter

/**
 * パラメータ読み込み
 */
private class ParameterLoader(private val model: TrafficMapViewModel) {

    suspend operator fun invoke(): TrafficMapParameter? {
        return model.trafficMapUse.parameter(model.areaCode)
    }
}
