/*
 * Draws one tab title as text whose color shows whether that tab matches the current tab state.
 * The color comes from comparing the kind of tabState with the index given to the constructor. The
 * string comes from tab.title. The text style is read from CompositionLocalsKt.e() and adjusted
 * through K with a tablet-aware extra-small size, and FontWeight.d.b() is applied.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.text.font.FontWeight
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import elretra.TextSizeUtils
import resources.ColorResources
import resources.StringResources

/**
 * tab supplies the title while index picks the color, so callers must pass the tab's own position.
 * MyRoutePlanTabsContent does this by passing the forEachIndexed index along with each item.
 */
internal class MyRoutePlanTabText(
    private val tab: TabTitle,
    private val tabState: MyRoutePlanListViewModel.TabState,
    private val index: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // composer.C() replaces drawing only when the changed bits match and composer.u() holds.
        // Any other case draws the text again.
        if (changed and 0x0000000b == 0x00000002 && composer.u()) {
            composer.C()
        } else {
            if (ComposerKt.O()) {
                ComposerKt.Z(496547799, changed, -1, "com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanListMainView.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyRoutePlanListMainView.kt:126)")
            }
            // The title of the tab that matches the current tab state is highlighted.
            val color = when (tabState) {
                is MyRoutePlanListViewModel.TabState.Template -> {
                    if (index == TabTitle.Template.index) {
                        ColorResources.colorResource(R.color.primary_text_light, composer, 0)
                    } else {
                        ColorResources.colorResource(R.color.secondary_text_light, composer, 0)
                    }
                }

                is MyRoutePlanListViewModel.TabState.Schedule -> {
                    // For example, with tabState Schedule, the tab at TabTitle.Schedule.index gets
                    // primary_text_light, while the Template and Log tabs get
                    // secondary_text_light.
                    if (index == TabTitle.Schedule.index) {
                        ColorResources.colorResource(R.color.primary_text_light, composer, 0)
                    } else {
                        ColorResources.colorResource(R.color.secondary_text_light, composer, 0)
                    }
                }

                is MyRoutePlanListViewModel.TabState.Log -> {
                    if (index == TabTitle.Log.index) {
                        ColorResources.colorResource(R.color.primary_text_light, composer, 0)
                    } else {
                        ColorResources.colorResource(R.color.secondary_text_light, composer, 0)
                    }
                }
            }
            TextKt.c(
                StringResources.stringResource(tab.title, composer, 0),
                null,
                color,
                composer.D(CompositionLocalsKt.e())
                    .K(TextSizeUtils.instance.getXsmallConsideredTablet(composer, 6)),
                null,
                FontWeight.d.b(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                1,
                null,
                null,
                composer,
                196608,
                3072,
                57298
            )
            // Closes the Z call made at the start, under the same O() check.
            if (ComposerKt.O()) {
                ComposerKt.Y()
            }
        }
    }
}
