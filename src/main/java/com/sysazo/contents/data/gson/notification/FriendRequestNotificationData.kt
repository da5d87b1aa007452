/*
 * @Keep stops shrinking from renaming friendRequested, which defaults to false.
 */
package com.sysazo.contents.data.gson.notification

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class FriendRequestNotificationData(
    val friendRequested: Boolean = false
) : Serializable
