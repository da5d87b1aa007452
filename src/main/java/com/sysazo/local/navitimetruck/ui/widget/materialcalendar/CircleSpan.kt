/*
 * Draws an outlined circle behind a day's text, then sets the paint's color back and its style to
 * FILL.
 */
package com.sysazo.local.navitimetruck.ui.widget.materialcalendar

import android.graphics.Canvas
import android.graphics.Paint

import span.BaseSpan

class CircleSpan(val color: Int) : BaseSpan(color) {

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNum: Int
    ) {
        val oldColor = paint.color
        // A color of 0 keeps whatever color the paint already has.
        if (color != 0) {
            paint.color = color
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        // Center y is bottom/2 in integer division. The radius is (left + right − 3) × 7 / 20: for
        // left 0 and right 100 it is 97 × 7 / 20 = 33.95.
        canvas.drawCircle(
            ((left + right) / 2).toFloat(),
            (bottom / 2).toFloat(),
            ((left + right) - paint.strokeWidth).times(7) / 20,
            paint
        )
        paint.color = oldColor
        paint.style = Paint.Style.FILL
    }

}
