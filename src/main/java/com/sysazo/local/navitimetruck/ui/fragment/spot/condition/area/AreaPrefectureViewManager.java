/*
 * Builds the fixed first step of area selection: a "none" row, a "current location" row, then one
 * row per Prefecture. Tapping a row turns it into a ConditionAreaData plus a flag telling the
 * listener whether a prefecture was picked. The fragment calls viewCreated to build the list once
 * and bind it to the RecyclerView. No network data is involved, so unlike the address list there
 * is no loading state.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition.area;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.Prefecture;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;
import java.util.List;

class AreaPrefectureViewManager {

    interface OnAreaSelectListener {
        /**
         * isPrefecture is true only for prefecture rows; the none and current rows and any other
         * item arrive with false.
         */
        void onAreaSelected(final ConditionAreaData pAreaData, final Boolean isPrefecture);
    }

    private SectionRecyclerAdapter mListAdapter;

    private final SpotSearchConditionAreaFragment mFragment;

    private OnAreaSelectListener mListener;

    AreaPrefectureViewManager(SpotSearchConditionAreaFragment pFragment) {
        mFragment = pFragment;
    }

    void setListener(OnAreaSelectListener pListener) {
        mListener = pListener;
    }

    void viewCreated(final View pView) {
        mListAdapter = new SectionRecyclerAdapter();

        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem pItem) {
                if (mFragment.isRemoving()) {
                    return;
                }

                final ConditionAreaData areaData = new ConditionAreaData();
                final Boolean isPrefecture;
                // For the two current rows only the current flag is set, false for "none" and true
                // for current location, and code and name stay unset.
                if (pItem instanceof CurrentItem) {
                    isPrefecture = false;
                    areaData.setCurrent(CurrentItem.class.cast(pItem).isCurrent);
                } else if (pItem instanceof AreaItem) {
                    isPrefecture = true;
                    final Prefecture data = AreaItem.class.cast(pItem).mPrefecture;
                    areaData.setCode(data.getCodeString());
                    areaData.setName(data.getName(mFragment.getResources()));
                } else {
                    isPrefecture = false;
                }
                if (mListener != null) {
                    mListener.onAreaSelected(areaData, isPrefecture);
                }
            }
        });
        // The capacity is the prefecture count plus the two fixed rows, so the list never has to
        // grow while it is filled.
        ArrayList<SectionRecyclerItem> item = new ArrayList<>(Prefecture.values().length + 2);
        // The "none" row comes first and the current-location row second. Prefectures follow in
        // enum declaration order, which is the order values() returns.
        item.add(new CurrentItem(mFragment.getActivity(), false));
        item.add(new CurrentItem(mFragment.getActivity(), true));
        for (Prefecture prefecture : Prefecture.values()) {
            item.add(new AreaItem(mFragment.getActivity(), prefecture));
        }

        mListAdapter.addItems(item, false);

        // RecyclerViewにアダプターを設定します。
        final RecyclerView recyclerView = (RecyclerView) pView.findViewById(R.id.spot_search_condition_area_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        recyclerView.setAdapter(mListAdapter);
    }

    private class AreaItem extends SectionRecyclerItem {

        final Prefecture mPrefecture;

        final String mName;

        /**
         * The prefecture name is resolved once from the context's resources when the row is
         * created.
         */
        public AreaItem(final Context pContext, Prefecture pData) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            mPrefecture = pData;
            mName = pData.getName(pContext.getResources());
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

    private class CurrentItem extends SectionRecyclerItem {

        final Boolean isCurrent;

        final String mName;

        public CurrentItem(final Context pContext, Boolean pIsCurrent) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            isCurrent = pIsCurrent;
            // Unboxing pIsCurrent means a null argument would throw NullPointerException; both
            // call sites pass literals.
            if (pIsCurrent) {
                mName = pContext.getString(R.string.spot_search_condition_area_current);
            } else {
                mName = pContext.getString(R.string.spot_search_condition_area_none);
            }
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
