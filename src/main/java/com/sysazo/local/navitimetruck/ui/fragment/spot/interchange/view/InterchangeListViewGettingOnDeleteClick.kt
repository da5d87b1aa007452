package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * 乗車系リストのクリックDeleteAction
 */
internal fun InterchangeListViewGettingOnDeleteClick(
    onClickDeleteHeaderItem: (InterchangeSettingType) -> Unit,
): () -> Unit = {
    onClickDeleteHeaderItem(InterchangeSettingType.GETTING_ON)
}
