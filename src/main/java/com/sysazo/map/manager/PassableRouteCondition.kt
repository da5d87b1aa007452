/*
 * A mesh-cluster condition for passable-route data that passes context, dataId, queryParams and
 * the callback to NTMeshClusterCondition, and also exposes dataId and a car type.
 */
package com.sysazo.map.manager

import android.content.Context
import com.sysazo.components.map3.render.manager.meshcluster.NTMeshClusterCondition
import com.sysazo.map.value.PassableRequestParamInfo

class PassableRouteCondition(context: Context?,
                                      info: PassableRequestParamInfo?,
                                      val dataId: String, queryParams: Map<String, String>,
                                      meshClusterCallback: NTMeshClusterCondition.NTMeshClusterCallback?) : NTMeshClusterCondition(context,
        dataId, queryParams, meshClusterCallback) {
    val carType: String

    init {
        // carType falls back to an empty string when info or its carTypeString is null.
        carType = info?.carTypeString ?: ""
    }
}
