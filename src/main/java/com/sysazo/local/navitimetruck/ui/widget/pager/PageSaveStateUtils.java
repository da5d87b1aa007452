/*
 * Moves a RecyclerView layout manager's saved state, such as its scroll position, into and out of
 * a Bundle under one fixed key, so that a Page can return it from saveState and apply it in
 * restoreState.
 */
package com.sysazo.local.navitimetruck.ui.widget.pager;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ページ内のスクロール位置をsaveState, restoreStateで保存するクラス.
 */
public class PageSaveStateUtils {

    /** リサイクルビューの状態を保持 */
    private static final String STATE_RECYCLER_VIEW = "recycler_state";

    /**
     * リサイクルビューの状態を復元します.
     *
     * @param bundle リサイクルビューの状態を保持するバンドル
     * @param recyclerView 復元するリサイクルビュー
     */
    public static void restoreState(Bundle bundle, RecyclerView recyclerView) {
        // Any exception, including one from a null bundle, is swallowed, so a failed restore
        // leaves the list where it is.
        try {
            Parcelable state = bundle.getParcelable(STATE_RECYCLER_VIEW);
            if (state != null && recyclerView != null
                    && recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(state);
            }
        } catch (final Exception e) {
            // 無視
        }
    }

    /**
     * リサイクルビューの状態を保存.
     *
     * @param recyclerView 保存するリサイクルビュー
     * @return リサイクルビューの状態を保持するバンドル
     */
    public static Bundle saveState(RecyclerView recyclerView) {
        // Returning null here tells the page adapter there is nothing to store for this page.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return null;
        }
        Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
        if (state != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(STATE_RECYCLER_VIEW, state);
            return bundle;
        }
        return null;
    }
}
