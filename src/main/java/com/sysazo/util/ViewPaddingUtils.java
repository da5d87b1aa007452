/*
 * Sets a view's left and right padding to the page_frame_outside_padding dimension while keeping
 * its top and bottom padding; a null view is ignored.
 */
package com.sysazo.util;

import android.view.View;

import com.sysazo.local.navitimetruck.R;

public final class ViewPaddingUtils {

    /**
     * View の左右パディングを標準の設定にする
     *
     * @param view パデイングを設定するView
     */
    public static void applyPagePadding(final View view) {
        if (view == null) {
            return;
        }
        final int paddingPx = view.getResources().getDimensionPixelSize(R.dimen.page_frame_outside_padding);
        view.setPadding(paddingPx, view.getPaddingTop(), paddingPx, view.getPaddingBottom());
    }
}
