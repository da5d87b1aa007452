/*
 * Receives BreakSpotBottomSheetBehavior's resting-state, slide-range and initialization events,
 * plus a spot-code search-result hook that the behavior never calls.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import java.util.ArrayList

interface BreakSpotBottomSheetListener {
    fun showSpotCodeSearchResult(spotCodes: ArrayList<String>, title: String?)
    fun slidingBetweenBottomAndHidden()
    fun slidingBetweenHalfAndTop()
    fun onInitialized()
    fun onBottom()
    fun onHalf()
    fun onHidden()
    fun onTop()
}
