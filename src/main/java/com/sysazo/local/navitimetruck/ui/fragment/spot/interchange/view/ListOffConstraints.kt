/*
 * Constraint block aligning an element to the parent's top and end, with its bottom tied to off's
 * bottom.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ListOffConstraints(
    private val off: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {

        with(scope) {
            top.linkTo(parent.top)
            // With the default height, the top and bottom links centre the element vertically
            // between the parent's top and off's bottom.
            bottom.linkTo(off.bottom)
            end.linkTo(parent.end)
        }
    }
}
