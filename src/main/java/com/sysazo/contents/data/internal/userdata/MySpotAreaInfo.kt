/*
 * Serializable, mutable holder for an area's name, code and count, defaulting to null, null and
 * zero.
 */
package com.sysazo.contents.data.internal.userdata

import java.io.Serializable

data class MySpotAreaInfo(
        @JvmField var name: String? = null,
        @JvmField var code: String? = null,
        @JvmField var count: Int = 0
) : Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
