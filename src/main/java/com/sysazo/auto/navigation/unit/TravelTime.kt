/*
 * TravelTime holds a count of seconds and turns it into an hours-and-minutes label. getDuration
 * rounds the seconds up to whole minutes. The hour and minute getters and their within-day parts
 * all derive from that rounded value, and toHourTime joins the parts with unit strings from
 * resources.
 */
package com.sysazo.auto.navigation.unit

import android.content.Context
import com.sysazo.local.navitimetruck.R
import java.io.Serializable
import java.time.Duration

@JvmInline
value class TravelTime(private val secondValue: Long) : Serializable {
    private companion object {
        private const val MINUTES_PER_HOUR = 60
        private const val HOUR_PER_DAY = 24
    }

    fun getDuration(): Duration {
        // MINUTES_PER_HOUR serves here as seconds per minute. For 3661 s this gives 61 minutes
        // with 1 second left over, so the duration is 62 minutes.
        val minutes = secondValue / MINUTES_PER_HOUR
        val duration =
                if (secondValue % MINUTES_PER_HOUR == 0L) {
                    Duration.ofMinutes(minutes)
                } else {
                    /** 端数が出た時は今一分プラスする。 */
                    Duration.ofMinutes(minutes + 1)
                }
        return duration
    }

    fun getSeconds(): Long {
        return secondValue
    }

    fun getHours(): Long {
        return getDuration().toHours()
    }

    private fun getHourLabel(context: Context, hours: Int): String {
        return if (hours == 0) ""
        else (hours.toString() + context.getString(R.string.common_unit_hour_long))
    }

    fun getHoursPart(): Int {
        // Whole days are dropped: 90000 s is 25 hours, which gives 1.
        return ((getHours()) % HOUR_PER_DAY).toInt()
    }

    fun getMinutes(): Long {
        return getDuration().toMinutes()
    }

    fun getMinutesParts(): Int {
        return (getMinutes() % MINUTES_PER_HOUR).toInt()
    }

    private fun getMinuteLabel(context: Context, minutes: Int): String {
        return minutes.toString() + context.getString(R.string.common_unit_minutes)
    }

    /** ガイド時間 【hh時間mm分】 */
    fun toHourTime(context: Context): String {
        val hourParts = getHoursPart()
        val minutesParts = getMinutesParts()
        // The hour label is left out when the hour part is 0, but minutes are always shown. So
        // 86400 s yields only "0" plus the minute unit.
        return getHourLabel(context, hourParts) +
                getMinuteLabel(context, minutesParts)
    }
}
