/*
 * Shows a list of addresses with their spot counts, from which the user picks an area condition.
 * The owning fragment must call viewCreated first, because it creates the adapter and the loading
 * layout that every other method uses. After that, startLoading, the two error setters and setData
 * switch the loading layout between states as a search runs. Tapping a row turns its address code
 * and name into a ConditionAreaData for the listener, and the retry button forwards to
 * onRetrySearch.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition.area;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.gson.spot.SpotCountAddress;
import com.sysazo.contents.data.gson.spot.SpotCountAddressInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import java.util.ArrayList;
import java.util.List;

class AreaAddressViewManager {

    /**
     * Callbacks to the owning fragment: a chosen area, or a request to run the address search
     * again after an error.
     */
    interface OnAreaSelectListener {
        void onSelectedArea(final ConditionAreaData pAreaData);

        void onRetrySearch();
    }

    private SpotSearchConditionAreaFragment mFragment;

    private OnAreaSelectListener mListener;

    private SectionRecyclerAdapter mListAdapter;

    private LoadingLayout mLoadingLayout;

    AreaAddressViewManager(SpotSearchConditionAreaFragment pFragment) {
        mFragment = pFragment;
    }

    void setListener(OnAreaSelectListener pListener) {
        mListener = pListener;
    }

    void startLoading() {
        mLoadingLayout.changeState(LoadingLayout.State.LOADING);
    }

    void setConnectionError(HttpErrorStatus pError) {
        mLoadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR);
    }

    /**
     * The title and message are set before the state change so that the contents-error view shows
     * them when it appears.
     */
    void setContentsError(ContentsErrorValue pError) {
        mLoadingLayout.setContentsErrorText(pError.getTitle(), pError.getMessage());
        mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
    }

    void setData(SpotCountAddressInfo pData) {
        // The layout is hidden first. A null result and an empty result both end in the no-result
        // state, and only non-empty data fills the list.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
        if (pData == null || pData.isEmpty()) {
            mLoadingLayout.changeState(LoadingLayout.State.NO_RESULT);
        } else {
            ArrayList<SectionRecyclerItem> list = new ArrayList<>();

            // One row per address, added in the order getItems returns them.
            for (SpotCountAddress data : pData.getItems()) {
                list.add(new AreaItem(data));
            }
            mListAdapter.addItems(list, true);
        }
    }

    void viewCreated(View pView) {

        // Listの作成
        mListAdapter = new SectionRecyclerAdapter();

        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem pItem) {
                // Clicks that arrive while the fragment is being removed are dropped, so no
                // selection reaches the listener during teardown.
                if (mFragment.isRemoving()) {
                    return;
                }

                // The cast holds because setData adds only AreaItem rows to this adapter.
                final SpotCountAddress addressData = AreaItem.class.cast(pItem).mData;
                if (mListener != null) {
                    // The ConditionAreaData passed on carries only the address code and name, not
                    // the spot count.
                    ConditionAreaData areaData = new ConditionAreaData();
                    areaData.setCode(addressData.getAddress().getCode());
                    areaData.setName(addressData.getAddress().getName());
                    mListener.onSelectedArea(areaData);
                }

            }
        });

        // RecyclerViewにアダプターを設定します。
        final RecyclerView recyclerView = (RecyclerView) pView.findViewById(R.id.spot_search_condition_area_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        recyclerView.setAdapter(mListAdapter);

        // The retry listener only forwards to the listener when one is set, so retries before
        // setListener do nothing.
        mLoadingLayout = (LoadingLayout) pView.findViewById(R.id.spot_search_condition_area_loading_layout);
        mLoadingLayout.setOnRetryButtonClickListener(new LoadingLayout.OnRetryButtonClickListener() {
            @Override
            public void onRetryButtonClick(View pView) {
                if (mListener != null) {
                    mListener.onRetrySearch();
                }
            }
        });
        // The layout starts hidden until startLoading or a result changes its state.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }


    private class AreaItem extends SectionRecyclerItem {

        final SpotCountAddress mData;

        final String mName;

        public AreaItem(SpotCountAddress pData) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mData = pData;
            // The label is built once, from the format resource filled with the address name and
            // the spot count, so later changes to pData do not reach the row.
            mName = mFragment.getString(R.string.spot_search_condition_area_name_format, pData.getAddress().getName(), pData.getCount());
        }

        @Override
        public String getItemName() {
            return mName;
        }

        @Override
        public String getSectionName() {
            return null;
        }

        @Override
        public boolean isClickable() {
            return true;
        }
    }
}
