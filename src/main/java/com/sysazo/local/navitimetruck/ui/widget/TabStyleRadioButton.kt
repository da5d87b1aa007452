/*
 * Lays out a horizontal row of buttons from a comma-separated titles attribute and makes the row
 * behave like a radio group. The checked button is the one shown disabled. A click runs setChecked
 * and then tells the OnCheckedListener. The starting index comes from the styleable attribute, and
 * resetChecked returns to it.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sysazo.local.navitimetruck.AppStyleables
import com.sysazo.local.navitimetruck.R
import logging.AppLog
import app.databinding.WidgetTabStyleRadioButtonBinding

class TabStyleRadioButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    interface OnCheckedListener {
        fun onChecked(index: Int)
    }

    private var onCheckedListener: OnCheckedListener? = null

    private var titles: Array<String>? = null
    private var initCheckedIndex: Int = 0
    private var checkedIndex: Int = 0

    init {
        setBackgroundResource(R.drawable.selector_tab_style_radio_button_body)
        orientation = HORIZONTAL

        val attrArray = context.obtainStyledAttributes(attrs, AppStyleables.TabStyleRadioButton, 0, 0)
        try {
            val inflater = LayoutInflater.from(context)

            // Attribute 1 holds the titles, split on commas with trailing empty entries dropped,
            // so "A,B," gives A and B. If the attribute is missing, the !! throws, the catch logs
            // it and the row stays empty.
            titles = attrArray.getString(1)!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            initCheckedIndex = attrArray.getInt(0, 0)
            checkedIndex = initCheckedIndex

            titles!!.forEachIndexed { i, it ->
                val button = WidgetTabStyleRadioButtonBinding.inflate(inflater, this, false).root.apply {
                    // Only the checked button is disabled, so it cannot be clicked again.
                    isEnabled = i != checkedIndex
                    text = it
                    setOnClickListener {
                        AppLog.log("index:%d", i)
                        // The state is updated before the listener runs, so the listener sees the
                        // new index. Calling setChecked or resetChecked from code never notifies
                        // the listener.
                        setChecked(i)
                        onCheckedListener?.onChecked(i)
                    }
                }
                addView(button)
            }
        } catch (e: Exception) {
            AppLog.log("init failed: %s", e)
        } finally {
            attrArray.recycle()
        }
    }

    fun resetChecked() {
        setChecked(initCheckedIndex)
    }

    /**
     * An index equal to or above the number of buttons is ignored, and the previous selection
     * stays.
     */
    fun setChecked(checkedIndex: Int) {
        if (checkedIndex >= childCount) {
            return
        }
        this.checkedIndex = checkedIndex
        (0 until childCount).forEach {
            getChildAt(it).isEnabled = it != this.checkedIndex
        }
    }

    fun setOnCheckedListener(listener: OnCheckedListener) {
        this.onCheckedListener = listener
    }
}
