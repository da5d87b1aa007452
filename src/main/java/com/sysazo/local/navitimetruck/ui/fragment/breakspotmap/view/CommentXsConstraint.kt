/*
 * Pins a comment element to the top of its parent and to the parent's end with a spaceXS margin,
 * and leaves start and bottom unconstrained.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * コメントのコンストレイントセット
 */
private class CommentXsConstraint(private val spaceXS: Dp) : (ConstrainScope) -> Unit {

    override operator fun invoke(it: ConstrainScope) = with(it) {
        top.linkTo(parent.top)
        end.linkTo(parent.end, spaceXS)
    }
}
