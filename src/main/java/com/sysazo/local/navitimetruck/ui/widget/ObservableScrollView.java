/*
 * ScrollView that reports scroll changes to one listener and can pass touches through or block
 * scrolling. For every event, dispatchTouchEvent() checks whether it falls within the vertical
 * span of a descendant found by id. When it does, onInterceptTouchEvent() keeps the event from the
 * children and onTouchEvent() declines it. A separate flag makes onTouchEvent() consume events
 * without scrolling.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * スクロール変更を通知し、タッチの透過・無効化ができる拡張ScrollView.
 */
public class ObservableScrollView extends ScrollView {

    private boolean mIsTransparent = false;
    private int mTransparentResId = 0;
    private boolean mIsTouchDisabled = false;

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableScrollView sender, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener mListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reset on each event, so the flag reflects only the event being dispatched.
        mIsTransparent = false;
        // 透過エリアを取得
        int[] transparentAreaPos = new int[2];
        View transparentArea = findViewById(mTransparentResId);
        if (transparentArea != null) {
            transparentArea.getLocationOnScreen(transparentAreaPos);
            int top = transparentAreaPos[1];
            int bottom = transparentAreaPos[1] + transparentArea.getHeight();

            // 透過エリアをタップしたかの判定
            if (ev.getRawY() >= top && ev.getRawY() <= bottom) {
                mIsTransparent = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsTransparent) {
            // 透過エリアの場合は子Viewにイベントを渡さない
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 透過エリアの場合は触らせない
        if (mIsTransparent) {
            // Returning false passes the event back to the parent; for a down event, this view
            // then gets no further events of that gesture.
            return false;
        }
        // タッチ無効の場合はスクロールさせない
        if (mIsTouchDisabled) {
            // Consumes the event without scrolling. The transparent check above runs first and
            // takes precedence.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 追加でスクロールイベントが起きた時のリスナーを設定する
     *
     * @param listener スクロールイベントリスナー
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    /**
     * タッチイベントを有効／無効にする
     */
    public void setTouchDisabled(boolean disabled) {
        mIsTouchDisabled = disabled;
    }

    /**
     * タッチイベントの透過エリアを設定する
     *
     * @param resId レイアウトファイルに記述するID
     */
    public void setTransparentAreaResId(int resId) {
        // The id is looked up among this view and its descendants on every dispatched event.
        mTransparentResId = resId;
    }
}
