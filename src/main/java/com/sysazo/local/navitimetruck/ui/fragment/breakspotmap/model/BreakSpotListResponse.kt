/*
 * Wraps the result array of a break spot list response.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model

data class BreakSpotListResponse(
    val result: List<BreakSpotData>
)
