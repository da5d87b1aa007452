/*
 * Formats a Duration as styled hour and minute text, with each number bolded and enlarged by
 * boldSpan and followed by a localized unit string. formatDuration picks one of three shapes:
 * hours only, hours plus minutes, or minutes only.
 */
package app.action

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.sysazo.local.navitimetruck.R
import java.time.Duration
import java.util.concurrent.TimeUnit

private fun minutePart(minutes: Int, context: Context): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        append(boldSpan(minutes.toString()))
        append(context.getString(R.string.common_unit_minutes))
    }
}

private fun hourMinutePart(hour: Int, minutes: Int, context: Context): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        append(hourPart(hour, context))
        append(" ")
        append(minutePart(minutes, context))
    }
}

private fun hourPart(hour: Int, context: Context): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        append(boldSpan(hour.toString()))
        append(context.getString(R.string.common_unit_hour_long))
    }
}

/**
 * 時間・分の表記に整形する。負の値は空文字になる。
 */
fun Duration.formatDuration(context: Context): SpannableStringBuilder {
    val per60Min = TimeUnit.HOURS.toMinutes(1).toInt()
    // toMinutes drops leftover seconds, so 59 minutes 59 seconds formats as 59 minutes.
    val rawMinutes = toMinutes()

    val spannableStringBuilder =
        if (rawMinutes >= per60Min) {
            // Example: 125 minutes gives hour 2 and restMin 5, so hourMinutePart is used; exactly
            // 120 gives restMin 0 and only the hour part.
            val hour = (rawMinutes / per60Min).toInt()
            val restMin = (rawMinutes % per60Min).toInt()
            if (restMin == 0) {
                hourPart(hour, context)
            } else {
                hourMinutePart(hour, restMin, context)
            }
        } else if (0L <= rawMinutes) {
            // Zero minutes falls here and yields a minute part showing 0.
            minutePart(rawMinutes.toInt(), context)
        } else {
            SpannableStringBuilder("")
        }
    return spannableStringBuilder
}

private fun boldSpan(str: String): SpannableString {
    return SpannableString(str).apply {
        // Both spans cover the whole number string, bolding it and scaling it to 1.32 times the
        // surrounding text size.
        setSpan(StyleSpan(Typeface.BOLD), 0, this@apply.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(
            RelativeSizeSpan(1.32f),
            0,
            this@apply.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
