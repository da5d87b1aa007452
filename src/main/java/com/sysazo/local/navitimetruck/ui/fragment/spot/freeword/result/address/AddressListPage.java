/*
 * Shows one pager page of address results for a free-word search, loading them page by page and
 * keeping every loaded row in a cache object. Each request URL is built from the search word and
 * an offset equal to the number of rows already cached. Responses are appended to the cache and
 * passed to ViewManager, which draws the rows, the loading overlay and the list footer. Tapping a
 * row goes to the fragment's map activity handler and then to the listener, so setListener must be
 * called before rows are shown. The running request is cancelled when the view detaches or the
 * page is cleared.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.url.builder.AddressListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.widget.pager.Page;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;

public class AddressListPage extends Page {

    private ViewManager mViewManager;

    private AddressListPageListener mListener;

    private FreewordSearchResultFragment mFragment;

    private String mWord;
    /**
     * Holds every row loaded so far and the reported total, so the view can be rebuilt after
     * re-creation without fetching again.
     */
    private AddressCacheData mCacheData = new AddressCacheData();

    /**
     * Read only when the view is created with an empty cache: true shows the loading overlay,
     * false shows no-result.
     */
    private boolean mIsFirstSearch = true;

    /**
     * Only the latest request is kept; it is checked to avoid starting a second load and is the
     * one cancelled.
     */
    private GsonRequest<AddressInfo> mRequest;

    public AddressListPage(FreewordSearchResultFragment fragment, AddressListPage oldInstance) {
        super(fragment.getActivity(), "address", fragment.getString(R.string.spot_freeword_search_result_page_address));

        mFragment = fragment;

        // Only the cache is carried over from the old instance; the word, listener and view state
        // are not copied.
        if (oldInstance != null) {
            mCacheData = oldInstance.mCacheData;
        }
    }

    public void setListener(AddressListPageListener listener) {
        mListener = listener;
    }

    public AddressListPage setWord(String word) {
        mWord = word;
        return this;
    }

    public void setIsFirstSearch(boolean isFirst) {
        mIsFirstSearch = isFirst;
    }

    public ArrayList<Address> getAddressList() {
        return mCacheData.mList;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.spot_freeword_search_result_page, container, false);
    }

    @Override
    protected void onViewCreated() {
        mViewManager = new ViewManager();
        mViewManager.viewCreated(getContext(), getView());
        // onAddSearch comes from the list footer when it is bound in the loading state, and
        // onRetrySearch comes from either retry button. Both load the next page.
        mViewManager.setListener(new ViewManager.OnViewActionListener() {

            @Override
            public void onAddSearch() {
                searchSpotList();
            }

            @Override
            public void onAddressAction(Address item) {
                // A row with a code starts a loading search for that address.
                getFragment().getMapActivity().getSpotActionHandler().showAddressSearchLoading(item, null, SpotSearchOptionsUtils.get(getFragment()));
                getListener().notifySelectAddress(item);
            }

            @Override
            public void onOldAddressAction(Address item) {
                // A row without a code is an old address, so its result is handled directly and no
                // loading search is started.
                getFragment().getMapActivity().getSpotActionHandler().handleAddressSearchResult(item, SpotSearchOptionsUtils.get(getFragment()));
                getListener().notifySelectAddress(item);
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

        });

        // No request is started here; the loading overlay stays until setResult or an error setter
        // is called from outside, or retry is pressed.
        if (mCacheData.isEmpty()) {
            if (mIsFirstSearch) {
                mViewManager.startLoading();
            } else {
                mViewManager.showNoResult();
            }
        } else {
            // Cached rows are redrawn, and footer loading is turned on only while the cache
            // reports more rows to fetch.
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
    protected Bundle saveState() {
        if (mViewManager != null) {
            return mViewManager.saveState();
        }
        return null;
    }

    @Override
    protected void restoreState(Bundle savedState) {
        if (mViewManager != null) {
            mViewManager.restoreState(savedState);
        }
    }

    private void searchCancel() {
        if (mRequest != null) {
            // The request's onCancel does nothing, so the screen keeps whatever state it showed
            // before.
            mRequest.cancel();
        }
    }

    private void searchSpotList() {
        // Returns early once the total is known and every row is already loaded.
        if (!mCacheData.isEnableSearch()) {
            return;
        }

        // The footer can ask again while a load is running, so a request still in progress blocks
        // a new one.
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }

        final AddressListUrlBuilder builder = new AddressListUrlBuilder(getContext());
        builder.setWord(mWord);
        // The offset is the cached row count, not the server's offset. For example, with 20 rows
        // cached the next page is requested from offset 20.
        final String url = builder.setOffset(mCacheData.getNextOffset()).buildUrl();

        mRequest = GsonRequest.createGetInstance(getContext(), url, AddressInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {

            @Override
            public void onStartRequest() {
                // With rows on screen this turns the footer back to loading instead of covering
                // the list.
                getViewManager().startLoading();
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                AddressListPage.this.setHttpErrorStatus(errorStatus);
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                AddressListPage.this.setContentsErrorValue(errorValue);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(AddressInfo result) {
                setResult(result);
            }
        });
        mRequest.start(getContext());
    }

    private ViewManager getViewManager() {
        return mViewManager;
    }

    public void setHttpErrorStatus(HttpErrorStatus errorStatus) {
        if (mViewManager != null) {
            mViewManager.setConnectionError(errorStatus);
        }
    }

    public void setContentsErrorValue(ContentsErrorValue errorValue) {
        mViewManager.setContentsError(errorValue);
    }

    public void setResult(AddressInfo result) {
        // A response missing its count or items is shown as a connection error with no exception
        // attached.
        if (result == null || result.getCount() == null || result.getItems() == null) {
            setHttpErrorStatus(new HttpErrorStatus(HttpErrorStatus.Exceptions.NONE));
            return;
        }

        mCacheData.add(result);

        if (mViewManager != null) {
            // The footer keeps loading only when the response is not the last page.
            mViewManager.add(result.getItems(), !result.isMax());
        }
    }


    private FreewordSearchResultFragment getFragment() {
        return mFragment;
    }

    private AddressListPageListener getListener() {
        return mListener;
    }

    private static class AddressCacheData {

        /**
         * A total of 0 means no page has added data yet, and it keeps paging enabled.
         */
        int mTotal = 0;
        // 開始位置を保持する
        int mOffset = 0;
        final ArrayList<Address> mList = new ArrayList<>();

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * An empty response returns before anything is stored, so the total and rows stay as they
         * were.
         */
        void add(AddressInfo result) {
            if (result == null || result.isEmpty()) {
                return;
            }

            mTotal = result.getCount().getTotal();
            mOffset = result.getCount().getOffset();
            mList.addAll(result.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        int getNextOffset() {
            // Counts the rows actually received, which is how the next request's offset is
            // derived.
            return mList.size();
        }

        boolean isEnableSearch() {
            // For example, with a total of 45: 40 rows gives true, 45 rows gives false. With a
            // total of 0 the result is always true.
            return mTotal == 0 || mTotal > mList.size();
        }
    }
}
