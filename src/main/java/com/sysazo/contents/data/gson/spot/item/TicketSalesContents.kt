/*
 * Describes a ticket on sale at a spot: a goods name and a list of Detail entries, each with a
 * type and an offered price kept as text. JvmField exposes all of these to Java as plain fields.
 */
package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * スポットで販売されるチケット.
 */
class TicketSalesContents : Serializable {
    @JvmField
    var goodsName: String? = null

    @JvmField
    var details: ArrayList<Detail>? = null

    /** チケットの券種と価格 */
    class Detail : Serializable {
        @JvmField
        var type: String? = null

        @JvmField
        var offeredPrice: String? = null

        companion object {
            private const val serialVersionUID = 1L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
