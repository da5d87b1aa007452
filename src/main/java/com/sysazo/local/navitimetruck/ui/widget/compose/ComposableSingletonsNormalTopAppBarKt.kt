/*
 * Holds five composable lambdas, each created once with a fixed key and reused as slot content.
 * lambda_5 is a row-scoped slot that places lambda_3 and lambda_4 as the contents of two
 * IconButtons, so the two drawable images appear side by side in that order. lambda_2 draws an
 * Icon described by common_text_return, and lambda_1 draws nothing. Every lambda compares its
 * changed bits with composer.skipping and wraps its body in trace events only while tracing is on.
 * Otherwise it calls skipToGroupEnd.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.sysazo.local.navitimetruck.R
import u.a_2

internal object ComposableSingletonsNormalTopAppBarKt {
    /**
     * Emits no UI. Running it only opens and closes a trace event whose key matches the instance
     * key.
     */
    internal val lambda_1 = composableLambdaInstance(
        key = -1328080814,
        tracked = false,
        { _: RowScope, composer: Composer, changed: Int ->
            // Runs the body unless nothing changed and the composer allows skipping.
            if ((changed and 0b1010001 != 0b0010000) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-1328080814, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$NormalTopAppBarKt.lambda-1.<anonymous> (NormalTopAppBar.kt:30)")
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
     * changed is masked with 0b1011 and compared to 0b0010. changed = 2 masks to 2, so the body
     * may be skipped. changed = 3 masks to 3, so the body runs even while the composer is
     * skipping.
     */
    internal val lambda_2 = composableLambdaInstance(
        key = -513762963,
        tracked = false,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-513762963, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$NormalTopAppBarKt.lambda-2.<anonymous> (NormalTopAppBar.kt:42)")
                }
                // Draws the value of v.a_2.a(a_2.a) with common_text_return as its content
                // description, the same pairing the other two singleton objects use.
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

    /**
     * Image slot that loads toolbar_ic_area through painterResource and describes it with
     * traffic_map_area_menu_text. Both resources are resolved through the composer passed in.
     */
    internal val lambda_3 = composableLambdaInstance(
        key = 1743500626,
        tracked = false,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(1743500626, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$NormalTopAppBarKt.lambda-3.<anonymous> (NormalTopAppBar.kt:60)")
                }
                Image(
                    painter = painterResource(R.drawable.toolbar_ic_area, composer = composer, changed = 0),
                    contentDescription = stringResource(R.string.traffic_map_area_menu_text, composer = composer, changed = 0),
                    composer = composer,
                    changed = 8,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
    ) as (Composer, Int) -> Unit

    /**
     * Same shape as lambda_3, but uses the ic_action_refresh drawable and the common_text_reload
     * description.
     */
    internal val lambda_4 = composableLambdaInstance(
        key = 102943355,
        tracked = false,
        { composer: Composer, changed: Int ->
            if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(102943355, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$NormalTopAppBarKt.lambda-4.<anonymous> (NormalTopAppBar.kt:69)")
                }
                Image(
                    painter = painterResource(R.drawable.ic_action_refresh, composer = composer, changed = 0),
                    contentDescription = stringResource(R.string.common_text_reload, composer = composer, changed = 0),
                    composer = composer,
                    changed = 8,
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
    ) as (Composer, Int) -> Unit

    /**
     * The row-scoped mask 0b1010001 keeps the bits compared to 0b0010000. changed = 16 masks to 16
     * and may be skipped, while changed = 17 masks to 17 and runs.
     */
    internal val lambda_5 = composableLambdaInstance(
        key = -210541458,
        tracked = false,
        { _: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0b1010001 != 0b0010000) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(-210541458, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$NormalTopAppBarKt.lambda-5.<anonymous> (NormalTopAppBar.kt:58)")
                }
                // The buttons are emitted in this order, so the lambda_3 image sits before the
                // lambda_4 image in the row. Both onClick handlers are empty lambdas. lambda_3 and
                // lambda_4 are read when this body runs, so the same instances are handed over on
                // every composition.
                IconButton(onClick = {}, content = lambda_3, composer = composer, changed = 24582)
                IconButton(onClick = {}, content = lambda_4, composer = composer, changed = 24582)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        },
    ) as (RowScope, Composer, Int) -> Unit
}
