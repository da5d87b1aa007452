/*
 * Extends ViewPager with a switch. While the switch is off, touch interception, touch handling and
 * performClick all return false without running the ViewPager code, so pages cannot be swiped. The
 * switch starts on and changes only through setSwipeEnabled.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

open class SwipeableViewPager : ViewPager {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var isSwipeEnabled: Boolean = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (isSwipeEnabled) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isSwipeEnabled) super.onTouchEvent(event) else false
    }

    override fun performClick(): Boolean {
        return if (isSwipeEnabled) super.performClick() else false
    }

    fun setSwipeEnabled(isSwipeEnabled: Boolean) {
        this.isSwipeEnabled = isSwipeEnabled
    }
}
