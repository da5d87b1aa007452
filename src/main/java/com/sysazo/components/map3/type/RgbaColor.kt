/*
 * Stores an RGBA color as four channel floats in 0 to 1; every public constructor ends in the
 * float one, which clamps each channel.
 */
package com.sysazo.components.map3.type

import android.graphics.Color

class RgbaColor private constructor(private val components: FloatArray) {

    /**
     * Scales 0–255 ints to floats, so 128 gives about 0.502 and 300 clamps to 1.
     */
    constructor(red: Int, green: Int, blue: Int, alpha: Int) : this(
        red / 255f,
        green / 255f,
        blue / 255f,
        alpha / 255f
    )

    constructor(
        red: Float,
        green: Float,
        blue: Float,
        alpha: Float
    ) : this(FloatArray(4)) {
        this.components[0] = ColorMath.clamp01(red)
        this.components[1] = ColorMath.clamp01(green)
        this.components[2] = ColorMath.clamp01(blue)
        this.components[3] = ColorMath.clamp01(alpha)
    }

    /**
     * Splits a packed ARGB int with android.graphics.Color, then scales it through the int
     * constructor.
     */
    constructor(argb: Int) : this(
        Color.red(argb),
        Color.green(argb),
        Color.blue(argb),
        Color.alpha(argb)
    )

    val red: Float
        get() = components[0]
    val green: Float
        get() = components[1]
    val blue: Float
        get() = components[2]
    val alpha: Float
        get() = components[3]
}
