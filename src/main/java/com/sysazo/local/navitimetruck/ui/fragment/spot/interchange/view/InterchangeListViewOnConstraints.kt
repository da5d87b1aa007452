package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 乗車アイコン制約設定
 */
internal fun InterchangeListViewOnConstraints(
    on: ConstrainedLayoutReference
): ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    top.linkTo(on.bottom)
}
