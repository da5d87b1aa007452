/*
 * Constrains an element from the parent's start, inset by startSpace, to check's start, placed
 * mediumSpace below the parent's top.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class StayTimeSettingItemViewConstraint2_2_2_1(
    private val startSpace: Dp,
    private val check: ConstrainedLayoutReference,
    private val mediumSpace: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        // With fillToConstraints, the width equals the gap between the start and end links, so the
        // element never extends past check's start.
        width = Dimension.fillToConstraints
        start.linkTo(parent.start, startSpace)
        end.linkTo(check.start)
        top.linkTo(parent.top, mediumSpace)
    }
}
