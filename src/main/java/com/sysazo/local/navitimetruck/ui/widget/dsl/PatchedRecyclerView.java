package com.sysazo.local.navitimetruck.ui.widget.dsl;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with extra touch handling on devices below Lollipop.
 */
public class PatchedRecyclerView extends RecyclerView {

    public PatchedRecyclerView(Context context) {
        super(context);
    }

    public PatchedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int actionMasked = e.getActionMasked();
        // Below Lollipop only, ViewCompat.stopNestedScroll runs before a gesture's down event is dispatched.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && actionMasked == MotionEvent.ACTION_DOWN) {
            ViewCompat.stopNestedScroll(this);
        }
        boolean ret = super.dispatchTouchEvent(e);
        // It runs again when the gesture ends or is cancelled, or when the down event was not
        // handled, so each gesture path ends with the call.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // at the end of a gesture, or when the down event was not handled
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL ||
                    ((actionMasked == MotionEvent.ACTION_DOWN) && !ret)) {
                ViewCompat.stopNestedScroll(this);
            }
        }
        return ret;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also reaches the call below Lollipop, in case a gesture was cut off by the
        // removal.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.stopNestedScroll(this);
        }
    }
}
