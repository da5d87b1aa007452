/*
 * Turns a signed distance in meters into localized text. It picks meters below 1000, kilometers
 * with one decimal below 100000, and whole kilometers beyond that. The no-unit variant uses the
 * same rules with its own string resources.
 */
@file:JvmName("DistanceFormatter")

package com.sysazo.util

import android.content.Context

import com.sysazo.local.navitimetruck.R

import kotlin.math.abs

fun formatDistance(context: Context, meter: Int): String {
    val absMeter = abs(meter)
    return when {
        absMeter < 1000 -> context.getString(R.string.binding_meter, meter)
        absMeter < 100000 -> {
            // Truncates toward zero to one decimal: 12345 gives 12.345*10 = 123 → 12.3, and -1550
            // gives -15 → -1.5. The range is chosen on abs, but the printed value keeps its sign.
            val km = (meter / 1000f * 10).toInt() / 10f
            context.getString(R.string.binding_kilo_meter, km)
        }
        else -> context.getString(R.string.binding_kilo_meter_long, meter / 1000)
    }
}

fun formatDistanceNoUnit(context: Context, meter: Int): String {
    val absMeter = abs(meter)
    return when {
        absMeter < 1000 -> context.getString(R.string.binding_meter_no_unit, meter)
        absMeter < 100000 -> {
            val km = (meter / 1000f * 10).toInt() / 10f
            context.getString(R.string.binding_kilo_meter_no_unit, km)
        }
        else -> context.getString(R.string.binding_kilo_meter_long_no_unit, meter / 1000)
    }
}
