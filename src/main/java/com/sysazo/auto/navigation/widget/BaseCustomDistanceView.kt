/*
 * BaseCustomDistanceView is an abstract layout that shows a distance as a number view and a
 * separate unit view. Its init reads colour, boldness, alignment, two text sizes and a gap from
 * the styled attributes. It then adds both text views and builds a ConstraintSet on the layout
 * that getChildConstraintLayout returns. Subclasses feed in a Distance through setGPData, which
 * splits displayNaviText into its number and unit, or call showNoData for the placeholder.
 * Subclasses keep hasData; showNoData and setDistanceTexts leave it alone.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.sysazo.auto.navigation.unit.Distance
import com.sysazo.local.navitimetruck.AppStyleables

/** 距離を表示するレイアウトを持っているViewです。 */
abstract class BaseCustomDistanceView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    /** 設定されたデータを持っているフラグ。 */
    var hasData = false

    /** 数値と単位のViewを配置するConstraintLayoutを返す。 */
    abstract fun getChildConstraintLayout(): ConstraintLayout

    private val valueView: TextView = TextView(context).apply { id = View.generateViewId() }
    private val unitView: TextView = TextView(context).apply { id = View.generateViewId() }

    // -0x1 is 0xFFFFFFFF, opaque white, which is used when the attribute is absent.
    private var color: Int = (-0x1)
    private var bold = false
    // A value of 0 puts the number at the start with the unit after it. A value of 1 puts the unit
    // at the end with the number before it. Any other value adds no horizontal constraints.
    private var align = 0
    private var numberSize = 0f
    private var unitSize = 0f
    private var spacing: Int = 0

    init {
        // xmlから表示設定を受け取る。
        context.theme.obtainStyledAttributes(attrs, AppStyleables.CustomDistanceView, 0, 0).apply {
            try {
                // The attribute indices are 0 alignment, 1 colour, 2 bold, 3 number size, 4
                // spacing and 5 unit size.
                color = getColor(1, color)
                bold = getBoolean(2, bold)
                align = getInt(0, align)
                numberSize = getDimension(3, numberSize)
                unitSize = getDimension(5, unitSize)
                spacing =
                        getDimensionPixelSize(4, spacing)
            } finally {
                recycle()
            }
        }

        addView(valueView)
        addView(unitView)
        // The views are added before the clone so that, when the child layout is this view, the
        // cloned set already holds entries for both ids. getChildConstraintLayout is called while
        // the base class is still being built, before any subclass initializer runs, so an
        // override must not rely on subclass fields.
        val layout = ConstraintSet().apply { clone(getChildConstraintLayout()) }
        layout.constrainWidth(valueView.id, ConstraintSet.WRAP_CONTENT)
        layout.constrainHeight(valueView.id, ConstraintSet.WRAP_CONTENT)
        valueView.maxLines = 1
        valueView.setLineSpacing(0f, 0f)
        valueView.includeFontPadding = false
        valueView.setTextColor(color)
        if (bold) valueView.setTypeface(Typeface.DEFAULT_BOLD)
        // getDimension returns pixels, so the size is set in pixel units.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize)
        layout.constrainWidth(unitView.id, ConstraintSet.WRAP_CONTENT)
        layout.constrainHeight(unitView.id, ConstraintSet.WRAP_CONTENT)
        unitView.maxLines = 1
        unitView.setLineSpacing(0f, 0f)
        unitView.includeFontPadding = false
        unitView.setTextColor(color)
        if (bold) unitView.setTypeface(Typeface.DEFAULT_BOLD)
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize)
        // 数値は上下を親に合わせ、単位はベースラインを数値に合わせる。
        layout.connect(valueView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        layout.connect(valueView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        // Aligning baselines keeps the smaller unit text on the same line as the larger number.
        layout.connect(unitView.id, ConstraintSet.BASELINE, valueView.id, ConstraintSet.BASELINE, 0)
        when (align) {
            0 -> {
                layout.connect(valueView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                layout.connect(
                        unitView.id,
                        ConstraintSet.START,
                        valueView.id,
                        ConstraintSet.END,
                        spacing
                )
            }
            1 -> {
                layout.connect(unitView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                layout.connect(
                        valueView.id,
                        ConstraintSet.END,
                        unitView.id,
                        ConstraintSet.START,
                        spacing
                )
            }
            else -> {}
        }
        // This must stay last, because constraints set on the ConstraintSet take effect only when
        // applied.
        layout.applyTo(getChildConstraintLayout())
    }

    /** 距離の数値または単位の文字列を返す。距離が負の場合は空文字。 */
    private fun getDistanceLabel(
            distance: Distance,
            isNumberDisplay: Boolean,
            isShowUnitDisplay: Boolean
    ): String =
            if (distance.meterValue >= 0) distance.displayNaviText(isNumberDisplay, isShowUnitDisplay) else ""

    protected fun setDistanceTexts(number: String, unit: String) {
        valueView.text = number
        unitView.text = unit
    }

    protected fun showNoData() {
        valueView.text = "--"
        unitView.text = "㎞"
    }

    protected fun setGPData(distance: Distance) {
        try {
            // displayNaviText is called twice, once for the number only and once for the unit
            // only. 1234 m gives "1.2" and "㎞", and 500 m gives "500" and "m". A negative distance
            // gives two empty strings.
            val kind = getDistanceLabel(distance, true, false)
            val unit = getDistanceLabel(distance, false, true)
            setDistanceTexts(kind, unit)
        } catch (e: Exception) {
            // Any failure clears hasData and shows "--" with "㎞".
            hasData = false
            showNoData()
        }
    }

    companion object
}
