/*
 * Holds one composable lambda, built with a fixed key, as a field of a singleton object, so it is
 * created once and shared by every caller.
 */
package com.sysazo.local.navitimetruck.ui.activity

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * MapActivityのComposableラムダ保持
 *
 */
object ComposableSingletons {
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        -219061652,
        false,
    ) { composer: Composer, changed: Int ->
        if (((changed and 0x0000000b) == 2) && composer.skipping) {
            // Skips when (changed and 0x0000000b) equals 2 and the composer is skipping. For
            // example, changed = 2 masks to 2 and skips, while changed = 3 masks to 3 and runs the
            // body.
            composer.skipToGroupEnd()
        } else {
            // The body emits trace start and end events only while tracing is in progress and adds
            // nothing between them.
            if (isTraceInProgress()) {
                traceEventStart(
                    -219061652,
                    changed,
                    -1,
                    "com.sysazo.local.navitimetruck.ui.activity.ComposableSingletons${'$'}MapActivityKt.lambda-1.<anonymous> (MapActivity.kt:675)",
                )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as (Composer, Int) -> Unit
}
