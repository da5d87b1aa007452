/*
 * Builds a new ARGB_8888 bitmap wide enough for this bitmap, the gap and other, and draws both
 * into it without changing either input.
 */
package com.sysazo.util.extension

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * この Bitmap の右に、margin (px) 空けて other を並べた新しい Bitmap を作る。高さは大きい方に合わせ、
 * 2 つとも上下中央に置く。
 */
fun Bitmap.overlay(other: Bitmap, margin: Float): Bitmap {
    val gap = margin.toInt()
    val result = Bitmap.createBitmap(width + gap + other.width, maxOf(height, other.height), Bitmap.Config.ARGB_8888)
    result.density = density
    val canvas = Canvas(result)
    // Example: heights 40 and 60 give a result 60 high, so this bitmap is drawn at y 10 and other
    // at y 0. A margin of 8.7 px becomes a gap of 8.
    canvas.drawBitmap(this, 0f, (result.height - height) / 2f, null)
    canvas.drawBitmap(other, (width + gap).toFloat(), (result.height - other.height) / 2f, null)
    return result
}
