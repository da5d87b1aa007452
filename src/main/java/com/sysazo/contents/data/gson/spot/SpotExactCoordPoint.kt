package com.sysazo.contents.data.gson.spot

import com.sysazo.contents.data.gson.spot.item.Coordinate
import java.io.Serializable

/**
 * スポット詳細座標ポイント情報
 */
class SpotExactCoordPoint : Serializable {

    /** 位置座標情報 */
    var coord: Coordinate? = null
    /** 名前 */
    var name: String? = null
    /** シーケンス番号 */
    var seq: Int = 0
}
