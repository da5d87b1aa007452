/*
 * Shows one pager page of intersection results for a free-word search, fetching them in
 * offset-based blocks and keeping them in a cache that a new page can take over from an old one.
 * The word, coordinate and current-location flag are read only when a request URL is built, so
 * they must be set before the first search. Display goes through a ViewManager created in
 * onViewCreated, whose add-search and retry callbacks are the only callers of searchSpotList here.
 * The request listener routes results to setResult and failures to the two error setters.
 * Detaching or clearing the page cancels any request still running.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.intersection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.gson.spot.SpotInfo;
import com.sysazo.contents.url.builder.IntersectionListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailDisplayMode;
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;

public class IntersectionListPage extends Page {

    private FreewordSearchResultFragment mFragment;
    private ViewManager mViewManager;
    private IntersectionListPageListener mListener;
    private String mWord;
    private int mLat;
    private int mLon;
    private boolean mIsCurrent;
    /**
     * Holds every loaded spot plus the last total and offset reported; starts empty and is swapped
     * for an older page's instance in the constructor.
     */
    private IntersectionCacheData mCacheData = new IntersectionCacheData();
    /**
     * Decides what an empty cache shows when the view is built: a loading indicator while true,
     * the no-result message once false.
     */
    private boolean mIsFirstSearch = true;
    /**
     * The most recent request, kept so it can be cancelled and so a second fetch is not started
     * while it is still running.
     */
    private GsonRequest<SpotInfo> mRequest;

    public IntersectionListPage(FreewordSearchResultFragment fragment, IntersectionListPage oldPage) {
        super(fragment.getActivity(), "intersection", fragment.getString(R.string.spot_freeword_search_result_page_intersection));
        mFragment = fragment;
        if (oldPage != null) {
            // The cache object itself is shared, not copied, so the old and new page see the same
            // list and onViewCreated can show it without fetching again.
            mCacheData = oldPage.mCacheData;
        }
    }

    public IntersectionListPage setWord(String word) {
        mWord = word;
        return this;
    }

    public IntersectionListPage setCoordinate(int lat, int lon) {
        mLat = lat;
        mLon = lon;
        return this;
    }

    public IntersectionListPage setIsCurrent(boolean isCurrent) {
        mIsCurrent = isCurrent;
        return this;
    }

    public void setListener(IntersectionListPageListener listener) {
        mListener = listener;
    }

    public void setIsFirstSearch(boolean isFirstSearch) {
        mIsFirstSearch = isFirstSearch;
    }

    private void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void searchSpotList() {
        // Stops once the cache holds as many spots as the last reported total; a total of zero, as
        // before the first response, still allows a search.
        if (!mCacheData.isEnableSearch()) {
            return;
        }

        // A footer rebind in loading state can ask for another page while one is in flight, and
        // this check drops that call.
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }

        IntersectionListUrlBuilder builder = new IntersectionListUrlBuilder(getContext());
        builder.setWord(mWord);
        // The coordinate goes into the URL only for a current-location search; otherwise the word
        // alone is sent.
        if (mIsCurrent) {
            builder.setCoord(mLat, mLon);
        }

        // The offset is the count of spots already cached, not the offset the server last
        // reported: after two blocks of 20 the next request asks from offset 40.
        String url = builder.setOffset(mCacheData.getNextOffset()).buildUrl();

        mRequest = GsonRequest.createGetInstance(getContext(), url, SpotInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<SpotInfo>() {
            @Override
            public void onContentsFail(ContentsErrorValue error) {
                setContentsErrorValue(error);
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                setHttpErrorStatus(error);
            }

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onComplete(SpotInfo spotInfo) {
                setResult(spotInfo);
            }

            // Cancelling leaves the view in whatever state it had, since no view method is called
            // here.
            @Override
            public void onCancel() {
            }
        });
        mRequest.start(getContext());
    }

    public void setResult(SpotInfo spotInfo) {
        // A response missing its count or items is shown as a connection error with no specific
        // exception, rather than added to the cache.
        if (spotInfo == null || spotInfo.getCount() == null || spotInfo.getItems() == null) {
            setHttpErrorStatus(new HttpErrorStatus(HttpErrorStatus.Exceptions.NONE));
            return;
        }
        mCacheData.add(spotInfo);
        if (mViewManager != null) {
            // Passes the inverse of isMax as enableSearch, so the view keeps its loading footer
            // until a response reports isMax.
            mViewManager.add(spotInfo.getItems(), !spotInfo.isMax());
        }
    }

    public ArrayList<Spot> getIntersectionList() {
        // Returns the cache's own list, so callers see later additions and any change they make
        // alters the cache.
        return mCacheData.mList;
    }

    public void setHttpErrorStatus(HttpErrorStatus status) {
        if (mViewManager != null) {
            mViewManager.setConnectionError(status);
        }
    }

    public void setContentsErrorValue(ContentsErrorValue value) {
        mViewManager.setContentsError(value);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(R.layout.spot_freeword_search_result_page, root, false);
    }

    @Override
    protected void onViewCreated() {
        mViewManager = new ViewManager();
        mViewManager.viewCreated(getContext(), getView());
        mViewManager.setListener(new ViewManager.OnViewActionListener() {
            @Override
            public void onAction(Spot spot) {
                mFragment.getMapActivity().getSpotActionHandler()
                        .showDetail(spot, SpotDetailDisplayMode.DEFAULT,
                                SpotSearchOptionsUtils.get(mFragment));
                mListener.notifySelectIntersection(spot);
            }

            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }
        });

        // With nothing cached the view waits or reports no result depending on mIsFirstSearch;
        // otherwise it shows the cached spots and keeps the footer only while more remain.
        if (mCacheData.isEmpty()) {
            if (mIsFirstSearch) {
                mViewManager.startLoading();
            } else {
                mViewManager.showNoResult();
            }
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    @Override
    protected void onViewDetached() {
        searchCancel();
    }

    @Override
    protected void onClear() {
        searchCancel();
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // Before onViewCreated there is no view to restore into, so the saved state is ignored.
        if (mViewManager != null) {
            mViewManager.restoreState(savedState);
        }
    }

    @Override
    protected Bundle saveState() {
        if (mViewManager != null) {
            return mViewManager.saveState();
        }
        // Returns null while no view exists, so nothing is saved for this page.
        return null;
    }

    /**
     * Accumulates paged results: mList grows by each block's items while mTotal and mOffset take
     * the latest response's values.
     */
    private static class IntersectionCacheData {
        final ArrayList<Spot> mList;
        int mTotal;
        int mOffset;

        IntersectionCacheData() {
            mList = new ArrayList<>();
            mTotal = 0;
            mOffset = 0;
        }

        void add(SpotInfo spotInfo) {
            if (spotInfo == null || spotInfo.isEmpty()) {
                return;
            }
            mTotal = spotInfo.getCount().getTotal();
            mOffset = spotInfo.getCount().getOffset();
            mList.addAll(spotInfo.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        boolean isEnableSearch() {
            // Example: total 25 with 20 cached gives true, with 25 cached gives false; total 0
            // gives true whatever is cached.
            return (mTotal == 0) || (mTotal > mList.size());
        }
    }
}
