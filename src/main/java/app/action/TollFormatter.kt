package app.action

import android.content.Context
import android.text.SpannableStringBuilder
import com.sysazo.auto.data.Toll
import com.sysazo.local.navitimetruck.R
import java.text.NumberFormat

/**
 * 料金を円表記 (桁区切り付き) に整形する。
 */
fun Toll.toStyledText(context: Context): SpannableStringBuilder =
    SpannableStringBuilder(context.getString(R.string.navigationui_toll_gate_yen, NumberFormat.getNumberInstance().format(value)))
