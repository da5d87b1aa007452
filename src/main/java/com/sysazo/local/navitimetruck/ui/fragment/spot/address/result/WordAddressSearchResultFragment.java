/*
 * Runs a paged address search for a word joined with a number and shows the results through
 * WordViewManager. Each request asks for the page at an offset equal to the number of rows already
 * cached, and its callbacks feed both AddressCacheData and the view manager. The cache is a
 * fragment field rather than part of the view, so when the view is created again the cached rows
 * are shown instead of searching afresh. Retry and end-of-list events from the view both call the
 * same search method, and removing the view cancels the current request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressListUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

import java.util.ArrayList;

public class WordAddressSearchResultFragment extends BaseFragment {

    public static final String TAG = "WordAddressSearchResultFragment";
    public static final String JAPANESE_TAG = "番地・号 直接入力検索結果画面";

    private static final String BUNDLE_SEARCH_WORD = "BUNDLE_DEF_WORD";
    private static final String BUNDLE_SEARCH_NUMBER = "BUNDLE_SEARCH_NUMBER";

    /**
     * Filled in by initArgument from the bundle built in newInstance.
     */
    private SpotSearchOptions mOptions;
    private String mSearchWord;
    private String mSearchNumber;

    private WordViewManager mViewManager;
    private GsonRequest<AddressInfo> mRequest;

    /**
     * Decides both the next offset and whether more pages remain.
     */
    private AddressCacheData mCacheData = new AddressCacheData();


    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    private void initArgument() {
        Bundle bundle = getArguments();
        mSearchWord = bundle.getString(BUNDLE_SEARCH_WORD);
        mSearchNumber = bundle.getString(BUNDLE_SEARCH_NUMBER);
        mOptions = SpotSearchOptionsUtils.get(this);
    }

    public static WordAddressSearchResultFragment newInstance(String word, String number, SpotSearchOptions options) {
        WordAddressSearchResultFragment fragment = new WordAddressSearchResultFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(BUNDLE_SEARCH_WORD, word);
        arguments.putString(BUNDLE_SEARCH_NUMBER, number);
        SpotSearchOptionsUtils.set(arguments, options);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void searchSpotList() {
        // Two guards: nothing happens once every page is cached, or while a request is running.
        // Repeated footer or retry triggers therefore don't start parallel requests.
        if (!mCacheData.isEnableSearch()) {
            return;
        }
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }

        final AddressListUrlBuilder builder = new AddressListUrlBuilder(getActivity());
        // Word and number are sent as one query; for example, word "A" and number "12" give
        // "A-12".
        builder.setWord(mSearchWord + "-" + mSearchNumber);
        // The offset is the count of cached rows, so after 20 rows the next page starts at 20.
        final String url = builder
                .setOffset(mCacheData.getNextOffset())
                .buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), url, AddressInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onComplete(AddressInfo data) {
                // The cache is updated before the view, so a later isEnableSearch sees the new
                // total. !isMax tells the view whether to keep its footer loading for another
                // page.
                mCacheData.add(data);
                mViewManager.add(data.getItems(), !data.isMax());
            }

            @Override
            public void onCancel() {
                // Nothing
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mViewManager.setContentsError(errorValue);
            }

            @Override
            public void onHttpFail(HttpErrorStatus status) {
                mViewManager.setConnectionError(status);
            }

            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }
        });
        mRequest.start(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_word_result_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        searchCancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgument();

        SpotSearchUtils.setupSpotShareReturnButton(mOptions, getMapActivity(), view, R.id.spot_search_list_recycler, R.id.address_search_word_spot_share_folder_return_button);

        final ToolbarHelper helper = setToolbar(view);
        helper.getToolbar().setTitle(mSearchWord);
        SpotSearchUtils.setToolbarAddingLabel(helper, mOptions);

        mViewManager = new WordViewManager();

        mViewManager.viewCreated(getActivity(), view);
        mViewManager.setListener(new WordViewManager.OnViewActionListener() {
            @Override
            public void onAddressAction(Address address) {
                // An address with an empty code is final and is handled as the result. A coded one
                // starts loading its next level, with null passed as the second argument.
                if (TextUtils.isEmpty(address.getCode())) {
                    getMapActivity().getSpotActionHandler().handleAddressSearchResult(address, mOptions);
                } else {
                    getMapActivity().getSpotActionHandler().showAddressSearchLoading(address, null, mOptions);
                }
            }

            @Override
            public void onRetrySearch() {
                searchSpotList();
            }

            @Override
            public void onAddSearch() {
                searchSpotList();
            }
        });

        // The first creation searches. A recreated view shows the cached rows and keeps the footer
        // paging only when isEnableSearch says pages remain.
        if (mCacheData.isEmpty()) {
            searchSpotList();
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    /**
     * Rows received so far and the total count from the last non-empty response. mOffset is
     * stored, but the next offset comes from the list size.
     */
    private static class AddressCacheData {
        final ArrayList<Address> mList = new ArrayList<>();
        int mTotal = 0;
        int mOffset = 0;

        void add(AddressInfo addressInfo) {
            // Only non-empty responses change state, so an empty page leaves mTotal as it was.
            if (addressInfo != null && !addressInfo.isEmpty()) {
                mTotal = addressInfo.getCount().getTotal();
                mOffset = addressInfo.getCount().getOffset();
                mList.addAll(addressInfo.getItems());
            }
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
            // True before any total is known (0) or while fewer rows are cached than the total.
            // For example, total 45 with 40 rows gives true, and with 45 rows gives false.
            return (mTotal == 0 || mTotal > mList.size());
        }
    }


}
