/*
 * Holds one traffic congestion record as a Serializable value with all-nullable fields, built
 * either directly or by copying the map component's congestion data.
 */
package com.sysazo.map.value

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData
import java.io.Serializable

class MapTrafficCongestionData(
    val roadType: NTMapDataType.NTTrafficRoadType?,
    val jamType: NTMapDataType.NTTrafficCongestionType?,
    val fromName: String?,
    val toName: String?,
    val length: Int?,
    val time: Int?,
    val street: String?
) : Serializable {

    /**
     * Copies fields by position, so the source travelTime becomes time and roadName becomes
     * street.
     */
    constructor(data: NTTrafficCongestionData) : this(data.roadType, data.jamType, data.fromName, data.toName,
        data.length, data.travelTime, data.roadName)
}
