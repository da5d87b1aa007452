/*
 * Constraint block that pins an element's bottom to the parent and its end just before the start
 * of a given main view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class HeaderBottomConstraints(
    private val isTablet: Boolean,
    private val marginBottom: Dp,
    private val spaceS: Dp,
    private val mainView: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {


    override fun invoke(scope: ConstrainScope) {

        with(scope) {
            // On tablets the bottom gap is marginBottom; otherwise it is spaceS, the same gap used
            // at the end.
            bottom.linkTo(parent.bottom, if (isTablet) marginBottom else spaceS)
            end.linkTo(mainView.start, spaceS)
        }
    }
}
