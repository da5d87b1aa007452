/*
 * A ViewPager whose page scrolls, after a scroller swap by reflection at construction, all take a
 * fixed 600 ms on an accelerating curve; if the swap fails, the stock scroller stays. It also
 * notifies a result fragment after each layout pass, and it widens the sizes it passes to the base
 * class by the page margin.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

class RouteResultViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var oldMargin: Int = 0
    var listener: RouteResultFragment? = null

    init {
        // ページ切替のスクロール時間を固定するため、内部のScrollerを差し替える
        try {
            // Looks up the private field by name; a missing or inaccessible field is caught below
            // and silently ignored.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val s = FixedSpeedScroller(context, AccelerateInterpolator())
            mScroller.set(this, s)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        listener?.onFinishViewPagerLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // For example, a width of 1080 with pageMargin 20 reaches ViewPager as 1100, and the old
        // width adds the margin saved on the previous call.
        super.onSizeChanged(w + pageMargin, h, oldw + oldMargin, oldh)
        oldMargin = pageMargin
    }

    private class FixedSpeedScroller(context: Context?, interpolator: Interpolator) : Scroller(context, interpolator) {
        private val fixedDuration = 600

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }
    }
}
