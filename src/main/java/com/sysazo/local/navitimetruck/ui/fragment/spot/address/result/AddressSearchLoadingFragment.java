/*
 * Shows a loading screen while an address search runs, then hands the result to the spot action
 * handler and marks itself removed. Without a location it searches under the given address page by
 * page. Each page goes into AddressesCacheData, which tracks the offset and merges entries, and
 * the listener keeps requesting until the cache reports the total size reached or holds nothing.
 * With a location it makes one lookup by position and passes on the first item. onViewCreated
 * registers the listener before the first search; onPause cancels a running request and onResume
 * repeats it.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.gson.spot.address.AddressMultiInfo;
import com.sysazo.contents.data.gson.spot.address.Count;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.io.Serializable;

public class AddressSearchLoadingFragment extends AbstractAddressSearchResultFragment {

    public static final String TAG = "AddressSearchLoadingFragment";
    public static final String JAPANESE_TAG = "住所検索ローディング画面";

    /**
     * Bundle key for the optional location; when it is absent, mLocation stays null and the search
     * runs by address instead of by position.
     */
    private static final String BUNDLE_KEY_ADDRESS_LOCATION = "BUNDLE_KEY_ADDRESS_LOCATION";

    private NTGeoLocation mLocation;

    private LoadingLayout mLoadingLayout;
    /**
     * Accumulates paged results across requests; any failure clears it, so a retry starts again at
     * offset 0.
     */
    private AddressesCacheData mCacheData = new AddressesCacheData();

    /**
     * リクエスト中にポーズになった場合に、再開するかの判定.
     */
    boolean mIsRequestPausing = false;

    /**
     * A non-null location takes precedence over the address in onViewCreated, onResume and the
     * retry button.
     */
    public static Fragment newInstance(Address address, NTGeoLocation location, SpotSearchOptions options) {
        Fragment fragment = new AddressSearchLoadingFragment();

        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_KEY_ADDRESS", address);
        args.putParcelable(BUNDLE_KEY_ADDRESS_LOCATION, location);
        SpotSearchOptionsUtils.set(args, options);
        fragment.setArguments(args);

        return fragment;
    }

    private void initArgument() {
        Bundle args = getArguments();
        mCurrentAddress = (Address) args.getSerializable("BUNDLE_KEY_ADDRESS");
        mLocation = args.getParcelable(BUNDLE_KEY_ADDRESS_LOCATION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Once a result has been shown, setFragmentRemoved(true) marks this page, so coming back
        // to it inflates a placeholder and onViewCreated pops the page.
        if (isFragmentRemoved()) {
            return inflater.inflate(R.layout.fragment_removed_page, container, false);
        }
        return inflater.inflate(R.layout.spot_address_search_loading_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // リクエスト中であれば、中断する.
        if (mAddressSearchHandler.isRequesting()) {
            mAddressSearchHandler.cancelSearch();
            mIsRequestPausing = true;
        } else {
            // Reset so that a stale flag from an earlier pause cannot start a second search on
            // resume after the search had already finished or failed.
            mIsRequestPausing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // リクエストを中断していた場合に、リクエストを再開する.
        if (mIsRequestPausing) {
            if (mLocation == null) {
                // Paging resumes from the cached offset, so pages already merged are not requested
                // again.
                searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(this));
            } else {
                searchLocationAddress();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isFragmentRemoved()) {
            getMapActivity().getActionHandler().backPage();
            return;
        }

        // Arguments are read only after the removed check, so a removed page never touches
        // mCurrentAddress or mLocation.
        initArgument();

        ToolbarHelper toolbarHelper = setToolbar(view);
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, SpotSearchOptionsUtils.get(this));

        mLoadingLayout = view.findViewById(R.id.address_search_result_loading_layout);
        mLoadingLayout.changeState(LoadingLayout.State.LOADING);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View view) {
                // A retry follows a failure, which cleared the cache, so an address search
                // restarts from offset 0.
                if (mLocation == null) {
                    searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(AddressSearchLoadingFragment.this));
                } else {
                    searchLocationAddress();
                }
            }
        });

        // Registered before the search below starts, so its callbacks handle the first response.
        setSearchNextListener();

        if (mLocation == null) {
            toolbarHelper.setTitle(mCurrentAddress.getName());
            searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(this));
        } else {
            toolbarHelper.setTitle(R.string.spot_address_search_around_current);
            searchLocationAddress();
        }
    }

    @Override
    void searchNextAddress(Address address, SpotSearchOptions options) {
        String code;
        // A null or empty address list falls back to the address's own code; otherwise the last
        // code in that list is searched.
        if (address.getAddress() == null || address.getAddress().isEmpty()) {
            code = address.getCode();
        } else {
            code = AddressUtils.getLastAddressCode(address.getAddress());
        }
        // The offset comes from the cache: 0 when nothing is cached, otherwise the last recorded
        // offset plus 100, e.g. 0, then 100, then 200.
        mAddressSearchHandler.searchNextAddress(code, mCacheData.getNextOffset());
    }

    void setSearchNextListener() {
        mAddressSearchHandler.setSearchNextListener(new AddressSearchHandler.AddressSearchListener() {
            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(AddressMultiInfo info) {
                // Responses can arrive after the fragment is detached; without an activity there
                // is no map activity to hand results to, so they are dropped.
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                // Each page is merged before the decision, so the check below sees the accumulated
                // data, not just this page.
                mCacheData.add(info.getAddressMulti());
                if (!mCacheData.isEnableSearch() || mCacheData.isEmpty()) {
                    if (!isResumed()) {
                        return;
                    }

                    // Only reached once every page has been fetched, or when nothing was found.
                    // Results are shown only while resumed.
                    showAddressSearchResult(info);
                } else {
                    // More pages remain: the next request uses the offset that add() has just
                    // taken from the page's count.
                    mAddressSearchHandler.cancelSearch();
                    searchNextAddress(mCurrentAddress, SpotSearchOptionsUtils.get(AddressSearchLoadingFragment.this));
                }
            }

            @Override
            public void onComplete(AddressInfo info) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }

                if (!isResumed()) {
                    return;
                }

                // A lookup by position that found nothing shows the contents error instead of
                // navigating, because showAddressSearchResult would take the first item of this
                // info.
                if (mLocation != null && info.isEmpty()) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    return;
                }

                showAddressSearchResult(info);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                // The cache is cleared even when the fragment is going away, so the next search or
                // retry starts from offset 0.
                mCacheData.clear();
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
            }

            @Override
            public void onContentsFail(ContentsErrorValue value) {
                mCacheData.clear();
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
            }

            // Cancellation leaves the layout and cache untouched; onPause and the paging loop both
            // cancel requests that they restart or replace.
            @Override
            public void onCancel() {
            }
        });
    }

    private void searchLocationAddress() {
        mAddressSearchHandler.searchLocationAddress(mLocation.getLatitudeMillSec(), mLocation.getLongitudeMillSec());
    }

    private void showAddressSearchResult(AddressMultiInfo info) {
        // Marking the page removed first means that returning to it later backs out rather than
        // searching again.
        setFragmentRemoved(true);

        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        // Emptiness is checked on the page just received, while the list passed on is the whole
        // merged cache.
        if (info.getAddressMulti().isEmpty()) {
            getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
        } else {
            getMapActivity().getSpotActionHandler().showAddressSearchResult(mCurrentAddress, mCacheData.mMulti, options);
        }
    }

    private void showAddressSearchResult(AddressInfo info) {
        setFragmentRemoved(true);

        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        if (mLocation == null) {
            if (info.isEmpty()) {
                getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
            } else {
                getMapActivity().getSpotActionHandler().showAddressSearchResult(mCurrentAddress, info, options);
            }
        } else {
            // With a location only the first item is passed on, and no result list goes with it.
            getMapActivity().getSpotActionHandler().showAddressSearchResult(info.getItems().get(0), null, options);
        }
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    /**
     * 住所検索結果情報のキャッシュ取り扱い用クラス.
     * 1度の検索にリミットがあるため、リミットを超えた分は自動的に次の検索をリクエストする.
     */
    static class AddressesCacheData implements Serializable {

        private static final long serialVersionUID = 1L;

        AddressMulti mMulti;
        /**
         * Offset from the count of the most recently added data; it keeps its previous value when
         * no entry carries a count.
         */
        int mOffset = 0;

        /**
         * Scans the entries in getAll() order and takes the offset of the first one that has a
         * count.
         */
        private void addCount(AddressMulti addressMulti) {
            for (AddressInfo info : addressMulti.getAll()) {
                Count count = info.getCount();
                if (count != null) {
                    mOffset = count.getOffset();
                    break;
                }
            }
        }

        /**
         * Merges each of the ten fixed entries pairwise with the matching entry of the new page.
         */
        private void mergeAdd(AddressMulti addressMulti) {
            mergeAddressInfo(mMulti.getA(), addressMulti.getA());
            mergeAddressInfo(mMulti.getK(), addressMulti.getK());
            mergeAddressInfo(mMulti.getS(), addressMulti.getS());
            mergeAddressInfo(mMulti.getT(), addressMulti.getT());
            mergeAddressInfo(mMulti.getN(), addressMulti.getN());
            mergeAddressInfo(mMulti.getH(), addressMulti.getH());
            mergeAddressInfo(mMulti.getM(), addressMulti.getM());
            mergeAddressInfo(mMulti.getY(), addressMulti.getY());
            mergeAddressInfo(mMulti.getR(), addressMulti.getR());
            mergeAddressInfo(mMulti.getW(), addressMulti.getW());
        }

        /**
         * A null on either side skips the entry, so entries absent from the base stay absent. The
         * count is replaced only when both sides carry one, and items are appended only when both
         * already hold items, so a page adds nothing to an entry that started empty.
         */
        private void mergeAddressInfo(AddressInfo originalInfo, AddressInfo addInfo) {
            if (originalInfo == null || addInfo == null) {
                return;
            }

            if (originalInfo.getCount() != null && addInfo.getCount() != null) {
                originalInfo.setCount(addInfo.getCount());
            }

            if (originalInfo.isEmpty() || addInfo.isEmpty()) {
                return;
            }

            originalInfo.getItems().addAll(addInfo.getItems());
        }

        /**
         * A page arriving while the cache is empty becomes the base object itself; later pages are
         * merged into it, and the offset is then read from the merged data.
         */
        public void add(AddressMulti addressMulti) {
            if (isEmpty()) {
                mMulti = addressMulti;
            } else {
                mergeAdd(addressMulti);
            }
            addCount(mMulti);
        }

        /**
         * Empties the merged data in place rather than dropping the object, and resets the offset
         * to 0.
         */
        void clear() {
            if (mMulti != null) {
                mMulti.clear();
            }
            mOffset = 0;
        }

        int getNextOffset() {
            if (isEmpty()) {
                return 0;
            } else {
                return mOffset + 100;
            }
        }

        boolean isEmpty() {
            return mMulti == null || mMulti.isEmpty();
        }

        /**
         * With nothing cached a search is still allowed; otherwise paging continues until
         * isTotalSize() on the merged data returns true.
         */
        boolean isEnableSearch() {
            if (isEmpty()) {
                return true;
            } else {
                return !mMulti.isTotalSize();
            }
        }

    }

}
