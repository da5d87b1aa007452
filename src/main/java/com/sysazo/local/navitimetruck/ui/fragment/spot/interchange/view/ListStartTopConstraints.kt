/*
 * Stateless constraint block pinning an element to the parent's top-start corner; its end and
 * bottom are left free.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.constraintlayout.compose.ConstrainScope

private object ListStartTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }
    }
}
