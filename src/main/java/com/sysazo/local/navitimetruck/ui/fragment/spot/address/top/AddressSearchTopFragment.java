/*
 * Shows the first step of an address search: a list of one current-location entry followed by one
 * entry per Prefecture value, in the enum's order. The search options travel in the fragment
 * arguments, written by newInstance and read back in onViewCreated, and are passed unchanged to
 * the spot action handler. Choosing a prefecture builds an Address from its code string and
 * localized name and starts the address search with no location. Choosing the current-location
 * entry starts it with the map's last known location and no Address, or shows a toast when no
 * location is known.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.address.top;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.helper.MapFragmentHelper;

import java.util.ArrayList;

/**
 * 住所検索:都道府県選択画面 画面クラス
 */
public class AddressSearchTopFragment extends BaseFragment {

    /**
     * Returned as the screen name by getScreenName.
     */
    public static final String TAG = "AddressSearchTopFragment";
    public static final String JAPANESE_TAG = "住所検索のトップ(都道府県)画面";

    private SpotSearchOptions mOptions;
    private LoadingLayout mLoadingLayout;

    /**
     * 住所検索トップ画面のインスタンスを取得
     *
     * @return 住所検索トップ画面インスタンス
     */
    public static AddressSearchTopFragment newInstance(SpotSearchOptions options) {
        // Options go into the arguments bundle rather than a field, so they are restored when the
        // system recreates the fragment.
        AddressSearchTopFragment fragment = new AddressSearchTopFragment();
        Bundle bundle = new Bundle();
        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_address_search_top_fragment, container, false);
    }

    @Override
    public void onRemoveView() {
        super.onRemoveView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the setup below, which uses mOptions for the share-return button, the
        // toolbar label and both click paths.
        mOptions = SpotSearchOptionsUtils.get(this);

        SpotSearchUtils.setupSpotShareReturnButton(mOptions, getMapActivity(), view,
                R.id.spot_address_search_top_recycler, R.id.address_search_top_spot_share_folder_return_button);

        // Toolbar
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.spot_address_search_top_title);
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, mOptions);

        SectionRecyclerAdapter adapter = new SectionRecyclerAdapter();
        adapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem item) {
                // The item type decides the search: CurrentItem searches around the current
                // location, and PrefectureItem searches inside that prefecture.
                if (item instanceof CurrentItem) {
                    searchCurrentAddress();
                } else if (item instanceof PrefectureItem) {
                    // The Address carries the prefecture's code string and its name resolved from
                    // the activity resources; the location argument is null on this path.
                    Address prefecture = new Address();
                    PrefectureItem prefectureItem = (PrefectureItem) item;
                    prefecture.setCode(prefectureItem.mPrefecture.getCodeString());
                    prefecture.setName(prefectureItem.mPrefecture.getName(getActivity().getResources()));
                    getMapActivity().getSpotActionHandler().showAddressSearchLoading(prefecture, null, mOptions);
                }
            }
        });

        // Capacity is the prefecture count plus one for the current-location entry, which is added
        // first so it stays at the top.
        ArrayList<SectionRecyclerItem> itemList = new ArrayList<>(Prefecture.values().length + 1);
        itemList.add(new CurrentItem(getActivity()));
        for (Prefecture prefecture : Prefecture.values()) {
            itemList.add(new PrefectureItem(getActivity(), prefecture));
        }
        adapter.addItems(itemList, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.spot_address_search_top_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.address_search_loading_layout);
    }

    /**
     * 現在地周辺のアイテム
     */
    private class CurrentItem extends SectionRecyclerItem {

        /**
         * Label resolved once from resources at construction.
         */
        final String mName;

        public CurrentItem(Context context) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mName = context.getString(R.string.spot_address_search_around_current);
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @Override
        public String getItemName() {
            return mName;
        }

        @Override
        public String getSectionName() {
            return null;
        }
    }

    /**
     * 都道府県のアイテム
     */
    private class PrefectureItem extends SectionRecyclerItem {

        /**
         * The enum value is kept for building the search Address on click; its display name is
         * resolved once here.
         */
        final Prefecture mPrefecture;
        final String mName;

        public PrefectureItem(Context context, Prefecture prefecture) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mPrefecture = prefecture;
            mName = mPrefecture.getName(context.getResources());
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @Override
        public String getItemName() {
            return mName;
        }

        @Override
        public String getSectionName() {
            return null;
        }
    }

    /**
     * 現在地周辺の住所を検索する
     */
    private void searchCurrentAddress() {
        // Needs a last known location from the map; when it is null the user gets a short toast
        // and no search starts.
        MapFragmentHelper mapFragmentHelper = MapFragmentHelper.find(getActivity());
        NTGeoLocation location = mapFragmentHelper.getLastLocation();
        if (location == null) {
            TruckToast.show(getActivity(), R.string.common_no_current_locatoin, TruckToast.Duration.LENGTH_SHORT);
            return;
        }
        // Location-only search: the Address argument is null, the reverse of the prefecture path.
        getMapActivity().getSpotActionHandler().showAddressSearchLoading(null, location, mOptions);
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected String getJapaneseScreenName() {
        return JAPANESE_TAG;
    }

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

}
