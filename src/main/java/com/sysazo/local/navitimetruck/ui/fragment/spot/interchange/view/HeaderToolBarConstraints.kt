/*
 * Constraint block that places an element directly below a given toolbar, stretches it across the
 * parent horizontally and ties its bottom to the parent's bottom.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class HeaderToolBarConstraints(
    private val toolBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {

        with(scope) {
            // fillToConstraints makes the width span exactly from the parent's start to its end
            // instead of wrapping content.
            width = Dimension.fillToConstraints
            top.linkTo(toolBar.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
