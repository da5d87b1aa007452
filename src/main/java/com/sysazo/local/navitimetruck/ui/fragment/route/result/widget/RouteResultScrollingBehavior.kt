/*
 * A scrolling behavior that decides whether a fling is taken before the scrolling child handles
 * it, based on whether the app bar has just moved. isAppBarScrolling is cleared at the start of
 * each nested scroll. It is set when the dependency view changes and cleared again once the child
 * consumes vertical scroll fully by itself. onNestedPreFling returns this flag.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.google.android.material.appbar.AppBarLayout

class RouteResultScrollingBehavior(context: Context, attrs: AttributeSet) : AppBarLayout.ScrollingViewBehavior(context, attrs) {

    private var isAppBarScrolling = false
    private var targetScrollView: NestedScrollView? = null

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        // Any change in the dependency view marks the app bar as moving, so the next pre-fling is
        // taken.
        isAppBarScrolling = true
        return super.onDependentViewChanged(parent, child, dependency)
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        // Always reports the fling as not consumed.
        return false
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // allow AppBarLayout scrolling if needed (see #onDependentViewChanged())
        return isAppBarScrolling
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // Passes 0, the touch type, instead of the incoming type.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0, consumed)
        // don't allow AppBarLayout scrolling when target ScrollView was scrolled manually
        if (dyConsumed != 0 && dyUnconsumed == 0) isAppBarScrolling = false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        isAppBarScrolling = false
        // Keeps only the first NestedScrollView target seen; later targets do not replace it.
        if (targetScrollView == null && target is NestedScrollView) targetScrollView = target
        // Accepts every nested scroll, whatever its axes or type.
        return true
    }
}
