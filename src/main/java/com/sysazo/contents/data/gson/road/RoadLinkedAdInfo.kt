/*
 * Pairs an ad's condition with its text link and orders entries by the start time of the
 * condition's period, parsed through DateUtils. The compare method never reads the receiver, so
 * any instance can serve as the comparator.
 */
package com.sysazo.contents.data.gson.road

import com.google.gson.annotations.SerializedName
import com.sysazo.util.DateUtils
import java.io.Serializable
import java.util.Comparator

data class RoadLinkedAdInfo(@SerializedName("condition") val condition: RoadLinkedAdCondition, @SerializedName("textlink") val linkInfo: RoadLinkedAdLink) : Serializable, Comparator<RoadLinkedAdInfo> {

    override fun compare(lhs: RoadLinkedAdInfo?, rhs: RoadLinkedAdInfo?): Int {
        // A null on either side counts as equal instead of throwing.
        lhs ?: return 0
        rhs ?: return 0

        val lhsDate = DateUtils.parseDate(lhs.condition.period.startTime, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)
        val rhsDate = DateUtils.parseDate(rhs.condition.period.startTime, DateUtils.DateFormat.DATETIME_UNIT_TIME_ZONE)

        // An earlier start sorts first; if lhs starts before rhs, the result is -1.
        return when {
            lhsDate < rhsDate -> -1
            lhsDate == rhsDate -> 0
            else -> 1
        }
    }
}
