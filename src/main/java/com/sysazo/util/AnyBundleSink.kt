/*
 * Takes any object and an optional Bundle, then discards both.
 */
package com.sysazo.util

import android.os.Bundle

object AnyBundleSink {

    // 引数を受け取るだけで何もしない
    @Suppress("UNUSED_PARAMETER")
    fun accept(any: Any, bundle: Bundle?) {
    }
}
