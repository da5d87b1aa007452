package com.sysazo.contents.data.gson.notification

import marker.MarkerAccessory
import java.io.Serializable

/**
 * With no argument, friendRequested is false, meaning no friend request is flagged.
 */
@MarkerAccessory
data class FriendRequestNotificationData(
    val friendRequested: Boolean = false
) : Serializable
