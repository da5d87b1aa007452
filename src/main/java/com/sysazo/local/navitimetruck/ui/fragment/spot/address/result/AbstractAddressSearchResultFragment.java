/*
 * Provides shared state for address search result fragments: a handler that requests address
 * pages, the address being browsed, and a serializable cache of the pages received so far.
 * searchAddressList asks the handler for the next page only while the cache reports more results,
 * and it uses the cached item count as the offset. Choosing an address hands it to the map
 * activity's spot action handler, which shows a loading screen for it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.os.Bundle;
import android.view.View;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AbstractAddressSearchResultFragment extends BaseFragment {

    static final String BUNDLE_KEY_ADDRESS_ADDRESS = "BUNDLE_KEY_ADDRESS";
    static final String BUNDLE_KEY_ADDRESS_INFO = "BUNDLE_KEY_INFO";

    /**
     * Created in onViewCreated and cancelled in onRemoveView, so it is null until the view exists.
     */
    AddressSearchHandler mAddressSearchHandler;

    /**
     * Must be non-null before searchAddressList runs, since its code becomes the search text.
     */
    Address mCurrentAddress;

    AddressCacheData mCacheData = new AddressCacheData();

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        mAddressSearchHandler.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddressSearchHandler = new AddressSearchHandler(getActivity());
    }

    void searchAddressList() {
        // Skips the request once every result counted by the server is already cached.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        mAddressSearchHandler.searchAddress(mCurrentAddress.getCode(), mCacheData.getNextOffset());
    }

    void searchNextAddress(Address address, SpotSearchOptions options) {
        getMapActivity().getSpotActionHandler().showAddressSearchLoading(address, null, options);
    }

    /**
     * Accumulates the pages of addresses received so far, together with the server's last reported
     * total and offset.
     */
    static class AddressCacheData implements Serializable {
        private static final long serialVersionUID = 1L;

        final ArrayList<Address> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(final AddressInfo addressInfo) {
            // Null or empty responses change nothing: they neither reset the counts nor append
            // items.
            if (addressInfo == null || addressInfo.getItems() == null || addressInfo.getItems().isEmpty()) {
                return;
            }

            if (addressInfo.getCount() != null) {
                mTotal = addressInfo.getCount().getTotal();
                mOffset = addressInfo.getCount().getOffset();
            }
            mList.addAll(addressInfo.getItems());
        }

        void clear() {
            mList.clear();
            mTotal = 0;
            mOffset = 0;
        }

        /**
         * The next offset is the number of items held, not mOffset. For example, after two pages
         * of 100 it is 200.
         */
        int getNextOffset() {
            return mList.size();
        }

        boolean isEmpty() {
            return mList.isEmpty();
        }

        /**
         * A total of 0 is treated as not yet known, so searching stays allowed. With a total of
         * 250 and 200 cached this returns true; with 250 cached it returns false.
         */
        boolean isEnableSearch() {
            return mTotal == 0 || mTotal > mList.size();
        }
    }
}
