/*
 * Static date and time helpers built around the DateFormat enum of patterns. Each format or parse
 * through the enum creates a new SimpleDateFormat with Locale.JAPAN, so no formatter instance is
 * shared between calls. Parse helpers return null on unparseable text rather than throwing.
 * Helpers that read the present time use Calendar.getInstance in the default time zone, so results
 * follow the device clock and zone.
 */
package com.sysazo.util;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    /**
     * Named patterns for SimpleDateFormat. Text fields such as E, MMM and aa are rendered in
     * Japanese because every formatter is built with Locale.JAPAN.
     */
    public enum DateFormat {
        /**
         * yyyyMMdd (日付)
         */
        DATE("yyyyMMdd"),

        /**
         * yyyyMM (月)
         */
        DATE_MONTH("yyyyMM"),

        /**
         * yyyy年MM月dd日(E) (日本語表記の日付)
         */
        DATE_JAPANESE("yyyy年MM月dd日(E)"),

        /**
         * yyyy年MM月 (日本語表記の月)
         */
        DATE_MONTH_JAPANESE("yyyy年MM月"),

        /**
         * yyyy-MM-dd (ハイフンで区切られた年月日)
         */
        DATE_SPLIT_HYPHEN("yyyy-MM-dd"),

        /**
         * yyyy/MM/dd (スラッシュで区切られた年月日)
         */
        DATE_SPLIT_SLASH("yyyy/MM/dd"),

        /**
         * yyyy/MM/dd HH:mm (スラッシュで区切られた年月日時分)
         */
        DATE_HOUR_SPLIT_SLASH("yyyy/MM/dd HH:mm"),

        /**
         * HHmm (時間)
         */
        TIME("HHmm"),

        /**
         * HH:mm (時間)
         */
        TIME_SPLIT_COLON("HH:mm"),

        /**
         * HH (時間)
         */
        HOUR("HH"),

        /**
         * yyyyMMddHHmm (24時間表記の年月日時分)
         */
        DATETIME_UNIT_MINUTE("yyyyMMddHHmm"),

        /**
         * yyyyMMddHHmmss
         */
        DATETIME_UNIT_SECOND("yyyyMMddHHmmss"),

        /**
         * yyyy-MM-dd'T'HH:mm:ss (ISO 8601形式)
         */
        DATETIME_ISO8601("yyyy-MM-dd'T'HH:mm:ss"),

        /**
         * ローカルDB向けの時間表記
         */
        DATETIME_FOR_MY_DB("yyyy'-'MM'-'dd' 'HH':'mm':'ss"),

        /**
         * 経路結果画面向けの時間表記
         */
        DATETIME_FOR_ROUTE_RESULT("MM/dd HH:mm"),

        /**
         * MM月dd日 HH:mm (トラックログ向けの時間表記)
         */
        DATETIME_FOR_TRUCK_LOG("MM月dd日 HH:mm"),

        /**
         * yyyy/MM/dd HH:mm (24時間表記の年月日時分)
         */
        DATETIME_UNIT_MINITE_SPLIT_SLASH("yyyy/MM/dd HH:mm"),

        /**
         * yyyy-MM-dd HH:mm:ss (24時間表記の年月日時分秒)
         */
        DATETIME_UNIT_SECOND2("yyyy-MM-dd HH:mm:ss"),

        /**
         * yyyy/MM/dd HH:mm:ss (24時間表記の年月日時分秒)
         */
        DATETIME_UNIT_SECOND3("yyyy/MM/dd HH:mm:ss"),

        /**
         * HH:mm:ss (24時間表記の時分秒)
         */
        DATETIME_UNIT_SECOND4("HH:mm:ss"),

        /**
         * yyyy-MM-dd HH:mm:ss.SSS (24時間表記の年月日時分秒ミリ秒)
         */
        DATETIME_UNIT_MILLI_SECOND("yyyy-MM-dd HH:mm:ss.SSS"),

        /**
         * yyyyMMdd'T'HHmmssZ (24時間表記のタイムゾーンつき年月日時分秒)
         */
        DATETIME_UNIT_MINUTE_WITH_TIMEZONE("yyyyMMdd'T'HHmmssZ"),

        /**
         * MMM d, yyyy h:mm:ss aa
         */
        DATETIME_UNIT_SECOND_WITH_DAY_OF_WEEK("MMM d, yyyy h:mm:ss aa"),

        /**
         * yyyy-MM-dd'T'HH:mm:ssZ
         */
        DATETIME_UNIT_TIME_ZONE("yyyy-MM-dd'T'HH:mm:ssZ"),

        /**
         * yyyy-MM-dd'T'HH:mm
         */
        DATETIME_WITH_T("yyyy-MM-dd'T'HH:mm"),

        /**
         * yyyy/M/d H:mm (24時間表記の年月日時分)
         */
        DATETIME_UNIT_MINUTE_MDH_SPLIT_SLASH("yyyy/M/d H:mm"),

        /**
         * yyyy/M/d (スラッシュで区切られた年月日)
         */
        DATE_MD_SPLIT_SLASH("yyyy/M/d"),
        /**
         * This lone semicolon ends the constant list, which is why the last constant may keep a
         * trailing comma.
         */
        ;

        /**
         * 文字列として日時を表現するフォーマット。
         */
        private final String mFormatStr;

        /**
         * コンストラクタ。
         *
         * @param formatStr 文字列として日時を表現するフォーマット。
         */
        DateFormat(String formatStr) {
            mFormatStr = formatStr;
        }

        /**
         * 文字列として日時を表現するフォーマットを取得します。
         *
         * @return 文字列として日時を表現するフォーマット。
         */
        public String getFormatStr() {
            return mFormatStr;
        }

        /**
         * SimpleDateFormatクラスのインスタンスを取得します。
         *
         * @return SimpleDateFormatインスタンス。
         */
        public SimpleDateFormat getSimpleDateFormat() {
            // A fresh instance on every call, because SimpleDateFormat keeps mutable state and
            // must not be used by two threads at once.
            return new SimpleDateFormat(mFormatStr, Locale.JAPAN);
        }

        /**
         * 文字列をパースしてDate型を返します。
         *
         * @param formatted 文字列。
         * @return Date型の値。
         */
        public synchronized Date toDate(String formatted) {
            // synchronized locks the enum constant, so parses through the same pattern run one at
            // a time.
            try {
                // ParseException gives null. Parsing starts at the beginning of the text and may
                // stop before its end, so trailing characters do not cause a failure.
                return getSimpleDateFormat().parse(formatted);
            } catch (ParseException e) {
                return null;
            }
        }

        /**
         * 指定されたフォーマットに沿ってDateを文字列に変換します。
         *
         * @param dateObj Date型。
         * @return 変換後の文字列。
         */
        public synchronized String toString(Date dateObj) {
            SimpleDateFormat format = getSimpleDateFormat();
            return format.format(dateObj);
        }
    }

    /**
     * 日付フォーマットの変更。
     * <p>
     * 日付フォーマットを別のものに変更します。
     * </p>
     *
     * @param baseDateInString     変更元の日付（文字列）。
     * @param baseDateInFormat     変更基点となる日付のフォーマット。
     * @param convertedDateVerMode 変更後の日付フォーマット。
     * @return 変更後の日付。
     */
    public static String convertDateFormat(String baseDateInString, String baseDateInFormat, DateFormat convertedDateVerMode) {
        // Null or empty input returns null before any parsing.
        if ((baseDateInString == null) || (baseDateInString.isEmpty())) {
            return null;
        }
        try {
            // The source pattern is parsed with the device's default locale, while the output uses
            // Locale.JAPAN through the enum. For example, text in "yyyy-MM-dd" converted with DATE
            // loses its hyphens.
            SimpleDateFormat baseDateformat = new SimpleDateFormat(baseDateInFormat);
            Date baseDate = baseDateformat.parse(baseDateInString);
            SimpleDateFormat convertedDateformat = convertedDateVerMode.getSimpleDateFormat();
            return convertedDateformat.format(baseDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 変更元の日付を基準として、現時点までに何日経過しているかを取得します。
     *
     * @param baseDateInString 変更基点となる日付（文字列）。
     * @param baseDateInFormat 変更基点となる日付のフォーマット。
     * @return 経過日数。
     */
    public static Long daysSince(String baseDateInString, DateFormat baseDateInFormat) {
        // Unparseable text returns null instead of a count.
        Date baseDate = parseDate(baseDateInString, baseDateInFormat);
        if (baseDate == null) {
            return null;
        }
        Date currentDate = Calendar.getInstance().getTime();
        long subDate = currentDate.getTime() - baseDate.getTime();
        if (subDate >= 0) {
            // A past date truncates down to whole days: 36 hours ago gives 1.
            return TimeUnit.MILLISECONDS.toDays(subDate);
        } else {
            // For a future date, toDays truncates toward zero and 1 is then subtracted. A moment 2
            // hours ahead gives 0 - 1 = -1.
            return TimeUnit.MILLISECONDS.toDays(subDate) - 1;
        }
    }

    /**
     * 現在時刻（秒以下を切り捨て）から指定された日時までの分数を取得します。
     *
     * @param hourInCalender 対象の日時。
     * @return 経過分数。
     */
    public static long minutesFromHourStart(Calendar hourInCalender) {

        // The current time keeps its hour and minute but has its seconds and milliseconds zeroed.
        Calendar startOfHourCalender = Calendar.getInstance();
        startOfHourCalender.set(Calendar.SECOND, 0);
        startOfHourCalender.set(Calendar.MILLISECOND, 0);

        long subTime = hourInCalender.getTimeInMillis() - startOfHourCalender.getTimeInMillis();
        // Whole minutes from the current minute to the target, truncated toward zero. At 10:15:40
        // a target of 10:45:00 gives 30. A target of 10:14:30 gives -30 s, which becomes 0.
        return TimeUnit.MILLISECONDS.toMinutes(subTime);
    }

    /**
     * 2つの日時の差分を取得する（分単位）
     *
     * @param startTime 開始時刻。
     * @param endTime   終了時刻。
     * @return 差分（マイナスにはならない）
     */
    public static int minutesBetween(Date startTime, Date endTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        // Both times are cut to the minute before subtracting, so 10:00:59 to 10:01:00 counts as 1
        // minute.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar paramCal = Calendar.getInstance();
        paramCal.setTime(endTime);
        paramCal.set(Calendar.SECOND, 0);
        paramCal.set(Calendar.MILLISECOND, 0);
        long ms = paramCal.getTimeInMillis() - cal.getTimeInMillis();
        int diff = (int)TimeUnit.MILLISECONDS.toMinutes(ms);
        // Zero or negative differences, such as an end before the start, become 0.
        return diff > 0 ? diff : 0;
    }

    public static final Date parseDate(String formattedDate, DateFormat format) {
        try {
            // Catches any exception, including the one thrown for null input, and returns null.
            // Unlike toDate, this path takes no lock.
            return format.getSimpleDateFormat().parse(formattedDate);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 日付フォーマットメソッド。
     *
     * @param day 対象の日付。
     * @return 「yyyyMMdd」形式の文字列。
     */
    public static String formatCalendarDay(CalendarDay day) {
        DecimalFormat formatter = new DecimalFormat("00");
        // Month and day are zero-padded to two digits, for example month 3 and day 7 become
        // "0307". The year is appended unpadded.
        return day.getYear() + formatter.format(day.getMonth()) + formatter.format(day.getDay());
    }

    public static String formatDate(Date date, DateFormat pattern) {
        return pattern.getSimpleDateFormat().format(date);
    }

    public static String formatNow(DateFormat format) {
        return formatDate(Calendar.getInstance().getTime(), format);
    }

    /**
     * 現在時刻を30分単位に切り捨てた、0時からの経過分数を取得します。
     */
    public static int currentHalfHourSlot() {
        // Minutes since midnight are rounded down to a multiple of 30. At 14:47, 887 becomes (887
        // / 30) * 30 = 870.
        int time = (currentHour() * 60) + currentMinute();
        return (time / 30) * 30;
    }

    public static int currentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int currentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int currentMonth() {
        // Calendar.MONTH starts at 0, so adding 1 gives 1–12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Index 0 is Sunday, matching Calendar.SUNDAY = 1 once 1 is subtracted in dayOfWeekName.
     */
    private static final String[] DAY_OF_WEEK = {
            "日",
            "月",
            "火",
            "水",
            "木",
            "金",
            "土"
    };

    public static String dayOfWeekName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // SUNDAY (1) maps to index 0 and SATURDAY (7) to index 6.
        return DAY_OF_WEEK[dayOfWeek - 1];
    }

    public static int secondsToHours(int seconds) {
        // Integer division truncates: 5400 s gives 1.
        return seconds / 60 / 60;
    }

    public static int secondsToMinuteOfHour(int seconds) {
        // Minutes within the hour: 5400 s gives 90 % 60 = 30, so together with secondsToHours this
        // reads as 1 h 30 min.
        return seconds / 60 % 60;
    }

    public static boolean isAfterOffset(Date startDate, int component, int offset) {
        Calendar calendar = Calendar.getInstance();
        // component is a Calendar field constant such as Calendar.DAY_OF_MONTH, and offset may be
        // negative. The comparison is strict, so a date equal to now plus the offset returns
        // false.
        calendar.add(component, offset);
        Date comparisonDate = calendar.getTime();
        return startDate.after(comparisonDate);
    }

    public static boolean isBeforeOffset(Date startDate, int component, int offset) {
        Calendar calendar = Calendar.getInstance();
        // Also strict: a date equal to now plus the offset is not counted as before.
        calendar.add(component, offset);
        Date comparisonDate = calendar.getTime();
        return startDate.before(comparisonDate);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // Compares only year, month and day in the default time zone; the time of day is ignored.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static Calendar startOfToday() {
        // Midnight at the start of the current day in the default time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    public static Calendar parseTimeOfDay(String time) {
        // Expects "H:mm" or "HH:mm". Extra parts are ignored, so "8:30:15" gives 8:30 today. Fewer
        // than two parts return null, and a non-numeric part throws NumberFormatException.
        String[] hourAndMinute = time.split(":");
        if (hourAndMinute.length >= 2) {
            Calendar calendar = Calendar.getInstance();
            // The result keeps today's date. Calendar is lenient by default, so an hour of 25
            // rolls over into the next day instead of failing.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        } else {
            return null;
        }
    }

}
