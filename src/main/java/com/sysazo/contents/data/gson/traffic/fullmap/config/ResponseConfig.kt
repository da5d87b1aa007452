/*
 * Wraps the list of TrafficMapConfig entries from a config response.
 */
package com.sysazo.contents.data.gson.traffic.fullmap.config

internal data class ResponseConfig(val config: List<TrafficMapConfig>)
