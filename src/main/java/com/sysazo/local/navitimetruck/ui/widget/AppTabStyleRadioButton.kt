/*
 * Builds a horizontal row of tab items from the comma-separated tabTitles attribute and marks the
 * checked tab by disabling it while all the others stay enabled. A tap checks that tab first and
 * then reports its index to the listener. setChecked and resetChecked change the checked tab from
 * code and never call the listener. The start index is kept so that resetChecked can return to it.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.databinding.AppTabRadioButtonItemBinding
import com.sysazo.local.navitimetruck.AppStyleables
import com.sysazo.local.navitimetruck.R

/**
 * The app-styled tab radio button (the checker screens' mode tabs): one tab per comma-separated
 * title of tabTitles, the checked tab being the disabled one; it reads the same attributes as
 * [TabStyleRadioButton].
 */
class AppTabStyleRadioButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    interface OnCheckedListener {
        fun onChecked(index: Int)
    }

    private var onCheckedListener: OnCheckedListener? = null

    /** The tab checked at start (tabCheckedIndex); the callers compare a tapped index with it. */
    var initCheckedIndex: Int = 0
        private set
    private var checkedIndex: Int = 0

    init {
        setBackgroundResource(R.drawable.selector_tab_style_radio_button_body)
        orientation = HORIZONTAL

        val attrArray = context.obtainStyledAttributes(attrs, AppStyleables.TabStyleRadioButton, 0, 0)
        // The finally block recycles the TypedArray even if inflating a tab throws.
        try {
            // dropLastWhile removes the empty entries a trailing comma leaves, so "A,B," gives two
            // tabs. A missing attribute becomes "", which splits to one empty entry that is also
            // dropped, so no tabs are built. An empty middle entry, as in "A,,B", still makes a
            // tab with no text.
            val titles = attrArray.getString(R.styleable.TabStyleRadioButton_tabTitles).orEmpty()
                .split(",").dropLastWhile { it.isEmpty() }
            initCheckedIndex = attrArray.getInt(R.styleable.TabStyleRadioButton_tabCheckedIndex, 0)
            checkedIndex = initCheckedIndex
            val inflater = LayoutInflater.from(context)
            titles.forEachIndexed { i, title ->
                addView(AppTabRadioButtonItemBinding.inflate(inflater, this, false).root.apply {
                    // A tabCheckedIndex past the last title leaves every tab enabled.
                    isEnabled = i != checkedIndex
                    text = title
                    setOnClickListener {
                        setChecked(i)
                        onCheckedListener?.onChecked(i)
                    }
                })
            }
        } finally {
            attrArray.recycle()
        }
    }

    /**
     * Does not notify the listener.
     */
    fun resetChecked() {
        setChecked(initCheckedIndex)
    }

    fun setChecked(checkedIndex: Int) {
        // Indexes past the last tab are ignored. A negative index passes this check and leaves
        // every tab enabled.
        if (checkedIndex >= childCount) {
            return
        }
        this.checkedIndex = checkedIndex
        (0 until childCount).forEach {
            getChildAt(it).isEnabled = it != this.checkedIndex
        }
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnCheckedListener(listener: OnCheckedListener) {
        this.onCheckedListener = listener
    }
}
