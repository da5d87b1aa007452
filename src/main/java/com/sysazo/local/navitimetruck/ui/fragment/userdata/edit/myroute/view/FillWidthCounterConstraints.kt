/*
 * Supplies ConstraintLayout constraints that centre an element vertically and stretch its width
 * from the parent's start to the counter's start, so it takes the horizontal space before the
 * counter.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FillWidthCounterConstraints(
    private val counter: ConstrainedLayoutReference,
) : ConstrainScope.() -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            width = Dimension.fillToConstraints
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(counter.start)
        }
    }
}
