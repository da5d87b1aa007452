/*
 * Models one shareable or readable log entry from the accessible-log response. One helper gives a
 * slash-formatted date for sorting, preferring the parent's share date over registerTime. The
 * other parses the spotList JSON string into spot objects.
 */
package com.sysazo.contents.data.gson.sharelog

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.sysazo.util.DateUtils
import java.io.Serializable
import java.util.Date

/**
 * ログ共有可能なカスタムログレスポンスの中のログ固有情報
 */
data class ShareLogCustomLogInfo(
    @SerializedName("userId") val userId: String,
    @SerializedName("logDate") val logDate: String,
    @SerializedName("logKey") val logKey: String,
    @SerializedName("logName") val logName: String,
    @SerializedName("startName") val startName: String,
    @SerializedName("goalName") val goalName: String,
    @SerializedName("registerTime") val registerTime: String,
    @SerializedName("carType") val carType: Int,
    @SerializedName("carryingDangerousGoods") val carryingDangerousGoods: Boolean,
    @SerializedName("referrer") val referrers: List<ShareLogShareInfo>?,
    @SerializedName("parent") val parent: ShareLogShareInfo?,
    @SerializedName("spotList") val spotList: String?
) : Serializable {

    fun logDateForSort(): String {
        // Uses parent.shareDate only when both parent and shareDate are non-null. Otherwise
        // registerTime is read as epoch seconds and multiplied by 1000 for Date's milliseconds, so
        // "10" becomes 10000 ms.
        return parent?.shareDate?.let { shareDate ->
            DateUtils.parseDate(shareDate, DateUtils.DateFormat.DATE).let { date ->
                DateUtils.formatDate(date, DateUtils.DateFormat.DATE_SPLIT_SLASH)
            }
        } ?: DateUtils.formatDate(
            Date(registerTime.toLong() * 1000),
            DateUtils.DateFormat.DATE_SPLIT_SLASH
        )
    }

    fun spotInfoList(): ArrayList<ShareLogSpotInfo> {
        val list = ArrayList<ShareLogSpotInfo>()
        // A null spotList yields an empty list.
        spotList?.let {
            // TypeToken keeps the generic element type so that Gson builds ShareLogSpotInfo items,
            // and fromJson may return null, as for empty input.
            val spotList: ArrayList<ShareLogSpotInfo>? =
                Gson().fromJson(
                    it,
                    object : TypeToken<ArrayList<ShareLogSpotInfo>>() {}.type
                )
            spotList?.let(list::addAll)
        }
        return list
    }

}
