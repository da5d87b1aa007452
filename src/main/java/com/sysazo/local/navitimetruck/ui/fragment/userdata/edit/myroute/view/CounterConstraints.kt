/*
 * Supplies ConstraintLayout constraints that centre an element vertically in the parent and place
 * its end against the start of the given counter reference.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class CounterConstraints(
    private val counter: ConstrainedLayoutReference,
) : ConstrainScope.() -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(counter.start)
        }
    }
}
