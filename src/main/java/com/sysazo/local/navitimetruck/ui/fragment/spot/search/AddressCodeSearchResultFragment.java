/*
 * Looks up one address by its address code and shows the address name, which the user can tap to
 * open the address details. newInstance puts the code, the toolbar title and the search options
 * into the arguments, and initArgument reads the code and title back when the view is created.
 * search builds the address search URL, runs a GsonRequest and keeps the first item returned in
 * mCache, and setAddress then shows that item or a no-result state. Because mCache lives on the
 * fragment, a view created again reuses the cached item instead of requesting it again, and
 * onRemoveView cancels any request still running.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.url.builder.AddressSearchUrlBuilder;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.net.okhttp.GsonRequest;

public class AddressCodeSearchResultFragment extends BaseFragment {

    public static final String TAG = "AddressCodeSearchResultFragment";
    public static final String JAPANESE_TAG = "住所コード指定検索結果画面";

    private static final String BUNDLE_KEY_ADDRESS_CODE = "BUNDLE_KEY_ADDRESS_CODE";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    private String mAddressCode;
    private String mTitle;

    private GsonRequest<AddressInfo> mRequest;
    /**
     * Holds the first address from the response. It is null before a response arrives and when the
     * response is empty.
     */
    private Address mCache;

    private View mBaseLayout;
    private TextView mAddressName;
    private LoadingLayout mLoadingLayout;

    /**
     * Expects the arguments bundle built by newInstance.
     */
    private void initArgument() {
        final Bundle arguments = getArguments();
        mAddressCode = arguments.getString(BUNDLE_KEY_ADDRESS_CODE);
        mTitle = arguments.getString(BUNDLE_KEY_TITLE);
    }

    public static AddressCodeSearchResultFragment newInstance(String addressCode, String title, SpotSearchOptions options) {
        final AddressCodeSearchResultFragment fragment = new AddressCodeSearchResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_ADDRESS_CODE, addressCode);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        // The options go into the same bundle, and they are read back with get(this) for the
        // toolbar label and with get(getArguments()) when opening the details.
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_addresscode_search_result_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgument();

        final ToolbarHelper helper = setToolbar(view);
        helper.setTitle(mTitle);
        SpotSearchUtils.setToolbarAddingLabel(helper, SpotSearchOptionsUtils.get(this));

        mBaseLayout = view.findViewById(R.id.spot_addresscode_search_result_base_layout);

        mAddressName = view.findViewById(R.id.spot_addresscode_search_result_name);
        mAddressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a result arrives, or after an empty result, does nothing.
                if (mCache == null) {
                    return;
                }
                getMapActivity().getSpotActionHandler().showDetail(mCache, SpotSearchOptionsUtils.get(getArguments()));
            }
        });

        mLoadingLayout = view.findViewById(R.id.spot_search_list_loading_layout);
        // Retry calls search again, which does nothing if a result is already cached or a request
        // is still running.
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View v) {
                search();
            }
        });
        // The loading layout starts hidden, and onStartRequest switches it to loading once a
        // request begins.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        // A cached address is shown directly, without a new request.
        if (mCache == null) {
            search();
        } else {
            setAddress(mCache);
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

    private void search() {
        if (mCache != null) {
            return;
        }

        // Stops duplicate requests, for example from two quick taps on retry.
        if (mRequest != null && mRequest.isRequesting()) {
            return;
        }

        final String builder = new AddressSearchUrlBuilder(getActivity())
                .setCode(mAddressCode)
                .buildUrl();
        mRequest = GsonRequest.createGetInstance(getActivity(), builder, AddressInfo.class);
        mRequest.setRequestListener(new GsonRequest.GsonListener<AddressInfo>() {

            @Override
            public void onStartRequest() {
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onComplete(AddressInfo response) {
                // An empty response leaves mCache null, so setAddress shows NO_RESULT. Otherwise
                // only the first of the returned items is used.
                mCache = response.isEmpty() ? null : response.getItems().get(0);
                setAddress(mCache);
            }

            // A cancelled request leaves the UI as it is.
            @Override
            public void onCancel() {

            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                mLoadingLayout.setContentsErrorText(contentsErrorValue.getTitle(), contentsErrorValue.getMessage());
                mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                mBaseLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
                mBaseLayout.setVisibility(View.GONE);
            }
        });

        mRequest.start(getActivity());
    }

    /**
     * A null address means there was no result, so the address view is hidden behind NO_RESULT.
     */
    private void setAddress(Address address) {
        if (address == null) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
            mBaseLayout.setVisibility(View.GONE);
            return;
        }

        mLoadingLayout.changeState(LoadingLayout.State.GONE);

        mAddressName.setText(address.getName());

        mBaseLayout.setVisibility(View.VISIBLE);
    }
}
