/*
 * The wait group count and wait time arrive as nullable strings rather than numbers, and reserve
 * defaults to false; all three are private and read through getters.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * スポットのリアルタイム状況 (待ち組数, 待ち時間, 予約可否).
 */
class RealtimeStatus : Serializable {
    private var waitGroup: String? = null
    private var waitTime: String? = null
    private var reserve: Boolean = false

    fun getWaitGroup(): String? = waitGroup

    fun getWaitTime(): String? = waitTime

    fun isReserve(): Boolean = reserve

    companion object {
        private const val serialVersionUID = 1L
    }
}
