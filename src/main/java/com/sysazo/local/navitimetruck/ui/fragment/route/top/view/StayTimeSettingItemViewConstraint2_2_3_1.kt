/*
 * Aligns an element's end with check's start and places it xSmallSpace below name's bottom. No
 * start or width constraint is set, so it keeps its own measured width.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class StayTimeSettingItemViewConstraint2_2_3_1(
    private val check: ConstrainedLayoutReference,
    private val name: ConstrainedLayoutReference,
    private val xSmallSpace: Dp
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) = with(constrainAs) {
        end.linkTo(check.start)
        top.linkTo(name.bottom, xSmallSpace)
    }
}
