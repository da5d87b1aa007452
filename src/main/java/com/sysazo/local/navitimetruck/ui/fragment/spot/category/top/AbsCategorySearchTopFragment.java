/*
 * Builds a grid of category buttons from a fixed layout and sends a tapped category to the map
 * activity's spot action handler. Subclasses supply the ordered category list and the search
 * options. initializeView walks the layout's rows, binds the i-th category to the i-th item slot,
 * and hides unused slots and any rows left empty. View tags carry the state between steps:
 * getItemViewList first tags each item with its row, binding then replaces that tag with a
 * CategoryConst, and onClick reads it back. On a configuration change the item layout is inflated
 * again into the kept contents view and bound again, which calls getCategoryList once more.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.category.top;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment;
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsCategorySearchTopFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected boolean isLimitedWhileDrivingPage() {
        return true;
    }

    /**
     * Kept so onConfigurationChanged can rebuild the items. It is null until onViewCreated runs,
     * and a configuration change before then does nothing.
     */
    private ViewGroup mContentsView;

    /**
     * Pairs a display resource with a search code and a tag search type. res and code are final,
     * but tagSearchType is mutable so a subclass can change the type of entries that are already
     * bound to views as tags.
     */
    protected static class CategoryConst {
        final CategoryResource res;
        final String code;
        TagSearchType tagSearchType;

        CategoryConst(final CategoryResource res,
                      final String code,
                      final TagSearchType tagSearchType) {
            this.res = res;
            this.code = code;
            this.tagSearchType = tagSearchType;
        }
    }

    /**
     * Order matters: entry i goes to the i-th item slot in layout order, and entries beyond the
     * number of slots are never shown.
     */
    protected abstract ArrayList<CategoryConst> getCategoryList();
    /**
     * Read on every click and passed on to the spot action handler.
     */
    protected abstract SpotSearchOptions getSearchOptions();

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mContentsView != null) {
            // Old item views are removed first so they do not stay next to the new ones. Inflating
            // with the container as root attaches the new item layout to it.
            mContentsView.removeAllViews();
            View.inflate(getActivity(), R.layout.spot_category_search_top_item_layout, mContentsView);
            initializeView(mContentsView);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spot_category_search_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarHelper toolbarHelper = setToolbar(view);
        toolbarHelper.setTitle(R.string.spot_category_search_top_title);

        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, SpotSearchOptionsUtils.get(this));

        ViewGroup contentsView = (ViewGroup)view.findViewById(R.id.category_search_top_contents_view);
        mContentsView = contentsView;
        initializeView(contentsView);
    }

    /**
     * Example: with a layout of four rows of four slots and nine categories, slots 0 to 8 are
     * bound. Slots 9 to 11 are set to GONE, but the third row stays visible because slot 8 is
     * bound in it. All of the fourth row is hidden.
     */
    private void initializeView(final View contentsView) {
        ArrayList<View> viewList = getItemViewList(contentsView);
        ArrayList<CategoryConst> categoryList = getCategoryList();

        final int categoryListSize = categoryList.size();
        final int viewListSize = viewList.size();

        // rows that end up with no visible item are hidden afterwards
        Map<View, Boolean> displayedRowMap = new HashMap<>();
        for (int i=0; i<viewListSize; i++) {
            View view = viewList.get(i);
            View itemWidget = view.findViewById(R.id.category_search_top_item);
            if (itemWidget == null) {
                continue;
            }
            // This still holds the row set by getItemViewList. It must be read here, before the
            // setTag below replaces it with the category.
            View itemRow = (View)itemWidget.getTag();
            Boolean displayedRow = displayedRowMap.get(itemRow);
            // The first slot seen in a row marks the row false. A later bound slot sets it to
            // true, and nothing sets it back to false.
            if (displayedRow == null) {
                displayedRowMap.put(itemRow, false);
            }

            if (i < categoryListSize) {
                displayedRowMap.put(itemRow, true);

                CategoryConst categoryConst = categoryList.get(i);
                itemWidget.setTag(categoryConst);
                // The fragment itself handles clicks, and onClick dispatches on the CategoryConst
                // tag.
                itemWidget.setOnClickListener(this);
                ImageView iconImage = (ImageView)view.findViewById(R.id.category_search_top_item_icon);
                iconImage.setImageResource(categoryConst.res.iconResId);
                TextView nameText = (TextView)view.findViewById(R.id.category_search_top_item_name);
                nameText.setText(categoryConst.res.nameResId);
            } else {
                // GONE, unlike INVISIBLE, also releases the slot's space in the row.
                itemWidget.setVisibility(View.GONE);
            }
        }

        // Hides rows in which every slot went unbound.
        for (Map.Entry<View, Boolean> entry : displayedRowMap.entrySet()) {
            if (!entry.getValue()) {
                entry.getKey().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects item views in row-major order. Only direct LinearLayout children of the item
     * container count as rows. Within a row, each child's subtree is searched and only its first
     * match is kept.
     */
    private ArrayList<View> getItemViewList(View contentsView) {
        ArrayList<View> viewlist = new ArrayList<>();
        ViewGroup itemContainer = (ViewGroup)contentsView.findViewById(R.id.category_search_top_item_container);

        final int itemContainerChildCount = itemContainer.getChildCount();
        for (int i=0; i<itemContainerChildCount; i++) {
            View itemRowContainer = itemContainer.getChildAt(i);
            if (!(itemRowContainer instanceof LinearLayout)) {
                continue;
            }
            ViewGroup itemRow = (LinearLayout)itemRowContainer;
            final int itemRowChildCount = itemRow.getChildCount();
            for (int j=0; j<itemRowChildCount; j++) {
                View itemRowChild = itemRow.getChildAt(j);
                View item = itemRowChild.findViewById(R.id.category_search_top_item);
                if (item != null) {
                    viewlist.add(item);
                    // each item remembers its row until it is bound to a category
                    item.setTag(itemRow);
                }
            }
        }

        return viewlist;
    }

    @Override
    public void onClick(final View view) {
        // Items without a category tag, such as unbound slots still tagged with their row, are
        // ignored.
        if (!(view.getTag() instanceof CategoryConst)) {
            return;
        }
        CategoryConst category = (CategoryConst)view.getTag();

        SpotSearchOptions searchOptions = getSearchOptions();
        if (!(this instanceof CategorySearchTruckSpecialTopFragment)) {
            boolean isCommonTop = this instanceof CategorySearchTopFragment;
        }

        // GASSTATION takes one of three paths, OTHER opens the sub-top screen with only the
        // options, and every other category opens a list by its own code and type.
        switch (category.res) {
            case GASSTATION:
                // In the around-search map flow, the spot coordinates and the route-side flag from
                // the options go to the map search.
                if (SpotSearchUtils.isAroundSearchMapFlow(this)) {
                    getMapActivity().getSpotActionHandler()
                            .showAroundCategorySearchForMap(category.tagSearchType,
                                    category.code,
                                    searchOptions.spotLatitude,
                                    searchOptions.spotLongitude,
                                    searchOptions.isRouteSideSpotSearch);
                } else {
                    // For a route-side search, the category's own tag search type and this
                    // fragment's options are kept. Otherwise the Default type is used with options
                    // read through SpotSearchOptionsUtils.get(this).
                    if (searchOptions.isRouteSideSpotSearch) {
                        getMapActivity().getSpotActionHandler().showCategorySearchList(
                                category.tagSearchType,
                                "0801001",
                                getString(CategoryResource.GASSTATION.nameResId),
                                getSearchOptions());
                    } else {
                        getMapActivity().getSpotActionHandler().showCategorySearchList(
                                TagSearchType.Default,
                                "0801001",
                                getString(CategoryResource.GASSTATION.nameResId),
                                SpotSearchOptionsUtils.get(this));
                    }
                }
                break;
            case OTHER:
                getMapActivity().getSpotActionHandler().showCategorySearchSubTop(searchOptions);
                return;
            default:
                getMapActivity().getSpotActionHandler().showCategorySearchList(
                        category.tagSearchType,
                        category.code,
                        getString(category.res.nameResId),
                        getSearchOptions());
        }
    }

}
