/*
 * Adapts a setting-type delete callback into a no-argument action that passes GETTING_OFF as the
 * setting type on every invocation.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

private class ListDeleteGettingOffAction(
    private val onClickDeleteHeaderItem: (InterchangeSettingType) -> Unit
) : () -> Unit {
    override fun invoke() {
        onClickDeleteHeaderItem.invoke(InterchangeSettingType.GETTING_OFF)
    }
}
