/*
 * Wraps a single TrafficMapArea under the field result.
 */
package com.sysazo.contents.data.gson.traffic

import java.io.Serializable

data class TrafficMapAreaInfo(
    val result: TrafficMapArea
) : Serializable
