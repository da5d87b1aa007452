/*
 * Builds the sharable friend list address without query parameters and turns the list of share
 * infos into a JSON array string that buildParams returns. toJsonArray calls toJsonObject for each
 * element, and each element becomes an object with four string fields. buildParams then serializes
 * that array.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sysazo.contents.data.gson.sharelog.ShareLogShareInfo
import com.sysazo.contents.url.ContentsUrl

import java.util.HashMap

class ShareLogSharableFriendListUrlBuilder(context: Context?, private val userList: List<ShareLogShareInfo>) : PagedUrlBuilder(context) {
    /**
     * A null info or a null field becomes an empty string, so every object carries userId,
     * displayName, iconPath and shareDate.
     */
    private fun toJsonObject(info: ShareLogShareInfo?): JsonObject = JsonObject().apply {
        addProperty("userId", info?.userId ?: "")
        addProperty("displayName", info?.displayName ?: "")
        addProperty("iconPath", info?.iconPath ?: "")
        addProperty("shareDate", info?.shareDate ?: "")
    }

    private fun toJsonArray(list: List<ShareLogShareInfo>): JsonArray {
        // An empty list gives an empty array, which serializes to [].
        return if (list.isEmpty()) {
            JsonArray()
        } else {
            JsonArray().apply {
                list.forEach {
                    add(toJsonObject(it))
                }
            }
        }
    }

    override fun createUriBuilder(context: Context?): Uri.Builder {
        return ContentsUrl.SHARE_LOG_SHARABLE_FRIEND_LIST.getUriBuilder(context)
    }

    fun buildParams(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            // The array is serialized with Gson's toString. For example, one entry gives a
            // one-element string like [{"userId":"u1",...}].
            put("accessibleUserList", toJsonArray(userList).toString())
        }
    }

    override fun appendQueryParameters(builder: Uri.Builder) {
    }

    companion object {
        const val defaultLimit = 8
    }
}
