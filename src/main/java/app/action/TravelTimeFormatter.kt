/*
 * Formats a TravelTime through its Duration with the shared hour and minute styling.
 */
package app.action

import android.content.Context
import android.text.SpannableStringBuilder
import com.sysazo.auto.navigation.unit.TravelTime

/**
 * 旅行時間を Duration として整形する。
 */
fun TravelTime.toStyledText(context: Context): SpannableStringBuilder {
    return getDuration().formatDuration(context)
}
