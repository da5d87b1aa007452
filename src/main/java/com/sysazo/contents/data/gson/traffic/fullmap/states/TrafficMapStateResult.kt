package com.sysazo.contents.data.gson.traffic.fullmap.states

import java.io.Serializable

/**
 * 状態
 */
data class TrafficMapStateResult(

    /**
     * 状態
     */
    val states: List<TrafficMapState>

) : Serializable
