/*
 * Shows search results below a chosen address, and lets the user take a row as the result, go one
 * address further down, or type a number for a word search. newInstance packs the address, an
 * optional first result and the search options into the arguments. onViewCreated reads them,
 * builds a NumberViewManager and wires its callbacks, then either shows again the results kept in
 * mCacheData or starts a search. Results come back through the listener from setSearchListener,
 * which appends them to mCacheData and the view manager; an empty result instead hands the current
 * address to the map activity as the final choice.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.spot.address.AddressMultiInfo;
import com.sysazo.contents.data.gson.spot.address.util.AddressUtils;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.MapActivitySpotActionHandler;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.AppUtils;

public class NumberAddressSearchResultFragment extends AbstractAddressSearchResultFragment {

    public static final String TAG = "NumberAddressSearchResultFragment";
    public static final String JAPANESE_TAG = "住所（番号）検索画面";

    /**
     * address is required because onViewCreated uses its name as the toolbar title; addressInfo,
     * when given, seeds the cache so the list shows without a first request.
     */
    public static Fragment newInstance(@NonNull final Address address, @Nullable final AddressInfo addressInfo, @Nullable SpotSearchOptions options) {
        final Fragment fragment = new NumberAddressSearchResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_ADDRESS", address);
        bundle.putSerializable("BUNDLE_KEY_INFO", addressInfo);
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SpotSearchOptions mOptions;
    private EditText mEditText;
    private View mHeaderView;

    private NumberViewManager mViewManager;

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    /**
     * Must run first in onViewCreated, since later steps use mEditText, mCurrentAddress and
     * mOptions.
     */
    private void initArgument(View view) {
        mOptions = SpotSearchOptionsUtils.get(this);
        mEditText = (EditText) view.findViewById(R.id.address_search_input);
        Bundle arguments = getArguments();
        mCurrentAddress = (Address) arguments.getSerializable("BUNDLE_KEY_ADDRESS");

        // 初回時のみ設定
        final AddressInfo addressInfo = (AddressInfo) arguments.getSerializable("BUNDLE_KEY_INFO");
        if (addressInfo != null) {
            // Seeds the cache only when it is empty, so recreating the view does not add the
            // passed result a second time.
            if (mCacheData.isEmpty()) {
                mCacheData.add(addressInfo);
            }
        } else if (mCurrentAddress != null && mCurrentAddress.getAddress().size() > 0) {
            final String lastLevel = AddressUtils.getLastAddressLevel(mCurrentAddress.getAddress());
            if (TextUtils.equals(lastLevel, "4")) {
                mEditText.setHint(R.string.spot_address_search_banchi_input_hint);
            } else if (TextUtils.equals(lastLevel, "5")) {
                mEditText.setHint(R.string.spot_address_search_gou_input_hint);
            } else {
                view.findViewById(R.id.address_search_input_layout).setVisibility(View.GONE);
            }
        }
    }

    void setSearchListener() {
        mAddressSearchHandler.setSearchListener(new AddressSearchHandler.AddressSearchListener() {
            @Override
            public void onStartRequest() {
                mViewManager.startLoading();
            }

            @Override
            public void onHttpFail(final HttpErrorStatus error) {
                mViewManager.setConnectionError(error);
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                mViewManager.setContentsError(error);
            }

            @Override
            public void onComplete(AddressMultiInfo addresses) {
            }

            @Override
            public void onComplete(AddressInfo result) {
                // 結果が空の場合は現在の住所で検索結果へ遷移する
                if (result.isEmpty() && mCurrentAddress != null) {

                    setFragmentRemoved(true);

                    MapActivitySpotActionHandler actionHandler = getMapActivity().getSpotActionHandler();
                    actionHandler.handleAddressSearchResult(mCurrentAddress, mOptions);
                } else {
                    // Otherwise the result is appended to the cache and to the view manager, with
                    // !isMax() passed as the flag for whether more can be loaded.
                    mCacheData.add(result);
                    mViewManager.add(result.getItems(), !result.isMax());
                    // The cache list is checked because showSearchBoxIfNeed reads its first item.
                    if (!mCacheData.mList.isEmpty()) {
                        showSearchBoxIfNeed();
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Puts the header back at its resting position after a configuration change.
        mHeaderView.setTranslationY(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_number_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgument(view);

        SpotSearchUtils.setupSpotShareReturnButton(mOptions, getMapActivity(), view, R.id.address_search_result_recycler, R.id.address_search_number_spot_share_folder_return_button);

        final ToolbarHelper toolbar = setToolbar(view);
        toolbar.setTitle(mCurrentAddress.getName());
        SpotSearchUtils.setToolbarAddingLabel(toolbar, mOptions);

        mViewManager = new NumberViewManager();
        mHeaderView = view.findViewById(R.id.address_search_result_header);
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
        // The scroll listener is handed over before viewCreated, the same order CityViewManager
        // needs for its header margin.
        mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, headerHeight));
        mViewManager.viewCreated(getActivity(), view, mOptions);
        mViewManager.setListener(new NumberViewManager.OnViewActionListener() {
            @Override
            public void onSelectModelSpot(SpotSearchOptions options, Address currentAddress) {
                // Hides the keyboard, then reports the tapped address as the result, or
                // mCurrentAddress when none is given.
                if (mCurrentAddress != null) {
                    ((InputMethodManager) getActivity().getSystemService(getContext().INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (currentAddress == null) {
                        getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
                    } else {
                        getMapActivity().getSpotActionHandler().handleAddressSearchResult(currentAddress, options);
                    }
                }
            }

            @Override
            public void onAddSearch() {
                // Loading more and retrying after an error both rerun the same list search.
                searchAddressList();
            }

            @Override
            public void onRetrySearch() {
                searchAddressList();
            }

            @Override
            public void onCheckNextAddress(Address address, SpotSearchOptions spotSearchOptions) {
                searchNextAddress(address, spotSearchOptions);
            }

            @Override
            public void onHeaderAction(boolean lock) {
                // Resets the header translation whatever the lock value is.
                mHeaderView.setTranslationY(0);
            }
        });

        mEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release; every Enter release is consumed, but an empty box
                // starts no search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    final EditText editText = (EditText) v;
                    final String text = editText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        searchAddressWord(text);
                    }
                    return true;
                }
                return false;
            }

        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard once the box loses focus.
                if (!hasFocus) {
                    AppUtils.setSoftInputVisible(v, (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), false);
                }
            }
        });

        // When restoring from cache, the search box state is rebuilt before the list is refilled.
        if (!mCacheData.mList.isEmpty()) {
            showSearchBoxIfNeed();
        }
        // The search listener is set before any search so the first callbacks reach mViewManager.
        setSearchListener();
        // With no cached data a new search starts; otherwise the cached list is shown again, with
        // isEnableSearch as the can-load-more flag.
        if (mCacheData.isEmpty()) {
            searchAddressList();
        } else {
            mViewManager.add(mCacheData.mList, mCacheData.isEnableSearch());
        }
    }

    private void searchAddressWord(final String address) {
        // Passes the current address name and the typed text to the map activity for a word
        // search.
        getMapActivity().getSpotActionHandler().showWordAddressSearchResult(mCurrentAddress.getName(), address, mOptions);
    }

    private void showSearchBoxIfNeed() {
        if (getView() == null) {
            return;
        }

        // Callers check that mCacheData.mList is non-empty first, since its first item is read
        // here without a check.
        final Address addressInfo = mCacheData.mList.get(0);
        String level = AddressUtils.getLastAddressCode(addressInfo.getAddress());
        // Only the length of the first item's last address code is used to pick the case.
        switch (level.length()) {
            case 16:// 16：番地
                mEditText.setHint(R.string.spot_address_search_banchi_input_hint);
                getView().findViewById(R.id.address_search_input_layout).setVisibility(View.VISIBLE);
                // The recommend box is shown when mTotal is 20 or more; this method never hides it
                // again.
                if (mCacheData.mTotal >= 20) {
                    getView().findViewById(R.id.address_search_recommend_search_box).setVisibility(View.VISIBLE);
                }
                break;
            case 21:// 21：号・地番
                mEditText.setHint(R.string.spot_address_search_gou_input_hint);
                getView().findViewById(R.id.address_search_input_layout).setVisibility(View.VISIBLE);
                if (mCacheData.mTotal >= 20) {
                    getView().findViewById(R.id.address_search_recommend_search_box).setVisibility(View.VISIBLE);
                }
                break;
            default:// その他
                // Any other code length hides the input box.
                getView().findViewById(R.id.address_search_input_layout).setVisibility(View.GONE);
                break;
        }
    }

}
