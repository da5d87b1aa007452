/*
 * A LinearLayout with two switches over touch handling and a scroll-change callback. In
 * transparent mode it intercepts every touch so its children get none, then declines the event in
 * onTouchEvent, leaving it to the views beneath. With touch disabled, it consumes the touches that
 * reach its own onTouchEvent so they go no further. Scroll changes are reported to one optional
 * listener.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * タッチイベントの伝播を制御出来るLinearLayout。
 *
 */
public class DraggableLinearLayout extends LinearLayout {

    /**
     * Single listener: a new call replaces the previous one, and null turns reporting off.
     */
    private OnScrollChangedListener mListener;
    private boolean mIsTransparent = false;
    /** 透過領域のリソースID */
    private int mTransparentResId = 0;
    private boolean mIsTouchDisabled = false;

    public DraggableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(DraggableLinearLayout scrollView, int x, int y, int oldx, int oldy);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Checked before the normal interception, so transparency overrides whatever the
            // superclass would decide.
            if (mIsTransparent) {
                return true;
            }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Transparency is tested before the disabled flag, so a layout that is both still lets
            // touches fall through.
            if (mIsTransparent) {
                return false;
            }
        if (mIsTouchDisabled) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    public void setTouchDisabled(final boolean touchDisabled) {
        this.mIsTouchDisabled = touchDisabled;
    }

    /**
     * 透過状態をセットする。透過状態ではタッチイベントを横取りし、処理しない。
     */
    public void setTransparent(boolean transparent){
        this.mIsTransparent = transparent;
    }

    public void setTransparentAreaResId(int resourceId){
        this.mTransparentResId = resourceId;
    }
}
