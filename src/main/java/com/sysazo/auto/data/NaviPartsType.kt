/*
 * Enumerates five navigation part kinds: DEFAULT, plus ORDINARY and EXPRESS, each with a FOLLOW_
 * variant.
 */
package com.sysazo.auto.data

enum class NaviPartsType {
    DEFAULT,
    FOLLOW_ORDINARY,
    FOLLOW_EXPRESS,
    ORDINARY,
    EXPRESS,
}
