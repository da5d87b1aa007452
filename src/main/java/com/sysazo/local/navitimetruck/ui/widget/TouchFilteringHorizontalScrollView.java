/*
 * Keeps parents from intercepting a gesture from touch down, then hands it back to a parent once
 * the finger travels more than 24dp vertically before it travels that far horizontally. After
 * horizontal travel passes the threshold first, the gesture is locked horizontal and the parent is
 * not released for the rest of it.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

public class TouchFilteringHorizontalScrollView extends HorizontalScrollView {

    /**
     * スクロールが固定されたと判断する閾値.
     */
    private static final int SCROLL_FILTER_DP = 24;

    private boolean mIsFixedHorizontalScroll = false;
    /**
     * Threshold in pixels, such as 72 at density 3.
     */
    private float mScrollFilterPixel;
    private float mTouchDownX = 0;
    private float mTouchDownY = 0;

    public TouchFilteringHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public TouchFilteringHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScrollFilterPixel = getContext().getResources().getDisplayMetrics().density * SCROLL_FILTER_DP;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The lock and start point are reset for each new gesture.
                mIsFixedHorizontalScroll = false;
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();

                if (parent != null) {
                    // Blocks a vertically scrolling parent from taking the gesture before its
                    // direction is known.
                    parent.requestDisallowInterceptTouchEvent(true);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // スクロールの向きが固定されたかの判定
                if (!mIsFixedHorizontalScroll) {
                    // Distance is measured from the down point, not from the previous move.
                    float gapX = Math.abs(mTouchDownX - ev.getX());
                    if (gapX > mScrollFilterPixel) {
                        // 横方向にスクロールが向いた
                        mIsFixedHorizontalScroll = true;
                    }
                }

                // Checked again so a move that just locked horizontal does not also release the
                // parent.
                if (!mIsFixedHorizontalScroll) {
                    // 縦方向にスクロールが向いたかの判定
                    float gapY = Math.abs(mTouchDownY - ev.getY());
                    if (gapY > mScrollFilterPixel) {
                        if (parent != null) {
                            // The parent may now intercept; this repeats on later moves until the
                            // gesture ends.
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}
