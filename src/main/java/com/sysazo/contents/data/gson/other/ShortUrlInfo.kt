/*
 * Wraps a short URL result in a nested Items object whose status and shortUrl are exposed to Java
 * as plain fields through JvmField; items stays null until it is set.
 */
package com.sysazo.contents.data.gson.other

import java.io.Serializable

/**
 * 短縮URL作成の結果.
 */
class ShortUrlInfo : Serializable {
    @JvmField
    var items: Items? = null

    /** 作成結果 ("success" で成功) と短縮URL */
    class Items : Serializable {
        @JvmField
        var status: String? = null
        @JvmField
        var shortUrl: String? = null

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
