/*
 * A Button that clips all of its drawing, background included, to a rounded rectangle the size of
 * the view. The radius comes from the styled attributes at construction, and the clip path is
 * rebuilt whenever the size or the radius changes.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.Button
import com.sysazo.local.navitimetruck.R

class RoundClipButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Button(context, attrs, defStyleAttr) {

    private val path = Path()
    private val rect = RectF()

    private var cornerRadius = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundClipButton, defStyleAttr, 0).apply {
            // Reads index 0 of the RoundClipButton styleable, and defaults to 0, which gives
            // square corners.
            cornerRadius = getDimensionPixelSize(0, 0)
            recycle()
        }
    }

    private fun rebuildPath() {
        with (path) {
            reset()
            addRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
            close()
        }
    }

    /**
     * The canvas state is saved before clipping and restored afterwards, so the clip applies only
     * to this button's drawing.
     */
    override fun draw(canvas: Canvas) {
        val state = canvas.save().apply {
            canvas.clipPath(path)
        }
        super.draw(canvas)
        canvas.restoreToCount(state)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        rebuildPath()
    }

    /**
     * The path is rebuilt and the view redrawn only when the radius actually changes.
     */
    fun setCornerRadius(value: Int) {
        value.also {
            if(cornerRadius != it) {
                cornerRadius = it
                rebuildPath()
                invalidate()
            }
        }
    }
}
