package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * ジャンクション選択系リストのクリックDeleteAction
 */
private fun InterchangeListViewViaJunctionDeleteClick(
    onClickDeleteHeaderItem: (InterchangeSettingType) -> Unit,
): () -> Unit = {
    onClickDeleteHeaderItem(InterchangeSettingType.VIA_JUNCTION)
}
