/*
 * Holds one pager page's context, tag, title and its lazily built view, and supplies empty hooks
 * that the adapter calls when the view is created, attached, detached or cleared, and when state
 * is saved or restored. createView caches whatever onCreateView returns, so getView, isViewCreated
 * and isDetached all read that same view until clearView drops it.
 */
package com.sysazo.local.navitimetruck.ui.widget.pager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Page {
    final Context mContext;
    final String mTag;
    final String mTitle;
    private View mView;

    public Page(Context context, String tag, String title) {
        mContext = context;
        mTag = tag;
        mTitle = title;
    }

    /**
     * Once the view is dropped, isViewCreated is false, so the next instantiation inflates a new
     * view.
     */
    void clearView() {
        mView = null;
    }

    View createView(LayoutInflater inflater, ViewGroup container) {
        mView = onCreateView(inflater, container);
        return mView;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public String getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public View getView() {
        return mView;
    }

    /**
     * Counted as detached when no view exists or the view has no parent.
     */
    protected boolean isDetached() {
        return mView == null || mView.getParent() == null;
    }

    public boolean isViewCreated() {
        return mView != null;
    }

    public void refreshItems() {
    }

    /**
     * Null means there is nothing to save, and the adapter then writes no entry for this page.
     */
    protected Bundle saveState() {
        return null;
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    protected void onClear() {
    }

    protected void onViewCreated() {
    }

    protected void onViewAttached() {
    }

    protected void onViewDetached() {
    }
}
