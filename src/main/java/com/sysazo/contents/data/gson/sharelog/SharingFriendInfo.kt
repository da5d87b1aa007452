/*
 * Describes one friend the log is shared with; Gson fills each field from the JSON key in its
 * annotation.
 */
package com.sysazo.contents.data.gson.sharelog

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SharingFriendInfo(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("displayName")
    val displayName: String,
    @SerializedName("iconPath")
    val iconPath: String,
    @SerializedName("shareDate")
    val shareDate: String
): Serializable
