/*
 * Holds one composable lambda, created once with a fixed key and reused, that draws an Icon from
 * v.a_2.a(a_2.a) with the common_text_return string as its description. It runs its body when the
 * changed bits or composer.skipping require it, with trace events only while tracing is on.
 * Otherwise it skips to the group end.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.sysazo.local.navitimetruck.R
import u.a_2

internal object ComposableSingletonsSimpleTopAppBarKt {
    internal val lambda_1 = composableLambdaInstance(
        key = 1370369902,
        tracked = false,
        { composer: Composer, changed: Int ->
            // Runs the body unless nothing changed and the composer allows skipping.
            if ((changed and 0b1011 != 0b0010) || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(1370369902, changed, -1, "com.sysazo.local.navitimetruck.ui.widget.compose.ComposableSingletons\$SimpleTopAppBarKt.lambda-1.<anonymous> (SimpleTopAppBar.kt:37)")
                }
                // Both the string lookup and the Icon receive changed = 0 and the same composer
                // this lambda was given.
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
