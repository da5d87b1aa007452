/*
 * A click callback: when isChecked is non-null it flips the shared checkedState and reports the
 * new value, otherwise it calls onItemSelected.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.runtime.MutableState

private class StayTimeSettingItemViewCheckAction1_2_1_1(
    private val isChecked: Boolean?,
    private val checkedState: MutableState<Boolean>,
    private val onItemCheckChanged: (Boolean) -> Unit,
    private val onItemSelected: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Only nullness is tested, so true and false both toggle; for example, a state of true
        // becomes false and onItemCheckChanged(false) runs.
        if (isChecked != null) {
            checkedState.value = !checkedState.value
            onItemCheckChanged(checkedState.value)
        } else {
            onItemSelected()
        }
    }
}
