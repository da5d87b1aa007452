/*
 * Custom measuring applies only to a match_parent child depending on an AppBarLayout that has been
 * laid out; in every other case it returns false and CoordinatorLayout measures the child itself.
 */
package com.sysazo.local.navitimetruck.ui.widget.dsl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * Measures a match_parent child so that its height leaves room only for the
 * non-scrolling part of the first AppBarLayout it depends on.
 */
public class PatchedScrollingViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    public PatchedScrollingViewBehavior() {
        super();
    }

    public PatchedScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first AppBarLayout in list order, or null when there is none.
     */
    private static AppBarLayout findFirstAppBarLayout(List<View> views) {
        for (int i = 0, size = views.size(); i < size; i++) {
            final View view = views.get(i);
            if (view instanceof AppBarLayout) {
                return (AppBarLayout) view;
            }
        }
        return null;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();

        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            final List<View> dependencies = parent.getDependencies(child);
            if (!dependencies.isEmpty()) {
                AppBarLayout appBarLayout = findFirstAppBarLayout(dependencies);

                // Before the bar's first layout its measured height and scroll range are not yet
                // usable, so measuring is left to the parent.
                if (appBarLayout != null && ViewCompat.isLaidOut(appBarLayout)) {
                    // Copies the bar's fitsSystemWindows so the child handles insets the same way.
                    if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                        ViewCompat.setFitsSystemWindows(child, true);
                    }

                    int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                    // With 1000 px available, a 300 px bar and a 200 px scroll range, the height
                    // is 900, filling the space left by the 100 px part of the bar that does not
                    // scroll.
                    int height = availableHeight - appBarLayout.getMeasuredHeight() + appBarLayout.getTotalScrollRange();
                    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST), heightUsed);
                    return true;
                }
            }
        }
        return false;
    }
}
