/*
 * Constrains an element to span its parent horizontally, with verticalSpace margins from the
 * parent's top and bottom.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

private class StayTimeSettingItemViewConstraint1_1_1(private val verticalSpace: Dp) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // Linking both top and bottom centers the element vertically between the two inset edges.
        top.linkTo(parent.top, verticalSpace)
        bottom.linkTo(parent.bottom, verticalSpace)
    }
}
