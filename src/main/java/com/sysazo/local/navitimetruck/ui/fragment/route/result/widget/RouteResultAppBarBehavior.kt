/*
 * Moves an AppBarLayout between two resting positions, OPEN and CLOSE, on top of the standard
 * AppBarLayout scrolling. Each position is a target for the space above the app bar, and move
 * turns the gap to that target into a synthetic nested scroll for the base class. The first layout
 * captures the views and applies the initial mode. After that, open, close and the end of every
 * drag snap to a target, and the listener is told only when the mode changes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.sysazo.local.navitimetruck.R

class RouteResultAppBarBehavior @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout.Behavior(context, attrs) {
    /**
     * Target top space for OPEN: the inset from setInvalidTopArea plus a small spacing, and 0
     * until that is called.
     */
    private var topMarginOpen: Int = 0
    /**
     * Target top space for CLOSE, reset to totalScrollRange on each layout and configuration
     * change, so CLOSE means offset 0.
     */
    private var topMarginClose: Int = 0
    /**
     * Snap tolerance of 10 dp in pixels, for example 30 px at density 3.0.
     */
    private val autoScrollInvalidRange = (context.resources.displayMetrics.density * 10).toInt()

    private var appbar: AppBarLayout? = null
    private var coordinator: CoordinatorLayout? = null
    private var state: DisplayMode? = null
    private var listener: OnChangeAppBarScrollListener? = null
    /**
     * Set after the base class handles a pre-scroll and cleared by onNestedScroll;
     * onStopNestedScroll uses it to decide the middle zone.
     */
    private var isPreScroll = false

    /**
     * Cleared by open or close with false, after which onStartNestedScroll refuses user drags.
     */
    private var isEnableScrolling = true
    private var isFirstClose = false
    var isFirst = true

    /** Space between the top of the coordinator and the app bar's current position. */
    private fun getCurrentTopSpace(totalScrollRange: Int): Int {
        return topAndBottomOffset + totalScrollRange
    }

    /** Scroll amount needed to bring the app bar to the given top margin. */
    private fun getScrollDy(totalScrollRange: Int, targetMarginTop: Int): Int {
        // A positive result moves the bar up and a negative one moves it down. With range 1000,
        // offset -200 and target 100, dy is 700.
        return topAndBottomOffset + totalScrollRange - targetMarginTop
    }

    fun close(isEnableScrolling: Boolean) {
        move(coordinator, appbar, DisplayMode.CLOSE)
        this.isEnableScrolling = isEnableScrolling
    }

    fun setFirstClose(firstClose: Boolean) {
        isFirstClose = firstClose
    }

    fun setInvalidTopArea(topAreaHeight: Int) {
        topMarginOpen = topAreaHeight + context.resources.getDimensionPixelSize(R.dimen.design_space_xsmall)
    }

    fun open(isEnableScrolling: Boolean) {
        move(coordinator, appbar, DisplayMode.OPEN)
        this.isEnableScrolling = isEnableScrolling
    }

    fun setListener(listener: OnChangeAppBarScrollListener) {
        this.listener = listener
    }

    /**
     * The distance between the two targets, for example range 1000 minus topMarginOpen 100 gives
     * 900.
     */
    val scrollableHeight: Int
        get() = (appbar?.totalScrollRange ?: 0) - topMarginOpen

    fun onConfigurationChanged() {
        appbar?.let {
            topMarginClose = it.totalScrollRange
        }
    }

    /**
     * Keeps the coordinator and app bar for open and close calls, which do nothing before this.
     * The initial mode, chosen by setFirstClose, is applied once, after the base layout has
     * measured the range.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, layout: AppBarLayout, layoutDirection: Int): Boolean {
        coordinator = parent
        appbar = layout
        val isSucceed = super.onLayoutChild(parent, layout, layoutDirection)
        appbar?.let {
            topMarginClose = it.totalScrollRange
            if (isFirst) {
                isFirst = false
                moveToInitialState()
            }
        }
        return isSucceed
    }

    private fun moveToInitialState() {
        val displayMode = if (isFirstClose) {
            DisplayMode.CLOSE
        } else {
            DisplayMode.OPEN
        }
        move(coordinator, appbar, displayMode)
    }

    /**
     * Because topMarginClose equals totalScrollRange after layout, this is true only at offset 0
     * or above.
     */
    val isClosed: Boolean
        get() = topAndBottomOffset >= topMarginClose - (appbar?.totalScrollRange ?: 0)

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View,
                                     target: View, axes: Int, type: Int): Boolean {
        if (!isEnableScrolling) {
            return false
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, axes, type)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View,
                                   dx: Int, dy: Int, consumed: IntArray, type: Int) {

        // At or above the OPEN target the base pre-scroll is skipped, so the scrolling child
        // receives the whole dy.
        appbar?.let {
            if (getCurrentTopSpace(it.totalScrollRange) <= topMarginOpen)
                return

            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
            isPreScroll = true
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout,
                                target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
                                type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        isPreScroll = false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, appbar: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, appbar, target, type)

        // Within tolerance of a target, the bar goes to that target; otherwise the last event
        // decides. With open 100, close 1000 and tolerance 30, a space of 120 opens, 980 closes,
        // and 500 opens only if isPreScroll is still set.
        val currentTopSpace = getCurrentTopSpace(appbar.totalScrollRange)
        when {
            currentTopSpace < topMarginOpen + autoScrollInvalidRange -> {
                move(coordinatorLayout, appbar, DisplayMode.OPEN)
            }
            currentTopSpace > topMarginClose - autoScrollInvalidRange -> {
                move(coordinatorLayout, appbar, DisplayMode.CLOSE)
            }
            isPreScroll -> {
                move(coordinatorLayout, appbar, DisplayMode.OPEN)
            }
            else -> {
                move(coordinatorLayout, appbar, DisplayMode.CLOSE)
            }
        }
    }

    /**
     * A negative dy is passed as unconsumed nested scroll, which lowers the bar. Otherwise the
     * base stop handling runs and dy is passed as a pre-scroll, which raises the bar.
     */
    private fun move(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, dy: Int) {
        if (dy < 0) {
            val consumed = IntArray(2)
            consumed[0] = 0
            consumed[1] = 0
            super.onNestedScroll(coordinatorLayout, abl, abl, 0, 0, 0, dy, 0, consumed)
        } else {
            super.onStopNestedScroll(coordinatorLayout, abl, abl, 0)
            super.onNestedPreScroll(coordinatorLayout, abl, abl, 0, dy, IntArray(2), 0)
        }
    }

    private fun move(coordinatorLayout: CoordinatorLayout?, appbar: AppBarLayout?, mode: DisplayMode) {
        if (coordinatorLayout == null) return
        if (appbar == null) return

        val topMargin = when (mode) {
            DisplayMode.OPEN -> topMarginOpen
            else -> topMarginClose
        }
        move(coordinatorLayout, appbar, getScrollDy(appbar.totalScrollRange, topMargin))

        // state starts null, so the first move always notifies the listener.
        if (state != mode) {
            state = mode
            listener?.onChangeAppBarScrollMode(this, mode)
        }
    }

    enum class DisplayMode {
        OPEN,
        CLOSE
    }

    interface OnChangeAppBarScrollListener {
        fun onChangeAppBarScrollMode(behavior: RouteResultAppBarBehavior, mode: DisplayMode)
    }
}
