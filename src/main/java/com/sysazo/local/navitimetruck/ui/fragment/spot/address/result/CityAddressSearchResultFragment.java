/*
 * Shows the city-level address results passed in as an AddressMulti, letting the user go down to a
 * deeper address or pick the current area itself. onViewCreated reads the arguments, sets up the
 * share return button and toolbar, then builds a CityViewManager, gives it a header scroll
 * listener and an action listener, and feeds it the data last. Choosing a deeper address goes
 * through the inherited searchNextAddress; selecting the area hands the current address and the
 * chosen options to the spot action handler.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.result;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressMulti;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener;

public class CityAddressSearchResultFragment extends AbstractAddressSearchResultFragment {

    public static final String TAG = "CityAddressSearchResultFragment";
    public static final String JAPANESE_TAG = "住所(都市)検索画面";

    /**
     * Results handed over by the loading screen; when null or empty, the list is left unfilled.
     */
    private AddressMulti mAddressMulti;
    private CityViewManager mViewManager;
    private View mHeaderView;
    /**
     * Read from the arguments once, so the toolbar, share button and view manager all use the same
     * options.
     */
    private SpotSearchOptions mOptions;

    public static Fragment newInstance(Address address, AddressMulti info, SpotSearchOptions options) {
        Fragment fragment = new CityAddressSearchResultFragment();

        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_KEY_ADDRESS", address);
        args.putSerializable("BUNDLE_KEY_INFO", info);
        SpotSearchOptionsUtils.set(args, options);
        fragment.setArguments(args);

        return fragment;
    }

    private void initArgument() {
        Bundle args = getArguments();
        mCurrentAddress = (Address) args.getSerializable("BUNDLE_KEY_ADDRESS");
        mAddressMulti = (AddressMulti) args.getSerializable("BUNDLE_KEY_INFO");
        mOptions = SpotSearchOptionsUtils.get(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts the header back at its resting position so it is not left partly hidden after the
        // layout changes.
        mHeaderView.setTranslationY(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_city_result_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initArgument();

        SpotSearchUtils.setupSpotShareReturnButton(
                mOptions,
                getMapActivity(),
                view,
                R.id.address_search_result_recycler,
                R.id.address_search_city_spot_share_folder_return_button);

        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(mCurrentAddress.getName());
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, mOptions);

        mViewManager = new CityViewManager();
        mHeaderView = view.findViewById(R.id.address_search_result_header);
        // The collapsing header is used only for address codes longer than 2 characters, with its
        // travel capped at the freeword header height dimension; for shorter codes it is hidden
        // and no scroll listener is set.
        if ((mCurrentAddress != null) && (mCurrentAddress.getCode().length() > 2)) {
            Resources res = getResources();
            int max = res.getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height);
            mViewManager.setHeaderScrollListener(new RecyclerHeaderScrollListener(mHeaderView, max));
        } else {
            mHeaderView.setVisibility(View.GONE);
            mViewManager.setHeaderScrollListener(null);
        }

        mViewManager.viewCreated(getActivity(), view, mOptions);
        mViewManager.setListener(new CityViewManager.OnViewActionListener() {
            @Override
            public void onCheckNextAddress(Address address, SpotSearchOptions options) {
                searchNextAddress(address, options);
            }
            @Override
            public void onHeaderAction(boolean isHide) {
                // The header is reset to fully shown whatever isHide says.
                mHeaderView.setTranslationY(0f);
            }
            @Override
            public void onSelectModelSpot(SpotSearchOptions options) {
                // Without a current address there is nothing to pass on, so the selection is
                // ignored.
                if (mCurrentAddress == null) {
                    return;
                }
                getMapActivity().getSpotActionHandler().handleAddressSearchResult(mCurrentAddress, options);
            }
        });

        // Data is added only after both listeners are in place, and only when there is at least
        // one result.
        if ((mAddressMulti != null) && !mAddressMulti.isEmpty()) {
            mViewManager.add(mAddressMulti, false);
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

}
