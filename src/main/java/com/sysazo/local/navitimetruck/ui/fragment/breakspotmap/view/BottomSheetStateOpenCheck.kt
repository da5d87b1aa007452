/*
 * Treats a bottom sheet as open when its stored BottomSheetBehavior state is half-expanded or
 * expanded; collapsed, hidden, dragging and every other state give false.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.runtime.MutableState
import com.google.android.material.bottomsheet.BottomSheetBehavior

private class BottomSheetStateOpenCheck(
    private val bottomSheetState: MutableState<Int>,
) : () -> Boolean {

    override operator fun invoke(): Boolean {
        return bottomSheetState.value == BottomSheetBehavior.STATE_HALF_EXPANDED ||
                bottomSheetState.value == BottomSheetBehavior.STATE_EXPANDED
    }
}
