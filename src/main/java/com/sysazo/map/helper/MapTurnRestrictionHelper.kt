/*
 * Turns turn-restriction rule data into display text. createRestrictionTimeText builds a date
 * range, a day-of-week string and a time range through createRangeText and the two private enums,
 * then joins them and substitutes the 平日 or 終日 labels. createDebugMessage dumps every rule of each
 * out-link as multi-line text. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.sysazo.map.helper

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionOutLinkRestrictionData

class MapTurnRestrictionHelper {

    /**
     * 時間帯規制の表記を作成
     */
    fun createRestrictionTimeText(data: NTTurnRestrictionOutLinkRestrictionData): String {
        // テキスト作成
        val dateText = createRestrictionDateText(data)
        // The date goes first, then the days, then the time range, each joined by one space that
        // trim removes when the later part is empty; e.g. date 4/1~4/30, Monday to Friday and
        // 8:00~10:00 give "4/1~4/30 平日 8:00~10:00".
        val dayOfWeekText = createDayOfWeekText(data)
        val intervalText = createRestrictionIntervalText(data)

        // 曜日の表記があれば、曜日と時間帯の間に「 」を挟む
        val timeText = if (dayOfWeekText.isNotEmpty()) "$dayOfWeekText $intervalText".trim() else intervalText
        // 日付に表記があれば、日付と時間帯の間に「 」を挟む
        val dateTimeText = if (dateText.isNotEmpty()) "$dateText $timeText".trim() else timeText
        // 表記がなければ 終日
        val result = when (dateTimeText) {
            // Reached only when date, days and time all came out empty, which also happens when
            // the days cover the whole week plus holiday, since EVERYDAY displays as nothing; the
            // result is then 終日.
            DayOfWeekExpression.UNDEFINED.day -> DayOfWeekExpression.UNDEFINED.displayName
            else -> dateTimeText
        }
        // 日付があり、時間帯がない場合は 終日
        if (dateTimeText.isNotEmpty() && dateTimeText == dateText) {
            return dateTimeText + DayOfWeekExpression.UNDEFINED.displayName
        }
        return result
    }

    private fun createRestrictionDateText(data: NTTurnRestrictionOutLinkRestrictionData): String {
        return createRangeText(data.restrictionStartDate, data.restrictionEndDate)
    }

    private fun createDayOfWeekText(data: NTTurnRestrictionOutLinkRestrictionData): String {
        // Unknown date types convert to nothing and drop out of the join; a null list gives empty
        // text.
        val dayOfWeekText = data.onDateTypeList?.joinToString("") { convertDayOfWeekText(it) } ?: ""
        return check(dayOfWeekText)
    }

    private fun createRestrictionIntervalText(data: NTTurnRestrictionOutLinkRestrictionData): String {
        // Identical start and end times, including both null, count as having no time band.
        if (data.restrictionStartTime.equals(data.restrictionEndTime)) return ""
        return createRangeText(data.restrictionStartTime, data.restrictionEndTime)
    }

    /**
     * Only an exact, ordered concatenation matches: Monday to Friday becomes 平日 and the full week
     * plus holiday becomes empty; any other order, subset or duplicate stays as raw characters.
     */
    private fun check(dayOfWeekText: String): String = when (dayOfWeekText) {
        DayOfWeekExpression.WEEKDAY.day -> DayOfWeekExpression.WEEKDAY.displayName
        DayOfWeekExpression.EVERYDAY.day -> DayOfWeekExpression.EVERYDAY.displayName
        else -> dayOfWeekText
    }

    /**
     * 曜日表記の変換
     */
    private fun convertDayOfWeekText(type: NTMapDataType.NTDateType): String = when (type) {
        NTMapDataType.NTDateType.MONDAY -> DayOfWeek.MONDAY.day
        NTMapDataType.NTDateType.TUESDAY -> DayOfWeek.TUESDAY.day
        NTMapDataType.NTDateType.WEDNESDAY -> DayOfWeek.WEDNESDAY.day
        NTMapDataType.NTDateType.THURSDAY -> DayOfWeek.THURSDAY.day
        NTMapDataType.NTDateType.FRIDAY -> DayOfWeek.FRIDAY.day
        NTMapDataType.NTDateType.SATURDAY -> DayOfWeek.SATURDAY.day
        NTMapDataType.NTDateType.SUNDAY -> DayOfWeek.SUNDAY.day
        NTMapDataType.NTDateType.HOLIDAY -> DayOfWeek.HOLIDAY.day
        else -> ""
    }

    /**
     * 範囲文字列の作成
     * @param rangeStart 範囲の開始
     * @param rangeEnd 範囲の終了
     * @return 範囲文字列を返す
     */
    private fun createRangeText(rangeStart: String?, rangeEnd: String?): String {
        // 範囲の始まりがnull、または空なら空文字を返して終了
        val start = rangeStart ?: ""
        // A missing end on either side yields empty text, so a half-open range is never shown.
        if (start.isEmpty()) return start

        // 範囲の終わりがnull、または空なら空文字を返す
        if (rangeEnd.isNullOrEmpty()) return ""

        // 範囲用の文字列を作成
        return "$start~$rangeEnd"
    }

    /**
     * デバッグ用の規制情報メッセージを作成
     */
    fun createDebugMessage(data: NTTurnRestrictionInLinkData): String {
        // Directions are numbered from 1, and missing values print as --.
        var message = "[指定方向外進行禁止]\n"
        for ((index, outLinkData) in data.outLinkDataList.withIndex()) {
            message += "方向${index + 1}\n"
            for (property in outLinkData.properties) {
                val carMaxLoad = property.carData?.carMaxLoad ?: "--"
                val carLength = property.carData?.carLength ?: "--"
                val carType = property.carData?.carType ?: "--"
                val startDate = property.restrictionStartDate ?: "--"
                val endDate = property.restrictionEndDate ?: "--"
                val startTime = property.restrictionStartTime ?: "--"
                val endTime = property.restrictionEndTime ?: "--"
                // This stays a list, so it prints in list form, and a null list prints as null.
                val days = property.onDateTypeList?.map { convertDayOfWeekText(it) }
                val copyright = property.copyright
                message += "最大積載量： $carMaxLoad\n" +
                        "車幅： $carLength\n" +
                        "車種： $carType\n" +
                        "期間： $startDate ~ $endDate\n" +
                        "時間帯： $startTime ~ $endTime\n" +
                        "曜日： $days\n" +
                        "データ提供元： $copyright\n" +
                        "--------------------------------\n"
            }
        }
        return message
    }

    /**
     * Single-character labels that createDayOfWeekText joins in the order the data lists the days.
     */
    private enum class DayOfWeek(val day: String) {
        MONDAY("月"),
        TUESDAY("火"),
        WEDNESDAY("水"),
        THURSDAY("木"),
        FRIDAY("金"),
        SATURDAY("土"),
        SUNDAY("日"),
        HOLIDAY("休")
    }

    /**
     * day is the joined string to match, and displayName is the label that replaces it.
     */
    private enum class DayOfWeekExpression(val day: String, val displayName: String) {
        WEEKDAY("月火水木金", "平日"),
        EVERYDAY("月火水木金土日休", ""),
        // 時間帯がない場合の表記
        UNDEFINED("", "終日"),
    }

}
