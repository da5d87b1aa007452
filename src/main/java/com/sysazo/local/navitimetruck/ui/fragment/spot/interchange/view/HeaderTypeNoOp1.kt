package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import pg.BooleanCallback

/**
 * Ignores whichever setting type it receives. Stateless, so one instance is shared.
 */
private object HeaderTypeNoOp1 : BooleanCallback<InterchangeSettingType, Unit> {
    override fun invoke(settingType: InterchangeSettingType) {}
}
