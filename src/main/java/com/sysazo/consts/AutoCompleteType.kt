/*
 * Maps each autocomplete kind to an index; fromName matches lowercase names and falls back to
 * SPOT.
 */
package com.sysazo.consts

import java.util.Locale

enum class AutoCompleteType(val index: Int) {
    SPOT(0),
    ADDRESS(1);

    companion object AutoCompleteTypeFinder {
        fun fromName(name: String?) = values().find { it.name.lowercase(Locale.getDefault()) == name } ?: SPOT
    }
}
