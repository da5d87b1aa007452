/*
 * Maps the two Android Auto intent kinds to their param strings.
 */
package com.sysazo.firebase.common.analytics

/**
 * Android AutoのIntentの種類を指定する.
 */
enum class `TruckAnalyticsParam$Value$AndroidAutoIntentType`(val param: String) {
    FREE_WORD("free_word"),
    ROUTE_SEARCH("route_search")
}
