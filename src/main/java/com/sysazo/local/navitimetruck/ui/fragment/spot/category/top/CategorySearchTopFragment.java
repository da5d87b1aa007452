/*
 * Provides the general category top screen: twelve fixed categories, all created with the Default
 * tag search type, with options read from the arguments. When the options ask for a route-side
 * search, a large-vehicle switch is shown. Its state rewrites the tag search type of every entry
 * in mCategoryList. These are the same objects bound to the item views as tags, so the next tap
 * searches with the new type. The base class handles binding and click routing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.category.top;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sysazo.consts.CategoryResource;
import com.sysazo.contents.data.internal.spot.SpotSearchOptions;
import com.sysazo.contents.data.internal.spot.TagSearchType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils;

import java.util.ArrayList;

/**
 * カテゴリ検索TOP画面のフラグメント
 */
public class CategorySearchTopFragment extends AbsCategorySearchTopFragment {

    /** トップ画面タグ */
    public static final String TAG = "CategorySearchTopFragment";

    /** 日本語投影トップ画面タグ */
    public static final String JAPANESE_TAG = "共通カテゴリ検索トップ画面";

    /**
     * Held as a field so setCategoryList can reach the entries bound to views. It is cleared and
     * refilled on each getCategoryList call.
     */
    private ArrayList<CategoryConst> mCategoryList = new ArrayList<>();
    private Switch mLargeVehicleSwitch;

    /**
     * インスタンスを生成する.
     */
    public static CategorySearchTopFragment newInstance(final SpotSearchOptions searchOptions) {
        // The options are stored in the arguments, which the framework keeps when the fragment is
        // recreated. getSearchOptions reads them back from there.
        CategorySearchTopFragment fragment = new CategorySearchTopFragment();
        Bundle args = new Bundle();
        SpotSearchOptionsUtils.set(args, searchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Changes the existing entries in place rather than rebuilding them. It does nothing while the
     * list is empty, and here it is only called after super.onViewCreated has filled it.
     */
    private void setCategoryList(final TagSearchType tagSearchType) {
        for (CategoryConst e : mCategoryList) {
            e.tagSearchType = tagSearchType;
        }
    }

    @Override
    protected ArrayList<CategoryConst> getCategoryList() {
        // Clearing first keeps repeated calls, such as the rebuild after a configuration change,
        // from adding a second set of entries. The new entries all start with Default.
        mCategoryList.clear();
        mCategoryList.add(new CategoryConst(CategoryResource.CORPORATION, "0516", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.GASSTATION, "0801001", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.CONVENI, "0201", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.ROADSTATION, "0804005", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.GOURMET, "03", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.STAY, "06", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.SHOPPING, "02", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.FASHION, "04", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.LIFE, "05", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.TRIP, "07", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.TRAFFIC, "08", TagSearchType.Default));
        mCategoryList.add(new CategoryConst(CategoryResource.PLAY, "01", TagSearchType.Default));
        return mCategoryList;
    }

    @Override
    protected SpotSearchOptions getSearchOptions() {
        return SpotSearchOptionsUtils.get(getArguments());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpotSearchOptions searchOptions = getSearchOptions();
        // Without options, or without a route-side search, the switch stays hidden,
        // mLargeVehicleSwitch stays null and every entry keeps Default.
        if (searchOptions != null && searchOptions.isRouteSideSpotSearch) {
            mLargeVehicleSwitch = (Switch)view.findViewById(R.id.category_search_top_large_vehicle_switch);
            mLargeVehicleSwitch.setVisibility(View.VISIBLE);
            // Applies the switch's current state right away so the entries match what is shown.
            if (mLargeVehicleSwitch.isChecked()) {
                setCategoryList(TagSearchType.LargeVehicleOnly);
            } else {
                setCategoryList(TagSearchType.Default);
            }
            // Both listeners apply the same mapping: checked gives LargeVehicleOnly and unchecked
            // gives Default.
            mLargeVehicleSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLargeVehicleSwitch.isChecked()) {
                        setCategoryList(TagSearchType.LargeVehicleOnly);
                    } else {
                        setCategoryList(TagSearchType.Default);
                    }
                }
            });
            mLargeVehicleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setCategoryList(TagSearchType.LargeVehicleOnly);
                    } else {
                        setCategoryList(TagSearchType.Default);
                    }
                }
            });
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
