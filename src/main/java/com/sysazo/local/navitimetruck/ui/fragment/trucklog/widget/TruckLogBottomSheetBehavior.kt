/*
 * Bottom sheet behavior for the truck log that toggles between an expanded TOP and a collapsed
 * BOTTOM position. Callers get it through from and drive it with scrollTo or scrollToNext, which
 * read and write the base class state. Nested fling velocities and scroll deltas reach the base
 * class as zero. While isNestedScrollEnabled is false, move and up touches are consumed before the
 * base class sees them.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * ドライブログ専用の[BottomSheetBehavior]
 *
 * @property isNestedScrollEnabled RecyclerViewのスクロールイベントを透過するかどうか。TrueだとRecyclerViewがスクロール可能になる
 */
class TruckLogBottomSheetBehavior<V : View>(
    context: Context,
    attrs: AttributeSet
) : BottomSheetBehavior<V>(context, attrs) {

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): TruckLogBottomSheetBehavior<V>? {
            // Returns null when the view is not a CoordinatorLayout child or its behavior is not a
            // BottomSheetBehavior; otherwise the attached behavior is returned cast to this class.
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: return null
            if (params.behavior !is BottomSheetBehavior<*>) return null
            return params.behavior as TruckLogBottomSheetBehavior<V>
        }
    }

    @Suppress("EnumEntryName", "ClassName", "unused")
    enum class Mode {
        TOP,
        BOTTOM
    }

    var isNestedScrollEnabled: Boolean = false

    /**
     * Only STATE_COLLAPSED maps to BOTTOM; expanded, dragging, settling and every other state
     * count as TOP.
     */
    private val mode: Mode
        get() = when (this.state) {
            STATE_COLLAPSED -> Mode.BOTTOM
            else -> Mode.TOP
        }

    fun scrollTo(next: Mode) {
        this.state = when (next) {
            Mode.TOP -> STATE_EXPANDED
            Mode.BOTTOM -> STATE_COLLAPSED
        }
    }

    /**
     * Because dragging and settling read as TOP, calling this mid-gesture collapses the sheet.
     */
    fun scrollToNext() {
        when (this.mode) {
            Mode.TOP -> scrollTo(Mode.BOTTOM)
            Mode.BOTTOM -> scrollTo(Mode.TOP)
        }
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Both velocities are replaced with zero, so the base class sees a nested fling with no
        // speed.
        return super.onNestedPreFling(coordinatorLayout, child, target, 0f, 0f)
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return super.onNestedFling(coordinatorLayout, child, target, 0f, 0f, consumed)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // All consumed and unconsumed distances are passed as zero; only type is forwarded
        // unchanged.
        super.onNestedScroll(coordinatorLayout, child, target, 0, 0, 0, 0, type)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (!this.isNestedScrollEnabled && isScrollAction(event.action)) {
            // isNestedScrollEnabled=false の際に、スクロール操作を施すと RecyclerView が enable だとスクロールされてしまう
            // そのため強制的にスクロールイベントを消費してしまう
            true
        } else {
            super.onTouchEvent(parent, child, event)
        }
    }

    /**
     * Down and cancel return false here, so they still reach super.onTouchEvent.
     */
    private fun isScrollAction(action: Int): Boolean = when (action) {
        MotionEvent.ACTION_MOVE,
        MotionEvent.ACTION_UP -> true

        else -> false
    }
}
