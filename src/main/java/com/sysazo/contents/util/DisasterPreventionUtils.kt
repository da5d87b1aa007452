/*
 * Matches disaster issues (precipitation, wind volume and coded weather warnings) against the
 * alert table held in DisasterAlertTableData.data, and derives names, urgency levels, colors,
 * transport standards and display order from the matched entries. collectDisasterIssues gathers
 * issues from a result, keeps those with a table match, then orders them. Most helpers go through
 * findAlertTableInfoForIssue, so they return null or fall back to a default when the table data is
 * null. Weather issues match by code, while measured issues match when their volume lies inside an
 * entry's inclusive min..max range.
 */
package com.sysazo.contents.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.sysazo.contents.data.gson.disasterprevention.DisasterPrecipitation
import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionIssue
import com.sysazo.contents.data.gson.disasterprevention.DisasterPreventionResult
import com.sysazo.contents.data.gson.disasterprevention.DisasterWindVolume
import com.sysazo.contents.data.gson.disasterprevention.WeatherIssue
import com.sysazo.contents.data.gson.disasterprevention.table.CodedDisasterAlertTableInfo
import com.sysazo.contents.data.gson.disasterprevention.table.DisasterAlertTableInfo
import com.sysazo.contents.data.gson.disasterprevention.table.MeasuredDisasterAlertTableInfo
import com.sysazo.contents.data.internal.disaster.DisasterAlertTableData
import com.sysazo.contents.data.internal.disaster.DisasterAlertType
import com.sysazo.contents.data.internal.disaster.DisasterUrgency
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils
import java.util.Date

// Keeps only the issues that have a matching entry in the alert table.
private fun filteredTargetAlertList(list: ArrayList<DisasterPreventionIssue>): ArrayList<DisasterPreventionIssue> {
    // The result is filled one category at a time (weather, then rain, then wind), so input order
    // is kept only within a category; it stays empty when the table data is null.
    val resultList = ArrayList<DisasterPreventionIssue>()
    val alertData = DisasterAlertTableData.data ?: return resultList
    alertData.weatherAlertList?.also { weatherAlertList ->
        list.filter { issue ->
            weatherAlertList.any {
                // A weather issue is kept when any table entry's mochaCode equals its code.
                issue is WeatherIssue && it.alert.code.mochaCode == issue.code
            }
        }.also {
            resultList.addAll(it)
        }
    }
    alertData.rainAlertList?.also { rainAlertList ->
        list.filter { issue ->
            rainAlertList.any {
                // The range check is inclusive at both ends: with min 10 and max 20, volumes 10
                // and 20 both match.
                issue is DisasterPrecipitation && (it.alert.range.min <= issue.volume && issue.volume <= it.alert.range.max)
            }
        }.also(resultList::addAll)
    }
    alertData.windAlertList?.also { windAlertList ->
        list.filter { issue ->
            windAlertList.any {
                issue is DisasterWindVolume && (it.alert.range.min <= issue.volume && issue.volume <= it.alert.range.max)
            }
        }.also(resultList::addAll)
    }
    return resultList
}

/**
 * Looks up an entry from a raw integer rather than an issue: WEATHER compares the value with
 * componentCode, not mochaCode, and RAINFALL and WIND take the first entry whose inclusive range
 * holds the value.
 */
fun findAlertTableInfo(value: Int, type: DisasterAlertType): DisasterAlertTableInfo? {
    val alertData = DisasterAlertTableData.data ?: return null
    return when (type) {
        DisasterAlertType.WEATHER -> alertData.weatherAlertList.firstOrNull { value == it.alert.code.componentCode }
        DisasterAlertType.RAINFALL -> alertData.rainAlertList.firstOrNull { it.alert.range.min <= value && value <= it.alert.range.max }
        DisasterAlertType.WIND -> alertData.windAlertList.firstOrNull { it.alert.range.min <= value && value <= it.alert.range.max }
    }
}

/**
 * The table list is chosen from the issue's runtime class, and weather issues match on mochaCode.
 * If ranges overlap, the first matching entry in table order wins.
 */
fun <T : DisasterPreventionIssue> findAlertTableInfoForIssue(issue: T): DisasterAlertTableInfo? {
    val alertData = DisasterAlertTableData.data ?: return null
    return when (issue) {
        is WeatherIssue -> alertData.weatherAlertList.firstOrNull { issue.code == it.alert.code.mochaCode }
        is DisasterPrecipitation -> alertData.rainAlertList.firstOrNull {
            val volume = issue.volume
            it.alert.range.min <= volume && volume <= it.alert.range.max
        }
        is DisasterWindVolume -> alertData.windAlertList.firstOrNull {
            val volume = issue.volume
            it.alert.range.min <= volume && volume <= it.alert.range.max
        }
        else -> null
    }
}

private fun findTopPriorityAlertInfo(list: List<DisasterPreventionIssue>): DisasterAlertTableInfo? {
    // Issues without a table entry are dropped. Of the rest, the entry with the largest priority
    // wins, and the first one is kept on ties; an empty or unmatched list gives null.
    return list.mapNotNull { findAlertTableInfoForIssue(it) }.maxByOrNull {
        when (it) {
            is MeasuredDisasterAlertTableInfo -> it.alert.priority
            is CodedDisasterAlertTableInfo -> it.alert.priority
        }
    }
}

/**
 * Measured issues take their name from the table entry and get null when there is no entry or the
 * entry is not measured; weather issues use their own name.
 */
fun getIssueName(issue: DisasterPreventionIssue): String? = when (issue) {
    is DisasterPrecipitation,
    is DisasterWindVolume -> (findAlertTableInfoForIssue(issue) as? MeasuredDisasterAlertTableInfo)?.alert?.name
    is WeatherIssue -> issue.name
}

fun getIssueUrgencyLevel(issue: DisasterPreventionIssue): Int? {
    val alertInfo = findAlertTableInfoForIssue(issue) ?: return null
    val urgencyLevel: Int? = when (issue) {
        is WeatherIssue -> (alertInfo as? CodedDisasterAlertTableInfo)?.urgency
        else -> (alertInfo as? MeasuredDisasterAlertTableInfo)?.urgency
    }
    // The level is returned only if it equals some DisasterUrgency level; any other value, or a
    // missing entry, gives null.
    return DisasterUrgency.values().firstOrNull { urgencyLevel == it.level }?.level
}

fun getUrgencyColorRes(context: Context, urgencyLevel: Int?): Int {
    val urgency = DisasterUrgency.values().firstOrNull { urgencyLevel == it.level }
    // A null or unknown level falls back to transparent.
    val colorResId = urgency?.baseColor ?: android.R.color.transparent
    return ContextCompat.getColor(context, colorResId)
}

fun getUrgencyTextColor(context: Context, urgencyLevel: Int?): Int {
    // Only the LOW level gets primary_text_dark; every other value, null included, gets
    // primary_text_light.
    val colorResId = if (urgencyLevel == DisasterUrgency.LOW.level) {
        R.color.primary_text_dark
    } else {
        R.color.primary_text_light
    }
    return ContextCompat.getColor(context, colorResId)
}

fun getLatestUpdateTimeText(data: DisasterPreventionResult): String? {
    val timeList = ArrayList<Long>()
    // A time that fails to parse becomes 0L, so it can only be the maximum when every time is 0L.
    timeList.addAll(data.alert.items.map { DateUtils.parseDate(it.time, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)?.time ?: 0L })
    data.disasterPrevention.precipitation?.let {
        // Precipitation time counts only when it is non-empty and the precipitation is not snowy.
        if (it.time != null && it.time.isNotEmpty() && !it.isSnowy) {
            timeList.add(DateUtils.parseDate(it.time, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)?.time ?: 0L)
        }
    }
    data.disasterPrevention.windVolume?.let {
        if (it.time != null && it.time.isNotEmpty()) {
            timeList.add(DateUtils.parseDate(it.time, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)?.time ?: 0L)
        }
    }
    // Null when there are no times at all or none of them parsed.
    val milliSecond = timeList.maxOrNull()?.takeIf { it != 0L }?.let { Date(it) }
    // Example: parsed times 0 and 1000 give a maximum of 1000, which is formatted; if every time
    // is 0, the result is null.
    return milliSecond?.let { DateUtils.formatDate(it, DateUtils.DateFormat.DATE_HOUR_SPLIT_SLASH) }
}

fun getTopTransportStandard(issueList: List<DisasterPreventionIssue>): String? {
    val topAlertInfo = findTopPriorityAlertInfo(issueList) ?: return null
    val transportStandard: String = when (topAlertInfo) {
        is MeasuredDisasterAlertTableInfo -> topAlertInfo.transportStandard
        is CodedDisasterAlertTableInfo -> topAlertInfo.transportStandard
    }
    // An empty standard is turned into null, so callers see it the same way as having no matching
    // entry.
    return transportStandard.ifEmpty { null }
}

/**
 * first throws if the entry's urgency equals no DisasterUrgency level.
 */
private fun findUrgencyOf(info: DisasterAlertTableInfo): DisasterUrgency = DisasterUrgency.values().first {
    it.level == when (info) {
        is CodedDisasterAlertTableInfo -> info.urgency
        is MeasuredDisasterAlertTableInfo -> info.urgency
    }
}

/**
 * The entry with the largest urgency number wins and is mapped to its enum; an empty list gives
 * NONE.
 */
fun getHighestUrgency(infoList: List<DisasterAlertTableInfo>): DisasterUrgency = infoList.maxByOrNull {
    when (it) {
        is CodedDisasterAlertTableInfo -> it.urgency
        is MeasuredDisasterAlertTableInfo -> it.urgency
    }
}?.let { findUrgencyOf(it) } ?: DisasterUrgency.NONE

fun collectDisasterIssues(result: DisasterPreventionResult?): ArrayList<DisasterPreventionIssue> {
    if (result == null) return arrayListOf()
    val precipitation = result.disasterPrevention?.precipitation
    val windVolume = result.disasterPrevention?.windVolume
    // Only the first alert item contributes weather warnings.
    val alertItem = result.alert?.items?.firstOrNull()
    val issues = ArrayList<DisasterPreventionIssue>()
    // Issues are gathered in this order: precipitation, wind volume, emergency warnings, warnings,
    // advisories.
    precipitation?.let(issues::add)
    windVolume?.let(issues::add)
    alertItem?.emergencyWarning?.let(issues::addAll)
    alertItem?.warning?.let(issues::addAll)
    alertItem?.advisory?.let(issues::addAll)

    val targetAlertInfoList = filteredTargetAlertList(issues)
    return sortIssuesByUrgency(targetAlertInfoList)
}

/**
 * Measured issues come first, precipitation before wind. Weather issues are then grouped HIGH,
 * MIDDLE, LOW, and a weather issue whose level matches none of the three is dropped.
 */
private fun sortIssuesByUrgency(list: ArrayList<DisasterPreventionIssue>): ArrayList<DisasterPreventionIssue> {
    val sortedList = ArrayList<DisasterPreventionIssue>()
    sortedList.addAll(list.filterIsInstance<DisasterPrecipitation>())
    sortedList.addAll(list.filterIsInstance<DisasterWindVolume>())
    list.filterIsInstance<WeatherIssue>().run {
        sortedList.addAll(filter { getIssueUrgencyLevel(it) == DisasterUrgency.HIGH.level })
        sortedList.addAll(filter { getIssueUrgencyLevel(it) == DisasterUrgency.MIDDLE.level })
        sortedList.addAll(filter { getIssueUrgencyLevel(it) == DisasterUrgency.LOW.level })
    }
    return sortedList
}

/**
 * Measured entries keep their order at the front, followed by coded entries grouped HIGH, MIDDLE,
 * LOW. findUrgencyOf throws here if a coded entry's urgency equals no enum level.
 */
fun sortAlertInfosByUrgency(alertList: List<DisasterAlertTableInfo>): List<DisasterAlertTableInfo> {
    val list = ArrayList<DisasterAlertTableInfo>()
    list.addAll(alertList.filterIsInstance<MeasuredDisasterAlertTableInfo>())
    alertList.filterIsInstance<CodedDisasterAlertTableInfo>().run {
        list.addAll(filter { DisasterUrgency.HIGH.level == findUrgencyOf(it).level })
        list.addAll(filter { DisasterUrgency.MIDDLE.level == findUrgencyOf(it).level })
        list.addAll(filter { DisasterUrgency.LOW.level == findUrgencyOf(it).level })
    }
    return list
}
