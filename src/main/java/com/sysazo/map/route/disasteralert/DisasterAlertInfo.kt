/*
 * Turns one weather-disaster span on a route into display data. Rainfall, wind speed and each
 * alert code are looked up as alert table entries and sorted by urgency. The names, the highest
 * urgency, the transport standard text and a formatted latest update time are then derived from
 * that list. Properties initialise in declaration order, so alertList must come before nameList,
 * urgency and transportStandard, which all read it.
 */
package com.sysazo.map.route.disasteralert

import com.sysazo.components.routesearch.guidance.NTGpInfo.NTWeatherDisasterInfo
import com.sysazo.components.routesearch.route.NTRoutePosition
import com.sysazo.contents.data.gson.disasterprevention.table.CodedDisasterAlertTableInfo
import com.sysazo.contents.data.gson.disasterprevention.table.DisasterAlertTableInfo
import com.sysazo.contents.data.gson.disasterprevention.table.MeasuredDisasterAlertTableInfo
import com.sysazo.contents.data.internal.disaster.DisasterAlertType
import com.sysazo.contents.data.internal.disaster.DisasterUrgency
import com.sysazo.contents.util.findAlertTableInfo
import com.sysazo.contents.util.getHighestUrgency
import com.sysazo.contents.util.sortAlertInfosByUrgency
import com.sysazo.util.DateUtils
import java.util.Date

/**
 * 警報情報.
 */
class DisasterAlertInfo(info: NTWeatherDisasterInfo) {

    // 経路上の開始地点.
    val start: NTRoutePosition = info.startRoutePosition

    // 経路上の終了地点.
    val end: NTRoutePosition = info.endRoutePosition

    // 警報情報リスト.
    val alertList = convertAlertInfo(info)

    // 警報名リスト.
    val nameList = createNameList()

    // 調べた時刻.
    val time: String = latestUpdateUnixTimeMilli(info)?.let {
        // The time is formatted only when some update time is positive; otherwise time is an empty
        // string.
        DateUtils.formatDate(Date(it), DateUtils.DateFormat.DATETIME_FOR_ROUTE_RESULT)
    }.orEmpty()

    // 最も重要な気象状態.
    val urgency: DisasterUrgency = getHighestUrgency(alertList)

    // 対応する輸送規制.
    val transportStandard: String = getTransportStandardText()

    /**
     * 内部用で扱いやすい形式に警報情報を変換する.
     *
     * @param info 警報情報
     * @return 変換した警報情報リスト
     */
    private fun convertAlertInfo(info: NTWeatherDisasterInfo): List<DisasterAlertTableInfo> {
        val list = mutableListOf<DisasterAlertTableInfo>()

        // Rainfall is dropped while it is snowing, which matches the snow rule in
        // latestUpdateUnixTimeMilli.
        findAlertTableInfo(info.rainfall, DisasterAlertType.RAINFALL)?.also {
            if (!info.isSnow) {
                list.add(it)
            }
        }

        findAlertTableInfo(info.windSpeed, DisasterAlertType.WIND)?.also {
            list.add(it)
        }

        // Each alert code from 0 to alertCount - 1 is looked up, and codes with no matching table
        // entry are skipped.
        for (i in 0 until info.alertCount) {
            findAlertTableInfo(info.getAlertCode(i), DisasterAlertType.WEATHER)?.also {
                list.add(it)
            }
        }

        return sortAlertInfosByUrgency(list)
    }

    /**
     * 名前リストを作成.
     */
    private fun createNameList() = sortAlertInfosByUrgency(alertList).map {
        when (it) {
            is MeasuredDisasterAlertTableInfo -> it.alert.name
            is CodedDisasterAlertTableInfo -> it.alert.name
        }
    }

    /**
     * 一番優先度の高い警報から対応する輸送規制を取得する.
     *
     * @return 対応する輸送規制がある場合はそのテキスト、なければ空文字列
     */
    private fun getTransportStandardText() = alertList.maxWithOrNull(compareBy<DisasterAlertTableInfo> {
        // The entry with the highest priority wins; among equal priorities maxWithOrNull keeps the
        // first one in the urgency-sorted list. An empty list gives null, which becomes an empty
        // string.
        when (it) {
            is MeasuredDisasterAlertTableInfo -> it.alert.priority
            is CodedDisasterAlertTableInfo -> it.alert.priority
        }
    })?.let {
        when (it) {
            is CodedDisasterAlertTableInfo -> it.transportStandard
            is MeasuredDisasterAlertTableInfo -> it.transportStandard
        }
    }.orEmpty()

    /**
     * 各情報の最新の更新時刻(ミリ秒)を取得する.
     * 降雪時は降水量の更新時刻を除く. 更新時刻がない場合はnull.
     */
    private fun latestUpdateUnixTimeMilli(info: NTWeatherDisasterInfo): Long? {
        // While snowing, -1 keeps the rainfall time out of the maximum. For example, rainfall 0,
        // wind 1000 and alert 0 give 1000, which becomes 1000000 ms.
        val unixTime = maxOf(
            if (!info.isSnow) info.rainFallUpdateUnixTime else -1,
            info.windSpeedUpdateUnixTime,
            info.alertUpdateUnixTime
        )
        // The stored times are in seconds and are scaled to milliseconds for Date; a maximum of 0
        // or below means there is no update time.
        return if (unixTime > 0) unixTime * 1000 else null
    }
}
