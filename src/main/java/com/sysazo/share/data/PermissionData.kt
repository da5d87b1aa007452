/*
 * Carries a userId, friendId and ttl, all nullable; only the two ids are var.
 */
package com.sysazo.share.data

import java.io.Serializable

data class PermissionData(
    var userId: String?,
    var friendId: String?,
    val ttl: Int?
) : Serializable
