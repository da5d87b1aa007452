/*
 * Wraps a delete callback as its own function object; each invocation forwards the setting type
 * unchanged to the wrapped callback.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

private class HeaderDeleteClickRelay(
    private val onClickDeleteHeaderItem: (InterchangeSettingType) -> Unit
) : (InterchangeSettingType) -> Unit {
    override fun invoke(settingType: InterchangeSettingType) {
        onClickDeleteHeaderItem.invoke(settingType)
    }
}
