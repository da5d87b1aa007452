package app.action

import java.util.Locale

/**
 * 数値を3桁区切りの文字列に変換する。
 * 例: 14190 → "14,190"
 */
fun Int.formatThousands(): String = String.format(Locale.JAPAN, "%,d", this)
