/*
 * Forwards each header item click's setting type, unchanged, to the callback given at
 * construction, exposed as a separate function object.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

private class HeaderItemClickRelay(
    private val onClickHeaderItem: (InterchangeSettingType) -> Unit,
) : (InterchangeSettingType) -> Unit {
    override fun invoke(settingType: InterchangeSettingType) {
        onClickHeaderItem.invoke(settingType)
    }
}
