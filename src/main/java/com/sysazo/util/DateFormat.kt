/*
 * Each constant carries a date/time pattern, compiled once into a SimpleDateFormat with
 * Locale.JAPAN, and optionally a second pattern for devices whose language is not Japanese. The
 * formatting methods (current, targetDate, toString) and the parsing methods (toDate, toCalendar)
 * all go through localeDateFormat, which picks the pattern on every call, so a language change at
 * runtime switches both directions together. A constant's formatters are shared by every caller,
 * so the two methods that touch them are synchronized on the constant.
 */
package com.sysazo.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 時間を表記する形式を保持します。
 */
enum class DateFormat(pattern: String, enPattern: String? = null) {

    /*
     * Date
     */

    DATE("yyyyMMdd"),

    DATE_SPLIT_HYPHEN("yyyy-MM-dd"),

    /**
     * Single M and d are not zero-padded: month 3, day 5 prints as 3/5 after the year.
     */
    DATE_MD_SPLIT_SLASH("yyyy/M/d"),

    DATE_SPLIT_SLASH("yyyy/MM/dd"),

    DATE_ONLY_SPLIT_SLASH("MM/dd"),

    DATE_ONLY_SPLIT_SLASH_SIMPLE("M/d"),

    /*
     * Time
     */

    TIME("HHmm"),

    TIME_SPLIT_COLON("HH:mm"),

    MINUTE_SECOND_SPLIT_COLON("mm:ss"),

    /*
     * DateTime
     */

    DATETIME_UNIT_MINUTE("yyyyMMddHHmm"),

    DATETIME_UNIT_SECOND("yyyyMMddHHmmss"),

    DATETIME_SPLIT_DATE_TIME("yyyyMMdd_HHmmss"),

    DATETIME_WITH_T("yyyy-MM-dd'T'HH:mm"),

    DATETIME_ISO8601("yyyy-MM-dd'T'HH:mm:ss"),

    DATETIME_RFC3339("yyyy-MM-dd'T'HH:mm:ssZ"),

    /**
     * The quoted separators are literal text, so the output has the same shape as
     * DATETIME_UNIT_MINUTE_SPLIT_HYPHEN.
     */
    DATETIME_JST("yyyy'-'MM'-'dd' 'HH':'mm':'ss"),

    DATETIME_EXCLUDE_YEAR("MM/dd HH:mm"),
    
    /**
     * Date and time are split by a newline, and parsing needs the same newline.
     */
    DATETIME_EXCLUDE_YEAR_TWO_LINES("MM/dd\nHH:mm"),

    DATETIME_EXCLUDE_YEAR_SIMPLE("M/d HH:mm"),

    DATETIME_UNIT_MINUTE_MDH_SPLIT_SLASH("yyyy/M/d H:mm"),

    DATETIME_UNIT_MINUTE_SPLIT_SLASH("yyyy/MM/dd HH:mm"),

    DATETIME_UNIT_MINUTE_SPLIT_HYPHEN_TRUNCATE_SECOND("yyyy-MM-dd HH:mm"),

    DATETIME_UNIT_MINUTE_SPLIT_HYPHEN("yyyy-MM-dd HH:mm:ss"),

    DATETIME_UNIT_MINUTE_SPLIT_HYPHEN_MILLI_SEC("yyyy-MM-dd HH:mm:ss.SSSSSS"),

    DATETIME_SPLIT_HYPHEN("yyyy-MM-dd_HH-mm-ss"),

    DATETIME_SPLIT_JAPANESE(
        pattern = "yyyy年MM月dd日",
        enPattern = "yyyy/MM/dd"
    ),

    DATETIME_UNIT_MINUTE_SPLIT_JAPANESE(
        pattern = "yyyy年MM月dd日 HH:mm",
        enPattern = "yyyy/MM/dd HH:mm"
    ),

    /*
     * Year and Month
     */

    YEAR_MONTH("yyyyMM"),

    YEAR_MONTH_JAPANESE(
        pattern = "yyyy年MM月",
        enPattern = "yyyy/MM"
    ),

    /*
     * JapaneseYear
     */

    YEAR_JAPANESE(
        pattern = "yyyy年",
        enPattern = "yyyy"
    ),

    /*
     * Hour
     */

    HOUR("HH"),

    /**
     * The a field prints the am/pm marker of Locale.JAPAN, and h is the 1–12 hour without padding.
     */
    TIME_SPLIT_COLON_WITH_AM_PM("ah:mm"),

    ;

    /**
     * SimpleDateFormat is not thread-safe, which is why it is used only through the synchronized
     * methods below.
     */
    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat(pattern, Locale.JAPAN)

    /**
     * Null when no English pattern was given; localeDateFormat then always falls back to
     * simpleDateFormat.
     */
    private val simpleDateFormatEn: SimpleDateFormat? = enPattern?.let { SimpleDateFormat(it, Locale.JAPAN) }

    /** The English pattern where one is set and the device's language is not Japanese, else the main one. */
    private val localeDateFormat: SimpleDateFormat
        get() = simpleDateFormatEn?.takeIf { Locale.getDefault().language != Locale.JAPANESE.language } ?: simpleDateFormat

    /**
     * 現在時刻を[String]で取得します。
     */
    fun current(): String {
        return toString(Calendar.getInstance().time)
    }

    /**
     * 対象日を[String]で取得します。
     */
    fun targetDate(date: Int): String {
        // The offset is in days and may be negative: -1 formats yesterday and 1 formats tomorrow,
        // both at the current time of day.
        return Calendar.getInstance().apply { add(Calendar.DATE, date) }.let { toString(it.time) }
    }

    /**
     * [Calendar]に変換します。
     */
    fun toCalendar(string: String): Calendar? {
        // Returns null whenever toDate does, i.e. for null input or text that does not parse.
        return toDate(string)?.let { date ->
            Calendar.getInstance().apply { time = date }
        }
    }


    /**
     * [Date]に変換します。
     */
    @Synchronized
    fun toDate(string: String?): Date? {
        // Null input and text whose start does not match the pattern both yield null instead of
        // throwing; parse(String) ignores any characters left after a match.
        return try {
            string?.let { localeDateFormat.parse(it) }
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * 文字列に変換します。
     */
    fun toString(cal: Calendar): String {
        return toString(cal.time)
    }

    /**
     * 文字列に変換します。
     */
    @Synchronized
    fun toString(date: Date): String {
        // Formats with the same pattern toDate parses with, so every entry round-trips.
        return localeDateFormat.format(date)
    }
}
