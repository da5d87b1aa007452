/*
 * A horizontal scroll container that draws fading edges but cannot be scrolled by the user,
 * because onTouchEvent declines every event. The edge color comes from the first attribute of its
 * styleable, defaults to black, and reaches the framework through getSolidColor.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 水平方向のフェーディングエッジを表示するLayout。
 * フェーディングエッジの色を属性で調整できる。
 */
public class HorizontalFadingEdgeLayout extends HorizontalScrollView {

    private int mFadingEdgeColor = Color.BLACK;

    public HorizontalFadingEdgeLayout(Context context) {
        super(context);
        init();
    }

    public HorizontalFadingEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        final TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.HorizontalFadingEdgeLayout);
        // Index 0 is the first entry of the styleable array; without that attribute, or with the
        // one-argument constructor, the edges fade to black.
        mFadingEdgeColor = array.getColor(0, Color.BLACK);
        array.recycle();
    }

    private void init() {
        setHorizontalFadingEdgeEnabled(true);
        // Scroll bars are turned off, so only the fading edges are drawn.
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public int getSolidColor() {
        return mFadingEdgeColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        return false;
    }
}
