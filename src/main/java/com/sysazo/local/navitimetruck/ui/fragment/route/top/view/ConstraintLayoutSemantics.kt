/*
 * Wraps a Measurer as a one-argument function on a SemanticsPropertyReceiver, so it fits where a
 * semantics block is expected; invoke hands both to w_2.a.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.w_2

class ConstraintLayoutSemantics(
    private val measurer: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        w_2.a(semanticsPropertyReceiver, measurer)
    }
}
