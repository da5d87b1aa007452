package com.sysazo.contents.data.internal.trafficmap.info

import java.util.Date

/**
 * 表示している交通情報の時刻.
 *
 * @param type : 交通情報種別
 * @param date : 交通情報の時刻
 */
data class TrafficMapTime(
		val type: TrafficMapDateType,
		val date: Date
)
