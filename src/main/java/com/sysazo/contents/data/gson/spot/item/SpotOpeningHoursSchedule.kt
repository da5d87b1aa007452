package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * Part of a spot detail response that SpotDetail keeps and hands on; no caller reads a field of it.
 */
class SpotOpeningHoursSchedule : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
