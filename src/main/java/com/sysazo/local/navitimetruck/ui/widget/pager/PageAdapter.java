/*
 * Adapts a fixed list of Page objects to a ViewPager, using each Page itself as the pager's item
 * key. instantiateItem inflates a page's view once, or re-adds the cached view, and calls the page
 * hooks. destroyItem removes the view and, in clear-view mode, drops it. Page states are saved
 * into one Bundle keyed by class name and tag. restoreState parks the matching entries in
 * mRestoreState, and each entry reaches its page only the next time that page's view is created.
 */
package com.sysazo.local.navitimetruck.ui.widget.pager;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends PagerAdapter {
    /**
     * Holds pending per-page state from restoreState; instantiateItem consumes it one entry at a
     * time.
     */
    final Bundle mRestoreState = new Bundle();
    final ArrayList<? extends Page> mPages;
    final Context mContext;
    /**
     * When true, a destroyed page loses its view and is inflated again later; when false, the
     * cached view is re-added.
     */
    final boolean mClearViewMode;

    private boolean mIsForceRefreshMode = false;

    public PageAdapter(Context context, ArrayList<? extends Page> pages) {
        this(context, pages, true);
    }

    public PageAdapter(Context context, ArrayList<? extends Page> pages, boolean clearViewMode) {
        mContext = context;
        mPages = pages;
        mClearViewMode = clearViewMode;
    }

    /**
     * Two pages of the same class with the same tag share a key, so the state of one overwrites
     * the other's.
     */
    private static String getSaveStateKey(Page page) {
        return page.getClass().getName() + "." + page.getTag();
    }

    public void clear() {
        if (mPages == null || mPages.isEmpty()) {
            return;
        }
        for (Page page : mPages) {
            page.onClear();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Page page = Page.class.cast(object);
        container.removeView(page.getView());
        if (mClearViewMode) {
            page.clearView();
        }
        page.onViewDetached();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    public Page getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and
        // re-instantiate all live pages.
        if (mIsForceRefreshMode) {
            return POSITION_NONE;
        }
        int index = mPages.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Page page = getItem(position);
        if (!page.isViewCreated()) {
            container.addView(page.createView(LayoutInflater.from(mContext), container));
            page.onViewCreated();
            // The key is removed after reading, so saved state is applied only once, on the first
            // view creation after a restore.
            if (!mRestoreState.isEmpty()) {
                String key = getSaveStateKey(page);
                Bundle state = mRestoreState.getBundle(key);
                mRestoreState.remove(key);
                if (state != null) {
                    page.restoreState(state);
                }
            }
        } else {
            container.addView(page.getView());
        }
        page.onViewAttached();
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return Page.class.cast(object).getView() == view;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mRestoreState.clear();
        if (state == null || !(state instanceof Bundle)) {
            return;
        }
        if (mPages == null) {
            return;
        }
        Bundle bundle = (Bundle) state;
        for (Page page : mPages) {
            String key = getSaveStateKey(page);
            Bundle pageState = bundle.getBundle(key);
            if (pageState != null) {
                mRestoreState.putBundle(key, pageState);
            }
        }
    }

    @Override
    public Parcelable saveState() {
        // Saving discards any restored state that has not yet been applied to a page.
        mRestoreState.clear();
        Bundle bundle = null;
        for (Page page : mPages) {
            Bundle state = page.saveState();
            if (state != null) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBundle(getSaveStateKey(page), state);
            }
        }
        // Null when no page returned state, for example when every Page keeps the default
        // saveState.
        return bundle;
    }

    public void setForceRefreshEnable(boolean enable) {
        mIsForceRefreshMode = enable;
    }
}
