package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * 乗車系リストのクリックAction
 */
internal fun InterchangeListViewGettingOnClick(
    onClickHeaderItem: (InterchangeSettingType) -> Unit,
): () -> Unit = {
    onClickHeaderItem(InterchangeSettingType.GETTING_ON)
}
