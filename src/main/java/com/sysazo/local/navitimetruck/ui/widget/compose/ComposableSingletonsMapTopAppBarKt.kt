/*
 * Holds two composable lambdas. Each is built once by composableLambdaInstance with a fixed key,
 * reused on every composition, and cast to a plain function type so it can be passed as slot
 * content. Each lambda checks its changed bits against composer.skipping. When it runs, it wraps
 * its work in trace events only while tracing is on; when it skips, it calls skipToGroupEnd.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.sysazo.local.navitimetruck.R
import u.a_2

internal object ComposableSingletonsMapTopAppBarKt {
    /**
     * Row-scoped slot that emits no UI. When it runs, it only opens and closes a trace event keyed
     * by the same number as the instance.
     */
    internal val lambda_1 = composableLambdaInstance(
        key = -2095820954,
        tracked = false,
        { _: RowScope, composer: Composer, changed: Int ->
            // Runs the body unless nothing changed and the composer allows skipping.
            if ((changed and 0b1010001 != 0b0010000) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-2095820954, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$MapTopAppBarKt.lambda-1.<anonymous> (MapTopAppBar.kt:33)")
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * changed is masked with 0b1011 before the comparison. changed = 2 masks to 2, so the body may
     * be skipped. changed = 3 masks to 3, so the body always runs.
     */
    internal val lambda_2 = composableLambdaInstance(
        key = -1263566655,
        tracked = false,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-1263566655, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$MapTopAppBarKt.lambda-2.<anonymous> (MapTopAppBar.kt:53)")
                }
                // Draws the value of v.a_2.a(a_2.a) with the common_text_return string as its
                // content description, both resolved through this lambda's composer.
                Icon(
                    v.a_2.a(a_2.a),
                    stringResource(R.string.common_text_return, composer = composer, changed = 0),
                    composer = composer,
                    changed = 0,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
    ) as (Composer, Int) -> Unit
}
