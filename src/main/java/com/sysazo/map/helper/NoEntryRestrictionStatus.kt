/*
 * Three no-entry restriction states, NONE, PREVIOUS and INNER, with no data attached.
 */
package com.sysazo.map.helper

enum class NoEntryRestrictionStatus {
    NONE,
    PREVIOUS,
    INNER
}
