/*
 * Lines a comment element up with the detail reference by linking both its top and bottom to the
 * detail's edges. It also pins the element's start to the parent start with a spaceM margin and
 * leaves its end free.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * コメント詳細のコンストレイントセット
 */
private class CommentDetailConstraint(
    private val detail: ConstrainedLayoutReference,
    private val spaceM: Dp,
) : (ConstrainScope) -> Unit {

    override operator fun invoke(it: ConstrainScope) = with(it) {
        top.linkTo(detail.top)
        start.linkTo(parent.start, spaceM)
        bottom.linkTo(detail.bottom)
    }
}
