/*
 * Loads the child categories of one tree category code in the background, shows them in a recycler
 * list and reports the outcome to a listener. With two or more children, an "all" item is put
 * first and the list is shown. Exactly one child is reported as an end node and not shown, and no
 * children or a null lookup result is reported as not found. Tapping the "all" item reports
 * onSelectedTree and tapping any other item reports onSelected with its data. A manager built from
 * a previous manager reuses that manager's cached list instead of loading again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.condition.category;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import category.CategoryTreeRepository;

import java.util.ArrayList;

/**
 * カテゴリー一覧UI.
 */
class CategoryListViewManager {

    private final SpotSearchConditionCategoryFragment mFragment;

    interface OnCategorySelectListener {

        void onLoadedHasTree();

        void onLoadedEndTree(CategoryTreeData data);

        void onLoadedNotFound();

        void onSelected(CategoryTreeData data);

        void onSelectedTree();
    }

    private OnCategorySelectListener mListener;

    /**
     * Parent code passed to the category repository; its children make up the list.
     */
    private final String mTreeCategoryCode;

    private SectionRecyclerAdapter mListAdapter;

    /**
     * Wraps one category node; null data marks the synthetic "all" item, which is why isEnableTree
     * tests for null.
     */
    private static class CategoryListItem extends SectionRecyclerItem {

        final CategoryTreeData data;

        CategoryListItem(CategoryTreeData inData) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            data = inData;
        }

        boolean isEnableTree() {
            return data != null;
        }

        @Override
        public String getItemName() {
            // Dereferences data, so it relies on AllCategoryListItem overriding it for the
            // null-data case.
            return data.getName();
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
     * 「すべて」のリストアイテムを表すクラス.
     */
    private static class AllCategoryListItem extends CategoryListItem {

        final String name;

        /**
         * Passes null so that isEnableTree returns false and a tap on this item is routed to
         * onSelectedTree.
         */
        AllCategoryListItem(Context context) {
            super(null);
            name = context.getString(R.string.spot_category_search_list_all_select);
        }

        @Override
        public String getItemName() {
            return name;
        }
    }

    /**
     * カテゴリー一覧UI.
     */
    CategoryListViewManager(SpotSearchConditionCategoryFragment inFragment,
                            String inTreeCategoryCode,
                            @Nullable CategoryListViewManager inListViewManager) {
        mFragment = inFragment;
        mTreeCategoryCode = inTreeCategoryCode;
        // Takes over the previous manager's cached list so that viewCreated can show it without
        // loading again.
        if (inListViewManager != null) {
            mCategoryItemList = inListViewManager.mCategoryItemList;
        }
    }

    /**
     * Assigned only by setAdapterItem or copied from another manager, so when non-null it holds at
     * least two items, the first being the "all" item.
     */
    private ArrayList<CategoryListItem> mCategoryItemList;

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
        final Context context = mFragment.getActivity();

        mListAdapter = new SectionRecyclerAdapter();
        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SectionRecyclerItem inItem) {
                if (mFragment.isRemoving()) {
                    return;
                }

                // Only CategoryListItem lists are ever passed to the adapter, so the cast holds
                // for every tapped row.
                CategoryListItem categoryListItem = CategoryListItem.class.cast(inItem);

                // データが存在しない場合
                if (!categoryListItem.isEnableTree()) {
                    if (mListener != null) {
                        mListener.onSelectedTree();
                    }
                    return;
                }

                CategoryTreeData data = categoryListItem.data;
                if (mListener != null) {
                    mListener.onSelected(data);
                }
            }
        });

        RecyclerView listView = inView.findViewById(R.id.spot_search_condition_category_list_recycler);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(mListAdapter);

        // リストが空でない場合
        if (mCategoryItemList != null && !mCategoryItemList.isEmpty()) {
            setAdapterItem(mCategoryItemList);
            return;
        }

        // forceLoad starts the load without a LoaderManager; loadInBackground runs off the main
        // thread and deliverResult receives its list.
        new AsyncTaskLoader<ArrayList<CategoryListItem>>(context) {
            @Override
            public ArrayList<CategoryListItem> loadInBackground() {
                ArrayList<CategoryTreeData> categoryTree = CategoryTreeRepository.getInstance(context)
                        .getCategoryTree(mTreeCategoryCode, true);
                // A null or empty tree both become null, which deliverResult reports as not found.
                if (categoryTree == null || categoryTree.isEmpty()) {
                    return null;
                }

                ArrayList<CategoryListItem> items = new ArrayList<>();
                for (CategoryTreeData data : categoryTree) {
                    items.add(new CategoryListItem(data));
                }
                return items;
            }

            @Override
            public void deliverResult(ArrayList<CategoryListItem> data) {
                super.deliverResult(data);

                if (mFragment.isRemoving()) {
                    return;
                }

                // Example: three children become four rows, "all" followed by the three; one child
                // skips the list and is reported through onLoadedEndTree.
                if (data != null && data.size() >= 2) {
                    data.add(0, new AllCategoryListItem(context));
                    setAdapterItem(data);
                    if (mListener != null) {
                        mListener.onLoadedHasTree();
                    }
                } else if (data != null && data.size() == 1) {
                    CategoryTreeData endTree = data.get(0).data;
                    if (mListener != null) {
                        mListener.onLoadedEndTree(endTree);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onLoadedNotFound();
                    }
                }
            }
        }.forceLoad();
    }

    private void setAdapterItem(ArrayList<CategoryListItem> inDataList) {
        // Lists of fewer than two items are neither cached nor shown, matching the single-child
        // and not-found paths.
        if (inDataList == null || inDataList.size() < 2) {
            return;
        }

        mCategoryItemList = inDataList;
        mListAdapter.addItems(inDataList, false);
    }
}
