/*
 * Lists member and free statuses, each paired with a lowercase string value.
 */
package com.sysazo.firebase.common.analytics

enum class MemberStatus(val value: String) {
    MEMBER("member"),
    FREE("free")
}
