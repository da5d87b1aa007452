/*
 * Extends the Material bottom sheet so its four resting states are exposed as a Mode and reported
 * to one BreakSpotBottomSheetListener. The sheet starts hidden. initialize then attaches the
 * listener and drops the sheet to its collapsed position. A callback forwards state changes and
 * two slide ranges to the listener. Fling velocities and nested scroll distances are zeroed, so
 * the sheet moves only through drags and the scrollTo calls. Orientation decides fit-to-contents
 * and the order that scrollToNext steps through, and the owner must call onConfigurationChanged
 * after a rotation.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BreakSpotBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    enum class Mode {
        TOP, BOTTOM, HALF, HIDDEN
    }

    companion object {
        /**
         * Returns null unless the view has CoordinatorLayout params whose behavior is a
         * BottomSheetBehavior.
         */
        fun <V : View> from(view: V): BreakSpotBottomSheetBehavior<*>? {
            val params = view.layoutParams
            if (params is CoordinatorLayout.LayoutParams && params.behavior is BottomSheetBehavior<*>) {
                return params.behavior as BreakSpotBottomSheetBehavior<*>
            }
            return null
        }
    }

    /**
     * Null until initialize and again after removeListener; every call goes through a safe call,
     * so events at those times are dropped.
     */
    private var _listener: BreakSpotBottomSheetListener? = null

    private val context: Context

    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a layout
     * attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context

        // The sheet fits its content height only in landscape, and scrollToNext never picks HALF
        // there either.
        isFitToContents = isLandscape()
        isHideable = true
        state = BottomSheetBehavior.STATE_HIDDEN
        // The half-expanded top sits at 35% of the parent height; with a 1000px parent that is
        // 350px from the top.
        halfExpandedRatio = 0.65f

        addBottomSheetCallback(createBottomSheetCallback())
    }

    private fun createBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // A negative offset means the sheet is between collapsed and hidden.
                if (slideOffset < 0) {
                    _listener?.slidingBetweenBottomAndHidden()
                } else if (expandedOffset < bottomSheet.top && bottomSheet.top < (bottomSheet.parent as View).height * (1 - halfExpandedRatio)) {
                    _listener?.slidingBetweenHalfAndTop()
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging and settling states are not forwarded.
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> _listener?.onHidden()
                    BottomSheetBehavior.STATE_EXPANDED -> _listener?.onTop()
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> _listener?.onHalf()
                    BottomSheetBehavior.STATE_COLLAPSED -> _listener?.onBottom()
                }
            }
        }
    }

    private fun getMode(): Mode {
        return when (state) {
            BottomSheetBehavior.STATE_HIDDEN -> Mode.HIDDEN
            BottomSheetBehavior.STATE_EXPANDED -> Mode.TOP
            BottomSheetBehavior.STATE_HALF_EXPANDED -> Mode.HALF
            BottomSheetBehavior.STATE_COLLAPSED -> Mode.BOTTOM
            else -> Mode.TOP
        }
    }

    private fun isLandscape(): Boolean {
        // A null resources or configuration counts as portrait.
        return context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun initialize(listener: BreakSpotBottomSheetListener) {
        // The listener is set before the move so the callback it triggers can reach it;
        // onInitialized is then called directly.
        _listener = listener

        scrollTo(Mode.BOTTOM)

        _listener?.onInitialized()
    }

    fun onConfigurationChanged() {
        isFitToContents = isLandscape()
        // Half-expanded is not kept in landscape, so a sheet resting there is moved up to TOP.
        if (state == BottomSheetBehavior.STATE_HALF_EXPANDED && isLandscape()) {
            scrollTo(Mode.TOP)
        }
    }

    // Fling velocities are ignored so the sheet does not move by flinging.
    override fun onNestedFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return super.onNestedFling(coordinatorLayout, child, target, 0f, 0f, consumed)
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        // Pre-fling velocities are zeroed too, for the same reason as onNestedFling.
        return super.onNestedPreFling(coordinatorLayout, child, target, 0f, 0f)
    }

    // Scroll distances of the nested child are ignored.
    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        super.onNestedScroll(coordinatorLayout, child, target, 0, 0, 0, 0, type, consumed)
    }

    fun removeListener() {
        _listener = null
    }

    fun scrollTo(next: Mode) {
        state = when (next) {
            Mode.TOP -> BottomSheetBehavior.STATE_EXPANDED
            Mode.BOTTOM -> BottomSheetBehavior.STATE_COLLAPSED
            Mode.HALF -> BottomSheetBehavior.STATE_HALF_EXPANDED
            Mode.HIDDEN -> BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun scrollToBottomIfNeed() {
        // Because a dragging or settling sheet reads as TOP, a sheet in motion is also sent down.
        if (getMode() != Mode.BOTTOM && getMode() != Mode.HIDDEN) {
            scrollTo(Mode.BOTTOM)
        }
    }

    fun scrollToNext() {
        // Portrait goes BOTTOM→HALF→BOTTOM and TOP→HALF; landscape goes BOTTOM→TOP→BOTTOM and
        // HALF→BOTTOM; HIDDEN stays put.
        when (getMode()) {
            Mode.BOTTOM -> scrollTo(if (isLandscape()) Mode.TOP else Mode.HALF)
            Mode.TOP -> scrollTo(if (isLandscape()) Mode.BOTTOM else Mode.HALF)
            Mode.HALF -> scrollTo(Mode.BOTTOM)
            else -> {
            }
        }
    }
}
