/*
 * Measures as a square whose side comes from either the width spec, the default, or the height
 * spec, chosen by an integer attribute read once at construction.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 正方形に設定するレイアウト
 */
public class SquareLayout extends FrameLayout {
    /**
     * Any attribute value other than 1 takes the width branch in onMeasure.
     */
    private static final int MATCH_HORIZONTAL = 0;
    private static final int MATCH_VERTICAL = 1;
    private int mMatchType = MATCH_HORIZONTAL;


    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        // Without attributes the width-based default stays.
        if (attrs == null) {
            return;
        }
        TypedArray values = context.obtainStyledAttributes(attrs, AppStyleables.SquareLayout);
        mMatchType = values.getInt(0, MATCH_HORIZONTAL);
        values.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMatchType == MATCH_VERTICAL) {
            // The chosen spec is passed for both axes so children are measured in a square box.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            // For an AT_MOST spec of 300 the side resolves to 300, so a wrap_content square takes
            // all space offered rather than its content size.
            final int size = FrameLayout.resolveSize(View.MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec);
            setMeasuredDimension(size, size);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            final int size = FrameLayout.resolveSize(View.MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
            setMeasuredDimension(size, size);
        }
    }
}
