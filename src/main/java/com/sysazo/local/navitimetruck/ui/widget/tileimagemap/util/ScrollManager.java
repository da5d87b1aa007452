/*
 * Wraps one android Scroller at a time for fling or timed scroll animations and reports start and
 * stop transitions to a listener. Callers poll isScroll and read positions from getScroller; once
 * the Scroller reports finished, isScroll discards it and fires the stop notification.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollManager {

    /** スクロールの状態変化を通知するリスナ */
    public interface OnScrollListener {
        /** スクロール開始を通知する */
        void onScrollStart(ScrollManager object);

        /** スクロール終了を通知する */
        void onScrollStop(ScrollManager object);
    }

    final private OnScrollListener mListener;

    private Scroller mScroller = null;

    private boolean mScrollStatus = false;

    public ScrollManager(OnScrollListener listener) {
        super();
        mListener = listener;
    }

    /**
     * Only a change of state notifies, so repeated stopScroll calls report once; starting a new
     * scroll over an active one gives onScrollStop followed by onScrollStart.
     */
    private void onScroll(final boolean status) {
        if (status != mScrollStatus) {
            mScrollStatus = status;
            if (status) {
                mListener.onScrollStart(this);
            } else {
                mListener.onScrollStop(this);
            }
        }
    }

    public void fling(Context context, int startX, int startY, int velocityX, int velocityY) {
        stopScroll();
        mScroller = new Scroller(context);
        // Bounds of 0 to Integer.MAX_VALUE keep the fling's final position from going negative on
        // either axis.
        mScroller.fling(startX, startY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        onScroll(true);
    }

    /**
     * Returns null before any scroll and after the scroll has stopped.
     */
    public Scroller getScroller() {
        return mScroller;
    }

    public boolean isScroll() {
        if (mScroller == null) {
            return false;
        }
        boolean finished = mScroller.isFinished();
        if (finished) {
            stopScroll();
        }
        return !finished;
    }

    public void startScroll(Context context, Interpolator interpolator, int startX, int startY, int offX, int offY, int duration) {
        stopScroll();
        mScroller = new Scroller(context, interpolator);
        mScroller.startScroll(startX, startY, offX, offY, duration);
        onScroll(true);
    }

    /** スクロールを停止する */
    public void stopScroll() {
        onScroll(false);
        if (mScroller != null) {
            mScroller.abortAnimation();
            mScroller = null;
        }
    }

}
