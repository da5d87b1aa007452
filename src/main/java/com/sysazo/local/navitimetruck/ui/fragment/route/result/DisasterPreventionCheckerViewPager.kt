/*
 * Sizes the alert pager to fit its pages. It sets its own height exactly to the tallest footer
 * layout found in any child page, then measures as usual with that height. With no children it
 * keeps the normal measure spec.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.sysazo.local.navitimetruck.R

/**
 * ViewPager
 * 防災チェッカー・アラート情報ページを表示
 */
class DisasterPreventionCheckerViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount > 0) {
            var height = 0
            (0 until childCount).forEach { index ->
                val child = getChildAt(index)
                val footerLayout = child.findViewById<View>(R.id.disaster_prevention_checker_alert_info_footer_layout)
                // measuredHeight holds each footer's result from its last measure pass, so the
                // height tracks the previous layout of the pages.
                if (height < footerLayout.measuredHeight) {
                    height = footerLayout.measuredHeight
                }
            }
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
