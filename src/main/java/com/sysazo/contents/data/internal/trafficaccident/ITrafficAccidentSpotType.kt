package com.sysazo.contents.data.internal.trafficaccident

import android.content.Context

/** 交通事故多発地点フィルタリング種別インターフェース */
interface ITrafficAccidentSpotType {

    /** 表示名 */
    fun getDisplayName(context: Context): String

    /** 表示文字列 */
    fun getDataPattern(context: Context): String
}
