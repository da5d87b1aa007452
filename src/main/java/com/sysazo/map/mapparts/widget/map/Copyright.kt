package com.sysazo.map.mapparts.widget.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.sysazo.local.navitimetruck.AppStyleables
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.util.MapUtils
import com.sysazo.util.DeviceInfo

class Copyright(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Joined text as last accepted by setCopyright; null until the first call, and the source for
     * both measuring and splitting.
     */
    private var _copyrightBody: String? = null

    private val density = resources.displayMetrics.density

    private val textPaint: Paint = Paint().apply {
        isAntiAlias = true
        textSize = resources.getDimension(R.dimen.map_copyright_text)
        color = ContextCompat.getColor(context, R.color.map_widget_copyright_color)
        style = Paint.Style.FILL
    }

    /**
     * Same size as textPaint but stroked 1 dp wide; onDraw paints it first so the fill lands on
     * top and this shows as an edge.
     */
    private val textPaintOutline: Paint = Paint().apply {
        isAntiAlias = true
        textSize = resources.getDimension(R.dimen.map_copyright_text)
        color = ContextCompat.getColor(context, R.color.map_widget_copyright_edge_color)
        style = Paint.Style.STROKE
        strokeWidth = 1 * density
    }

    private val mapCurrentTimeViewWidth by lazy {
        resources.getDimensionPixelSize(R.dimen.navi_parts_common_current_time_clock_width)
    }

    private val contentMargin by lazy {
        resources.getDimensionPixelSize(R.dimen.design_space_large)
    }

    private val copyrightTextSize by lazy {
        resources.getDimensionPixelSize(R.dimen.map_copyright_text)
    }

    private val textMarginHeight = 2 * density

    private val isAlignTop: Boolean

    private var copyrights: ArrayList<String> = arrayListOf()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleables.Copyright)
        // Reads the attribute at styleable index 0, the same value as ALIGN_TOP, and treats only a
        // value of 0 as top alignment; a missing or other value means bottom.
        isAlignTop = typedArray.getInt(ALIGN_TOP, ALIGN_BOTTOM) == ALIGN_TOP
        typedArray.recycle()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            isFallbackLineSpacing = false
        }
        includeFontPadding = false
    }

    /**
     * When a line is cut inside the text and the next character isn't a slash, the cut moves back
     * to the last slash, so later lines begin with '/'. With room for four characters, "A/B/C"
     * gives "A/B", then "/C". If the fitting part has no slash after its first character, it is
     * added whole and the method returns.
     */
    private fun separatedCopyright(body: String?, maxWidth: Int): ArrayList<String> {
        if (body == null) {
            return ArrayList()
        }
        val result = ArrayList<String>()
        var start = 0
        while (start < body.length && start <= length()) {
            val remain = body.substring(start)

            // 表示幅に収まる文字数を求める
            var breakIndex = textPaint.breakText(remain, true, maxWidth.toFloat(), null)
            val breakText = body.substring(start, start + breakIndex)

            // 先頭文字が / じゃなければ、途中の / で改行する。
            if (remain.length > breakIndex && !remain.substring(breakIndex).startsWith("/")) {
                breakIndex = breakText.lastIndexOf("/")
            }

            if (breakIndex <= 0 || breakText.length < breakIndex) {
                result.add(breakText)
                return result
            }

            result.add(breakText.substring(0, breakIndex))
            start += breakIndex
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Baseline of the last line, which is drawn first. For top alignment with size 20 px,
        // margin 4 px and three lines, the baselines are 68, 44 and 20; bottom alignment starts
        // one margin above the bottom edge.
        var drawOriginY =
            if (isAlignTop) {
                copyrightTextSize + (copyrightTextSize + textMarginHeight) * copyrights.lastIndex
            } else {
                measuredHeight - textMarginHeight
            }

        for (index in copyrights.lastIndex downTo 0) {
            val copyright = copyrights[index]
            val drawOriginX = width - textPaint.measureText(copyright).toInt()
            canvas.drawText(copyright, drawOriginX.toFloat(), drawOriginY, textPaintOutline)
            canvas.drawText(copyright, drawOriginX.toFloat(), drawOriginY, textPaint)
            drawOriginY -= (copyrightTextSize + textMarginHeight.toInt())
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        copyrights = separatedCopyright(_copyrightBody, measuredWidth)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = DeviceInfo.getWindowSize(context).x.let {
            // 左下のタイムオブジェクトの幅と左のマージン分を引いて、コピーライトの表示幅を決める。
            it - mapCurrentTimeViewWidth - contentMargin
        }
        // Width of the unsplit text, or 0 while no body is set.
        val textSize = _copyrightBody?.let { textPaint.measureText(it).toInt() } ?: 0
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                minOf(textSize, maxWidth),
                MeasureSpec.EXACTLY
            ),
            heightMeasureSpec
        )
    }

    /**
     * コピーライトをセットします。
     */
    fun setCopyright(copyrightSet: Set<String>?) {
        // Once a body exists, a null or empty set keeps the previous text instead of clearing it;
        // an identical result is also ignored.
        if (_copyrightBody != null && copyrightSet.isNullOrEmpty()) {
            return
        }
        val copyright = MapUtils.createCopyrightText(copyrightSet)
        if (_copyrightBody == copyright) {
            return
        }
        _copyrightBody = copyright
        text = _copyrightBody
    }

    companion object {
        private const val ALIGN_TOP = 0
        private const val ALIGN_BOTTOM = 1
    }

}
