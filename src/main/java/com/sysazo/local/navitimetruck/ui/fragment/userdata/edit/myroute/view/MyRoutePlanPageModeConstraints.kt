/*
 * Constrains an element whose visibility follows the page mode. Only the Default mode gets
 * Visibility.b.a(). Every other mode gets Visibility.b.c(). Both vertical anchors and one
 * horizontal anchor are linked to anchors of constrainScope.e() with zero margins.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.HorizontalAnchorable
import androidx.constraintlayout.compose.VerticalAnchorable
import androidx.constraintlayout.compose.Visibility
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

internal class MyRoutePlanPageModeConstraints(
    private val pageModeUiState: MyRoutePlanListViewModel.PageModeUiState,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        // The check is an equality against Default, so any other PageModeUiState value falls into
        // the else branch.
        constrainScope.j(
            if (pageModeUiState == MyRoutePlanListViewModel.PageModeUiState.Default) {
                Visibility.b.a()
            } else {
                Visibility.b.c()
            }
        )

        VerticalAnchorable.DefaultImpls.a(constrainScope.f(), constrainScope.e().d(), 0.0f, 0.0f, 6, null)
        VerticalAnchorable.DefaultImpls.a(constrainScope.c(), constrainScope.e().b(), 0.0f, 0.0f, 6, null)
        HorizontalAnchorable.DefaultImpls.a(constrainScope.b(), constrainScope.e().a(), 0.0f, 0.0f, 6, null)
    }
}
