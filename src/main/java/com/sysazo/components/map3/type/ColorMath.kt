/*
 * Clamps a float into 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
 */
package com.sysazo.components.map3.type

import kotlin.math.max
import kotlin.math.min

object ColorMath {
    fun clamp01(x: Float): Float = clampToUnit(x)

    private fun clampToUnit(x: Float): Float = min(max(x, 0f), 1f)
}
