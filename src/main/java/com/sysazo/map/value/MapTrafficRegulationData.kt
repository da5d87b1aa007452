/*
 * Holds one traffic regulation record as a Serializable value with all-nullable fields, built
 * either directly or by copying the map component's regulation data.
 */
package com.sysazo.map.value

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData
import java.io.Serializable
import java.util.Date

/**
 * As a data class it gets value-based equals, hashCode, toString and copy over all eleven
 * constructor fields.
 */
data class MapTrafficRegulationData(
    val type: NTMapDataType.NTTrafficRegulationType?,
    val regulation: String?,
    val cause: String?,
    val roadType: NTMapDataType.NTTrafficRoadType?,
    val roadName: String?,
    val fromName: String?,
    val toName: String?,
    val length: String?,
    val direction: NTMapDataType.NTTrafficDirection?,
    val startTime: Date?,
    val endTime: Date?
) : Serializable {

    /**
     * Copies fields by position; regulationType becomes type, and length stays a String here,
     * unlike the Int length in the congestion value.
     */
    constructor(data: NTTrafficRegulationData) : this(data.regulationType, data.regulation, data.cause, data.roadType,
        data.roadName, data.fromName, data.toName, data.length, data.direction, data.startTime, data.endTime)
}
