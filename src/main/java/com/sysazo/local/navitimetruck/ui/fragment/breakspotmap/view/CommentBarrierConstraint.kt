/*
 * Places a comment element directly below the given horizontal barrier and links its start and end
 * to the parent's edges, with no margins.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

private class CommentBarrierConstraint(
    private val bottomBarrier: ConstraintLayoutBaseScope.HorizontalAnchor,
) : (ConstrainScope) -> Unit {

    override operator fun invoke(it: ConstrainScope) = with(it) {
        top.linkTo(bottomBarrier)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
