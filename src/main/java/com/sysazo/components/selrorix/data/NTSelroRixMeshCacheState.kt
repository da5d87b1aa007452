/*
 * Maps mesh cache states to string codes; from returns NONE for any code that matches no entry.
 */
package com.sysazo.components.selrorix.data

internal enum class NTSelroRixMeshCacheState(val VALUE: String) {

    NONE("0"),
    ONLINE("1"),
    OFFLINE("2");

    companion object {

        @JvmStatic
        fun from(value: String) = values().firstOrNull { it.VALUE == value } ?: NONE

    }

}
