/*
 * Lays out the scrolling child under its dependency view and tells OnChangeScrollingListener
 * whether the dependency's bottom edge has risen into the space above the child or sits below it.
 * While it sits below, each change scrolls the captured RecyclerView back to its first item and
 * sets appBarScrolling, which swallows flings. Each nested scroll start clears the flag and
 * captures the list.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

/**
 * SpotDetailPageのヘッダーの動きに伴ってRecyclerViewをトップにスクロールさせる
 * 上限や下限に達した時にリスナーを発火する
 */
internal class SpotDetailScrollingBehavior : AppBarLayout.ScrollingViewBehavior {
    /**
     * Read by onNestedPreFling; cleared at each gesture start and when the list takes a whole
     * scroll step itself.
     */
    var appBarScrolling = false
    var targetRecycler: RecyclerView? = null
    var listener: OnChangeScrollingListener? = null

    constructor() : super()
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun onConfigurationChanged() {
        targetRecycler?.scrollToPosition(0)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Example: parent 1000 tall and child 700 give a limit of 300; a dependency with top -50
        // and height 300 ends at 250 and counts as over the top, while top 0 and height 400 ends
        // at 400 and does not.
        if (dependency.top + dependency.height <= parent.height - child.height) {
            // scroll over top
            listener?.onScrollOverTop()
            return super.onDependentViewChanged(parent, child, dependency)
        }
        // scroll down top
        listener?.onScrollDownTop()
        appBarScrolling = true
        targetRecycler?.let { recycler ->
            recycler.layoutManager?.scrollToPosition(0)
        }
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
        return false
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Returning true marks the pre-fling as consumed, so the list does not fling while the
        // flag is set.
        return appBarScrolling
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
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        // dyConsumed is what the target scrolled itself; all of it taken with nothing left over
        // means the list is now scrolling.
        if (dyConsumed != 0 && dyUnconsumed == 0) {
            //change to scroll recycler view
            appBarScrolling = false
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int
    ): Boolean {
        appBarScrolling = false
        targetRecycler = if (target is RecyclerView) target else null
        return true
    }

    interface OnChangeScrollingListener {
        fun onScrollOverTop()
        fun onScrollDownTop()
    }
}
