/*
 * Groups detailed car and walk coordinate points; either list may stay null.
 */
package com.sysazo.contents.data.gson.spot

import java.io.Serializable

/**
 * スポット詳細座標情報。
 */
class SpotExactCoord : Serializable {

    var car: List<SpotExactCoordPoint>? = null
    var walk: List<SpotExactCoordPoint>? = null
}
