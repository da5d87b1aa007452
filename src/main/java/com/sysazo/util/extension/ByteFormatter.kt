/*
 * Turns a byte count into a short label, dividing by 1024 until the value is under 1024 or the
 * largest unit is reached.
 */
package com.sysazo.util.extension

import java.util.Locale

/**
 * バイト数を表示用の文字列 (B / KB / MB / GB、1024 単位、KB 以上は小数 1 桁) にする。
 */
object ByteFormatter {
    private val UNITS = arrayOf("KB", "MB", "GB")

    @JvmStatic
    fun format(bytes: Long): String {
        if (bytes < 1024) {
            // Negative counts print as 0B.
            return "${maxOf(bytes, 0L)}B"
        }
        var value = bytes / 1024.0
        var unit = 0
        // Example: 1,572,864 bytes is 1536.0 KB, divided once to 1.5 MB. Beyond GB the value keeps
        // growing, as in 2048.0GB.
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit])
    }
}
