/*
 * Lets touches in the area above a chosen child view pass through this CoordinatorLayout to
 * whatever lies beneath it. The target view id and four edge insets come from XML attributes read
 * once in init. dispatchTouchEvent decides for each event whether the touch passes through, and
 * onInterceptTouchEvent and onTouchEvent act on that flag, so both depend on dispatchTouchEvent
 * running first.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.sysazo.local.navitimetruck.AppStyleables

class SpotDetailCoordinatorLayout(
        context: Context,
        attrs: AttributeSet?) : CoordinatorLayout(context, attrs) {

    private var transparentTargetViewId: Int = 0
    private var transparentTopMargin: Int = 0
    private var transparentLeftMargin: Int = 0
    private var transparentRightMargin: Int = 0
    private var transparentBottomMargin: Int = 0

    // 対象ビューより上の領域へのタッチを透過させるためのフラグ
    private var isTransparent: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, AppStyleables.SpotDetailCoordinatorLayout, 0, 0).apply {
            try {
                // Any attribute not given in XML reads as 0.
                transparentTargetViewId = getResourceId(4, 0)
                transparentTopMargin = getDimensionPixelSize(3, 0)
                transparentBottomMargin = getDimensionPixelSize(0, 0)
                transparentLeftMargin = getDimensionPixelSize(1, 0)
                transparentRightMargin = getDimensionPixelSize(2, 0)
            } finally {
                recycle()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Reset on every event so an earlier result never carries over.
        isTransparent = false
        val targetView = findViewById<View>(transparentTargetViewId)
        if (targetView != null) {
            // The touch must lie strictly inside the view inset by the margins and above the
            // target's top; with height 1000, bottom margin 100 and target top 600, y 400 passes
            // through and y 650 does not.
            if (transparentLeftMargin < ev.x && ev.x < width - transparentRightMargin
                && transparentTopMargin < ev.y && ev.y < height - transparentBottomMargin
                && ev.y < targetView.top
            ) {
                isTransparent = true
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isTransparent) {
            // Intercepting keeps the children from receiving the touch.
            return true
        }

        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isTransparent) {
            // Not consuming the event lets the parent offer it to views behind this layout.
            return false
        }

        return super.onTouchEvent(ev)
    }
}
