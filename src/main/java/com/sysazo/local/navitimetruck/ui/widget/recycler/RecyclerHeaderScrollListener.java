/*
 * Makes a header follow the list's vertical scroll by keeping its translationY between 0 and minus
 * a scroll height. That height is a reference view's current height or a fixed value. onScrolled
 * shifts the header by each dy and records the direction. When scrolling goes idle,
 * onScrollStateChanged uses that direction to snap the header fully hidden or fully shown.
 */
package com.sysazo.local.navitimetruck.ui.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHeaderScrollListener extends RecyclerView.OnScrollListener {
    private enum ScrollState {
        UP, DOWN, NONE
    }

    final View mHeader;
    View mScrollHeightView;
    int mScrollHeight = 0;
    boolean mStateAnimation = true;

    /**
     * Direction of the latest onScrolled call; it is also NONE when the scroll height is not
     * positive.
     */
    ScrollState mScrollState = ScrollState.NONE;

    public RecyclerHeaderScrollListener(View header, View scrollHeightView) {
        mHeader = header;
        mScrollHeightView = scrollHeightView;
    }

    public RecyclerHeaderScrollListener(View header, int scrollHeight) {
        mHeader = header;
        mScrollHeight = scrollHeight;
    }

    private int getScrollHeight() {
        return mScrollHeightView != null ? mScrollHeightView.getHeight() : mScrollHeight;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!mStateAnimation) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int scrollHeight = getScrollHeight();
            if (scrollHeight <= 0) {
                return;
            }
            int offset = recyclerView.computeVerticalScrollOffset();
            switch (mScrollState) {
            case UP:
                // This equals offset >= scrollHeight, so the header snaps hidden only when the
                // list is scrolled at least one scroll height; otherwise it stays partly shown.
                if (-offset <= -scrollHeight) {
                    mHeader.animate()
                           .setDuration(200)
                           .translationY(-scrollHeight);
                }
                break;
            case DOWN:
                mHeader.animate()
                       .setDuration(200)
                       .translationY(0);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int scrollHeight = getScrollHeight();
        if (scrollHeight <= 0) {
            mScrollState = ScrollState.NONE;
            return;
        }
        if (dy < 0) {
            mScrollState = ScrollState.DOWN;
        } else if (dy > 0) {
            mScrollState = ScrollState.UP;
        } else {
            mScrollState = ScrollState.NONE;
        }

        // Example: with height 100 and translation -30, dy 50 gives -80, which is applied as is,
        // while dy 90 gives -120, which is clamped to -100.
        float y = mHeader.getTranslationY() - dy;
        if (y <= 0 && y >= -scrollHeight) {
            mHeader.setTranslationY(y);
        } else if (y > 0) {
            mHeader.setTranslationY(0);
        } else if (y < -scrollHeight) {
            mHeader.setTranslationY(-scrollHeight);
        }
    }

    public void setStateAnimation(boolean stateAnimation) {
        this.mStateAnimation = stateAnimation;
    }
}
