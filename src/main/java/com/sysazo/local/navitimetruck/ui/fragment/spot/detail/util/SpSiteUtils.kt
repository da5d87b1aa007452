/*
 * Reads reservation and ticket-sales fields from a Spot for the spot detail screen.
 * hasHotelReserveData compares the extra block's code with a fixed constant. getTicketData
 * condenses the first ticket-sales entry into a Serializable TicketData, which is returned only
 * when its name, type and price are all non-empty.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.util

import android.text.TextUtils
import com.sysazo.contents.data.gson.spot.Spot
import java.io.Serializable

object SpSiteUtils {

    private const val SPOT_EXTRA_HOTEL_CODE = "00008"

    fun hasHotelReserveData(spot: Spot): Boolean {
        return spot.extra != null && SPOT_EXTRA_HOTEL_CODE == spot.extra.code
    }

    /**
     * Uses only the first ticket and that ticket's first detail, but num counts every ticket-sales
     * entry, so three entries give num 3. Returns null when either list is null or empty.
     */
    fun getTicketData(spot: Spot): TicketData? {
        var result: TicketData? = null
        val tickets = spot.ticketSalesContents
        if (!tickets.isNullOrEmpty()) {
            val ticket = tickets[0]
            if (!ticket.details.isNullOrEmpty()) {
                val detail = ticket.details!![0]
                val ticketData = TicketData()
                ticketData.name = ticket.goodsName
                ticketData.type = detail.type
                ticketData.price = detail.offeredPrice
                ticketData.num = tickets.size
                // Only complete ticket data is returned
                if (!TextUtils.isEmpty(ticketData.name) && !TextUtils.isEmpty(ticketData.type) && !TextUtils.isEmpty(ticketData.price)) {
                    result = ticketData
                }
            }
        }
        return result
    }

    class TicketData : Serializable {
        var name: String? = null
        var type: String? = null
        var price: String? = null
        var num: Int = 0

        companion object {
            private const val serialVersionUID: Long = -1
        }
    }
}
