package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType

/**
 * ジャンクション選択系リストのクリックAction
 */
private fun InterchangeListViewViaJunctionClick(
    onClickHeaderItem: (InterchangeSettingType) -> Unit,
): () -> Unit = {
    onClickHeaderItem(InterchangeSettingType.VIA_JUNCTION)
}
