/*
 * Constrains a tab label element. Its size comes from Dimension.a.a() passed to constrainScope.i.
 * One horizontal anchor follows tab.a(), and the other horizontal anchor and both vertical anchors
 * follow anchors of constrainScope.e(), all with zero margins.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

internal class MyRoutePlanTabLabelConstraints(
    private val tab: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.i(Dimension.a.a())
        // This is the only link to the tab reference, so the label's position along this edge
        // depends on where the tab element is placed.
        HorizontalAnchorable.DefaultImpls.a(constrainScope.g(), tab.a(), 0.0f, 0.0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.f(), constrainScope.e().d(), 0.0f, 0.0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.c(), constrainScope.e().b(), 0.0f, 0.0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(constrainScope.b(), constrainScope.e().a(), 0.0f, 0.0f, 6, null)
    }
}
