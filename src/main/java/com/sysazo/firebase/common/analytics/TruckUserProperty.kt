package com.sysazo.firebase.common.analytics

/**
 * Values of the analytics user properties, named as TruckUserProperty.Value.X.
 */
object TruckUserProperty {
    object Value {
        typealias DuringNavigation = com.sysazo.firebase.common.analytics.DuringNavigation
        typealias MemberStatus = com.sysazo.firebase.common.analytics.MemberStatus
    }
}
