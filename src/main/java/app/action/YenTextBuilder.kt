/*
 * Builds yen price text, where -1 marks an unknown price and any other value becomes a
 * thousands-separated, enlarged number followed by the yen unit.
 */
package app.action

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.RelativeSizeSpan
import com.sysazo.local.navitimetruck.R

private fun buildYenText(price: Int, context: Context): SpannableStringBuilder {
    return SpannableStringBuilder().apply {
        // Only -1 is treated as unknown; other negative values are formatted as numbers.
        when (price) {
            -1 -> append(context.getText(R.string.binding_unknown_yen))
            else -> {
                // Example: 14190 becomes "14,190" scaled to 1.24 times the text size, then the yen
                // unit string.
                append(createSmallSpan(price.formatThousands()))
                append(context.getText(R.string.binding_only_yen))
            }
        }
    }
}

fun Int.buildYenTextFor(context: Context): SpannableStringBuilder {
    return buildYenText(this, context)
}

private fun createSmallSpan(str: String): SpannableString {
    return SpannableString(str).apply {
        setSpan(
            RelativeSizeSpan(1.24f),
            0,
            this@apply.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
