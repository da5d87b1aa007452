/*
 * Builds a fixed top-level category list and reports taps to a listener. The first row is a "none"
 * item with no resource and no code, and a tap on it reports onDeselected. Every other row carries
 * a CategoryResource for its display name and a category code string, and a tap reports that code
 * with the name through onSelected. The list is rebuilt on each viewCreated call, with no loading
 * or caching.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition.category;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.consts.CategoryResource;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import java.util.ArrayList;

/**
 * カテゴリートップ画面.
 */
class CategoryTopViewManager {

    private final SpotSearchConditionCategoryFragment mFragment;

    interface OnCategorySelectListener {

        void onSelected(String code, String name);

        void onDeselected();
    }

    private OnCategorySelectListener mListener;

    private static class CategoryTopItem extends SectionRecyclerItem {
        /**
         * res doubles as the marker for the deselect row: null means the "none" item.
         */
        final CategoryResource res;
        final String name;
        final String code;

        CategoryTopItem(Context context, CategoryResource inRes, String inCode) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            res = inRes;
            name = context.getString(inRes.nameResId);
            code = inCode;
        }

        /**
         * 「選択解除」のリストアイテムを生成する.
         */
        CategoryTopItem(Context context) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            res = null;
            name = context.getString(R.string.spot_search_condition_category_none);
            code = null;
        }

        boolean isDeselected() {
            return res == null;
        }

        @Override
        public String getItemName() {
            return name;
        }

        @Override
        public boolean isClickable() {
            return true;
        }

        @Override
        @Nullable
        public String getSectionName() {
            return null;
        }
    }

    /**
     * カテゴリートップ画面.
     */
    CategoryTopViewManager(SpotSearchConditionCategoryFragment inFragment) {
        mFragment = inFragment;
    }

    /**
     * Insertion order is display order, with the deselect row first; codes reach the listener
     * unchanged, so tapping the GOURMET row reports "03" with that row's resolved name.
     */
    private ArrayList<CategoryTopItem> getCategoryList(Context inContext) {
        ArrayList<CategoryTopItem> list = new ArrayList<>();
        list.add(new CategoryTopItem(inContext));
        list.add(new CategoryTopItem(inContext, CategoryResource.GASSTATION, "0801"));
        list.add(new CategoryTopItem(inContext, CategoryResource.CONVENI, "0201"));
        list.add(new CategoryTopItem(inContext, CategoryResource.ROADSTATION, "0804005"));

        list.add(new CategoryTopItem(inContext, CategoryResource.GOURMET, "03"));
        list.add(new CategoryTopItem(inContext, CategoryResource.STAY, "06"));
        list.add(new CategoryTopItem(inContext, CategoryResource.SHOPPING, "02"));
        list.add(new CategoryTopItem(inContext, CategoryResource.FASHION, "04"));
        list.add(new CategoryTopItem(inContext, CategoryResource.LIFE, "05"));
        list.add(new CategoryTopItem(inContext, CategoryResource.TRIP, "07"));
        list.add(new CategoryTopItem(inContext, CategoryResource.TRAFFIC, "08"));
        list.add(new CategoryTopItem(inContext, CategoryResource.PLAY, "01"));
        return list;
    }

    /**
     * リスナーを設定する.
     */
    void setListener(OnCategorySelectListener inListener) {
        this.mListener = inListener;
    }

    /**
     * 画面生成.
     */
    void viewCreated(View inView) {
        SectionRecyclerAdapter listAdapter = new SectionRecyclerAdapter();
        // getActivity supplies the Context used to resolve each row's name string, so the fragment
        // must be attached when this runs.
        listAdapter.addItems(getCategoryList(mFragment.getActivity()), false);
        listAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem inItem) {
                // Taps during fragment removal are ignored, so no selection is reported for a
                // screen that is being removed.
                if (mFragment.isRemoving()) {
                    return;
                }

                // Only CategoryTopItem rows are added to this adapter, so the cast holds.
                CategoryTopItem categoryTopItem = CategoryTopItem.class.cast(inItem);
                if (mListener != null) {
                    // Without a listener, taps have no effect.
                    if (categoryTopItem.isDeselected()) {
                        mListener.onDeselected();
                    } else {
                        mListener.onSelected(categoryTopItem.code, categoryTopItem.name);
                    }
                }
            }
        });

        RecyclerView listView = inView.findViewById(R.id.spot_search_condition_category_list_recycler);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(mFragment.getActivity()));
        listView.setAdapter(listAdapter);
    }
}
