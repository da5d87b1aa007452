/*
 * Lists the child categories of one category code and lets the user drill down or open search
 * results. The children are loaded from CategoryTreeRepository off the main thread. When there are
 * two or more, they are shown below a leading "all" entry. With zero or one child, the list is
 * skipped and results open at once, and the fragment is marked removed so that returning to it
 * backs straight out. Results go to a map around-category search for a route-side search or the
 * around-search-map flow, and otherwise to the normal category result screen.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.category.list;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysazo.contents.data.internal.spot.CategoryTreeData;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter;
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem;

import category.CategoryTreeRepository;

import java.util.ArrayList;

public class CategorySearchListFragment extends BaseFragment {

    public static final String TAG = CategorySearchListFragment.class.getSimpleName();
    public static final String JAPANESE_TAG = "カテゴリリスト画面表示";

    private static final String BUNDLE_KEY_TAG_SEARCH_TYPE = "BUNDLE_KEY_TAG_SEARCH_TYPE";
    private static final String BUNDLE_KEY_CATEGORY_CODE = "BUNDLE_KEY_CATEGORY_CODE";
    private static final String BUNDLE_KEY_CATEGORY_NAME = "BUNDLE_KEY_CATEGORY_NAME";

    private SectionRecyclerAdapter mListAdapter;
    /**
     * This caches the last list of two or more items, "all" entry included. Fragment fields
     * survive a recreated view, so coming back shows the list again without loading it a second
     * time.
     */
    private ArrayList<CategoryListItem> mCategoryItemList;

    /**
     * The Default value is replaced by the value from the arguments in onViewCreated.
     */
    private TagSearchType mTagSearchType = TagSearchType.Default;
    private String mCategoryCode;
    private String mCategoryName;

    public static CategorySearchListFragment newInstance(
            final String categoryCode,
            final String categoryName,
            final SpotSearchOptions options) {
        // This overload uses the Default tag search type.
        return newInstance(TagSearchType.Default, categoryCode, categoryName, options);
    }

    public static CategorySearchListFragment newInstance(
            final TagSearchType tagSearchType,
            final String categoryCode,
            final String categoryName,
            final SpotSearchOptions options
    ) {
        CategorySearchListFragment fragment = new CategorySearchListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, tagSearchType);
        bundle.putString(BUNDLE_KEY_CATEGORY_CODE, categoryCode);
        bundle.putString(BUNDLE_KEY_CATEGORY_NAME, categoryName);

        SpotSearchOptionsUtils.set(bundle, options);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The removed flag is set when the screen forwarded itself to results. A placeholder page
        // is inflated in that case, and onViewCreated backs out at once.
        if (isFragmentRemoved()) {
            return inflater.inflate(R.layout.fragment_removed_page, container, false);
        } else {
            return inflater.inflate(R.layout.spot_category_search_list_fragment, container, false);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isFragmentRemoved()) {
            // Going back right away means that returning through the back stack skips this
            // auto-forwarded screen.
            getMapActivity().getActionHandler().backPage();
            return;
        }

        Bundle arguments = getArguments();

        mTagSearchType = (TagSearchType) arguments.getSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE);
        mCategoryCode = arguments.getString(BUNDLE_KEY_CATEGORY_CODE);
        mCategoryName = arguments.getString(BUNDLE_KEY_CATEGORY_NAME);

        ToolbarHelper helper = setToolbar(view);
        helper.setTitle(mCategoryName);

        SpotSearchOptions options = SpotSearchOptionsUtils.get(this);
        SpotSearchUtils.setToolbarAddingLabel(helper, options);

        mListAdapter = new SectionRecyclerAdapter();
        mListAdapter.setOnItemClickListener(new SectionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final SectionRecyclerItem item) {
                // A click that arrives while the fragment is being removed or is detached from its
                // activity is ignored.
                if (isRemoving() || getActivity() == null) {
                    return;
                }

                // The adapter only ever receives CategoryListItem instances, so this cast holds
                // for every row.
                CategoryListItem categoryListItem = CategoryListItem.class.cast(item);
                if (!categoryListItem.isEnableTree()) {
                    // Only the "all" entry has no data. It shows results for the current category
                    // and passes false, so this list stays on the back stack.
                    showCategorySearchResult(mCategoryCode, mCategoryName, false);
                } else {
                    final CategoryTreeData data = categoryListItem.data;
                    // The screen drills down by opening another list for the tapped child, with
                    // the same tag type and the options from the arguments passed on unchanged.
                    getMapActivity().getSpotActionHandler().showCategorySearchList(
                            mTagSearchType,
                            data.getCode(),
                            data.getName(),
                            SpotSearchOptionsUtils.get(getArguments()));
                }
            }
        });
        RecyclerView listView = view.findViewById(R.id.category_search_list_recycler);
        listView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mListAdapter);

        // The repository is queried only when no cached list exists.
        if (mCategoryItemList == null || mCategoryItemList.isEmpty()) {
            AsyncTaskLoader<ArrayList<CategoryListItem>> loader = new AsyncTaskLoader<ArrayList<CategoryListItem>>(getActivity()) {
                @Override
                public ArrayList<CategoryListItem> loadInBackground() {
                    ArrayList<CategoryTreeData> categoryTree = CategoryTreeRepository
                            .getInstance(getActivity()).getCategoryTree(mCategoryCode, true);

                    // A null or empty tree yields null, which deliverResult treats as "no
                    // children".
                    if (categoryTree != null && !categoryTree.isEmpty()) {
                        ArrayList<CategoryListItem> listItems = new ArrayList<>();
                        for (CategoryTreeData data : categoryTree) {
                            listItems.add(new CategoryListItem(data));
                        }
                        return listItems;
                    } else {
                        return null;
                    }
                }

                @Override
                public void deliverResult(final ArrayList<CategoryListItem> result) {
                    super.deliverResult(result);

                    // The load can finish after the user has left the screen, so the result is
                    // then dropped without navigating.
                    if (isRemoving() || getActivity() == null) {
                        return;
                    }

                    // For example, three children become four rows with "all" first. One child
                    // opens that child's results directly. Zero children, or a null result, open
                    // the current category's results. Both forwarding cases mark this fragment as
                    // removed.
                    if (result != null && result.size() >= 2) {
                        result.add(0, new AllCategoryListItem(getActivity()));
                        setAdapterItem(result);
                    } else if (result != null && result.size() == 1) {
                        final CategoryTreeData data = result.get(0).data;
                        showCategorySearchResult(data.getCode(), data.getName(), true);
                    } else {
                        showCategorySearchResult(mCategoryCode, mCategoryName, true);
                    }
                }
            };
            // The loader is not registered with a LoaderManager, so forceLoad starts it directly.
            // AsyncTaskLoader delivers the result on the main thread.
            loader.forceLoad();
        } else {
            setAdapterItem(mCategoryItemList);
        }
    }

    private void setAdapterItem(final ArrayList<CategoryListItem> items) {
        // A list shorter than two is not cached or shown. A list that comes back from the cache
        // already contains the "all" entry, so it is not added again.
        if (items != null && items.size() >= 2) {
            mCategoryItemList = items;
            mListAdapter.addItems(items, false);
        }
    }

    /**
     * The isFragmentRemoved flag is true only when the list was skipped. In that case the flag
     * makes this screen back itself out when it is shown again.
     */
    private void showCategorySearchResult(final String categoryCode, final String categoryName, boolean isFragmentRemoved) {
        if (isFragmentRemoved) {
            setFragmentRemoved(true);
        }

        final SpotSearchOptions options = SpotSearchOptionsUtils.get(this);

        // A route-side search sends zero coordinates and returns before the around-map check.
        if (options != null && options.isRouteSideSpotSearch) {
            getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(
                    mTagSearchType, categoryCode, 0, 0, options.isRouteSideSpotSearch);
            return;
        }

        // If options is non-null here, isRouteSideSpotSearch is false because the route-side
        // branch has already returned. The map flow uses the coordinates stored by
        // AroundSearchMapFragment.newInstance. The category name is not passed in either map
        // branch.
        if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
            getMapActivity().getSpotActionHandler().showAroundCategorySearchForMap(
                    mTagSearchType, categoryCode,
                    options.spotLatitude, options.spotLongitude, options.isRouteSideSpotSearch);
        } else {
            getMapActivity().getSpotActionHandler().showCategorySearchResult(
                    mTagSearchType, categoryCode, categoryName, null, null, options);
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

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * Wraps one category-tree node as a clickable list row of the ITEM view type, with no section
     * name.
     */
    private static class CategoryListItem extends SectionRecyclerItem {

        final CategoryTreeData data;

        CategoryListItem(final CategoryTreeData data) {
            super(SectionRecyclerAdapter.ViewType.ITEM);
            this.data = data;
        }

        boolean isEnableTree() {
            // Only AllCategoryListItem has null data, so this separates drilling down from the
            // "all" entry.
            return this.data != null;
        }

        @Override
        public String getItemName() {
            // AllCategoryListItem overrides this method, because its null data has no name.
            return this.data.getName();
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

    /**
     * Adds the leading row that selects the whole current category. Its null data sends a tap to
     * that category's results.
     */
    private static class AllCategoryListItem extends CategoryListItem {

        final String name;

        AllCategoryListItem(final Context context) {
            super(null);
            // The label is read from resources once, when the row is built.
            name = context.getString(R.string.spot_category_search_list_all_select);
        }

        @Override
        public String getItemName() {
            return name;
        }
    }
}
