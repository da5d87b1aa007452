/*
 * Spots free-word search may suggest, each with its display word.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input

enum class SuggestSpotType(val word: String) {
    // 現在地
    CURRENT_LOCATION("現在地"),
    // 仕事場
    WORKPLACE("職場");
}
