/*
 * A text span that switches the paint between fill and stroke drawing according to a drawing
 * style. For a stroke, it copies the width, miter limit, join, cap and path effect onto the paint.
 * The two private helpers map stroke cap and join values to their paint counterparts.
 */
package compose.text.style

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke

class DrawStyleSpan(
    private val drawStyle: DrawStyle,
) : CharacterStyle(), UpdateAppearance {

    /**
     * Any cap value other than the three listed falls back to BUTT.
     */
    private fun toPaintCap(value: StrokeCap): Paint.Cap = when {
        value == StrokeCap.Butt -> Paint.Cap.BUTT
        value == StrokeCap.Round -> Paint.Cap.ROUND
        value == StrokeCap.Square -> Paint.Cap.SQUARE
        else -> Paint.Cap.BUTT
    }

    /**
     * Any join value other than the three listed falls back to MITER.
     */
    private fun toPaintJoin(value: StrokeJoin): Paint.Join = when {
        value == StrokeJoin.Miter -> Paint.Join.MITER
        value == StrokeJoin.Round -> Paint.Join.ROUND
        value == StrokeJoin.Bevel -> Paint.Join.BEVEL
        else -> Paint.Join.MITER
    }

    override fun updateDrawState(paint: TextPaint?) {
        // A null paint is ignored.
        if (paint == null) return
        when (drawStyle) {
            Fill -> {
                // Fill only sets the style, so stroke settings already on the paint remain but
                // have no effect while filling.
                paint.style = Paint.Style.FILL
            }
            is Stroke -> {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = drawStyle.width
                paint.strokeMiter = drawStyle.miter
                paint.strokeJoin = toPaintJoin(drawStyle.join)
                paint.strokeCap = toPaintCap(drawStyle.cap)
                // A null pathEffect clears the path effect, so one set earlier on this paint does not
                // carry over.
                paint.pathEffect = drawStyle.pathEffect?.asAndroidPathEffect()
            }
            else -> Unit
        }
    }
}
