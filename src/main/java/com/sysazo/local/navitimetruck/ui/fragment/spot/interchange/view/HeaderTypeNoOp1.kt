/*
 * Singleton setting-type callback that accepts any InterchangeSettingType and ignores it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

private object HeaderTypeNoOp1 : (InterchangeSettingType) -> Unit {
    override fun invoke(settingType: InterchangeSettingType) {}
}
