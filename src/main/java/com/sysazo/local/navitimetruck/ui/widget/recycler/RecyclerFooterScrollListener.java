/*
 * Slides a footer down by its own height, over 200 ms, when the user starts dragging the list, and
 * back to zero when scrolling goes idle. The settling state after a fling leaves the footer where
 * it is.
 */
package com.sysazo.local.navitimetruck.ui.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerFooterScrollListener extends RecyclerView.OnScrollListener {

    View mFooter;

    public RecyclerFooterScrollListener(View footer) {
        mFooter = footer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mFooter != null) {
                mFooter.animate().setDuration(200).translationY(0);
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (mFooter != null) {
                mFooter.animate().setDuration(200).translationY(mFooter.getHeight());
            }
        }
    }
}
