package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 乗車アイコンの制約設定
 */
internal fun InterchangeListViewOnSpacedConstraints(
    on: ConstrainedLayoutReference,
    spaceS: Dp,
): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    top.linkTo(on.bottom, spaceS)
}
