/*
 * Turns a setting-type click callback into a no-argument action that always reports VIA_JUNCTION
 * when invoked.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

private class ListViaJunctionAction(
    private val onClickHeaderItem: (InterchangeSettingType) -> Unit
) : () -> Unit {
    override fun invoke() {
        onClickHeaderItem.invoke(InterchangeSettingType.VIA_JUNCTION)
    }
}
