/*
 * Stateless constraint block that anchors an element to the parent's start, top and end, leaving
 * its bottom and width unset here.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.constraintlayout.compose.ConstrainScope

private object HeaderMainConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {

        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            end.linkTo(parent.end)
        }
    }
}
