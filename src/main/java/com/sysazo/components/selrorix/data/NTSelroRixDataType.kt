/*
 * Maps data record kinds to string codes; from returns the entry whose code matches exactly, or
 * UNKNOWN.
 */
package com.sysazo.components.selrorix.data

internal enum class NTSelroRixDataType(val VALUE: String) {

    HEADER("0"),
    POSITIONING("1"),
    SENSOR("2"),
    RESULT("3"),
    UNKNOWN(""),
    ;

    companion object {

        @JvmStatic
        fun from(value: String) = values().firstOrNull { it.VALUE == value } ?: UNKNOWN

    }

}
