/*
 * Lists three navigation states, each paired with a lowercase string value.
 */
package com.sysazo.firebase.common.analytics

enum class DuringNavigation(val value: String) {
    ROUTE("route"),
    NO_ROUTE("no_route"),
    NO_NAVIGATION("no_navigation")
}
