package com.sysazo.local.navitimetruck.ui.widget.list;

import android.view.View;
import android.widget.AbsListView;

/**
 * Slides a header view laid over the top of a list out of sight while the list scrolls down and
 * back in while it scrolls up, so the header never covers rows the user is moving towards.
 */
public class ListHeaderScrollListener implements AbsListView.OnScrollListener {

    private final View headerView;

    private int lastFirstVisibleItem = 0;
    private int lastTop = 0;

    public ListHeaderScrollListener(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (headerView == null || view.getChildCount() == 0) {
            return;
        }
        int top = view.getChildAt(0).getTop();
        // Scroll offset change since the last call: positive while the content moves up.
        int delta;
        if (firstVisibleItem == lastFirstVisibleItem) {
            delta = lastTop - top;
        } else {
            delta = firstVisibleItem > lastFirstVisibleItem ? headerView.getHeight() : -headerView.getHeight();
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;

        float translation = headerView.getTranslationY() - delta;
        // At the top of the list the header is always fully shown.
        if (firstVisibleItem == 0 && top >= 0) {
            translation = 0;
        }
        headerView.setTranslationY(Math.max(-headerView.getHeight(), Math.min(0, translation)));
    }
}
