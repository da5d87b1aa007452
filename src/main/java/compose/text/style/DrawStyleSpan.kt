package compose.text.style

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.l_2
import androidx.compose.ui.graphics.o1_2
import androidx.compose.ui.graphics.p1_2
import d0.f_2
import d0.i_2
import d0.j_2

class DrawStyleSpan(
    private val drawStyle: f_2,
) : CharacterStyle(), UpdateAppearance {

    /**
     * Any value matching none of the three falls back to BUTT.
     */
    private fun toPaintCap(value: Int): Paint.Cap = when {
        value == o1_2.b.a() -> Paint.Cap.BUTT
        value == o1_2.b.b() -> Paint.Cap.ROUND
        value == o1_2.b.c() -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

    /**
     * Any value matching none of the three falls back to MITER.
     */
    private fun toPaintJoin(value: Int): Paint.Join = when {
        value == p1_2.b.b() -> Paint.Join.MITER
        value == p1_2.b.c() -> Paint.Join.ROUND
        value == p1_2.b.a() -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }

    /**
     * A null paint and any other draw style leave the paint unchanged.
     */
    override fun updateDrawState(paint: TextPaint?) {
        if (paint == null) return
        when (drawStyle) {
            i_2.a -> {
                paint.style = Paint.Style.FILL
            }
            is j_2 -> {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = drawStyle.f()
                paint.strokeMiter = drawStyle.d()
                paint.strokeJoin = toPaintJoin(drawStyle.c())
                paint.strokeCap = toPaintCap(drawStyle.b())
                // A null e() clears the path effect, so one set earlier on this paint does not
                // carry over.
                paint.pathEffect = drawStyle.e()?.let { l_2.b(it) }
            }
            else -> Unit
        }
    }
}
