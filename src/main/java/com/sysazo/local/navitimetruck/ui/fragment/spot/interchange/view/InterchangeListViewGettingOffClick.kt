package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * 降車系リストのクリックAction
 */
private fun InterchangeListViewGettingOffClick(
    onClickHeaderItem: (InterchangeSettingType) -> Unit,
): () -> Unit = {
    onClickHeaderItem(InterchangeSettingType.GETTING_OFF)
}
