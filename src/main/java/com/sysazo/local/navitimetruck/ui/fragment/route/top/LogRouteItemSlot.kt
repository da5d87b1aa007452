/*
 * Renders one LogRouteItem through RouteSearchTopLogRouteItem as a composable slot. When called
 * with a Composer and change flags, it either skips its group when nothing changed or composes the
 * item. That composition is wrapped in trace start and end events only while tracing is active.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.sysazo.contents.data.gson.sharelog.LogRouteItem
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RouteSearchTopLogRouteItem

internal class LogRouteItemSlot(
    private val item: LogRouteItem
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // For example, changed = 2 or 6 both give 2 after the mask, so a skipping composer skips
        // the group, while changed = 3 gives 3 and the item is composed again.
        if ((changed and 0x0000000B) == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    key = -781056832,
                    dirty1 = changed,
                    dirty2 = -1,
                    info = "com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment.onViewCreated.<anonymous>.<anonymous>.<anonymous> (RouteSearchTopFragment.kt:260)"
                )
            }
            RouteSearchTopLogRouteItem(
                item,
                composer,
                0x00000008
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
