/*
 * Constrains one element inside a Compose ConstraintLayout. Its two vertical anchors are linked to
 * anchors of constrainScope.e(), and one horizontal anchor is linked to the delete reference.
 * Every link uses zero margins, and the size comes from Dimension.a.a() passed to
 * constrainScope.k.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable

internal class MyRoutePlanDeleteConstraints(
    private val delete: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.k(Dimension.a.a())

        VerticalAnchorable.DefaultImpls.a(constrainScope.f(), constrainScope.e().d(), 0.0f, 0.0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.c(), constrainScope.e().b(), 0.0f, 0.0f, 6, null)
        // This horizontal link goes to delete.e() rather than to constrainScope.e(), so the
        // element is placed relative to the delete element.
        HorizontalAnchorable.DefaultImpls.a(constrainScope.b(), delete.e(), 0.0f, 0.0f, 6, null)
    }
}
