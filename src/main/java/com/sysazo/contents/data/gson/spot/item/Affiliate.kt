/*
 * Holds a spot's partner link and its provider. The fields are private with explicit getters, the
 * nested Linkback keeps only a smartphone link, and any of these may be null when it was not set.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * スポットの提携先 (予約などのリンク先).
 */
class Affiliate : Serializable {
    private var linkback: Linkback? = null
    private var provider: Provider? = null

    fun getLinkback(): Linkback? = linkback

    fun getProvider(): Provider? = provider

    /** 提携先へのリンク */
    class Linkback : Serializable {
        private var smartphone: String? = null

        fun getSmartphone(): String? = smartphone

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
