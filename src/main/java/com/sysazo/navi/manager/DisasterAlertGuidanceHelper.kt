/*
 * Decides when a disaster-alert voice guidance should be spoken along the route, which guidance
 * point it is for, and what the spoken text is. makeDisasterAlertInfo picks the next alert point
 * and its distance from the guidance info. canDisasterAlertGuidance then checks that point against
 * the state stored by the last guidance, and createGuidancePhrase builds the text. After speaking,
 * updateLastGuidanceInfo records the time, urgency and end position, which the next check reads.
 * resetConditionByReroute clears that state and suspends the urgency-rise rule until the next
 * update.
 */
package com.sysazo.navi.manager

import android.content.Context
import com.sysazo.contents.data.gson.disasterprevention.table.CodedDisasterAlertTableInfo
import com.sysazo.contents.data.gson.disasterprevention.table.DisasterAlertTableInfo
import com.sysazo.contents.data.gson.disasterprevention.table.MeasuredDisasterAlertTableInfo
import com.sysazo.contents.data.internal.disaster.DisasterGuidanceAlertLevel
import com.sysazo.contents.data.internal.disaster.DisasterUrgency
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.route.disasteralert.DisasterAlertInfo

class DisasterAlertGuidanceHelper {

    /** 最後に音声ガイダンスを行った時間. */
    private var lastGuidanceTime = 0L
    /** 最後に音声ガイダンスを行ったポイントの緊急度. */
    private var lastGuidanceUrgency = DisasterUrgency.NONE
    /** 最後に音声ガイダンスを行ったポイントの終点座標. */
    private var lastGuidanceEndPosition = Triple(0, 0, 0)
    /** ガイダンス条件がリセットされたか. リルート時にtrueとなる. */
    private var isConditionDeleted = false

    /**
     * 600000 ms is 10 minutes; guidance after this interval is allowed only past the last guided
     * end position.
     */
    companion object {
        /** 再案内を制限する時間. */
        private const val GUIDANCE_RESTRICTION_TIME_MILLIS = 600000
    }

    /**
     * 音声ガイダンスを行うかを判定.
     *
     * @param nextInfo 次ポイント情報
     * @return 音声ガイダンスを行うなら[true], 行わないなら[false]
     */
    fun canDisasterAlertGuidance(nextInfo: DisasterAlertInfo): Boolean {
        // 緊急度が上がる場合は案内する.
        if (!isConditionDeleted && nextInfo.urgency.level < lastGuidanceUrgency.level) {
            // A smaller level value counts as higher urgency. For example, last level 2 and next
            // level 1 speaks at once, ignoring the time limit. After a reroute this rule is
            // skipped until updateLastGuidanceInfo runs again.
            return true
        }
        // 復帰条件で判定.
        if (System.currentTimeMillis() - lastGuidanceTime >= GUIDANCE_RESTRICTION_TIME_MILLIS) {
            // 前回案内した終点以降に始点があるか.
            return nextInfo.start.subRouteIndex.toInt() > lastGuidanceEndPosition.first ||
                    (nextInfo.start.subRouteIndex.toInt() == lastGuidanceEndPosition.first &&
                            (nextInfo.start.linkIndex.toInt() > lastGuidanceEndPosition.second ||
                                    (nextInfo.start.linkIndex.toInt() == lastGuidanceEndPosition.second &&
                                            nextInfo.start.coordIndex.toInt() >= lastGuidanceEndPosition.third)))
        }
        // Reached when under 10 minutes have passed and urgency did not rise. The check above
        // compares the start position (subRoute, link, coord) in that order against the last end.
        // With last end (0,5,3), a start at (0,5,3) or (1,0,0) qualifies, but (0,4,9) does not.
        return false
    }

    /**
     * 音声ガイダンスフレーズの生成.
     *
     * @param context コンテキスト
     * @param distance 次案内ポイントまでの距離 <単位：m>
     * @param info 次案内ポイント情報
     * @return 音声ガイダンスフレーズ
     */
    fun createGuidancePhrase(context: Context, distance: Int, info: DisasterAlertInfo): String {
        // 音声ガイダンス対象の災害アラートをタイプ別に分別.
        val codedAlerts = ArrayList<CodedDisasterAlertTableInfo>()
        // Alerts of any other table type are left out of the name lists, though they still compete
        // for the countermeasure below.
        val measuredAlerts = ArrayList<MeasuredDisasterAlertTableInfo>()
        info.alertList.forEach {
            when (it) {
                is CodedDisasterAlertTableInfo -> {
                    codedAlerts.add(it)
                }

                is MeasuredDisasterAlertTableInfo -> {
                    measuredAlerts.add(it)
                }
            }
        }
        // コード型を警報レベル順にソート.
        val sortedWeatherAlertGuidanceList = ArrayList<CodedDisasterAlertTableInfo>()
        // The coded list is ordered advisory, warning, emergency warning; coded alerts at any
        // other level are dropped from the phrase.
        codedAlerts.filter {
            it.guidance.alertLevel == DisasterGuidanceAlertLevel.ADVISORY.level
        }.let {
            sortedWeatherAlertGuidanceList.addAll(it)
        }
        codedAlerts.filter {
            it.guidance.alertLevel == DisasterGuidanceAlertLevel.WARNING.level
        }.let {
            sortedWeatherAlertGuidanceList.addAll(it)
        }
        codedAlerts.filter {
            it.guidance.alertLevel == DisasterGuidanceAlertLevel.EMERGENCY_WARNING.level
        }.let {
            sortedWeatherAlertGuidanceList.addAll(it)
        }
        // 測定型をソート.
        val sortedRainWindGuidanceList = ArrayList<MeasuredDisasterAlertTableInfo>()
        // The measured list puts rain first, then wind; other levels are dropped.
        measuredAlerts.filter {
            it.guidance.alertLevel == DisasterGuidanceAlertLevel.RAIN.level
        }.let {
            sortedRainWindGuidanceList.addAll(it)
        }
        measuredAlerts.filter {
            it.guidance.alertLevel == DisasterGuidanceAlertLevel.WIND.level
        }.let {
            sortedRainWindGuidanceList.addAll(it)
        }
        // 一番上の対策文言を取得.
        val countermeasure = info.alertList.minWithOrNull(compareBy<DisasterAlertTableInfo> {
            // The alert with the smallest priority value wins; on ties minWithOrNull keeps the
            // first in list order.
            when (it) {
                is CodedDisasterAlertTableInfo -> {
                    it.alert.priority
                }

                is MeasuredDisasterAlertTableInfo -> {
                    it.alert.priority
                }
            }
        })?.let {
            when (it) {
                is CodedDisasterAlertTableInfo -> {
                    it.guidance.countermeasure
                }

                is MeasuredDisasterAlertTableInfo -> {
                    it.guidance.countermeasure
                }
            }
        } ?: ""
        // 対策文言がない場合は音声ガイダンスを無効
        if (countermeasure.isEmpty()) {
            // An empty alert list or a blank top countermeasure yields an empty phrase, meaning no
            // guidance.
            return ""
        }
        // 対象までの距離、コード型、測定型の順番に文言を連結させる.
        var message = context.resources.getString(R.string.disaster_prevention_guidance_distance_phrase, distance / 1000)
        // The distance phrase above uses integer division, so 1999 m is read as 1 km. Coded
        // entries with an empty countermeasure are skipped.
        sortedWeatherAlertGuidanceList.forEachIndexed { index, weatherInfo ->
            if (weatherInfo.guidance.countermeasure.isNotEmpty()) {
                message += "、" + weatherInfo.guidance.weatherName
                // Because the list is grouped by level, a level change at the next entry marks the
                // end of a group. The alert name is appended once per group, e.g.
                // "、A、B<advisory>、C<warning>".
                if (index < sortedWeatherAlertGuidanceList.lastIndex) {
                    val nextWeatherInfo = sortedWeatherAlertGuidanceList[index + 1]
                    if (weatherInfo.guidance.alertLevel != nextWeatherInfo.guidance.alertLevel) {
                        message += getAlertName(context, weatherInfo)
                    }
                } else if (index == sortedWeatherAlertGuidanceList.lastIndex) {
                    message += getAlertName(context, weatherInfo)
                }
            }
        }
        // Rain and wind entries contribute only their weather names, with no alert name.
        sortedRainWindGuidanceList.forEach {
            message += "、" + it.guidance.weatherName
        }
        // The phrase ends with the published-info phrase followed by the chosen countermeasure.
        message += context.resources.getString(R.string.disaster_prevention_guidance_info_published_phrase)
        message += countermeasure
        return message
    }

    /**
     * 最後の音声ガイダンス情報で条件を更新.
     *
     * @param info 次ポイント情報
     */
    fun updateLastGuidanceInfo(info: DisasterAlertInfo) {
        lastGuidanceTime = System.currentTimeMillis()
        lastGuidanceUrgency = info.urgency
        val nextPosition = info.end
        // The end is stored as a triple so the next check can compare a start position against it.
        lastGuidanceEndPosition = Triple(nextPosition.subRouteIndex.toInt(), nextPosition.linkIndex.toInt(), nextPosition.coordIndex.toInt())
        // Turns the urgency-rise rule back on after a reroute.
        isConditionDeleted = false
    }

    /**
     * 次の案内ポイント情報を作成.
     *
     * @param info libraから受け取った案内情報
     * @return 次の案内ポイント情報
     */
    fun makeDisasterAlertInfo(info: LibraGuidanceInfo): Pair<DisasterAlertInfo?, Int> {
        // Holds the distance of the last point examined, so it can be returned even when no point
        // qualifies.
        var distance = 0
        // 距離が近いものから順に条件確認し、一番初めに合致したものを次ポイントとする.
        info.getGuidePoints(LibraGuidanceInfo.GpGroup.NORMAL).forEach { gp ->
            // 通過済みのものは対象外とする.
            if (gp.isPassed) {
                // Passed points do not change the returned distance.
                return@forEach
            }
            // 現在地から案内ポイントまで1000m未満のものは対象外とする.
            distance = gp.distanceFromCurrentLocation
            // Points under 1 km are skipped, but their distance is kept.
            if (distance < 1000) {
                return@forEach
            }
            // 10000mより遠い場合は案内対象なしとして距離のみ返す.
            if (distance > 10000) {
                // The first unpassed point beyond 10 km ends the scan with no target.
                return Pair(null, distance)
            }
            // 災害アラートを持っていないものは対象外とする.
            val weatherDisasterList = gp.guidePoint.weatherDisasterInfos
            // Points without weather disaster data are skipped.
            if (weatherDisasterList.isEmpty()) {
                return@forEach
            }
            // 全てのアイテムを設定.
            val alerts = ArrayList<DisasterAlertInfo>()
            weatherDisasterList.forEach { weatherDisasterInfo ->
                alerts.add(DisasterAlertInfo(weatherDisasterInfo))
            }
            // Only the first qualifying point is used; alerts from later points are never
            // examined.
            return Pair(extractDisasterAlertInfo(alerts), distance)
        }
        // If nothing qualified, this is the distance of the last unpassed point checked, or 0 if
        // all points were passed or none exist.
        return Pair(null, distance)
    }

    /**
     * 条件をリセットします.
     * reroute時のみ
     */
    fun resetConditionByReroute() {
        // Setting the time to now blocks the time-based rule for 10 minutes after a reroute. Once
        // that passes, the (0,0,0) end lets any start position qualify.
        lastGuidanceTime = System.currentTimeMillis()
        lastGuidanceUrgency = DisasterUrgency.NONE
        lastGuidanceEndPosition = Triple(0, 0, 0)
        isConditionDeleted = true
    }

    /**
     * 次に音声ガイダンスを行う地点情報を抽出.
     *
     * @param infoList 案内アラート情報
     * @return 音声ガイダンスを行う地点情報
     */
    private fun extractDisasterAlertInfo(infoList: List<DisasterAlertInfo>): DisasterAlertInfo {
        // The caller only passes a non-empty list, so index 0 exists.
        var drawBottomInfo = infoList[0]
        infoList.forEach {
            // Orders by linkIndex, then coordIndex, then urgency level; subRouteIndex is not
            // compared. The strict comparisons keep the earlier entry on full ties. For example,
            // starts (3,7) and (3,2) resolve to (3,2).
            if (drawBottomInfo.start.linkIndex > it.start.linkIndex ||
                (drawBottomInfo.start.linkIndex == it.start.linkIndex && drawBottomInfo.start.coordIndex > it.start.coordIndex) ||
                (drawBottomInfo.start.linkIndex == it.start.linkIndex && drawBottomInfo.start.coordIndex == it.start.coordIndex && drawBottomInfo.urgency.level > it.urgency.level)
            ) {
                // リンク位置及びコード位置が最も小さく（Start地点が最も出発地に近く）、同位置なら緊急度レベルが最も小さいもの
                drawBottomInfo = it
            }
        }
        return drawBottomInfo
    }

    /**
     * コード型災害アラートから警報名を抽出.
     *
     * @param context コンテキスト
     * @param alertInfo コード型災害アラート
     * @return 警報名
     */
    private fun getAlertName(context: Context, alertInfo: CodedDisasterAlertTableInfo): String {
        // Returns an empty name when no level matches the alert's level.
        return DisasterGuidanceAlertLevel.values().firstOrNull { it.level == alertInfo.guidance.alertLevel }?.getAlertName(context) ?: ""
    }

}
