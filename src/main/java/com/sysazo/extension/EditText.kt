/*
 * An AppCompatEditText that opens the soft keyboard when it gains focus and closes it when focus
 * leaves. A released Back key, seen before the IME handles it, makes the parent view focusable and
 * asks it for focus, so that the field can lose focus and run the hide path.
 */
package com.sysazo.extension

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.getSystemService

class EditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        val inputMethodManager = context.getSystemService<InputMethodManager>()
        if (inputMethodManager != null) {
            if (focused) {
                inputMethodManager.showSoftInput(this, 0)
            } else {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Acts only on ACTION_UP, so one Back press triggers this once. The event is still passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            (parent as View).apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        try {
            super.setText(text, type)
            // Puts the cursor after the new text; for example, "abc" gives position 3 and null
            // gives 0. If the stored text ends up shorter than the argument, the out-of-range
            // selection throws and is silently dropped, and the text stays set.
            setSelection(text?.length ?: 0)
        } catch (e: IndexOutOfBoundsException) {
        }
    }
}
