/*
 * Holds one page of IC search results read by Gson, with paging counts that tell whether further
 * pages remain.
 */
package com.sysazo.contents.data.gson.spot

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * IC検索結果
 */
class InterchangeSearchInfo(
        @SerializedName("count") val count: Count,
        @SerializedName("items") val items: ArrayList<InterchangeSearchData>
) : Serializable {

    fun isEmpty(): Boolean = items.isEmpty()

    /** これ以上のデータがないかどうか */
    val isMax: Boolean
        get() {
            // Example: offset 20, limit 20, total 45 gives 40, below 45, so more data remains;
            // total 40 makes isMax true.
            val preCount = count.offset + count.limit
            return preCount >= count.total
        }

    class Count(
            @SerializedName("total") val total: Int,
            @SerializedName("offset") val offset: Int,
            @SerializedName("limit") val limit: Int
    ) : Serializable
}
