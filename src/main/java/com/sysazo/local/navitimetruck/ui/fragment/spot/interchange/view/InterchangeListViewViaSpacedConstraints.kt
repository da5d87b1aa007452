package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 経由アイコンの制約設定
 */
internal fun InterchangeListViewViaSpacedConstraints(
    via: ConstrainedLayoutReference,
    spaceS: Dp,
): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    top.linkTo(via.bottom, spaceS)
}
