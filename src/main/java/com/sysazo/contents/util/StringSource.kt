/*
 * Sealed hierarchy of strings that are resolved only once a Context is supplied. StringSourceList
 * concatenates its children in list order.
 */
package com.sysazo.contents.util

import android.content.Context

/**
 * 文字列提供用sealed class
 */
sealed class StringSource {
    abstract fun getString(context: Context): String
    abstract fun getText(context: Context): CharSequence

    // 複数のStringSourceを連結して1つの文字列として扱う
    class StringSourceList(private val sources: List<StringSource>) : StringSource() {
        /**
         * An empty list yields an empty string.
         */
        override fun getString(context: Context): String =
            sources.joinToString("") { it.getString(context) }

        /**
         * joinToString turns each CharSequence into plain text, so any styling spans in the
         * children are lost.
         */
        override fun getText(context: Context): CharSequence =
            sources.joinToString("") { it.getText(context) }
    }

    companion object
}
