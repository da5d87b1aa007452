package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import com.sysazo.contents.data.gson.spot.InterchangePoint

/**
 * 乗降IC地点 キャッシュデータ
 */
object InterchangePointCacheData {
    /** 乗降IC地点リストのキャッシュ用データ */
    var pointList: ArrayList<InterchangePoint>? = null
}
