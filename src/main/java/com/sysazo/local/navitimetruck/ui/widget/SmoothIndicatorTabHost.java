/*
 * Hosts a tab strip built in code and draws a sliding bar under it that follows a ViewPager's
 * scroll. The constructor reads sizes and colour from styled attributes, adds a TabWidget and a
 * zero-size content frame with the ids TabHost needs, then calls setup(). setViewPager links the
 * two both ways: pager events pass through PagerChangeWrapper, which stores position and offset
 * and redraws, while tab changes set the pager's current item. dispatchDraw then paints the bar
 * between the current tab and the next by the stored offset.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.local.navitimetruck.R;

public class SmoothIndicatorTabHost extends TabHost {

    /**
     * Last state reported by the pager; onPageSelected moves the bar by itself only while this is
     * idle.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Tab index the bar starts from, with mPositionOffset as the fraction from 0 to 1 toward the
     * next tab; both change only through updateIndicatorPosition.
     */
    private int mPosition = 0;
    private float mPositionOffset = 0.0f;

    private int mTabWidgetHeight;
    private int mIndicatorHeight;
    private int mIndicatorTextSize;
    private final ShapeDrawable mIndicatorDrawable;
    private final LayoutInflater mInflater;
    private final TabWidget mTagWidget;

    public SmoothIndicatorTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);

        float density = context.getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.SmoothIndicatorTabHost);
        // Styleable index 3 is the strip height, defaulting to 48dp, so density 2 gives 96 px.
        mTabWidgetHeight = a.getDimensionPixelSize(3, (int) (48 * density));
        int indicatorColor = a.getColor(0, Color.WHITE);
        mIndicatorHeight = a.getDimensionPixelSize(1, (int) (4 * density));
        // 0 keeps the text size from the tab layout, because addTab overrides only a nonzero
        // value.
        mIndicatorTextSize = a.getDimensionPixelSize(2, 0);
        a.recycle();

        mTagWidget = new TabWidget(context);
        mTagWidget.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTabWidgetHeight));
        // TabHost.setup() finds its children by android.R.id.tabs and android.R.id.tabcontent, so
        // both ids must be set before setup() runs below.
        mTagWidget.setId(android.R.id.tabs);
        mTagWidget.setStripEnabled(false);
        mTagWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        mTagWidget.setMotionEventSplittingEnabled(false);
        addView(mTagWidget);

        FrameLayout tabContent = new FrameLayout(context);
        // Pages live in the ViewPager, so the shared content frame takes no space.
        tabContent.setLayoutParams(new LayoutParams(0, 0));
        tabContent.setId(android.R.id.tabcontent);
        addView(tabContent);

        mIndicatorDrawable = new ShapeDrawable();
        // SRC_ATOP tints the drawable's default rectangle shape with the attribute colour.
        mIndicatorDrawable.setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);

        setup();
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /**
     * Each call adds one more wrapper listener to the pager but replaces the tab-change listener.
     */
    public void setViewPager(final ViewPager viewPager, ViewPager.OnPageChangeListener listener) {
        final ViewPager pager = viewPager;
        pager.addOnPageChangeListener(new PagerChangeWrapper(listener));
        setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The tab index is used as the page index, so tabs must be added in page order.
                int position = getCurrentTab();
                pager.setCurrentItem(position);
            }
        });
    }

    private void updateIndicatorPosition(int position, float positionOffset) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    public void addTab(String tag, String title) {
        addTab(tag, title, R.layout.tab_indicator);
    }

    public void addTab(String tag, String title, int layout) {
        // The layout's root must be a TextView or the cast throws; inflating against mTagWidget
        // without attaching gives it layout params to edit below.
        TextView tabWidget = (TextView) mInflater.inflate(layout, mTagWidget, false);
        tabWidget.setText(title);
        if (mIndicatorTextSize != 0) {
            tabWidget.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIndicatorTextSize);
        }

        ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
        params.height = mTabWidgetHeight;
        tabWidget.setLayoutParams(params);

        TabSpec content = newTabSpec(tag);
        content.setIndicator(tabWidget);
        // Every tab points at the same empty content frame.
        content.setContent(android.R.id.tabcontent);
        addTab(content);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (getChildCount() == 0) {
            return;
        }

        View currentView = mTagWidget.getChildTabViewAt(mPosition);
        if (currentView == null) {
            return;
        }
        // The last tab has no next one, so the next width falls back to the current width.
        View nextView = mPosition + 1 < mTagWidget.getTabCount() ? mTagWidget.getChildTabViewAt(mPosition + 1) : null;

        int currentWidth = currentView.getWidth();
        float nextWidth = nextView == null ? currentWidth : nextView.getWidth();
        float positionOffset = mPositionOffset;

        // With the tab at left 0, width 100, next width 200 and offset 0.5, left is padding plus
        // 50 and right is left plus 50 plus 100, so both position and width blend toward the next
        // tab.
        int left = (int) (getPaddingLeft() + currentView.getLeft() + currentWidth * mPositionOffset);
        int right = left + (int) (currentWidth * (1f - positionOffset) + nextWidth * positionOffset);
        // The bar sits at the bottom edge of the whole host.
        int bottom = getHeight();
        mIndicatorDrawable.setBounds(left, bottom - mIndicatorHeight, right, bottom);
        mIndicatorDrawable.draw(canvas);
    }

    static int getScrollState(SmoothIndicatorTabHost tabHost) {
        return tabHost.mScrollState;
    }

    static void setScrollState(SmoothIndicatorTabHost tabHost, int scrollState) {
        tabHost.mScrollState = scrollState;
    }

    static void syncIndicatorPosition(SmoothIndicatorTabHost tabHost, int position, float positionOffset) {
        tabHost.updateIndicatorPosition(position, positionOffset);
    }

    /**
     * Each callback forwards to the optional caller listener first, then updates the host.
     */
    private class PagerChangeWrapper implements ViewPager.OnPageChangeListener {

        final ViewPager.OnPageChangeListener mChild;

        PagerChangeWrapper(ViewPager.OnPageChangeListener child) {
            mChild = child;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mChild != null) {
                mChild.onPageScrollStateChanged(state);
            }
            setScrollState(SmoothIndicatorTabHost.this, state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mChild != null) {
                mChild.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            syncIndicatorPosition(SmoothIndicatorTabHost.this, position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            if (mChild != null) {
                mChild.onPageSelected(position);
            }
            // During a drag or settle, onPageScrolled already moves the bar; when idle no scroll
            // callbacks follow, so it snaps to the page.
            if (getScrollState(SmoothIndicatorTabHost.this) == ViewPager.SCROLL_STATE_IDLE) {
                syncIndicatorPosition(SmoothIndicatorTabHost.this, position, 0f);
            }
            // This fires onTabChanged, which sets the pager to the page it has just selected.
            setCurrentTab(position);
        }
    }
}
