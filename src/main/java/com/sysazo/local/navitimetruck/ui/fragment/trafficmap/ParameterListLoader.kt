/*
 * Loads the traffic map parameter list for one area tag, which is fixed when this is built,
 * through trafficMapUse.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap

import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter

/**
 * パラメータリスト
 */
private class ParameterListLoader(private val model: TrafficMapViewModel, private val areaTag: String) {

    suspend operator fun invoke(): List<TrafficMapParameter> {
        return model.trafficMapUse.parameterList(areaTag)
    }
}
