/*
 * Bundles a log's summary with its list of spots, and every field has a default so an empty
 * instance can be built.
 */
package com.sysazo.contents.data.gson.sharelog

import com.sysazo.contents.data.gson.spot.Spot
import java.io.Serializable

/**
 * ログ地点情報について定義しています。
 */
data class LogRouteItem(var summary: Summary = Summary(), var spotList: ArrayList<Spot> = ArrayList()) : Serializable {

    /**
     * Describes one log, with each field defaulting to empty or false.
     */
    data class Summary(var path: String = "",
                       var logName: String = "",
                       var logDate: String = "",
                       var carType: String = "",
                       var carryingDangerousGoods: Boolean = false): Serializable

}
