package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.constraintlayout.compose.ConstrainScope
import pg.BooleanCallback

/**
 * Anchors only the start and top edges to the parent, with no margins.
 */
private object ListStartTopConstraints : BooleanCallback<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }
    }
}
